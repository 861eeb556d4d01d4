/*
 * Holds one mutable long value read and written through its accessors, with no supertype; UN is a
 * shared instance created holding 1.
 */
package com.prileria.client.aion.matiere.particules.quantas.energetique;

public class QuantaEnergetique_1 {
	
	public static final QuantaEnergetique_1 UN =  new QuantaEnergetique_1(1L );
	
	// En MeV/c^2
	private long quantaMeVC2;
	
	public QuantaEnergetique_1(long quantaMeVC2) {
		super();
		this.quantaMeVC2 = quantaMeVC2;
	}

	
	public long getQuantaMeVC2() {
		return quantaMeVC2;
	}

	
	/**
	 * Called on UN, this changes the value every holder of UN reads.
	 */
	public void setQuantaMeVC2(long quantaMeVC2) {
		this.quantaMeVC2 = quantaMeVC2;
	}

}
