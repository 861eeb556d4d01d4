package com.prileria.client.aion.matiere.particules.quantas.baryonique;

/**
 * 
 * 1 QB
 * 
 */
public class QuantaBaryonique_1 extends QuantaBaryonique {

}
