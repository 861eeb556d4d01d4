/*
 * Exposes the remote ComDebarrasPhoneClient endpoint to Spring callers as four typed methods: list
 * all, fetch one by id, save, and delete by id. Each method logs first, so the debug line appears
 * even when the remote call or decoding then throws PrileriaException. After the call, the JAX-RS
 * Response goes to JsonResponseUtil, which yields the DTO, list or Boolean. Only the injected
 * factory and helper are shared across calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneClient;
import com.prileria.server.dto.commercial.ComDebarrasPhoneClientDTO;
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
public class RESTClientComDebarrasPhoneClient {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasPhoneClient.class);

	/**
	 * The endpoint comes from this factory at call time rather than being injected directly.
	 */
	private final ObjectFactory<WSComDebarrasPhoneClient> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasPhoneClient(ObjectFactory<WSComDebarrasPhoneClient> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * A new getObject() request is made on each invocation, with no caching in this class.
	 */
	private WSComDebarrasPhoneClient ws() {
		return wsFactory.getObject();
	}

	public List<ComDebarrasPhoneClientDTO> getListeComDebarrasPhoneClient() throws PrileriaException {
		logger.debug("Récupération de la liste des contacts téléphoniques clients");
		Response r = ws().getListeComDebarrasPhoneClient();
		// Anonymous subclass needed so the generic list type survives erasure for deserialisation.
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasPhoneClientDTO>>() {
		});
	}

	public ComDebarrasPhoneClientDTO getComDebarrasPhoneClientById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un contact téléphonique client id={}", id);
		Response r = ws().getComDebarrasPhoneClientById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneClientDTO>() {
		});
	}

	public ComDebarrasPhoneClientDTO saveComDebarrasPhoneClient(ComDebarrasPhoneClientDTO dto)
			throws PrileriaException {
		// Logs the client name rather than an id, and guards against a null dto so the log
		// statement cannot fail before the remote call.
		logger.debug("Enregistrement d'un contact téléphonique client (nom={})",
				dto != null ? dto.getClientNom() : null);
		Response r = ws().saveComDebarrasPhoneClient(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneClientDTO>() {
		});
	}

	public Boolean deleteComDebarrasPhoneClientById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un contact téléphonique client id={}", id);
		Response r = ws().deleteComDebarrasPhoneClientById(id);
		// The delete outcome is decoded with Boolean.class directly.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
