/*
 * Empty QuantaChiralite subclass that adds no fields or behaviour.
 */
package com.prileria.client.aion.matiere.particules.quantas.chiralite;

public class QuantaChiraliteGauche extends QuantaChiralite {

}
