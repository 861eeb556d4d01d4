/*
 * Wraps the PlanningSalarieDebarras web service for client code. It offers list, get, save and
 * delete, a batch save and an interval query. Every public method logs at debug level, gets the
 * proxy through ws(), calls one remote operation and converts the returned Response with the
 * injected JsonResponseUtil. The class holds only its two constructor-injected collaborators, so
 * the methods may be called in any order and keep nothing between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningSalarieDebarras;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningSalarieDebarrasDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanningSalarieDebarras {

    private static final Logger logger = LogManager.getLogger(RESTClientPlanningSalarieDebarras.class);

    /**
     * The endpoint is reached through this factory on each call; the class never keeps a proxy
     * reference of its own.
     */
    private final ObjectFactory<WSPlanningSalarieDebarras> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningSalarieDebarras(ObjectFactory<WSPlanningSalarieDebarras> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /** Récupère l’interface du service web auprès de la fabrique */
    private WSPlanningSalarieDebarras ws() {
        return wsFactory.getObject();
    }

    /** Liste toutes les PlanningSalarieDebarras */
    public List<PlanningSalarieDebarrasDTO> getListePlanningSalarieDebarras() throws PrileriaException {
        logger.debug("Récupération de la liste des PlanningSalarieDebarras");
        Response r = ws().getListePlanningSalarieDebarras();
        // The TypeReference must be an anonymous subclass so that the generic List element type is
        // kept for deserialization.
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieDebarrasDTO>>() {});
    }

    /** Récupère un PlanningSalarieDebarras par id */
    public PlanningSalarieDebarrasDTO getPlanningSalarieDebarrasById(Integer id) throws PrileriaException {
        logger.debug("Récupération de PlanningSalarieDebarras id={}", id);
        Response r = ws().getPlanningSalarieDebarrasById(id);
        return json.extractJSONResult(r, new TypeReference<PlanningSalarieDebarrasDTO>() {});
    }

    /** Sauvegarde un PlanningSalarieDebarras */
    public PlanningSalarieDebarrasDTO savePlanningSalarieDebarras(PlanningSalarieDebarrasDTO dto) throws PrileriaException {
        // Reading the id only for a non-null dto prevents a NullPointerException in logging;
        // nothing else checks the argument.
        logger.debug("Enregistrement PlanningSalarieDebarras (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanningSalarieDebarras(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningSalarieDebarrasDTO>() {});
    }

    /** Supprime par id */
    public Boolean deletePlanningSalarieDebarrasById(Integer id) throws PrileriaException {
        logger.debug("Suppression PlanningSalarieDebarras id={}", id);
        Response r = ws().deletePlanningSalarieDebarrasById(id);
        // Deletion uses the Boolean-specific helper with Boolean.class instead of a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Sauvegarde une liste de PlanningSalarieDebarras */
    public Collection<PlanningSalarieDebarrasDTO> saveListePlanningSalarieDebarras(List<PlanningSalarieDebarrasDTO> liste) throws PrileriaException {
        // A null list and an empty list both log as 0 elements, but the null is still sent to the
        // endpoint as null.
        logger.debug("Enregistrement en lot de {} PlanningSalarieDebarras", liste != null ? liste.size() : 0);
        Response r = ws().saveListePlanningSalarieDebarras(liste);
        // The value is deserialized as a List but returned through the wider Collection type, so
        // callers see only Collection methods unless they cast.
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieDebarrasDTO>>() {});
    }

    /** Récupère tous les PlanningSalarieDebarras sur un intervalle */
    public List<PlanningSalarieDebarrasDTO> getListePlanningSalarieDebarrasInIntervalle(IntervalleLocalDateTimeDTO intervalle) throws PrileriaException {
        logger.debug("Récupération des PlanningSalarieDebarras sur un intervalle");
        // The interval is forwarded as given; any limit on its range is not enforced in this
        // method.
        Response r = ws().getListePlanningSalarieDebarrasInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieDebarrasDTO>>() {});
    }
}
