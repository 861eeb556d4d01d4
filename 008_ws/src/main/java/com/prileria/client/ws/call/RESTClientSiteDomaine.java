/*
 * Wraps the SiteDomaine endpoint with an unfiltered list, lookup by id, save, delete and a list
 * filtered by fournisseur key. Each method logs a debug line, obtains an endpoint from the factory
 * through ws(), calls the operation with the same name and decodes the Response through
 * JsonResponseUtil. Single objects and lists go through extractJSONResult with a TypeReference,
 * and deletion goes through extractJSONResultBoolean. The class keeps only its two injected
 * collaborators, so calls are independent, and it never catches PrileriaException.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.site.WSSiteDomaine;
import com.prileria.server.dto.site.SiteDomaineDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client du webservice des domaines des sites : chaque methode trace, appelle le service et
 * decode la reponse JSON.
 */
@Service
public class RESTClientSiteDomaine {
    private static final Logger logger = LogManager.getLogger(RESTClientSiteDomaine.class);
    /**
     * Asked for an endpoint at every call through ws(); no endpoint reference is stored in a
     * field.
     */
    private final ObjectFactory<WSSiteDomaine> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientSiteDomaine(ObjectFactory<WSSiteDomaine> wsFactory,
                                 JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Retourne une instance du client WS obtenue depuis la fabrique.
     */
    private WSSiteDomaine ws() {
        return wsFactory.getObject();
    }

    /**
     * Takes no filter and returns whatever list the endpoint's getListeSiteDomaine reply decodes
     * to.
     */
    public List<SiteDomaineDTO> getListeSiteDomaine() throws PrileriaException {
        logger.debug("Récupération de la liste des SiteDomaine");
        Response r = ws().getListeSiteDomaine();
        return json.extractJSONResult(r, new TypeReference<List<SiteDomaineDTO>>() {});
    }

    /**
     * The id is passed straight to the endpoint; null handling is left to the endpoint and the
     * decoder.
     */
    public SiteDomaineDTO getSiteDomaineById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un SiteDomaine à partir de son identifiant (id={})", id);
        Response r = ws().getSiteDomaineById(id);
        return json.extractJSONResult(r, new TypeReference<SiteDomaineDTO>() {});
    }

    public SiteDomaineDTO saveSiteDomaine(SiteDomaineDTO dto) throws PrileriaException {
        // The null guard is for the log argument only; the dto itself is forwarded as received.
        logger.debug("Enregistrement d'un SiteDomaine (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveSiteDomaine(dto);
        return json.extractJSONResult(r, new TypeReference<SiteDomaineDTO>() {});
    }

    public Boolean deleteSiteDomaineById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un SiteDomaine à partir de son identifiant (id={})", id);
        Response r = ws().deleteSiteDomaineById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /**
     * Same List<SiteDomaineDTO> decoding as getListeSiteDomaine, but the endpoint filters by the
     * given fournisseur key.
     */
    public List<SiteDomaineDTO> getListeSiteDomaineByFournisseur(Integer fkFournisseur) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteDomaine d'un fournisseur (fkFournisseur={})", fkFournisseur);
        Response r = ws().getListeSiteDomaineByFournisseur(fkFournisseur);
        return json.extractJSONResult(r, new TypeReference<List<SiteDomaineDTO>>() {});
    }
}
