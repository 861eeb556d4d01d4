package com.prileria.client.aion.matiere.antiparticule.antilepton.charge.impl;

import com.prileria.client.aion.matiere.antiparticule.antilepton.charge.AntileptonCharge;

/**
 * Antimatière : Antiparticules / Antilepton / Chargé
 * 
 * Positron
 *
 */
public class Positron extends AntileptonCharge {
}
