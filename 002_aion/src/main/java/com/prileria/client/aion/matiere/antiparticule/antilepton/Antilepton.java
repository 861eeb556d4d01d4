package com.prileria.client.aion.matiere.antiparticule.antilepton;

import com.prileria.client.aion.matiere.particules.Particule;

/**
 * Antimatière : Antiparticules
 * 
 * Antilépton (particule élémentaire)
 *
 */
public class Antilepton extends Particule {
}
