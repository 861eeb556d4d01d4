package com.prileria.server.dto.ia;

/**
 * Réponse de l'agent IA.
 */
public class AgentApiReponseDTO {

}
