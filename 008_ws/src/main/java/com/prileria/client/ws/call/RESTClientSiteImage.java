/*
 * Wraps the SiteImage endpoint with per-site list, save and delete calls. Each method logs, calls
 * the matching operation on an endpoint from ws(), and decodes the Response with JsonResponseUtil,
 * using a TypeReference for DTOs and the Boolean extractor for deletion. No state is kept between
 * calls, and PrileriaException propagates.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteImage;
import com.prileria.server.dto.site.SiteImageDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteImage.
 */
@Service
public class RESTClientSiteImage {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteImage.class);

	private final ObjectFactory<WSSiteImage> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteImage(ObjectFactory<WSSiteImage> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteImage ws() {
		// Returns whatever the factory supplies at call time, so every public method starts from a
		// fresh lookup.
		return wsFactory.getObject();
	}

	public List<SiteImageDTO> getListeSiteImageBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteImage (fkSite={})", fkSite);
		Response r = ws().getListeSiteImageBySite(fkSite);
		// The anonymous TypeReference keeps the SiteImageDTO element type of the list through
		// erasure.
		return json.extractJSONResult(r, new TypeReference<List<SiteImageDTO>>() {
		});
	}

	public SiteImageDTO saveSiteImage(SiteImageDTO dto) throws PrileriaException {
		logger.debug("Enregistrement SiteImage (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteImage(dto);
		return json.extractJSONResult(r, new TypeReference<SiteImageDTO>() {
		});
	}

	/**
	 * The outcome is decoded with extractJSONResultBoolean rather than extractJSONResult.
	 */
	public Boolean deleteSiteImageById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteImage id={}", id);
		Response r = ws().deleteSiteImageById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
