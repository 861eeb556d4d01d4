/*
 * Client-side wrapper for the PrefThemes endpoint, following the same pattern as the other REST
 * clients in this package. On each call it logs, fetches the endpoint from the ObjectFactory, and
 * decodes the returned Response through JsonResponseUtil. Reads and saves pass a Jackson
 * TypeReference for the target type, and deletion uses the Boolean-specific helper with
 * Boolean.class. The methods share no mutable state and need no particular call order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSPrefThemes;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPrefThemes {
    private static final Logger logger = LogManager.getLogger(RESTClientPrefThemes.class);

    private final ObjectFactory<WSPrefThemes> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientPrefThemes(ObjectFactory<WSPrefThemes> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSPrefThemes ws() {
        // Called at the start of every public method instead of caching the result, so the
        // endpoint instance comes from the factory each time.
        return wsFactory.getObject();
    }

    public List<PrefThemesDTO> getListePrefThemes() throws PrileriaException {
        logger.debug("Récupération de la liste des PrefThemes");
        Response r = ws().getListePrefThemes();
        return json.extractJSONResult(r, new TypeReference<List<PrefThemesDTO>>() {
        });
    }

    public PrefThemesDTO getPrefThemesById(Integer id) throws PrileriaException {
        logger.debug("Récupération PrefThemes id={}", id);
        Response r = ws().getPrefThemesById(id);
        return json.extractJSONResult(r, new TypeReference<PrefThemesDTO>() {
        });
    }

    public PrefThemesDTO savePrefThemes(PrefThemesDTO dto) throws PrileriaException {
        // The dto is null-checked only for logging; a null dto still reaches savePrefThemes on the
        // endpoint.
        logger.debug("Enregistrement PrefThemes (id={})", (dto != null ? dto.getId() : null));
        Response r = ws().savePrefThemes(dto);
        return json.extractJSONResult(r, new TypeReference<PrefThemesDTO>() {
        });
    }

    public Boolean deletePrefThemesById(Integer id) throws PrileriaException {
        logger.debug("Suppression PrefThemes id={}", id);
        Response r = ws().deletePrefThemesById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
