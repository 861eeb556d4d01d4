/*
 * Mutable data holder for a provider with a name, a type string, a link, notes and an active flag.
 */
package com.prileria.server.dto.site;

/**
 * Fournisseur (hébergeur, registraire...).
 */
public class SiteFournisseurDTO {

	/**
	 * Boxed Boolean, so null is distinct from false; test it with Boolean.TRUE.equals(actif) to
	 * avoid a NullPointerException on unboxing.
	 */
	private Boolean actif;
	private Integer id;
	private String nom;
	private String notes;
	private String type;
	private String url;

	public Boolean getActif() {
		return actif;
	}

	public void setActif(Boolean actif) {
		this.actif = actif;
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

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
