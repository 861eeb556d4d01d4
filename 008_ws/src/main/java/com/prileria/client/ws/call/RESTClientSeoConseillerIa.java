/*
 * Client for the AI adviser's conversations and the proposals it produces. A conversation is
 * started from a title, and an envoi DTO naming a conversation is sent as a message, which returns
 * one SeoIaMessageDTO. Pending proposals can then be listed, and each one validated or rejected
 * with a reason. Every method makes a single remote call through an endpoint fetched fresh from
 * the factory and decodes JSON through JsonResponseUtil, with no state kept between calls.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.seo.WSSeoConseillerIa;
import com.prileria.server.dto.seo.SeoIaConversationDTO;
import com.prileria.server.dto.seo.SeoIaEnvoiMessageDTO;
import com.prileria.server.dto.seo.SeoIaMessageDTO;
import com.prileria.server.dto.seo.SeoIaPropositionDTO;
import com.prileria.server.dto.seo.SeoIaRejeterPropositionDTO;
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
public class RESTClientSeoConseillerIa {

    private static final Logger logger = LogManager.getLogger(RESTClientSeoConseillerIa.class);

    private final ObjectFactory<WSSeoConseillerIa> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientSeoConseillerIa(ObjectFactory<WSSeoConseillerIa> wsFactory, JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    /**
     * No endpoint is cached; each public method asks the factory once.
     */
    private WSSeoConseillerIa ws() { return wsFactory.getObject(); }

    public List<SeoIaConversationDTO> getListeConversations() throws PrileriaException {
        logger.debug("Récupération de la liste des conversations IA");
        Response r = ws().getListeConversations();
        // ArrayList gives Jackson a concrete list class to fill with SeoIaConversationDTO
        // elements; callers see it as a List.
        return json.extractJSONResult(r, new TypeReference<ArrayList<SeoIaConversationDTO>>() {});
    }

    public SeoIaConversationDTO demarrerConversation(String titre) throws PrileriaException {
        logger.debug("Démarrage d'une nouvelle conversation IA : {}", titre);
        // The title is the call's only input, and the new conversation is known only from the
        // returned DTO.
        Response r = ws().demarrerConversation(titre);
        return json.extractJSONResult(r, new TypeReference<SeoIaConversationDTO>() {});
    }

    public List<SeoIaMessageDTO> getMessagesConversation(Integer conversationId) throws PrileriaException {
        logger.debug("Récupération des messages de la conversation id={}", conversationId);
        Response r = ws().getMessagesConversation(conversationId);
        return json.extractJSONResult(r, new TypeReference<ArrayList<SeoIaMessageDTO>>() {});
    }

    public SeoIaMessageDTO envoyerMessage(SeoIaEnvoiMessageDTO envoi) throws PrileriaException {
        // envoi must be non-null, because its conversation id is read for this log line before
        // anything is sent.
        logger.debug("Envoi d'un message au Conseiller IA — conv={}", envoi.getConversationId());
        Response r = ws().envoyerMessage(envoi);
        return json.extractJSONResult(r, new TypeReference<SeoIaMessageDTO>() {});
    }

    public List<SeoIaPropositionDTO> getPropositionsEnAttente() throws PrileriaException {
        logger.debug("Récupération des propositions en attente");
        Response r = ws().getPropositionsEnAttente();
        return json.extractJSONResult(r, new TypeReference<ArrayList<SeoIaPropositionDTO>>() {});
    }

    public SeoIaPropositionDTO validerProposition(Integer propositionId) throws PrileriaException {
        logger.debug("Validation de la proposition id={}", propositionId);
        // Only the proposition id is sent; the returned DTO gives the proposition as the service
        // reports it after validation.
        Response r = ws().validerProposition(propositionId);
        return json.extractJSONResult(r, new TypeReference<SeoIaPropositionDTO>() {});
    }

    public SeoIaPropositionDTO rejeterProposition(Integer propositionId, String motifRejet) throws PrileriaException {
        // Only the id is logged; the rejection reason is kept out of the debug output.
        logger.debug("Rejet de la proposition id={}", propositionId);
        // Rejection needs two values, so the id and reason are wrapped in a
        // SeoIaRejeterPropositionDTO instead of being passed to the endpoint as separate
        // arguments.
        SeoIaRejeterPropositionDTO dto = new SeoIaRejeterPropositionDTO();
        dto.setId(propositionId);
        dto.setMotifRejet(motifRejet);
        Response r = ws().rejeterProposition(dto);
        return json.extractJSONResult(r, new TypeReference<SeoIaPropositionDTO>() {});
    }
}
