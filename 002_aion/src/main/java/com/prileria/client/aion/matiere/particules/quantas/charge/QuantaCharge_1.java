package com.prileria.client.aion.matiere.particules.quantas.charge;

/**
 * 
 * 1 QC
 * 
 */
public class QuantaCharge_1 extends QuantaCharge {

}
