/*
 * QuantaSaveurT subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.t;

public class QuantaSaveurT_3 extends QuantaSaveurT {

	public QuantaSaveurT_3( ) {
		super();
	}

}
