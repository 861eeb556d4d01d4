/*
 * Spring service with a single call: it forwards a database id and a date range to the
 * WSSiteTracking endpoint, then deserializes the Response into a SiteTrackingRestitutionDTO
 * through JsonResponseUtil.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteTracking;
import com.prileria.server.dto.site.SiteTrackingRestitutionDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client du webservice de tracking d'audience des sites.
 */
@Service
public class RESTClientSiteTracking {
    private static final Logger logger = LogManager.getLogger(RESTClientSiteTracking.class);
    private final ObjectFactory<WSSiteTracking> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientSiteTracking(ObjectFactory<WSSiteTracking> wsFactory,
                                  JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Retourne une instance du client WS obtenue depuis la fabrique.
     */
    private WSSiteTracking ws() {
        return wsFactory.getObject();
    }

    /**
     * Les dates sont transmises au format yyyy-MM-dd.
     */
    public SiteTrackingRestitutionDTO getRestitution(Integer fkDatabase, String debut, String fin) throws PrileriaException {
        logger.debug("Récupération de la restitution du tracking (fkDatabase={}, debut={}, fin={})", fkDatabase, debut, fin);
        // debut and fin are passed on exactly as given. No code here checks the yyyy-MM-dd format,
        // so a malformed or null date reaches the endpoint unchanged.
        Response r = ws().getRestitution(fkDatabase, debut, fin);
        // The anonymous TypeReference subclass gives the extractor the target type at runtime, the
        // same pattern the list-returning clients use.
        return json.extractJSONResult(r, new TypeReference<SiteTrackingRestitutionDTO>() {});
    }
}
