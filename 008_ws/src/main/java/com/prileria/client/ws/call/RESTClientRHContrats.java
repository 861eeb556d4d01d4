/*
 * Client for the RHContrats endpoint providing list, fetch-by-id, save and delete. Each method
 * logs, gets an endpoint instance from the ObjectFactory via ws(), performs one call that returns
 * a JAX-RS Response, and converts that Response through JsonResponseUtil. The calls share only the
 * injected collaborators and need no particular order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.rh.WSRHContrats;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientRHContrats {
	private static final Logger logger = LogManager.getLogger(RESTClientRHContrats.class);

	private final ObjectFactory<WSRHContrats> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientRHContrats(ObjectFactory<WSRHContrats> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Resolved anew on every call instead of being stored, so the endpoint's Spring scope governs
	 * instance reuse.
	 */
	private WSRHContrats ws() {
		return wsFactory.getObject();
	}

	public List<RHContratsDTO> getListeRHContrats() throws PrileriaException {
		logger.debug("Récupération de la liste des RHContrats");
		Response r = ws().getListeRHContrats();
		return json.extractJSONResult(r, new TypeReference<List<RHContratsDTO>>() {
		});
	}

	public RHContratsDTO getRHContratsById(Integer id) throws PrileriaException {
		logger.debug("Récupération RHContrats id={}", id);
		Response r = ws().getRHContratsById(id);
		return json.extractJSONResult(r, new TypeReference<RHContratsDTO>() {
		});
	}

	public RHContratsDTO saveRHContrats(RHContratsDTO dto) throws PrileriaException {
		// The null check guards only the log argument; the dto is forwarded as given.
		logger.debug("Enregistrement RHContrats (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveRHContrats(dto);
		return json.extractJSONResult(r, new TypeReference<RHContratsDTO>() {
		});
	}

	public Boolean deleteRHContratsById(Integer id) throws PrileriaException {
		logger.debug("Suppression RHContrats id={}", id);
		Response r = ws().deleteRHContratsById(id);
		// A plain Boolean.class is enough here because Boolean has no generic parameters that
		// would need a TypeReference.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
