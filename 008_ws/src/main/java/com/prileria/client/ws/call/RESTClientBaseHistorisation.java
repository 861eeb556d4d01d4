/*
 * Delegates history-record operations to WSBaseHistorisation. Beyond the usual list, fetch by id,
 * save and delete, it offers a query limited to a date-time interval. Every method runs the same
 * sequence: a debug log, an endpoint from ws(), one call returning a Response, then
 * JsonResponseUtil decodes the body. The injected fields are final and nothing else is stored, so
 * the methods do not depend on one another or on call order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseHistorisation;
import com.prileria.server.dto.base.BaseHistorisationDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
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
public class RESTClientBaseHistorisation {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseHistorisation.class);

    private final ObjectFactory<WSBaseHistorisation> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseHistorisation(ObjectFactory<WSBaseHistorisation> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * The factory is consulted per request; no endpoint instance survives between calls.
     */
    private WSBaseHistorisation ws() { return wsFactory.getObject(); }

    public List<BaseHistorisationDTO> getListeBaseHistorisation() throws PrileriaException {
        logger.debug("Récupération de la liste des historisations");
        Response r = ws().getListeBaseHistorisation();
        // The TypeReference carries the element type past erasure so each array entry becomes a
        // BaseHistorisationDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseHistorisationDTO>>() {});
    }

    public BaseHistorisationDTO getBaseHistorisationById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'une historisation id={}", id);
        Response r = ws().getBaseHistorisationById(id);
        return json.extractJSONResult(r, new TypeReference<BaseHistorisationDTO>() {});
    }

    public BaseHistorisationDTO saveBaseHistorisation(BaseHistorisationDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une historisation");
        Response r = ws().saveBaseHistorisation(dto);
        return json.extractJSONResult(r, new TypeReference<BaseHistorisationDTO>() {});
    }

    public Boolean deleteBaseHistorisationById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une historisation id={}", id);
        Response r = ws().deleteBaseHistorisationById(id);
        // The delete outcome is decoded as a Boolean via the Class-based extractor.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public List<BaseHistorisationDTO> getListeBaseHistorisationInIntervalle(IntervalleLocalDateTimeDTO intervalle) throws PrileriaException {
        // Debug arguments are evaluated eagerly, so a null intervalle throws NullPointerException
        // on this line before any remote call is made.
        logger.debug("Récupération des historisations sur l'intervalle {} - {}", intervalle.getDebut(), intervalle.getFin());
        // The interval is sent as one object, not as two separate bounds.
        Response r = ws().getListeBaseHistorisationInIntervalle(intervalle);
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseHistorisationDTO>>() {});
    }
}
