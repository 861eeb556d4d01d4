package com.prileria.client.aion.matiere.antiparticule.antiquark.impl;

import com.prileria.client.aion.matiere.antiparticule.antiquark.Antiquark;

/**
 * Antimatière : Antiparticules / Antiquark
 * 
 * Antiquark Top
 *
 */
public class AntiquarkTop extends Antiquark {
}
