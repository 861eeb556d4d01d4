/*
 * Forwards list, fetch-by-id, save and delete-by-id for OrthoDictionnaire entries to the
 * WSOrthoDictionnaire endpoint. Each method logs, gets the endpoint from the factory, and passes
 * the resulting JAX-RS Response to the shared JSON helper for decoding. List and single-entry
 * reads name their target type with a TypeReference; deletion uses the Boolean helper. No state is
 * shared between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSOrthoDictionnaire;
import com.prileria.server.dto.base.OrthoDictionnaireDTO;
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
public class RESTClientOrthoDictionnaire {
    private static final Logger logger = LogManager.getLogger(RESTClientOrthoDictionnaire.class);

    /**
     * A factory rather than a direct reference, so the endpoint is looked up each time ws() runs.
     */
    private final ObjectFactory<WSOrthoDictionnaire> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientOrthoDictionnaire(ObjectFactory<WSOrthoDictionnaire> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSOrthoDictionnaire ws() {
        return wsFactory.getObject();
    }

    public List<OrthoDictionnaireDTO> getListeOrthoDictionnaire() throws PrileriaException {
        logger.debug("Récupération de la liste OrthoDictionnaire");
        Response r = ws().getListeOrthoDictionnaire();
        // The anonymous subclass is needed so that the generic ArrayList<OrthoDictionnaireDTO>
        // type is available to the helper at runtime.
        return json.extractJSONResult(r, new TypeReference<ArrayList<OrthoDictionnaireDTO>>() {});
    }

    public OrthoDictionnaireDTO getOrthoDictionnaireById(Integer id) throws PrileriaException {
        logger.debug("Récupération OrthoDictionnaire id={}", id);
        Response r = ws().getOrthoDictionnaireById(id);
        return json.extractJSONResult(r, new TypeReference<OrthoDictionnaireDTO>() {});
    }

    public OrthoDictionnaireDTO saveOrthoDictionnaire(OrthoDictionnaireDTO dto) throws PrileriaException {
        // The null check only keeps the log call from failing; the dto passes to the endpoint
        // unchanged.
        logger.debug("Enregistrement OrthoDictionnaire (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveOrthoDictionnaire(dto);
        // Callers should take the returned DTO, since it is decoded from the endpoint's answer and
        // is not the argument.
        return json.extractJSONResult(r, new TypeReference<OrthoDictionnaireDTO>() {});
    }

    public Boolean deleteOrthoDictionnaireById(Integer id) throws PrileriaException {
        logger.debug("Suppression OrthoDictionnaire id={}", id);
        Response r = ws().deleteOrthoDictionnaireById(id);
        // Boolean extraction with a plain class instead of a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
