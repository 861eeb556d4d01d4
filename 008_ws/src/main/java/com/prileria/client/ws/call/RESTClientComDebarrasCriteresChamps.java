/*
 * Exposes the remote list, fetch, save and delete operations for the fields of débarras criteria
 * as typed methods. Every call follows one path: a debug log line, a fresh endpoint from the
 * injected factory, the remote operation, and then decoding of the JAX-RS Response by the shared
 * JSON helper. The only collaborators are the factory and the helper, both set once in the
 * constructor, so the methods can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasCriteresChamps;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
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
public class RESTClientComDebarrasCriteresChamps {

    private static final Logger logger =
            LogManager.getLogger(RESTClientComDebarrasCriteresChamps.class);

    /**
     * Kept as an ObjectFactory so the endpoint is obtained lazily, each time ws() runs.
     */
    private final ObjectFactory<WSComDebarrasCriteresChamps> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasCriteresChamps(ObjectFactory<WSComDebarrasCriteresChamps> wsFactory,
                                               JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasCriteresChamps ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasCriteresChampsDTO> getListeComDebarrasCriteresChamps()
            throws PrileriaException {
        logger.debug("Récupération de la liste des champs de critères de débarras");
        Response r = ws().getListeComDebarrasCriteresChamps();
        // A TypeReference is needed because ArrayList<ComDebarrasCriteresChampsDTO>.class cannot
        // be written in Java; the anonymous subclass keeps the element type for the helper.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasCriteresChampsDTO>>() {});
    }

    public ComDebarrasCriteresChampsDTO getComDebarrasCriteresChampsById(Integer id)
            throws PrileriaException {
        logger.debug("Récupération d'un champ de critère de débarras id={}", id);
        Response r = ws().getComDebarrasCriteresChampsById(id);
        // Single-object binding, since the lookup by id asks for one record.
        return json.extractJSONResult(r, new TypeReference<ComDebarrasCriteresChampsDTO>() {});
    }

    public ComDebarrasCriteresChampsDTO saveComDebarrasCriteresChamps(ComDebarrasCriteresChampsDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'un champ de critère de débarras");
        Response r = ws().saveComDebarrasCriteresChamps(dto);
        // The caller gets back the DTO decoded from the reply, which may differ from the one sent.
        return json.extractJSONResult(r, new TypeReference<ComDebarrasCriteresChampsDTO>() {});
    }

    public Boolean deleteComDebarrasCriteresChampsById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'un champ de critère de débarras id={}", id);
        Response r = ws().deleteComDebarrasCriteresChampsById(id);
        // The outcome of the deletion is read as a Boolean from the reply body.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
