/*
 * Wraps the SiteBlocsContainer endpoint with list, save and delete calls. Each call logs, gets an
 * endpoint through ws() and decodes the Response with the shared JsonResponseUtil. Lists and saved
 * objects go through extractJSONResult with a TypeReference, while deletion goes through
 * extractJSONResultBoolean. No state beyond the injected collaborators is held, and
 * PrileriaException is never caught here.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteBlocsContainer;
import com.prileria.server.dto.site.SiteBlocsContainerDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteBlocsContainer.
 */
@Service
public class RESTClientSiteBlocsContainer {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteBlocsContainer.class);

	/**
	 * Each call to ws() asks this factory again, so the class never holds an endpoint between
	 * calls.
	 */
	private final ObjectFactory<WSSiteBlocsContainer> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteBlocsContainer(ObjectFactory<WSSiteBlocsContainer> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteBlocsContainer ws() {
		return wsFactory.getObject();
	}

	public List<SiteBlocsContainerDTO> getListeSiteBlocsContainerBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteBlocsContainer (fkSite={})", fkSite);
		Response r = ws().getListeSiteBlocsContainerBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteBlocsContainerDTO>>() {
		});
	}

	public SiteBlocsContainerDTO saveSiteBlocsContainer(SiteBlocsContainerDTO dto) throws PrileriaException {
		// The null check only protects the log argument; a null dto is still passed to the
		// endpoint unchanged.
		logger.debug("Enregistrement SiteBlocsContainer (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteBlocsContainer(dto);
		return json.extractJSONResult(r, new TypeReference<SiteBlocsContainerDTO>() {
		});
	}

	public Boolean deleteSiteBlocsContainerById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteBlocsContainer id={}", id);
		Response r = ws().deleteSiteBlocsContainerById(id);
		// The Boolean result is decoded by extractJSONResultBoolean with Boolean.class, not
		// through a TypeReference as the list and save results are.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
