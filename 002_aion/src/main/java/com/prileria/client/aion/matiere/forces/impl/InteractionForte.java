package com.prileria.client.aion.matiere.forces.impl;

import com.prileria.client.aion.matiere.forces.ForcesFondamentales;

/**
 * Matière : Forces / ForceFondamentale
 * 
 * Interaction forte
 *
 */
public class InteractionForte extends ForcesFondamentales {
}
