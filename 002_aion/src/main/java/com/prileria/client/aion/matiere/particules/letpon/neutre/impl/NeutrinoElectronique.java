/*
 * Builds the neutral lepton with symbol "ve", a zero charge quantum and stable true, which repeats
 * the LeptonNeutre default.
 */
package com.prileria.client.aion.matiere.particules.letpon.neutre.impl;

import com.prileria.client.aion.matiere.particules.letpon.neutre.LeptonNeutre;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;

public class NeutrinoElectronique extends LeptonNeutre {

	public NeutrinoElectronique() {

		setSymbole("ve");
		setChargeElectrique(new QuantaEnergetique_1(0L));
		setStable(true);
	}
}
