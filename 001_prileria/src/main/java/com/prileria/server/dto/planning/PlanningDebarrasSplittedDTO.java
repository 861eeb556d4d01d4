/*
 * Pairs one PlanningDebarrasDTO to replace with the list of PlanningDebarrasDTO entries that take
 * its place when a débarras is split across days.
 */
package com.prileria.server.dto.planning;

import java.util.ArrayList;
import java.util.List;

/**
 * Débarras découpé en plusieurs journées.
 */
public class PlanningDebarrasSplittedDTO {

	private PlanningDebarrasDTO debarrasToReplace;
	/**
	 * Starts empty and is returned as the same list, so callers fill it in place.
	 */
	private List<PlanningDebarrasDTO> listeDebarrasReplace = new ArrayList<>();

	public PlanningDebarrasDTO getDebarrasToReplace() {
		return debarrasToReplace;
	}

	public void setDebarrasToReplace(PlanningDebarrasDTO debarrasToReplace) {
		this.debarrasToReplace = debarrasToReplace;
	}

	public List<PlanningDebarrasDTO> getListeDebarrasReplace() {
		return listeDebarrasReplace;
	}

	public void setListeDebarrasReplace(List<PlanningDebarrasDTO> listeDebarrasReplace) {
		this.listeDebarrasReplace = listeDebarrasReplace;
	}

}
