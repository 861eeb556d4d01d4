/*
 * Describes a mandataire with contact and address fields, optional company and notary office
 * fields, a type string and two discount values. Every field starts null and has a direct getter
 * and setter. Nothing here checks that the fields suited to typeMandataire are filled, or that the
 * discounts are non-negative.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;

/**
 * Mandataire.
 */
public class ComMandataireDTO {

	private String adresse;
	private String adresseComplement;
	private String civilite;
	/**
	 * Postal code kept as a String so leading zeros survive.
	 */
	private String codePostal;
	private String email;
	private String entrepriseNom;
	/**
	 * A String, so a 14-digit SIRET keeps its leading zeros and does not overflow an Integer.
	 */
	private String entrepriseSiret;
	private Integer id;
	/**
	 * Free-text notes with no length limit enforced here.
	 */
	private String informations;
	private String nom;
	private String notaireCabinet;
	private String prenom;
	/**
	 * remiseCoutMetreCube and remiseFixe are stored side by side and neither is applied here; a
	 * mandataire may have both, one or none set.
	 */
	private BigDecimal remiseCoutMetreCube;
	private BigDecimal remiseFixe;
	private String telephone;
	/**
	 * Any string is accepted; no set of type values is enforced.
	 */
	private String typeMandataire;
	private String ville;

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getAdresseComplement() {
		return adresseComplement;
	}

	public void setAdresseComplement(String adresseComplement) {
		this.adresseComplement = adresseComplement;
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

	public String getNotaireCabinet() {
		return notaireCabinet;
	}

	public void setNotaireCabinet(String notaireCabinet) {
		this.notaireCabinet = notaireCabinet;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public BigDecimal getRemiseCoutMetreCube() {
		return remiseCoutMetreCube;
	}

	public void setRemiseCoutMetreCube(BigDecimal remiseCoutMetreCube) {
		this.remiseCoutMetreCube = remiseCoutMetreCube;
	}

	public BigDecimal getRemiseFixe() {
		return remiseFixe;
	}

	public void setRemiseFixe(BigDecimal remiseFixe) {
		this.remiseFixe = remiseFixe;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTypeMandataire() {
		return typeMandataire;
	}

	public void setTypeMandataire(String typeMandataire) {
		this.typeMandataire = typeMandataire;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

}
