/*
 * Carries only a message string reporting an endpoint synchronisation result; it is null until
 * set.
 */
package com.prileria.server.dto.ia;

/**
 * Résultat de la synchronisation des endpoints d'une API.
 */
public class ApiSynchronisationResultatDTO {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
