/*
 * Describes a débarras placed on a planning: client contact and address fields, entrepriseNom and
 * entrepriseSiret, start and end date-times, a volume, several fk values and a list of
 * ComDebarrasDatesInterventionDTO dates. It implements Plannifiable through getId, getFkPlanning
 * and setFkPlanning, so generic planning code can read its id and reassign its fkPlanning without
 * knowing the concrete type. All fields start null except the intervention list, which starts
 * empty.
 */
package com.prileria.server.dto.planning;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import com.prileria.server.dto.commercial.ComDebarrasDatesInterventionDTO;

/**
 * Débarras inscrit au planning.
 */
public class PlanningDebarrasDTO implements Plannifiable {

	private String adresse;
	private String civilite;
	private String codePostal;
	private String complement;
	/**
	 * debut and fin are LocalDateTime values with no zone; nothing here checks that fin follows
	 * debut or that either is set.
	 */
	private LocalDateTime debut;
	private String email;
	private String entrepriseNom;
	private String entrepriseSiret;
	private LocalDateTime fin;
	private Integer fkClient;
	/**
	 * fkDevis and fkPlanningDevis are separate Integer fields, each nullable and set on its own.
	 */
	private Integer fkDevis;
	private Integer fkMandataire;
	/**
	 * fkPlanning is the only field that code holding a Plannifiable can write, through
	 * setFkPlanning.
	 */
	private Integer fkPlanning;
	private Integer fkPlanningDevis;
	private Integer id;
	private String informations;
	/**
	 * Starts empty; the getter hands out this same list, so callers adding to it change the DTO,
	 * while the setter replaces it with the caller's list, which may be null.
	 */
	private List<ComDebarrasDatesInterventionDTO> listeDatesIntervention = new ArrayList<>();
	private String nom;
	private String prenom;
	private String successionFamille;
	private String telephone;
	private String typeDebarras;
	private String ville;
	/**
	 * volume is BigDecimal, so compare values with compareTo, since equals treats 2.0 and 2.00 as
	 * different.
	 */
	private BigDecimal volume;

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

	public String getEntrepriseNom() {
		return entrepriseNom;
	}

	public void setEntrepriseNom(String entrepriseNom) {
		this.entrepriseNom = entrepriseNom;
	}

	public String getEntrepriseSiret() {
		return entrepriseSiret;
	}

	public void setEntrepriseSiret(String entrepriseSiret) {
		this.entrepriseSiret = entrepriseSiret;
	}

	public LocalDateTime getFin() {
		return fin;
	}

	public void setFin(LocalDateTime fin) {
		this.fin = fin;
	}

	public Integer getFkClient() {
		return fkClient;
	}

	public void setFkClient(Integer fkClient) {
		this.fkClient = fkClient;
	}

	public Integer getFkDevis() {
		return fkDevis;
	}

	public void setFkDevis(Integer fkDevis) {
		this.fkDevis = fkDevis;
	}

	public Integer getFkMandataire() {
		return fkMandataire;
	}

	public void setFkMandataire(Integer fkMandataire) {
		this.fkMandataire = fkMandataire;
	}

	/**
	 * Part of Plannifiable: a caller holding only the interface can change this value.
	 */
	@Override
	public Integer getFkPlanning() {
		return fkPlanning;
	}

	@Override
	public void setFkPlanning(Integer fkPlanning) {
		this.fkPlanning = fkPlanning;
	}

	public Integer getFkPlanningDevis() {
		return fkPlanningDevis;
	}

	public void setFkPlanningDevis(Integer fkPlanningDevis) {
		this.fkPlanningDevis = fkPlanningDevis;
	}

	/**
	 * Plannifiable exposes this getter but not setId, so the id can only be set through the
	 * concrete class.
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

	public List<ComDebarrasDatesInterventionDTO> getListeDatesIntervention() {
		return listeDatesIntervention;
	}

	public void setListeDatesIntervention(List<ComDebarrasDatesInterventionDTO> listeDatesIntervention) {
		this.listeDatesIntervention = listeDatesIntervention;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getSuccessionFamille() {
		return successionFamille;
	}

	public void setSuccessionFamille(String successionFamille) {
		this.successionFamille = successionFamille;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTypeDebarras() {
		return typeDebarras;
	}

	public void setTypeDebarras(String typeDebarras) {
		this.typeDebarras = typeDebarras;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public BigDecimal getVolume() {
		return volume;
	}

	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

}
