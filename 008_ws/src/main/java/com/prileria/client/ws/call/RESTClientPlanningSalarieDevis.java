/*
 * Client wrapper for the PlanningSalarieDevis web service, offering list, get, save, delete, batch
 * save and interval queries. Each public method logs its call at debug level, resolves the
 * endpoint proxy through ws(), invokes the matching remote operation, and hands the Response to
 * the injected JsonResponseUtil for conversion. The only fields are the constructor-set factory
 * and converter, so no call depends on another having run first.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningSalarieDevis;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningSalarieDevisDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanningSalarieDevis {

    private static final Logger logger = LogManager.getLogger(RESTClientPlanningSalarieDevis.class);

    /**
     * Kept as a factory so that each method obtains the endpoint at call time through ws().
     */
    private final ObjectFactory<WSPlanningSalarieDevis> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningSalarieDevis(ObjectFactory<WSPlanningSalarieDevis> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /** Récupère l’interface du service web auprès de la fabrique */
    private WSPlanningSalarieDevis ws() {
        return wsFactory.getObject();
    }

    /** Liste toutes les PlanningSalarieDevis */
    public List<PlanningSalarieDevisDTO> getListePlanningSalarieDevis() throws PrileriaException {
        logger.debug("Récupération de la liste des PlanningSalarieDevis");
        Response r = ws().getListePlanningSalarieDevis();
        // The anonymous TypeReference preserves the List element type through erasure, so each
        // element is bound to PlanningSalarieDevisDTO.
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieDevisDTO>>() {});
    }

    /** Récupère une PlanningSalarieDevis par id */
    public PlanningSalarieDevisDTO getPlanningSalarieDevisById(Integer id) throws PrileriaException {
        logger.debug("Récupération de PlanningSalarieDevis id={}", id);
        Response r = ws().getPlanningSalarieDevisById(id);
        return json.extractJSONResult(r, new TypeReference<PlanningSalarieDevisDTO>() {});
    }

    /** Sauvegarde un PlanningSalarieDevis */
    public PlanningSalarieDevisDTO savePlanningSalarieDevis(PlanningSalarieDevisDTO dto) throws PrileriaException {
        // The null guard serves only the log line; a null dto still reaches
        // savePlanningSalarieDevis on the endpoint.
        logger.debug("Enregistrement PlanningSalarieDevis (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanningSalarieDevis(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningSalarieDevisDTO>() {});
    }

    /** Supprime par id */
    public Boolean deletePlanningSalarieDevisById(Integer id) throws PrileriaException {
        logger.debug("Suppression PlanningSalarieDevis id={}", id);
        Response r = ws().deletePlanningSalarieDevisById(id);
        // Deletion goes through the Boolean-specific extraction with a plain class token rather
        // than through extractJSONResult.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Sauvegarde une liste de PlanningSalarieDevis */
    public List<PlanningSalarieDevisDTO> saveListePlanningSalarieDevis(List<PlanningSalarieDevisDTO> liste) throws PrileriaException {
        // A null list is logged as 0 elements, which cannot be told apart from an empty list in
        // the log output.
        logger.debug("Enregistrement en lot de {} PlanningSalarieDevis", liste != null ? liste.size() : 0);
        Response r = ws().saveListePlanningSalarieDevis(liste);
        // Unlike the debarras counterpart, this batch save declares a List return type, matching
        // the type it deserializes.
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieDevisDTO>>() {});
    }

    /** Récupère tous les PlanningSalarieDevis sur un intervalle */
    public List<PlanningSalarieDevisDTO> getListePlanningSalarieDevisInIntervalle(IntervalleLocalDateTimeDTO intervalle) throws PrileriaException {
        logger.debug("Récupération des PlanningSalarieDevis sur un intervalle");
        // The interval DTO is passed straight to the endpoint with no local check on null or on
        // its bounds.
        Response r = ws().getListePlanningSalarieDevisInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieDevisDTO>>() {});
    }
}
