/*
 * Declares BosonScalaire as a memberless Boson subclass, parent of BosonHiggs.
 */
package com.prileria.client.aion.matiere.particules.boson.scalaire;

import com.prileria.client.aion.matiere.particules.boson.Boson;

public class BosonScalaire extends Boson
{

}
