/*
 * Chain link that holds its own quanta and a QuantaDemiVie_54 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_57 extends QuantaDemiVie {

	private QuantaDemiVie_54 quantaDemiVie54;

	public QuantaDemiVie_54 getQuantaDemiVie54() {
		return quantaDemiVie54;
	}

	public void setQuantaDemiVie54(QuantaDemiVie_54 quantaDemiVie54) {
		this.quantaDemiVie54 = quantaDemiVie54;
	}
	
	
}
