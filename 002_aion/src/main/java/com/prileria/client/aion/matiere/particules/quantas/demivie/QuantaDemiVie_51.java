/*
 * Chain link that holds its own quanta and a QuantaDemiVie_48 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_51 extends QuantaDemiVie {

	private QuantaDemiVie_48 quantaDemiVie48;

	public QuantaDemiVie_48 getQuantaDemiVie48() {
		return quantaDemiVie48;
	}

	public void setQuantaDemiVie48(QuantaDemiVie_48 quantaDemiVie48) {
		this.quantaDemiVie48 = quantaDemiVie48;
	}
	
	
}
