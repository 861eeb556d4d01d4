/*
 * Wraps the site web-service endpoint: each public method logs at debug level, calls the matching
 * WSSite operation and hands the raw Response to JsonResponseUtil, which turns it into the typed
 * result. Methods share only the two injected collaborators, so they can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSite;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientSite {

	private static final Logger logger = LogManager.getLogger(RESTClientSite.class);

	private final ObjectFactory<WSSite> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSite(ObjectFactory<WSSite> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Looked up through the factory on every call instead of being stored in a field.
	 */
	private WSSite ws() {
		return wsFactory.getObject();
	}

	public List<SiteDTO> getListeSite() throws PrileriaException {
		logger.debug("Récupération de la liste des Site");
		Response r = ws().getListeSite();
		// The anonymous TypeReference subclass keeps the generic type List<SiteDTO> at runtime,
		// which a class literal would lose to erasure.
		return json.extractJSONResult(r, new TypeReference<List<SiteDTO>>() {
		});
	}

	public SiteDTO getSiteById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un Site à partir de son identifiant (id={})", id);
		Response r = ws().getSiteById(id);
		return json.extractJSONResult(r, new TypeReference<SiteDTO>() {
		});
	}

	public SiteDTO saveSite(SiteDTO site) throws PrileriaException {
		// The null check only guards this log line; a null site is still sent to the endpoint.
		logger.debug("Enregistrement d'un Site (id={})", site != null ? site.getId() : null);
		Response r = ws().saveSite(site);
		return json.extractJSONResult(r, new TypeReference<SiteDTO>() {
		});
	}

	public Boolean deleteSiteById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un Site à partir de son identifiant (id={})", id);
		Response r = ws().deleteSiteById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
