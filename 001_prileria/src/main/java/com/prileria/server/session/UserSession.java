/*
 * Binds a session token to the AES key for that session. Both are fixed by the constructor and
 * have no setters, and the key is of the SecretKey type that CryptoUtil's AES methods take.
 */
package com.prileria.server.session;

import javax.crypto.SecretKey;

/**
 * Session d'un utilisateur côté serveur, indexée par son jeton
 */
public class UserSession {

	/** Jeton de la session (en-tête X-Session-Token) */
	private String token;

	/** Clé AES de chiffrement des échanges de la session */
	private SecretKey aesKey;

	public UserSession(String token, SecretKey aesKey) {
		this.token = token;
		this.aesKey = aesKey;
	}

	public String getToken() {
		return token;
	}

	public SecretKey getAesKey() {
		return aesKey;
	}
}
