/*
 * Keeps a client-side cache of companies fetched through the REST client and keeps it in step
 * after deletions and saves. getListeEntreprises fills the cache lazily. deleteEntreprise and
 * saveEntreprise call the server first and patch the cache only afterwards, then fire
 * ENTREPRISE_CHANGED so listeners can refresh. isValid checks required fields locally, without any
 * server call. The cache list itself is handed to callers, so they see every later change the
 * controller makes to it.
 */
package com.prileria.client.control.adm.entreprises;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class AdmEntreprisesController {

	/********************************/
	/*****
	/*****	     ATTRIBUTS 
	/*****
	/*******************************/
	private final static Logger logger = LogManager.getLogger(AdmEntreprisesController.class);
	private final IEventManager eventManager;
	
	/********************************/
	/*****
	/*****	    AUTRES ATTRIBUTS
	/*****
	/*******************************/
	private final RESTClientBaseEntreprises restClientBaseEntreprises;
	/**
	 * An empty list stands for "not loaded yet". There is no separate flag, so a genuinely empty
	 * result cannot be told apart from an unloaded cache.
	 */
	private List<BaseEntreprisesDTO> listeEntreprises = new ArrayList<>();

	
	/********************************/
	/*****
	/*****	    CONSTRUCTEURS
	/*****
	/*******************************/
	public AdmEntreprisesController(
			final IEventManager eventManager,
			final RESTClientBaseEntreprises restClientBaseEntreprises) {
		super();
		this.eventManager = eventManager;
		this.restClientBaseEntreprises = restClientBaseEntreprises;
	}

	/********************************/
	/*****
	/*****	     METHODES 
	/*****
	/*******************************/
	
	/**
	 * Récupération de la liste des entreprises
	 * @return
	 * @throws PrileriaException 
	 */
	public List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException{
		logger.debug("Récupération de la liste des entreprises");
		// Because emptiness means unloaded, a server that has zero companies is queried again on
		// every call.
		if(listeEntreprises.isEmpty()) {
			listeEntreprises = restClientBaseEntreprises.getListeBaseEntreprises();
			// A null answer from the client becomes an empty list, so callers never receive null.
			if(null == listeEntreprises) {
				listeEntreprises = new ArrayList<>();
			}
		}
		return listeEntreprises;
	}
	
	/**
	 * Suppression d'une entreprise
	 * @param idEntreprise
	 * @return
	 * @throws PrileriaException 
	 */
	public boolean deleteEntreprise(final Integer idEntreprise) throws PrileriaException{
		logger.debug("Suppression d'un entreprise");
		// The cache and the event are touched only when the server reports success. A false result
		// leaves both unchanged.
		boolean deletion = restClientBaseEntreprises.deleteBaseEntreprisesById(idEntreprise);
		if(deletion) {
			// Matching uses Integer.equals on the id, so every cached entry with that id is
			// dropped.
			listeEntreprises.removeIf(e -> e.getId().equals(idEntreprise) );
			eventManager.fireEvent(BaseEvent.ENTREPRISE_CHANGED, null);
		}
		return deletion;
	}
	
	/**
	 * Contrôle de validité
	 * @param entreprise
	 */
	public String isValid(final BaseEntreprisesDTO entreprise) {
		// Each blank field adds its message followed by a carriage return. For example, a blank
		// name and a blank city give "Veuillez saisir un nom.\rVeuillez saisir une ville.\r". An
		// empty string means the entity is valid.
		StringBuilder sbControle = new StringBuilder();
		if(StringUtils.isBlank(entreprise.getNom())) {
			sbControle.append("Veuillez saisir un nom.").append("\r");
		}
		if(StringUtils.isBlank(entreprise.getAdresse())) {
			sbControle.append("Veuillez saisir une adresse.").append("\r");
		}
		if(StringUtils.isBlank(entreprise.getCodePostal())) {
			sbControle.append("Veuillez saisir un code postal.").append("\r");
		}
		if(StringUtils.isBlank(entreprise.getVille())) {
			sbControle.append("Veuillez saisir une ville.").append("\r");
		}
		if(StringUtils.isBlank(entreprise.getSiret())) {
			sbControle.append("Veuillez saisir un SIRET.").append("\r");
		}
		return sbControle.toString();
	}
	
	/**
	 * Enregistrer une entreprise
	 * @param entreprise
	 * @return
	 * @throws PrileriaException 
	 */
	public boolean saveEntreprise(final BaseEntreprisesDTO entreprise) throws PrileriaException{
		logger.debug("Enregistrement d'une entreprise");
		// A null id marks a creation. Any other id marks an update that must replace the cached
		// entry.
		boolean isModification = entreprise.getId() != null;
		// An empty cache has not been loaded yet, so it is left empty for getListeEntreprises to fill.
		boolean isLoaded = !listeEntreprises.isEmpty();
		// The cache stores the server's returned copy rather than the argument, since that copy
		// carries the stored state.
		BaseEntreprisesDTO entrepriseSaved = restClientBaseEntreprises.saveBaseEntreprises(entreprise);
		if(isModification) {
			BaseEntreprisesDTO entrepriseToRemove = null;
			// The loop keeps the last entry with a matching id. If none matches, remove(null) on
			// the list simply returns false.
			for(BaseEntreprisesDTO entrepriseToAnalyze : listeEntreprises) {
				if(entrepriseToAnalyze.getId().equals(entrepriseSaved.getId())) {
					entrepriseToRemove = entrepriseToAnalyze;	
				}
			}
			listeEntreprises.remove(entrepriseToRemove);
		}
		// Only a loaded cache is patched. Adding the entry and then sorting by id puts it back in
		// id order.
		if(isLoaded) {
			listeEntreprises.add(entrepriseSaved);
			Collections.sort(listeEntreprises, (s1, s2) -> s1.getId().compareTo(s2.getId()));
		}
		eventManager.fireEvent(BaseEvent.ENTREPRISE_CHANGED, null);
		// The method always returns true. A failure reaches the caller only as a PrileriaException
		// thrown by the REST client.
		return true;
	}
}
