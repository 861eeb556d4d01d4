/*
 * Chain link that holds its own quanta and a QuantaDemiVie_15 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_18 extends QuantaDemiVie {

	private QuantaDemiVie_15 quantaDemiVie15;
	
	public QuantaDemiVie_15 getQuantaDemiVie15() {
		return quantaDemiVie15;
	}

	public void setQuantaDemiVie15(QuantaDemiVie_15 quantaDemiVie15) {
		this.quantaDemiVie15 = quantaDemiVie15;
	}
	
	
}
