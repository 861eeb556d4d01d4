/*
 * Holds only an id and an fkPlanning value, the minimum Plannifiable needs, so a salarié-débarras
 * assignment can be handled by generic planning code; both start null.
 */
package com.prileria.server.dto.planning;

/**
 * Affectation d'un salarié à un débarras.
 */
public class PlanningSalarieDebarrasDTO implements Plannifiable {

	private Integer fkPlanning;
	private Integer id;

	@Override
	public Integer getFkPlanning() {
		return fkPlanning;
	}

	@Override
	public void setFkPlanning(Integer fkPlanning) {
		this.fkPlanning = fkPlanning;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
