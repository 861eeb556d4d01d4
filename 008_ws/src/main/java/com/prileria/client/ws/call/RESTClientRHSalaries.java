/*
 * Wraps the remote employee endpoint so callers get employee and company DTOs instead of raw
 * JAX-RS responses. Every public method follows the same sequence: log the request, fetch the
 * endpoint from the injected factory, call it, then pass the Response and a target type to the
 * JSON helper. Besides reading, saving and deleting employees, it lists the companies linked to an
 * employee. The two injected collaborators are its only state, so the methods can be called in any
 * order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.rh.WSRHSalaries;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Thin client for the employee web service. Each method makes one remote call and decodes the JSON
 * body into DTOs through JsonResponseUtil, letting its PrileriaException reach the caller.
 */
@Service
public class RESTClientRHSalaries {

    private static final Logger logger = LogManager.getLogger(RESTClientRHSalaries.class);

    /**
     * The endpoint is fetched from a factory on each call rather than stored, so the scope of the
     * bean the factory serves decides whether calls share one endpoint instance.
     */
    private final ObjectFactory<WSRHSalaries> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientRHSalaries(ObjectFactory<WSRHSalaries> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Called once per public method, just before the remote call, and its result is never cached.
     */
    private WSRHSalaries ws() {
        return wsFactory.getObject();
    }

    /** Récupère la liste complète des salariés. */
    public List<RHSalariesDTO> getListeRHSalaries() throws PrileriaException {
        logger.debug("Récupération de la liste des RHSalaries");
        Response r = ws().getListeRHSalaries();
        // The anonymous TypeReference subclass keeps the generic List element type at runtime, so
        // Jackson can build RHSalariesDTO elements instead of plain maps.
        return json.extractJSONResult(r, new TypeReference<List<RHSalariesDTO>>() {});
    }

    /** Récupère la liste des salariés actifs uniquement. */
    public List<RHSalariesDTO> getListeRHSalariesActifs() throws PrileriaException {
        logger.debug("Récupération de la liste des RHSalaries actifs");
        Response r = ws().getListeRHSalariesActifs();
        return json.extractJSONResult(r, new TypeReference<List<RHSalariesDTO>>() {});
    }

    /** Récupère un salarié par son id. */
    public RHSalariesDTO getRHSalariesById(Integer id) throws PrileriaException {
        logger.debug("Récupération RHSalaries id={}", id);
        Response r = ws().getRHSalariesById(id);
        return json.extractJSONResult(r, new TypeReference<RHSalariesDTO>() {});
    }

    /** Enregistre un salarié. */
    public RHSalariesDTO saveRHSalaries(RHSalariesDTO dto) throws PrileriaException {
        // The null check only protects this log line; a null dto is still passed on to the remote
        // save.
        logger.debug("Enregistrement RHSalaries (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveRHSalaries(dto);
        // Callers should read the saved state from this returned DTO, which is decoded from the
        // service's reply, not from the object they passed in.
        return json.extractJSONResult(r, new TypeReference<RHSalariesDTO>() {});
    }

    /** Supprime un salarié par son id. */
    public Boolean deleteRHSalariesById(Integer id) throws PrileriaException {
        logger.debug("Suppression RHSalaries id={}", id);
        Response r = ws().deleteRHSalariesById(id);
        // Deletion uses the Boolean-specific helper with Boolean.class instead of a TypeReference,
        // so the result is a single Boolean.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Récupère le salarié lié à un utilisateur. */
    public RHSalariesDTO getRHSalariesByFkUtilisateur(Integer idUtilisateur) throws PrileriaException {
        logger.debug("Récupération RHSalaries par idUtilisateur={}", idUtilisateur);
        Response r = ws().getRHSalariesByFkUtilisateur(idUtilisateur);
        return json.extractJSONResult(r, new TypeReference<RHSalariesDTO>() {});
    }

    /**
     * Returns the companies linked to the given employee id, decoded as BaseEntreprisesDTO
     * elements.
     */
    public List<BaseEntreprisesDTO> getListeEntreprisesByFkSalarie(Integer idSalarie) throws PrileriaException {
        logger.debug("Récupération des entreprises par idSalarie={}", idSalarie);
        Response r = ws().getListeEntreprisesByFkSalarie(idSalarie);
        return json.extractJSONResult(r, new TypeReference<List<BaseEntreprisesDTO>>() {});
    }

    /**
     * Same shape as the previous method but calls the exploitation-companies endpoint; the two
     * lists come from separate remote calls and are not merged here.
     */
    public List<BaseEntreprisesDTO> getListeEntreprisesExploitationByFkSalarie(Integer idSalarie) throws PrileriaException {
        logger.debug("Récupération des entreprises d'exploitation par idSalarie={}", idSalarie);
        Response r = ws().getListeEntreprisesExploitationByFkSalarie(idSalarie);
        return json.extractJSONResult(r, new TypeReference<List<BaseEntreprisesDTO>>() {});
    }
}
