package com.prileria.client.aion.matiere.antiparticule.antiquark.impl;

import com.prileria.client.aion.matiere.antiparticule.antiquark.Antiquark;

/**
 * Antimatière : Antiparticules / Antiquark
 * 
 * Antiquark Strange
 *
 */
public class AntiquarkStrange extends Antiquark {
}
