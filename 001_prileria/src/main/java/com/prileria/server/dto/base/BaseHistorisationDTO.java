/*
 * Plain bean for one history entry: who acted (user id and identifier), when, on which service,
 * method and object, and which action with what detail. It has no id of its own. Every field is
 * free text or a nullable value, with no checks.
 */
package com.prileria.server.dto.base;

import java.time.LocalDateTime;

/**
 * Trace d'une action enregistrée dans l'historique.
 */
public class BaseHistorisationDTO {

	private String action;
	/**
	 * LocalDateTime carries no time zone, so the zone in which the moment was recorded is not kept
	 * here.
	 */
	private LocalDateTime date;
	private String detail;
	private Integer fkUtilisateur;
	private String identifiant;
	private String methode;
	private String objet;
	private String service;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public LocalDateTime getDate() {
		return date;
	}

	public void setDate(LocalDateTime date) {
		this.date = date;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Integer getFkUtilisateur() {
		return fkUtilisateur;
	}

	public void setFkUtilisateur(Integer fkUtilisateur) {
		this.fkUtilisateur = fkUtilisateur;
	}

	public String getIdentifiant() {
		return identifiant;
	}

	public void setIdentifiant(String identifiant) {
		this.identifiant = identifiant;
	}

	public String getMethode() {
		return methode;
	}

	public void setMethode(String methode) {
		this.methode = methode;
	}

	public String getObjet() {
		return objet;
	}

	public void setObjet(String objet) {
		this.objet = objet;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

}
