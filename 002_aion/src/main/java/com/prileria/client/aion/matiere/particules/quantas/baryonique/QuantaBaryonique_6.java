/*
 * Empty QuantaBaryonique subclass with no state or methods of its own.
 */
package com.prileria.client.aion.matiere.particules.quantas.baryonique;

public class QuantaBaryonique_6 extends QuantaBaryonique {

}
