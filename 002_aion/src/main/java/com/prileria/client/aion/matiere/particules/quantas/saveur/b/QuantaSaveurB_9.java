/*
 * QuantaSaveurB subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.b;

public class QuantaSaveurB_9 extends QuantaSaveurB {
	
	public QuantaSaveurB_9( ) {
		super();
	}

}
