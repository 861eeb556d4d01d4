/*
 * QuantaSaveurT subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.t;

public class QuantaSaveurT_6 extends QuantaSaveurT {

	public QuantaSaveurT_6( ) {
		super();
	}

}
