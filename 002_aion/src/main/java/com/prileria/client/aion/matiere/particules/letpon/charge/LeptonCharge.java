/*
 * Mutable holder for a charged lepton's symbol, electric charge, mass and stability flag, read and
 * written through plain getters and setters. Subclass constructors fill these fields, and callers
 * may overwrite any of them later.
 */
package com.prileria.client.aion.matiere.particules.letpon.charge;

import com.prileria.client.aion.matiere.particules.letpon.Lepton;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;
import com.prileria.client.aion.matiere.particules.quantas.masse.QuantaMasse_1;

public class LeptonCharge extends Lepton {

	protected String symbole;
	
	protected QuantaEnergetique_1 chargeElectrique;
	
	/**
	 * None of the shown subclasses set this, so getMasse returns null on them until setMasse is
	 * called.
	 */
	protected QuantaMasse_1 masse;
	
	protected boolean stable;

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
