/*
 * Gives Spring callers typed access to the remote commercial-client operations: list all, fetch
 * one, save, delete, and list the clients tied to a mandataire id. Every method follows the same
 * path: a debug log, an endpoint lookup through ws(), the remote call, and then conversion of the
 * JAX-RS Response by the shared JSON helper. The class holds only its injected factory and helper,
 * so the calls are independent of each other.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComClient;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientComClient {

    private static final Logger logger =
            LogManager.getLogger(RESTClientComClient.class);

    /**
     * Resolved through ws() on each call, so the container is asked for the endpoint at call time.
     */
    private final ObjectFactory<WSComClient> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComClient(ObjectFactory<WSComClient> wsFactory,
                               JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComClient ws() {
        return wsFactory.getObject();
    }

    public List<ComClientDTO> getListeComClient()
            throws PrileriaException {
        logger.debug("Récupération de la liste des clients commerciaux");
        Response r = ws().getListeComClient();
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComClientDTO>>() {});
    }

    public ComClientDTO getComClientById(Integer id)
            throws PrileriaException {
        // The {} placeholder puts off formatting until debug output is enabled; a null id is
        // logged as "null" and passed on to the remote call unchanged.
        logger.debug("Récupération d'un client commercial id={}", id);
        Response r = ws().getComClientById(id);
        return json.extractJSONResult(r, new TypeReference<ComClientDTO>() {});
    }

    public ComClientDTO saveComClient(ComClientDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'un client commercial");
        Response r = ws().saveComClient(dto);
        // The returned DTO is parsed from the service's reply, so it can differ from the object
        // passed in.
        return json.extractJSONResult(r, new TypeReference<ComClientDTO>() {});
    }

    public Boolean deleteComClientById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'un client commercial id={}", id);
        Response r = ws().deleteComClientById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public List<ComClientDTO> getListeClientByFkMandataire(Integer idMandataire)
            throws PrileriaException {
        logger.debug("Récupération des clients pour le mandataire id={}", idMandataire);
        Response r = ws().getListeClientByFkMandataire(idMandataire);
        // Unlike the by-id lookup, this binds to a list type, so a mandataire id can yield zero or
        // more clients.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComClientDTO>>() {});
    }
}
