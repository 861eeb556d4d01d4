/*
 * Gives Spring code typed access to the remote user-preference records. Each public method writes
 * a debug line, gets the endpoint from ws(), calls the matching remote operation and passes the
 * raw JAX-RS Response to the shared JSON helper. The helper turns the body into one DTO, a list of
 * DTOs or a Boolean. Only the two injected collaborators are held between calls, so the methods
 * can run in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseUtilisateursPreferences;
import com.prileria.server.dto.base.BaseUtilisateursPreferencesDTO;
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
public class RESTClientBaseUtilisateursPreferences {

    private static final Logger logger =
            LogManager.getLogger(RESTClientBaseUtilisateursPreferences.class);

    /**
     * Held as a factory rather than a fixed endpoint, so the endpoint bean is looked up each time
     * it is used, not once when this service is built.
     */
    private final ObjectFactory<WSBaseUtilisateursPreferences> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseUtilisateursPreferences(ObjectFactory<WSBaseUtilisateursPreferences> wsFactory,
                                                 JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Every public method calls this exactly once, so each remote call starts with a fresh
     * getObject(); whether that returns a new instance depends on how the endpoint bean is scoped.
     */
    private WSBaseUtilisateursPreferences ws() {
        return wsFactory.getObject();
    }

    public List<BaseUtilisateursPreferencesDTO> getListeBaseUtilisateursPreferences()
            throws PrileriaException {
        logger.debug("Récupération de la liste des préférences utilisateurs");
        Response r = ws().getListeBaseUtilisateursPreferences();
        // The anonymous TypeReference subclass keeps the full
        // ArrayList<BaseUtilisateursPreferencesDTO> type at runtime, which a plain class literal
        // loses to erasure, so each JSON element can be bound to the DTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateursPreferencesDTO>>() {});
    }

    public BaseUtilisateursPreferencesDTO getBaseUtilisateursPreferencesById(Integer id)
            throws PrileriaException {
        logger.debug("Récupération d'une préférence utilisateur id={}", id);
        Response r = ws().getBaseUtilisateursPreferencesById(id);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateursPreferencesDTO>() {});
    }

    public BaseUtilisateursPreferencesDTO saveBaseUtilisateursPreferences(BaseUtilisateursPreferencesDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'une préférence utilisateur");
        Response r = ws().saveBaseUtilisateursPreferences(dto);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateursPreferencesDTO>() {});
    }

    public Boolean deleteBaseUtilisateursPreferencesById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'une préférence utilisateur id={}", id);
        Response r = ws().deleteBaseUtilisateursPreferencesById(id);
        // Deletion uses the helper's Boolean-specific method with a class literal, since no
        // generic type has to be preserved.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public BaseUtilisateursPreferencesDTO getBaseUtilisateursPreferencesByFkUtilisateur(Integer idUser)
            throws PrileriaException {
        logger.debug("Récupération des préférences pour l'utilisateur id={}", idUser);
        Response r = ws().getBaseUtilisateursPreferencesByFkUtilisateur(idUser);
        // Although it is looked up by a user id, the result is bound to a single DTO, not to a
        // list.
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateursPreferencesDTO>() {});
    }
}
