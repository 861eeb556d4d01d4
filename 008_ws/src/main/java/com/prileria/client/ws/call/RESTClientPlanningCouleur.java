/*
 * Client-side wrapper over the planning-colour web service. Each public method does the same three
 * things: it logs at debug level, gets the endpoint proxy through ws() and calls the matching
 * remote operation. It then passes the raw JAX-RS Response to the injected JsonResponseUtil, which
 * maps it to the declared DTO type or to a Boolean. The only state is the two final collaborators
 * set by the constructor, so the methods are independent and can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.planning.WSPlanningCouleur;
import com.prileria.server.dto.planning.PlanningCouleurDTO;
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
public class RESTClientPlanningCouleur {

    private static final Logger logger = LogManager.getLogger(RESTClientPlanningCouleur.class);

    /**
     * Held as an ObjectFactory rather than as the proxy itself, so the endpoint is looked up on
     * each call instead of once at construction.
     */
    private final ObjectFactory<WSPlanningCouleur> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPlanningCouleur(ObjectFactory<WSPlanningCouleur> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /** Récupère l’interface du service web auprès de la fabrique */
    private WSPlanningCouleur ws() {
        return wsFactory.getObject();
    }

    /** Liste toutes les PlanningCouleurs */
    public List<PlanningCouleurDTO> getListePlanningCouleur() throws PrileriaException {
        logger.debug("Récupération de la liste des couleurs de planning");
        Response r = ws().getListePlanningCouleur();
        // The anonymous TypeReference subclass keeps the generic element type that erasure would
        // drop. Because of it, the JSON array is read as an ArrayList of PlanningCouleurDTO rather
        // than as untyped maps.
        return json.extractJSONResult(r, new TypeReference<ArrayList<PlanningCouleurDTO>>() {});
    }

    /** Récupère une couleur par son id */
    public PlanningCouleurDTO getPlanningCouleurById(Integer id) throws PrileriaException {
        logger.debug("Récupération de la couleur de planning id={}", id);
        Response r = ws().getPlanningCouleurById(id);
        // A single object is expected here, so the TypeReference names the DTO itself rather than
        // a list of it.
        return json.extractJSONResult(r, new TypeReference<PlanningCouleurDTO>() {});
    }

    /** Sauvegarde une couleur de planning */
    public PlanningCouleurDTO savePlanningCouleur(PlanningCouleurDTO dto) throws PrileriaException {
        // The id is read only when dto is non-null, so a null argument cannot fail inside the log
        // call, but that null is still forwarded unchanged to the endpoint.
        logger.debug("Enregistrement couleur planning (id={})", dto != null ? dto.getId() : null);
        Response r = ws().savePlanningCouleur(dto);
        return json.extractJSONResult(r, new TypeReference<PlanningCouleurDTO>() {});
    }

    /** Supprime une couleur de planning par id */
    public Boolean deletePlanningCouleurById(Integer id) throws PrileriaException {
        logger.debug("Suppression couleur planning id={}", id);
        Response r = ws().deletePlanningCouleurById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    /** Sauvegarde d’une liste de couleurs (update de plusieurs) */
    public List<PlanningCouleurDTO> saveListePlanningCouleur(List<PlanningCouleurDTO> listeCouleursToUpdate)
            throws PrileriaException {
        // A null list is logged as 0 elements, the same as an empty one, but it is still sent to
        // the endpoint as null.
        logger.debug("Enregistrement d’une liste de couleurs ({} éléments)", listeCouleursToUpdate != null ? listeCouleursToUpdate.size() : 0);
        Response r = ws().saveListePlanningCouleur(listeCouleursToUpdate);
        return json.extractJSONResult(r, new TypeReference<ArrayList<PlanningCouleurDTO>>() {});
    }
}
