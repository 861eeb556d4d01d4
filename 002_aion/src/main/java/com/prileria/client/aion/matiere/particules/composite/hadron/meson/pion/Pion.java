/*
 * Declares Pion, a memberless Meson subclass, parent of PionPlus, PionMinus and PionZero.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.meson.pion;

import com.prileria.client.aion.matiere.particules.composite.hadron.meson.Meson;

public class Pion extends Meson
{

}
