/*
 * Chain link that holds its own quanta and a QuantaDemiVie_57 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_60 extends QuantaDemiVie {

	private QuantaDemiVie_57 quantaDemiVie57;

	public QuantaDemiVie_57 getQuantaDemiVie57() {
		return quantaDemiVie57;
	}

	public void setQuantaDemiVie57(QuantaDemiVie_57 quantaDemiVie57) {
		this.quantaDemiVie57 = quantaDemiVie57;
	}
	
	
}
