/*
 * Chain link that holds its own quanta and a QuantaDemiVie_24 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_27 extends QuantaDemiVie {

	private QuantaDemiVie_24 quantaDemiVie24;
	
	public QuantaDemiVie_24 getQuantaDemiVie24() {
		return quantaDemiVie24;
	}

	public void setQuantaDemiVie24(QuantaDemiVie_24 quantaDemiVie24) {
		this.quantaDemiVie24 = quantaDemiVie24;
	}
	
	
}
