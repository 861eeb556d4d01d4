/*
 * Chain link that holds its own quanta and a QuantaDemiVie_9 child, which stays null until it is
 * set.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_12 extends QuantaDemiVie {

	private QuantaDemiVie_9 quantaDemiVie9;
	
	public QuantaDemiVie_9 getQuantaDemiVie9() {
		return quantaDemiVie9;
	}

	public void setQuantaDemiVie9(QuantaDemiVie_9 quantaDemiVie9) {
		this.quantaDemiVie9 = quantaDemiVie9;
	}
	
	
}
