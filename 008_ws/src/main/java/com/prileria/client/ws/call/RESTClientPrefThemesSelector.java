/*
 * Client for the PrefThemesSelector endpoint. Every public method logs its intent, asks the
 * ObjectFactory for an endpoint instance, issues one call, and converts the resulting Response
 * with JsonResponseUtil. Reads and saves name their result type through a Jackson TypeReference,
 * while deletion returns a Boolean decoded by the dedicated helper. No state is shared between
 * calls apart from the injected collaborators.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSPrefThemesSelector;
import com.prileria.server.dto.base.PrefThemesSelectorDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientPrefThemesSelector {
    private static final Logger logger = LogManager.getLogger(RESTClientPrefThemesSelector.class);

    private final ObjectFactory<WSPrefThemesSelector> wsFactory;
    private final JsonResponseUtil json;

    /**
     * Both collaborators come from Spring constructor injection and are assigned once; ws() and
     * every public method depend on them.
     */
    public RESTClientPrefThemesSelector(ObjectFactory<WSPrefThemesSelector> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSPrefThemesSelector ws() {
        return wsFactory.getObject();
    }

    public List<PrefThemesSelectorDTO> getListePrefThemesSelector() throws PrileriaException {
        logger.debug("Récupération de la liste des PrefThemesSelector");
        Response r = ws().getListePrefThemesSelector();
        return json.extractJSONResult(r, new TypeReference<List<PrefThemesSelectorDTO>>() {
        });
    }

    public PrefThemesSelectorDTO getPrefThemesSelectorById(Integer id) throws PrileriaException {
        logger.debug("Récupération PrefThemesSelector id={}", id);
        Response r = ws().getPrefThemesSelectorById(id);
        // The id is passed to the endpoint as given, and the {} placeholder in the debug message
        // renders a null id as the text null rather than failing.
        return json.extractJSONResult(r, new TypeReference<PrefThemesSelectorDTO>() {
        });
    }

    public PrefThemesSelectorDTO savePrefThemesSelector(PrefThemesSelectorDTO dto) throws PrileriaException {
        logger.debug("Enregistrement PrefThemesSelector (id={})", (dto != null ? dto.getId() : null));
        Response r = ws().savePrefThemesSelector(dto);
        return json.extractJSONResult(r, new TypeReference<PrefThemesSelectorDTO>() {
        });
    }

    public Boolean deletePrefThemesSelectorById(Integer id) throws PrileriaException {
        logger.debug("Suppression PrefThemesSelector id={}", id);
        Response r = ws().deletePrefThemesSelectorById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
