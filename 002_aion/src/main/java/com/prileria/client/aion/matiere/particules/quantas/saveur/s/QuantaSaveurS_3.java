/*
 * QuantaSaveurS subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.s;

public class QuantaSaveurS_3 extends QuantaSaveurS {

	public QuantaSaveurS_3( ) {
		super();
	}

}
