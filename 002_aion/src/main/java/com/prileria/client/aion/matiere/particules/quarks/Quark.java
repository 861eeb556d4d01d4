package com.prileria.client.aion.matiere.particules.quarks;

import com.prileria.client.aion.matiere.particules.Particule;

/**
 * Matière : Particules
 * 
 * Quark (particule élémentaire)
 *
 */
public class Quark extends Particule {
}
