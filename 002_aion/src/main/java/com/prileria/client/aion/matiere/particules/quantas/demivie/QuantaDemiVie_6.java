/*
 * Chain link that holds its own quanta and a QuantaDemiVie_3 child, which stays null until it is
 * set.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_6 extends QuantaDemiVie {

	private QuantaDemiVie_3 quantaDemiVie3;

	public QuantaDemiVie_3 getQuantaDemiVie3() {
		return quantaDemiVie3;
	}

	public void setQuantaDemiVie3(QuantaDemiVie_3 quantaDemiVie3) {
		this.quantaDemiVie3 = quantaDemiVie3;
	}
	
	
}
