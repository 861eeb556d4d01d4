package com.prileria.client.aion.matiere.particules.boson.jauge;

import com.prileria.client.aion.matiere.particules.boson.Boson;

/**
 * Matière : Particules / Boson
 * 
 * Boson de Jauge
 *
 */
public class BosonJauge extends Boson {
}
