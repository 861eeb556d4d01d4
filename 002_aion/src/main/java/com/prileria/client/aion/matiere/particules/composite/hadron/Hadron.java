/*
 * Declares Hadron as a memberless Particule subclass, parent of Baryon and Meson.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron;

import com.prileria.client.aion.matiere.particules.Particule;

public class Hadron extends Particule
{

}
