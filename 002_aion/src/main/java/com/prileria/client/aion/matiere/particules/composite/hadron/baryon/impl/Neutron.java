/*
 * Models a neutron as a Baryon that builds its own quark content when constructed: one up and two
 * down quarks, each a new object from FactoryParticules.
 */
package com.prileria.client.aion.matiere.particules.composite.hadron.baryon.impl;

import com.prileria.client.aion.matiere.particules.boson.jauge.impl.Gluon;
import com.prileria.client.aion.matiere.particules.composite.hadron.baryon.Baryon;
import com.prileria.client.aion.matiere.particules.factory.FactoryParticules;
import com.prileria.client.aion.matiere.particules.quarks.Quark;

import java.util.ArrayList;
import java.util.List;

public class Neutron extends Baryon
{

    /**
     * Holds exactly three quarks after construction; the two lists below start empty and nothing
     * here adds to them.
     */
    private List<Quark> listeQuarks = new ArrayList<>();
    private List<Gluon> listeGluons = new ArrayList<>();
    private List<Quark> listeQuarkDeMer = new ArrayList<>();

    public Neutron()
    {
        // pour creer un Neutron, il faut :
        listeQuarks.add(FactoryParticules.createQuarkUp());//1Up
        listeQuarks.add(FactoryParticules.createQuarkDown());//1Down
        listeQuarks.add(FactoryParticules.createQuarkDown());//1Down
    }
}
