/*
 * Turns the remote operations on general-conditions records into plain Java calls for Spring
 * beans. Each method writes a debug line, gets the endpoint from the injected factory and invokes
 * the one matching remote call. The shared JSON helper then converts the returned JAX-RS Response
 * into a DTO, a list or a Boolean. Besides the usual list, fetch, save and delete, the class can
 * ask for the active record of a given company id. No call depends on another having run first.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComConditionsGenerales;
import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;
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
public class RESTClientComConditionsGenerales {

    private static final Logger logger =
            LogManager.getLogger(RESTClientComConditionsGenerales.class);

    /**
     * Not dereferenced in the constructor, so the endpoint bean only has to be available when a
     * method is first called.
     */
    private final ObjectFactory<WSComConditionsGenerales> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComConditionsGenerales(ObjectFactory<WSComConditionsGenerales> wsFactory,
                                            JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComConditionsGenerales ws() {
        return wsFactory.getObject();
    }

    public List<ComConditionsGeneralesDTO> getListeComConditionsGenerales()
            throws PrileriaException {
        logger.debug("Récupération de la liste des Conditions Générales");
        Response r = ws().getListeComConditionsGenerales();
        // The generic list type is captured by subclassing TypeReference, so Jackson builds
        // ComConditionsGeneralesDTO elements rather than untyped maps.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComConditionsGeneralesDTO>>() {});
    }

    public ComConditionsGeneralesDTO getComConditionsGeneralesById(Integer id)
            throws PrileriaException {
        logger.debug("Récupération d'une Condition Générale id={}", id);
        Response r = ws().getComConditionsGeneralesById(id);
        return json.extractJSONResult(r, new TypeReference<ComConditionsGeneralesDTO>() {});
    }

    public ComConditionsGeneralesDTO saveComConditionsGenerales(ComConditionsGeneralesDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'une Condition Générale");
        Response r = ws().saveComConditionsGenerales(dto);
        // The saved record comes back from the service's reply, not from the dto argument.
        return json.extractJSONResult(r, new TypeReference<ComConditionsGeneralesDTO>() {});
    }

    public Boolean deleteComConditionsGeneralesById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'une Condition Générale id={}", id);
        Response r = ws().deleteComConditionsGeneralesById(id);
        // The Boolean comes from the reply body through the helper's Boolean-specific method.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public ComConditionsGeneralesDTO getComConditionsGeneralesActiveByIdEntreprise(Integer idEntreprise)
            throws PrileriaException {
        logger.debug("Récupération de la CG active pour l'entreprise id={}", idEntreprise);
        Response r = ws().getComConditionsGeneralesActiveByIdEntreprise(idEntreprise);
        // Typed as a single DTO, so one record per company id is expected back, with no list to
        // choose from.
        return json.extractJSONResult(r, new TypeReference<ComConditionsGeneralesDTO>() {});
    }
}
