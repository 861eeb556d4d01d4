/*
 * Mutable data holder for a job post: an id, the post label in the field named poste, and a
 * free-text description.
 */
package com.prileria.server.dto.rh;

/**
 * Poste.
 */
public class RHPostesDTO {

	private String description;
	private Integer id;
	private String poste;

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

	public String getPoste() {
		return poste;
	}

	public void setPoste(String poste) {
		this.poste = poste;
	}

}
