/*
 * Holds a database type's id and name; toString returns the name alone, or null when the name is
 * unset.
 */
package com.prileria.server.dto.site;

/**
 * Type de base de données.
 */
public class SiteDatabaseTypeDTO {

	private Integer id;
	private String nom;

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

	@Override
	public String toString() {
		return nom;
	}

}
