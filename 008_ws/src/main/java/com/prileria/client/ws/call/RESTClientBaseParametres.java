/*
 * Reads and writes application parameters through WSBaseParametres: list, fetch by id, fetch a
 * single value by code, and save. There is no delete in this client. Each method logs, gets an
 * endpoint from ws(), makes one remote call, and passes the Response to JsonResponseUtil, whose
 * extractor is chosen by the expected result. A TypeReference is used for DTOs and lists, and
 * String.class for the raw value.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseParametres;
import com.prileria.server.dto.base.BaseParametresDTO;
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
public class RESTClientBaseParametres {

    private static final Logger logger = LogManager.getLogger(RESTClientBaseParametres.class);

    private final ObjectFactory<WSBaseParametres> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientBaseParametres(ObjectFactory<WSBaseParametres> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Looked up through the factory on each call, never cached.
     */
    private WSBaseParametres ws() { return wsFactory.getObject(); }

    public List<BaseParametresDTO> getListeBaseParametres() throws PrileriaException {
        logger.debug("Récupération de la liste des paramètres");
        Response r = ws().getListeBaseParametres();
        // The generic list type survives erasure only because of the anonymous TypeReference
        // subclass.
        return json.extractJSONResult(r, new TypeReference<ArrayList<BaseParametresDTO>>() {});
    }

    public BaseParametresDTO getBaseParametresById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un paramètre id={}", id);
        Response r = ws().getBaseParametresById(id);
        return json.extractJSONResult(r, new TypeReference<BaseParametresDTO>() {});
    }

    public String getStringParametresBycode(String code) throws PrileriaException {
        logger.debug("Récupération de la valeur String du paramètre {}", code);
        // The code is forwarded to the endpoint's getStringParametreByCode exactly as received,
        // with no trimming or null check.
        Response r = ws().getStringParametreByCode(code);
        // Only the parameter's value is wanted, so the String-specific extractor is used instead
        // of decoding a whole BaseParametresDTO.
        return json.extractJSONResultString(r, String.class);
    }

    public BaseParametresDTO saveBaseParametres(BaseParametresDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un paramètre");
        Response r = ws().saveBaseParametres(dto);
        // The returned DTO is the one decoded from the response, not the argument object.
        return json.extractJSONResult(r, new TypeReference<BaseParametresDTO>() {});
    }
}
