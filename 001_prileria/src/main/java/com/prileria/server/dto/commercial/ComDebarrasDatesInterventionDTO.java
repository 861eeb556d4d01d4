/*
 * One intervention time slot: two LocalDateTime values, an id, and the Integer references fkDevis
 * and fkPlanningDebarras.
 */
package com.prileria.server.dto.commercial;

import java.time.LocalDateTime;

/**
 * Date d'intervention d'un devis de débarras.
 */
public class ComDebarrasDatesInterventionDTO {

	/**
	 * LocalDateTime carries no time zone, so a slot is a wall-clock time. debut and fin are
	 * independent, and nothing ensures fin follows debut.
	 */
	private LocalDateTime debut;
	private LocalDateTime fin;
	private Integer fkDevis;
	private Integer fkPlanningDebarras;
	private Integer id;

	public LocalDateTime getDebut() {
		return debut;
	}

	public void setDebut(LocalDateTime debut) {
		this.debut = debut;
	}

	public LocalDateTime getFin() {
		return fin;
	}

	public void setFin(LocalDateTime fin) {
		this.fin = fin;
	}

	public Integer getFkDevis() {
		return fkDevis;
	}

	public void setFkDevis(Integer fkDevis) {
		this.fkDevis = fkDevis;
	}

	public Integer getFkPlanningDebarras() {
		return fkPlanningDebarras;
	}

	public void setFkPlanningDebarras(Integer fkPlanningDebarras) {
		this.fkPlanningDebarras = fkPlanningDebarras;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
