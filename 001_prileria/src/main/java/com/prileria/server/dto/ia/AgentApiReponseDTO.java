/*
 * Wraps the single reponse string returned for an agent request; it is null until set.
 */
package com.prileria.server.dto.ia;

/**
 * Réponse de l'agent IA.
 */
public class AgentApiReponseDTO {

	private String reponse;

	public String getReponse() {
		return reponse;
	}

	public void setReponse(String reponse) {
		this.reponse = reponse;
	}

}
