/*
 * Declares Baryon, a memberless Hadron subclass extended by Proton and Neutron.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.baryon;

import com.prileria.client.aion.matiere.particules.composite.hadron.Hadron;

public class Baryon extends Hadron
{

}
