/*
 * QuantaSaveurS subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.s;

public class QuantaSaveurS_9 extends QuantaSaveurS {
	
	public QuantaSaveurS_9( ) {
		super();
	}

}
