/*
 * Forwards group operations (list, fetch by id, save, delete) to WSBaseGroupe and decodes each
 * Response body with JsonResponseUtil. The methods share only the two injected final fields and
 * keep nothing between calls. Each one makes a single remote request, and none of them catches
 * PrileriaException, so failures surface to the caller.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseGroupe;
import com.prileria.server.dto.base.BaseGroupeDTO;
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
public class RESTClientBaseGroupe {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseGroupe.class);

    private final ObjectFactory<WSBaseGroupe> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseGroupe(ObjectFactory<WSBaseGroupe> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Resolved on every call rather than held, so each request uses whatever object the factory
     * hands back at that moment.
     */
    private WSBaseGroupe ws() { return wsFactory.getObject(); }

    public List<BaseGroupeDTO> getListeBaseGroupe() throws PrileriaException {
        logger.debug("Récupération de la liste des groupes");
        Response r = ws().getListeBaseGroupe();
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseGroupeDTO>>() {});
    }

    public BaseGroupeDTO getBaseGroupeById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un groupe id={}", id);
        Response r = ws().getBaseGroupeById(id);
        // A TypeReference is used even for a single object, matching the list form; only delete
        // switches to the Class-based extractor.
        return json.extractJSONResult(r, new TypeReference<BaseGroupeDTO>() {});
    }

    public BaseGroupeDTO saveBaseGroupe(BaseGroupeDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un groupe");
        Response r = ws().saveBaseGroupe(dto);
        // The caller receives a DTO decoded from the response body, not the dto object that was
        // sent.
        return json.extractJSONResult(r, new TypeReference<BaseGroupeDTO>() {});
    }

    public Boolean deleteBaseGroupeById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un groupe id={}", id);
        // The id is passed through unchecked, so a null id reaches the endpoint as is.
        Response r = ws().deleteBaseGroupeById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
