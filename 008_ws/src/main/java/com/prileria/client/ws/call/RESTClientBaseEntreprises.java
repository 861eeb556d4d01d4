/*
 * Client-side access to enterprise records through the WSBaseEntreprises endpoint: list, fetch by
 * id, save and delete. Each public method follows the same path. It logs at debug level, gets an
 * endpoint from ws(), makes one remote call that returns a JAX-RS Response, and hands that
 * Response to JsonResponseUtil to build the return value. Both fields are set once by constructor
 * injection and never reassigned, and no state is kept between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseEntreprises;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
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
public class RESTClientBaseEntreprises {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseEntreprises.class);

    private final ObjectFactory<WSBaseEntreprises> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseEntreprises(ObjectFactory<WSBaseEntreprises> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * No endpoint object is stored in a field, so every public method goes through here and asks
     * the factory once per request.
     */
    private WSBaseEntreprises ws() { return wsFactory.getObject(); }

    public List<BaseEntreprisesDTO> getListeBaseEntreprises() throws PrileriaException {
        logger.debug("Récupération de la liste des entreprises");
        Response r = ws().getListeBaseEntreprises();
        // The anonymous TypeReference subclass keeps the full ArrayList<BaseEntreprisesDTO> type
        // at runtime despite erasure, so the JSON array is read into DTOs rather than generic
        // maps.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseEntreprisesDTO>>() {});
    }

    public BaseEntreprisesDTO getBaseEntreprisesById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'une entreprise id={}", id);
        Response r = ws().getBaseEntreprisesById(id);
        return json.extractJSONResult(r, new TypeReference<BaseEntreprisesDTO>() {});
    }

    public BaseEntreprisesDTO saveBaseEntreprises(BaseEntreprisesDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une entreprise");
        Response r = ws().saveBaseEntreprises(dto);
        return json.extractJSONResult(r, new TypeReference<BaseEntreprisesDTO>() {});
    }

    public Boolean deleteBaseEntreprisesById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une entreprise id={}", id);
        Response r = ws().deleteBaseEntreprisesById(id);
        // Only delete uses the Class-based Boolean extractor instead of a TypeReference. A
        // PrileriaException from this step is not caught here and reaches the caller.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
