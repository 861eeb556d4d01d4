/*
 * Client-side wrapper for the SiteModule web service, covering list, fetch, save and delete plus
 * listing by site, putting a module into production and synchronizing a site's modules. Each
 * method logs at debug level, calls the same-named WSSiteModule operation on an endpoint obtained
 * from the factory, and converts the returned Response through JsonResponseUtil into a DTO, a list
 * or a Boolean.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteModule;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientSiteModule {

	private static final Logger logger = LogManager.getLogger(RESTClientSiteModule.class);

	private final ObjectFactory<WSSiteModule> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteModule(ObjectFactory<WSSiteModule> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * No endpoint is held in a field; each call asks the factory again.
	 */
	private WSSiteModule ws() {
		return wsFactory.getObject();
	}

	public List<SiteModuleDTO> getListeSiteModule() throws PrileriaException {
		logger.debug("Récupération de la liste des SiteModule");
		Response r = ws().getListeSiteModule();
		return json.extractJSONResult(r, new TypeReference<List<SiteModuleDTO>>() {});
	}

	public List<SiteModuleDTO> getListeSiteModuleBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteModule (fkSite={})", fkSite);
		// fkSite is forwarded as is, so a null filter reaches the endpoint unchanged.
		Response r = ws().getListeSiteModuleBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteModuleDTO>>() {});
	}

	public SiteModuleDTO getSiteModuleById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un SiteModule à partir de son identifiant (id={})", id);
		Response r = ws().getSiteModuleById(id);
		return json.extractJSONResult(r, new TypeReference<SiteModuleDTO>() {});
	}

	public SiteModuleDTO saveSiteModule(SiteModuleDTO module) throws PrileriaException {
		logger.debug("Enregistrement d'un SiteModule (id={})", module != null ? module.getId() : null);
		Response r = ws().saveSiteModule(module);
		return json.extractJSONResult(r, new TypeReference<SiteModuleDTO>() {});
	}

	public Boolean deleteSiteModuleById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un SiteModule à partir de son identifiant (id={})", id);
		Response r = ws().deleteSiteModuleById(id);
		// The Boolean result comes from the dedicated Boolean extractor rather than a
		// TypeReference.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	public SiteModuleDTO putModuleInProduction(SiteModuleDTO module) throws PrileriaException {
		// Like saveSiteModule, this sends the whole DTO and reads back a SiteModuleDTO; the null
		// check only keeps the log line from failing.
		logger.debug("Mise en production d'un module (id={})", module != null ? module.getId() : null);
		Response r = ws().putModuleInProduction(module);
		return json.extractJSONResult(r, new TypeReference<SiteModuleDTO>() {});
	}

	public List<SiteModuleDTO> synchronizeModulesByIdSite(Integer idSite) throws PrileriaException {
		logger.debug("Synchronisation des modules depuis la production pour idSite={}", idSite);
		Response r = ws().synchronizeModulesByIdSite(idSite);
		// Returns the list the service reports after synchronization, typed through a
		// TypeReference so the List element type survives erasure.
		return json.extractJSONResult(r, new TypeReference<List<SiteModuleDTO>>() {});
	}
}
