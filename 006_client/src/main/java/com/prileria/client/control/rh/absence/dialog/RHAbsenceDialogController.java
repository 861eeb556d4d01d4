package com.prileria.client.control.rh.absence.dialog;

import com.prileria.client.control.utils.RHUtil;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientRHAbsences;
import com.prileria.client.ws.call.RESTClientRHContrats;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller de la fenetre representant une absence
 *
 */
@Controller
public class RHAbsenceDialogController {
    /**
     * Logger
     */
    private static final Logger logger = LogManager.getLogger(RHAbsenceDialogController.class);

    /**
     * Interface permettant de gerer les evenements
     */
    private final IEventManager eventManager;

    /**
     * Client REST gerant le webservice des salaries
     */
    private final RESTClientRHSalaries restClientRHSalaries;

    /**
     * Client REST gerant le webservice des contrats
     */
    private final RESTClientRHContrats restClientRHContrats;

    /**
     * Client REST gerant le webservice des absences
     */
    private final RESTClientRHAbsences restClientRHAbsences;

    /**
     * Liste des salaries enregistres
     */
    private List<RHSalariesDTO> listeSalaries = new ArrayList<>();

    /**
     * Liste des salaries actifs
     */
    private List<RHSalariesDTO> listeSalariesActifs = new ArrayList<>();

    /**
     * Indique si le listener pour la mise a jour des salaries a deja ete chargee
     */
    private boolean salarieListenerRegistered = false;

    /**
     * Constructeur du controller
     *
     * @param eventManager interface permettant de gerer les evenements
     * @param restClientRHSalaries client REST gerant le webservice des salaries
     * @param restClientRHContrats client REST gerant le webservice des contrats
     * @param restClientRHAbsences client REST gerant le webservice des absences
     */
    public RHAbsenceDialogController(IEventManager eventManager, RESTClientRHSalaries restClientRHSalaries,
                                     RESTClientRHContrats restClientRHContrats,
                                     RESTClientRHAbsences restClientRHAbsences) {
        this.eventManager = eventManager;
        this.restClientRHSalaries = restClientRHSalaries;
        this.restClientRHContrats = restClientRHContrats;
        this.restClientRHAbsences = restClientRHAbsences;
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
            // The flag keeps SALARIE_CHANGED to a single registration, however often the list is
            // reloaded. The listener replaces the cached list with a fresh server copy.
            if (!salarieListenerRegistered) {
                // On s'abonne à la mise à jour du listener
                eventManager.registerEventPrio(RHEvent.SALARIE_CHANGED, (lst, data) -> {
                    try {
                        updateListeSalaries();
                    } catch (PrileriaException e) {
                        // The checked PrileriaException is rethrown unchecked, so a failed refresh
                        // surfaces as a RuntimeException thrown by the listener.
                        throw new RuntimeException(e);
                    }
                });
                salarieListenerRegistered = true;
            }
            updateListeSalaries();
            // Guards a null answer from the REST client, so callers always receive a list.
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
     * Permet de verifier qu'une absence est valide
     *
     * @param absence absence a controler
     * @return message de validation
     */
    public String isValid(RHAbsencesDTO absence) {
        logger.debug("Controle de la validité d'une absence");
        // Every check runs, so the result gathers all messages, each ended by "\r". An empty
        // string means the absence is valid.
        StringBuilder sbErreurs = new StringBuilder();

        // Controle du salarie
        if (null == absence.getFkSalarie()) {
            sbErreurs.append("Veuillez selectionner un salarié").append("\r");
        }

        // Controle du type d'absence
        if (StringUtils.isBlank(absence.getTypeAbsence())) {
            sbErreurs.append("Veuillez selectionner un motif d'absence").append("\r");
        }

        // Controle de la date de debut
        if (null == absence.getDateDebut()) {
            sbErreurs.append("Veuillez selectionner une date de début").append("\r");
        }

        // Controle de la date de fin
        if (null == absence.getDateFin()) {
            sbErreurs.append("Veuillez selectionner une date de fin").append("\r");
        }

        // Controle sur les dates
        if (null != absence.getDateDebut() && null != absence.getDateFin()
                && absence.getDateDebut().isAfter(absence.getDateFin())) {
            // Only checked when both dates are set. isAfter is strict, so an absence whose start
            // equals its end is accepted.
            sbErreurs.append("La date de début est après la date de fin").append("\r");
        }

        return sbErreurs.toString();
    }

    /**
     * Permet d'enregistrer une absence
     *
     * @param absence absence a enregistrer
     * @return absence enregistree
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public RHAbsencesDTO saveAbsence(RHAbsencesDTO absence) throws PrileriaException {
        logger.debug("Enregistrement d'une absence");
        // The event fires only after the save returns. If the save throws, no listener is
        // notified. The server copy is returned, not the argument.
        RHAbsencesDTO absenceSaved = restClientRHAbsences.saveRHAbsences(absence);

        // On déclenche l'event
        eventManager.fireEvent(RHEvent.ABSENCES_CHANGED, null);

        return absenceSaved;
    }

    /**
     * Permet de recuperer la liste des salaries actifs
     *
     * @return liste des salaries actifs
     * @throws PrileriaException en cas d'erreur lors du traitement
     */
    public List<RHSalariesDTO> getListeSalariesActifs() throws PrileriaException {
        // On charge la liste des salaries en memoire si besoin
        if (null == listeSalaries || listeSalaries.isEmpty()) {
            // getListeSalaries also registers the SALARIE_CHANGED listener that keeps the list
            // current.
            getListeSalaries();
        }
        // On recupere les contrats
        List<RHContratsDTO> listeContrats = restClientRHContrats.getListeRHContrats();

        // On recupere la liste des salaries actifs, calculee a chaque appel avec les contrats du
        // moment
        listeSalariesActifs = RHUtil.getListeSalariesActifs(LocalDateTime.now(), listeSalaries, listeContrats);
        return listeSalariesActifs;
    }
}
