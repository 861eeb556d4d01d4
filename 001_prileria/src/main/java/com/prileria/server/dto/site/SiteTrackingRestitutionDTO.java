/*
 * Gathers four lists of tracking rows into one result object: delays, recurrence, profile split
 * and conversion per channel. Each list starts empty, so a result with no data returns empty lists
 * rather than null.
 */
package com.prileria.server.dto.site;

import java.util.ArrayList;
import java.util.List;

/**
 * Métriques de tracking d'un site sur une période.
 */
public class SiteTrackingRestitutionDTO {

	/**
	 * Getters hand out the live list, so callers may add rows directly. Setters replace the
	 * reference without copying, and passing null makes the matching getter return null.
	 */
	private List<SiteTrackingDelaiDTO> delaiParCanal = new ArrayList<>();
	private List<SiteTrackingRecurrenceDTO> recurrenceVisiteurs = new ArrayList<>();
	private List<SiteTrackingProfilDTO> repartitionProfils = new ArrayList<>();
	private List<SiteTrackingCanalDTO> tauxConversionParCanal = new ArrayList<>();

	public List<SiteTrackingDelaiDTO> getDelaiParCanal() {
		return delaiParCanal;
	}

	public void setDelaiParCanal(List<SiteTrackingDelaiDTO> delaiParCanal) {
		this.delaiParCanal = delaiParCanal;
	}

	public List<SiteTrackingRecurrenceDTO> getRecurrenceVisiteurs() {
		return recurrenceVisiteurs;
	}

	public void setRecurrenceVisiteurs(List<SiteTrackingRecurrenceDTO> recurrenceVisiteurs) {
		this.recurrenceVisiteurs = recurrenceVisiteurs;
	}

	public List<SiteTrackingProfilDTO> getRepartitionProfils() {
		return repartitionProfils;
	}

	public void setRepartitionProfils(List<SiteTrackingProfilDTO> repartitionProfils) {
		this.repartitionProfils = repartitionProfils;
	}

	public List<SiteTrackingCanalDTO> getTauxConversionParCanal() {
		return tauxConversionParCanal;
	}

	public void setTauxConversionParCanal(List<SiteTrackingCanalDTO> tauxConversionParCanal) {
		this.tauxConversionParCanal = tauxConversionParCanal;
	}

}
