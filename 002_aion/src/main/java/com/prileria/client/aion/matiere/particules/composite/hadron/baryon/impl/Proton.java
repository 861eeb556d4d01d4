/*
 * Models a proton as a Baryon whose constructor fills its quark list with two up quarks and one
 * down quark, each freshly created through FactoryParticules.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.baryon.impl;

import com.prileria.client.aion.matiere.particules.boson.jauge.impl.Gluon;
import com.prileria.client.aion.matiere.particules.composite.hadron.baryon.Baryon;
import com.prileria.client.aion.matiere.particules.factory.FactoryParticules;
import com.prileria.client.aion.matiere.particules.quarks.Quark;

import java.util.ArrayList;
import java.util.List;

public class Proton extends Baryon
{

    /**
     * Holds three quarks once constructed, in the order up, up, down; the two lists below start
     * empty.
     */
    private List<Quark> listeQuarks = new ArrayList<>();
    private List<Gluon> listeGluons = new ArrayList<>();
    private List<Quark> listeQuarkDeMer = new ArrayList<>();

    public Proton()
    {
        // pour creer un proton, il faut :
        listeQuarks.add(FactoryParticules.createQuarkUp());//2Up
        listeQuarks.add(FactoryParticules.createQuarkUp());
        listeQuarks.add(FactoryParticules.createQuarkDown());//1Down
    }
}
