package com.prileria.client.aion.matiere.antiparticule.antilepton.charge.impl;

import com.prileria.client.aion.matiere.antiparticule.antilepton.charge.AntileptonCharge;

/**
 * Antimatière : Antiparticules / Antilepton / Chargé
 * 
 * Antimuon
 *
 */
public class Antimuon extends AntileptonCharge {
}
