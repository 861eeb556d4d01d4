/*
 * Triggers the importCrm operation of the WSLabsImport endpoint and returns its outcome, which the
 * JSON helper reads from the response as a Boolean.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.labs.WSLabsImport;
import com.prileria.server.exceptions.PrileriaException;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientLabsImport {
    private static final Logger logger = LogManager.getLogger(RESTClientLabsImport.class);

    /**
     * Resolved through ws() on each call rather than held.
     */
    private final ObjectFactory<WSLabsImport> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientLabsImport(ObjectFactory<WSLabsImport> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSLabsImport ws() {
        return wsFactory.getObject();
    }

    public Boolean importCrm() throws PrileriaException {
        logger.debug("Déclenchement de l'import CRM");
        Response r = ws().importCrm();
        // The Boolean helper decodes the endpoint's Response, so the method returns whatever the
        // helper extracts.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
