/*
 * Wraps the SiteMetas endpoint with list-by-site, save and delete calls. Each method logs, fetches
 * an endpoint through ws(), invokes the matching operation and decodes the Response through
 * JsonResponseUtil. Lists and saved DTOs use TypeReference decoding, and deletion uses the Boolean
 * extractor. Nothing is cached, and PrileriaException propagates.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteMetas;
import com.prileria.server.dto.site.SiteMetasDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteMetas.
 */
@Service
public class RESTClientSiteMetas {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteMetas.class);

	private final ObjectFactory<WSSiteMetas> wsFactory;
	/**
	 * Every Response in this class is decoded by this shared helper.
	 */
	private final JsonResponseUtil json;

	public RESTClientSiteMetas(ObjectFactory<WSSiteMetas> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteMetas ws() {
		return wsFactory.getObject();
	}

	public List<SiteMetasDTO> getListeSiteMetasBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteMetas (fkSite={})", fkSite);
		Response r = ws().getListeSiteMetasBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteMetasDTO>>() {
		});
	}

	public SiteMetasDTO saveSiteMetas(SiteMetasDTO dto) throws PrileriaException {
		logger.debug("Enregistrement SiteMetas (id={})", (dto != null ? dto.getId() : null));
		// The returned DTO is the one decoded from the endpoint's reply; the argument object is
		// not returned.
		Response r = ws().saveSiteMetas(dto);
		return json.extractJSONResult(r, new TypeReference<SiteMetasDTO>() {
		});
	}

	public Boolean deleteSiteMetasById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteMetas id={}", id);
		Response r = ws().deleteSiteMetasById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
