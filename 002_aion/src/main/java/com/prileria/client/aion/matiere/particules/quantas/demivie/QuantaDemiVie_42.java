/*
 * Chain link that holds its own quanta and a QuantaDemiVie_39 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_42 extends QuantaDemiVie {

	private QuantaDemiVie_39 quantaDemiVie39;
	
	public QuantaDemiVie_39 getQuantaDemiVie39() {
		return quantaDemiVie39;
	}

	public void setQuantaDemiVie39(QuantaDemiVie_39 quantaDemiVie39) {
		this.quantaDemiVie39 = quantaDemiVie39;
	}
	
	
}
