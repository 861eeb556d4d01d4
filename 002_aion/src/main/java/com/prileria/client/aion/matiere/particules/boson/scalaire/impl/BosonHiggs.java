/*
 * Declares BosonHiggs as a memberless subclass of BosonScalaire.
 */
package com.prileria.client.aion.matiere.particules.boson.scalaire.impl;

import com.prileria.client.aion.matiere.particules.boson.scalaire.BosonScalaire;

public class BosonHiggs extends BosonScalaire
{

}
