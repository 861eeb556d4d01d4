/*
 * Plain bean for a user group: id, name, description, and two lists, one of the special
 * authorisations granted and one of the member users.
 */
package com.prileria.server.dto.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Groupe d'utilisateurs.
 */
public class BaseGroupeDTO {

	private String description;
	private Integer id;
	/**
	 * Both lists start empty, so getters on a fresh object return a list. Setters store the given
	 * reference as is, so passing null makes the getter return null, and the getter hands callers
	 * the live list.
	 */
	private List<BaseAuthorizationsSpecialesDTO> listeAutorisationsSpeciales = new ArrayList<>();
	private List<BaseUtilisateurSafeDTO> listeUsers = new ArrayList<>();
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

	public List<BaseAuthorizationsSpecialesDTO> getListeAutorisationsSpeciales() {
		return listeAutorisationsSpeciales;
	}

	public void setListeAutorisationsSpeciales(List<BaseAuthorizationsSpecialesDTO> listeAutorisationsSpeciales) {
		this.listeAutorisationsSpeciales = listeAutorisationsSpeciales;
	}

	public List<BaseUtilisateurSafeDTO> getListeUsers() {
		return listeUsers;
	}

	public void setListeUsers(List<BaseUtilisateurSafeDTO> listeUsers) {
		this.listeUsers = listeUsers;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
