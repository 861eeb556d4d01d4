/*
 * Chain link that holds its own quanta and a QuantaDemiVie_30 child. The getter builds an empty
 * child on first access, or again after null is set, so it never returns null.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_33 extends QuantaDemiVie {

	private QuantaDemiVie_30 quantaDemiVie30;
	
	public QuantaDemiVie_30 getQuantaDemiVie30() {
		
		// Création à la demande
		if(null == quantaDemiVie30) {
			
			this.quantaDemiVie30 = new QuantaDemiVie_30();
		}
		
		return quantaDemiVie30;
	}

	public void setQuantaDemiVie30(QuantaDemiVie_30 quantaDemiVie30) {
		this.quantaDemiVie30 = quantaDemiVie30;
	}
	
	
}
