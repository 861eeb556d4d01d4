/*
 * Pairs a QuantaDimension with a QuantaPosition, each set and read independently through plain
 * accessors that perform no checks.
 */
package com.prileria.client.aion.matiere.particules.quantas.geospatial;

import com.prileria.client.aion.matiere.particules.quantas.geospatial.dimension.QuantaDimension;
import com.prileria.client.aion.matiere.particules.quantas.geospatial.position.QuantaPosition;

/**
 *  Dim x,y,z avec pos en dim x,y,z
 */
public class QuantaGeospatial {
	
	/**
	 * Both fields stay null until their setters run; the getters hand back the stored reference as
	 * is.
	 */
	private QuantaDimension dimension; // x, y,z
	private QuantaPosition position;

	
	public QuantaDimension getDimension() {
		return dimension;
	}
	
	public void setDimension(QuantaDimension dimension) {
		this.dimension = dimension;
	}
	
	public QuantaPosition getPosition() {
		return position;
	}
	
	public void setPosition(QuantaPosition position) {
		this.position = position;
	}

}
