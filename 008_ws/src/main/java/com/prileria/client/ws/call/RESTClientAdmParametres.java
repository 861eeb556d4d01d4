package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseParametres;
import com.prileria.server.exceptions.PrileriaException;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Reads single configuration values by code. Nothing is cached, so each call is a server round
 * trip.
 */
@Service
public class RESTClientAdmParametres {
	
	private static final Logger logger = LogManager.getLogger(RESTClientAdmParametres.class);
	
	private final ObjectFactory<WSBaseParametres> wsFactory;
	private final JsonResponseUtil                json;
	
	public RESTClientAdmParametres(ObjectFactory<WSBaseParametres> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json      = json;
	}
	
	private WSBaseParametres ws() {
		return wsFactory.getObject();
	}
	
	/**
	 * Récupère la valeur entiere d'un parametre a partir de son code.
	 * @param code  Code du parametre
	 * @return      Valeur entiere
	 */
	public Integer getIntegerParametreByCode(String code) throws PrileriaException {
		
		// Only the code is logged, never the value that comes back.
		logger.debug("Récupération de la valeur du paramètre {}", code);
		Response r = ws().getIntegerParametreByCode(code);
		// The result is returned boxed, so a null from readInteger reaches the caller unchanged
		// instead of failing here.
		return json.readInteger(r);
	}
	
	/**
	 * Récupère la valeur chaine d'un parametre a partir de son code.
	 * @param code  Code du parametre
	 * @return      Valeur chaine
	 */
	public String getStringParametreByCode(String code) throws PrileriaException {
		
		logger.debug("Récupération de la valeur du paramètre {}", code);
		Response r = ws().getStringParametreByCode(code);
		return json.readString(r);
	}
}
