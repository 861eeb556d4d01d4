/*
 * Describes a planning by id, label, typePlanning string, fkEntreprise and a start and end
 * date-time, all null until set.
 */
package com.prileria.server.dto.planning;

import java.time.LocalDateTime;

/**
 * Planning.
 */
public class PlanningDTO {

	/**
	 * dateDebut and dateFin are LocalDateTime values with no zone, and nothing here orders them or
	 * rejects null.
	 */
	private LocalDateTime dateDebut;
	private LocalDateTime dateFin;
	private Integer fkEntreprise;
	private Integer id;
	private String label;
	/**
	 * typePlanning is free text, not an enum, so any string is accepted.
	 */
	private String typePlanning;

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

	public Integer getFkEntreprise() {
		return fkEntreprise;
	}

	public void setFkEntreprise(Integer fkEntreprise) {
		this.fkEntreprise = fkEntreprise;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTypePlanning() {
		return typePlanning;
	}

	public void setTypePlanning(String typePlanning) {
		this.typePlanning = typePlanning;
	}

}
