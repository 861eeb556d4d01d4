/*
 * Builds the charged lepton with symbol "e-", a charge quantum of -1 and stable set to true,
 * leaving mass null.
 */
package com.prileria.client.aion.matiere.particules.letpon.charge.impl;

import com.prileria.client.aion.matiere.particules.letpon.charge.LeptonCharge;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;

public class Electron extends LeptonCharge {

	public Electron() {

		setSymbole("e-");
		setChargeElectrique(new QuantaEnergetique_1(-1L));
		setStable (true);
		
	}
}
