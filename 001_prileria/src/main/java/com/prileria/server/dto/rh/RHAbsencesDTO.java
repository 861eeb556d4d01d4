/*
 * Mutable data holder for one employee absence: a time span, a type, free text, an acceptance flag
 * and the employee's key, all set and read through plain accessors.
 */
package com.prileria.server.dto.rh;

import java.time.LocalDateTime;

/**
 * Absence d'un salarié.
 */
public class RHAbsencesDTO {

	/**
	 * Boxed Boolean, so it has three states: null when never set, true and false; unboxing a null
	 * value throws NullPointerException.
	 */
	private Boolean acceptation;
	/**
	 * No check ties dateFin to dateDebut, and either may be null; callers keep the order they
	 * need.
	 */
	private LocalDateTime dateDebut;
	private LocalDateTime dateFin;
	private Integer fkSalarie;
	private Integer id;
	private String informations;
	private String typeAbsence;

	public Boolean getAcceptation() {
		return acceptation;
	}

	public void setAcceptation(Boolean acceptation) {
		this.acceptation = acceptation;
	}

	public LocalDateTime getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(LocalDateTime dateDebut) {
		this.dateDebut = dateDebut;
	}

	public LocalDateTime getDateFin() {
		return dateFin;
	}

	public void setDateFin(LocalDateTime dateFin) {
		this.dateFin = dateFin;
	}

	public Integer getFkSalarie() {
		return fkSalarie;
	}

	public void setFkSalarie(Integer fkSalarie) {
		this.fkSalarie = fkSalarie;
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

	public String getTypeAbsence() {
		return typeAbsence;
	}

	public void setTypeAbsence(String typeAbsence) {
		this.typeAbsence = typeAbsence;
	}

}
