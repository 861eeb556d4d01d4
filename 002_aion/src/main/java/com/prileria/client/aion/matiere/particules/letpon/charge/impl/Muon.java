package com.prileria.client.aion.matiere.particules.letpon.charge.impl;

import com.prileria.client.aion.matiere.particules.letpon.charge.LeptonCharge;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;

public class Muon extends LeptonCharge {

	public Muon() {

		// The symbol uses the Unicode micro sign (U+00B5), the same character as in the class
		// documentation.
		setSymbole("\u00b5-");
		setChargeElectrique(new QuantaEnergetique_1(-1L));
		setStable(false);

	}
}
