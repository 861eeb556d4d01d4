/*
 * Builds the charged lepton with symbol "t-", a charge quantum of -1 and stable false, with mass
 * left null.
 */
package com.prileria.client.aion.matiere.particules.letpon.charge.impl;

import com.prileria.client.aion.matiere.particules.letpon.charge.LeptonCharge;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;

public class Tau extends LeptonCharge {

	public Tau() {

		setSymbole("t-");
		setChargeElectrique(new QuantaEnergetique_1(-1L));
		setStable(false);

	}
}
