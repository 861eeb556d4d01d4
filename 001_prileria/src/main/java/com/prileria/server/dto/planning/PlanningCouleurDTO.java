/*
 * Stores a labelled colour as separate red, green and blue Integers, a Double alpha and an id.
 */
package com.prileria.server.dto.planning;

/**
 * Couleur d'un planning.
 */
public class PlanningCouleurDTO {

	/**
	 * No range is enforced: channels and alpha hold whatever is set and any may be null, so
	 * consumers must handle missing values.
	 */
	private Double alpha;
	private Integer blue;
	private Integer green;
	private Integer id;
	private String label;
	private Integer red;

	public Double getAlpha() {
		return alpha;
	}

	public void setAlpha(Double alpha) {
		this.alpha = alpha;
	}

	public Integer getBlue() {
		return blue;
	}

	public void setBlue(Integer blue) {
		this.blue = blue;
	}

	public Integer getGreen() {
		return green;
	}

	public void setGreen(Integer green) {
		this.green = green;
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

	public Integer getRed() {
		return red;
	}

	public void setRed(Integer red) {
		this.red = red;
	}

}
