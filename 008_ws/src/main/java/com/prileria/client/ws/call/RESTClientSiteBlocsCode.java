/*
 * Wraps the SiteBlocsCode endpoint. Each public method logs at debug level, gets an endpoint
 * through ws(), calls the operation of the same name, and hands the returned Response to
 * JsonResponseUtil for decoding. Only the two injected collaborators are held, so calls need no
 * particular order. No method catches the declared PrileriaException, which therefore reaches the
 * caller unchanged.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteBlocsCode;
import com.prileria.server.dto.site.SiteBlocsCodeDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteBlocsCode.
 */
@Service
public class RESTClientSiteBlocsCode {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteBlocsCode.class);

	/**
	 * Kept as a factory so that an endpoint is requested on every call through ws(), not once at
	 * construction.
	 */
	private final ObjectFactory<WSSiteBlocsCode> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteBlocsCode(ObjectFactory<WSSiteBlocsCode> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteBlocsCode ws() {
		return wsFactory.getObject();
	}

	public List<SiteBlocsCodeDTO> getListeSiteBlocsCodeBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteBlocsCode (fkSite={})", fkSite);
		Response r = ws().getListeSiteBlocsCodeBySite(fkSite);
		// The anonymous TypeReference subclass keeps the List<SiteBlocsCodeDTO> element type,
		// which a plain class literal would lose to erasure.
		return json.extractJSONResult(r, new TypeReference<List<SiteBlocsCodeDTO>>() {
		});
	}

	public SiteBlocsCodeDTO saveSiteBlocsCode(SiteBlocsCodeDTO dto) throws PrileriaException {
		logger.debug("Enregistrement SiteBlocsCode (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteBlocsCode(dto);
		return json.extractJSONResult(r, new TypeReference<SiteBlocsCodeDTO>() {
		});
	}

	public Boolean deleteSiteBlocsCodeById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteBlocsCode id={}", id);
		Response r = ws().deleteSiteBlocsCodeById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
