/*
 * Holds one isotope's element, particle counts, identifier and name as plain mutable properties,
 * with no validation and no derived values; every field stays null or zero until its setter is
 * called.
 */
package com.prileria.client.aion.matiere.atome;

import com.prileria.client.aion.matiere.particules.factory.TablePeriodiqueElements;

public class Isotope {

    /** Element chimique auquel il appartient */
    private TablePeriodiqueElements.Element element;

    /** Proton */
    private long nbProtons;

    /** Neutron */
    private long nbNeutrons;

    /** Electron */
    private long nbElectrons;

    /** Identifiant */
    private String nucid;
    
    /** Nom */
    private String nom;

	public TablePeriodiqueElements.Element getElement() {
		return element;
	}
	public void setElement(TablePeriodiqueElements.Element element) {
		this.element = element;
	}
	public long getNbProtons() {
		return nbProtons;
	}
	public void setNbProtons(long nbProtons) {
		this.nbProtons = nbProtons;
	}
	public long getNbNeutrons() {
		return nbNeutrons;
	}
	public void setNbNeutrons(long nbNeutrons) {
		this.nbNeutrons = nbNeutrons;
	}
	/**
	 * Stored on its own and never checked against nbProtons; Ion computes its electron count from
	 * protons and charge rather than reading this value.
	 */
	public long getNbElectrons() {
		return nbElectrons;
	}
	public void setNbElectrons(long nbElectrons) {
		this.nbElectrons = nbElectrons;
	}
	public String getNucid() {
		return nucid;
	}
	public void setNucid(String nucid) {
		this.nucid = nucid;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}
}
