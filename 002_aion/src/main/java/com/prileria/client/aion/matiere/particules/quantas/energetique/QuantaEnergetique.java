/*
 * Empty base class extended by the _3, _6 and _9 energy classes.
 */
package com.prileria.client.aion.matiere.particules.quantas.energetique;

public class QuantaEnergetique {
}
