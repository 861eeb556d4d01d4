/*
 * Two-field request shape: the idDevis to act on and a boxed devisSigne flag. The flag may be null
 * as well as true or false.
 */
package com.prileria.server.dto.commercial;

/**
 * Confirmation de la réception physique d'un devis.
 */
public class ComDebarrasConfirmationReceptionDTO {

	private Boolean devisSigne;
	private Integer idDevis;

	public Boolean getDevisSigne() {
		return devisSigne;
	}

	public void setDevisSigne(Boolean devisSigne) {
		this.devisSigne = devisSigne;
	}

	public Integer getIdDevis() {
		return idDevis;
	}

	public void setIdDevis(Integer idDevis) {
		this.idDevis = idDevis;
	}

}
