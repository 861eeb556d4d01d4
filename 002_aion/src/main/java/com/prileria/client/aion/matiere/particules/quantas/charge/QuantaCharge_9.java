/*
 * Empty class that does not extend QuantaCharge and holds nothing.
 */
package com.prileria.client.aion.matiere.particules.quantas.charge;

public class QuantaCharge_9 {

}
