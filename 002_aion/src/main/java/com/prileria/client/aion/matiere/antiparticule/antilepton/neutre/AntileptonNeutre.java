package com.prileria.client.aion.matiere.antiparticule.antilepton.neutre;

import com.prileria.client.aion.matiere.antiparticule.antilepton.Antilepton;
import com.prileria.client.aion.matiere.particules.quantas.energetique.QuantaEnergetique;
import com.prileria.client.aion.matiere.particules.quantas.masse.QuantaMasse;

/**
 * Antimatière : Antiparticule / Antilepton
 * 
 * Antineutrino
 *
 */
public class AntileptonNeutre extends Antilepton {

	// Symbole
	protected String symbole;
	
	// Niveau d'énergie du quanta de charge
	protected QuantaEnergetique chargeElectrique;
	
	// Niveau d'énergie du quanta de masse
	protected QuantaMasse masse;

	// Stable
	protected boolean stable;

}
