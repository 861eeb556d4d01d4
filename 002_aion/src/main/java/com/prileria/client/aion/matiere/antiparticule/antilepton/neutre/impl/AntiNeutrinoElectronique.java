package com.prileria.client.aion.matiere.antiparticule.antilepton.neutre.impl;

import com.prileria.client.aion.matiere.antiparticule.antilepton.neutre.AntileptonNeutre;

/**
 * Antimatière : Antiparticule / Antilepton / Neutre
 * 
 * Antineutrino électronique
 *
 */
public class AntiNeutrinoElectronique extends AntileptonNeutre {
}
