/*
 * Wraps the remote endpoint for the supplementary services of phone quotes and gives it four typed
 * operations: list, fetch by id, save and delete by id. Every public method takes the same path.
 * It logs at debug level, gets the endpoint from the injected factory, and calls the matching
 * endpoint method to get a JAX-RS Response. It then passes that Response to the shared JSON helper
 * along with the result type it expects. No state is kept between calls apart from the two
 * injected collaborators, so the methods can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisPrestaSup;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisPrestaSupDTO;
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
public class RESTClientComDebarrasPhoneDevisPrestaSup {
    private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasPhoneDevisPrestaSup.class);

    /**
     * Holds a factory instead of the endpoint itself, so the endpoint is looked up again on every
     * call and its scope is set by its Spring bean definition, not by this service.
     */
    private final ObjectFactory<WSComDebarrasPhoneDevisPrestaSup> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasPhoneDevisPrestaSup(ObjectFactory<WSComDebarrasPhoneDevisPrestaSup> wsFactory,
                                                    JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Every public method goes through here, so how the endpoint is obtained can be changed in
     * this one place.
     */
    private WSComDebarrasPhoneDevisPrestaSup ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasPhoneDevisPrestaSupDTO> getListeComDebarrasPhoneDevisPrestaSup() throws PrileriaException {
        logger.debug("Récupération de la liste des prestations supplémentaires (devis phone)");
        Response r = ws().getListeComDebarrasPhoneDevisPrestaSup();
        // The anonymous TypeReference subclass keeps the generic element type at runtime, which
        // ArrayList.class alone cannot carry, so the helper is told that each element is a
        // ComDebarrasPhoneDevisPrestaSupDTO.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasPhoneDevisPrestaSupDTO>>() {});
    }

    public ComDebarrasPhoneDevisPrestaSupDTO getComDebarrasPhoneDevisPrestaSupById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'une prestation supplémentaire (devis phone) id={}", id);
        Response r = ws().getComDebarrasPhoneDevisPrestaSupById(id);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisPrestaSupDTO>() {});
    }

    public ComDebarrasPhoneDevisPrestaSupDTO saveComDebarrasPhoneDevisPrestaSup(ComDebarrasPhoneDevisPrestaSupDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une prestation supplémentaire (devis phone), fkDevis={}",
                dto != null ? dto.getFkPhoneDevis() : null);
        Response r = ws().saveComDebarrasPhoneDevisPrestaSup(dto);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasPhoneDevisPrestaSupDTO>() {});
    }

    public Boolean deleteComDebarrasPhoneDevisPrestaSupById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une prestation supplémentaire (devis phone) id={}", id);
        Response r = ws().deleteComDebarrasPhoneDevisPrestaSupById(id);
        // Deletion results are read through the Boolean-specific helper with a plain class, not
        // through a TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
