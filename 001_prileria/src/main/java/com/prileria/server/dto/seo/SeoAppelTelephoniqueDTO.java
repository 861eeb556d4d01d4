/*
 * Mutable data holder for an incoming phone call: when it happened and when it was recorded, the
 * caller number, its source, the optional links to an ad campaign and a quote, and a confidence
 * value for that attribution.
 */
package com.prileria.server.dto.seo;

import java.time.LocalDateTime;

/**
 * Appel téléphonique entrant et son attribution.
 */
public class SeoAppelTelephoniqueDTO {

	/**
	 * Boxed Double with no range check, so any value can be stored, including null, a negative
	 * number or NaN.
	 */
	private Double confianceAttribution;
	private LocalDateTime dateAppel;
	private LocalDateTime dateCreation;
	private Integer fkCampagneGoogleAds;
	private Integer fkDevis;
	/**
	 * The id is a Long here, unlike the Integer ids of the other holders, so code that maps ids
	 * generically must not cast it to Integer.
	 */
	private Long id;
	private String numeroAppelant;
	private String sourceAppel;

	public Double getConfianceAttribution() {
		return confianceAttribution;
	}

	public void setConfianceAttribution(Double confianceAttribution) {
		this.confianceAttribution = confianceAttribution;
	}

	public LocalDateTime getDateAppel() {
		return dateAppel;
	}

	public void setDateAppel(LocalDateTime dateAppel) {
		this.dateAppel = dateAppel;
	}

	public LocalDateTime getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(LocalDateTime dateCreation) {
		this.dateCreation = dateCreation;
	}

	public Integer getFkCampagneGoogleAds() {
		return fkCampagneGoogleAds;
	}

	public void setFkCampagneGoogleAds(Integer fkCampagneGoogleAds) {
		this.fkCampagneGoogleAds = fkCampagneGoogleAds;
	}

	public Integer getFkDevis() {
		return fkDevis;
	}

	public void setFkDevis(Integer fkDevis) {
		this.fkDevis = fkDevis;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumeroAppelant() {
		return numeroAppelant;
	}

	public void setNumeroAppelant(String numeroAppelant) {
		this.numeroAppelant = numeroAppelant;
	}

	public String getSourceAppel() {
		return sourceAppel;
	}

	public void setSourceAppel(String sourceAppel) {
		this.sourceAppel = sourceAppel;
	}

}
