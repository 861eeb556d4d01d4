/*
 * Backs the clearance quote dialog. It validates a quote, saves the quote and its lines,
 * spell-checks text, opens or generates the quote document, and loads lookup data through REST
 * clients. The lists of active employees, criteria, companies and dictionary words are fetched on
 * first use and kept in fields. The same first call registers event listeners through
 * registerEventPrio that refresh each list. Saving a quote or deleting a criterion fires
 * DEBARRAS_DEVIS_CHANGED. The spell-check runs a French LanguageTool instance and drops matches on
 * words from the dictionary list.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.OrthEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComConditionsGenerales;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.client.ws.call.RESTClientComDebarrasDevis;
import com.prileria.client.ws.call.RESTClientComDebarrasDevisCritere;
import com.prileria.client.ws.call.RESTClientComDebarrasDevisLigne;
import com.prileria.client.ws.call.RESTClientComMandataire;
import com.prileria.client.ws.call.RESTClientOrthoDictionnaire;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.OrthoDictionnaireDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisGenerationOptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.languagetool.JLanguageTool;
import org.languagetool.rules.RuleMatch;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisDialogController {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisDialogController.class);

	/**
	 * Collaborators are field-injected by Spring, so they are null inside the constructor and
	 * usable only once the bean is built.
	 */
	@Autowired
	private IEventManager eventManager;

	@Autowired
	private RESTClientOrthoDictionnaire restClientOrthoDictionnaire;

	@Autowired
	private RESTClientRHSalaries restClientRHSalaries;

	@Autowired
	private RESTClientComDebarrasDevis restClientComDebarrasDevis;

	@Autowired
	private RESTClientComDebarrasCriteres restClientComDebarrasCriteres;

	@Autowired
	private RESTClientComDebarrasDevisCritere restClientComDebarrasDevisCritere;

	@Autowired
	private RESTClientBaseEntreprises restClientBaseEntreprises;

	@Autowired
	private RESTClientComConditionsGenerales restClientComConditionsGenerales;

	@Autowired
	private RESTClientComDebarrasDevisLigne restClientComDebarrasDevisLigne;

	@Autowired
	private RESTClientComClient restClientComClient;

	@Autowired
	private RESTClientComMandataire restClientComMandataire;

	/**
	 * Lookup caches. The constructor starts them as empty lists so the isEmpty checks in the
	 * getters trigger the first fetch instead of failing on null.
	 */
	private List<ComDebarrasCriteresDTO> listeCriteres;
	private List<RHSalariesDTO> listeSalariesActifs;
	private List<BaseEntreprisesDTO> listeEntreprises;

	/**
	 * One flag per lookup list, so each refresh listener is registered only once even if its list
	 * is empty and fetched again.
	 */
	private boolean salarieListenerRegistered = false;
	private boolean critereListenerRegistered = false;
	private boolean entrepriseListenerRegistered = false;
	private boolean orthListenerRegistered = false;

	private List<OrthoDictionnaireDTO> listeMotsValides;

	/**
	 * Built on the first spell-check and reused for every later one.
	 */
	private JLanguageTool langTool;

	/**
	 * Unlike the other getters, this one keys on the flag rather than on an empty list. The first
	 * call registers the UPDATE_MOT listener and loads the words; later calls return the field as
	 * the listener last set it.
	 */
	public List<OrthoDictionnaireDTO> getListeMotsValides() throws PrileriaException {
		if (!this.orthListenerRegistered) {
			this.eventManager.registerEventPrio(OrthEvent.UPDATE_MOT, (lst, data) -> {
				try {
					this.updateMotsDictionnaire();
				} catch (final PrileriaException e) {
					throw new RuntimeException(e);
				}
			});
			this.updateMotsDictionnaire();
			this.orthListenerRegistered = true;
		}

		return this.listeMotsValides;
	}

	/**
	 * Replaces the word list wholesale with what the dictionary service returns.
	 */
	private void updateMotsDictionnaire() throws PrileriaException {
		logger.debug("Récupération de la liste des mots valides");
		this.listeMotsValides = this.restClientOrthoDictionnaire.getListeOrthoDictionnaire();
	}

	/**
	 * Controller pour la gestion des devis de debarras.
	 */
	public CommercialDebarrasDevisDialogController() {
		super();

		this.listeCriteres = new ArrayList<>();
		this.listeSalariesActifs = new ArrayList<>();
		this.listeEntreprises = new ArrayList<>();
		this.listeMotsValides = new ArrayList<>();
	}

	/**
	 * Retourne la liste des salariés actifs
	 *
	 * @return la liste des salariés.
	 * @throws PrileriaException
	 */
	public List<RHSalariesDTO> getListeSalariesActifs() throws PrileriaException {

		logger.debug("Récupération de la liste des salariés actifs");

		// The fetch runs only while the cached list is empty, so an empty answer from the server
		// is fetched again on every call.
		if (this.listeSalariesActifs.isEmpty()) {
			if (!this.salarieListenerRegistered) {
				// Both contract changes and employee changes reload the list, since either can
				// alter who is returned as active.
				this.eventManager.registerEventPrio(RHEvent.CONTRAT_CHANGED, (lst, data) -> {
					try {
						this.updateListeSalariesActifs();

					} catch (final PrileriaException e) {
						throw new RuntimeException(e);
					}
				});

				this.eventManager.registerEventPrio(RHEvent.SALARIE_CHANGED, (lst, data) -> {
					try {
						this.updateListeSalariesActifs();

					} catch (final PrileriaException e) {
						throw new RuntimeException(e);
					}
				});

				this.salarieListenerRegistered = true;
			}

			this.updateListeSalariesActifs();

			if (null == this.listeSalariesActifs) {
				this.listeSalariesActifs = new ArrayList<>();
			}

		}

		return this.listeSalariesActifs;
	}

	/**
	 * Mettre à jour la liste des salariés actifs et les trier lors de leur
	 * récupération
	 *
	 * @throws PrileriaException
	 */
	private void updateListeSalariesActifs() throws PrileriaException {
		this.listeSalariesActifs = this.restClientRHSalaries.getListeRHSalariesActifs();
		// Orders employees by the identity value PrileriaUtil extracts from each one, in that
		// value's natural order.
		Collections.sort(this.listeSalariesActifs,
				(s1, s2) -> PrileriaUtil.extractIdentiteFromSalarie(s1)
				.compareTo(PrileriaUtil.extractIdentiteFromSalarie(s2)));
	}

	/**
	 * Generer le numéro de devis.
	 *
	 * @param date
	 *
	 * @return
	 *
	 * @throws PrileriaException
	 */
	public String generateNumeroDevis(LocalDate date) throws PrileriaException {
		// Numbering is left to the server, which receives the quote date.
		return this.restClientComDebarrasDevis.generateNumeroDevis(date);
	}

	/**
	 * Retourne la liste des criteres de debarras
	 *
	 * @return la liste des criteres de debarras.
	 * @throws PrileriaException
	 */
	public List<ComDebarrasCriteresDTO> getListeCriteres() throws PrileriaException {
		logger.debug("Récupération de la liste des critères");

		// Same pattern as the employees: the list is fetched while it is empty, and the
		// CRITERES_CHANGED listener is registered only once.
		if (this.listeCriteres.isEmpty()) {
			if (!this.critereListenerRegistered) {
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
		// Ascending by ordre; for example, 2, 1, 3 becomes 1, 2, 3.
		Collections.sort(this.listeCriteres, (c1, c2) -> c1.getOrdre().compareTo(c2.getOrdre()));
	}

	/**
	 * Deletes by id on the server and fires DEBARRAS_DEVIS_CHANGED whether or not the server
	 * reports success. The server's boolean is returned as is.
	 */
	public boolean deleteCritere(ComDebarrasDevisCritereDTO critere) throws PrileriaException {
		boolean deletion = false;

		deletion = this.restClientComDebarrasDevisCritere.deleteComDebarrasDevisCritereById(critere.getId());

		this.eventManager.fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);

		return deletion;
	}

	/**
	 * Verifier que le devis soit valide.
	 *
	 * @param devis
	 *
	 * @return la liste des erreurs sinon une chaine vide
	 */
	public String isValid(ComDebarrasDevisDTO devis) {

		// Each failed check appends its message plus "\r". For example, a quote missing only the
		// city and client identity yields "Veuillez saisir une ville\rErreur sur l'identité du
		// client\r", and a complete quote yields "".
		final StringBuilder sbErreurs = new StringBuilder();

		if (null == devis.getFkEntreprise()) {
			sbErreurs.append("Veuillez selectionner une entreprise").append("\r");
		}

		if (StringUtils.isBlank(devis.getNumero())) {
			sbErreurs.append("Pas de numéro pour le devis").append("\r");
		}

		if (null == devis.getDateDevis()) {
			sbErreurs.append("Veuillez saisir une date de devis").append("\r");
		}

		if (null == devis.getFkSalarie()) {
			sbErreurs.append("Veuillez selectionner un salarié").append("\r");
		}

		if (StringUtils.isBlank(devis.getAdresse())) {
			sbErreurs.append("Veuillez saisir une adresse").append("\r");
		}

		if (StringUtils.isBlank(devis.getCodePostal())) {
			sbErreurs.append("Veuillez saisir un code postal").append("\r");
		}

		if (StringUtils.isBlank(devis.getVille())) {
			sbErreurs.append("Veuillez saisir une ville").append("\r");
		}

		if (StringUtils.isBlank(devis.getIdentiteClient())) {
			sbErreurs.append("Erreur sur l'identité du client").append("\r");
		}

		return sbErreurs.toString();
	}

	public List<RuleMatch> checkOrthographe(String strToCheck) throws IOException, PrileriaException {
		// Only the word strings are kept so each flagged text can be compared against them with
		// contains.
		final List<String> listeMotsValides = new ArrayList<>();

		for (final OrthoDictionnaireDTO dicoDto : this.getListeMotsValides()) {
			listeMotsValides.add(dicoDto.getMot());
		}

		// LanguageTool is built once, from the French language object held by the user session.
		if (null == this.langTool) {
			this.langTool = new JLanguageTool(SessionUserClient.getInstance().getDictionnaireFrancais());
		}

		final List<RuleMatch> listeRm = this.langTool.check(strToCheck);
		final List<RuleMatch> listeRmToRemove = new ArrayList<>();

		for (final RuleMatch rm : listeRm) {
			// Each match's fromPos and toPos delimit the flagged text in the input. For "Le
			// débarras", a match from 3 to 11 gives "débarras", and the match is dropped when that
			// exact, case-sensitive string is a dictionary word.
			if (listeMotsValides.contains(new StringBuffer(strToCheck).substring(rm.getFromPos(), rm.getToPos()).toString())) {
				listeRmToRemove.add(rm);
			}
		}

		// Removal happens after the loop because removing from listeRm while iterating over it
		// would throw ConcurrentModificationException.
		listeRm.removeAll(listeRmToRemove);

		return listeRm;
	}

	/**
	 * Enregistrer le devis de débarras
	 *
	 * @param devis
	 * @return
	 * @throws PrileriaException
	 */
	public ComDebarrasDevisDTO saveDevis(ComDebarrasDevisDTO devis) throws PrileriaException {
		// The event fires only after the save returns, so a REST call that throws fires no event.
		final ComDebarrasDevisDTO saved = this.restClientComDebarrasDevis.saveComDebarrasDevis(devis);
		this.eventManager.fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);
		return saved;
	}

	/**
	 * A line counts as empty only when getEtage, getPiece and getDesignation are blank and
	 * getVolume and getValeur are null. Any one filled value makes it non-empty.
	 */
	private boolean isLigneVide(ComDebarrasDevisLigneDTO ligneToTest) {
		if (StringUtils.isNotBlank(ligneToTest.getEtage())) {
			return false;
		}
		if (StringUtils.isNotBlank(ligneToTest.getPiece())) {
			return false;
		}
		if (StringUtils.isNotBlank(ligneToTest.getDesignation())) {
			return false;
		}
		if (null != ligneToTest.getVolume()) {
			return false;
		}
		if (null != ligneToTest.getValeur()) {
			return false;
		}

		return true;
	}

	/**
	 * Besides the first-use load, this getter filters the cached list itself, keeping only
	 * companies whose type equals EXPLOITATION.
	 */
	public List<BaseEntreprisesDTO> getListeEntreprisesExploitation() throws PrileriaException {
		logger.debug("Récupération de la liste des entreprises");

		if (this.listeEntreprises.isEmpty()) {
			if (!this.entrepriseListenerRegistered) {
				this.eventManager.registerEventPrio(BaseEvent.ENTREPRISE_CHANGED, (lst, data) -> {
					try {
						this.updateListeEntreprises();

					} catch (final PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
				this.entrepriseListenerRegistered = true;
			}

			this.updateListeEntreprises();

			if (null == this.listeEntreprises) {
				this.listeEntreprises = new ArrayList<>();
			}
		}

		// Entries are collected first and removed afterwards, so the cache is narrowed in place.
		// Callers get the same filtered list object until an ENTREPRISE_CHANGED refresh replaces
		// it with the full server list, which the next call filters again.
		List<BaseEntreprisesDTO> listeEntreprisesToRemove = new ArrayList<>();

		for (BaseEntreprisesDTO entreprise : this.listeEntreprises) {
			// getTypeEntreprise is dereferenced for every entry, so an entry with a null type
			// throws a NullPointerException here.
			if (!entreprise.getTypeEntreprise().equals(Constantes.TYPE_ENTREPRISE.EXPLOITATION.toString())) {
				listeEntreprisesToRemove.add(entreprise);
			}
		}

		if (!listeEntreprisesToRemove.isEmpty()) {
			this.listeEntreprises.removeAll(listeEntreprisesToRemove);
		}

		return this.listeEntreprises;
	}

	private void updateListeEntreprises() throws PrileriaException {
		// Unlike the other update methods, this one swaps a null answer for an empty list, so the
		// next getter call fetches again.
		this.listeEntreprises = this.restClientBaseEntreprises.getListeBaseEntreprises();
		if (null == this.listeEntreprises) {
			this.listeEntreprises = new ArrayList<>();
		}
	}

	public ComConditionsGeneralesDTO getConditionsGenerales(BaseEntreprisesDTO entreprise) throws PrileriaException {
		// Looks up the active general conditions by the company's id, so entreprise must be
		// non-null.
		return this.restClientComConditionsGenerales.getComConditionsGeneralesActiveByIdEntreprise(entreprise.getId());
	}

	/**
	 * Keeps every line up to the last non-empty one. Trailing empty lines are trimmed, while empty
	 * lines in between are kept and saved.
	 */
	public List<ComDebarrasDevisLigneDTO> saveLignes(final ComDebarrasDevisDTO devis,
			final List<ComDebarrasDevisLigneDTO> listeLignes) throws PrileriaException {
		List<ComDebarrasDevisLigneDTO> listeLignesToSave = new ArrayList<>();

		// Stays 0 when there are no lines or all are empty. In that case every line numbered 1 or
		// above is skipped and an empty list is sent.
		Integer derniereLigneNonVide = 0;

		if (null != listeLignes && !listeLignes.isEmpty()) {
			for (final ComDebarrasDevisLigneDTO ligneToSave : listeLignes) {
				if (!this.isLigneVide(ligneToSave)) {
					derniereLigneNonVide = ligneToSave.getNumeroLigne();
				}
			}

			for (final ComDebarrasDevisLigneDTO ligneToSave : listeLignes) {
				// getNumeroLigne is unboxed for the comparison, so a null line number throws a
				// NullPointerException. Each kept line gets the quote's id as its foreign key.
				if (ligneToSave.getNumeroLigne() <= derniereLigneNonVide) {
					ligneToSave.setFkDevis(devis.getId());

					listeLignesToSave.add(ligneToSave);
				}
			}
		}

		final List<ComDebarrasDevisLigneDTO> listeLignesSaved = this.restClientComDebarrasDevisLigne
				.saveComDebarrasDevisLigne(listeLignesToSave);

		// The saved lines come back sorted by numeroLigne, whatever order the server returned them
		// in.
		Collections.sort(listeLignesSaved, (l1, l2) -> l1.getNumeroLigne().compareTo(l2.getNumeroLigne()));

		return listeLignesSaved;
	}

	/**
	 * Opens the quote file with the desktop's default application. The path is the
	 * PARAM_DEVIS_PATH_LOCAL user parameter joined directly to getFichier with no separator added,
	 * so the parameter value has to end with one.
	 */
	public void openDevis(BaseEntreprisesDTO entreprise, ComDebarrasDevisDTO devisToOpen) throws PrileriaException {
		try {
			String repertoireDevis = SessionUserClient.getInstance()
					.getParametreUtilisateurByCode("PARAM_DEVIS_PATH_LOCAL").getValeur();
			final Desktop desktop = Desktop.getDesktop();

			desktop.open(new File(repertoireDevis + devisToOpen.getFichier()));
		} catch (final IOException ex) {
			ex.printStackTrace();
			logger.error("Impossible d'ouvrir le devis", ex);
			// An IOException from opening the file is logged and rethrown as PrileriaException.
			throw new PrileriaException("Impossible d'ouvrir le devis", ex);
		}
	}

	/**
	 * These getters pass straight through to their REST clients and return the server's answer
	 * unchanged.
	 */
	public ComClientDTO getClientById(Integer idClient) throws PrileriaException {
		return this.restClientComClient.getComClientById(idClient);
	}

	public List<ComDebarrasDevisLigneDTO> getListeLignesByIdDevis(Integer id) throws PrileriaException {
		return this.restClientComDebarrasDevisLigne.getListeComDebarrasDevisLigneByIdDevis(id);
	}

	public ComMandataireDTO getMandataireById(Integer idMandataire) throws PrileriaException {
		return this.restClientComMandataire.getComMandataireById(idMandataire);
	}

	public RHSalariesDTO getSalarieById(Integer fkSalarie) throws PrileriaException {
		return this.restClientRHSalaries.getRHSalariesById(fkSalarie);
	}

	/**
	 * Recuperer un devis par son id
	 *
	 * @param id
	 * @return
	 * @throws PrileriaException
	 */
	public ComDebarrasDevisDTO getDevisById(Integer id) throws PrileriaException {
		return this.restClientComDebarrasDevis.getComDebarrasDevisById(id);
	}

	/**
	 * Generation is done on the server, which returns the updated quote.
	 */
	public ComDebarrasDevisDTO generateDevis(ComDebarrasDevisDTO devis) throws PrileriaException {
		return this.restClientComDebarrasDevis.generateDevis(devis);
	}

	/**
	 * Returns the File the REST client supplies for the given quote id.
	 */
	public File getFileDevis(Integer idDevis) throws PrileriaException {
		return this.restClientComDebarrasDevis.getFileDevis(idDevis);
	}

	/**
	 * Générer le devis avec ses options de génération.
	 *
	 * @param devis
	 * @return
	 * @throws PrileriaException
	 */
	public ComDebarrasDevisGenerationOptionDTO generateDevisOptions(ComDebarrasDevisGenerationOptionDTO devis)
			throws PrileriaException {
		// Sends the generation options to the server and returns the options DTO it answers with.
		return this.restClientComDebarrasDevis.generateDevisOptions(devis);
	}

}
