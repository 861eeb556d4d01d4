package com.prileria.client.launcher.adm;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.stubs.ServeurStandIn;

/**
 * Outils des tests de l'administration : enregistrements du serveur de remplacement.
 */
final class OutilsAdm {

	private OutilsAdm() {
	}

	/**
	 * Le premier enregistrement de l'entité dont le champ vaut la valeur, ou null.
	 */
	static ObjectNode trouver(String entite, String champ, String valeur) {
		return ServeurStandIn.getMagasin().liste(entite).stream().filter(o -> valeur.equals(o.path(champ).asText())).findFirst().orElse(null);
	}
}
