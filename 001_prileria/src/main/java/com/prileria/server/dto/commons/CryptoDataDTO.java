/*
 * Groups three strings (a key, a message and a session token) with direct accessors and no
 * processing.
 */
package com.prileria.server.dto.commons;

/**
 * Données d'établissement de la communication cryptée (jeton de session et clés).
 */
public class CryptoDataDTO {

	/**
	 * Stored as given; no format or length is checked.
	 */
	private String key;
	private String message;
	private String sessionToken;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

}
