/*
 * QuantaEnergetique subtype holding one mutable long value through its accessors, with a shared UN
 * instance created holding 1.
 */
package com.prileria.client.aion.matiere.particules.quantas.energetique;

public class QuantaEnergetique_6 extends QuantaEnergetique {
	
	// En MeV/c^2
	private long quantaMeVC2;
	
	/**
	 * Static and built at class initialization, so it is unaffected by the instance field declared
	 * above it.
	 */
	public static final QuantaEnergetique_6 UN = new QuantaEnergetique_6( 1L);
	
	public QuantaEnergetique_6(long quantaMeVC2 ) {
		super();
		this.quantaMeVC2 = quantaMeVC2;
	}

	
	public long getQuantaMeVC2() {
		return quantaMeVC2;
	}

	
	public void setQuantaMeVC2(long quantaMeVC2) {
		this.quantaMeVC2 = quantaMeVC2;
	}
	
}
