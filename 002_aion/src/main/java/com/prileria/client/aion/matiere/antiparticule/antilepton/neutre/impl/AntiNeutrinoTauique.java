package com.prileria.client.aion.matiere.antiparticule.antilepton.neutre.impl;

import com.prileria.client.aion.matiere.antiparticule.antilepton.neutre.AntileptonNeutre;

/**
 * Antimatière : Antiparticule / Antilepton / Neutre
 * 
 * Antineutrino tauique
 *
 */
public class AntiNeutrinoTauique extends AntileptonNeutre {
}
