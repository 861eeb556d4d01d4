/*
 * Spring service that forwards SiteTemplate list, save and delete calls to the WSSiteTemplate
 * endpoint and converts each JAX-RS Response through JsonResponseUtil. Each method logs at debug
 * level, calls the endpoint and hands the Response to an extractor typed for the expected result.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteTemplate;
import com.prileria.server.dto.site.SiteTemplateDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteTemplate.
 */
@Service
public class RESTClientSiteTemplate {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteTemplate.class);

	private final ObjectFactory<WSSiteTemplate> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteTemplate(ObjectFactory<WSSiteTemplate> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteTemplate ws() {
		// Called at the start of every public method, so each request uses whatever WSSiteTemplate
		// the factory returns at that moment instead of one instance held in a field.
		return wsFactory.getObject();
	}

	public List<SiteTemplateDTO> getListeSiteTemplateBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteTemplate (fkSite={})", fkSite);
		Response r = ws().getListeSiteTemplateBySite(fkSite);
		// The anonymous TypeReference subclass keeps the generic List<SiteTemplateDTO> type at
		// runtime, so Jackson can build DTOs rather than plain maps.
		return json.extractJSONResult(r, new TypeReference<List<SiteTemplateDTO>>() {
		});
	}

	public SiteTemplateDTO saveSiteTemplate(SiteTemplateDTO dto) throws PrileriaException {
		// The null check only protects the log message; a null dto is still sent to the endpoint.
		logger.debug("Enregistrement SiteTemplate (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteTemplate(dto);
		return json.extractJSONResult(r, new TypeReference<SiteTemplateDTO>() {
		});
	}

	public Boolean deleteSiteTemplateById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteTemplate id={}", id);
		Response r = ws().deleteSiteTemplateById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
