/*
 * Wraps the WSComDebarrasDevisLigne endpoint. Each public method logs at debug, calls one endpoint
 * method on a proxy taken from the injected ObjectFactory, and converts the JAX-RS Response
 * through JsonResponseUtil. The two saveComDebarrasDevisLigne overloads reach different endpoint
 * methods, one for a whole list and one for a single line. No state is kept between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDevisLigne;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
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
public class RESTClientComDebarrasDevisLigne {

    private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasDevisLigne.class);

    private final ObjectFactory<WSComDebarrasDevisLigne> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasDevisLigne(ObjectFactory<WSComDebarrasDevisLigne> wsFactory,
                                           JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasDevisLigne ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasDevisLigneDTO> getListeComDebarrasDevisLigne() throws PrileriaException {
        logger.debug("Récupération de la liste des lignes de devis");
        Response r = ws().getListeComDebarrasDevisLigne();
        // The anonymous TypeReference carries ArrayList<ComDebarrasDevisLigneDTO> as a full
        // generic type, which a Class token cannot express, so the result is a typed list.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisLigneDTO>>() { });
    }

    public List<ComDebarrasDevisLigneDTO> getListeComDebarrasDevisLigneByIdDevis(Integer idDevis) throws PrileriaException {
        logger.debug("Récupération des lignes pour le devis id={}", idDevis);
        Response r = ws().getListeComDebarrasDevisLigneByIdDevis(idDevis);
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisLigneDTO>>() { });
    }

    public ComDebarrasDevisLigneDTO getComDebarrasDevisLigneById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'une ligne de devis id={}", id);
        Response r = ws().getComDebarrasDevisLigneById(id);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLigneDTO>() { });
    }

    /**
     * A null list is logged as size 0 but is still passed as null to
     * saveListeComDebarrasDevisLigne; the reply is read back as a list of the saved lines.
     */
    public List<ComDebarrasDevisLigneDTO> saveComDebarrasDevisLigne(List<ComDebarrasDevisLigneDTO> liste) throws PrileriaException {
        logger.debug("Enregistrement d'une liste de lignes de devis (taille={})", (liste != null ? liste.size() : 0));
        Response r = ws().saveListeComDebarrasDevisLigne(liste);
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisLigneDTO>>() { });
    }
    
    /**
     * The null check covers only the log message: a null dto logs idDevis=null and is still sent
     * to the endpoint unchanged.
     */
    public ComDebarrasDevisLigneDTO saveComDebarrasDevisLigne(ComDebarrasDevisLigneDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une ligne de devis (idDevis={})", (dto != null ? dto.getFkDevis() : null));
        Response r = ws().saveComDebarrasDevisLigne(dto);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLigneDTO>() { });
    }

    public Boolean deleteComDebarrasDevisLigneById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une ligne de devis id={}", id);
        Response r = ws().deleteComDebarrasDevisLigneById(id);
        // Boolean replies go through extractJSONResultBoolean with a plain Class rather than a
        // TypeReference.
        return json.extractJSONResultBoolean(r, Boolean.class);
    }
}
