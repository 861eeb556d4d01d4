/*
 * Mutable data holder for a site menu link: a label, a target URL, a business identifier, a
 * publication status, a creation date, a position number and an optional parent link key.
 */
package com.prileria.server.dto.site;

import java.time.LocalDateTime;

/**
 * Lien du menu d'un site.
 */
public class SiteLienMenuDTO {

	private LocalDateTime dateCreation;
	/**
	 * Holds the id of another link when set. The site key and parent key are plain integers, so
	 * nothing here checks that they exist or agree.
	 */
	private Integer fkLienParent;
	private Integer fkSite;
	private Integer id;
	private String identifiantMetier;
	private String libelle;
	/**
	 * Boxed Integer, so sorting links by natural order throws on a null ordre, and links with
	 * equal values have no defined order here.
	 */
	private Integer ordre;
	private String statutPublication;
	private String url;

	public LocalDateTime getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(LocalDateTime dateCreation) {
		this.dateCreation = dateCreation;
	}

	public Integer getFkLienParent() {
		return fkLienParent;
	}

	public void setFkLienParent(Integer fkLienParent) {
		this.fkLienParent = fkLienParent;
	}

	public Integer getFkSite() {
		return fkSite;
	}

	public void setFkSite(Integer fkSite) {
		this.fkSite = fkSite;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdentifiantMetier() {
		return identifiantMetier;
	}

	public void setIdentifiantMetier(String identifiantMetier) {
		this.identifiantMetier = identifiantMetier;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public Integer getOrdre() {
		return ordre;
	}

	public void setOrdre(Integer ordre) {
		this.ordre = ordre;
	}

	public String getStatutPublication() {
		return statutPublication;
	}

	public void setStatutPublication(String statutPublication) {
		this.statutPublication = statutPublication;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
