/*
 * Client-side access to the SiteDatabaseType web service for listing, fetching, saving and
 * deleting entries. Every call follows one path: a debug log, the matching WSSiteDatabaseType
 * operation on an endpoint freshly taken from the factory, then JsonResponseUtil to turn the
 * Response into the declared return type.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteDatabaseType;
import com.prileria.server.dto.site.SiteDatabaseTypeDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientSiteDatabaseType {

	private static final Logger logger = LogManager.getLogger(RESTClientSiteDatabaseType.class);

	private final ObjectFactory<WSSiteDatabaseType> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteDatabaseType(ObjectFactory<WSSiteDatabaseType> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	private WSSiteDatabaseType ws() {
		return wsFactory.getObject();
	}

	public List<SiteDatabaseTypeDTO> getListeSiteDatabaseType() throws PrileriaException {
		logger.debug("Récupération de la liste des SiteDatabaseType");
		Response r = ws().getListeSiteDatabaseType();
		return json.extractJSONResult(r, new TypeReference<List<SiteDatabaseTypeDTO>>() {});
	}

	public SiteDatabaseTypeDTO getSiteDatabaseTypeById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un SiteDatabaseType à partir de son identifiant (id={})", id);
		Response r = ws().getSiteDatabaseTypeById(id);
		// A TypeReference is used even for a non-generic DTO, so single objects and lists are read
		// by the same extractJSONResult method.
		return json.extractJSONResult(r, new TypeReference<SiteDatabaseTypeDTO>() {});
	}

	public SiteDatabaseTypeDTO saveSiteDatabaseType(SiteDatabaseTypeDTO siteDatabaseType) throws PrileriaException {
		// The ternary keeps logging from throwing on a null argument; the null itself is still
		// forwarded to saveSiteDatabaseType.
		logger.debug("Enregistrement d'un SiteDatabaseType (id={})", siteDatabaseType != null ? siteDatabaseType.getId() : null);
		Response r = ws().saveSiteDatabaseType(siteDatabaseType);
		return json.extractJSONResult(r, new TypeReference<SiteDatabaseTypeDTO>() {});
	}

	public Boolean deleteSiteDatabaseTypeById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un SiteDatabaseType à partir de son identifiant (id={})", id);
		Response r = ws().deleteSiteDatabaseTypeById(id);
		// Deletion goes through the Boolean-specific extractor with Boolean.class rather than a
		// TypeReference, since Boolean is not generic.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
