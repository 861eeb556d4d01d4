/*
 * Wraps the SiteBlocsWidget endpoint. Each method logs at debug level, calls the matching
 * operation on an endpoint obtained through ws(), and decodes the Response with JsonResponseUtil.
 * Lists and saved DTOs use a TypeReference, and deletion uses the Boolean extractor. No state is
 * kept between calls, and the declared PrileriaException propagates to callers.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteBlocsWidget;
import com.prileria.server.dto.site.SiteBlocsWidgetDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteBlocsWidget.
 */
@Service
public class RESTClientSiteBlocsWidget {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteBlocsWidget.class);

	private final ObjectFactory<WSSiteBlocsWidget> wsFactory;
	/**
	 * Shared decoder that turns every endpoint Response in this class into the requested Java
	 * type.
	 */
	private final JsonResponseUtil json;

	public RESTClientSiteBlocsWidget(ObjectFactory<WSSiteBlocsWidget> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteBlocsWidget ws() {
		return wsFactory.getObject();
	}

	public List<SiteBlocsWidgetDTO> getListeSiteBlocsWidgetBySite(Integer fkSite) throws PrileriaException {
		// The {} placeholder is filled by Log4j only when debug logging is enabled, so the
		// argument is not formatted otherwise.
		logger.debug("Récupération de la liste des SiteBlocsWidget (fkSite={})", fkSite);
		Response r = ws().getListeSiteBlocsWidgetBySite(fkSite);
		return json.extractJSONResult(r, new TypeReference<List<SiteBlocsWidgetDTO>>() {
		});
	}

	public SiteBlocsWidgetDTO saveSiteBlocsWidget(SiteBlocsWidgetDTO dto) throws PrileriaException {
		logger.debug("Enregistrement SiteBlocsWidget (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveSiteBlocsWidget(dto);
		// The save returns the DTO decoded from the endpoint's reply, not the instance that was
		// passed in.
		return json.extractJSONResult(r, new TypeReference<SiteBlocsWidgetDTO>() {
		});
	}

	public Boolean deleteSiteBlocsWidgetById(Integer id) throws PrileriaException {
		logger.debug("Suppression SiteBlocsWidget id={}", id);
		Response r = ws().deleteSiteBlocsWidgetById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
