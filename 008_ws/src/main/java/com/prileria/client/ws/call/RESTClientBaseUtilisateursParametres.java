/*
 * Handles per-user parameter records through WSBaseUtilisateursParametres: list all, fetch by id,
 * save, and list those belonging to one user. There is no delete. Each method logs, takes an
 * endpoint from ws(), makes one call returning a Response, and lets JsonResponseUtil turn the body
 * into BaseUtilisateursParametresDTO objects or a list of them. The methods named
 * getListeBaseParametres and getBaseParametresById call the user-parameter endpoint methods, not
 * WSBaseParametres. The injected final fields are the only state.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseUtilisateursParametres;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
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
public class RESTClientBaseUtilisateursParametres {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseUtilisateursParametres.class);

    private final ObjectFactory<WSBaseUtilisateursParametres> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseUtilisateursParametres(ObjectFactory<WSBaseUtilisateursParametres> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * The endpoint comes from the factory on every call and is never stored.
     */
    private WSBaseUtilisateursParametres ws() { return wsFactory.getObject(); }

    public List<BaseUtilisateursParametresDTO> getListeBaseParametres() throws PrileriaException {
        logger.debug("Récupération de la liste des paramètres");
        Response r = ws().getListeBaseUtilisateursParametres();
        // The TypeReference subclass preserves the generic list type so each entry deserializes as
        // a BaseUtilisateursParametresDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateursParametresDTO>>() {});
    }

    public BaseUtilisateursParametresDTO getBaseParametresById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un paramètre id={}", id);
        Response r = ws().getBaseUtilisateursParametresById(id);
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateursParametresDTO>() {});
    }

    public BaseUtilisateursParametresDTO saveBaseParametresUtilisateur(BaseUtilisateursParametresDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un paramètre");
        Response r = ws().saveBaseUtilisateursParametres(dto);
        // The caller receives the DTO decoded from the response rather than the one passed in.
        return json.extractJSONResult(r, new TypeReference<BaseUtilisateursParametresDTO>() {});
    }

    public List<BaseUtilisateursParametresDTO> getListeBaseUtilisateurParametresByFkUtilisateur(Integer fkUtilisateur) throws PrileriaException {
        // Unlike the id lookups, this log line does not include the fkUtilisateur value.
        logger.debug("Récupération de la liste des paramètres d'un utilisateur");
        // fkUtilisateur is forwarded as given; a null is not checked here.
        Response r = ws().getListeBaseUtilisateurParametresByFkUtilisateur(fkUtilisateur);
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseUtilisateursParametresDTO>>() {});
    }
}
