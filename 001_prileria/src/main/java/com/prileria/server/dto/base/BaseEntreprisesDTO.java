/*
 * Plain bean describing a company: identity, legal numbers, address and contact fields, an active
 * flag and a type. All fields are exposed through getters and setters with no validation, and each
 * one stays null until it is set.
 */
package com.prileria.server.dto.base;

/**
 * Entreprise.
 */
public class BaseEntreprisesDTO {

	/**
	 * Boolean wrapper, so null (not set) is distinct from false.
	 */
	private Boolean active;
	private String adresse;
	private String adresseComplement;
	/**
	 * Stored as text rather than a number, so the value keeps any currency sign or formatting as
	 * entered, and no arithmetic is possible on it here.
	 */
	private String capitalSocial;
	private String codeApe;
	/**
	 * String, like siret and codeApe, so leading zeros survive and no format check is made.
	 */
	private String codePostal;
	private String email;
	private Integer id;
	private String informations;
	private String nom;
	private String siret;
	private String telephone;
	/**
	 * A free string rather than the TYPE_ENTREPRISE enum. It can hold that enum's name, for
	 * example EXPLOITATION, but nothing here enforces it.
	 */
	private String typeEntreprise;
	private String ville;

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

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

	public String getCapitalSocial() {
		return capitalSocial;
	}

	public void setCapitalSocial(String capitalSocial) {
		this.capitalSocial = capitalSocial;
	}

	public String getCodeApe() {
		return codeApe;
	}

	public void setCodeApe(String codeApe) {
		this.codeApe = codeApe;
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

	public String getSiret() {
		return siret;
	}

	public void setSiret(String siret) {
		this.siret = siret;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTypeEntreprise() {
		return typeEntreprise;
	}

	public void setTypeEntreprise(String typeEntreprise) {
		this.typeEntreprise = typeEntreprise;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

}
