/*
 * Client-side wrapper around the PlanningSalarieHotel web-service endpoint. Each public method
 * logs at debug level, asks the Spring ObjectFactory for the endpoint, makes one call that yields
 * a JAX-RS Response, and hands that Response to the shared JsonResponseUtil along with the
 * expected result type. No state is kept between calls beyond the two injected collaborators, so
 * the methods may be called in any order. List reads, single reads, saves and batch saves are
 * decoded through a Jackson TypeReference, while deletion is decoded as a Boolean.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningSalarieHotel;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningSalarieHotelDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPlanningSalarieHotel {
    private static final Logger logger = LogManager.getLogger(RESTClientPlanningSalarieHotel.class);

    /**
     * A factory is held rather than the endpoint itself, so the endpoint is looked up again on
     * every call through ws() and its Spring scope decides whether instances are shared.
     */
    private final ObjectFactory<WSPlanningSalarieHotel> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningSalarieHotel(ObjectFactory<WSPlanningSalarieHotel> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSPlanningSalarieHotel ws() {
        return wsFactory.getObject();
    }

    public List<PlanningSalarieHotelDTO> getListePlanningSalarieHotel() throws PrileriaException {
        logger.debug("Récupération de la liste des PlanningSalarieHotel");
        Response r = ws().getListePlanningSalarieHotel();
        // The anonymous TypeReference subclass keeps the List element type at runtime, which a
        // plain List.class would lose to erasure.
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieHotelDTO>>() {
        });
    }

    public PlanningSalarieHotelDTO getPlanningSalarieHotelById(Integer id) throws PrileriaException {
        logger.debug("Récupération PlanningSalarieHotel id={}", id);
        Response r = ws().getPlanningSalarieHotelById(id);
        return json.extractJSONResult(r, new TypeReference<PlanningSalarieHotelDTO>() {
        });
    }

    public PlanningSalarieHotelDTO savePlanningSalarieHotel(PlanningSalarieHotelDTO dto) throws PrileriaException {
        // The ternary keeps the log line from dereferencing a null dto; the null is still
        // forwarded to the endpoint unchanged.
        logger.debug("Enregistrement PlanningSalarieHotel (id={})", (dto != null ? dto.getId() : null));
        Response r = ws().savePlanningSalarieHotel(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningSalarieHotelDTO>() {
        });
    }

    public Boolean deletePlanningSalarieHotelById(Integer id) throws PrileriaException {
        logger.debug("Suppression PlanningSalarieHotel id={}", id);
        Response r = ws().deletePlanningSalarieHotelById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public List<PlanningSalarieHotelDTO> saveListePlanningSalarieHotel(List<PlanningSalarieHotelDTO> liste)
            throws PrileriaException {
        // A null list and an empty list both log a count of 0, so the log cannot tell them apart.
        logger.debug("Enregistrement en lot de {} PlanningSalarieHotel", (liste != null ? liste.size() : 0));
        Response r = ws().saveListePlanningSalarieHotel(liste);
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieHotelDTO>>() {
        });
    }

    public List<PlanningSalarieHotelDTO> getListePlanningSalarieHotelInIntervalle(IntervalleLocalDateTimeDTO intervalle)
            throws PrileriaException {
        logger.debug("Récupération des PlanningSalarieHotel sur un intervalle");
        Response r = ws().getListePlanningSalarieHotelInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<List<PlanningSalarieHotelDTO>>() {
        });
    }
}
