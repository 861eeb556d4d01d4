/*
 * Pairs the PlanningHotelDTO to replace with the list of PlanningHotelDTO entries that take its
 * place.
 */
package com.prileria.server.dto.planning;

import java.util.ArrayList;
import java.util.List;

/**
 * Hôtel découpé en plusieurs journées.
 */
public class PlanningHotelSplittedDTO {

	private PlanningHotelDTO hotelToReplace;
	/**
	 * Starts empty; the getter returns this same list for in-place filling, and the setter may
	 * replace it with null.
	 */
	private List<PlanningHotelDTO> listeHotelReplace = new ArrayList<>();

	public PlanningHotelDTO getHotelToReplace() {
		return hotelToReplace;
	}

	public void setHotelToReplace(PlanningHotelDTO hotelToReplace) {
		this.hotelToReplace = hotelToReplace;
	}

	public List<PlanningHotelDTO> getListeHotelReplace() {
		return listeHotelReplace;
	}

	public void setListeHotelReplace(List<PlanningHotelDTO> listeHotelReplace) {
		this.listeHotelReplace = listeHotelReplace;
	}

}
