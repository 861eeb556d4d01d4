/*
 * Builds a hydrogen Atome: it looks up the element, asks FactoryParticules for a nucleus with that
 * many protons and no neutrons, then adds one Electron per proton.
 */
package com.prileria.client.aion.matiere.particules.factory;

import com.prileria.client.aion.matiere.atome.Atome;
import com.prileria.client.aion.matiere.atome.NoyauAtomique;
import com.prileria.client.aion.matiere.particules.letpon.charge.impl.Electron;

public class FactoryAtome
{

    public static Atome createHydrogene()
    {
        TablePeriodiqueElements.Element elementHydrogene = TablePeriodiqueElements.Element.HYDROGENE;
        // Zero neutrons, so the nucleus built below holds a single Proton and nothing else.
        long nbNeutrons = 0;
        NoyauAtomique noyauHydrogene = FactoryParticules.createNoyauAtomique(elementHydrogene.getNumeroAtomique(),
                                                                             nbNeutrons);

        Atome hydrogene = new Atome();
        hydrogene.setNoyau(noyauHydrogene);

        // The electron count follows the atomic number, 1 here, so it matches the proton count in
        // the nucleus.
        for (int i = 0; i < elementHydrogene.getNumeroAtomique(); i++)
        {
            hydrogene.getListeElectrons().add(new Electron());
        }

        return hydrogene;
    }

}
