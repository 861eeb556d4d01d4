/*
 * Chain link that holds its own quanta and a QuantaDemiVie_27 child; the getter returns null until
 * the setter is called.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_30 extends QuantaDemiVie {

	private QuantaDemiVie_27 quantaDemiVie27;
	
	public QuantaDemiVie_27 getQuantaDemiVie27() {
		return quantaDemiVie27;
	}

	public void setQuantaDemiVie27(QuantaDemiVie_27 quantaDemiVie27) {
		this.quantaDemiVie27 = quantaDemiVie27;
	}
	
	
}
