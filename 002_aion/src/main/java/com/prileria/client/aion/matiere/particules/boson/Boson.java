package com.prileria.client.aion.matiere.particules.boson;

import com.prileria.client.aion.matiere.particules.Particule;

/**
 * Matière : Particules
 * 
 * Boson (particule élémentaire)
 *
 */
public class Boson extends Particule {
}
