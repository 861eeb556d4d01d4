/*
 * Makes the remote operations on predefined values of débarras criteria available as ordinary Java
 * methods: list, fetch by id, save, and delete by id. Each method logs at debug level, gets the
 * endpoint through ws() and calls the matching remote operation. The shared JSON helper then
 * decodes the JAX-RS Response into the declared type. The class shares no mutable state between
 * calls; it holds only the endpoint factory and the helper.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasCriteresValeursPredefinies;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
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
public class RESTClientComDebarrasCriteresValeursPredefinies {

    private static final Logger logger =
            LogManager.getLogger(RESTClientComDebarrasCriteresValeursPredefinies.class);

    /**
     * getObject() is called on this for each request through ws(), so the endpoint is never stored
     * in this class.
     */
    private final ObjectFactory<WSComDebarrasCriteresValeursPredefinies> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasCriteresValeursPredefinies(ObjectFactory<WSComDebarrasCriteresValeursPredefinies> wsFactory,
                                                           JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasCriteresValeursPredefinies ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasCriteresValeursPredefiniesDTO> getListeComDebarrasCriteresValeursPredefinies()
            throws PrileriaException {
        logger.debug("Récupération de la liste des valeurs prédéfinies de critères de débarras");
        Response r = ws().getListeComDebarrasCriteresValeursPredefinies();
        // Without the anonymous TypeReference subclass, the element type of the list would be
        // erased and the entries could not be bound to ComDebarrasCriteresValeursPredefiniesDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasCriteresValeursPredefiniesDTO>>() {});
    }

    public ComDebarrasCriteresValeursPredefiniesDTO getComDebarrasCriteresValeursPredefiniesById(Integer id)
            throws PrileriaException {
        logger.debug("Récupération d'une valeur prédéfinie id={}", id);
        Response r = ws().getComDebarrasCriteresValeursPredefiniesById(id);
        // The id goes to the remote call unchanged, including null; the logger prints null as
        // "null".
        return json.extractJSONResult(r, new TypeReference<ComDebarrasCriteresValeursPredefiniesDTO>() {});
    }

    public ComDebarrasCriteresValeursPredefiniesDTO saveComDebarrasCriteresValeursPredefinies(ComDebarrasCriteresValeursPredefiniesDTO dto)
            throws PrileriaException {
        logger.debug("Enregistrement d'une valeur prédéfinie");
        Response r = ws().saveComDebarrasCriteresValeursPredefinies(dto);
        // The object returned is decoded from the service's reply rather than being the dto
        // argument.
        return json.extractJSONResult(r, new TypeReference<ComDebarrasCriteresValeursPredefiniesDTO>() {});
    }

    public Boolean deleteComDebarrasCriteresValeursPredefiniesById(Integer id)
            throws PrileriaException {
        logger.debug("Suppression d'une valeur prédéfinie id={}", id);
        Response r = ws().deleteComDebarrasCriteresValeursPredefiniesById(id);
        // Deletion is decoded with the Boolean-specific helper method and a class literal.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
