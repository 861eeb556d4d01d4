/*
 * Pairs the PlanningDevisDTO to replace with the list of PlanningDevisDTO entries that take its
 * place.
 */
package com.prileria.server.dto.planning;

import java.util.ArrayList;
import java.util.List;

/**
 * Rendez-vous de devis découpé en plusieurs journées.
 */
public class PlanningDevisSplittedDTO {

	private PlanningDevisDTO devisToReplace;
	/**
	 * Starts empty; the getter returns this same list for in-place filling, and the setter may
	 * replace it with null.
	 */
	private List<PlanningDevisDTO> listeDevisReplace = new ArrayList<>();

	public PlanningDevisDTO getDevisToReplace() {
		return devisToReplace;
	}

	public void setDevisToReplace(PlanningDevisDTO devisToReplace) {
		this.devisToReplace = devisToReplace;
	}

	public List<PlanningDevisDTO> getListeDevisReplace() {
		return listeDevisReplace;
	}

	public void setListeDevisReplace(List<PlanningDevisDTO> listeDevisReplace) {
		this.listeDevisReplace = listeDevisReplace;
	}

}
