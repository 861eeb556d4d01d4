/*
 * Client for the RHPostes endpoint with list, fetch-by-id, save and delete operations. Each method
 * logs at debug level, retrieves the endpoint through ws(), issues one remote call returning a
 * JAX-RS Response, and has JsonResponseUtil decode it into the return type. Only the injected
 * factory and helper are kept, so the methods carry no shared mutable state.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.rh.WSRHPostes;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientRHPostes {
	private static final Logger logger = LogManager.getLogger(RESTClientRHPostes.class);

	private final ObjectFactory<WSRHPostes> wsFactory;
	private final JsonResponseUtil json;

	/**
	 * Constructor injection sets both final fields once; they are the only state the methods use.
	 */
	public RESTClientRHPostes(ObjectFactory<WSRHPostes> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSRHPostes ws() {
		return wsFactory.getObject();
	}

	public List<RHPostesDTO> getListeRHPostes() throws PrileriaException {
		logger.debug("Récupération de la liste des RHPostes");
		Response r = ws().getListeRHPostes();
		// The anonymous TypeReference subclass carries List<RHPostesDTO> to the helper despite
		// erasure.
		return json.extractJSONResult(r, new TypeReference<List<RHPostesDTO>>() {
		});
	}

	public RHPostesDTO getRHPostesById(Integer id) throws PrileriaException {
		logger.debug("Récupération RHPostes id={}", id);
		Response r = ws().getRHPostesById(id);
		return json.extractJSONResult(r, new TypeReference<RHPostesDTO>() {
		});
	}

	public RHPostesDTO saveRHPostes(RHPostesDTO dto) throws PrileriaException {
		logger.debug("Enregistrement RHPostes (id={})", (dto != null ? dto.getId() : null));
		// The dto is null-checked only to build the log message; the endpoint receives it as
		// given.
		Response r = ws().saveRHPostes(dto);
		return json.extractJSONResult(r, new TypeReference<RHPostesDTO>() {
		});
	}

	public Boolean deleteRHPostesById(Integer id) throws PrileriaException {
		logger.debug("Suppression RHPostes id={}", id);
		Response r = ws().deleteRHPostesById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
