/*
 * Declares Meson, a memberless Hadron subclass extended by Kaon and Pion.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.meson;

import com.prileria.client.aion.matiere.particules.composite.hadron.Hadron;

public class Meson extends Hadron
{

}
