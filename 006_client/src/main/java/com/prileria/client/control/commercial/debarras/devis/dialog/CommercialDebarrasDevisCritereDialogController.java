/*
 * Serves the dialog that attaches a criterion to a clearance quote. It supplies the list of
 * available criteria, checks the entered criterion against that list, and saves it through a REST
 * client. The criteria list is fetched on the first call to getListeCriteres, sorted by its order
 * value, and kept in a field that a CRITERES_CHANGED listener refreshes afterwards. isValid reads
 * that same cached field, so it only knows the criteria's fields once getListeCriteres has run.
 * Before that, only the missing-field check applies.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.client.ws.call.RESTClientComDebarrasDevisCritere;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisCritereDialogController {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisCritereDialogController.class);

	private final IEventManager eventManager;
	private final RESTClientComDebarrasCriteres restClientComDebarrasCriteres;
	private final RESTClientComDebarrasDevisCritere restClientComDebarrasDevisCritere;

	/**
	 * Cache of criteria sorted by ordre. It starts empty so the first getListeCriteres call
	 * fetches it, and each refresh replaces it wholesale.
	 */
	private List<ComDebarrasCriteresDTO> listeCriteres;

	/**
	 * Ensures the CRITERES_CHANGED listener is registered once per controller instance, even if
	 * the list is empty again and is re-fetched.
	 */
	private boolean critereListenerRegistered = false;

	/**
	 * Constructeur du controller.
	 *
	 * @param eventManager                       Le gestionnaire d'evenements
	 * @param restClientComDebarrasCriteres      Le client REST pour les criteres de
	 *                                           dédarras
	 * @param restClientComDebarrasDevisCritere  Le client REST pour les criteres de
	 *                                           devis de debarras
	 */
	public CommercialDebarrasDevisCritereDialogController(final IEventManager eventManager,
			final RESTClientComDebarrasCriteres restClientComDebarrasCriteres,
			final RESTClientComDebarrasDevisCritere restClientComDebarrasDevisCritere) {
		super();
		this.listeCriteres = new ArrayList<>();
		this.eventManager = eventManager;
		this.restClientComDebarrasCriteres = restClientComDebarrasCriteres;
		this.restClientComDebarrasDevisCritere = restClientComDebarrasDevisCritere;
	}

	/**
	 * Retourne la liste des criteres de debarras
	 *
	 * @return la liste des criteres de debarras.
	 * @throws PrileriaException
	 */
	public List<ComDebarrasCriteresDTO> getListeCriteres() throws PrileriaException {
		logger.debug("Récupération de la liste des critères");

		if (this.listeCriteres.isEmpty()) {
			if (!this.critereListenerRegistered) {
				// The listener re-fetches and re-sorts the list whenever criteria change. The
				// checked PrileriaException is wrapped in a RuntimeException because the listener
				// lambda cannot throw it.
				this.eventManager.registerEventPrio(DebarrasEvent.CRITERES_CHANGED, (lst, data) -> {
					try {
						this.updateListeCriteres();

					} catch (final PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
				this.critereListenerRegistered = true;
			}

			this.updateListeCriteres();

			if (null == this.listeCriteres) {
				this.listeCriteres = new ArrayList<>();
			}
		}

		return this.listeCriteres;
	}

	/**
	 * Mettre à jour la liste des critères et les trier lors de leur récupération.
	 *
	 * @throws PrileriaException
	 */
	private void updateListeCriteres() throws PrileriaException {
		this.listeCriteres = this.restClientComDebarrasCriteres.getListeComDebarrasCriteres();
		// Sorts ascending on getOrdre; for example, orders 3, 1, 2 come back as 1, 2, 3.
		Collections.sort(this.listeCriteres, (c1, c2) -> c1.getOrdre().compareTo(c2.getOrdre()));
	}

	/**
	 * Verifier que le critere soit valide.
	 *
	 * @param devis
	 *
	 * @return la liste des erreurs sinon une chaine vide
	 */
	public String isValid(ComDebarrasDevisDTO devis, ComDebarrasDevisCritereDTO critereDevis) {

		final StringBuilder sbErreurs = new StringBuilder();

		if (null == critereDevis.getFkCritereChamp()) {
			sbErreurs.append("Veuillez selectionner un champ").append("\r");
		}

		// Every criterion's fields are scanned for the one whose id equals the selected field id.
		// When no field is selected, no id matches, so only the first message is produced.
		for (final ComDebarrasCriteresDTO critere : this.listeCriteres) {
			for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
				if (champ.getId().equals(critereDevis.getFkCritereChamp())) {
					// A field with a non-empty predefined value list needs a selected predefined
					// value; any other field needs a non-blank free-text value. Each message ends
					// with "\r", so an empty result means the criterion is valid.
					if (null != champ.getListeValeursPredefinies() && !champ.getListeValeursPredefinies().isEmpty()) {
						if (null == critereDevis.getFkValeurPredefinie()) {
							sbErreurs.append("Veuillez selectionner une valeur").append("\r");
						}
					} else {
						if (StringUtils.isBlank(critereDevis.getValeurPersonnalisee())) {
							sbErreurs.append("Veuillez saisir une valeur").append("\r");
						}
					}
				}
			}

		}

		return sbErreurs.toString();
	}

	/**
	 * Passes the criterion straight to the REST client and returns the saved copy it answers with;
	 * no event is fired here.
	 */
	public ComDebarrasDevisCritereDTO saveCritereDevis(ComDebarrasDevisCritereDTO critereDevis)
			throws PrileriaException {
		return this.restClientComDebarrasDevisCritere.saveComDebarrasDevisCritere(critereDevis);
	}

}
