/*
 * Thin client over the PrefThemesProperties endpoint offering list, fetch-by-id, save and delete.
 * Each method logs at debug level, obtains the endpoint through ws(), performs a single remote
 * call returning a JAX-RS Response, and then lets JsonResponseUtil turn that Response into the
 * declared return type. The class holds only its two injected collaborators, so calls are
 * independent of one another and of order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSPrefThemesProperties;
import com.prileria.server.dto.base.PrefThemesPropertiesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPrefThemesProperties {
    private static final Logger logger = LogManager.getLogger(RESTClientPrefThemesProperties.class);

    /**
     * Injected through the constructor together with json; both are final and set once, and they
     * are the only state the class carries.
     */
    private final ObjectFactory<WSPrefThemesProperties> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPrefThemesProperties(ObjectFactory<WSPrefThemesProperties> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSPrefThemesProperties ws() {
        return wsFactory.getObject();
    }

    public List<PrefThemesPropertiesDTO> getListePrefThemesProperties() throws PrileriaException {
        logger.debug("Récupération de la liste des PrefThemesProperties");
        Response r = ws().getListePrefThemesProperties();
        // Writing new TypeReference<...>() {} creates an anonymous subclass, so the full generic
        // type List<PrefThemesPropertiesDTO> is available at runtime to the decoding helper.
        return json.extractJSONResult(r, new TypeReference<List<PrefThemesPropertiesDTO>>() {
        });
    }

    public PrefThemesPropertiesDTO getPrefThemesPropertiesById(Integer id) throws PrileriaException {
        logger.debug("Récupération PrefThemesProperties id={}", id);
        Response r = ws().getPrefThemesPropertiesById(id);
        return json.extractJSONResult(r, new TypeReference<PrefThemesPropertiesDTO>() {
        });
    }

    public PrefThemesPropertiesDTO savePrefThemesProperties(PrefThemesPropertiesDTO dto) throws PrileriaException {
        logger.debug("Enregistrement PrefThemesProperties (id={})", (dto != null ? dto.getId() : null));
        Response r = ws().savePrefThemesProperties(dto);
        return json.extractJSONResult(r, new TypeReference<PrefThemesPropertiesDTO>() {
        });
    }

    public Boolean deletePrefThemesPropertiesById(Integer id) throws PrileriaException {
        logger.debug("Suppression PrefThemesProperties id={}", id);
        Response r = ws().deletePrefThemesPropertiesById(id);
        // Delete results go through extractJSONResultBoolean with a plain Class rather than a
        // TypeReference, since Boolean has no generic parameters.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
