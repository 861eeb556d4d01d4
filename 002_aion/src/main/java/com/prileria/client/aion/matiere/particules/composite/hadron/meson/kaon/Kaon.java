/*
 * Declares Kaon as a memberless subclass of Meson.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.meson.kaon;

import com.prileria.client.aion.matiere.particules.composite.hadron.meson.Meson;

public class Kaon extends Meson
{

}
