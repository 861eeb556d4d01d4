/*
 * Thin Spring controller that forwards every AI-advisor action to RESTClientSeoConseillerIa:
 * listing and starting conversations, reading and sending messages, and listing, accepting or
 * rejecting pending propositions. It holds no state besides the injected client, so each call
 * reaches the server and any PrileriaException from the client reaches the caller unchanged. Only
 * starting a conversation and deciding on a proposition are logged, at debug level.
 */
package com.prileria.client.control.seo.googleads;

import com.prileria.client.ws.call.RESTClientSeoConseillerIa;
import com.prileria.server.dto.seo.SeoIaConversationDTO;
import com.prileria.server.dto.seo.SeoIaEnvoiMessageDTO;
import com.prileria.server.dto.seo.SeoIaMessageDTO;
import com.prileria.server.dto.seo.SeoIaPropositionDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller du module de budget Google Ads avec le conseiller IA.
 */
@Controller
public class SEOBudgetGoogleAdsIaController {

	private static final Logger logger = LogManager.getLogger(SEOBudgetGoogleAdsIaController.class);

	/**
	 * Client REST du conseiller IA
	 */
	private final RESTClientSeoConseillerIa restClientSeoConseillerIa;

	/**
	 * Spring injects the single REST client here; it is final and shared by every method of the
	 * controller.
	 */
	public SEOBudgetGoogleAdsIaController(RESTClientSeoConseillerIa restClientSeoConseillerIa) {
		this.restClientSeoConseillerIa = restClientSeoConseillerIa;
	}

	public List<SeoIaConversationDTO> getListeConversations() throws PrileriaException {
		return restClientSeoConseillerIa.getListeConversations();
	}

	public SeoIaConversationDTO demarrerConversation(String titre) throws PrileriaException {
		logger.debug("Démarrage de la conversation {}", titre);
		return restClientSeoConseillerIa.demarrerConversation(titre);
	}

	/**
	 * The messages are fetched again from the server on every call, since nothing is kept between
	 * calls.
	 */
	public List<SeoIaMessageDTO> getMessagesConversation(Integer conversationId) throws PrileriaException {
		return restClientSeoConseillerIa.getMessagesConversation(conversationId);
	}

	/**
	 * Envoie un message dans une conversation et renvoie la réponse du conseiller.
	 */
	public SeoIaMessageDTO envoyerMessage(Integer conversationId, String message) throws PrileriaException {
		// The conversation id and the text are wrapped in one SeoIaEnvoiMessageDTO because the
		// client's send method takes a single payload; the DTO that comes back is the advisor's
		// reply, not the message that was sent.
		SeoIaEnvoiMessageDTO envoi = new SeoIaEnvoiMessageDTO();
		envoi.setConversationId(conversationId);
		envoi.setMessage(message);
		return restClientSeoConseillerIa.envoyerMessage(envoi);
	}

	public List<SeoIaPropositionDTO> getPropositionsEnAttente() throws PrileriaException {
		return restClientSeoConseillerIa.getPropositionsEnAttente();
	}

	public SeoIaPropositionDTO validerProposition(Integer propositionId) throws PrileriaException {
		logger.debug("Validation de la proposition {}", propositionId);
		return restClientSeoConseillerIa.validerProposition(propositionId);
	}

	/**
	 * The rejection reason is passed on exactly as given, with no check; only the proposition id
	 * goes to the log, not the reason.
	 */
	public SeoIaPropositionDTO rejeterProposition(Integer propositionId, String motifRejet) throws PrileriaException {
		logger.debug("Rejet de la proposition {}", propositionId);
		return restClientSeoConseillerIa.rejeterProposition(propositionId, motifRejet);
	}
}
