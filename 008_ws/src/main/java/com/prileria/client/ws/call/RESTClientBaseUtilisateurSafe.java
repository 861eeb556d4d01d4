/*
 * Delegates user operations to WSBaseUtilisateurSafe and decodes the replies with
 * JsonResponseUtil. Besides list, fetch by id, save and delete, it adds lookup by username, a
 * separate save path for special authorisations, and a list filtered by group id. Every method
 * logs at debug level, gets an endpoint from ws(), makes one remote call returning a Response, and
 * hands it to the extractor matching its return type. Only the two final injected fields are held,
 * so the methods share no state and need no call order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseUtilisateurSafe;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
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
public class RESTClientBaseUtilisateurSafe {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseUtilisateurSafe.class);

    private final ObjectFactory<WSBaseUtilisateurSafe> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseUtilisateurSafe(ObjectFactory<WSBaseUtilisateurSafe> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Resolved through the factory on each request; no instance is cached.
     */
    private WSBaseUtilisateurSafe ws() { return wsFactory.getObject(); }

    public List<BaseUtilisateurSafeDTO> getListeBaseUtilisateurSafe() throws PrileriaException {
        logger.debug("Récupération de la liste des utilisateurs (safe)");
        Response r = ws().getListeBaseUtilisateurSafe();
        // The TypeReference keeps the ArrayList element type at runtime so entries become
        // BaseUtilisateurSafeDTO objects.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateurSafeDTO>>() {});
    }

    public BaseUtilisateurSafeDTO getBaseUtilisateurSafeById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un utilisateur (safe) id={}", id);
        Response r = ws().getBaseUtilisateurSafeById(id);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurSafeDTO>() {});
    }

    public BaseUtilisateurSafeDTO getBaseUtilisateurSafeByUsername(String username) throws PrileriaException {
        logger.debug("Récupération d'un utilisateur (safe) par username={}", username);
        // The username is passed to the endpoint unchanged.
        Response r = ws().getBaseUtilisateurSafeByUsername(username);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurSafeDTO>() {});
    }

    public BaseUtilisateurSafeDTO saveBaseUtilisateurSafe(BaseUtilisateurSafeDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un utilisateur (safe)");
        Response r = ws().saveBaseUtilisateurSafe(dto);
        // The general save; special authorisations have their own endpoint call further down.
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurSafeDTO>() {});
    }

    public Boolean deleteBaseUtilisateurSafeById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un utilisateur (safe) id={}", id);
        Response r = ws().deleteBaseUtilisateurSafeById(id);
        // Decoded through the Class-based Boolean extractor, unlike the DTO-returning methods.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public BaseUtilisateurSafeDTO saveBaseUtilisateurSafeAutorisationSpeciales(BaseUtilisateurSafeDTO utilisateur) throws PrileriaException {
        // utilisateur.getId() is evaluated for the log message before the request, so a null
        // utilisateur throws NullPointerException here and nothing is sent.
        logger.debug("Mise à jour des autorisations spéciales d'un utilisateur (safe) id={}", utilisateur.getId());
        // The whole DTO is sent to the endpoint's saveBaseUtilisateurSafeAutorisationsSpeciales
        // call, not only the authorisation fields.
        Response r = ws().saveBaseUtilisateurSafeAutorisationsSpeciales(utilisateur);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateurSafeDTO>() {});
    }

    public List<BaseUtilisateurSafeDTO> getListeBaseUtilisateurByIdGroupe(Integer idGroupe) throws PrileriaException {
        logger.debug("Récupération des utilisateurs (safe) du groupe id={}", idGroupe);
        // The group id goes to getListeBaseUtilisateurSafeByIdGroupe without a null check.
        Response r = ws().getListeBaseUtilisateurSafeByIdGroupe(idGroupe);
        // Decoded as a list of BaseUtilisateurSafeDTO, the same as the unfiltered list.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateurSafeDTO>>() {});
    }
}
