package com.prileria.server.utils;

/**
 * Reordering these constants changes their ordinal() and compareTo results.
 */
public enum StatutDevis {
	
	EN_ATTENTE(), /* Formulaire site internet, devis non fait */ 
	GENERE(), /* Créée et générée.*/ 
	ENVOYE(), /* Envoyé + décision en cours */ 
	PLANIFIE(), /* Déposé dans planning */ 
	ACCEPTE_PROVISOIRE(), /* Prestation prévue et modifiable */ 
	ACCEPTE(); /* Prestation prévue mais figée */ 

}
