/*
 * Empty subtype of QuantaDimension that adds no state or behaviour.
 */
package com.prileria.client.aion.matiere.particules.quantas.geospatial.dimension;

public class QuantaDimensionZ extends QuantaDimension {
	
}
