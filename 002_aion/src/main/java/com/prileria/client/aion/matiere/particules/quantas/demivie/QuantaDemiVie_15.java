/*
 * Chain link that holds its own quanta and a QuantaDemiVie_12 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_15 extends QuantaDemiVie {

	private QuantaDemiVie_12 quantaDemiVie12;
	
	public QuantaDemiVie_12 getQuantaDemiVie12() {
		return quantaDemiVie12;
	}

	public void setQuantaDemiVie12(QuantaDemiVie_12 quantaDemiVie12) {
		this.quantaDemiVie12 = quantaDemiVie12;
	}
	
	
}
