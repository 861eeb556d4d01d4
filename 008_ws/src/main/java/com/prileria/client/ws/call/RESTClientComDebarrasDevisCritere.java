/*
 * Wraps the WSComDebarrasDevisCritere endpoint. Each public method logs at debug, calls one
 * endpoint method on a proxy obtained from the injected ObjectFactory, and converts the JAX-RS
 * Response into a DTO, a list or a Boolean through JsonResponseUtil. Nothing is cached between
 * calls and both fields are final, so the methods can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDevisCritere;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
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
public class RESTClientComDebarrasDevisCritere {

    private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasDevisCritere.class);

    private final ObjectFactory<WSComDebarrasDevisCritere> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasDevisCritere(ObjectFactory<WSComDebarrasDevisCritere> wsFactory,
                                             JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Asks the factory on every call rather than keeping one proxy; whether that yields a new or a
     * shared instance depends on the endpoint bean's scope.
     */
    private WSComDebarrasDevisCritere ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasDevisCritereDTO> getListeComDebarrasDevisCritere() throws PrileriaException {
        logger.debug("Récupération de la liste des critères de devis de débarras");
        Response r = ws().getListeComDebarrasDevisCritere();
        // The anonymous TypeReference subclass preserves the element type of the ArrayList, so
        // JsonResponseUtil can build a typed list instead of generic maps.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisCritereDTO>>() { });
    }

    public ComDebarrasDevisCritereDTO getComDebarrasDevisCritereById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un critère de devis de débarras id={}", id);
        Response r = ws().getComDebarrasDevisCritereById(id);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisCritereDTO>() { });
    }

    public ComDebarrasDevisCritereDTO saveComDebarrasDevisCritere(ComDebarrasDevisCritereDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un critère de devis de débarras");
        Response r = ws().saveComDebarrasDevisCritere(dto);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisCritereDTO>() { });
    }

    public Boolean deleteComDebarrasDevisCritereById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un critère de devis de débarras id={}", id);
        Response r = ws().deleteComDebarrasDevisCritereById(id);
        // Boolean results go through the separate extractJSONResultBoolean path with a plain Class
        // rather than a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
