/*
 * Chain link that holds its own quanta and a QuantaDemiVie_51 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_54 extends QuantaDemiVie {

	private QuantaDemiVie_51 quantaDemiVie51;

	public QuantaDemiVie_51 getQuantaDemiVie51() {
		return quantaDemiVie51;
	}

	public void setQuantaDemiVie51(QuantaDemiVie_51 quantaDemiVie51) {
		this.quantaDemiVie51 = quantaDemiVie51;
	}
	
	
}
