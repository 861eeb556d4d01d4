/*
 * Client wrapper for the PlanningDevis web service. It covers CRUD, date-range listing, multi-day
 * split saving and creating a ComClientDTO from a planned PlanningDevis. Each public method logs
 * at debug level, obtains the WSPlanningDevis proxy via ws(), invokes one remote operation, and
 * lets the injected JsonResponseUtil deserialize the Response into the target type. The methods
 * share no mutable state, so call order does not matter.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningDevis;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisSplittedDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanningDevis {

    private static final Logger logger = LogManager.getLogger(RESTClientPlanningDevis.class);

    /**
     * Only the factory is stored; the endpoint proxy is resolved through ws() at the start of each
     * remote call.
     */
    private final ObjectFactory<WSPlanningDevis> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningDevis(ObjectFactory<WSPlanningDevis> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /** Récupère l’interface du service web auprès de la fabrique */
    private WSPlanningDevis ws() {
        return wsFactory.getObject();
    }

    /** Liste tous les PlanningDevis */
    public List<PlanningDevisDTO> getListePlanningDevis() throws PrileriaException {
        logger.debug("Récupération de la liste des PlanningDevis");
        Response r = ws().getListePlanningDevis();
        // The element type is fixed by the anonymous TypeReference; changing the DTO class here
        // must match what the endpoint serializes.
        return json.extractJSONResult(r, new TypeReference<List<PlanningDevisDTO>>() {});
    }

    /** Informations d’un devis (planning) via id */
    public PlanningDevisDTO getPlanningDevisById(Integer id) throws PrileriaException {
        logger.debug("Récupération du PlanningDevis id={}", id);
        Response r = ws().getPlanningDevisById(id);
        // A single object is expected here, whereas the list methods read a JSON array, so the
        // TypeReference shapes must not be swapped between them.
        return json.extractJSONResult(r, new TypeReference<PlanningDevisDTO>() {});
    }

    /** Enregistre un devis sur un planning */
    public PlanningDevisDTO savePlanningDevis(PlanningDevisDTO dto) throws PrileriaException {
        // Guarding the getId() call keeps a null dto from failing inside the log statement; the
        // null itself is still sent on.
        logger.debug("Enregistrement d’un PlanningDevis (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanningDevis(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningDevisDTO>() {});
    }

    /** Supprime un devis sur un planning */
    public Boolean deletePlanningDevisById(Integer id) throws PrileriaException {
        logger.debug("Suppression du PlanningDevis id={}", id);
        Response r = ws().deletePlanningDevisById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Liste les devis des plannings d’un intervalle */
    public List<PlanningDevisDTO> getListePlanningDevisInIntervalle(IntervalleLocalDateTimeDTO intervalle)
            throws PrileriaException {
        logger.debug("Récupération des PlanningDevis sur un intervalle");
        // The interval DTO goes to the endpoint untouched, with no check on null or on the order
        // of its bounds in this class.
        Response r = ws().getListePlanningDevisInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<List<PlanningDevisDTO>>() {});
    }

    /** Enregistre une liste de devis sur un planning splitté (explosion multi-jours) */
    public List<PlanningDevisDTO> savePlanningDevisExploded(PlanningDevisSplittedDTO listeDevisSplitted)
            throws PrileriaException {
        logger.debug("Explosion d’un PlanningDevis multi-jours");
        // The whole split DTO is sent in one request, and the reply is read as a list of
        // PlanningDevisDTO rather than a single record.
        Response r = ws().savePlanningDevisExploded(listeDevisSplitted);
        return json.extractJSONResult(r, new TypeReference<List<PlanningDevisDTO>>() {});
    }

    /** Crée un client à partir d’un devis plannifié */
    public ComClientDTO createClientFromPlanningDevis(Integer fkPlanningDevis) throws PrileriaException {
        // Only a foreign key is sent, and the log message does not include it, so the id does not
        // appear in debug output.
        logger.debug("Création d'un client à partir d'un devis plannifié");
        Response r = ws().createClientFromPlanningDevis(fkPlanningDevis);
        // Unlike every other method here, the response is mapped to ComClientDTO rather than to a
        // planning DTO.
        return json.extractJSONResult(r, new TypeReference<ComClientDTO>() {});
    }
}
