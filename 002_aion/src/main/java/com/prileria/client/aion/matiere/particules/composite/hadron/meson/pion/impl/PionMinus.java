/*
 * Declares PionMinus as a memberless subclass of Pion.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.meson.pion.impl;

import com.prileria.client.aion.matiere.particules.composite.hadron.meson.pion.Pion;

public class PionMinus extends Pion
{

}
