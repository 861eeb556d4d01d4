/*
 * Client for the RHContratsRemuneration endpoint, exposing list, fetch-by-id, save and delete
 * operations. Every public method follows the same three steps: a debug log, one call on an
 * endpoint instance obtained from the ObjectFactory, and decoding of the returned JAX-RS Response
 * by JsonResponseUtil into the declared type. The two injected collaborators are the only state,
 * so calls are independent of one another.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.rh.WSRHContratsRemuneration;
import com.prileria.server.dto.rh.RHContratsRemunerationDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientRHContratsRemuneration {
	private static final Logger logger = LogManager.getLogger(RESTClientRHContratsRemuneration.class);

	/**
	 * Holding an ObjectFactory instead of the endpoint defers obtaining it until ws() runs, which
	 * happens once per public method call.
	 */
	private final ObjectFactory<WSRHContratsRemuneration> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientRHContratsRemuneration(ObjectFactory<WSRHContratsRemuneration> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	private WSRHContratsRemuneration ws() {
		return wsFactory.getObject();
	}

	public List<RHContratsRemunerationDTO> getListeRHContratsRemuneration() throws PrileriaException {
		logger.debug("Récupération de la liste des RHContratsRemuneration");
		Response r = ws().getListeRHContratsRemuneration();
		return json.extractJSONResult(r, new TypeReference<List<RHContratsRemunerationDTO>>() {
		});
	}

	public RHContratsRemunerationDTO getRHContratsRemunerationById(Integer id) throws PrileriaException {
		logger.debug("Récupération RHContratsRemuneration id={}", id);
		Response r = ws().getRHContratsRemunerationById(id);
		// The TypeReference names RHContratsRemunerationDTO so that the helper knows the target
		// type of the decoded body.
		return json.extractJSONResult(r, new TypeReference<RHContratsRemunerationDTO>() {
		});
	}

	public RHContratsRemunerationDTO saveRHContratsRemuneration(RHContratsRemunerationDTO dto)
			throws PrileriaException {
		// A null dto logs id=null; the dto, null or not, is forwarded unchanged to the endpoint.
		logger.debug("Enregistrement RHContratsRemuneration (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveRHContratsRemuneration(dto);
		return json.extractJSONResult(r, new TypeReference<RHContratsRemunerationDTO>() {
		});
	}

	public Boolean deleteRHContratsRemunerationById(Integer id) throws PrileriaException {
		logger.debug("Suppression RHContratsRemuneration id={}", id);
		Response r = ws().deleteRHContratsRemunerationById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
