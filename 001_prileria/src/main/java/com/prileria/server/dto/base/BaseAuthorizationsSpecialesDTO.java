/*
 * Plain bean that carries a special authorisation's id, name and description, with no logic.
 * BaseGroupeDTO and BaseUtilisateurSafeDTO hold it in lists.
 */
package com.prileria.server.dto.base;

/**
 * Autorisation spéciale accordée à un groupe ou à un utilisateur.
 */
public class BaseAuthorizationsSpecialesDTO {

	private String description;
	private Integer id;
	private String nom;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
