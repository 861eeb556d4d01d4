/*
 * Forwards an image upload request to the SiteImageUpload endpoint and decodes the reply into a
 * SiteImageDTO. The endpoint comes from the injected factory on each call, and JsonResponseUtil
 * does the decoding. No other state is kept, and the declared PrileriaException is not caught.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteImageUpload;
import com.prileria.server.dto.site.SiteImageDTO;
import com.prileria.server.dto.site.SiteImageUploadRequestDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteImageUpload.
 */
@Service
public class RESTClientSiteImageUpload {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteImageUpload.class);

	private final ObjectFactory<WSSiteImageUpload> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteImageUpload(ObjectFactory<WSSiteImageUpload> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteImageUpload ws() {
		return wsFactory.getObject();
	}

	/**
	 * Takes the full request DTO and returns the SiteImageDTO decoded from the endpoint reply, a
	 * different type from the one sent.
	 */
	public SiteImageDTO uploaderEtTraiter(SiteImageUploadRequestDTO requete) throws PrileriaException {
		// The log reads getFkSite only when the request is non-null; a null request is still
		// forwarded to the endpoint.
		logger.debug("Upload et traitement d'une image (fkSite={})", (requete != null ? requete.getFkSite() : null));
		Response r = ws().uploaderEtTraiter(requete);
		return json.extractJSONResult(r, new TypeReference<SiteImageDTO>() {
		});
	}

}
