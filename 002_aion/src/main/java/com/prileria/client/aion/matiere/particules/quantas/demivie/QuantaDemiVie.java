/*
 * Base of the QuantaDemiVie_N chain; it stores one long quanta value, which is zero until
 * setQuanta is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

/**
 * 
 * Demi-Vie
 *
 */
public class QuantaDemiVie {

	protected long quanta;

	public long getQuanta() {
		return quanta;
	}

	public void setQuanta(long quanta) {
		this.quanta = quanta;
	}
	
	
}
