package com.prileria.client.aion.matiere.particules.letpon;

import com.prileria.client.aion.matiere.particules.Particule;

/**
 * 
 * 
 * Les Leptons sont des particules fondamentales.
 * 
 * Il existe six Leptons
 * <ul>
 * <li>Electron(e-)</li>
 * <li>NeutrinoElectronique(ve)</li>
 * <li>Muon(µ-)</li>
 * <li>NeutrinoMuonique(vµ)</li>
 * <li>Tau(t-)</li>
 * <li>NeutrinoTauique(vt)</li>
 * </ul>
 * 
 */
public class Lepton extends Particule {

}
