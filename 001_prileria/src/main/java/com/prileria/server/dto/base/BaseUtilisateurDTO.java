/*
 * Plain bean for an application user: identity, contact details, login name, an active flag and a
 * password field. Unlike BaseUtilisateurSafeDTO, it carries motDePasse and telephone, but no
 * authorisations or preferences.
 */
package com.prileria.server.dto.base;

/**
 * Utilisateur de l'application.
 */
public class BaseUtilisateurDTO {

	/**
	 * Boolean wrapper, so an unset flag is null rather than false.
	 */
	private Boolean actif;
	private String civilite;
	private String email;
	private Integer id;
	/**
	 * A plain String with no handling here; the getter returns whatever was set, unchanged.
	 */
	private String motDePasse;
	private String nom;
	private String nomUtilisateur;
	private String prenom;
	private String telephone;

	public Boolean getActif() {
		return actif;
	}

	public void setActif(Boolean actif) {
		this.actif = actif;
	}

	public String getCivilite() {
		return civilite;
	}

	public void setCivilite(String civilite) {
		this.civilite = civilite;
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

	public String getMotDePasse() {
		return motDePasse;
	}

	public void setMotDePasse(String motDePasse) {
		this.motDePasse = motDePasse;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNomUtilisateur() {
		return nomUtilisateur;
	}

	public void setNomUtilisateur(String nomUtilisateur) {
		this.nomUtilisateur = nomUtilisateur;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

}
