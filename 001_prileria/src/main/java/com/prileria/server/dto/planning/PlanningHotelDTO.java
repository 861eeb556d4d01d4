/*
 * Describes a hotel stay placed on a planning: nom, address and contact fields, start and end
 * date-times, prix, a preregle flag and informations. It implements Plannifiable, so planning code
 * can read its id and set fkPlanning without knowing the concrete type. All fields start null.
 */
package com.prileria.server.dto.planning;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Hôtel inscrit au planning.
 */
public class PlanningHotelDTO implements Plannifiable {

	private String adresse;
	private String codePostal;
	private String complement;
	/**
	 * debut and fin are zone-less LocalDateTime values; neither their order nor their presence is
	 * checked here.
	 */
	private LocalDateTime debut;
	private String email;
	private LocalDateTime fin;
	private Integer fkPlanning;
	private Integer id;
	private String informations;
	private String nom;
	/**
	 * preregle is a Boolean wrapper, so it may be true, false, or null when unknown.
	 */
	private Boolean preregle;
	/**
	 * prix is BigDecimal; compare with compareTo, since equals treats 80.0 and 80.00 as different.
	 */
	private BigDecimal prix;
	private String telephone;
	private String ville;

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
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

	public LocalDateTime getDebut() {
		return debut;
	}

	public void setDebut(LocalDateTime debut) {
		this.debut = debut;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public LocalDateTime getFin() {
		return fin;
	}

	public void setFin(LocalDateTime fin) {
		this.fin = fin;
	}

	@Override
	public Integer getFkPlanning() {
		return fkPlanning;
	}

	@Override
	public void setFkPlanning(Integer fkPlanning) {
		this.fkPlanning = fkPlanning;
	}

	/**
	 * Plannifiable declares this getter but not setId, so the id is set only through the concrete
	 * class.
	 */
	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public Boolean getPreregle() {
		return preregle;
	}

	public void setPreregle(Boolean preregle) {
		this.preregle = preregle;
	}

	public BigDecimal getPrix() {
		return prix;
	}

	public void setPrix(BigDecimal prix) {
		this.prix = prix;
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
