package com.prileria.client.aion.matiere.particules.quantas.charge;

/**
 * 
 * La charge hypercharge peut être défini comme étant la somme de la charge et la charge d'étrangeté (le dernier décompte 
 * la charge de l'étrangeté lié à la charge de Coulomb).
 * 
 * Il se réfère à une symétrie (ou hypersymétrie) pour les deux champs chromodynamique (QCD)
 * et faible interaction (fort).
 * L'hypercharge équivaux au double de la différence entre la charge électrique et l'isospin du champs (relavte)
 * de la quantité de mouvement entre deux particules.
 *
 */
public class QuantaCharge {

}
