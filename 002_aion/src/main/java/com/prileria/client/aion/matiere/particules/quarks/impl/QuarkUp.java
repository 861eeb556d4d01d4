package com.prileria.client.aion.matiere.particules.quarks.impl;

import com.prileria.client.aion.matiere.particules.quarks.Quark;

/**
 * Matière : Particules / Quark
 * 
 * Quark Up
 *
 */
public class QuarkUp extends Quark {
}
