/*
 * Offers list, fetch-by-id, save and delete-by-id for loans (ImmoEmpruntDTO) by delegating to the
 * WSImmoEmprunt endpoint. Each method logs at debug level, asks the factory for the endpoint,
 * calls it and lets the JSON helper decode the JAX-RS Response into the typed result. The service
 * holds only its two injected collaborators.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.immo.WSImmoEmprunt;
import com.prileria.server.dto.immo.ImmoEmpruntDTO;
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
public class RESTClientImmoEmprunt {
    private static final Logger logger = LogManager.getLogger(RESTClientImmoEmprunt.class);

    /**
     * Kept as a factory so that each call resolves the endpoint bean again.
     */
    private final ObjectFactory<WSImmoEmprunt> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientImmoEmprunt(ObjectFactory<WSImmoEmprunt> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSImmoEmprunt ws() {
        return wsFactory.getObject();
    }

    public List<ImmoEmpruntDTO> getListeImmoEmprunt() throws PrileriaException {
        logger.debug("Récupération de la liste des emprunts");
        Response r = ws().getListeImmoEmprunt();
        // The anonymous TypeReference carries the ArrayList<ImmoEmpruntDTO> type past erasure to
        // the helper.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ImmoEmpruntDTO>>() {});
    }

    public ImmoEmpruntDTO getImmoEmpruntById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un emprunt id={}", id);
        Response r = ws().getImmoEmpruntById(id);
        return json.extractJSONResult(r, new TypeReference<ImmoEmpruntDTO>() {});
    }

    public ImmoEmpruntDTO saveImmoEmprunt(ImmoEmpruntDTO dto) throws PrileriaException {
        // The null guard serves only the log message; the dto is forwarded unchanged.
        logger.debug("Enregistrement d'un emprunt (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveImmoEmprunt(dto);
        // The result is decoded from the response, so callers should use it rather than the
        // argument.
        return json.extractJSONResult(r, new TypeReference<ImmoEmpruntDTO>() {});
    }

    public Boolean deleteImmoEmpruntById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un emprunt id={}", id);
        Response r = ws().deleteImmoEmpruntById(id);
        // Uses the Boolean-specific extraction instead of a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
