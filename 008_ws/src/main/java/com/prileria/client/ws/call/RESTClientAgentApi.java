/*
 * Sends one question and its context to the agent service and returns the agent's answer. executer
 * wraps both strings in an AgentApiDemandeDTO, sends it through the WSAgentApi proxy obtained from
 * ws(), and unwraps the Response as an AgentApiReponseDTO via extractJSONResult.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.ia.WSAgentApi;
import com.prileria.server.dto.ia.AgentApiDemandeDTO;
import com.prileria.server.dto.ia.AgentApiReponseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientAgentApi {
	
	private static final Logger logger = LogManager.getLogger(RESTClientAgentApi.class);
	
	private final ObjectFactory<WSAgentApi> wsFactory;
	private final JsonResponseUtil          json;
	
	public RESTClientAgentApi(ObjectFactory<WSAgentApi> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json      = json;
	}
	
	private WSAgentApi ws() {
		return wsFactory.getObject();
	}
	
	/**
	 * Executer une question via l'agent.
	 * @param question  Question posee a l'agent
	 * @param contexte  Contexte de la question
	 * @return          Reponse de l'agent
	 */
	public AgentApiReponseDTO executer(String question, String contexte) throws PrileriaException {
		
		logger.debug("Exécution agent — question : {}", question);
		// A new request object is built on each call. Both values are set as given, including a
		// null or empty context, with no checks here.
		AgentApiDemandeDTO demande = new AgentApiDemandeDTO();
		demande.setQuestion(question);
		demande.setContexte(contexte);
		Response r = ws().executer(demande);
		return json.extractJSONResult(r, new TypeReference<AgentApiReponseDTO>() {});
	}
}
