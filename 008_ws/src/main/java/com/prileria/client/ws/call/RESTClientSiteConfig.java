/*
 * Wraps the SiteConfig endpoint: per-site list, save, delete, a second per-site catalogue list,
 * and a site-level publish call. Every method logs, gets an endpoint through ws(), invokes the
 * operation of the same name and decodes the Response through JsonResponseUtil. Both list calls
 * decode into the same List<SiteConfigDTO> type. The publish call returns a Boolean like delete.
 * Nothing is cached, and PrileriaException is not caught.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteConfig;
import com.prileria.server.dto.site.SiteConfigDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteConfig.
 */
@Service
public class RESTClientSiteConfig {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteConfig.class);

	private final ObjectFactory<WSSiteConfig> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteConfig(ObjectFactory<WSSiteConfig> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteConfig ws() {
		return wsFactory.getObject();
	}

	public List<SiteConfigDTO> getListeSiteConfigBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteConfig (fkSite={})", fkSite);
		Response r = ws().getListeSiteConfigBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteConfigDTO>>() {
		});
	}

	public SiteConfigDTO saveSiteConfig(SiteConfigDTO dto) throws PrileriaException {
		// The ternary only keeps the log line from dereferencing a null dto; the null is still
		// sent to the endpoint.
		logger.debug("Enregistrement SiteConfig (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteConfig(dto);
		return json.extractJSONResult(r, new TypeReference<SiteConfigDTO>() {
		});
	}

	public Boolean deleteSiteConfigById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteConfig id={}", id);
		Response r = ws().deleteSiteConfigById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Decodes into the same List<SiteConfigDTO> type as getListeSiteConfigBySite; only the
	 * endpoint operation called differs.
	 */
	public List<SiteConfigDTO> getListeSiteConfigCatalogueBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération du catalogue SiteConfig (fkSite={})", fkSite);
		Response r = ws().getListeSiteConfigCatalogueBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteConfigDTO>>() {
		});
	}

	/**
	 * Takes only the site key, not a DTO, and reports the endpoint's answer as the Boolean decoded
	 * by extractJSONResultBoolean.
	 */
	public Boolean publierConfigSite(Integer fkSite) throws PrileriaException {
		logger.debug("Publication de config/site.php (fkSite={})", fkSite);
		Response r = ws().publierConfigSite(fkSite);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
