/*
 * QuantaSaveurC subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.c;

public class QuantaSaveurC_3 extends QuantaSaveurC {

	public QuantaSaveurC_3( ) {
		super();
	}

}
