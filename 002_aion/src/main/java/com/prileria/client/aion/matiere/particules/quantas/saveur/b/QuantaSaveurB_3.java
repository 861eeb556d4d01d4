/*
 * QuantaSaveurB subtype whose no-argument constructor only calls the superclass constructor.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.b;

public class QuantaSaveurB_3 extends QuantaSaveurB {

	public QuantaSaveurB_3( ) {
		super();
	}

}
