/*
 * Pairs an Integer id with an etat label; toString returns the label alone, so display code shows
 * the etat text.
 */
package com.prileria.server.dto.immo;

/**
 * Etat d'un bien immobilier.
 */
public class ImmoEtatDTO {

	private String etat;
	private Integer id;

	public String getEtat() {
		return etat;
	}

	public void setEtat(String etat) {
		this.etat = etat;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Returns null when etat is unset.
	 */
	@Override
	public String toString() {
		return etat;
	}

}
