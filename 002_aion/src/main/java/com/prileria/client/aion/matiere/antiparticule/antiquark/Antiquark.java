package com.prileria.client.aion.matiere.antiparticule.antiquark;

import com.prileria.client.aion.matiere.particules.Particule;

/**
 * Antimatière : Antiparticules
 * 
 * Antiquark (particule élémentaire)
 *
 */
public class Antiquark extends Particule {
}
