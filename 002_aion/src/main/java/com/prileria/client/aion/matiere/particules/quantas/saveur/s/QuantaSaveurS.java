/*
 * Empty QuantaSaveur subtype, itself extended by four numbered S classes.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur.s;

import com.prileria.client.aion.matiere.particules.quantas.saveur.QuantaSaveur;

public class QuantaSaveurS extends QuantaSaveur {

}
