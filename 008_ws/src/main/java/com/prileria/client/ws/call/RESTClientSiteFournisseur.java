/*
 * Wraps the SiteFournisseur endpoint with list, lookup by id, save and delete calls. Each method
 * logs at debug level, gets an endpoint through ws(), invokes the operation with the same name,
 * and lets JsonResponseUtil decode the Response. The anonymous TypeReference subclasses carry the
 * target type, including the List element type. No state is held apart from the injected factory
 * and decoder, and PrileriaException is left to the caller.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteFournisseur;
import com.prileria.server.dto.site.SiteFournisseurDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client du webservice des fournisseurs de sites : chaque methode trace, appelle le service et
 * decode la reponse JSON.
 */
@Service
public class RESTClientSiteFournisseur {
    private static final Logger logger = LogManager.getLogger(RESTClientSiteFournisseur.class);
    /**
     * Queried through ws() at the start of every call instead of holding one endpoint for the
     * bean's lifetime.
     */
    private final ObjectFactory<WSSiteFournisseur> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientSiteFournisseur(ObjectFactory<WSSiteFournisseur> wsFactory,
                                     JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Retourne une instance du client WS obtenue depuis la fabrique.
     */
    private WSSiteFournisseur ws() {
        return wsFactory.getObject();
    }

    public List<SiteFournisseurDTO> getListeSiteFournisseur() throws PrileriaException {
        logger.debug("Récupération de la liste des SiteFournisseur");
        Response r = ws().getListeSiteFournisseur();
        // The empty anonymous class body is required so that TypeReference captures
        // List<SiteFournisseurDTO> at runtime.
        return json.extractJSONResult(r, new TypeReference<List<SiteFournisseurDTO>>() {});
    }

    public SiteFournisseurDTO getSiteFournisseurById(Integer id) throws PrileriaException {
        // The id is logged and forwarded without validation; the endpoint and decoder decide what
        // a null or unknown id yields.
        logger.debug("Récupération d'un SiteFournisseur à partir de son identifiant (id={})", id);
        Response r = ws().getSiteFournisseurById(id);
        return json.extractJSONResult(r, new TypeReference<SiteFournisseurDTO>() {});
    }

    public SiteFournisseurDTO saveSiteFournisseur(SiteFournisseurDTO dto) throws PrileriaException {
        // Only the logging is protected from a null dto; the call below still passes it to the
        // endpoint.
        logger.debug("Enregistrement d'un SiteFournisseur (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveSiteFournisseur(dto);
        return json.extractJSONResult(r, new TypeReference<SiteFournisseurDTO>() {});
    }

    public Boolean deleteSiteFournisseurById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un SiteFournisseur à partir de son identifiant (id={})", id);
        Response r = ws().deleteSiteFournisseurById(id);
        // Deletion is decoded by extractJSONResultBoolean with Boolean.class instead of a
        // TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
