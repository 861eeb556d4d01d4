package com.prileria.client.aion.matiere.particules.quantas.chiralite;

/**
 * 
 * En physique des particules, particules de cano, sont définis par leur héliciter gauche ou droite
 * et par des quantités additionnelles de charges (ou information quantique).
 * 
 * Les Charges d'une particules pour partie des composants des Modèle Standard et
 * dans de nombreux cas déterminer leurs interractions avec les autres particules.
 * 
 * La charge canonique est reliée à la chiralité, elle se réfère à une symétrie physique 
 * bien définie ou aux courants invariants.
 * 
 * La charge canonique est la charge des courants invariants données par le théorème de Noether.
 * 
 * La chiralité est une invariance relativiste de charge canonique!
 * 
 * Il existe cinq types de charge :
 * 
 * <ul>
 * 
 * <li>Charge de Permutation, ...</li>
 * <li>Charge Gauche, ...</li>
 * <li>Courant Electrique, ...</li>
 * <li>Héliceté Positive, ...</li>
 * <li>Symétrie Négative, ...</li>
 * </ul>
 *
 */
public class QuantaChiralite {

}
