/*
 * Wraps the SiteRedirection endpoint with per-site list, save, delete and publish operations. Each
 * method logs at debug level, calls the operation of the same name on an endpoint from ws(), and
 * decodes the Response through JsonResponseUtil. Lists and saved DTOs use a TypeReference, while
 * delete and publish both return a Boolean. No state is held beyond the injected collaborators,
 * and PrileriaException reaches the caller.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteRedirection;
import com.prileria.server.dto.site.SiteRedirectionDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteRedirection.
 */
@Service
public class RESTClientSiteRedirection {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteRedirection.class);

	private final ObjectFactory<WSSiteRedirection> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteRedirection(ObjectFactory<WSSiteRedirection> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteRedirection ws() {
		return wsFactory.getObject();
	}

	/**
	 * The anonymous TypeReference keeps List<SiteRedirectionDTO> available at runtime for
	 * decoding.
	 */
	public List<SiteRedirectionDTO> getListeSiteRedirectionBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteRedirection (fkSite={})", fkSite);
		Response r = ws().getListeSiteRedirectionBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteRedirectionDTO>>() {
		});
	}

	public SiteRedirectionDTO saveSiteRedirection(SiteRedirectionDTO dto) throws PrileriaException {
		// The null check only affects the logged id; the dto is forwarded to the endpoint whatever
		// its value.
		logger.debug("Enregistrement SiteRedirection (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteRedirection(dto);
		return json.extractJSONResult(r, new TypeReference<SiteRedirectionDTO>() {
		});
	}

	/**
	 * Decoded with extractJSONResultBoolean and Boolean.class, the same as publierSiteRedirection
	 * below.
	 */
	public Boolean deleteSiteRedirectionById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteRedirection id={}", id);
		Response r = ws().deleteSiteRedirectionById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Takes only the redirection id and returns the endpoint's Boolean answer as decoded by
	 * JsonResponseUtil.
	 */
	public Boolean publierSiteRedirection(Integer id) throws PrileriaException {
		logger.debug("Publication SiteRedirection id={}", id);
		Response r = ws().publierSiteRedirection(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
