/*
 * Typed client for ComDebarrasPhoneDevisLigne records, offering list, fetch-by-id, save and
 * delete-by-id calls. Each method follows one fixed sequence: a debug log, endpoint lookup through
 * the injected ObjectFactory, a single remote call, then conversion of the Response by
 * JsonResponseUtil. Since nothing is stored between calls, the methods are independent of each
 * other.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisLigne;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLigneDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientComDebarrasPhoneDevisLigne {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasPhoneDevisLigne.class);

	/**
	 * The endpoint is resolved per call through ws(), never held directly.
	 */
	private final ObjectFactory<WSComDebarrasPhoneDevisLigne> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasPhoneDevisLigne(ObjectFactory<WSComDebarrasPhoneDevisLigne> wsFactory,
			JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Asks the factory on every invocation, so this class never keeps an endpoint reference.
	 */
	private WSComDebarrasPhoneDevisLigne ws() {
		return wsFactory.getObject();
	}

	public List<ComDebarrasPhoneDevisLigneDTO> getListeComDebarrasPhoneDevisLigne() throws PrileriaException {
		logger.debug("Récupération de la liste des lignes de devis phone");
		Response r = ws().getListeComDebarrasPhoneDevisLigne();
		// The empty subclass body is what lets Jackson see the list element type at runtime.
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasPhoneDevisLigneDTO>>() {
		});
	}

	public ComDebarrasPhoneDevisLigneDTO getComDebarrasPhoneDevisLigneById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'une ligne de devis phone id={}", id);
		Response r = ws().getComDebarrasPhoneDevisLigneById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisLigneDTO>() {
		});
	}

	public ComDebarrasPhoneDevisLigneDTO saveComDebarrasPhoneDevisLigne(ComDebarrasPhoneDevisLigneDTO dto)
			throws PrileriaException {
		// The logged value comes from getFkPhoneDevis, and the null check keeps the log line from
		// throwing on a null dto.
		logger.debug("Enregistrement d'une ligne de devis phone (fkDevis={})",
				dto != null ? dto.getFkPhoneDevis() : null);
		Response r = ws().saveComDebarrasPhoneDevisLigne(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisLigneDTO>() {
		});
	}

	public Boolean deleteComDebarrasPhoneDevisLigneById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'une ligne de devis phone id={}", id);
		Response r = ws().deleteComDebarrasPhoneDevisLigneById(id);
		// Returns whatever Boolean the extractor derives from the delete response.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
