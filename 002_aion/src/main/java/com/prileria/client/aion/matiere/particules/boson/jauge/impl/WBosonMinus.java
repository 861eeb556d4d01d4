package com.prileria.client.aion.matiere.particules.boson.jauge.impl;

import com.prileria.client.aion.matiere.particules.boson.jauge.BosonJauge;

/**
 * Matière : Particules / Boson / Boson de Jauge
 * 
W Boson -
 *
 */
public class WBosonMinus extends BosonJauge {
}
