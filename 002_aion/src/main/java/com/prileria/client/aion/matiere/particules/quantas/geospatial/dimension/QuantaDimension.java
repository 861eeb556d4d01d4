package com.prileria.client.aion.matiere.particules.quantas.geospatial.dimension;

/**
 * Dimension 3D de x, y et z
 */
public class QuantaDimension {
	
}
