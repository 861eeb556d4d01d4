/*
 * Gathers everything exported for a planning week: a date, an IntervalleLocalDateTimeDTO window,
 * and lists of absences, ComDebarrasDevisDTO débarras, planned débarras, planned hotels and
 * salariés. Each list starts empty, so a new export returns empty lists rather than null until a
 * setter passes null. Getters return the stored lists themselves, so callers fill the export in
 * place.
 */
package com.prileria.server.dto.planning;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;

/**
 * Données d'export d'une semaine de planning.
 */
public class PlanningExportDTO {

	/**
	 * date is a LocalDate while intervalle holds date-times; nothing here ties one to the other.
	 */
	private LocalDate date;
	private IntervalleLocalDateTimeDTO intervalle;
	private List<RHAbsencesDTO> listeAbsences = new ArrayList<>();
	/**
	 * listeDebarras holds ComDebarrasDevisDTO objects while listePlanningsDebarras holds
	 * PlanningDebarrasDTO objects; the two lists are filled separately.
	 */
	private List<ComDebarrasDevisDTO> listeDebarras = new ArrayList<>();
	private List<PlanningDebarrasDTO> listePlanningsDebarras = new ArrayList<>();
	private List<PlanningHotelDTO> listePlanningsHotels = new ArrayList<>();
	/**
	 * Like the other lists, the setter stores the list passed without copying it.
	 */
	private List<RHSalariesDTO> listeSalaries = new ArrayList<>();

	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	public IntervalleLocalDateTimeDTO getIntervalle() {
		return intervalle;
	}

	public void setIntervalle(IntervalleLocalDateTimeDTO intervalle) {
		this.intervalle = intervalle;
	}

	public List<RHAbsencesDTO> getListeAbsences() {
		return listeAbsences;
	}

	public void setListeAbsences(List<RHAbsencesDTO> listeAbsences) {
		this.listeAbsences = listeAbsences;
	}

	public List<ComDebarrasDevisDTO> getListeDebarras() {
		return listeDebarras;
	}

	public void setListeDebarras(List<ComDebarrasDevisDTO> listeDebarras) {
		this.listeDebarras = listeDebarras;
	}

	public List<PlanningDebarrasDTO> getListePlanningsDebarras() {
		return listePlanningsDebarras;
	}

	public void setListePlanningsDebarras(List<PlanningDebarrasDTO> listePlanningsDebarras) {
		this.listePlanningsDebarras = listePlanningsDebarras;
	}

	public List<PlanningHotelDTO> getListePlanningsHotels() {
		return listePlanningsHotels;
	}

	public void setListePlanningsHotels(List<PlanningHotelDTO> listePlanningsHotels) {
		this.listePlanningsHotels = listePlanningsHotels;
	}

	public List<RHSalariesDTO> getListeSalaries() {
		return listeSalaries;
	}

	public void setListeSalaries(List<RHSalariesDTO> listeSalaries) {
		this.listeSalaries = listeSalaries;
	}

}
