/*
 * Empty class with no fields, methods or declared supertype.
 */
package com.prileria.client.aion.matiere.particules.quantas.nuagenucleique;

public class QuantaNuageNucleique {

}
