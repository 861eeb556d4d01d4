/*
 * Empty QuantaBaryonique subclass that adds no fields or behaviour.
 */
package com.prileria.client.aion.matiere.particules.quantas.baryonique;

public class QuantaBaryonique_9 extends QuantaBaryonique {
	
}
