/*
 * Gives Spring components a typed client for ComDebarrasDevisPrestaSup records, with list,
 * fetch-by-id, save and delete operations. Each public method logs at debug level, obtains the
 * endpoint through ws(), makes one remote call, and passes the raw JAX-RS Response to the shared
 * JsonResponseUtil, which produces the declared return type. The class keeps no state beyond its
 * two injected collaborators, so its methods can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDevisPrestaSup;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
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
public class RESTClientComDebarrasDevisPrestaSup {

	private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasDevisPrestaSup.class);

	/**
	 * Held as a factory rather than as an endpoint instance, so the endpoint is resolved when each
	 * call is made, not when the bean is built.
	 */
	private final ObjectFactory<WSComDebarrasDevisPrestaSup> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientComDebarrasDevisPrestaSup(ObjectFactory<WSComDebarrasDevisPrestaSup> wsFactory,
			JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Calls getObject() on every use instead of caching the result. Whether calls share one
	 * endpoint therefore depends on what the factory hands back.
	 */
	private WSComDebarrasDevisPrestaSup ws() {
		return wsFactory.getObject();
	}

	public List<ComDebarrasDevisPrestaSupDTO> getListeComDebarrasDevisPrestaSup() throws PrileriaException {
		logger.debug("Récupération de la liste des prestations supplémentaires (devis débarras)");
		Response r = ws().getListeComDebarrasDevisPrestaSup();
		// The empty anonymous subclass keeps the full generic type, an ArrayList of DTOs,
		// available at runtime. A plain class literal would lose the element type to erasure.
		return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisPrestaSupDTO>>() {
		});
	}

	public ComDebarrasDevisPrestaSupDTO getComDebarrasDevisPrestaSupById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'une prestation supplémentaire id={}", id);
		Response r = ws().getComDebarrasDevisPrestaSupById(id);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisPrestaSupDTO>() {
		});
	}

	public ComDebarrasDevisPrestaSupDTO saveComDebarrasDevisPrestaSup(ComDebarrasDevisPrestaSupDTO dto)
			throws PrileriaException {
		// The null check lets the log line print null instead of throwing. The dto, null or not,
		// is still sent to the endpoint unchanged.
		logger.debug("Enregistrement d'une prestation supplémentaire (fkDevis={})",
				dto != null ? dto.getFkDevis() : null);
		Response r = ws().saveComDebarrasDevisPrestaSup(dto);
		return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisPrestaSupDTO>() {
		});
	}

	public Boolean deleteComDebarrasDevisPrestaSupById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'une prestation supplémentaire id={}", id);
		Response r = ws().deleteComDebarrasDevisPrestaSupById(id);
		// Uses the Boolean-specific extractor with a class literal, since a plain Boolean has no
		// generic parameter for a TypeReference to preserve.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
