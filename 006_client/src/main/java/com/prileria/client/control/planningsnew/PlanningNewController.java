package com.prileria.client.control.planningsnew;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.PlanningEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.client.ws.call.RESTClientComDebarrasDevis;
import com.prileria.client.ws.call.RESTClientComMandataire;
import com.prileria.client.ws.call.RESTClientPlanning;
import com.prileria.client.ws.call.RESTClientPlanningCouleur;
import com.prileria.client.ws.call.RESTClientPlanningDebarras;
import com.prileria.client.ws.call.RESTClientPlanningDevis;
import com.prileria.client.ws.call.RESTClientPlanningHotel;
import com.prileria.client.ws.call.RESTClientRHAbsences;
import com.prileria.client.ws.call.RESTClientRHContrats;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisSelectionDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningCouleurDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDebarrasSplittedDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisOptionnableDTO;
import com.prileria.server.dto.planning.PlanningDevisSplittedDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.planning.PlanningHotelSplittedDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHSalariesEntrepriseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Controleur des plannings
 */
@Controller
public class PlanningNewController {

    /** Un logger. */
    private static final Logger logger = LogManager.getLogger(PlanningNewController.class);

    /** Gestionnaire d'evenements. */
    @Autowired
    private IEventManager eventManager;

    /** Proxy REST pour la gestion des absences RH du cote client. */
    @Autowired
    private RESTClientRHAbsences restClientRHAbsences;

    /** Proxy REST pour la gestion des salarie RH du cote client. */
    @Autowired
    private RESTClientRHSalaries restClientRHSalaries;

    /** Proxy REST pour la gestion des contrats RH du cote client. */
    @Autowired
    private RESTClientRHContrats restClientRHContrats;

    /** Proxy REST pour la gestion des plannings du cote client. */
    @Autowired
    private RESTClientPlanning restClientPlanning;

    /** Proxy REST pour la gestion des couleurs de plannings du cote client. */
    @Autowired
    private RESTClientPlanningCouleur restClientPlanningCouleur;

    /** Proxy REST pour la gestion des devis aux plannings du cote client. */
    @Autowired
    private RESTClientPlanningDevis restClientPlanningDevis;

    /** Proxy REST pour la gestion des debarras aux plannings du cote client. */
    @Autowired
    private RESTClientPlanningDebarras restClientPlanningDebarras;

    /** Proxy REST pour la gestion des hotels aux plannings du cote client. */
    @Autowired
    private RESTClientPlanningHotel restClientPlanningHotel;

    /** Proxy REST pour la gestion des clients du cote client. */
    @Autowired
    private RESTClientComClient restClientComClient;

    /** Proxy REST pour la gestion des criteres de debarras du cote client. */
    @Autowired
    private RESTClientComDebarrasCriteres restClientComDebarrasCriteres;

    /** Proxy REST pour la gestion des devis debarras du cote client. */
    @Autowired
    private RESTClientComDebarrasDevis restClientComDebarrasDevis;

    /** Proxy REST pour la gestion des mandataires du cote client. */
    @Autowired
    private RESTClientComMandataire restClientComMandataire;

    /** Date minimum utilisee pour le dernier chargement du planning. */
    private LocalDateTime datePlanningsRechercheDebutPlanning = null;

    /** Date maximum utilisee pour le dernier chargement du planning. */
    private LocalDateTime datePlanningsRechercheFinPlanning = null;

    /** Date minimum utilisee pour le dernier chargement du planning des devis. */
    private LocalDateTime dateEntriesRechercheDebutDevis = null;

    /** Date maximum utilisee pour le dernier chargement du planning des devis. */
    private LocalDateTime dateEntriesRechercheFinDevis = null;

    /** Date minimum utilisee pour le dernier chargement du planning des debarras. */
    private LocalDateTime dateEntriesRechercheDebutDebarras = null;

    /** Date maximum utilisee pour le dernier chargement du planning des debarras. */
    private LocalDateTime dateEntriesRechercheFinDebarras = null;

    /** Date minimum utilisee pour le dernier chargement du planning des hotels. */
    private LocalDateTime dateEntriesRechercheDebutHotel = null;

    /** Date maximum utilisee pour le dernier chargement du planning des hotels. */
    private LocalDateTime dateEntriesRechercheFinHotel = null;

    /** Date minimum utilisee pour le dernier chargement du planning des congés. */
    private LocalDateTime dateEntriesRechercheDebutConges = null;

    /** Date maximum utilisee pour le dernier chargement du planning des congés. */
    private LocalDateTime dateEntriesRechercheFinConges = null;

    /** Liste des devis a plannifier. */
    private List<ComDebarrasDevisSelectionDTO> listeDevisAPlannifier = new ArrayList<>();

    /** Liste des criteres. */
    private List<ComDebarrasCriteresDTO> listeCriteres = new ArrayList<>();

    /** Liste des salaries à afficher sur le planning. */
    private List<RHSalariesEntrepriseDTO> listeSalaries = new ArrayList<>();

    /** Liste des couleurs pouvant être affectées aux plannings. */
    private List<PlanningCouleurDTO> listePlanningsCouleurs = new ArrayList<>();

    /** Listes des plannings. */
    private List<PlanningDTO> listePlannings = null;

    /** Liste des devis sur les plannings. */
    private List<PlanningDevisDTO> listeDevis = null;

    /** Liste of debarras sur les plannings. */
    private List<PlanningDebarrasDTO> listeDebarras = null;

    /** Liste of hotels sur les plannings. */
    private List<PlanningHotelDTO> listeHotels = null;

    /** Liste des mandataires. */
    private List<ComMandataireDTO> listeMandataires = new ArrayList<>();

    /** Listes des congés et maladies. */
    private List<RHAbsencesDTO> listeAbsences = new ArrayList<>();

    /** Un listener a-t-il deja ete enregistre ? */
    private boolean salarieListenerRegistered = false;

    /** Un listener a-t-il deja ete enregistre ? */
    private boolean devisAPlannifierListenerRegistered = false;

    /** Un listener a-t-il deja ete enregistre ? */
    private boolean devisPlanningListenerRegistered = false;

    /** Un listener a-t-il deja ete enregistre ? Enregistre par la methode {@link #getListePlanningDebarras(LocalDateTime)}. */
    private boolean debarrasPlanningListenerRegistered = false;

    /** Un listener a-t-il deja ete enregistre ? Enregistre par la methode {@link #getListePlanningHotels(LocalDateTime)}. */
    private boolean hotelPlanningListenerRegistered = false;

    /** Un listener a-t-il deja ete enregistre ? */
    private boolean mandataireListenerRegistered = false;

    /** Un listener a-t-il deja ete enregistre ? */
    private boolean absenceListenerRegistered = false;

    /** Ont charge les plannings des devis ? */
    private boolean devisLoaded = false;

    /** Ont charge les plannings des debarras ? */
    private boolean debarrasLoaded = false;

    /** Ont charge les plannings des hotels ? */
    private boolean hotelsLoaded = false;

    /** Ignorer la prochaine mise a jour ? */
    private boolean ignoreDebarrasSaved = false;

    /** Ignorer la prochaine mise a jour ? */
    private boolean ignoreDevisSaved = false;

    /** Ignorer la prochaine mise a jour ? */
    private boolean ignoreHotelSaved = false;

    /**
     * Recuperation de la liste des salaries.
     *
     * @return La liste des salaries, non nulle.
     * @throws PrileriaException
     *         pb.
     */
    public List<RHSalariesEntrepriseDTO> getListeSalaries() throws PrileriaException {
        logger.debug("Récupération de la liste des salariés");
        // Fetched only while the list is empty. An empty answer from the server therefore causes a
        // refetch on every call. Once the list is filled, only SALARIE_CHANGED refreshes it.
        if (listeSalaries.isEmpty()) {
            if (!salarieListenerRegistered) {
                // Registered before the first load and only once, guarded by the flag set just
                // after.
                eventManager.registerEventPrio(RHEvent.SALARIE_CHANGED, (lst, data) -> {
                    try {
                        logger.debug("Réception d'un evenement de modification de salarié");
                        updateListeSalaries();
                    } catch (PrileriaException e) {
                        // A listener cannot throw the checked PrileriaException, so it is rethrown
                        // wrapped in a RuntimeException.
                        throw new RuntimeException(e);
                    }
                });
                salarieListenerRegistered = true;
            }

            updateListeSalaries();

            // manage null liste
            if (null == listeSalaries) {
                listeSalaries = new ArrayList<>();
            }
        }

        return listeSalaries;

    }

    /**
     * Recuperation de la liste des couleurs de plannings.
     *
     * @return La liste des couleurs de plannings.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningCouleurDTO> getListePlanningsCouleurs() throws PrileriaException {
            logger.debug("Récupération de la liste des couleurs de plannings");
            listePlanningsCouleurs = restClientPlanningCouleur.getListePlanningCouleur();

        return listePlanningsCouleurs;
    }

    /**
     * Recuperation de la liste des plannings, rechargee si la date sort de l'intervalle deja charge.
     *
     * @param date
     *            Date courante.
     * @return La liste des plannings.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningDTO> getListePlanning(final LocalDateTime date) throws PrileriaException {
        // This list has no change listener. It is refetched only when date leaves the cached
        // window or no window is set.
        if (null == datePlanningsRechercheDebutPlanning || null == datePlanningsRechercheFinPlanning
                || date.isBefore(datePlanningsRechercheDebutPlanning)
                || date.isAfter(datePlanningsRechercheFinPlanning)) {
            // Unlike the devis, debarras and hotel windows, this one is not aligned to whole
            // months. The end keeps the seconds and nanos of date: 15 March 10:30:45 gives 15
            // January 00:00 to 15 August 23:59:45.
            datePlanningsRechercheDebutPlanning = date.minusMonths(2).toLocalDate().atStartOfDay();
            datePlanningsRechercheFinPlanning = date.plusMonths(5).withHour(23).withMinute(59);
            final IntervalleLocalDateTimeDTO intervalle = new IntervalleLocalDateTimeDTO(datePlanningsRechercheDebutPlanning, datePlanningsRechercheFinPlanning);
            logger.debug("Récupération de la liste des plannings entre le " + datePlanningsRechercheDebutPlanning + " et le "
                    + datePlanningsRechercheFinPlanning);
            listePlannings = restClientPlanning.getListePlanningsInIntervalle(intervalle);

        }

        return listePlannings;
    }

    /**
     * Recuperation de la liste des devis planifies.
     *
     * @param date
     *            Date courante.
     * @return La liste des devis planifies.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningDevisDTO> getListePlanningDevis(final LocalDateTime date) throws PrileriaException {
        // Reloads only when nothing has been loaded yet or date lies outside the cached window.
        // Otherwise the cached list is returned as is, and stays current only through the
        // listeners below.
        if (!devisLoaded || null == dateEntriesRechercheDebutDevis || null == dateEntriesRechercheFinDevis
                || date.isBefore(dateEntriesRechercheDebutDevis) || date.isAfter(dateEntriesRechercheFinDevis)) {
            // The window covers whole months: from the first day of the month two months before
            // date at 00:00, to the last day of the month five months after at 23:59. With the
            // month helpers, a date of 15 March gives 1 January 00:00 to 31 August 23:59.
            dateEntriesRechercheDebutDevis = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(2)).atStartOfDay();
            dateEntriesRechercheFinDevis = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(5)).atTime(23, 59);

            logger.debug("Récupération de la liste des devis plannifiés entre le " + dateEntriesRechercheDebutDevis + " et le "
                    + dateEntriesRechercheFinDevis);

            updateListePlanningDevis();
            devisLoaded = true;
        }

        // Registered once, after the first load, so the window read by updateListePlanningDevis is
        // already set. A DEVIS_CHANGED reload is skipped while a save or delete of this controller
        // is running. PLANNING_DEVIS_CHANGED always reloads.
        if (!devisPlanningListenerRegistered) {
            eventManager.registerEventPrio(PlanningEvent.DEVIS_CHANGED, (evt, obj) -> {
                try {
                    if (!ignoreDevisSaved) {
                        logger.debug("Réception d'un evenement de modification de devis");
                        updateListePlanningDevis();
                    }
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            eventManager.registerEventPrio(PlanningEvent.PLANNING_DEVIS_CHANGED, (evt, obj) -> {
                try {
                    logger.debug("Réception d'un evenement WebSocket de modification du planning devis — invalidation du cache");
                    updateListePlanningDevis();
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            devisPlanningListenerRegistered = true;
        }

        return listeDevis;
    }

    /**
     * Recuperation de la liste des debarras planifies.
     *
     * @param date
     *            Date courante.
     * @return La liste des debarras planifies.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningDebarrasDTO> getListePlanningDebarras(final LocalDateTime date) throws PrileriaException {
        if (!debarrasLoaded || null == dateEntriesRechercheDebutDebarras || null == dateEntriesRechercheFinDebarras
                || date.isBefore(dateEntriesRechercheDebutDebarras) || date.isAfter(dateEntriesRechercheFinDebarras)) {
            dateEntriesRechercheDebutDebarras = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(2)).atStartOfDay();
            dateEntriesRechercheFinDebarras = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(5)).atTime(23, 59);

            logger.debug("Récupération de la liste des débarras plannifiés entre le " + dateEntriesRechercheDebutDebarras + " et le "
                    + dateEntriesRechercheFinDebarras);

            updateListePlanningDebarras();
            debarrasLoaded = true;
        }

        // Same pattern as the devis listeners. DEBARRAS_CHANGED honours ignoreDebarrasSaved, and
        // PLANNING_DEBARRAS_CHANGED always reloads.
        if (!debarrasPlanningListenerRegistered) {
            eventManager.registerEventPrio(PlanningEvent.DEBARRAS_CHANGED, (evt, obj) -> {
                try {
                    if (!ignoreDebarrasSaved) {
                        logger.debug("Réception d'un evenement de modification de débarras");
                        updateListePlanningDebarras();
                    }
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            eventManager.registerEventPrio(PlanningEvent.PLANNING_DEBARRAS_CHANGED, (evt, obj) -> {
                try {
                    logger.debug("Réception d'un evenement WebSocket de modification du planning débarras — invalidation du cache");
                    updateListePlanningDebarras();
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            debarrasPlanningListenerRegistered = true;
        }

        return listeDebarras;
    }

    /**
     * Recuperation de la liste des hotels planifies.
     *
     * @param date
     *            Date courante.
     * @return La liste des hotels planifies.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningHotelDTO> getListePlanningHotels(final LocalDateTime date) throws PrileriaException {
        if (!hotelsLoaded || null == dateEntriesRechercheDebutHotel || null == dateEntriesRechercheFinHotel
                || date.isBefore(dateEntriesRechercheDebutHotel) || date.isAfter(dateEntriesRechercheFinHotel)) {
            dateEntriesRechercheDebutHotel = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(2)).atStartOfDay();
            dateEntriesRechercheFinHotel = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(5)).atTime(23, 59);

            logger.debug("Récupération de la liste des hotels plannifiés entre le " + dateEntriesRechercheDebutHotel + " et le "
                    + dateEntriesRechercheFinHotel);

            updateListePlanningHotel();
            hotelsLoaded = true;
        }

        // Same pattern as the devis listeners. HOTEL_CHANGED honours ignoreHotelSaved, and
        // PLANNING_HOTEL_CHANGED always reloads.
        if (!hotelPlanningListenerRegistered) {
            eventManager.registerEventPrio(PlanningEvent.HOTEL_CHANGED, (evt, obj) -> {
                try {
                    if (!ignoreHotelSaved) {
                        logger.debug("Réception d'un evenement de modification d'hotel");
                        updateListePlanningHotel();
                    }
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            eventManager.registerEventPrio(PlanningEvent.PLANNING_HOTEL_CHANGED, (evt, obj) -> {
                try {
                    logger.debug("Réception d'un evenement WebSocket de modification du planning hôtel — invalidation du cache");
                    updateListePlanningHotel();
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            hotelPlanningListenerRegistered = true;
        }

        return listeHotels;
    }

    /**
     * Mise à jour de la liste des salaries.
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListeSalaries() throws PrileriaException {
        logger.debug("Mise à jour de la liste des salariés");
        final List<RHSalariesDTO> listeSalariesTmp = restClientRHSalaries.getListeRHSalaries();
        final List<RHContratsDTO> listeContrats = restClientRHContrats.getListeRHContrats();
        // A new list is assigned rather than the old one cleared, so a list returned earlier by
        // getListeSalaries keeps its previous contents.
        listeSalaries = new ArrayList<>();
        for (final RHSalariesDTO salarie : listeSalariesTmp) {
            for (final RHContratsDTO contrat : listeContrats) {
                // A contract counts as active when it started strictly before now and has no end
                // or ends strictly after now. One entry is added per active contract, so a salarie
                // with two active contracts appears twice and a salarie with none does not appear.
                // LocalDateTime.now() is read again for each test.
                if (salarie.getId().equals(contrat.getSalarie().getId())
                        && contrat.getDateDebut().isBefore(LocalDateTime.now())
                        && (null == contrat.getDateFin() || contrat.getDateFin().isAfter(LocalDateTime.now()))) {
                    final RHSalariesEntrepriseDTO salarieEntreprise = new RHSalariesEntrepriseDTO();
                    salarieEntreprise.setSalarie(salarie);
                    salarieEntreprise.setEntreprise(contrat.getEntreprise());
                    listeSalaries.add(salarieEntreprise);
                }
            }
        }
    }

    /**
     * Mise à jour de la liste des devis planifies.
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListePlanningDevis() throws PrileriaException {
        final IntervalleLocalDateTimeDTO intervalle;
        // This fallback window is not month-aligned. It is used only while getListePlanningDevis
        // has not set a window.
        if (null != dateEntriesRechercheDebutDevis && null != dateEntriesRechercheFinDevis) {
            intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutDevis, dateEntriesRechercheFinDevis);
        } else {
            intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(2), LocalDateTime.now().plusMonths(5));
        }
        logger.debug("Mise à jour de la liste des devis sur le planning entre " + intervalle.getDebut() + " et " + intervalle.getFin());
        listeDevis = restClientPlanningDevis.getListePlanningDevisInIntervalle(intervalle);
    }

    /**
     * Mise à jour de la liste des debarras planifies.
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListePlanningDebarras() throws PrileriaException {
        logger.debug("Mise à jour de la liste des débarras sur le planning");
        final IntervalleLocalDateTimeDTO intervalle;
        // Same fallback as for the devis, used only while getListePlanningDebarras has not set a
        // window.
        if (null != dateEntriesRechercheDebutDebarras && null != dateEntriesRechercheFinDebarras) {
            intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutDebarras, dateEntriesRechercheFinDebarras);
        } else {
            intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(2), LocalDateTime.now().plusMonths(5));
        }
        logger.debug("Mise à jour de la liste des débarras sur le planning entre " + intervalle.getDebut() + " et " + intervalle.getFin());
        listeDebarras = restClientPlanningDebarras.getListePlanningDebarrasInIntervalle(intervalle);

    }

    /**
     * Mise à jour de la liste des hotels planifies.
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListePlanningHotel() throws PrileriaException {
        final IntervalleLocalDateTimeDTO intervalle;
        // Same fallback as for the devis, used only while getListePlanningHotels has not set a
        // window.
        if (null != dateEntriesRechercheDebutHotel && null != dateEntriesRechercheFinHotel) {
            intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutHotel, dateEntriesRechercheFinHotel);
        } else {
            intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(2), LocalDateTime.now().plusMonths(5));
        }
        logger.debug("Mise à jour de la liste des hotels sur le planning entre " + intervalle.getDebut() + " et " + intervalle.getFin());
        listeHotels = restClientPlanningHotel.getListePlanningHotelsInIntervalle(intervalle);

        // sort liste

        if (null != listeHotels && !listeHotels.isEmpty()) {
            // Sorted by ascending start, so every debut must be non-null. The save methods append
            // new hotels at the end, so this order holds only until the next save.
            Collections.sort(listeHotels, (h1, h2) -> h1.getDebut().compareTo(h2.getDebut()));
        }

    }

    /**
     * Recuperation de la liste des mandataires.
     *
     * @return La liste des mandataires.
     * @throws PrileriaException
     *         pb.
     */
    public List<ComMandataireDTO> getListeMandataires() throws PrileriaException {
        logger.debug("Récupération de la liste des mandataires");
        // Same caching rule as getListeSalaries: the list is refetched while empty, and
        // MANDATAIRE_CHANGED refreshes it afterwards.
        if (null == listeMandataires || listeMandataires.isEmpty()) {
            if (!mandataireListenerRegistered) {
                eventManager.registerEventPrio(CommercialEvent.MANDATAIRE_CHANGED, (lst, data) -> {
                    try {
                        updateListeMandataires();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                mandataireListenerRegistered = true;
            }

            updateListeMandataires();

            // manage null liste
            if (null == listeMandataires) {
                listeMandataires = new ArrayList<>();
            }
        }

        return listeMandataires;
    }

    /**
     * Mise à jour de la liste des mandataires.
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListeMandataires() throws PrileriaException {
        // maj liste mandataires
        listeMandataires = restClientComMandataire.getListeComMandataire();
    }

    /**
     * Recuperation d'un mandataire par son id (en recuperant d'abord la liste des mandataires si besoin). null si non trouve.
     *
     * @param idMandataire
     *            Id du mandataire a rechercher.
     * @return Le mandataire recherche ou null.
     * @throws PrileriaException
     *         Si pb.
     */
    public ComMandataireDTO getMandataireById(final Integer idMandataire) throws PrileriaException {
        // Loads the list when it is empty, but does not register the MANDATAIRE_CHANGED listener;
        // only getListeMandataires does that.
        if (null == listeMandataires || listeMandataires.isEmpty()) {
            updateListeMandataires();
        }

        // Linear search by id. A null idMandataire never matches, so the method returns null for
        // it.
        for (final ComMandataireDTO mandataire : listeMandataires) {
            if (mandataire.getId().equals(idMandataire)) {
                return mandataire;
            }
        }

        return null;
    }

    /**
     * Sauvegarde du devis sur le planning.
     *
     * @param planningDevis
     *            Le devis à sauvegarder.
     * @return Le devis sauvegardé.
     * @throws PrileriaException
     *         pb.
     */
    public PlanningDevisDTO savePlanningDevis(final PlanningDevisDTO planningDevis) throws PrileriaException {
        // Set before the in-memory patch and the DEVIS_CHANGED event fired below. The
        // DEVIS_CHANGED listeners of this controller read this flag and skip their server reload
        // while it is true, so the list patched here is not reloaded because of its own event. The
        // PLANNING_DEVIS_CHANGED listener does not read it.
        ignoreDevisSaved = true;
        boolean replacement = false;
        // A non-null id marks an existing devis, which is replaced in memory. Without an id, the
        // server's returned devis is only appended.
        if (null != planningDevis.getId()) {
            replacement = true;
        }

        // suppression du devis en memoire en cas de remplacement
        PlanningDevisDTO dtoToReplace = null;
        if (replacement) {
            // listeDevis must have been loaded by getListePlanningDevis, because it is null until
            // then. If several entries share the id, the last one is the one removed.
            for (final PlanningDevisDTO devis : listeDevis) {
                if (devis.getId().equals(planningDevis.getId())) {
                    dtoToReplace = devis;
                }
            }

            if (null != dtoToReplace) {
                listeDevis.remove(dtoToReplace);
            }
        }

        // sauvegarde du devis
        final PlanningDevisDTO devisDtoSaved;
        try {
            devisDtoSaved = restClientPlanningDevis.savePlanningDevis(planningDevis);
        } catch (final PrileriaException | RuntimeException e) {
            // remise en memoire du devis retire si la sauvegarde echoue
            if (null != dtoToReplace) {
                listeDevis.add(dtoToReplace);
            }
            ignoreDevisSaved = false;
            throw e;
        }

        // ajout du devis sauvegarde en memoire
        listeDevis.add(devisDtoSaved);

        // notification de la modification du devis
        eventManager.fireEvent(PlanningEvent.DEVIS_CHANGED, null);

        // Cleared only after the event has been fired. A DEVIS_CHANGED handled after this point
        // reloads from the server again.
        ignoreDevisSaved = false;

        return devisDtoSaved;
    }

    /**
     * Suppression d'un devis sur un planning.
     *
     * @param devis
     *            Le devis a supprimer.
     * @return true ou false (en cas d'erreur, envoyée en PrileriaException).
     * @throws PrileriaException
     *         pb.
     */
    public boolean deletePlanningDevis(final PlanningDevisDTO devis) throws PrileriaException {
        ignoreDevisSaved = true;
        final boolean deletion = restClientPlanningDevis.deletePlanningDevisById(devis.getId());
        // The list is patched and the event fired only when the server confirms the deletion.
        if (deletion) {
            // supprimer le devis en memoire
            PlanningDevisDTO dtoToRemoveFromMemory = null;
            for (final PlanningDevisDTO devisToTest : listeDevis) {
                if (devisToTest.getId().equals(devis.getId())) {
                    dtoToRemoveFromMemory = devisToTest;
                }
            }
            // If no entry matched, remove(null) leaves the list unchanged.
            listeDevis.remove(dtoToRemoveFromMemory);

            // notification de la modification du devis
            eventManager.fireEvent(PlanningEvent.DEVIS_CHANGED, null);
        }

        ignoreDevisSaved = false;

        return deletion;
    }

    /**
     * Suppression d'un hotel sur un planning.
     *
     * @param hotel
     *            L'hotel a supprimer.
     * @return true ou false (en cas d'erreur, envoyée en PrileriaException).
     * @throws PrileriaException
     *         pb.
     */
    public boolean deletePlanningHotel(final PlanningHotelDTO hotel) throws PrileriaException {
        ignoreHotelSaved = true;
        final boolean deletion = restClientPlanningHotel.deletePlanningHotelById(hotel.getId());
        if (deletion) {
            // supprimer l'hotel en memoire
            PlanningHotelDTO dtoToRemoveFromMemory = null;
            for (final PlanningHotelDTO hotelToTest : listeHotels) {
                if (hotelToTest.getId().equals(hotel.getId())) {
                    dtoToRemoveFromMemory = hotelToTest;
                }
            }
            // If no entry matched, remove(null) leaves the list unchanged.
            listeHotels.remove(dtoToRemoveFromMemory);

            // notification de la modification de l'hotel
            eventManager.fireEvent(PlanningEvent.HOTEL_CHANGED, null);
        }

        ignoreHotelSaved = false;

        return deletion;
    }

    /**
     * Suppression d'un debarras sur un planning.
     *
     * @param debarras
     *            Le debarras a supprimer.
     * @return true ou false (en cas d'erreur, envoyée en PrileriaException).
     * @throws PrileriaException
     *         pb.
     */
    public boolean deletePlanningDebarras(final PlanningDebarrasDTO debarras) throws PrileriaException {
        ignoreDebarrasSaved = true;

        final boolean deletion = restClientPlanningDebarras.deletePlanningDebarrasById(debarras.getId());
        if (deletion) {
            // supprimer le debarras en memoire
            PlanningDebarrasDTO dtoToRemoveFromMemory = null;
            for (final PlanningDebarrasDTO debarrasToTest : listeDebarras) {
                if (debarrasToTest.getId().equals(debarras.getId())) {
                    dtoToRemoveFromMemory = debarrasToTest;
                }
            }
            // If no entry matched, remove(null) leaves the list unchanged.
            listeDebarras.remove(dtoToRemoveFromMemory);

            // notification de la modification du debarras
            eventManager.fireEvent(PlanningEvent.DEBARRAS_CHANGED, null);
        }
        ignoreDebarrasSaved = false;

        return deletion;
    }

    /**
     * Sauvegarde du des debarras sur le planning.
     *
     * @param planningDebarras
     *            Les debarras à sauvegarder.
     * @return Les debarras sauvegardé.
     * @throws PrileriaException
     *         pb.
     */
    public PlanningDebarrasDTO savePlanningDebarras(final PlanningDebarrasDTO planningDebarras) throws PrileriaException {
        // Same rule as savePlanningDevis: while this flag is true, the DEBARRAS_CHANGED listeners
        // skip their reload, both for the planning list and for the list of devis to plan.
        ignoreDebarrasSaved = true;
        boolean replacement = false;
        if (null != planningDebarras.getId()) {
            replacement = true;
        }

        // suppression du debarras en memoire en cas de remplacement
        PlanningDebarrasDTO debarrasToReplace = null;
        if (replacement) {
            // listeDebarras must have been loaded by getListePlanningDebarras. If several entries
            // share the id, the last one is removed.
            for (final PlanningDebarrasDTO debarras : listeDebarras) {
                if (debarras.getId().equals(planningDebarras.getId())) {
                    debarrasToReplace = debarras;
                }
            }

            if (null != debarrasToReplace) {
                listeDebarras.remove(debarrasToReplace);
            }
        }

        // sauvegarde des debarras
        final PlanningDebarrasDTO debarrasDtoSaved;
        try {
            debarrasDtoSaved = restClientPlanningDebarras.savePlanningDebarras(planningDebarras);
        } catch (final PrileriaException | RuntimeException e) {
            // remise en memoire du debarras retire si la sauvegarde echoue
            if (null != debarrasToReplace) {
                listeDebarras.add(debarrasToReplace);
            }
            ignoreDebarrasSaved = false;
            throw e;
        }

        // ajout des debarras sauvegardes en memoire
        listeDebarras.add(debarrasDtoSaved);

        // notification de la modification des debarras
        eventManager.fireEvent(PlanningEvent.DEBARRAS_CHANGED, null);

        ignoreDebarrasSaved = false;

        return debarrasDtoSaved;
    }

    /**
     * Sauvegarde de l'hotel sur le planning.
     *
     * @param planningHotel
     *            L'hotel à sauvegarder.
     * @return L'hotel sauvegardé.
     * @throws PrileriaException
     *         pb.
     */
    public PlanningHotelDTO savePlanningHotel(final PlanningHotelDTO planningHotel) throws PrileriaException {
        // Same rule as savePlanningDevis: while this flag is true, the HOTEL_CHANGED listener
        // skips its reload.
        ignoreHotelSaved = true;
        boolean replacement = false;
        if (null != planningHotel.getId()) {
            replacement = true;
        }

        // suppression de l'hotel en memoire en cas de remplacement
        PlanningHotelDTO dtoToReplace = null;
        if (replacement) {
            // listeHotels must have been loaded by getListePlanningHotels. If several entries
            // share the id, the last one is removed.
            for (final PlanningHotelDTO devis : listeHotels) {
                if (devis.getId().equals(planningHotel.getId())) {
                    dtoToReplace = devis;
                }
            }

            if (null != dtoToReplace) {
                listeHotels.remove(dtoToReplace);
            }
        }

        // sauvegarde de l'hotel
        final PlanningHotelDTO hotelDtoSaved;
        try {
            hotelDtoSaved = restClientPlanningHotel.savePlanningHotel(planningHotel);
        } catch (final PrileriaException | RuntimeException e) {
            // remise en memoire de l'hotel retire si la sauvegarde echoue
            if (null != dtoToReplace) {
                listeHotels.add(dtoToReplace);
            }
            ignoreHotelSaved = false;
            throw e;
        }

        // ajout de l'hotel sauvegarde en memoire
        listeHotels.add(hotelDtoSaved);

        // notification de la modification de l'hotel
        eventManager.fireEvent(PlanningEvent.HOTEL_CHANGED, null);

        ignoreHotelSaved = false;

        return hotelDtoSaved;
    }

    /**
     * Sauvegarde d'une liste de planning devis (un seul planning devis sera remplace).
     *
     * @param listeDevisSplitted
     *            Liste des planning devis a sauvegarder en remplacement d'un seul.
     * @return La liste des plannings devis sauvegarde.
     * @throws PrileriaException
     */
    public List<PlanningDevisDTO> savePlanningDevisExploded(final PlanningDevisSplittedDTO listeDevisSplitted)
            throws PrileriaException {
        ignoreDevisSaved = true;

        // After the server save, the replaced devis is removed from memory by equals on the DTO
        // rather than by id as in savePlanningDevis. The saved pieces are then appended.
        final List<PlanningDevisDTO> listeDevisSaved = restClientPlanningDevis.savePlanningDevisExploded(listeDevisSplitted);

        // suppression du devis en memoire
        listeDevis.remove(listeDevisSplitted.getDevisToReplace());

        // ajout des devis sauvegardes
        listeDevis.addAll(listeDevisSaved);

        // notification de la modification des devis
        eventManager.fireEvent(PlanningEvent.DEVIS_CHANGED, null);

        ignoreDevisSaved = false;

        // renvoi de la liste
        return listeDevisSaved;
    }

    /**
     * Sauvegarde d'une liste de planning debarras (un seul planning debarras sera remplace).
     *
     * @param listeDebarrasSplitted
     *            Liste des planning debarras a sauvegarder en remplacement d'un seul.
     * @return La liste des plannings debarras sauvegarde.
     * @throws PrileriaException
     */
    public List<PlanningDebarrasDTO> savePlanningDebarrasExploded(final PlanningDebarrasSplittedDTO listeDebarrasSplitted)
            throws PrileriaException {
        ignoreDebarrasSaved = true;

        // After the server save, the replaced debarras is removed by equals on the DTO rather than
        // by id, and the saved pieces are appended.
        final List<PlanningDebarrasDTO> listeDebarrasSaved = restClientPlanningDebarras.savePlanningDebarrasExploded(listeDebarrasSplitted);

        // suppression du debarras en memoire
        listeDebarras.remove(listeDebarrasSplitted.getDebarrasToReplace());

        // ajout des debarras sauvegardes
        listeDebarras.addAll(listeDebarrasSaved);

        // notification de la modification des debarras
        eventManager.fireEvent(PlanningEvent.DEBARRAS_CHANGED, null);

        ignoreDebarrasSaved = false;

        // renvoi de la liste
        return listeDebarrasSaved;
    }

    /**
     * Sauvegarde d'une liste de planning hotel (un seul planning hotel sera remplace).
     *
     * @param listeHotelSplitted
     *            Liste des planning hotel a sauvegarder en remplacement d'un seul.
     * @return La liste des plannings hotel sauvegarde.
     * @throws PrileriaException
     */
    public List<PlanningHotelDTO> savePlanningHotelExploded(final PlanningHotelSplittedDTO listeHotelSplitted) throws PrileriaException {
        ignoreHotelSaved = true;

        // After the server save, the replaced hotel is removed by equals on the DTO rather than by
        // id, and the saved pieces are appended. The list is not sorted again.
        final List<PlanningHotelDTO> listeHotelsSaved = restClientPlanningHotel.savePlanningHotelExploded(listeHotelSplitted);

        // suppression de l'hotel en memoire
        listeHotels.remove(listeHotelSplitted.getHotelToReplace());

        // ajout des hotels sauvegardes
        listeHotels.addAll(listeHotelsSaved);

        // notification de la modification des hotels
        eventManager.fireEvent(PlanningEvent.HOTEL_CHANGED, null);

        ignoreHotelSaved = false;

        // renvoi de la liste
        return listeHotelsSaved;
    }

    /**
     * Recuperation d'un client à partir de son id.
     *
     * @param idClient
     *            Id du client a recuperer.
     * @return Le client recuperer.
     * @throws PrileriaException
     *         pb.
     */
    public ComClientDTO getClientById(final Integer idClient) throws PrileriaException {
        // Not cached: each call goes to the server.
        return restClientComClient.getComClientById(idClient);
    }

    /**
     * Recuperation d'un devis à partir de son id.
     *
     * @param fkDevis
     *            Id du devis a recuperer.
     * @return Le devis recuperer.
     * @throws PrileriaException
     *         pb.
     */
    public ComDebarrasDevisDTO getDevisById(final Integer fkDevis) throws PrileriaException {
        // Not cached: each call goes to the server.
        return restClientComDebarrasDevis.getComDebarrasDevisById(fkDevis);
    }

    /**
     * Recuperation de la liste des criteres de recherche dans les devis.
     *
     * @return La liste des criteres.
     * @throws PrileriaException
     *         Si pb.
     */
    public List<ComDebarrasCriteresDTO> getListeCriteres() throws PrileriaException {
        // There is no listener: once non-empty, the criteria are never fetched again.
        if (null == listeCriteres || listeCriteres.isEmpty()) {
            listeCriteres = restClientComDebarrasCriteres.getListeComDebarrasCriteres();
        }

        return listeCriteres;
    }

    /**
     * Recuperation du fichier d'un devis à partir de son id.
     *
     * @param idDevis
     *            id du devis.
     * @return Le fichier recherche.
     * @throws PrileriaException
     *         pb.
     */
    public File getFileDevis(final Integer idDevis) throws PrileriaException {
        return restClientComDebarrasDevis.getFileDevis(idDevis);
    }

    /**
     * Recuperation de la liste des devis a plannifier.
     *
     * @return La liste des devis a plannifier, non nulle.
     * @throws PrileriaException
     *         pb.
     */
    public List<ComDebarrasDevisSelectionDTO> getListeDevisAPlannifier() throws PrileriaException {
        logger.debug("Récupération de la liste des devis à plannifier");
        // Same caching rule as getListeSalaries: the list is fetched again on every call while it
        // is empty.
        if (listeDevisAPlannifier.isEmpty()) {
            if (!devisAPlannifierListenerRegistered) {
                // Three events refresh this list. The DEVIS_CHANGED and DEBARRAS_CHANGED reloads
                // are skipped while this controller's own devis or debarras save or delete is
                // running.
                eventManager.registerEventPrio(PlanningEvent.DEVIS_CHANGED, (lst, data) -> {
                    try {
                        if (!ignoreDevisSaved) {
                            updateListeDevisAPlannifier();
                        }
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                eventManager.registerEventPrio(PlanningEvent.DEBARRAS_CHANGED, (lst, data) -> {
                    try {
                        if (!ignoreDebarrasSaved) {
                            updateListeDevisAPlannifier();
                        }
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                eventManager.registerEventPrio(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (lst, data) -> {
                    try {
                        if (!ignoreHotelSaved) {
                            updateListeDevisAPlannifier();
                        }
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                devisAPlannifierListenerRegistered = true;
            }

            updateListeDevisAPlannifier();

            // manage null
            if (null == listeDevisAPlannifier) {
                listeDevisAPlannifier = new ArrayList<>();
            }
        }
        return listeDevisAPlannifier;
    }

    /**
     * Mise à jour de la liste des devis a plannifier.
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListeDevisAPlannifier() throws PrileriaException {
        listeDevisAPlannifier = restClientComDebarrasDevis.getListeComDebarrasDevisAPlannifier();

        // sort liste
        Collections.sort(listeDevisAPlannifier, (d1, d2) -> {
            return d2.getDateDevis().compareTo(d1.getDateDevis());
        });
    }

    /**
     * Recuperation de la liste des conges.
     *
     * @param date
     *            Date courante.
     * @return La liste des conges.
     * @throws PrileriaException
     *         pb.
     */
    public List<RHAbsencesDTO> getListeAbsences(final LocalDateTime date) throws PrileriaException {
        // There is no loaded flag: the dates alone decide whether to reload. The window covers
        // whole months, one month on either side: 15 March gives 1 February 00:00 to 30 April
        // 23:59.
        if (null == dateEntriesRechercheDebutConges || null == dateEntriesRechercheFinConges
                || date.isBefore(dateEntriesRechercheDebutConges) || date.isAfter(dateEntriesRechercheFinConges)) {
            dateEntriesRechercheDebutConges = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1L)).atStartOfDay();
            dateEntriesRechercheFinConges = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1L)).atTime(23, 59);
            updateListeAbsences();
        }

        if (!absenceListenerRegistered) {
            eventManager.registerEventPrio(RHEvent.ABSENCES_CHANGED, (evt, obj) -> {
                try {
                    updateListeAbsences();
                } catch (PrileriaException e) {
                    throw new RuntimeException(e);
                }
            });
            absenceListenerRegistered = true;
        }

        return listeAbsences;
    }

    /**
     * Mise à jour de la liste des conges
     *
     * @throws PrileriaException
     *         pb.
     */
    private void updateListeAbsences() throws PrileriaException {
        // There is no null guard here, unlike the devis, debarras and hotel variants. The dates
        // must already have been set by getListeAbsences, which sets them before registering the
        // listener.
        final IntervalleLocalDateTimeDTO intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutConges, dateEntriesRechercheFinConges);
        listeAbsences = restClientRHAbsences.getListeAbsencesInIntervalle(intervalle);
    }

    /**
     * Export d'un planning.
     *
     * @param date
     *            Date courante.
     * @return Le resultat de l'export.
     * @throws PrileriaException
     *         pb.
     */
    public String exportPlanning(final LocalDate date) throws PrileriaException {
        return restClientPlanning.exportPlanning(date);
    }

    /**
     * Sauvegarde d'un devis debarras.
     *
     * @param devis
     *            Le devis debarras a sauvegarder.
     * @return Le devis sauvegarde.
     * @throws PrileriaException
     *         Si pb.
     */
    public ComDebarrasDevisDTO updateComDebarrasDevis(final ComDebarrasDevisDTO devis) throws PrileriaException {
        // Goes straight to the server. The cached list of devis to plan is refreshed only if a
        // DEBARRAS_DEVIS_CHANGED event arrives.
        return restClientComDebarrasDevis.saveComDebarrasDevis(devis);
    }

    /**
     * Sauvegarde du client.
     *
     * @param client
     *            Le client a sauvegarder.
     * @return Le client sauvegarde.
     * @throws PrileriaException
     *         Si pb.
     */
    public ComClientDTO updateComClient(final ComClientDTO client) throws PrileriaException {
        return restClientComClient.saveComClient(client);
    }

    /**
     * Chargement des devis plannifiables.
     *
     * @return La liste des devis plannifiables.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningDevisOptionnableDTO> getListeDevisPlannifiables() throws PrileriaException {
        return restClientComDebarrasDevis.getListePlanningDevisOptionnables();
    }

    /**
     * Creation du client (client associé au planning devis fourni en parametre).
     *
     * @param fkPlanningDevis
     *            Id du devis plannifie à passer en client.
     * @return Le client nouvellement créé.
     * @throws PrileriaException
     *         Si pb.
     */
    public ComClientDTO createClientFromPlanningDevis(final Integer fkPlanningDevis) throws PrileriaException {
        return restClientPlanningDevis.createClientFromPlanningDevis(fkPlanningDevis);
    }

    /**
     * Recuperation de la liste de planning devis à option pour la date choisie.
     *
     * @param date
     *            Date donnee par l'utilisateur.
     *
     * @return La liste des devis plannifie possedant une option.
     * @throws PrileriaException
     *         pb.
     */
    public List<PlanningDevisOptionnableDTO> getListePlanningDevisOptionnablesByDate(LocalDate date) throws PrileriaException {
        return restClientComDebarrasDevis.getListePlanningDevisOptionnablesByDate(date);
    }

}
