/*
 * Connects Spring code to the remote operations on débarras intervention dates: list, fetch by id,
 * save, and delete by id. Each method writes a debug message, asks the injected factory for the
 * endpoint, makes the one matching remote call and gives the JAX-RS Response to the shared JSON
 * helper. The helper returns a DTO, a list of DTOs or a Boolean. Nothing is cached between calls,
 * so each result reflects the remote side at the time of the call.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDatesIntervention;
import com.prileria.server.dto.commercial.ComDebarrasDatesInterventionDTO;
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
public class RESTClientComDebarrasDatesIntervention {

    private static final Logger logger =
            LogManager.getLogger(RESTClientComDebarrasDatesIntervention.class);

    /**
     * Resolved at call time through ws(), so this class never holds an endpoint reference itself.
     */
    private final ObjectFactory<WSComDebarrasDatesIntervention> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasDatesIntervention(ObjectFactory<WSComDebarrasDatesIntervention> wsFactory,
                                                  JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasDatesIntervention ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasDatesInterventionDTO> getListeComDebarrasDatesIntervention()
            throws PrileriaException {
        logger.debug("Récupération de la liste des dates d’intervention (débarras)");
        Response r = ws().getListeComDebarrasDatesIntervention();
        // The anonymous TypeReference carries ArrayList<ComDebarrasDatesInterventionDTO> past
        // erasure, so each element in the JSON array is bound to the DTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDatesInterventionDTO>>() {});
    }

    public ComDebarrasDatesInterventionDTO getComDebarrasDatesInterventionById(Integer id)
            throws PrileriaException {
        logger.debug("Récupération d'une date d’intervention id={}", id);
        Response r = ws().getComDebarrasDatesInterventionById(id);
        // A single DTO is expected for one id, so the plain TypeReference of the DTO is enough
        // here.
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDatesInterventionDTO>() {});
    }

    public ComDebarrasDatesInterventionDTO saveComDebarrasDatesIntervention(ComDebarrasDatesInterventionDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'une date d’intervention");
        Response r = ws().saveComDebarrasDatesIntervention(dto);
        // The saved date comes back decoded from the reply, not copied from the argument.
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDatesInterventionDTO>() {});
    }

    public Boolean deleteComDebarrasDatesInterventionById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'une date d’intervention id={}", id);
        Response r = ws().deleteComDebarrasDatesInterventionById(id);
        // Only this method decodes its result as a Boolean, through the helper's dedicated method.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
