/*
 * Mutable data holder for one key and value setting of a site, with an expected type, a
 * publication status, a creation date and a ligneVirtuelle flag.
 */
package com.prileria.server.dto.site;

import java.time.LocalDateTime;

/**
 * Paramètre de configuration d'un site.
 */
public class SiteConfigDTO {

	private String cle;
	private LocalDateTime dateCreation;
	private Integer fkSite;
	private Integer id;
	/**
	 * Boxed Boolean: a null value throws NullPointerException if it is unboxed in a condition.
	 */
	private Boolean ligneVirtuelle;
	private String statutPublication;
	/**
	 * typeAttendu and valeur are both strings, and nothing here converts valeur or checks it
	 * against the type, so a value such as "abc" paired with a numeric expected type is stored
	 * unchanged.
	 */
	private String typeAttendu;
	private String valeur;

	public String getCle() {
		return cle;
	}

	public void setCle(String cle) {
		this.cle = cle;
	}

	public LocalDateTime getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(LocalDateTime dateCreation) {
		this.dateCreation = dateCreation;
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

	public Boolean getLigneVirtuelle() {
		return ligneVirtuelle;
	}

	public void setLigneVirtuelle(Boolean ligneVirtuelle) {
		this.ligneVirtuelle = ligneVirtuelle;
	}

	public String getStatutPublication() {
		return statutPublication;
	}

	public void setStatutPublication(String statutPublication) {
		this.statutPublication = statutPublication;
	}

	public String getTypeAttendu() {
		return typeAttendu;
	}

	public void setTypeAttendu(String typeAttendu) {
		this.typeAttendu = typeAttendu;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

}
