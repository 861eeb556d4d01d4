/*
 * Pairs an isotope with a net charge and derives particle counts and a charged chemical symbol
 * from that isotope.
 */
package com.prileria.client.aion.matiere.atome;

/**
 * Matiere : Atome : Ion
 */

public class Ion {

    private Isotope isotope;
    private int charge;

    public Ion(Isotope isotope, int charge) {
        this.isotope = isotope;
        this.charge = charge;
    }

    public Isotope getIsotope() { return isotope; }
    public int getCharge() { return charge; }

    public long getNbProtons() { return isotope.getNbProtons(); }
    public long getNbNeutrons() { return isotope.getNbNeutrons(); }
    /**
     * Ignores the isotope's stored electron count: 26 protons with charge 3 gives 23 electrons.
     */
    public long getNbElectrons() { return isotope.getNbProtons() - charge; }

    /** Retourne le symbole chimique avec charge électrique, ex: Fe3+, O2- */
    public String getSymboleChimique() {
        String base = isotope.getElement().getSymbole();
        if (charge == 0) return base;
        String signe = charge > 0 ? "+" : "-";
        int abs = Math.abs(charge);
        // A magnitude of 1 shows only the sign, so Na with 1 gives Na+ and O with -2 gives O2-.
        return base + (abs == 1 ? signe : abs + signe);
    }
}
