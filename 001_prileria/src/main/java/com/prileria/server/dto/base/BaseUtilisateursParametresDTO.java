/*
 * Carries one code/valeur string pair tied to a user reference, with its own id. It is a plain
 * mutable bean: every field starts null and is stored and returned unchanged by its accessors.
 */
package com.prileria.server.dto.base;

/**
 * Paramètre propre à un utilisateur.
 */
public class BaseUtilisateursParametresDTO {

	private Integer fkUtilisateur;

	private Integer id;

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

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFkUtilisateur() {
		return fkUtilisateur;
	}

	public void setFkUtilisateur(Integer fkUtilisateur) {
		this.fkUtilisateur = fkUtilisateur;
	}

}
