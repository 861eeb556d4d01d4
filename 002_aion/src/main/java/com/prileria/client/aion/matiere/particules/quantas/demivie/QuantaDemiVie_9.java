/*
 * Chain link that holds its own quanta and a QuantaDemiVie_6 child, which stays null until it is
 * set.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_9 extends QuantaDemiVie {
	
	private QuantaDemiVie_6 quantaDemiVie6;

	public QuantaDemiVie_6 getQuantaDemiVie6() {
		return quantaDemiVie6;
	}

	public void setQuantaDemiVie6(QuantaDemiVie_6 quantaDemiVie6) {
		this.quantaDemiVie6 = quantaDemiVie6;
	}

	
}
