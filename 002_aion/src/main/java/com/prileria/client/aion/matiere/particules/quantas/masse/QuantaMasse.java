/*
 * Empty base type extended by the four numbered QuantaMasse classes.
 */
package com.prileria.client.aion.matiere.particules.quantas.masse;

public class QuantaMasse {

}
