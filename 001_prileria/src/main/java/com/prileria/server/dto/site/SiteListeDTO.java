/*
 * Light holder with a site's id, name and domain name, carrying just enough to show a site in a
 * selection list.
 */
package com.prileria.server.dto.site;

/**
 * Site dans une liste de choix.
 */
public class SiteListeDTO {

	private Integer id;
	private String nom;
	private String nomDomaine;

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

	public String getNomDomaine() {
		return nomDomaine;
	}

	public void setNomDomaine(String nomDomaine) {
		this.nomDomaine = nomDomaine;
	}

}
