/*
 * Base of the particle hierarchy: each particle carries position quanta and component particles,
 * so composites can nest other particles as a tree.
 */
package com.prileria.client.aion.matiere.particules;

import com.prileria.client.aion.matiere.particules.quantas.geospatial.QuantaGeospatial;

import java.util.ArrayList;
import java.util.List;

/**
 * Matière : Particules
 * 
 */
public class Particule {

	// Position
	private List<QuantaGeospatial> listePositions;
	
	// Liste des sous particules
	private List<Particule> listeParticulesComposantes;
	
	/**
	 * Both lists start empty and their getters return them directly, so callers fill them in
	 * place.
	 */
	public Particule() {
		this.listePositions = new ArrayList<>();
		this.listeParticulesComposantes = new ArrayList<>();
	}

	public List<Particule> getListeParticulesComposantes() {
		return listeParticulesComposantes;
	}

	public List<QuantaGeospatial> getListePositions() {
		return listePositions;
	}
}
