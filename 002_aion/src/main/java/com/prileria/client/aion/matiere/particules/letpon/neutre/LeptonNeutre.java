/*
 * Mutable holder for a neutral lepton's symbol, electric charge, mass and stability flag, set by
 * subclass constructors through its setters. It extends no class, so instances are not Lepton or
 * Particule types.
 */
package com.prileria.client.aion.matiere.particules.letpon.neutre;

import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;
import com.prileria.client.aion.matiere.particules.quantas.masse.QuantaMasse_1;

public class LeptonNeutre {

	private String symbole;

	private QuantaEnergetique_1 chargeElectrique;
	
	private QuantaMasse_1 masse;
	
	private boolean stable;

	/**
	 * Stable starts as true, so a subclass that never calls setStable is still reported stable.
	 */
	public LeptonNeutre() {

		this.stable = true;

	}

	public String getSymbole() {
		return symbole;
	}

	public void setSymbole(String symbole) {
		this.symbole = symbole;
	}

	public QuantaEnergetique_1 getChargeElectrique() {
		return chargeElectrique;
	}

	public void setChargeElectrique(QuantaEnergetique_1 chargeElectrique) {
		this.chargeElectrique = chargeElectrique;
	}

	public QuantaMasse_1 getMasse() {
		return masse;
	}

	public void setMasse(QuantaMasse_1 masse) {
		this.masse = masse;
	}

	public boolean isStable() {
		return stable;
	}

	public void setStable(boolean stable) {
		this.stable = stable;
	}

	
	
}
