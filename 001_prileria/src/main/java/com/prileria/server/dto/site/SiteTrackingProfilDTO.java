/*
 * Holds one profile row: a visitor count, a converted count and a conversion rate. All three are
 * set by the caller, with no derivation or checks inside the class.
 */
package com.prileria.server.dto.site;

/**
 * Répartition des visiteurs d'un profil.
 */
public class SiteTrackingProfilDTO {

	/**
	 * A boxed Long, so an unset count is null rather than 0.
	 */
	private Long nbConvertis;
	private Long nbVisiteurs;
	private String profil;
	private Double tauxConversionPct;

	public Long getNbConvertis() {
		return nbConvertis;
	}

	public void setNbConvertis(Long nbConvertis) {
		this.nbConvertis = nbConvertis;
	}

	public Long getNbVisiteurs() {
		return nbVisiteurs;
	}

	public void setNbVisiteurs(Long nbVisiteurs) {
		this.nbVisiteurs = nbVisiteurs;
	}

	public String getProfil() {
		return profil;
	}

	public void setProfil(String profil) {
		this.profil = profil;
	}

	public Double getTauxConversionPct() {
		return tauxConversionPct;
	}

	public void setTauxConversionPct(Double tauxConversionPct) {
		this.tauxConversionPct = tauxConversionPct;
	}

}
