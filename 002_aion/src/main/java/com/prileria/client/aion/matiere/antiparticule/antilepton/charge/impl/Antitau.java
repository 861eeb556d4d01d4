package com.prileria.client.aion.matiere.antiparticule.antilepton.charge.impl;

import com.prileria.client.aion.matiere.antiparticule.antilepton.charge.AntileptonCharge;

/**
 * Antimatière : Antiparticules / Antilepton / Chargé
 * 
 * Antitau
 *
 */
public class Antitau extends AntileptonCharge {
}
