/*
 * Exposes list, fetch-by-id, save and delete-by-id for monthly loan instalments
 * (ImmoEmpruntMensualiteDTO) through the WSImmoEmpruntMensualite endpoint. Every method follows
 * one sequence. It writes a debug log line, gets the endpoint from the Spring ObjectFactory and
 * calls the matching remote method. It then has the JSON helper read the returned Response as the
 * expected type. The calls share no state, so none of them depends on another having run first.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.immo.WSImmoEmpruntMensualite;
import com.prileria.server.dto.immo.ImmoEmpruntMensualiteDTO;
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
public class RESTClientImmoEmpruntMensualite {
    private static final Logger logger = LogManager.getLogger(RESTClientImmoEmpruntMensualite.class);

    /**
     * The factory is queried on every call through ws(); no endpoint reference is kept in this
     * service.
     */
    private final ObjectFactory<WSImmoEmpruntMensualite> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientImmoEmpruntMensualite(ObjectFactory<WSImmoEmpruntMensualite> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSImmoEmpruntMensualite ws() {
        return wsFactory.getObject();
    }

    public List<ImmoEmpruntMensualiteDTO> getListeImmoEmpruntMensualite() throws PrileriaException {
        logger.debug("Récupération de la liste des mensualités d'emprunt");
        Response r = ws().getListeImmoEmpruntMensualite();
        // The TypeReference subclass preserves the generic list type, so the helper knows each
        // element is an ImmoEmpruntMensualiteDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ImmoEmpruntMensualiteDTO>>() {});
    }

    public ImmoEmpruntMensualiteDTO getImmoEmpruntMensualiteById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'une mensualité d'emprunt id={}", id);
        Response r = ws().getImmoEmpruntMensualiteById(id);
        return json.extractJSONResult(r, new TypeReference<ImmoEmpruntMensualiteDTO>() {});
    }

    public ImmoEmpruntMensualiteDTO saveImmoEmpruntMensualite(ImmoEmpruntMensualiteDTO dto) throws PrileriaException {
        // A null dto only yields a null id in the log; it is still handed to the endpoint.
        logger.debug("Enregistrement d'une mensualité d'emprunt (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveImmoEmpruntMensualite(dto);
        // The object returned comes from the decoded response, not from the dto argument.
        return json.extractJSONResult(r, new TypeReference<ImmoEmpruntMensualiteDTO>() {});
    }

    public Boolean deleteImmoEmpruntMensualiteById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une mensualité d'emprunt id={}", id);
        Response r = ws().deleteImmoEmpruntMensualiteById(id);
        // Read with the Boolean helper and Boolean.class rather than a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
