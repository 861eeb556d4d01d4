/*
 * Serves the history screen with two data sets. The first is a user list, loaded on first request,
 * sorted by id and kept current by a USER_CHANGED listener. The second is history entries, fetched
 * fresh from the server on every call and ordered newest first. getListeUtilisateurs registers the
 * listener once and then loads the list. getUtilisateurById only scans that cached list, so it
 * depends on getListeUtilisateurs having run. Both history methods overwrite listeHistorique with
 * the latest server answer.
 */
package com.prileria.client.control.adm.historique;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.client.ws.call.RESTClientBaseHistorisation;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurSafe;
import com.prileria.server.dto.base.BaseHistorisationDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class AdmHistoriqueController {

	/********************************/
	/*****
	/*****	     ATTRIBUTS
	/*****
	/*******************************/
	private final static Logger logger = LogManager.getLogger(AdmHistoriqueController.class);
	private final IEventManager eventManager;
	
	/********************************/
	/*****
	/*****	    AUTRES ATTRIBUTS
	/*****
	/*******************************/
	private final RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe;
	private final RESTClientBaseHistorisation restClientBaseHistorisation;
	/**
	 * Null means the list has not been loaded yet, unlike the eager empty list used for
	 * listeHistorique.
	 */
	private List<BaseUtilisateurSafeDTO> listeUtilisateurs;
	private List<BaseHistorisationDTO> listeHistorique = new ArrayList<>();
	/**
	 * This flag keeps the listener registered only once, even if loads keep returning null and the
	 * method retries.
	 */
	private boolean userListenerRegistered = false;

	
	/********************************/
	/*****
	/*****	    CONSTRUCTEURS
	/*****
	/*******************************/
	public AdmHistoriqueController(
			final IEventManager eventManager,
			final RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe,
			final RESTClientBaseHistorisation restClientBaseHistorisation) {
		super();
		this.eventManager = eventManager;
		this.restClientBaseUtilisateurSafe = restClientBaseUtilisateurSafe;
		this.restClientBaseHistorisation = restClientBaseHistorisation;
	}

	/********************************/
	/*****
	/*****	     METHODES
	/*****
	/*******************************/
	
	public List<BaseUtilisateurSafeDTO> getListeUtilisateurs() throws PrileriaException{
		logger.debug("Recherche de la liste des utilisateurs");
		if(null == listeUtilisateurs) {
			if (!userListenerRegistered) {
	            // The handler rethrows PrileriaException as a RuntimeException because the
	            // listener lambda cannot throw a checked exception.
	            eventManager.registerEventPrio(DroitsEvent.USER_CHANGED, (evt, content) -> {
					try {
						updateUtilisateurs();
					} catch (PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
	            userListenerRegistered = true;
	        }
			// If the client returns null, the field stays null until the fallback below.
			updateUtilisateurs();
		}
		// Once this fallback or a successful load has run, the field is non-null. Later calls then
		// serve the cache, and only the USER_CHANGED listener reloads it.
		if(null == listeUtilisateurs) {
			listeUtilisateurs = new ArrayList<>();
		}
		return listeUtilisateurs;
	}
	
	private void updateUtilisateurs() throws PrileriaException{
		listeUtilisateurs = restClientBaseUtilisateurSafe.getListeBaseUtilisateurSafe();
		if(null != listeUtilisateurs) {
			// Users are sorted ascending by id, and only when the server returned a list.
			Collections.sort(listeUtilisateurs, (s1, s2) -> s1.getId().compareTo(s2.getId()));
		}
	}
	
	public BaseUtilisateurSafeDTO getUtilisateurById(Integer idUser) {
		// This requires getListeUtilisateurs to have filled the list. It returns null when no user
		// has the given id.
		for(BaseUtilisateurSafeDTO utilisateur : listeUtilisateurs) {
			if(utilisateur.getId().equals(idUser)) {
				return utilisateur;
			}
		}
		return null;
	}
	
	public List<BaseHistorisationDTO> getListeHistorisation() throws PrileriaException{
		listeHistorique = restClientBaseHistorisation.getListeBaseHistorisation();
		// The comparator compares h2 to h1, which reverses the natural order so the newest entries
		// come first.
		Collections.sort(listeHistorique, (h1, h2) -> h2.getDate().compareTo(h1.getDate()));
		return listeHistorique;
	}
	
	/**
	 * Récupération de la liste historique dans un intervalle précis
	 * @param dateDebut
	 * @param dateFin
	 * @return
	 * @throws PrileriaException
	 */
	public List<BaseHistorisationDTO> getListeHistorisation(LocalDate dateDebut, LocalDate dateFin) throws PrileriaException{
		LocalDateTime debut = dateDebut.atStartOfDay();
		// Both bounds cover whole days. For example, the same date for start and end gives that
		// day from 00:00:00 to 23:59:59.
		LocalDateTime fin = dateFin.atTime(23, 59, 59);
		IntervalleLocalDateTimeDTO intervalle = new IntervalleLocalDateTimeDTO(debut, fin);
		listeHistorique = restClientBaseHistorisation.getListeBaseHistorisationInIntervalle(intervalle);
		Collections.sort(listeHistorique, (h1, h2) -> h2.getDate().compareTo(h1.getDate()));
		return listeHistorique;
	}


}
