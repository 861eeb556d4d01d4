/*
 * Mutable data holder for a contract type with an id, a name, an acronym and a description.
 */
package com.prileria.server.dto.rh;

/**
 * Type de contrat.
 */
public class RHTypesContratsDTO {

	/**
	 * The short code is kept apart from nom, and neither field is derived from the other.
	 */
	private String acronyme;
	private String description;
	private Integer id;
	private String nom;

	public String getAcronyme() {
		return acronyme;
	}

	public void setAcronyme(String acronyme) {
		this.acronyme = acronyme;
	}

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
