/*
 * Static factories that create nuclei, baryons, quarks and gluons, each call returning a new
 * object. The Proton and Neutron constructors call back into the quark factories here, so building
 * a nucleus cascades into quark creation.
 */
package com.prileria.client.aion.matiere.particules.factory;

import com.prileria.client.aion.matiere.atome.NoyauAtomique;
import com.prileria.client.aion.matiere.particules.Particule;
import com.prileria.client.aion.matiere.particules.boson.jauge.impl.Gluon;
import com.prileria.client.aion.matiere.particules.composite.hadron.baryon.impl.Neutron;
import com.prileria.client.aion.matiere.particules.composite.hadron.baryon.impl.Proton;
import com.prileria.client.aion.matiere.particules.quarks.Quark;
import com.prileria.client.aion.matiere.particules.quarks.impl.QuarkDown;
import com.prileria.client.aion.matiere.particules.quarks.impl.QuarkUp;

public class FactoryParticules
{

    /**
     * Adds nbProtons new Proton objects, then nbNeutrons new Neutron objects; a zero or negative
     * count leaves that list empty. Example: (2, 2) gives four baryons holding twelve quarks in
     * all.
     */
    public static final NoyauAtomique createNoyauAtomique(long nbProtons, long nbNeutrons)
    {
        NoyauAtomique noyau = new NoyauAtomique();
        for (int i = 0; i < nbProtons; i++)
        {
            noyau.getListeProtons().add(new Proton());
        }

        for (int i = 0; i < nbNeutrons; i++)
        {
            noyau.getListeNeutrons().add(new Neutron());
        }

        return noyau;
    }

    /**
     * The declared return type is Particule rather than Neutron; createProton below does the same.
     */
    public static final Particule createNeutron()
    {
        return new Neutron();
    }

    public static final Particule createProton()
    {
        return new Proton();
    }

    public static final Quark createQuarkUp()
    {
        return new QuarkUp();
    }

    public static final Quark createQuarkDown()
    {
        return new QuarkDown();
    }

    public static final Gluon createGluon()
    {
        return new Gluon();
    }

}
