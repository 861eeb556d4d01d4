package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.rh.WSRHTypesContrats;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

/**
 * Client for the contract-type service, built like the employee client: one remote call per
 * method, JSON decoded by JsonResponseUtil, failures surfaced as PrileriaException.
 */
@Service
public class RESTClientRHTypesContrats {

    private static final Logger logger = LogManager.getLogger(RESTClientRHTypesContrats.class);

    private final ObjectFactory<WSRHTypesContrats> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientRHTypesContrats(ObjectFactory<WSRHTypesContrats> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Looked up per call so the factory decides which proxy instance serves each request.
     */
    private WSRHTypesContrats ws() {
        return wsFactory.getObject();
    }

    /** Récupère la liste de tous les types de contrat. */
    public List<RHTypesContratsDTO> getListeRHTypesContrats() throws PrileriaException {
        logger.debug("Récupération de la liste des RHTypesContrats");
        Response r = ws().getListeRHTypesContrats();
        return json.extractJSONResult(r, new TypeReference<List<RHTypesContratsDTO>>() {});
    }

    /** Récupère un type de contrat par son id. */
    public RHTypesContratsDTO getRHTypesContratsById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un RHTypesContrats par id={}", id);
        Response r = ws().getRHTypesContratsById(id);
        return json.extractJSONResult(r, new TypeReference<RHTypesContratsDTO>() {});
    }

    /** Enregistre un type de contrat. */
    public RHTypesContratsDTO saveRHTypesContrats(RHTypesContratsDTO dto) throws PrileriaException {
        // A null dto is logged as id=null and still forwarded to the service.
        logger.debug("Enregistrement d'un RHTypesContrats (id={})", dto != null ? dto.getId() : null);
        Response r = ws().saveRHTypesContrats(dto);
        return json.extractJSONResult(r, new TypeReference<RHTypesContratsDTO>() {});
    }

    /** Supprime un type de contrat par son id. */
    public Boolean deleteRHTypesContratsById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un RHTypesContrats id={}", id);
        Response r = ws().deleteRHTypesContratsById(id);
        // The service result is read as a bare Boolean, not as a DTO.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
