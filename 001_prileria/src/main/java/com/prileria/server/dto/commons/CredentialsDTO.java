/*
 * Carries a username, a password and two key strings for a login exchange, each read and written
 * directly with no encoding, decryption or check in the class.
 */
package com.prileria.server.dto.commons;

/**
 * Identifiants de connexion cryptés envoyés au serveur.
 */
public class CredentialsDTO {

	/**
	 * All four fields start null, and the class does not require them to be set together.
	 */
	private String cryptedKey;
	private String password;
	private String publicKey;
	private String username;

	public String getCryptedKey() {
		return cryptedKey;
	}

	public void setCryptedKey(String cryptedKey) {
		this.cryptedKey = cryptedKey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
