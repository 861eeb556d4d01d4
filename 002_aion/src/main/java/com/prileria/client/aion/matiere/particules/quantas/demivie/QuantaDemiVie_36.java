/*
 * Chain link that holds its own quanta and a QuantaDemiVie_33 child. The getter creates an empty
 * child whenever the field is null, so callers can chain calls without null checks.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_36 extends QuantaDemiVie {

	private QuantaDemiVie_33 quantaDemiVie33;
	
	public QuantaDemiVie_33 getQuantaDemiVie33() {
		
		// Création à la demande
		if(null == quantaDemiVie33) {
			
			this.quantaDemiVie33 = new QuantaDemiVie_33();
		}
		
		return this.quantaDemiVie33;
	}

	public void setQuantaDemiVie33(QuantaDemiVie_33 quantaDemiVie33) {
		this.quantaDemiVie33 = quantaDemiVie33;
	}
	
	
}
