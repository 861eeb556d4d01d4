/*
 * Empty class; unlike QuantaCharge_1, it does not extend QuantaCharge.
 */
package com.prileria.client.aion.matiere.particules.quantas.charge;

public class QuantaCharge_3 {

}
