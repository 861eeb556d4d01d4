package com.prileria.client.aion.matiere.particules.quantas;

/**
 * 
 * Fonction mathématique d'équilibre quantique.
 *
 */
public class EquilibreQuantique {

}
