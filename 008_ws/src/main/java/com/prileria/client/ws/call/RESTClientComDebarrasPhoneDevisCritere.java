/*
 * Gives ComDebarrasPhoneDevisCritere records a typed remote API for listing, fetching by id,
 * saving and deleting. Each method logs at debug level, obtains the endpoint from the injected
 * factory, performs one call, and delegates decoding of the JAX-RS Response to JsonResponseUtil.
 * Any failure is reported as PrileriaException. The class holds no state between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisCritere;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisCritereDTO;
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
public class RESTClientComDebarrasPhoneDevisCritere {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasPhoneDevisCritere.class);

	/**
	 * Kept as a factory so that ws() can resolve the endpoint anew for each call.
	 */
	private final ObjectFactory<WSComDebarrasPhoneDevisCritere> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasPhoneDevisCritere(ObjectFactory<WSComDebarrasPhoneDevisCritere> wsFactory,
			JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * No caching: each call to this method triggers a fresh getObject() call.
	 */
	private WSComDebarrasPhoneDevisCritere ws() {
		return wsFactory.getObject();
	}

	public List<ComDebarrasPhoneDevisCritereDTO> getListeComDebarrasPhoneDevisCritere() throws PrileriaException {
		logger.debug("Récupération de la liste des critères des devis phone");
		Response r = ws().getListeComDebarrasPhoneDevisCritere();
		// The TypeReference subclass records ArrayList of ComDebarrasPhoneDevisCritereDTO, so the
		// list elements are built as DTOs despite erasure.
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasPhoneDevisCritereDTO>>() {
		});
	}

	public ComDebarrasPhoneDevisCritereDTO getComDebarrasPhoneDevisCritereById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un critère de devis phone id={}", id);
		Response r = ws().getComDebarrasPhoneDevisCritereById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisCritereDTO>() {
		});
	}

	public ComDebarrasPhoneDevisCritereDTO saveComDebarrasPhoneDevisCritere(ComDebarrasPhoneDevisCritereDTO dto)
			throws PrileriaException {
		// The ternary only protects the log argument. A null dto is still forwarded to the
		// endpoint.
		logger.debug("Enregistrement d'un critère de devis phone (id={})", dto != null ? dto.getId() : null);
		Response r = ws().saveComDebarrasPhoneDevisCritere(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisCritereDTO>() {
		});
	}

	public Boolean deleteComDebarrasPhoneDevisCritereById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un critère de devis phone id={}", id);
		Response r = ws().deleteComDebarrasPhoneDevisCritereById(id);
		// The Boolean extractor is used because the delete response carries no DTO.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
