/*
 * Wraps the remote ComDebarrasDevisReglement endpoint with typed list, fetch, save and delete
 * calls, plus a lookup of every record belonging to one devis id. Every method follows the same
 * path: a debug log, a fresh endpoint from the injected ObjectFactory, one remote call, then
 * conversion of the Response by JsonResponseUtil into a DTO, a list of DTOs or a Boolean. Nothing
 * is cached between calls, so each result reflects the server at the moment of the call.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDevisReglement;
import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;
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
public class RESTClientComDebarrasDevisReglement {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasDevisReglement.class);

	/**
	 * Resolved through ws() on each call, never stored as an endpoint.
	 */
	private final ObjectFactory<WSComDebarrasDevisReglement> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasDevisReglement(ObjectFactory<WSComDebarrasDevisReglement> wsFactory,
			JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	private WSComDebarrasDevisReglement ws() {
		return wsFactory.getObject();
	}

	public List<ComDebarrasDevisReglementDTO> getListeComDebarrasDevisReglement() throws PrileriaException {
		logger.debug("Récupération de la liste des règlements (devis débarras)");
		Response r = ws().getListeComDebarrasDevisReglement();
		// The anonymous TypeReference subclass carries the ArrayList element type past erasure, so
		// the extractor can build DTOs rather than generic maps.
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisReglementDTO>>() {
		});
	}

	public ComDebarrasDevisReglementDTO getComDebarrasDevisReglementById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un règlement id={}", id);
		Response r = ws().getComDebarrasDevisReglementById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisReglementDTO>() {
		});
	}

	public ComDebarrasDevisReglementDTO saveComDebarrasDevisReglement(ComDebarrasDevisReglementDTO dto)
			throws PrileriaException {
		// The dto is logged by its devis key only. The ternary avoids a NullPointerException in
		// the log line itself.
		logger.debug("Enregistrement d'un règlement (fkDevis={})", dto != null ? dto.getFkDevis() : null);
		Response r = ws().saveComDebarrasDevisReglement(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisReglementDTO>() {
		});
	}

	public Boolean deleteComDebarrasDevisReglementById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un règlement id={}", id);
		Response r = ws().deleteComDebarrasDevisReglementById(id);
		// Returns the Boolean produced by the extractor as is. This class adds no interpretation
		// of a false or null result.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Differs from getListeComDebarrasDevisReglement in that the server filters by idDevis. The
	 * same list TypeReference is reused for decoding.
	 */
	public List<ComDebarrasDevisReglementDTO> getComDebarrasDevisReglementByIdDevis(Integer idDevis)
			throws PrileriaException {
		logger.debug("Récupération des règlements pour le devis id={}", idDevis);
		Response r = ws().getComDebarrasDevisReglementByIdDevis(idDevis);
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisReglementDTO>>() {
		});
	}
}
