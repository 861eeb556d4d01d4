/*
 * Gives access to module metadata through WSSiteModuleMeta. Each method logs at debug level,
 * fetches the endpoint from the factory, forwards its argument and decodes the returned Response
 * through JsonResponseUtil into a DTO, a list or a Boolean. The class holds only its injected
 * collaborators, so calls share no state.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteModuleMeta;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.dto.site.SiteModuleMetaDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/** Accès REST aux métadonnées de module. */
@Service
public class RESTClientSiteModuleMeta {

	private static final Logger logger = LogManager.getLogger(RESTClientSiteModuleMeta.class);

	private final ObjectFactory<WSSiteModuleMeta> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteModuleMeta(ObjectFactory<WSSiteModuleMeta> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Asks the factory for the endpoint on every call instead of caching it in a field.
	 */
	private WSSiteModuleMeta ws() {
		return wsFactory.getObject();
	}

	public List<SiteModuleMetaDTO> getListeSiteModuleMeta() throws PrileriaException {
		logger.debug("Récupération de la liste des SiteModuleMeta");
		Response r = ws().getListeSiteModuleMeta();
		// The TypeReference subclass carries the full List<SiteModuleMetaDTO> type past erasure,
		// so the items are built as metadata DTOs.
		return json.extractJSONResult(r, new TypeReference<List<SiteModuleMetaDTO>>() {});
	}

	public SiteModuleMetaDTO getSiteModuleMetaById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un SiteModuleMeta (id={})", id);
		Response r = ws().getSiteModuleMetaById(id);
		return json.extractJSONResult(r, new TypeReference<SiteModuleMetaDTO>() {});
	}

	public SiteModuleMetaDTO saveSiteModuleMeta(SiteModuleMetaDTO dto) throws PrileriaException {
		logger.debug("Enregistrement d'un SiteModuleMeta (id={})", dto != null ? dto.getId() : null);
		Response r = ws().saveSiteModuleMeta(dto);
		return json.extractJSONResult(r, new TypeReference<SiteModuleMetaDTO>() {});
	}

	public Boolean deleteSiteModuleMetaById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un SiteModuleMeta (id={})", id);
		Response r = ws().deleteSiteModuleMetaById(id);
		// A Boolean is decoded with the dedicated helper rather than through a TypeReference.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Takes the whole module rather than a single metadata entry, and logs the module's id; a null
	 * module is logged as null and still forwarded.
	 */
	public Boolean putMetasInProduction(SiteModuleDTO module) throws PrileriaException {
		logger.debug("Mise en production des métadonnées (moduleId={})", module != null ? module.getId() : null);
		Response r = ws().putMetasInProduction(module);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
