/*
 * Exposes one endpoint operation that takes an image id and returns a Boolean decoded by
 * JsonResponseUtil. As in the other clients, the endpoint is fetched from the factory per call,
 * and PrileriaException is passed through.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteImageSync;
import com.prileria.server.exceptions.PrileriaException;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client REST de l'endpoint SiteImageSync.
 */
@Service
public class RESTClientSiteImageSync {
	private static final Logger logger = LogManager.getLogger(RESTClientSiteImageSync.class);

	private final ObjectFactory<WSSiteImageSync> wsFactory;
	private final JsonResponseUtil json;

	public RESTClientSiteImageSync(ObjectFactory<WSSiteImageSync> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Récupérer l'instance de l'endpoint
	private WSSiteImageSync ws() {
		return wsFactory.getObject();
	}

	/**
	 * Sends only the id; the Boolean comes from extractJSONResultBoolean applied to the endpoint's
	 * Response.
	 */
	public Boolean synchroniserSiteImage(Integer id) throws PrileriaException {
		logger.debug("Synchronisation SiteImage vers site_image_registre id={}", id);
		Response r = ws().synchroniserSiteImage(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

}
