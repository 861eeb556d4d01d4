/*
 * Static factory that builds a fresh three-level chain: a QuantaDemiVie_36 holding 388, its _33
 * child holding 789, and that child's _30 holding 632.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

/**
 * 
 * Usine à quantas de demi vie.
 * 
 */
public class FactoryQuantaDemieVie {

	public static QuantaDemiVie getDemiVieTritium() {
		
		QuantaDemiVie_36 quanta = new QuantaDemiVie_36();
		
		quanta.setQuanta(388);
		
		// These chained calls cannot hit null, because each getter creates its child on first
		// access.
		quanta.getQuantaDemiVie33().setQuanta(789);
		quanta.getQuantaDemiVie33().getQuantaDemiVie30().setQuanta(632);
		
		return quanta;
	}
}
