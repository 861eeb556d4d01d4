/*
 * Backs the contract-type management screen. It caches the list of contract types, validates a
 * type's text fields, and saves or deletes types through the REST client. The cache is loaded on
 * the first request while it is empty, and a TYPES_CONTRAT_CHANGED handler is subscribed once to
 * reload it. Save and delete patch the cache locally and then fire that same event, so other
 * subscribers can refresh.
 */
package com.prileria.client.control.rh.typecontrat;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientRHTypesContrats;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class RHTypeContratController {

	private static final Logger logger = LogManager.getLogger(RHTypeContratController.class);

	private final IEventManager eventManager;

	private final RESTClientRHTypesContrats restClientRHTypesContrats;

	private List<RHTypesContratsDTO> listeTypesContrats = new ArrayList<>();

	/**
	 * Keeps the reload handler from being subscribed more than once when the list stays empty
	 * across calls.
	 */
	private boolean typeContratListenerRegistered = false;

	/**
	 * Constructeur
	 * 
	 * @param eventManager
	 * @param restClientRHTypesContrats
	 */
	public RHTypeContratController(IEventManager eventManager, RESTClientRHTypesContrats restClientRHTypesContrats) {
		super();
		this.eventManager = eventManager;
		this.restClientRHTypesContrats = restClientRHTypesContrats;
	}

	/**
	 * Méthode permettant de récupérer la liste des types de contrats
	 * 
	 * @return
	 * @throws PrileriaException
	 */
	public List<RHTypesContratsDTO> getListeTypesContrats() throws PrileriaException {
		logger.debug("Récupération de la liste des types contrats.");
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
		// The list is returned in whatever order it holds, which is by id after a save.
		return listeTypesContrats;
	}

	/**
	 * Méthode permettant d'actualiser la liste des types de contrats
	 * 
	 * @throws PrileriaException
	 */
	private void updateListeTypesContrats() throws PrileriaException {
		// Replaces the cache with the list object the server returns.
		listeTypesContrats = restClientRHTypesContrats.getListeRHTypesContrats();
	}

	/**
	 * Méthode permettant de supprimer un typeContrat à partir de son id
	 * 
	 * @param typeContrat
	 * @return
	 * @throws PrileriaException
	 */
	public boolean deleteTypeContrat(RHTypesContratsDTO typeContrat) throws PrileriaException {
		logger.debug("Suppression d'un type contrat.");
		// The server is asked first, and the cache is changed only if it reports success; remove
		// finds the entry through the DTO's equals.
		boolean deletion = restClientRHTypesContrats.deleteRHTypesContratsById(typeContrat.getId());
		if (deletion) {
			listeTypesContrats.remove(typeContrat);
			eventManager.fireEvent(RHEvent.TYPES_CONTRAT_CHANGED, null);
		}
		return deletion;
	}

	/**
	 * Méthode permettant de vérifier la validité du typeContrat
	 * 
	 * @param typeContrat
	 * @return
	 */
	public String isValid(RHTypesContratsDTO typeContrat) {
		// Création de la StringBuilder
		StringBuilder sbControle = new StringBuilder();
		// Nom
		if (StringUtils.isBlank(typeContrat.getNom())) {
			sbControle.append("Veuillez saisir un nom.").append("\r");
		}
		// acronyme
		if (StringUtils.isBlank(typeContrat.getAcronyme())) {
			sbControle.append("Veuillez saisir un acronyme.").append("\r");
		}
		// Description
		if (StringUtils.isBlank(typeContrat.getDescription())) {
			sbControle.append("Veuillez saisir une description.").append("\r");
		}
		return sbControle.toString();
	}

	/**
	 * Méthode permettant d'enregistrer un type de contrat
	 * 
	 * @param typeContrat
	 * @return
	 * @throws PrileriaException
	 */
	public boolean saveTypeContrat(RHTypesContratsDTO typeContrat) throws PrileriaException {
		logger.debug("Enregistrement d'un type de contrat.");
		// Read before the save: an input that already has an id is an update, so its old cache
		// entry must be dropped before the saved copy is added.
		boolean isModification = typeContrat.getId() != null;
		RHTypesContratsDTO typeContratSaved = restClientRHTypesContrats.saveRHTypesContrats(typeContrat);
		if (isModification) {
			RHTypesContratsDTO typeContratToRemove = null;
			// Entries are matched by id rather than by equals. If several entries match, the last
			// one found is removed, and every cached entry needs a non-null id.
			for (RHTypesContratsDTO typeContratToAnalyze : listeTypesContrats) {
				if (typeContratToAnalyze.getId().equals(typeContratSaved.getId())) {
					typeContratToRemove = typeContratToAnalyze;
				}
			}
			listeTypesContrats.remove(typeContratToRemove);
		}
		listeTypesContrats.add(typeContratSaved);
		// Keeps the cache ordered by id: with ids 1 and 3 cached and a new type saved as 2, the
		// list ends as 1, 2, 3.
		Collections.sort(listeTypesContrats, (s1, s2) -> s1.getId().compareTo(s2.getId()));
		eventManager.fireEvent(RHEvent.TYPES_CONTRAT_CHANGED, null);
		// Returns true whenever it returns normally; any failure of the REST call reaches the
		// caller as a thrown exception instead.
		return true;
	}

}
