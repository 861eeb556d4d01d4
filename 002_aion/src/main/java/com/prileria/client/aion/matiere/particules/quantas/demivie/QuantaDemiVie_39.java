/*
 * Chain link that holds its own quanta and a QuantaDemiVie_36 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_39 extends QuantaDemiVie {

	private QuantaDemiVie_36 quantaDemiVie36;
	
	public QuantaDemiVie_36 getQuantaDemiVie36() {
		return quantaDemiVie36;
	}

	public void setQuantaDemiVie36(QuantaDemiVie_36 quantaDemiVie36) {
		this.quantaDemiVie36 = quantaDemiVie36;
	}
	
	
}
