/*
 * Client for the phone-call tracking service, covering call recording, period and unattributed
 * queries, and attribution updates. Period queries pack their two bounds into a filter DTO. Each
 * update builds a fresh DTO holding only the call id and the fields that operation changes, then
 * sends it. The caller gets back the service's reply, decoded through JsonResponseUtil. The
 * endpoint is fetched from its factory on every call and no state is kept, so this class imposes
 * no order on the attribution operations.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.seo.WSSeoAppelTelephonique;
import com.prileria.server.dto.seo.SeoAppelTelephoniqueDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientSeoAppelTelephonique {

    private static final Logger logger = LogManager.getLogger(RESTClientSeoAppelTelephonique.class);

    private final ObjectFactory<WSSeoAppelTelephonique> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientSeoAppelTelephonique(ObjectFactory<WSSeoAppelTelephonique> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * Fetched anew for each remote call, like the other clients, so no endpoint reference outlives
     * a single method.
     */
    private WSSeoAppelTelephonique ws() { return wsFactory.getObject(); }

    public SeoAppelTelephoniqueDTO enregistrerAppel(SeoAppelTelephoniqueDTO appel) throws PrileriaException {
        // appel must be non-null, because it is dereferenced for this log line before the remote
        // call is made.
        logger.debug("Enregistrement appel — numéro={}", appel.getNumeroAppelant());
        Response r = ws().enregistrerAppel(appel);
        return json.extractJSONResult(r, new TypeReference<SeoAppelTelephoniqueDTO>() {});
    }

    public List<SeoAppelTelephoniqueDTO> getAppelsParPeriode(LocalDateTime debut, LocalDateTime fin) throws PrileriaException {
        logger.debug("Récupération des appels — début={}, fin={}", debut, fin);
        // The period travels as a filter DTO rather than as two parameters: the start goes in
        // dateAppel and the end in dateCreation, and no other field is set.
        SeoAppelTelephoniqueDTO filtre = new SeoAppelTelephoniqueDTO();
        filtre.setDateAppel(debut);
        filtre.setDateCreation(fin);
        Response r = ws().getAppelsParPeriode(filtre);
        // ArrayList is given as the TypeReference target so Jackson has a concrete list class to
        // build; it is returned through the List interface.
        return json.extractJSONResult(r, new TypeReference<ArrayList<SeoAppelTelephoniqueDTO>>() {});
    }

    public List<SeoAppelTelephoniqueDTO> getAppelsGoogleAds(LocalDateTime debut, LocalDateTime fin) throws PrileriaException {
        logger.debug("Récupération des appels Google Ads — début={}, fin={}", debut, fin);
        // Same packing of bounds as getAppelsParPeriode, start in dateAppel and end in
        // dateCreation; only the endpoint called differs.
        SeoAppelTelephoniqueDTO filtre = new SeoAppelTelephoniqueDTO();
        filtre.setDateAppel(debut);
        filtre.setDateCreation(fin);
        Response r = ws().getAppelsGoogleAds(filtre);
        return json.extractJSONResult(r, new TypeReference<ArrayList<SeoAppelTelephoniqueDTO>>() {});
    }

    public List<SeoAppelTelephoniqueDTO> getAppelsNonAttribues() throws PrileriaException {
        logger.debug("Récupération des appels non attribués");
        Response r = ws().getAppelsNonAttribues();
        return json.extractJSONResult(r, new TypeReference<ArrayList<SeoAppelTelephoniqueDTO>>() {});
    }

    public SeoAppelTelephoniqueDTO lierDevis(Long idAppel, Integer idDevis) throws PrileriaException {
        logger.debug("Liaison appel id={} → devis id={}", idAppel, idDevis);
        // The request DTO carries just the call id and the quote id; every other field keeps the
        // value the DTO constructor leaves, so this call sends nothing else about the call.
        SeoAppelTelephoniqueDTO dto = new SeoAppelTelephoniqueDTO();
        dto.setId(idAppel);
        dto.setFkDevis(idDevis);
        Response r = ws().lierDevis(dto);
        return json.extractJSONResult(r, new TypeReference<SeoAppelTelephoniqueDTO>() {});
    }

    public SeoAppelTelephoniqueDTO attribuerCampagne(Long idAppel, Integer fkCampagneGoogleAds, Double confianceAttribution) throws PrileriaException {
        logger.debug("Attribution appel id={} → campagne id={}", idAppel, fkCampagneGoogleAds);
        // The campaign id and the confidence value are set on one DTO so both reach the service in
        // a single request alongside the call id.
        SeoAppelTelephoniqueDTO dto = new SeoAppelTelephoniqueDTO();
        dto.setId(idAppel);
        dto.setFkCampagneGoogleAds(fkCampagneGoogleAds);
        dto.setConfianceAttribution(confianceAttribution);
        Response r = ws().attribuerCampagne(dto);
        return json.extractJSONResult(r, new TypeReference<SeoAppelTelephoniqueDTO>() {});
    }

    public SeoAppelTelephoniqueDTO exclureAttributionAds(Long idAppel) throws PrileriaException {
        logger.debug("Exclusion attribution Ads pour appel id={}", idAppel);
        // This payload and the one built by retirerAttribution are identical, holding only the
        // call id; the endpoint called is what tells exclusion and removal apart.
        SeoAppelTelephoniqueDTO dto = new SeoAppelTelephoniqueDTO();
        dto.setId(idAppel);
        Response r = ws().exclureAttributionAds(dto);
        return json.extractJSONResult(r, new TypeReference<SeoAppelTelephoniqueDTO>() {});
    }

    public SeoAppelTelephoniqueDTO retirerAttribution(Long idAppel) throws PrileriaException {
        logger.debug("Retrait attribution Ads pour appel id={}", idAppel);
        SeoAppelTelephoniqueDTO dto = new SeoAppelTelephoniqueDTO();
        dto.setId(idAppel);
        Response r = ws().retirerAttribution(dto);
        return json.extractJSONResult(r, new TypeReference<SeoAppelTelephoniqueDTO>() {});
    }

    public SeoAppelTelephoniqueDTO definirSource(Long idAppel, String sourceAppel) throws PrileriaException {
        logger.debug("Définition source appel id={} → {}", idAppel, sourceAppel);
        // The source is forwarded as a free String; this client does not restrict it to any set of
        // values.
        SeoAppelTelephoniqueDTO dto = new SeoAppelTelephoniqueDTO();
        dto.setId(idAppel);
        dto.setSourceAppel(sourceAppel);
        Response r = ws().definirSource(dto);
        return json.extractJSONResult(r, new TypeReference<SeoAppelTelephoniqueDTO>() {});
    }
}
