/*
 * Serves the user-settings screens: it lists users and themes, loads and saves one user's theme
 * preferences, and loads and saves that user's parameters. Reads always return something editable:
 * missing preferences and missing parameters are replaced by new DTOs tied to the user, which are
 * only stored when passed to the matching save method.
 */
package com.prileria.client.control.adm.preferences;

import com.prileria.client.control.utils.ParametresUtilisateursUtil;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurSafe;
import com.prileria.client.ws.call.RESTClientBaseUtilisateursParametres;
import com.prileria.client.ws.call.RESTClientBaseUtilisateursPreferences;
import com.prileria.client.ws.call.RESTClientPrefThemes;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
import com.prileria.server.dto.base.BaseUtilisateursPreferencesDTO;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Administration des préférences (thème) et des paramètres de chaque utilisateur.
 */
@Controller
public class AdmPreferencesUtilisateurController {

	private static final Logger logger = LogManager.getLogger(AdmPreferencesUtilisateurController.class);

	private final RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe;
	private final RESTClientPrefThemes restClientPrefThemes;
	private final RESTClientBaseUtilisateursPreferences restClientBaseUtilisateursPreferences;
	private final RESTClientBaseUtilisateursParametres restClientBaseUtilisateursParametres;

	public AdmPreferencesUtilisateurController(RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe,
			RESTClientPrefThemes restClientPrefThemes,
			RESTClientBaseUtilisateursPreferences restClientBaseUtilisateursPreferences,
			RESTClientBaseUtilisateursParametres restClientBaseUtilisateursParametres) {
		this.restClientBaseUtilisateurSafe = restClientBaseUtilisateurSafe;
		this.restClientPrefThemes = restClientPrefThemes;
		this.restClientBaseUtilisateursPreferences = restClientBaseUtilisateursPreferences;
		this.restClientBaseUtilisateursParametres = restClientBaseUtilisateursParametres;
	}

	public List<BaseUtilisateurSafeDTO> getListeUtilisateurs() throws PrileriaException {
		logger.debug("Récupération de la liste des utilisateurs");
		return restClientBaseUtilisateurSafe.getListeBaseUtilisateurSafe();
	}

	public List<PrefThemesDTO> getListeThemes() throws PrileriaException {
		logger.debug("Récupération de la liste des thèmes");
		return restClientPrefThemes.getListePrefThemes();
	}

	/**
	 * Les préférences de l'utilisateur, ou de nouvelles préférences à son nom s'il n'en a pas.
	 */
	public BaseUtilisateursPreferencesDTO getPreferencesUtilisateur(Integer idUtilisateur) throws PrileriaException {
		logger.debug("Récupération des préférences de l'utilisateur id={}", idUtilisateur);
		// When the server has no preferences for this user, the new DTO only carries
		// fkUtilisateur, so the screen can edit and save it like an existing one.
		BaseUtilisateursPreferencesDTO preferences = restClientBaseUtilisateursPreferences
				.getBaseUtilisateursPreferencesByFkUtilisateur(idUtilisateur);
		if (null == preferences) {
			preferences = new BaseUtilisateursPreferencesDTO();
			preferences.setFkUtilisateur(idUtilisateur);
		}
		return preferences;
	}

	public BaseUtilisateursPreferencesDTO savePreferencesUtilisateur(BaseUtilisateursPreferencesDTO preferences)
			throws PrileriaException {
		// preferences must not be null, since its user id is read for the log before the call.
		logger.debug("Enregistrement des préférences de l'utilisateur id={}", preferences.getFkUtilisateur());
		return restClientBaseUtilisateursPreferences.saveBaseUtilisateursPreferences(preferences);
	}

	/**
	 * Un paramètre par code de {@link ParametresUtilisateursUtil.Parametres} : celui enregistré
	 * pour l'utilisateur, sinon un nouveau sans valeur.
	 */
	public List<BaseUtilisateursParametresDTO> getListeParametresUtilisateur(Integer idUtilisateur)
			throws PrileriaException {
		logger.debug("Récupération des paramètres de l'utilisateur id={}", idUtilisateur);
		// The result always holds exactly one entry per ParametresUtilisateursUtil.Parametres
		// value, in enum order, whatever the server returns.
		List<BaseUtilisateursParametresDTO> listeEnregistres = restClientBaseUtilisateursParametres
				.getListeBaseUtilisateurParametresByFkUtilisateur(idUtilisateur);
		List<BaseUtilisateursParametresDTO> listeParametres = new ArrayList<>();
		for (ParametresUtilisateursUtil.Parametres code : ParametresUtilisateursUtil.Parametres.values()) {
			BaseUtilisateursParametresDTO parametre = null;
			// A null answer from the server is treated as no saved parameter, so every entry is
			// new.
			if (null != listeEnregistres) {
				for (BaseUtilisateursParametresDTO enregistre : listeEnregistres) {
					// Codes are compared with the enum's toString; a saved parameter whose code
					// matches no enum value is left out, and if two share a code the last one in
					// the server list is kept.
					if (code.toString().equals(enregistre.getCode())) {
						parametre = enregistre;
					}
				}
			}
			// Example: with three codes and one saved, the list holds the saved one plus two new
			// DTOs with a code, the user id and no value.
			if (null == parametre) {
				parametre = new BaseUtilisateursParametresDTO();
				parametre.setCode(code.toString());
				parametre.setFkUtilisateur(idUtilisateur);
			}
			listeParametres.add(parametre);
		}
		return listeParametres;
	}

	public BaseUtilisateursParametresDTO saveParametreUtilisateur(BaseUtilisateursParametresDTO parametre)
			throws PrileriaException {
		logger.debug("Enregistrement du paramètre {} de l'utilisateur id={}", parametre.getCode(), parametre.getFkUtilisateur());
		return restClientBaseUtilisateursParametres.saveBaseParametresUtilisateur(parametre);
	}
}
