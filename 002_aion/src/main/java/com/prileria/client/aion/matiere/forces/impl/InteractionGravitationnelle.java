package com.prileria.client.aion.matiere.forces.impl;

import com.prileria.client.aion.matiere.forces.ForcesFondamentales;

/**
 * Matière : Forces / ForceFondamentale
 * 
 * Interaction gravitationnelle
 *
 */
public class InteractionGravitationnelle extends ForcesFondamentales {
}
