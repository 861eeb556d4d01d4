/*
 * Chain link that holds its own quanta and a QuantaDemiVie_21 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_24 extends QuantaDemiVie {

	private QuantaDemiVie_21 quantaDemiVie21;
	
	public QuantaDemiVie_21 getQuantaDemiVie21() {
		return quantaDemiVie21;
	}

	public void setQuantaDemiVie21(QuantaDemiVie_21 quantaDemiVie21) {
		this.quantaDemiVie21 = quantaDemiVie21;
	}

	
}
