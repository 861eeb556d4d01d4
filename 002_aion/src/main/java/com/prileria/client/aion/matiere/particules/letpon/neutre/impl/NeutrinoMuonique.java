package com.prileria.client.aion.matiere.particules.letpon.neutre.impl;

import com.prileria.client.aion.matiere.particules.letpon.neutre.LeptonNeutre;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique_1;

public class NeutrinoMuonique extends LeptonNeutre {
	
	public NeutrinoMuonique() {

		// The symbol uses the same micro sign character as the Muon symbol.
		setSymbole("v\u00b5");
		setChargeElectrique(new QuantaEnergetique_1(0L));
		setStable(true);
	}
}
