/*
 * Plain bean for a user as nested in groups and modules. It has the same identity fields as
 * BaseUtilisateurDTO, minus motDePasse and telephone, plus the user's special authorisations and a
 * preferences object. BaseGroupeDTO and BaseModuleDTO hold it in their user lists.
 */
package com.prileria.server.dto.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilisateur de l'application, sans son mot de passe.
 */
public class BaseUtilisateurSafeDTO {

	private Boolean actif;
	private String civilite;
	private String email;
	private Integer id;
	/**
	 * Starts empty, so the getter on a fresh bean returns a list. The setter stores the given
	 * reference, so setting null replaces that default.
	 */
	private List<BaseAuthorizationsSpecialesDTO> listeAutorisationsSpeciales = new ArrayList<>();
	private String nom;
	private String nomUtilisateur;
	/**
	 * Has no default and stays null until set, so callers must check it before reading
	 * preferences.
	 */
	private BaseUtilisateursPreferencesDTO preferences;
	private String prenom;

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

	public List<BaseAuthorizationsSpecialesDTO> getListeAutorisationsSpeciales() {
		return listeAutorisationsSpeciales;
	}

	public void setListeAutorisationsSpeciales(List<BaseAuthorizationsSpecialesDTO> listeAutorisationsSpeciales) {
		this.listeAutorisationsSpeciales = listeAutorisationsSpeciales;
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

	public BaseUtilisateursPreferencesDTO getPreferences() {
		return preferences;
	}

	public void setPreferences(BaseUtilisateursPreferencesDTO preferences) {
		this.preferences = preferences;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

}
