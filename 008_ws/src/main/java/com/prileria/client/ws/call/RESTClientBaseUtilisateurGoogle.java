/*
 * Client for the user variant served by WSBaseUtilisateurGoogle. It covers list, fetch by id,
 * fetch by email, save and delete. Every method runs the same steps: a debug log, an endpoint from
 * ws(), a single remote call returning a Response, then JsonResponseUtil decodes the body into the
 * declared type. Only the injected final fields are shared and nothing is kept between requests.
 * Lookup by email is the one operation keyed on something other than the numeric id.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseUtilisateurGoogle;
import com.prileria.server.dto.base.BaseUtilisateurGoogleDTO;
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
public class RESTClientBaseUtilisateurGoogle {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseUtilisateurGoogle.class);

    private final ObjectFactory<WSBaseUtilisateurGoogle> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseUtilisateurGoogle(ObjectFactory<WSBaseUtilisateurGoogle> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * The factory is asked for an endpoint on every call instead of one being stored.
     */
    private WSBaseUtilisateurGoogle ws() { return wsFactory.getObject(); }

    public List<BaseUtilisateurGoogleDTO> getListeBaseUtilisateurGoogle() throws PrileriaException {
        logger.debug("Récupération de la liste des utilisateurs (google)");
        Response r = ws().getListeBaseUtilisateurGoogle();
        // The anonymous TypeReference keeps the element type so each JSON entry becomes a
        // BaseUtilisateurGoogleDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateurGoogleDTO>>() {});
    }

    public BaseUtilisateurGoogleDTO getBaseUtilisateurGoogleById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un utilisateur (google) id={}", id);
        Response r = ws().getBaseUtilisateurGoogleById(id);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurGoogleDTO>() {});
    }

    public BaseUtilisateurGoogleDTO getBaseUtilisateurGoogleByEmail(String email) throws PrileriaException {
        // The email value is written to the debug log as given.
        logger.debug("Récupération d'un utilisateur (google) par email={}", email);
        // The email string is sent unchanged, with no normalisation or null check here.
        Response r = ws().getBaseUtilisateurGoogleByEmail(email);
        // Decoded with the same single-object TypeReference as the id lookup, so both lookups
        // return the same DTO type.
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurGoogleDTO>() {});
    }

    public BaseUtilisateurGoogleDTO saveBaseUtilisateurGoogle(BaseUtilisateurGoogleDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un utilisateur (google)");
        Response r = ws().saveBaseUtilisateurGoogle(dto);
        // The result is the DTO read back from the response, not the argument.
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurGoogleDTO>() {});
    }

    public Boolean deleteBaseUtilisateurGoogleById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un utilisateur (google) id={}", id);
        Response r = ws().deleteBaseUtilisateurGoogleById(id);
        // The delete result goes through the Boolean extractor with Boolean.class rather than a
        // TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
