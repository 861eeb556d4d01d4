/*
 * Gives client code list, fetch-by-id, save and delete-by-id access to ComLivrePolice records by
 * forwarding each call to the WSComLivrePolice endpoint. Each method logs, gets the endpoint from
 * the factory, calls it for a JAX-RS Response and lets the JSON helper turn that Response into the
 * requested type. Nothing is cached between calls, so the results always reflect what the endpoint
 * returns at that moment.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComLivrePolice;
import com.prileria.server.dto.commercial.ComLivrePoliceDTO;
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
public class RESTClientComLivrePolice {
    private static final Logger logger = LogManager.getLogger(RESTClientComLivrePolice.class);

    /**
     * The endpoint is fetched from this factory on each call rather than stored, so its bean scope
     * decides which instance answers.
     */
    private final ObjectFactory<WSComLivrePolice> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComLivrePolice(ObjectFactory<WSComLivrePolice> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComLivrePolice ws() {
        return wsFactory.getObject();
    }

    public List<ComLivrePoliceDTO> getListeComLivrePolice() throws PrileriaException {
        logger.debug("Récupération de la liste des ComLivrePolice");
        Response r = ws().getListeComLivrePolice();
        // Anonymous subclass so that the list's element type survives erasure and reaches the
        // helper.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComLivrePoliceDTO>>() {});
    }

    public ComLivrePoliceDTO getComLivrePoliceById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un ComLivrePolice id={}", id);
        Response r = ws().getComLivrePoliceById(id);
        return json.extractJSONResult(r, new TypeReference<ComLivrePoliceDTO>() {});
    }

    public ComLivrePoliceDTO saveComLivrePolice(ComLivrePoliceDTO dto) throws PrileriaException {
        // Only the log argument is guarded against null; the dto itself goes to the endpoint as
        // given.
        logger.debug("Enregistrement d'un ComLivrePolice (id={}", dto != null ? dto.getId() : null);
        Response r = ws().saveComLivrePolice(dto);
        return json.extractJSONResult(r, new TypeReference<ComLivrePoliceDTO>() {});
    }

    public Boolean deleteComLivrePoliceById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un ComLivrePolice id={}", id);
        Response r = ws().deleteComLivrePoliceById(id);
        // Delete answers are decoded as a Boolean by the dedicated helper.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
