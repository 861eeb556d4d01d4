/*
 * Plain bean for an application module: identity, name, description, event name, display order,
 * the id of its group, and the groups and users allowed to use it. The group is held as an id
 * (fkGroupe), whereas the allowed groups and users are nested objects.
 */
package com.prileria.server.dto.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Module (écran) de l'application.
 */
public class BaseModuleDTO {

	private String description;
	private String eventName;
	/**
	 * Holds only an id; this bean carries no group object.
	 */
	private Integer fkGroupe;
	private Integer id;
	/**
	 * Both authorisation lists start empty. Their setters store the given reference, so setting
	 * null replaces the empty default.
	 */
	private List<BaseGroupeDTO> listeGroupesAutorises = new ArrayList<>();
	private List<BaseUtilisateurSafeDTO> listeUtilisateursAutorises = new ArrayList<>();
	private String nom;
	private Integer ordre;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public Integer getFkGroupe() {
		return fkGroupe;
	}

	public void setFkGroupe(Integer fkGroupe) {
		this.fkGroupe = fkGroupe;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<BaseGroupeDTO> getListeGroupesAutorises() {
		return listeGroupesAutorises;
	}

	public void setListeGroupesAutorises(List<BaseGroupeDTO> listeGroupesAutorises) {
		this.listeGroupesAutorises = listeGroupesAutorises;
	}

	public List<BaseUtilisateurSafeDTO> getListeUtilisateursAutorises() {
		return listeUtilisateursAutorises;
	}

	public void setListeUtilisateursAutorises(List<BaseUtilisateurSafeDTO> listeUtilisateursAutorises) {
		this.listeUtilisateursAutorises = listeUtilisateursAutorises;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

}
