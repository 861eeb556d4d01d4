/*
 * Maps the four remote operations on débarras criteria onto typed Java methods for Spring code:
 * list, fetch by id, save, and delete by id. Each method logs at debug level, takes the endpoint
 * from its factory at call time and invokes the remote operation. The shared JSON helper then
 * turns the JAX-RS Response into the declared return type. Apart from the injected collaborators,
 * the class keeps no state.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasCriteres;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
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
public class RESTClientComDebarrasCriteres {

    private static final Logger logger =
            LogManager.getLogger(RESTClientComDebarrasCriteres.class);

    /**
     * Looked up through ws() on every call, not cached in a field.
     */
    private final ObjectFactory<WSComDebarrasCriteres> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasCriteres(ObjectFactory<WSComDebarrasCriteres> wsFactory,
                                         JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasCriteres ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasCriteresDTO> getListeComDebarrasCriteres()
            throws PrileriaException {
        logger.debug("Récupération de la liste des critères de débarras");
        Response r = ws().getListeComDebarrasCriteres();
        // The anonymous subclass keeps ArrayList<ComDebarrasCriteresDTO> at runtime, so the list
        // elements are bound to the DTO type.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasCriteresDTO>>() {});
    }

    public ComDebarrasCriteresDTO getComDebarrasCriteresById(Integer id)
            throws PrileriaException {
        logger.debug("Récupération d'un critère de débarras id={}", id);
        Response r = ws().getComDebarrasCriteresById(id);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasCriteresDTO>() {});
    }

    public ComDebarrasCriteresDTO saveComDebarrasCriteres(ComDebarrasCriteresDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'un critère de débarras");
        Response r = ws().saveComDebarrasCriteres(dto);
        // The result is parsed from the service's reply, so any values filled in on the remote
        // side appear only in the returned object.
        return json.extractJSONResult(r, new TypeReference<ComDebarrasCriteresDTO>() {});
    }

    public Boolean deleteComDebarrasCriteresById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'un critère de débarras id={}", id);
        Response r = ws().deleteComDebarrasCriteresById(id);
        // Unlike the other methods, deletion reads a Boolean through a class literal instead of a
        // TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
