/*
 * Client-side access to the PlanningHotel web service. It lists, reads, saves and deletes entries,
 * queries them over a date interval, and saves a multi-night split. Each public method logs, calls
 * the matching operation on the proxy from ws(), and returns what JsonResponseUtil extracts from
 * the Response. Apart from the injected factory and converter there is no shared state, so calls
 * are independent.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningHotel;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.planning.PlanningHotelSplittedDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanningHotel {

    private static final Logger logger = LogManager.getLogger(RESTClientPlanningHotel.class);

    /**
     * Stored as a factory so the proxy is obtained lazily through ws() rather than captured once
     * in the constructor.
     */
    private final ObjectFactory<WSPlanningHotel> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningHotel(ObjectFactory<WSPlanningHotel> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /** Récupère l’interface du service web auprès de la fabrique */
    private WSPlanningHotel ws() {
        return wsFactory.getObject();
    }

    /** Liste tous les PlanningHotel */
    public List<PlanningHotelDTO> getListePlanningHotel() throws PrileriaException {
        logger.debug("Récupération de la liste des PlanningHotel");
        Response r = ws().getListePlanningHotel();
        // An anonymous TypeReference subclass carries the List element type at runtime, so the
        // array elements become PlanningHotelDTO instances.
        return json.extractJSONResult(r, new TypeReference<List<PlanningHotelDTO>>() {});
    }

    /** Informations d’un hôtel (planning) via id */
    public PlanningHotelDTO getPlanningHotelById(Integer id) throws PrileriaException {
        logger.debug("Récupération du PlanningHotel id={}", id);
        Response r = ws().getPlanningHotelById(id);
        return json.extractJSONResult(r, new TypeReference<PlanningHotelDTO>() {});
    }

    /** Enregistre un hôtel sur un planning */
    public PlanningHotelDTO savePlanningHotel(PlanningHotelDTO dto) throws PrileriaException {
        // When dto is null the log shows id=null and the null is still passed to
        // savePlanningHotel.
        logger.debug("Enregistrement d’un PlanningHotel (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanningHotel(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningHotelDTO>() {});
    }

    /** Supprime un hôtel sur un planning */
    public Boolean deletePlanningHotelById(Integer id) throws PrileriaException {
        logger.debug("Suppression du PlanningHotel id={}", id);
        Response r = ws().deletePlanningHotelById(id);
        // The Boolean helper takes a plain Class token, because no generic type has to survive
        // erasure.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Liste les hôtels des plannings d’un intervalle */
    public List<PlanningHotelDTO> getListePlanningHotelsInIntervalle(IntervalleLocalDateTimeDTO intervalle)
            throws PrileriaException {
        logger.debug("Récupération des PlanningHotel sur un intervalle");
        // The endpoint method name uses the plural Hotels while the others use Hotel, so renames
        // must follow the interface exactly.
        Response r = ws().getListePlanningHotelsInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<List<PlanningHotelDTO>>() {});
    }

    /** Enregistre une liste d’hôtels sur un planning splitté (explosion multi-nuits) */
    public List<PlanningHotelDTO> savePlanningHotelExploded(PlanningHotelSplittedDTO listeHotelSplitted)
            throws PrileriaException {
        logger.debug("Explosion d’un PlanningHotel multi-nuits");
        // A PlanningHotelSplittedDTO goes out in one request and the reply is deserialized as a
        // list, giving the caller one PlanningHotelDTO per returned element.
        Response r = ws().savePlanningHotelExploded(listeHotelSplitted);
        return json.extractJSONResult(r, new TypeReference<List<PlanningHotelDTO>>() {});
    }
}
