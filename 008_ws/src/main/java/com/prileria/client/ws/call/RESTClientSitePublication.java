/*
 * Groups the SitePublication endpoint's operations, each taking a single id. Every method logs,
 * gets an endpoint through ws() and decodes the Response with JsonResponseUtil. Five operations
 * return a Boolean through extractJSONResultBoolean. publierSiteModuleSansGardeFouQualite and
 * pousserEnPrevisualisation instead return a String through extractJSONResultString. No state is
 * shared between calls, and PrileriaException is never caught.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSitePublication;
import com.prileria.server.exceptions.PrileriaException;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SitePublication.
 */
@Service
public class RESTClientSitePublication {
	private static final Logger logger = LogManager.getLogger(RESTClientSitePublication.class);

	private final ObjectFactory<WSSitePublication> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSitePublication(ObjectFactory<WSSitePublication> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSitePublication ws() {
		// Looked up on every call, so the seven operations below never share an endpoint instance
		// held by this bean.
		return wsFactory.getObject();
	}

	public Boolean publierSiteModule(Integer id) throws PrileriaException {
		logger.debug("Publication SiteModule id={}", id);
		Response r = ws().publierSiteModule(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Same id as publierSiteModule, but the reply is decoded as a String with
	 * extractJSONResultString, so the caller gets text rather than a flag.
	 */
	public String publierSiteModuleSansGardeFouQualite(Integer id) throws PrileriaException {
		logger.debug("Publication sans garde-fou qualité SiteModule id={}", id);
		Response r = ws().publierSiteModuleSansGardeFouQualite(id);
		return json.extractJSONResultString(r, String.class);
	}

	/**
	 * Also decoded as a String, not a Boolean; callers must read the returned text rather than
	 * test a flag.
	 */
	public String pousserEnPrevisualisation(Integer id) throws PrileriaException {
		logger.debug("Prévisualisation SiteModule id={}", id);
		Response r = ws().pousserEnPrevisualisation(id);
		return json.extractJSONResultString(r, String.class);
	}

	/**
	 * Same Boolean pattern as publierSiteModule, applied to the endpoint's template operation.
	 */
	public Boolean publierSiteTemplate(Integer id) throws PrileriaException {
		logger.debug("Publication SiteTemplate id={}", id);
		Response r = ws().publierSiteTemplate(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	public Boolean publierSiteBlocsCode(Integer id) throws PrileriaException {
		logger.debug("Publication SiteBlocsCode id={}", id);
		Response r = ws().publierSiteBlocsCode(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	public Boolean publierSiteBlocsWidget(Integer id) throws PrileriaException {
		logger.debug("Publication SiteBlocsWidget id={}", id);
		Response r = ws().publierSiteBlocsWidget(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Like the code and widget variants above, the result comes back through
	 * extractJSONResultBoolean.
	 */
	public Boolean publierSiteBlocsContainer(Integer id) throws PrileriaException {
		logger.debug("Publication SiteBlocsContainer id={}", id);
		Response r = ws().publierSiteBlocsContainer(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
