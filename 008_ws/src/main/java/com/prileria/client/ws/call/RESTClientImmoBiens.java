/*
 * Reads the reference lists of property types and property states and the list of properties, and
 * saves a property, all through the WSImmoBiens endpoint. Unlike the other clients here, it offers
 * no lookup by id and no deletion. Each call logs, fetches the endpoint from the factory, and
 * converts the returned Response with the JSON helper. The helper is given a TypeReference naming
 * the exact result type.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.immo.WSImmoBiens;
import com.prileria.server.dto.immo.ImmoBienDTO;
import com.prileria.server.dto.immo.ImmoEtatDTO;
import com.prileria.server.dto.immo.ImmoTypeDTO;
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
public class RESTClientImmoBiens {
    private static final Logger logger = LogManager.getLogger(RESTClientImmoBiens.class);

    /**
     * Looked up per call through ws(), so the endpoint instance is never held across calls.
     */
    private final ObjectFactory<WSImmoBiens> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientImmoBiens(ObjectFactory<WSImmoBiens> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSImmoBiens ws() {
        return wsFactory.getObject();
    }

    public List<ImmoTypeDTO> getListeTypesBiens() throws PrileriaException {
        logger.debug("Récupération de la liste des types de biens");
        Response r = ws().getListeTypesBiens();
        // Same conversion as the other lists; only the element type given in the TypeReference
        // differs between the three list methods.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ImmoTypeDTO>>() {});
    }

    public List<ImmoEtatDTO> getListeEtatsBiens() throws PrileriaException {
        logger.debug("Récupération de la liste des états de biens");
        Response r = ws().getListeEtatsBiens();
        return json.extractJSONResult(r, new TypeReference<ArrayList<ImmoEtatDTO>>() {});
    }

    public List<ImmoBienDTO> getListeBiens() throws PrileriaException {
        logger.debug("Récupération de la liste des biens");
        Response r = ws().getListeBiens();
        return json.extractJSONResult(r, new TypeReference<ArrayList<ImmoBienDTO>>() {});
    }

    public ImmoBienDTO saveBien(ImmoBienDTO bien) throws PrileriaException {
        // A null bien gives a null id in the log and is still sent to the endpoint.
        logger.debug("Enregistrement d'un bien (id={})", bien != null ? bien.getId() : null);
        Response r = ws().saveBien(bien);
        // The returned DTO is decoded from the endpoint's response, not the bien passed in, so
        // callers should use the result.
        return json.extractJSONResult(r, new TypeReference<ImmoBienDTO>() {});
    }
}
