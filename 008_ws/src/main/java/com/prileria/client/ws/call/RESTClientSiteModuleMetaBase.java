/*
 * Provides list, lookup, save and delete calls for module metadata bases over
 * WSSiteModuleMetaBase. Each call logs at debug level, gets the endpoint from the factory and
 * decodes the Response with JsonResponseUtil. No state besides the injected collaborators is
 * shared between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteModuleMetaBase;
import com.prileria.server.dto.site.SiteModuleMetaBaseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/** Accès REST aux bases de métadonnées. */
@Service
public class RESTClientSiteModuleMetaBase {

	private static final Logger logger = LogManager.getLogger(RESTClientSiteModuleMetaBase.class);

	private final ObjectFactory<WSSiteModuleMetaBase> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteModuleMetaBase(ObjectFactory<WSSiteModuleMetaBase> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	/**
	 * Resolves the endpoint anew from the factory each time, so no endpoint reference is kept.
	 */
	private WSSiteModuleMetaBase ws() {
		return wsFactory.getObject();
	}

	public List<SiteModuleMetaBaseDTO> getListeSiteModuleMetaBase() throws PrileriaException {
		logger.debug("Récupération de la liste des SiteModuleMetaBase");
		Response r = ws().getListeSiteModuleMetaBase();
		// The anonymous subclass keeps the generic element type for JSON reading, which a plain
		// class literal could not express.
		return json.extractJSONResult(r, new TypeReference<List<SiteModuleMetaBaseDTO>>() {});
	}

	public SiteModuleMetaBaseDTO getSiteModuleMetaBaseById(Integer id) throws PrileriaException {
		logger.debug("Récupération d'un SiteModuleMetaBase à partir de son identifiant (id={})", id);
		Response r = ws().getSiteModuleMetaBaseById(id);
		return json.extractJSONResult(r, new TypeReference<SiteModuleMetaBaseDTO>() {});
	}

	public SiteModuleMetaBaseDTO saveSiteModuleMetaBase(SiteModuleMetaBaseDTO dto) throws PrileriaException {
		// The ternary keeps logging from failing on a null dto, which is still sent to the
		// endpoint unchanged.
		logger.debug("Enregistrement d'un SiteModuleMetaBase (id={})", dto != null ? dto.getId() : null);
		Response r = ws().saveSiteModuleMetaBase(dto);
		return json.extractJSONResult(r, new TypeReference<SiteModuleMetaBaseDTO>() {});
	}

	public Boolean deleteSiteModuleMetaBaseById(Integer id) throws PrileriaException {
		logger.debug("Suppression d'un SiteModuleMetaBase à partir de son identifiant (id={})", id);
		Response r = ws().deleteSiteModuleMetaBaseById(id);
		// Decoded with the Boolean helper, unlike the DTO reads above.
		return json.extractJSONResultBoolean(r, Boolean.class);
	}
}
