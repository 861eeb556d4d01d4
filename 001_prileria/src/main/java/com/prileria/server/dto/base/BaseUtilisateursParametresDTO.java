package com.prileria.server.dto.base;

/**
 * Paramètre propre à un utilisateur.
 */
public class BaseUtilisateursParametresDTO {

	private String code;
	private String valeur;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

}
