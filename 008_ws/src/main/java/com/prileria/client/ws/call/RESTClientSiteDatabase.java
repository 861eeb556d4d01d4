/*
 * Client-side wrapper for the SiteDatabase web-service endpoint, offering list, fetch by id, save
 * and delete. Each method logs at debug level, calls the matching WSSiteDatabase operation and
 * passes the returned Response to JsonResponseUtil for conversion into a DTO, a list of DTOs or a
 * Boolean; any PrileriaException from that conversion propagates to the caller.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteDatabase;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientSiteDatabase {

	private static final Logger logger = LogManager.getLogger(RESTClientSiteDatabase.class);

	private final ObjectFactory<WSSiteDatabase> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteDatabase(ObjectFactory<WSSiteDatabase> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * The endpoint is taken from the factory on each call, never cached, so each request uses
	 * whatever instance the factory supplies at that moment.
	 */
	private WSSiteDatabase ws() {
		return wsFactory.getObject();
	}

	public List<SiteDatabaseDTO> getListeSiteDatabase() throws PrileriaException {
		logger.debug("Récupération de la liste des SiteDatabase");
		Response r = ws().getListeSiteDatabase();
		// A TypeReference is needed because List<SiteDatabaseDTO> loses its element type to
		// erasure; the anonymous subclass keeps it for deserialization.
		return json.extractJSONResult(r, new TypeReference<List<SiteDatabaseDTO>>() {});
	}

	public SiteDatabaseDTO getSiteDatabaseById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un SiteDatabase à partir de son identifiant (id={})", id);
		Response r = ws().getSiteDatabaseById(id);
		return json.extractJSONResult(r, new TypeReference<SiteDatabaseDTO>() {});
	}

	public SiteDatabaseDTO saveSiteDatabase(SiteDatabaseDTO siteDatabase) throws PrileriaException {
		logger.debug("Enregistrement d'un SiteDatabase (id={})", siteDatabase != null ? siteDatabase.getId() : null);
		Response r = ws().saveSiteDatabase(siteDatabase);
		return json.extractJSONResult(r, new TypeReference<SiteDatabaseDTO>() {});
	}

	public Boolean deleteSiteDatabaseById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un SiteDatabase à partir de son identifiant (id={})", id);
		Response r = ws().deleteSiteDatabaseById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
