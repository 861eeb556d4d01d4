package com.prileria.client.aion.matiere.antiparticule.antiquark.impl;

import com.prileria.client.aion.matiere.antiparticule.antiquark.Antiquark;

/**
 * Antimatière : Antiparticules / Antiquark
 * 
 * Antiquark Bottom
 *
 */
public class AntiquarkBottom extends Antiquark {
}
