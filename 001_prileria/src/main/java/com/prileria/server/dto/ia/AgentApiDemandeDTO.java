/*
 * Pairs a context string with a question string for an agent request; both start null and are
 * stored as given.
 */
package com.prileria.server.dto.ia;

/**
 * Question posée à l'agent IA avec son contexte.
 */
public class AgentApiDemandeDTO {

	private String contexte;
	private String question;

	public String getContexte() {
		return contexte;
	}

	public void setContexte(String contexte) {
		this.contexte = contexte;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

}
