/*
 * Models a nucleus as two mutable lists of protons and neutrons, both created empty so neither
 * getter returns null.
 */
package com.prileria.client.aion.matiere.atome;

import com.prileria.client.aion.matiere.particules.composite.hadron.baryon.impl.Neutron;
import com.prileria.client.aion.matiere.particules.composite.hadron.baryon.impl.Proton;

import java.util.ArrayList;
import java.util.List;

/**
 * Matière : Atome : Noyau atomique
 * 
 *
 */
public class NoyauAtomique {

	private List<Proton> listeProtons;
	
	private List<Neutron> listeNeutrons;

	public NoyauAtomique() {
		this.listeProtons = new ArrayList<>();
		this.listeNeutrons = new ArrayList<>();
	}
	
	/**
	 * Returns the live list, so adding to it changes this nucleus directly.
	 */
	public List<Neutron> getListeNeutrons() {
		return listeNeutrons;
	}

	public List<Proton> getListeProtons() {
		return listeProtons;
	}
}
