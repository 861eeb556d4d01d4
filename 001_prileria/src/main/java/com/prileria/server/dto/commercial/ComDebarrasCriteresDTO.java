/*
 * Root of the criteria tree: a named, ordered criterion with its list of field definitions.
 */
package com.prileria.server.dto.commercial;

import java.util.ArrayList;
import java.util.List;

/**
 * Critère de débarras.
 */
public class ComDebarrasCriteresDTO {

	private Integer id;
	/**
	 * Empty on creation. The setter replaces the reference outright, so a list passed in stays
	 * shared with the caller.
	 */
	private List<ComDebarrasCriteresChampsDTO> listeChamps = new ArrayList<>();
	private String nom;
	private Integer ordre;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<ComDebarrasCriteresChampsDTO> getListeChamps() {
		return listeChamps;
	}

	public void setListeChamps(List<ComDebarrasCriteresChampsDTO> listeChamps) {
		this.listeChamps = listeChamps;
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
