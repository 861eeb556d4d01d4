/*
 * Leaf of the chain that adds nothing and holds only the inherited quanta.
 */
package com.prileria.client.aion.matiere.particules.quantas.demivie;

public class QuantaDemiVie_1 extends QuantaDemiVie {

}
