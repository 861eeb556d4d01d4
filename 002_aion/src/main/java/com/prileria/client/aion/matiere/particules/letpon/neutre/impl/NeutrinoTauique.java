/*
 * Builds the neutral lepton with symbol "vt", a zero charge quantum and stable true, with mass
 * left null.
 */
package com.prileria.client.aion.matiere.particules.letpon.neutre.impl;

import com.prileria.client.aion.matiere.particules.letpon.neutre.LeptonNeutre;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;

public class NeutrinoTauique extends LeptonNeutre {
	public NeutrinoTauique() {

		setSymbole("vt");
		setChargeElectrique(new QuantaEnergetique_1(0L));
		setStable(true);
	}
}
