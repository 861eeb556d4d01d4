/*
 * Holds one profile's visitor count and its share pctTotal. The share is stored as given, and
 * nothing checks that the shares across rows add up.
 */
package com.prileria.server.dto.site;

/**
 * Récurrence des visiteurs d'un profil.
 */
public class SiteTrackingRecurrenceDTO {

	private Long nbVisiteurs;
	private Double pctTotal;
	private String profil;

	public Long getNbVisiteurs() {
		return nbVisiteurs;
	}

	public void setNbVisiteurs(Long nbVisiteurs) {
		this.nbVisiteurs = nbVisiteurs;
	}

	public Double getPctTotal() {
		return pctTotal;
	}

	public void setPctTotal(Double pctTotal) {
		this.pctTotal = pctTotal;
	}

	public String getProfil() {
		return profil;
	}

	public void setProfil(String profil) {
		this.profil = profil;
	}

}
