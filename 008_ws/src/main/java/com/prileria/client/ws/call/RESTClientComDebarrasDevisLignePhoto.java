/*
 * Wraps the WSComDebarrasDevisLignePhoto endpoint. Each public method logs at debug, calls one
 * endpoint method on a proxy taken from the injected ObjectFactory, and turns the JAX-RS Response
 * into a DTO, a list or a Boolean through JsonResponseUtil. The fields are final and nothing is
 * cached, so calls are independent of each other.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDevisLignePhoto;
import com.prileria.server.dto.commercial.ComDebarrasDevisLignePhotoDTO;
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
public class RESTClientComDebarrasDevisLignePhoto {

    private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasDevisLignePhoto.class);

    private final ObjectFactory<WSComDebarrasDevisLignePhoto> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasDevisLignePhoto(ObjectFactory<WSComDebarrasDevisLignePhoto> wsFactory,
                                                JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasDevisLignePhoto ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasDevisLignePhotoDTO> getListeComDebarrasDevisLignePhoto() throws PrileriaException {
        logger.debug("Récupération de la liste des photos de lignes de devis");
        Response r = ws().getListeComDebarrasDevisLignePhoto();
        // The anonymous TypeReference keeps the element type of the ArrayList at run time, so the
        // list holds ComDebarrasDevisLignePhotoDTO objects.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisLignePhotoDTO>>() { });
    }

    public ComDebarrasDevisLignePhotoDTO getComDebarrasDevisLignePhotoById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'une photo de ligne de devis id={}", id);
        Response r = ws().getComDebarrasDevisLignePhotoById(id);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLignePhotoDTO>() { });
    }

    public ComDebarrasDevisLignePhotoDTO saveComDebarrasDevisLignePhoto(ComDebarrasDevisLignePhotoDTO dto) throws PrileriaException {
        // The null check only guards the log line: a null dto logs fkLigne=null and is still
        // passed to the endpoint as it is.
        logger.debug("Enregistrement d'une photo de ligne de devis (fkLigne={})", (dto != null ? dto.getFkLineDevis() : null));
        Response r = ws().saveComDebarrasDevisLignePhoto(dto);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLignePhotoDTO>() { });
    }

    public Boolean deleteComDebarrasDevisLignePhotoById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une photo de ligne de devis id={}", id);
        Response r = ws().deleteComDebarrasDevisLignePhotoById(id);
        // Boolean replies are read by extractJSONResultBoolean with a plain Class rather than a
        // TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
