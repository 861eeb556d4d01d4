/*
 * Empty QuantaChiralite subclass with no state or methods of its own.
 */
package com.prileria.client.aion.matiere.particules.quantas.chiralite;

public class QuantaChiraliteDroite extends QuantaChiralite {

}
