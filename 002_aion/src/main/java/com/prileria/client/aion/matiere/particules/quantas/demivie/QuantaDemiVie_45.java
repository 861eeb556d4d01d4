/*
 * Chain link that holds its own quanta and a QuantaDemiVie_42 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_45 extends QuantaDemiVie {

	private QuantaDemiVie_42 quantaDemiVie42;
	
	public QuantaDemiVie_42 getQuantaDemiVie42() {
		return quantaDemiVie42;
	}

	public void setQuantaDemiVie42(QuantaDemiVie_42 quantaDemiVie42) {
		this.quantaDemiVie42 = quantaDemiVie42;
	}
	
	
}
