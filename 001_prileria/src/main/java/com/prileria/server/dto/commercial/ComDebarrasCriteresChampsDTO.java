/*
 * Middle level of the criteria tree: ComDebarrasCriteresDTO lists these fields, and each field
 * lists its ComDebarrasCriteresValeursPredefiniesDTO values.
 */
package com.prileria.server.dto.commercial;

import java.util.ArrayList;
import java.util.List;

/**
 * Champ d'un critère de débarras.
 */
public class ComDebarrasCriteresChampsDTO {

	private Integer fkCritere;
	private Integer id;
	/**
	 * Initialised empty, so it is never null unless setListeValeursPredefinies(null) is called.
	 * The getter exposes this live list, not a copy.
	 */
	private List<ComDebarrasCriteresValeursPredefiniesDTO> listeValeursPredefinies = new ArrayList<>();
	private String nom;
	private Integer ordre;
	/**
	 * Free String, not an enum; any value is stored as given.
	 */
	private String visibilite;

	public Integer getFkCritere() {
		return fkCritere;
	}

	public void setFkCritere(Integer fkCritere) {
		this.fkCritere = fkCritere;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public List<ComDebarrasCriteresValeursPredefiniesDTO> getListeValeursPredefinies() {
		return listeValeursPredefinies;
	}

	public void setListeValeursPredefinies(List<ComDebarrasCriteresValeursPredefiniesDTO> listeValeursPredefinies) {
		this.listeValeursPredefinies = listeValeursPredefinies;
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

	public String getVisibilite() {
		return visibilite;
	}

	public void setVisibilite(String visibilite) {
		this.visibilite = visibilite;
	}

}
