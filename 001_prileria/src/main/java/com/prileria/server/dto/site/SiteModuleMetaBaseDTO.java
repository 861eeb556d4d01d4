/*
 * Mutable holder for a meta tag record made of two attribute and value string pairs plus an
 * integer id. It has no logic beyond its accessors, and every field stays null until its setter is
 * called.
 */
package com.prileria.server.dto.site;

/**
 * Balise méta de base.
 */
public class SiteModuleMetaBaseDTO {

	private String attribut1;
	private String attribut1Valeur;
	private String attribut2;
	private String attribut2Valeur;
	/**
	 * Integer rather than int, so a record that has not been saved yet can carry a null id.
	 */
	private Integer id;

	public String getAttribut1() {
		return attribut1;
	}

	public void setAttribut1(String attribut1) {
		this.attribut1 = attribut1;
	}

	public String getAttribut1Valeur() {
		return attribut1Valeur;
	}

	public void setAttribut1Valeur(String attribut1Valeur) {
		this.attribut1Valeur = attribut1Valeur;
	}

	public String getAttribut2() {
		return attribut2;
	}

	public void setAttribut2(String attribut2) {
		this.attribut2 = attribut2;
	}

	public String getAttribut2Valeur() {
		return attribut2Valeur;
	}

	public void setAttribut2Valeur(String attribut2Valeur) {
		this.attribut2Valeur = attribut2Valeur;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
