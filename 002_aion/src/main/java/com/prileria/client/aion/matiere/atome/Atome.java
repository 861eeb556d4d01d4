/*
 * Models an atom as one nucleus plus a mutable electron list, which starts empty and is filled
 * through its getter.
 */
package com.prileria.client.aion.matiere.atome;

import com.prileria.client.aion.matiere.particules.letpon.charge.impl.Electron;

import java.util.ArrayList;
import java.util.List;

/**
 * Matière : Atome
 * 
 *
 */
public class Atome {
	
	/**
	 * Stays null until setNoyau is called.
	 */
	private NoyauAtomique noyau;
	
	private List<Electron> listeElectrons;
	
	public Atome() {
		this.listeElectrons = new ArrayList<>();
	}

	public List<Electron> getListeElectrons() {
		return listeElectrons;
	}

	public NoyauAtomique getNoyau() {
		return noyau;
	}

	public void setNoyau(NoyauAtomique noyau) {
		this.noyau = noyau;
	}
	
}
