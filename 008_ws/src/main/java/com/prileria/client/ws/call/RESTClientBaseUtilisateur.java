/*
 * Wraps WSBaseUtilisateur for user records: list, fetch by id, save and delete. Each public method
 * writes a debug line, obtains an endpoint from ws(), performs one remote call yielding a JAX-RS
 * Response, and lets JsonResponseUtil turn the body into a DTO, a list or a Boolean. The two final
 * injected fields are the only state, so calls are independent and may run in any order as far as
 * this class is concerned.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseUtilisateur;
import com.prileria.server.dto.base.BaseUtilisateurDTO;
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
public class RESTClientBaseUtilisateur {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseUtilisateur.class);

    private final ObjectFactory<WSBaseUtilisateur> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseUtilisateur(ObjectFactory<WSBaseUtilisateur> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Every request fetches its endpoint from the factory; none is kept between calls.
     */
    private WSBaseUtilisateur ws() { return wsFactory.getObject(); }

    public List<BaseUtilisateurDTO> getListeBaseUtilisateur() throws PrileriaException {
        logger.debug("Récupération de la liste des utilisateurs");
        Response r = ws().getListeBaseUtilisateur();
        // The TypeReference subclass preserves ArrayList<BaseUtilisateurDTO> at runtime so entries
        // deserialize as DTOs.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateurDTO>>() {});
    }

    public BaseUtilisateurDTO getBaseUtilisateurById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un utilisateur id={}", id);
        Response r = ws().getBaseUtilisateurById(id);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurDTO>() {});
    }

    public BaseUtilisateurDTO saveBaseUtilisateur(BaseUtilisateurDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un utilisateur");
        Response r = ws().saveBaseUtilisateur(dto);
        // The caller gets a new object decoded from the response rather than the dto it passed in.
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurDTO>() {});
    }

    public Boolean deleteBaseUtilisateurById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un utilisateur id={}", id);
        Response r = ws().deleteBaseUtilisateurById(id);
        // Delete is the one method here decoded through the Class-based Boolean extractor;
        // PrileriaException is left to propagate.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
