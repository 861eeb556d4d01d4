/*
 * Empty common base extended by QuantaSaveurB, QuantaSaveurC, QuantaSaveurS and QuantaSaveurT.
 */
package com.prileria.client.aion.matiere.particules.quantas.saveur;

public class QuantaSaveur {

}
