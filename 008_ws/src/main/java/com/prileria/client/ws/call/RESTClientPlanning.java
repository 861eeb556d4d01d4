/*
 * Client for the WSPlanning endpoint that lists, fetches by id, saves and deletes plannings. It
 * can also list the plannings within a date-time interval and export plannings for a date. Each
 * method logs, gets the endpoint from the factory, calls it and decodes the JAX-RS Response with
 * the JSON helper. List results use a TypeReference, deletion uses the Boolean reader and export
 * uses the String reader. Only the injected factory and helper are held, so calls are independent.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanning;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanning {
    private static final Logger logger = LogManager.getLogger(RESTClientPlanning.class);

    /**
     * Queried on every call through ws(); the service never stores an endpoint instance.
     */
    private final ObjectFactory<WSPlanning> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanning(ObjectFactory<WSPlanning> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSPlanning ws() {
        return wsFactory.getObject();
    }

    public List<PlanningDTO> getListePlanning() throws PrileriaException {
        logger.debug("Récupération de la liste des plannings");
        Response r = ws().getListePlanning();
        // The TypeReference keeps the element type PlanningDTO at runtime so the helper can build
        // typed list entries.
        return json.extractJSONResult(r, new TypeReference<ArrayList<PlanningDTO>>() {});
    }

    public PlanningDTO getPlanningById(Integer id) throws PrileriaException {
        logger.debug("Récupération du planning id={}", id);
        Response r = ws().getPlanningById(id);
        return json.extractJSONResult(r, new TypeReference<PlanningDTO>() {});
    }

    public PlanningDTO savePlanning(PlanningDTO dto) throws PrileriaException {
        // A null dto only gives a null id in the log; it is still sent to savePlanning.
        logger.debug("Enregistrement planning (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanning(dto);
        // The returned DTO is decoded from the response and is not the dto that was passed in.
        return json.extractJSONResult(r, new TypeReference<PlanningDTO>() {});
    }

    public Boolean deletePlanningById(Integer id) throws PrileriaException {
        logger.debug("Suppression planning id={}", id);
        Response r = ws().deletePlanningById(id);
        // Read through the Boolean helper with Boolean.class.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public List<PlanningDTO> getListePlanningsInIntervalle(IntervalleLocalDateTimeDTO intervalle)
            throws PrileriaException {
        // The interval appears in the log through its string form; the same object is then passed
        // to the endpoint as it is.
        logger.debug("Récupération des plannings sur l’intervalle {}", intervalle);
        Response r = ws().getListePlanningsInIntervalle(intervalle);
        // Decoded the same way as getListePlanning, into an ArrayList of PlanningDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<PlanningDTO>>() {});
    }

    public String exportPlanning(LocalDate date) throws PrileriaException {
        logger.debug("Exportation des plannings");
        // The date goes straight to exportPlannings and is not included in the log line above.
        Response r = ws().exportPlannings(date);
        // The export is read as a String through the string-specific helper rather than as a DTO.
        return json.extractJSONResultString(r, String.class);
    }
}
