/*
 * Forwards CRUD, date-range and multi-day split requests for PlanningDebarras entries to the
 * remote WSPlanningDebarras endpoint. Every public method follows the same steps: a debug log, a
 * call on the proxy obtained from ws(), then conversion of the returned Response by the shared
 * JsonResponseUtil into the expected DTO, list or Boolean. Nothing is cached or shared between
 * calls apart from the injected factory and converter.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningDebarras;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDebarrasSplittedDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanningDebarras {

    private static final Logger logger = LogManager.getLogger(RESTClientPlanningDebarras.class);

    private final ObjectFactory<WSPlanningDebarras> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningDebarras(ObjectFactory<WSPlanningDebarras> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /** Récupère l’interface du service web auprès de la fabrique */
    private WSPlanningDebarras ws() {
        // The factory is asked for the endpoint on every call rather than once, so each request
        // uses whatever instance the factory's bean scope supplies.
        return wsFactory.getObject();
    }

    /** Liste tous les PlanningDebarras */
    public List<PlanningDebarrasDTO> getListePlanningDebarras() throws PrileriaException {
        logger.debug("Récupération de la liste des PlanningDebarras");
        Response r = ws().getListePlanningDebarras();
        // List element types are captured through an anonymous TypeReference so that Jackson
        // builds PlanningDebarrasDTO objects instead of generic maps.
        return json.extractJSONResult(r, new TypeReference<List<PlanningDebarrasDTO>>() {});
    }

    /** Informations d’un débarras (planning) via id */
    public PlanningDebarrasDTO getPlanningDebarrasById(Integer id) throws PrileriaException {
        logger.debug("Récupération du PlanningDebarras id={}", id);
        Response r = ws().getPlanningDebarrasById(id);
        return json.extractJSONResult(r, new TypeReference<PlanningDebarrasDTO>() {});
    }

    /** Enregistre un débarras sur un planning */
    public PlanningDebarrasDTO savePlanningDebarras(PlanningDebarrasDTO dto) throws PrileriaException {
        // The ternary keeps a null dto from failing inside the log statement; the method itself
        // does no validation before sending.
        logger.debug("Enregistrement d’un PlanningDebarras (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanningDebarras(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningDebarrasDTO>() {});
    }

    /** Supprime un débarras sur un planning */
    public Boolean deletePlanningDebarrasById(Integer id) throws PrileriaException {
        logger.debug("Suppression du PlanningDebarras id={}", id);
        Response r = ws().deletePlanningDebarrasById(id);
        // Deletion goes through the separate Boolean helper with a plain class token, since there
        // is no generic type to preserve.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Liste des débarras des plannings d’un intervalle */
    public List<PlanningDebarrasDTO> getListePlanningDebarrasInIntervalle(IntervalleLocalDateTimeDTO intervalle)
            throws PrileriaException {
        logger.debug("Récupération des PlanningDebarras sur un intervalle");
        // The interval is forwarded as received; this method makes no null or ordering check on
        // its bounds.
        Response r = ws().getListePlanningDebarrasInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<List<PlanningDebarrasDTO>>() {});
    }

    /** Enregistre une liste de débarras sur un planning splitté (explosion multi-jours) */
    public List<PlanningDebarrasDTO> savePlanningDebarrasExploded(PlanningDebarrasSplittedDTO listeDebarrasSplitted)
            throws PrileriaException {
        logger.debug("Explosion d’un PlanningDebarras multi-jours");
        // One PlanningDebarrasSplittedDTO is sent and the response is read as a list of
        // PlanningDebarrasDTO, so the result has a different shape from the single-save method
        // above.
        Response r = ws().savePlanningDebarrasExploded(listeDebarrasSplitted);
        return json.extractJSONResult(r, new TypeReference<List<PlanningDebarrasDTO>>() {});
    }
}
