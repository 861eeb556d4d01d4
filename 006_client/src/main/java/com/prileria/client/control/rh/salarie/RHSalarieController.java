package com.prileria.client.control.rh.salarie;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurSafe;
import com.prileria.client.ws.call.RESTClientRHAbsences;
import com.prileria.client.ws.call.RESTClientRHContrats;
import com.prileria.client.ws.call.RESTClientRHPostes;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.client.ws.call.RESTClientRHTypesContrats;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Classe permettant de controler toutes les interfaces liees aux salaries, absences, contrats
 *
 */
@Controller
public class RHSalarieController {
    /**
     * Logger
     */
    private static final Logger logger = LogManager.getLogger(RHSalarieController.class);

    /**
     * Interface permettant de gerer les evenements
     */
    private final IEventManager eventManager;

    /**
     * Client REST gerant le webservice des entreprises
     */
    private final RESTClientBaseEntreprises restClientBaseEntreprises;

    /**
     * Client REST gerant le webservice des utilisateurs
     */
    private final RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe;

    /**
     * Client REST gerant le webservice des salaries
     */
    private final RESTClientRHSalaries restClientRHSalaries;

    /**
     * Client REST gerant le webservice des contrats
     */
    private final RESTClientRHContrats restClientRHContrats;

    /**
     * Client REST gerant le webservice des types de contrats
     */
    private final RESTClientRHTypesContrats restClientRHTypesContrats;

    /**
     * Client REST gerant le webservice des absences
     */
    private final RESTClientRHAbsences restClientRHAbsences;

    /**
     * Client REST gerant le webservice des postes
     */
    private final RESTClientRHPostes restClientRHPostes;

    /**
     * Liste des entreprises
     */
    private List<BaseEntreprisesDTO> listeEntreprises = new ArrayList<>();

    /**
     * Liste des types de contrats
     */
    private List<RHTypesContratsDTO> listeTypesContrats = new ArrayList<>();

    /**
     * Liste des postes
     */
    private List<RHPostesDTO> listePostes = new ArrayList<>();

    /**
     * Liste des salaries
     */
    private List<RHSalariesDTO> listeSalaries = new ArrayList<>();

    /**
     * Liste des contrats
     */
    private List<RHContratsDTO> listeContrats = new ArrayList<>();

    /**
     * Liste des utilisateurs
     */
    private List<BaseUtilisateurSafeDTO> listeUtilisateurs = null;

    /**
     * Indique si le listener pour la mise a jour des utilisateurs a deja ete chargee
     */
    private boolean userListenerRegistered = false;

    /**
     * Indique si le listener pour la mise a jour des salaries a deja ete chargee
     */
    private boolean salarieListenerRegistered = false;

    /**
     * Indique si le listener pour la mise a jour des contrats a deja ete chargee
     */
    private boolean contratListenerRegistered = false;

    /**
     * Indique si le listener pour la mise a jour des entreprises a deja ete chargee
     */
    private boolean entrepriseListenerRegistered = false;

    /**
     * Indique si le listener pour la mise a jour des postes a deja ete chargee
     */
    private boolean posteListenerRegistered = false;

    /**
     * Indique si le listener pour la mise a jour des types de contrats a deja ete chargee
     */
    private boolean typeContratListenerRegistered = false;

    /**
     * Constructeur du controller
     *
     * @param eventManager interface permettant de gerer les evenements
     * @param restClientBaseEntreprises client REST gerant le webservice des entreprises
     * @param restClientBaseUtilisateurSafe client REST gerant le webservice des utilisateurs
     * @param restClientRHSalaries client REST gerant le webservice des salaries
     * @param restClientRHContrats client REST gerant le webservice des contrats
     * @param restClientRHTypesContrats client REST gerant le webservice des types de contrats
     * @param restClientRHAbsences client REST gerant le webservice des absences
     * @param restClientRHPostes client REST gerant le webservice des postes
     */
    public RHSalarieController(IEventManager eventManager, RESTClientBaseEntreprises restClientBaseEntreprises,
                               RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe,
                               RESTClientRHSalaries restClientRHSalaries, RESTClientRHContrats restClientRHContrats,
                               RESTClientRHTypesContrats restClientRHTypesContrats,
                               RESTClientRHAbsences restClientRHAbsences, RESTClientRHPostes restClientRHPostes) {
        this.eventManager = eventManager;
        this.restClientBaseEntreprises = restClientBaseEntreprises;
        this.restClientBaseUtilisateurSafe = restClientBaseUtilisateurSafe;
        this.restClientRHSalaries = restClientRHSalaries;
        this.restClientRHContrats = restClientRHContrats;
        this.restClientRHTypesContrats = restClientRHTypesContrats;
        this.restClientRHAbsences = restClientRHAbsences;
        this.restClientRHPostes = restClientRHPostes;
    }

    /**
     * Permet de recuperer la liste des utilisateurs remontee par l'Api
     *
     * @return liste des utilisateurs
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<BaseUtilisateurSafeDTO> getListeUtilisateurs() throws PrileriaException {
        logger.debug("Recherche de la liste des utilisateurs");
        // Unlike the other lists, null rather than empty marks "not loaded". An empty list from
        // the server therefore stays cached.
        if (null == listeUtilisateurs) {
            // The flag keeps USER_CHANGED to a single registration. The listener reloads and
            // re-sorts the list.
            if (!userListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(DroitsEvent.USER_CHANGED, (evt, content) -> {
                    try {
                        updateUtilisateurs();
                    } catch (PrileriaException e) {
                        // The checked exception is rethrown unchecked, so a failed refresh
                        // surfaces as a RuntimeException thrown by the listener.
                        throw new RuntimeException(e);
                    }
                });
                userListenerRegistered = true;
            }
            updateUtilisateurs();
        }
        if (null == listeUtilisateurs) {
            listeUtilisateurs = new ArrayList<>();
        }
        return listeUtilisateurs;
    }

    /**
     * Permet de charger la liste des utilisateurs
     *
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    private void updateUtilisateurs() throws PrileriaException {
        listeUtilisateurs = restClientBaseUtilisateurSafe.getListeBaseUtilisateurSafe();
        // Sorted by ascending id on every load, including refreshes triggered by USER_CHANGED.
        Collections.sort(listeUtilisateurs, (s1, s2) -> s1.getId().compareTo(s2.getId()));
    }

    /**
     * Permet de recuperer la liste des salaries enregistres et de charger un listener sur la liste
     * afin de recharger la liste si besoin
     *
     * @return liste des salaries enregistres
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHSalariesDTO> getListeSalaries() throws PrileriaException {
        logger.debug("Récupération de la liste des salariés");
        // An empty list counts as not loaded. An empty answer from the server is therefore fetched
        // again on every call.
        if (listeSalaries.isEmpty()) {
            // Registered once. SALARIE_CHANGED replaces the cached list with a fresh server copy.
            if (!salarieListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(RHEvent.SALARIE_CHANGED, (lst, data) -> {
                    try {
                        updateListeSalaries();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                salarieListenerRegistered = true;
            }
            updateListeSalaries();
            // Guards a null answer so callers always receive a list.
            if (null == listeSalaries) {
                listeSalaries = new ArrayList<>();
            }
        }
        return listeSalaries;
    }

    /**
     * Permet de mettre a jour la liste des salaries
     *
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    private void updateListeSalaries() throws PrileriaException {
        listeSalaries = restClientRHSalaries.getListeRHSalaries();
    }

    /**
     * Permet de supprimer un salarie
     *
     * @param salarie salarie a supprimer
     * @return true si la suppression s'est bien passee, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean deleteSalarie(RHSalariesDTO salarie) throws PrileriaException {
        logger.debug("Suppression d'un salarié");

        // The local removal happens only on success, but SALARIE_CHANGED fires whatever the
        // result. Once the listener is registered, it reloads the list from the server, which
        // replaces this local change.
        boolean deletion = restClientRHSalaries.deleteRHSalariesById(salarie.getId());
        if (deletion) {
            // On le supprime de la liste en memoire
            listeSalaries.remove(salarie);
        }
        // On déclenche l'event pour mettre à jour les interfaces
        eventManager.fireEvent(RHEvent.SALARIE_CHANGED, null);

        return deletion;
    }

    /**
     * Permet de verifier qu'un salarie est valide
     *
     * @param salarie salarie a controler
     * @return message de validation
     */
    public String isValid(RHSalariesDTO salarie) {
        // All three checks run, each adding a message ended by "\r". An empty string means the
        // salarie is valid.
        StringBuilder sbControle = new StringBuilder();

        // Controle sur la civilite
        if (StringUtils.isBlank(salarie.getCivilite())) {
            sbControle.append("Veuillez choisir une civilité.").append("\r");
        }

        // Controle sur le nom
        if (StringUtils.isBlank(salarie.getNom())) {
            sbControle.append("Veuillez saisir un nom.").append("\r");
        }

        // Controle sur le prenom
        if (StringUtils.isBlank(salarie.getPrenom())) {
            sbControle.append("Veuillez saisir un prenom.").append("\r");
        }

        return sbControle.toString();
    }

    /**
     * Permet d'enregistrer un salarie
     *
     * @param salarie salarie a enregistrer
     * @return true si l'enregistrement encours s'est bien passée, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean saveSalarie(RHSalariesDTO salarie) throws PrileriaException {
        logger.debug("Enregistrement d'un salarié");
        // On regarde si c'est une modification
        boolean isModification = salarie.getId() != null;

        // Whether this is a modification was read from the argument's id before this call. A null
        // id means a new entry, which is only appended.
        RHSalariesDTO salarieSaved = restClientRHSalaries.saveRHSalaries(salarie);

        if (isModification) {
            RHSalariesDTO salarieToRemove = null;
            // The scan keeps the last entry carrying the saved id. With no match, remove(null)
            // leaves the list unchanged.
            for (RHSalariesDTO salarieToAnalyze : listeSalaries) {
                if (salarieToAnalyze.getId().equals(salarieSaved.getId())) {
                    salarieToRemove = salarieToAnalyze;
                }
            }
            listeSalaries.remove(salarieToRemove);
        }

        listeSalaries.add(salarieSaved);
        // Kept in ascending id order, so every cached salarie needs a non-null id.
        Collections.sort(listeSalaries, (s1, s2) -> s1.getId().compareTo(s2.getId()));

        // On déclenche l'event pour mettre à jour les interfaces
        eventManager.fireEvent(RHEvent.SALARIE_CHANGED, null);

        // Here the event fires after the local list is updated, so listeners already see the saved
        // entry. Always true; a failed save arrives as an PrileriaException.
        return true;
    }

    /**
     * Permet de recuperer la liste des contrats enregistres
     *
     * @return liste des contrats enregistres
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHContratsDTO> getListeContrats() throws PrileriaException {
        logger.debug("Récupération de la liste des contrats");
        // An empty list counts as not loaded. The listener is registered only on this path, so a
        // list already filled elsewhere skips registration.
        if (listeContrats.isEmpty()) {
            // Registered once. CONTRAT_CHANGED replaces the cached contracts with a fresh server
            // copy, discarding the start-date order set by updateContratInMermory.
            if (!contratListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(RHEvent.CONTRAT_CHANGED, (lst, data) -> {
                    try {
                        updateListeContrats();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                contratListenerRegistered = true;
            }
            updateListeContrats();
            // Guards a null answer so callers always receive a list.
            if (null == listeContrats) {
                listeContrats = new ArrayList<>();
            }
        }
        return listeContrats;
    }

    /**
     * Permet de mettre a jour la liste des contrats
     *
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    private void updateListeContrats() throws PrileriaException {
        listeContrats = restClientRHContrats.getListeRHContrats();
        if (null == listeContrats) {
            listeContrats = new ArrayList<>();
        }
    }

    /**
     * Permet de recuperer la liste des absences lies a un salarie
     *
     * @param salarie salarie pour lequel il faut recuperer les absences
     * @return liste des absences du salaries
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHAbsencesDTO> getListeAbsences(RHSalariesDTO salarie) throws PrileriaException {
        logger.debug("Récupération de la liste des absences d'un salarié");
        // Not cached: the absences are fetched from the server on every call.
        return restClientRHAbsences.getListeRHAbsencesByIdSalarie(salarie.getId());
    }

    /**
     * Permet de recuperer la liste des entreprises enregistrees
     *
     * @return liste des entreprises
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException {
        logger.debug("Récupération de la liste des entreprises");
        // An empty list counts as not loaded. ENTREPRISE_CHANGED is registered once and reloads
        // the list from the server.
        if (listeEntreprises.isEmpty()) {
            if (!entrepriseListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(BaseEvent.ENTREPRISE_CHANGED, (lst, data) -> {
                    try {
                        updateListeEntreprises();
                    } catch (PrileriaException e) {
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
        return listeEntreprises;
    }

    /**
     * Permet de mettre a jour la liste des entreprises enregistrees
     *
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    private void updateListeEntreprises() throws PrileriaException {
        listeEntreprises = restClientBaseEntreprises.getListeBaseEntreprises();
        if (null == listeEntreprises) {
            listeEntreprises = new ArrayList<>();
        }
    }

    /**
     * Permet de recuperer la liste des postes enregistres
     *
     * @return liste des postes
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHPostesDTO> getListePostes() throws PrileriaException {
        logger.debug("Récupération de la liste des postes");
        // An empty list counts as not loaded. POSTE_CHANGED is registered once and reloads this
        // list, which is separate from the one held by RHPosteController.
        if (listePostes.isEmpty()) {
            if (!posteListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(RHEvent.POSTE_CHANGED, (lst, data) -> {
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
        return listePostes;
    }

    /**
     * Permet de mettre a jour la liste des postes enregistres
     *
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    private void updateListePostes() throws PrileriaException {
        listePostes = restClientRHPostes.getListeRHPostes();
    }

    /**
     * Permet de recuperer la liste des types de contrats enregistres
     *
     * @return liste des types de contrats enregistres
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHTypesContratsDTO> getListeTypesContrats() throws PrileriaException {
        logger.debug("Récupération de la liste des types de contrats");
        // An empty list counts as not loaded. TYPES_CONTRAT_CHANGED is registered once and reloads
        // the list from the server.
        if (listeTypesContrats.isEmpty()) {
            if (!typeContratListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(RHEvent.TYPES_CONTRAT_CHANGED, (lst, data) -> {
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
        return listeTypesContrats;
    }

    /**
     * Permet de mettre a jour la liste des types de contrats enregistres
     *
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    private void updateListeTypesContrats() throws PrileriaException {
        listeTypesContrats = restClientRHTypesContrats.getListeRHTypesContrats();
    }

    /**
     * Permet de mettre a jour le contrat en mémoire
     *
     * @param contrat contrat a mettre a jour
     */
    public void updateContratInMermory(RHContratsDTO contrat) {
        // Only a contract already cached is replaced, matched by id, with the last match kept. An
        // unknown contract is not added.
        RHContratsDTO contratToUpdate = null;
        for (RHContratsDTO contratExistant : listeContrats) {
            if (contrat.getId().equals(contratExistant.getId())) {
                contratToUpdate = contratExistant;
            }
        }
        if (null != contratToUpdate) {
            listeContrats.remove(contratToUpdate);
            listeContrats.add(contrat);
        }

        // Re-sorted by ascending start date on every call, even when nothing was replaced, so
        // every cached contract needs a start date.
        Collections.sort(listeContrats, (c1, c2) -> c1.getDateDebut().compareTo(c2.getDateDebut()));
    }

    /**
     * Permet de supprimer un contrat
     *
     * @param contrat contrat a supprimer
     * @return true si la suppression s'est bien passee, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean deleteContrat(RHContratsDTO contrat) throws PrileriaException {
        // The cached entry is matched by id, so a different instance with the same id is still
        // removed. The removal and the event happen only when the server reports success.
        boolean deletion = restClientRHContrats.deleteRHContratsById(contrat.getId());
        if (deletion) {
            // On le supprime de la liste en memoire
            RHContratsDTO contratToRemove = null;
            for (RHContratsDTO contratInMemory : listeContrats) {
                if (contratInMemory.getId().equals(contrat.getId())) {
                    contratToRemove = contratInMemory;
                }
            }
            if (null != contratToRemove) {
                listeContrats.remove(contratToRemove);
            }
            eventManager.fireEvent(RHEvent.CONTRAT_CHANGED, null);
        }

        return deletion;
    }

    /**
     * Permet de supprimer une absence
     *
     * @param absence absence a supprimer
     * @return true si la suppression s'est bien passee, false sinon
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public boolean deleteAbsence(RHAbsencesDTO absence) throws PrileriaException {
        // ABSENCES_CHANGED fires whatever the deletion returns. No absence list is cached here, so
        // only listeners see the change.
        boolean deletion = restClientRHAbsences.deleteRHAbsencesById(absence.getId());

        // On déclenche l'event
        eventManager.fireEvent(RHEvent.ABSENCES_CHANGED, null);

        return deletion;
    }

    /**
     * Permet de rechercher le contrat actif d'un salarie
     *
     * @param salarie salarie
     * @return contrat actif du salarie
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public RHContratsDTO findContratSalarieActif(RHSalariesDTO salarie) throws PrileriaException {

        // On charge la liste des contrats en mémoire
        if (null == listeContrats || listeContrats.isEmpty()) {
            // Loads through getListeContrats so that CONTRAT_CHANGED is registered as well.
            listeContrats = new ArrayList<>();
            getListeContrats();
        }

        // Liste des contrats du salarie
        List<RHContratsDTO> listeContratsDuSalarie = new ArrayList<>();
        // Each cached contract must carry a salarie, matched by id rather than by equals.
        for (RHContratsDTO contratAAnalyser : listeContrats) {
            if (contratAAnalyser.getSalarie().getId().equals(salarie.getId())) {
                listeContratsDuSalarie.add(contratAAnalyser);
            }
        }
        // "Active" here means the latest start date; neither the end date nor the current time is
        // checked. With start dates A before B, the contract starting at B is returned. Only the
        // copy is sorted, so the cached order is kept.
        if (!listeContratsDuSalarie.isEmpty()) {
            // Le contrat le plus recent en premier
            Collections.sort(listeContratsDuSalarie, (c1, c2) -> c2.getDateDebut().compareTo(c1.getDateDebut()));
            return listeContratsDuSalarie.get(0);
        }

        // Null when the salarie has no cached contract.
        return null;
    }
}
