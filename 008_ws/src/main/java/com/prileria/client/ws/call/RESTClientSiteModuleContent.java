/*
 * Wraps each site-module-content operation of the WSSiteModuleContent endpoint. Every method logs
 * at debug level, obtains the endpoint from the factory and calls the matching operation. It then
 * turns the returned Response into a DTO, a list or a Boolean through JsonResponseUtil. Besides
 * the two injected collaborators no state is kept between calls, so the methods can be called in
 * any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteModuleContent;
import com.prileria.server.dto.site.SiteModuleContentDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Accès REST aux contenus de modules.
 * <p>
 * Cette classe concerne l'endpoint {@link WSSiteModuleContent}.
 * </p>
 */
@Service
public class RESTClientSiteModuleContent {

	private static final Logger logger = LogManager.getLogger(RESTClientSiteModuleContent.class);

	/**
	 * Held as a factory rather than as the endpoint itself, so the endpoint is looked up again
	 * each time ws() runs.
	 */
	private final ObjectFactory<WSSiteModuleContent> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteModuleContent(ObjectFactory<WSSiteModuleContent> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	private WSSiteModuleContent ws() {
		return wsFactory.getObject();
	}

	public List<SiteModuleContentDTO> getListeSiteModuleContent() throws PrileriaException {
		logger.debug("Récupération de la liste des SiteModuleContent");
		Response r = ws().getListeSiteModuleContent();
		// The anonymous TypeReference subclass keeps the List element type, which erasure would
		// otherwise drop, so the JSON is read as SiteModuleContentDTO items.
		return json.extractJSONResult(r, new TypeReference<List<SiteModuleContentDTO>>() {});
	}

	public SiteModuleContentDTO getSiteModuleContentById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un SiteModuleContent par identifiant (id={})", id);
		Response r = ws().getSiteModuleContentById(id);
		return json.extractJSONResult(r, new TypeReference<SiteModuleContentDTO>() {});
	}

	public SiteModuleContentDTO saveSiteModuleContent(SiteModuleContentDTO dto) throws PrileriaException {
		// The null check only protects the log line; a null dto is still passed on to the
		// endpoint.
		logger.debug("Enregistrement d'un SiteModuleContent (id={})", dto != null ? dto.getId() : null);
		Response r = ws().saveSiteModuleContent(dto);
		return json.extractJSONResult(r, new TypeReference<SiteModuleContentDTO>() {});
	}

	public Boolean deleteSiteModuleContentById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un SiteModuleContent (id={})", id);
		Response r = ws().deleteSiteModuleContentById(id);
		// Boolean results are read with the Boolean-specific helper instead of through a
		// TypeReference.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	public Boolean putContentInProduction(SiteModuleContentDTO content) throws PrileriaException {
		logger.debug("Mise en production d'un contenu (id={})", content != null ? content.getId() : null);
		Response r = ws().putContentInProduction(content);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
