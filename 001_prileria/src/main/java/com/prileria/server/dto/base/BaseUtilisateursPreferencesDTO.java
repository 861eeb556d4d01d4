/*
 * Holds two nullable Integer references, fkTheme and fkUtilisateur, and no id of its own. No check
 * ties the two together, and both start null.
 */
package com.prileria.server.dto.base;

/**
 * Préférences d'un utilisateur.
 */
public class BaseUtilisateursPreferencesDTO {

	private Integer fkTheme;
	private Integer fkUtilisateur;

	public Integer getFkTheme() {
		return fkTheme;
	}

	public void setFkTheme(Integer fkTheme) {
		this.fkTheme = fkTheme;
	}

	public Integer getFkUtilisateur() {
		return fkUtilisateur;
	}

	public void setFkUtilisateur(Integer fkUtilisateur) {
		this.fkUtilisateur = fkUtilisateur;
	}

}
