/*
 * Holds a domain name with its id and a nested provider object; the provider is held and returned
 * by reference, not copied.
 */
package com.prileria.server.dto.site;

/**
 * Nom de domaine.
 */
public class SiteDomaineDTO {

	private SiteFournisseurDTO fournisseur;
	private Integer id;
	private String nom;

	public SiteFournisseurDTO getFournisseur() {
		return fournisseur;
	}

	public void setFournisseur(SiteFournisseurDTO fournisseur) {
		this.fournisseur = fournisseur;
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
