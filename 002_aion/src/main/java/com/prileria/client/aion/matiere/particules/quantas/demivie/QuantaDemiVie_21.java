/*
 * Chain link that holds its own quanta and a QuantaDemiVie_18 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_21 extends QuantaDemiVie {

	private QuantaDemiVie_18 quantaDemiVie18;
	
	public QuantaDemiVie_18 getQuantaDemiVie18() {
		return quantaDemiVie18;
	}

	public void setQuantaDemiVie18(QuantaDemiVie_18 quantaDemiVie18) {
		this.quantaDemiVie18 = quantaDemiVie18;
	}
	
	
}
