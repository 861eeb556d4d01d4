/*
 * Forwards list, fetch-by-id, save and delete-by-id requests for mandataires to the
 * WSComMandataire endpoint and decodes each JSON answer into DTOs or a Boolean. The call path is
 * the same for all four methods: a debug log, an endpoint obtained from the factory, a JAX-RS
 * Response, then conversion by the shared helper. The class keeps no per-call state.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComMandataire;
import com.prileria.server.dto.commercial.ComMandataireDTO;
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
public class RESTClientComMandataire {
    private static final Logger logger = LogManager.getLogger(RESTClientComMandataire.class);

    /**
     * Resolved through ws() on every call instead of once at construction, leaving the endpoint's
     * lifecycle to Spring.
     */
    private final ObjectFactory<WSComMandataire> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComMandataire(ObjectFactory<WSComMandataire> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComMandataire ws() {
        return wsFactory.getObject();
    }

    public List<ComMandataireDTO> getListeComMandataire() throws PrileriaException {
        logger.debug("Récupération de la liste des mandataires");
        Response r = ws().getListeComMandataire();
        // The TypeReference names ArrayList of ComMandataireDTO, so the helper receives the full
        // generic type and not just a raw list.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComMandataireDTO>>() {});
    }

    public ComMandataireDTO getComMandataireById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un mandataire id={}", id);
        Response r = ws().getComMandataireById(id);
        return json.extractJSONResult(r, new TypeReference<ComMandataireDTO>() {});
    }

    public ComMandataireDTO saveComMandataire(ComMandataireDTO dto) throws PrileriaException {
        // The ternary keeps a null dto from failing while the log line is built; the save call
        // below still receives that null.
        logger.debug("Enregistrement d'un mandataire (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveComMandataire(dto);
        return json.extractJSONResult(r, new TypeReference<ComMandataireDTO>() {});
    }

    public Boolean deleteComMandataireById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un mandataire id={}", id);
        Response r = ws().deleteComMandataireById(id);
        // Unlike the other three methods, this passes Boolean.class to the Boolean helper instead
        // of a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
