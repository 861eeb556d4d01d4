/*
 * Gives a gluon a color and an anticolor, each a QuantaCouleur that stays null until its setter is
 * called.
 */
package com.prileria.client.aion.matiere.particules.boson.jauge.impl;

import com.prileria.client.aion.matiere.particules.boson.jauge.BosonJauge;
import com.prileria.client.aion.matiere.particules.quantas.couleur.QuantaCouleur;

/**
 * Matière : Particules / Boson / Boson de Jauge
 * 
 * Gluon
 *
 */
public class Gluon extends BosonJauge {

	// Couleur
	private QuantaCouleur couleur;
	
	// Anti couleur
	private QuantaCouleur antiCouleur;

	public QuantaCouleur getAntiCouleur() {
		return antiCouleur;
	}

	/**
	 * Nothing ties the anticolor to the color, so callers may set any pair.
	 */
	public void setAntiCouleur(QuantaCouleur antiCouleur) {
		this.antiCouleur = antiCouleur;
	}

	public QuantaCouleur getCouleur() {
		return couleur;
	}

	public void setCouleur(QuantaCouleur couleur) {
		this.couleur = couleur;
	}
}
