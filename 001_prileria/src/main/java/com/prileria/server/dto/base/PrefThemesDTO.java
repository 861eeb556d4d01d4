/*
 * Top of the theme tree: each theme holds a list of selectors, and each selector holds its own
 * list of properties.
 */
package com.prileria.server.dto.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Thème graphique.
 */
public class PrefThemesDTO {

	private Integer id;
	/**
	 * Starts empty and is never copied: the getter hands out this very list, and the setter keeps
	 * the caller's reference.
	 */
	private List<PrefThemesSelectorDTO> listeSelectors = new ArrayList<>();
	private String nom;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<PrefThemesSelectorDTO> getListeSelectors() {
		return listeSelectors;
	}

	public void setListeSelectors(List<PrefThemesSelectorDTO> listeSelectors) {
		this.listeSelectors = listeSelectors;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
