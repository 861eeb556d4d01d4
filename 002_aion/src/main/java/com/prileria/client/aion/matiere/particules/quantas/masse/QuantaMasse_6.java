/*
 * QuantaMasse subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.masse;

public class QuantaMasse_6 extends QuantaMasse {
	
	public QuantaMasse_6( ) {
		super();
	}

}
