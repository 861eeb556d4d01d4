/*
 * Pairs one employee object with one company object. Both are held and returned by reference, so
 * changes made through either getter reach the shared instances.
 */
package com.prileria.server.dto.rh;

import com.prileria.server.dto.base.BaseEntreprisesDTO;

/**
 * Salarié rattaché à une entreprise.
 */
public class RHSalariesEntrepriseDTO {

	private BaseEntreprisesDTO entreprise;
	private RHSalariesDTO salarie;

	public BaseEntreprisesDTO getEntreprise() {
		return entreprise;
	}

	public void setEntreprise(BaseEntreprisesDTO entreprise) {
		this.entreprise = entreprise;
	}

	public RHSalariesDTO getSalarie() {
		return salarie;
	}

	public void setSalarie(RHSalariesDTO salarie) {
		this.salarie = salarie;
	}

}
