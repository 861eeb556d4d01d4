/*
 * Gives the client typed access to the remote site-server service. Each public method logs the
 * call, gets a service instance from the factory, calls the matching remote operation and hands
 * the raw HTTP response to the JSON helper, which turns it into DTOs or a boolean. The calls share
 * no state beyond the injected collaborators.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteServeur;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientSiteServeur {
    private static final Logger logger = LogManager.getLogger(RESTClientSiteServeur.class);
    /**
     * Resolved through ws() on each call, so every call uses whatever instance the factory's scope
     * supplies.
     */
    private final ObjectFactory<WSSiteServeur> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientSiteServeur(ObjectFactory<WSSiteServeur> wsFactory,
                                 JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Retourne une instance du client WS obtenue depuis la fabrique.
     */
    private WSSiteServeur ws() {
        return wsFactory.getObject();
    }

    public List<SiteServeurDTO> getListeSiteServeur() throws PrileriaException {
        logger.debug("Récupération de la liste des SiteServeur");
        Response r = ws().getListeSiteServeur();
        // The anonymous TypeReference subclass keeps the generic List<SiteServeurDTO> type at
        // runtime, so Jackson builds DTO elements instead of plain maps.
        return json.extractJSONResult(r, new TypeReference<List<SiteServeurDTO>>() {});
    }

    public SiteServeurDTO getSiteServeurById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un SiteServeur à partir de son identifiant (id={})", id);
        Response r = ws().getSiteServeurById(id);
        return json.extractJSONResult(r, new TypeReference<SiteServeurDTO>() {});
    }

    public SiteServeurDTO saveSiteServeur(SiteServeurDTO dto) throws PrileriaException {
        // The dto may be null. The ternary only keeps the log line from throwing, and the null is
        // still passed to the service.
        logger.debug("Enregistrement d'un SiteServeur (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveSiteServeur(dto);
        return json.extractJSONResult(r, new TypeReference<SiteServeurDTO>() {});
    }

    public Boolean deleteSiteServeurById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un SiteServeur à partir de son identifiant (id={})", id);
        Response r = ws().deleteSiteServeurById(id);
        // Deletion uses the boolean-specific extractor with a plain Class instead of a
        // TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
