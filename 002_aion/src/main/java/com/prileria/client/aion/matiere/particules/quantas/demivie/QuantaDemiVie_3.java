/*
 * Chain link that holds its own quanta and a QuantaDemiVie_1 child, which stays null until it is
 * set.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_3 extends QuantaDemiVie {

	private QuantaDemiVie_1 quantaDemiVie1;
	
	public QuantaDemiVie_1 getQuantaDemiVie1() {
		return quantaDemiVie1;
	}

	public void setQuantaDemiVie1(QuantaDemiVie_1 quantaDemiVie1) {
		this.quantaDemiVie1 = quantaDemiVie1;
	}
	
	
}
