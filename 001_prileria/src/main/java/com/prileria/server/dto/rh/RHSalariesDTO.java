/*
 * Mutable data holder for an employee record: identity, postal address, personal and professional
 * contact details, a linked user object and a sheetsFile text value. Every field is a String or an
 * object reference with no validation, and each setter stores its argument as given, so format
 * checks must happen before or after this object.
 */
package com.prileria.server.dto.rh;

import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;

/**
 * Salarié.
 */
public class RHSalariesDTO {

	private String adresse;
	private String adresseComplement;
	private String civilite;
	/**
	 * The postal code, and below it the social security number, are kept as text, so leading zeros
	 * and spacing pass through unchanged where a numeric type would lose them.
	 */
	private String codePostal;
	private String email;
	/**
	 * Personal and professional addresses and phones are separate fields, and setting one never
	 * fills the other.
	 */
	private String emailProfessionnel;
	private Integer id;
	private String nom;
	private String prenom;
	private String securiteSociale;
	/**
	 * Stored as an opaque string; nothing in this class reads or interprets it.
	 */
	private String sheetsFile;
	private String telephone;
	private String telephoneProfessionnel;
	/**
	 * Held and returned by reference, so the getter gives the same object, not a copy.
	 */
	private BaseUtilisateurSafeDTO utilisateur;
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

	public String getEmailProfessionnel() {
		return emailProfessionnel;
	}

	public void setEmailProfessionnel(String emailProfessionnel) {
		this.emailProfessionnel = emailProfessionnel;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getSecuriteSociale() {
		return securiteSociale;
	}

	public void setSecuriteSociale(String securiteSociale) {
		this.securiteSociale = securiteSociale;
	}

	public String getSheetsFile() {
		return sheetsFile;
	}

	public void setSheetsFile(String sheetsFile) {
		this.sheetsFile = sheetsFile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephoneProfessionnel() {
		return telephoneProfessionnel;
	}

	public void setTelephoneProfessionnel(String telephoneProfessionnel) {
		this.telephoneProfessionnel = telephoneProfessionnel;
	}

	public BaseUtilisateurSafeDTO getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(BaseUtilisateurSafeDTO utilisateur) {
		this.utilisateur = utilisateur;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

}
