/*
 * Describes a devis appointment as a flat record of client contact and address strings, a single
 * dateDebut and an fkPlanningDevis value. It does not implement Plannifiable and has no id,
 * fkPlanning or end date, so it cannot be passed to code that works through that interface. All
 * fields start null and are stored as given.
 */
package com.prileria.server.dto.planning;

import java.time.LocalDateTime;

/**
 * Rendez-vous de devis pouvant donner lieu à un devis.
 */
public class PlanningDevisOptionnableDTO {

	private String adresse;
	private String civilite;
	private String codePostal;
	private String complement;
	/**
	 * Only a start date-time is kept, as a zone-less LocalDateTime; no end is carried.
	 */
	private LocalDateTime dateDebut;
	private String email;
	/**
	 * fkPlanningDevis is the only Integer here, nullable and not checked.
	 */
	private Integer fkPlanningDevis;
	private String informations;
	private String nom;
	private String telephone;
	private String ville;

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getCivilite() {
		return civilite;
	}

	public void setCivilite(String civilite) {
		this.civilite = civilite;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public LocalDateTime getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(LocalDateTime dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Integer getFkPlanningDevis() {
		return fkPlanningDevis;
	}

	public void setFkPlanningDevis(Integer fkPlanningDevis) {
		this.fkPlanningDevis = fkPlanningDevis;
	}

	public String getInformations() {
		return informations;
	}

	public void setInformations(String informations) {
		this.informations = informations;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

}
