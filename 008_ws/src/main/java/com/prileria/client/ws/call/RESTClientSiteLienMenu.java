/*
 * Wraps the SiteLienMenu endpoint with per-site list, save and delete operations. Each method logs
 * at debug level, obtains an endpoint through ws(), calls the operation of the same name, and
 * decodes the Response with JsonResponseUtil. The class holds only its injected collaborators, and
 * PrileriaException is never caught.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteLienMenu;
import com.prileria.server.dto.site.SiteLienMenuDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteLienMenu.
 */
@Service
public class RESTClientSiteLienMenu {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteLienMenu.class);

	/**
	 * A new lookup is made through this factory on every call, so no endpoint instance lives in
	 * this bean.
	 */
	private final ObjectFactory<WSSiteLienMenu> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteLienMenu(ObjectFactory<WSSiteLienMenu> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteLienMenu ws() {
		return wsFactory.getObject();
	}

	public List<SiteLienMenuDTO> getListeSiteLienMenuBySite(Integer fkSite) throws PrileriaException {
		logger.debug("Récupération de la liste des SiteLienMenu (fkSite={})", fkSite);
		Response r = ws().getListeSiteLienMenuBySite(fkSite);
		// Without the anonymous subclass the element type would be erased and the list could not
		// be typed as SiteLienMenuDTO.
		return json.extractJSONResult(r, new TypeReference<List<SiteLienMenuDTO>>() {
		});
	}

	public SiteLienMenuDTO saveSiteLienMenu(SiteLienMenuDTO dto) throws PrileriaException {
		logger.debug("Enregistrement SiteLienMenu (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteLienMenu(dto);
		return json.extractJSONResult(r, new TypeReference<SiteLienMenuDTO>() {
		});
	}

	/**
	 * The result comes from extractJSONResultBoolean with Boolean.class, unlike the list and save
	 * results, which use a TypeReference.
	 */
	public Boolean deleteSiteLienMenuById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteLienMenu id={}", id);
		Response r = ws().deleteSiteLienMenuById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
