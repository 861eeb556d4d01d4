/*
 * Remote client for ComDebarrasPhoneDevisLignePhotos records, with list, fetch-by-id, save and
 * delete-by-id operations. Each method logs before calling, so a debug trace exists even when the
 * endpoint or decoding fails with PrileriaException. The endpoint is obtained fresh from the
 * injected ObjectFactory, and its JAX-RS Response is converted by the shared JsonResponseUtil into
 * the declared DTO, list or Boolean. The class holds no state besides those two collaborators.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisLignePhotos;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLignePhotosDTO;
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
public class RESTClientComDebarrasPhoneDevisLignePhotos {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasPhoneDevisLignePhotos.class);

	/**
	 * The factory, not an endpoint, is what this class keeps. The endpoint is requested inside
	 * each operation.
	 */
	private final ObjectFactory<WSComDebarrasPhoneDevisLignePhotos> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasPhoneDevisLignePhotos(ObjectFactory<WSComDebarrasPhoneDevisLignePhotos> wsFactory,
			JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Each call goes through getObject() again, with nothing cached between operations.
	 */
	private WSComDebarrasPhoneDevisLignePhotos ws() {
		return wsFactory.getObject();
	}

	public List<ComDebarrasPhoneDevisLignePhotosDTO> getListeComDebarrasPhoneDevisLignePhotos()
			throws PrileriaException {
		logger.debug("Récupération de la liste des photos de lignes de devis phone");
		Response r = ws().getListeComDebarrasPhoneDevisLignePhotos();
		// The anonymous TypeReference keeps the photo DTO element type through erasure, so the
		// list holds typed DTOs.
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasPhoneDevisLignePhotosDTO>>() {
		});
	}

	public ComDebarrasPhoneDevisLignePhotosDTO getComDebarrasPhoneDevisLignePhotosById(Integer id)
			throws PrileriaException {
		logger.debug("Récupération d'une photo de ligne de devis phone id={}", id);
		Response r = ws().getComDebarrasPhoneDevisLignePhotosById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisLignePhotosDTO>() {
		});
	}

	public ComDebarrasPhoneDevisLignePhotosDTO saveComDebarrasPhoneDevisLignePhotos(
			ComDebarrasPhoneDevisLignePhotosDTO dto) throws PrileriaException {
		// Logs the parent line key from getFkDebarrasPhoneDevisLigne when a dto is present, and
		// null otherwise, without failing.
		logger.debug("Enregistrement d'une photo de ligne de devis phone (fkLigne={})",
				dto != null ? dto.getFkDebarrasPhoneDevisLigne() : null);
		Response r = ws().saveComDebarrasPhoneDevisLignePhotos(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisLignePhotosDTO>() {
		});
	}

	public Boolean deleteComDebarrasPhoneDevisLignePhotosById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'une photo de ligne de devis phone id={}", id);
		Response r = ws().deleteComDebarrasPhoneDevisLignePhotosById(id);
		// The Boolean from the delete response is returned without further checks in this class.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
