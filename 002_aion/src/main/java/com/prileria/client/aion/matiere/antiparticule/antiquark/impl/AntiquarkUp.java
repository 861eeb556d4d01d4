package com.prileria.client.aion.matiere.antiparticule.antiquark.impl;

import com.prileria.client.aion.matiere.antiparticule.antiquark.Antiquark;

/**
 * Antimatière : Antiparticules / Antiquark
 * 
 * Antiquark Up
 *
 */
public class AntiquarkUp extends Antiquark {
}
