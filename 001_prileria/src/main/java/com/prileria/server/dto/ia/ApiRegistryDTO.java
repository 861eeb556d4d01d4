/*
 * Describes a registered external API by an Integer id, a nom string and an actif flag.
 */
package com.prileria.server.dto.ia;

/**
 * API externe enregistrée.
 */
public class ApiRegistryDTO {

	/**
	 * A Boolean wrapper, so actif has three states: true, false, and null when never set.
	 */
	private Boolean actif;

	private String nom;

	private Integer id;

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

	public Boolean getActif() {
		return actif;
	}

	public void setActif(Boolean actif) {
		this.actif = actif;
	}

}
