/*
 * Typed client for ComDebarrasPhoneDevis records, which come in two shapes: a light DTO and a full
 * DTO. The list operation returns only light DTOs, while a single record can be fetched in either
 * shape by id. Save sends and receives the full form. Every method logs, takes an endpoint from
 * the injected ObjectFactory, issues one remote call, and lets JsonResponseUtil convert the
 * Response to the declared type.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevis;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLightDTO;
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
public class RESTClientComDebarrasPhoneDevis {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasPhoneDevis.class);

	private final ObjectFactory<WSComDebarrasPhoneDevis> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasPhoneDevis(ObjectFactory<WSComDebarrasPhoneDevis> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * The factory is queried on every call, so no endpoint reference outlives a single operation
	 * here.
	 */
	private WSComDebarrasPhoneDevis ws() {
		return wsFactory.getObject();
	}

	/**
	 * Returns light DTOs only. A caller needing full detail must follow up with
	 * getComDebarrasPhoneDevisById for each id.
	 */
	public List<ComDebarrasPhoneDevisLightDTO> getListeComDebarrasPhoneDevisLight() throws PrileriaException {
		logger.debug("Récupération de la liste LIGHT des devis phone");
		Response r = ws().getListeComDebarrasPhoneDevisLight();
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasPhoneDevisLightDTO>>() {
		});
	}

	public ComDebarrasPhoneDevisDTO getComDebarrasPhoneDevisById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un devis phone (full) id={}", id);
		Response r = ws().getComDebarrasPhoneDevisById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisDTO>() {
		});
	}

	/**
	 * Same id as the full lookup, but a different endpoint method and TypeReference, so the JSON
	 * is decoded into the light shape.
	 */
	public ComDebarrasPhoneDevisLightDTO getComDebarrasPhoneDevisLightById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un devis phone LIGHT id={}", id);
		Response r = ws().getComDebarrasPhoneDevisLightById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisLightDTO>() {
		});
	}

	public ComDebarrasPhoneDevisDTO saveComDebarrasPhoneDevis(ComDebarrasPhoneDevisDTO dto) throws PrileriaException {
		// Logs the dto id when present. For a dto whose id is still null, the log simply shows
		// null.
		logger.debug("Enregistrement d'un devis phone (id={})", dto != null ? dto.getId() : null);
		Response r = ws().saveComDebarrasPhoneDevis(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisDTO>() {
		});
	}

	public Boolean deleteComDebarrasPhoneDevisById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un devis phone id={}", id);
		Response r = ws().deleteComDebarrasPhoneDevisById(id);
		// The Boolean from the extractor is passed straight back to the caller.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
