/*
 * Sends a question and its context to the AI agent through the REST client and returns the agent's
 * answer, logging only that a question was sent.
 */
package com.prileria.client.control.ia.agents;

import com.prileria.client.ws.call.RESTClientAgentApi;
import com.prileria.server.dto.ia.AgentApiReponseDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller du module Agents IA : envoie une question et son contexte à l'agent.
 */
@Controller
public class IaAgentsController {

	private static final Logger logger = LogManager.getLogger(IaAgentsController.class);

	/**
	 * Client REST de l'agent IA
	 */
	private final RESTClientAgentApi restClientAgentApi;

	public IaAgentsController(RESTClientAgentApi restClientAgentApi) {
		this.restClientAgentApi = restClientAgentApi;
	}

	/**
	 * Pose une question à l'agent.
	 *
	 * @param question question posée
	 * @param contexte contexte de la question
	 * @return réponse de l'agent
	 * @throws PrileriaException en cas d'erreur lors de l'appel
	 */
	public AgentApiReponseDTO executer(String question, String contexte) throws PrileriaException {
		logger.debug("Envoi d'une question à l'agent IA");
		// Neither the question nor the context appears in the log.
		return restClientAgentApi.executer(question, contexte);
	}
}
