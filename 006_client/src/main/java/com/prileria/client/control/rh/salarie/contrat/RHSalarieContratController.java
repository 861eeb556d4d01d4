/*
 * Serves the contract form. It loads and caches the company, job-post and contract-type lists
 * offered as choices, checks that a contract has its required fields, and saves it. Each getter
 * fills its list from its REST client only while the list is empty. On that first fill it also
 * subscribes a handler to a change event that reloads the list, so later calls return the cached
 * list without asking the server. The getters are synchronized on this controller and sort the
 * cached list in place before returning it.
 */
package com.prileria.client.control.rh.salarie.contrat;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.client.ws.call.RESTClientRHContrats;
import com.prileria.client.ws.call.RESTClientRHPostes;
import com.prileria.client.ws.call.RESTClientRHTypesContrats;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class RHSalarieContratController {

	private static final Logger logger = LogManager.getLogger(RHSalarieContratController.class);

	private final IEventManager eventManager;

	private final RESTClientBaseEntreprises restClientBaseEntreprises;

	private final RESTClientRHPostes restClientRHPostes;

	private final RESTClientRHTypesContrats restClientRHTypesContrats;

	private final RESTClientRHContrats restClientRHContrats;

	/**
	 * The caches start empty, so the first getter call always goes to the server; a reload assigns
	 * a new list object, so a caller holding an earlier reference keeps the old contents.
	 */
	private List<BaseEntreprisesDTO> listeEntreprises = new ArrayList<>();

	private List<RHTypesContratsDTO> listeTypesContrats = new ArrayList<>();

	private List<RHPostesDTO> listePostes = new ArrayList<>();

	/**
	 * Set once the matching reload handler is registered, so a list that stays empty across calls
	 * is refetched each time without subscribing the handler a second time.
	 */
	private boolean entrepriseListenerRegistered = false;

	private boolean posteListenerRegistered = false;

	private boolean typeContratListenerRegistered = false;

	/**
	 * Constructeur
	 * 
	 * @param eventManager
	 * @param restClientBaseEntreprises
	 * @param restClientRHPostes
	 * @param restClientRHTypesContrats
	 * @param restClientRHContrats
	 */
	public RHSalarieContratController(IEventManager eventManager, RESTClientBaseEntreprises restClientBaseEntreprises,
			RESTClientRHPostes restClientRHPostes, RESTClientRHTypesContrats restClientRHTypesContrats,
			RESTClientRHContrats restClientRHContrats) {
		super();
		this.eventManager = eventManager;
		this.restClientBaseEntreprises = restClientBaseEntreprises;
		this.restClientRHPostes = restClientRHPostes;
		this.restClientRHTypesContrats = restClientRHTypesContrats;
		this.restClientRHContrats = restClientRHContrats;
	}

	/**
	 * Méthode permettant de récupérer la liste des entreprises
	 * 
	 * @return
	 * @throws PrileriaException
	 */
	public synchronized List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException {
		logger.debug("Récupération de la liste des entreprises");
		// An empty list counts as not loaded: if the server has no companies, every call asks it
		// again.
		if (listeEntreprises.isEmpty()) {
			if (!entrepriseListenerRegistered) {
				eventManager.registerEventPrio(BaseEvent.ENTREPRISE_CHANGED,
						(event, data) -> {
							try {
								updateListeEntreprises();
							} catch (PrileriaException e) {
								// The handler cannot throw the checked PrileriaException, so a
								// failed reload leaves the handler as a RuntimeException wrapping
								// it.
								throw new RuntimeException(e);
							}
						});
				entrepriseListenerRegistered = true;
			}
			updateListeEntreprises();
			if (null == listeEntreprises) {
				listeEntreprises = new ArrayList<>();
			}
		}
		// Sorted on every call, whether cached or freshly loaded, by nom in natural String order,
		// which is case-sensitive, so "Zeta" comes before "alpha"; every entry must have a
		// non-null nom or the comparison throws.
		Collections.sort(listeEntreprises, (BaseEntreprisesDTO first, BaseEntreprisesDTO second) -> first.getNom().compareTo(second.getNom()));
		return listeEntreprises;
	}

	/**
	 * Méthode permettant d'actualiser la liste des entreprises
	 * 
	 * @throws PrileriaException
	 */
	private void updateListeEntreprises() throws PrileriaException {
		// Replaces the cached list with the server's answer; a null answer becomes an empty list,
		// so the getters and the sort never see null.
		listeEntreprises = restClientBaseEntreprises.getListeBaseEntreprises();
		if (null == listeEntreprises) {
			listeEntreprises = new ArrayList<>();
		}
	}

	/**
	 * Méthode permettant de récupérer la liste des postes
	 * 
	 * @return
	 * @throws PrileriaException
	 */
	public synchronized List<RHPostesDTO> getListePostes() throws PrileriaException {
		logger.debug("Récupération de la liste des postes");
		if (listePostes.isEmpty()) {
			if (!posteListenerRegistered) {
				eventManager.registerEventPrio(RHEvent.POSTE_CHANGED,
						(event, data) -> {
							try {
								updateListePostes();
							} catch (PrileriaException e) {
								throw new RuntimeException(e);
							}
						});
				posteListenerRegistered = true;
			}
			updateListePostes();
			if (null == listePostes) {
				listePostes = new ArrayList<>();
			}
		}
		// Job posts are ordered by their poste text, under the same case-sensitive and non-null
		// rule as the companies.
		Collections.sort(listePostes, (RHPostesDTO first, RHPostesDTO second) -> first.getPoste().compareTo(second.getPoste()));
		return listePostes;
	}

	/**
	 * Méthode permettant d'actualiser la liste des postes
	 * 
	 * @throws PrileriaException
	 */
	private void updateListePostes() throws PrileriaException {
		listePostes = restClientRHPostes.getListeRHPostes();
		if (null == listePostes) {
			listePostes = new ArrayList<>();
		}
	}

	/**
	 * Méthode permettant de récupérer la liste des types de contrats
	 * 
	 * @return
	 * @throws PrileriaException
	 */
	public synchronized List<RHTypesContratsDTO> getListeTypesContrats() throws PrileriaException {
		logger.debug("Récupération de la liste des types de contrats");
		if (listeTypesContrats.isEmpty()) {
			if (!typeContratListenerRegistered) {
				eventManager.registerEventPrio(RHEvent.TYPES_CONTRAT_CHANGED,
						(event, data) -> {
							try {
								updateListeTypesContrats();
							} catch (PrileriaException e) {
								throw new RuntimeException(e);
							}
						});
				typeContratListenerRegistered = true;
			}
			updateListeTypesContrats();
			if (null == listeTypesContrats) {
				listeTypesContrats = new ArrayList<>();
			}
		}
		// Contract types are ordered by acronym, so for example CDD comes before CDI.
		Collections.sort(listeTypesContrats, (RHTypesContratsDTO first, RHTypesContratsDTO second) -> first.getAcronyme().compareTo(second.getAcronyme()));
		return listeTypesContrats;
	}

	/**
	 * Méthode permettant d'actualiser la liste des types de contrats
	 * 
	 * @throws PrileriaException
	 */
	private void updateListeTypesContrats() throws PrileriaException {
		listeTypesContrats = restClientRHTypesContrats.getListeRHTypesContrats();
		if (null == listeTypesContrats) {
			listeTypesContrats = new ArrayList<>();
		}
	}

	/**
	 * Méthode permettant de vérifier la validité du formulaire de contrat
	 * 
	 * @param contrat
	 * @return
	 */
	public String isValid(RHContratsDTO contrat) {
		// Adds one message for each missing field, each ended by a carriage return; an empty
		// result means the contract is complete, while a contract with no entreprise and no poste
		// yields two lines.
		StringBuilder sbControle = new StringBuilder();
		// Date de debut
		if (null == contrat.getDateDebut()) {
			sbControle.append("Veuillez choisir une date de début.").append("\r");
		}
		// entreprise
		if (null == contrat.getEntreprise()) {
			sbControle.append("Veuillez choisir une entreprise.").append("\r");
		}
		// Type de contrat
		if (null == contrat.getTypeContrat()) {
			sbControle.append("Veuillez choisir un type de contrat.").append("\r");
		}
		// Poste
		if (null == contrat.getPoste()) {
			sbControle.append("Veuillez choisir un poste.").append("\r");
		}
		return sbControle.toString();
	}

	/**
	 * Méthodes permettant d'enregistrer un contrat
	 * 
	 * @param contrat
	 * @return
	 * @throws PrileriaException
	 */
	public RHContratsDTO saveContrat(RHContratsDTO contrat) throws PrileriaException {
		RHContratsDTO contratSaved = restClientRHContrats.saveRHContrats(contrat);
		// Fired only after the save returns, so a thrown PrileriaException leaves listeners
		// unnotified; no event data is passed.
		eventManager.fireEvent(RHEvent.CONTRAT_CHANGED, null);
		return contratSaved;
	}

}
