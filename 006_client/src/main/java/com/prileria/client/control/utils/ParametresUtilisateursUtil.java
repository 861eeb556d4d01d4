/*
 * Finds a user parameter in the client session by matching an enum key against each parameter's
 * code.
 */
package com.prileria.client.control.utils;

import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;

public class ParametresUtilisateursUtil {

	//Contient les clés de la table BaseUtilisateursParametres
	public enum Parametres {
	PARAM_DEVIS_OLD_PATH,
	PARAM_DEVIS_PATH_LOCAL,  
	PARAM_DEVIS_PATH_DRIVE;
	}
	
	public static BaseUtilisateursParametresDTO getParametreInSession(Parametres parametre) {

		for (BaseUtilisateursParametresDTO parametreInSession : SessionUserClient.getInstance().getListeParametresUtilisateurs()) {
			// On this enum, toString() returns the constant name, so a stored code must match it
			// exactly, case included. If no code matches, the method returns null.
			if ( parametreInSession.getCode().equals(parametre.toString()) ) {
				return parametreInSession;
			}
		}
		return null;
	}
	
}
