package com.prileria.client.aion.matiere.particules.quantas.geospatial.position;

/**
 * position en 3D de x, y et z
 */
public class QuantaPosition {
	
}
