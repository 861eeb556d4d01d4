/*
 * Chain link that holds its own quanta and a QuantaDemiVie_45 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_48 extends QuantaDemiVie {

	private QuantaDemiVie_45 quantaDemiVie45;
	
	public QuantaDemiVie_45 getQuantaDemiVie45() {
		return quantaDemiVie45;
	}

	public void setQuantaDemiVie45(QuantaDemiVie_45 quantaDemiVie45) {
		this.quantaDemiVie45 = quantaDemiVie45;
	}
	
	
}
