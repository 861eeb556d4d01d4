/*
 * Declares Axion as a memberless class extending Boson directly.
 */
package com.prileria.client.aion.matiere.particules.boson.scalaire.impl;

import com.prileria.client.aion.matiere.particules.boson.Boson;

public class Axion extends Boson
{

}
