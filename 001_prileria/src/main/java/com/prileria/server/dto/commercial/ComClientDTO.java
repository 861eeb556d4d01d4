/*
 * Flat record of one client: civilite, nom and prenom, postal address, contact details, company
 * name and SIRET, free-text informations and two Integer references. Every field is a nullable
 * String or boxed value with a matching getter and setter. Nothing is derived, trimmed or checked,
 * so a caller gets back exactly what was set. The same type also appears nested as clientACreer
 * inside ComDebarrasDevisDTO.
 */
package com.prileria.server.dto.commercial;

/**
 * Client.
 */
public class ComClientDTO {

	/**
	 * Address, postal code and city are separate Strings. Keeping codePostal a String preserves
	 * leading zeros that an integer type would drop.
	 */
	private String adresse;
	private String adresseComplement;
	private String civilite;
	private String codePostal;
	private String email;
	private String entrepriseNom;
	/**
	 * Held as text with no format check, so content of any length or characters passes through.
	 */
	private String entrepriseSiret;
	private Integer fkMandataire;
	private Integer fkPhoneClient;
	private Integer id;
	private String informations;
	private String nom;
	private String prenom;
	/**
	 * Free-text String; this class imposes no structure on it.
	 */
	private String successionFamille;
	private String telephone;
	/**
	 * A free String rather than an enum, so any value is accepted. Code that branches on it must
	 * match the exact spelling stored.
	 */
	private String typeClient;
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

	public Integer getFkMandataire() {
		return fkMandataire;
	}

	public void setFkMandataire(Integer fkMandataire) {
		this.fkMandataire = fkMandataire;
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

	public Integer getFkPhoneClient() {
		return fkPhoneClient;
	}

	public void setFkPhoneClient(Integer fkPhoneClient) {
		this.fkPhoneClient = fkPhoneClient;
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

	public String getTypeClient() {
		return typeClient;
	}

	public void setTypeClient(String typeClient) {
		this.typeClient = typeClient;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

}
