/*
 * Holds a start and an end date-time as a plain pair; either bound may be null, since both fields
 * start null and the no-argument constructor leaves them so.
 */
package com.prileria.server.dto.commons;

import java.time.LocalDateTime;

/**
 * Intervalle entre deux dates-heures.
 */
public class IntervalleLocalDateTimeDTO {

	private LocalDateTime debut;
	private LocalDateTime fin;

	public IntervalleLocalDateTimeDTO() {
	}

	/**
	 * Stores both bounds exactly as passed, with no ordering or null check.
	 */
	public IntervalleLocalDateTimeDTO(LocalDateTime debut, LocalDateTime fin) {
		this.debut = debut;
		this.fin = fin;
	}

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

}
