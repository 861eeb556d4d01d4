/*
 * Keeps client-side caches of planning data, fetched and saved through REST clients. The data
 * covers devis, débarras and hotel slots, staff assignments, absences, staff with their companies,
 * mandataires, criteria and colours. Date-bound lists are cached for a window around a requested
 * date and are fetched again when a later request falls outside that window; most other lists are
 * reloaded whenever they are found empty. Many getters also register listeners on the event
 * manager, each guarded by a flag so it is added once, and these refresh the matching cache when a
 * change event arrives. Save methods patch the cache and fire those events, raising the ignore
 * flags so the devis and débarras listeners do not refetch what was just patched. Several methods
 * read caches without loading them, so the matching getter or updateListeForNewDate must run
 * first; the export gathers cached entries overlapping a week into a singleton exporter and opens
 * the produced file.
 */
package com.prileria.client.control.plannings;

import com.prileria.client.control.plannings.utils.PlanningExporter;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.PlanningEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientBaseEntreprises;
import com.prileria.client.ws.call.RESTClientBaseParametres;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteresChamps;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteresValeursPredefinies;
import com.prileria.client.ws.call.RESTClientComDebarrasDevis;
import com.prileria.client.ws.call.RESTClientComMandataire;
import com.prileria.client.ws.call.RESTClientPlanning;
import com.prileria.client.ws.call.RESTClientPlanningCouleur;
import com.prileria.client.ws.call.RESTClientPlanningDebarras;
import com.prileria.client.ws.call.RESTClientPlanningDevis;
import com.prileria.client.ws.call.RESTClientPlanningHotel;
import com.prileria.client.ws.call.RESTClientPlanningSalarieDebarras;
import com.prileria.client.ws.call.RESTClientPlanningSalarieDevis;
import com.prileria.client.ws.call.RESTClientPlanningSalarieHotel;
import com.prileria.client.ws.call.RESTClientRHAbsences;
import com.prileria.client.ws.call.RESTClientRHContrats;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisSelectionDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningCouleurDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDebarrasSplittedDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisOptionnableDTO;
import com.prileria.server.dto.planning.PlanningDevisSplittedDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.planning.PlanningHotelSplittedDTO;
import com.prileria.server.dto.planning.PlanningSalarieDebarrasDTO;
import com.prileria.server.dto.planning.PlanningSalarieDevisDTO;
import com.prileria.server.dto.planning.PlanningSalarieHotelDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHSalariesEntrepriseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaPlanningUtil;

import java.awt.Desktop;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Spring builds this as a singleton bean unless configured otherwise, so the caches, windows and
 * flags below are shared by every screen that injects it.
 */
@Controller
public class PlanningController {
	
	private static final Logger logger = LogManager.getLogger(PlanningController.class);
    

    /**
     * Every listener registered below goes to this manager, and saves and deletes announce their
     * changes through it, so other caches here and elsewhere can reload.
     */
    @Autowired
	private IEventManager eventManager;
    
	@Autowired
	private RESTClientRHAbsences restClientRHAbsences;
	
	@Autowired
	private RESTClientBaseParametres restClientBaseParametres;
    
    @Autowired
    private RESTClientRHSalaries restClientRHSalaries;
    
    @Autowired
	private RESTClientRHContrats restClientRHContrats;
    
    @Autowired
	private RESTClientBaseEntreprises restClientBaseEntreprises;
    
    @Autowired
    private RESTClientPlanning restClientPlanning;

	@Autowired
	private RESTClientPlanningCouleur restClientPlanningCouleur;

   
    @Autowired
    private RESTClientPlanningDevis restClientPlanningDevis;
    
    @Autowired
    private RESTClientPlanningDebarras restClientPlanningDebarras;
    
    @Autowired
    private RESTClientPlanningHotel restClientPlanningHotel;
    
    @Autowired
    private RESTClientPlanningSalarieDebarras restClientPlanningSalarieDebarras;
    
    @Autowired
    private RESTClientPlanningSalarieDevis restClientPlanningSalarieDevis;
    
    @Autowired
    private RESTClientPlanningSalarieHotel restClientPlanningSalarieHotel;
    
    @Autowired
    private RESTClientComClient restClientComClient;
    
    @Autowired
    private RESTClientComDebarrasDevis restClientComDebarrasDevis;
    
    @Autowired
    private RESTClientComDebarrasCriteres restClientComDebarrasCriteres;
    
    @Autowired
    private RESTClientComDebarrasCriteresChamps restClientComDebarrasCriteresChamps;
    
    @Autowired
    private RESTClientComDebarrasCriteresValeursPredefinies restClientComDebarrasCriteresValeursPredefinies;
    
    @Autowired
    private RESTClientComMandataire restClientComMandataire;
    
    /**
     * Holds one entry per staff member and current contract; it starts empty, and an empty list is
     * what makes getListeSalaries reload it.
     */
    private List<RHSalariesEntrepriseDTO> listeSalaries = new ArrayList<RHSalariesEntrepriseDTO>();
    
    private List<BaseEntreprisesDTO> listeEntreprises = new ArrayList<BaseEntreprisesDTO>();
    
    /**
     * Holds quotes still to schedule, newest first; an empty list is treated as not yet loaded.
     */
    private List<ComDebarrasDevisSelectionDTO> listeDevisAPlannifier = new ArrayList<ComDebarrasDevisSelectionDTO>();
    
    /**
     * Holds optional quotes ordered by start date, latest first with undated ones last; an empty
     * list is treated as not yet loaded.
     */
    private List<PlanningDevisOptionnableDTO> listeDevisOptionnables = new ArrayList<PlanningDevisOptionnableDTO>();
    
    /**
     * Each flag guards one registration with the event manager, so calling a getter repeatedly
     * adds its listener only once per controller instance.
     */
    private boolean absenceListenerRegistered = false;
    private boolean salarieListenerRegistered = false;
    private boolean entrepriseListenerRegistered = false;
    private boolean devisListenerRegistered = false;
    private boolean devisOptionnablesListenerRegistered = false;
	private boolean devisPlanningListenerRegistered = false;
	private boolean debarrasPlanningListenerRegistered = false;
    private boolean hotelPlanningListenerRegistered = false;
    private boolean salarieDevisPlanningListenerRegistered = false;
	private boolean salarieDebarrasPlanningListenerRegistered = false;
    private boolean salarieHotelPlanningListenerRegistered = false;
    
    
    /**
     * Bounds of the year-wide window that listePlannings was fetched for; both stay null until
     * getListePlanning first runs.
     */
    private LocalDateTime datePlanningsRechercheDebutPlanning = null;
	private LocalDateTime datePlanningsRechercheFinPlanning = null;
    
    /**
     * Each begin/end pair below is the window its list was last fetched for. The getter refetches
     * when a requested date falls outside the pair, and the update method sends the pair as the
     * query interval.
     */
    private LocalDateTime dateEntriesRechercheDebutConges;
	private LocalDateTime dateEntriesRechercheFinConges;
	
	private LocalDateTime dateEntriesRechercheDebutHotel;
	private LocalDateTime dateEntriesRechercheFinHotel;
	
    private LocalDateTime dateEntriesRechercheDebutDevis;
	private LocalDateTime dateEntriesRechercheFinDevis;
    
    private LocalDateTime dateEntriesRechercheDebutDebarras;
	private LocalDateTime dateEntriesRechercheFinDebarras;
	
    private LocalDateTime dateEntriesRechercheDebutSalarieHotel;
	private LocalDateTime dateEntriesRechercheFinSalarieHotel;
    
    private LocalDateTime dateEntriesRechercheDebutSalarieDevis;
	private LocalDateTime dateEntriesRechercheFinSalarieDevis;
    
    private LocalDateTime dateEntriesRechercheDebutSalarieDebarras;
	private LocalDateTime dateEntriesRechercheFinSalarieDebarras;

     
    
    /**
     * Window-bound caches that stay null until first loaded; the save, delete, count and export
     * methods read them directly, so the matching getter or updateListeForNewDate has to have run
     * before them.
     */
    private List<PlanningDevisDTO> listeDevis = null;
    private List<PlanningDebarrasDTO> listeDebarras = null;
    private List<PlanningHotelDTO> listeHotels = null;
    private List<PlanningSalarieDevisDTO> listeSalarieDevis = null;
    private List<PlanningSalarieDebarrasDTO> listeSalarieDebarras = null;
    private List<PlanningSalarieHotelDTO> listeSalarieHotels = null;
    private List<PlanningDTO> listePlannings = null;
    private List<ComMandataireDTO> listeMandataires = new ArrayList<>();

    /**
     * Reference lists with no listener: they are fetched once and then kept until found null or
     * empty.
     */
    private List<ComDebarrasCriteresDTO> listeCriteres = new ArrayList<ComDebarrasCriteresDTO>();
    private List<ComDebarrasCriteresChampsDTO> listeCriteresChamps = new ArrayList<ComDebarrasCriteresChampsDTO>();
    private List<ComDebarrasCriteresValeursPredefiniesDTO> listeCriteresValeurPredefinies = new ArrayList<ComDebarrasCriteresValeursPredefiniesDTO>();
    private List<RHAbsencesDTO> listeAbsences = new ArrayList<RHAbsencesDTO>();   
    private List<PlanningCouleurDTO> listePlanningsCouleurs = new ArrayList<>();
	    
	/**
	 * Each is set once the matching window has been fetched; updateListeForNewDate clears
	 * absencesLoaded to force getListeAbsences to reload after it has moved the conges window
	 * itself.
	 */
	private boolean devisLoaded = false;
    private boolean debarrasLoaded = false;
    private boolean hotelsLoaded = false;
    private boolean salarieDevisLoaded = false;
    private boolean salarieDebarrasLoaded = false;
    private boolean salarieHotelsLoaded = false;
    private boolean absencesLoaded = false;
    private boolean mandataireListenerRegistered = false;
	/**
	 * While set, the devis and débarras reload listeners skip their fetch; the save methods raise
	 * them around their own fireEvent because they have already patched the cache.
	 */
	private boolean ignoreEventDevis = false;
	private boolean ignoreEventDebarras = false;
	
	/**
	 * Returns absences for a window reaching from one month before date to one month after, and
	 * reuses that list while later dates stay inside. A date equal to either bound counts as
	 * inside; the first call, a date before the start or after the end, or any call after
	 * absencesLoaded was cleared refetches around the new date.
	 */
	public List<RHAbsencesDTO> getListeAbsences(LocalDateTime date) throws PrileriaException{
		if(!absencesLoaded || null == dateEntriesRechercheDebutConges
				|| null == dateEntriesRechercheFinConges || date.isBefore(dateEntriesRechercheDebutConges)
				|| date.isAfter(dateEntriesRechercheFinConges)){
			// The bounds run from 00:00 of the day getPremierJourDuMois returns for date minus one
			// month to 23:59 of the day getDernierJourDuMois returns for date plus one month. They
			// are stored before the update because updateListeAbsences reads them from the fields.
			dateEntriesRechercheDebutConges = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinConges = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListeAbsences();
			absencesLoaded  = true;
		}
		
		// The listener is registered once per controller instance and keeps the cache fresh
		// between window moves. Checked exceptions are rethrown as RuntimeException because the
		// listener lambda cannot throw PrileriaException.
		if(!absenceListenerRegistered) {
    		// The listener reloads with whatever window the fields hold when the event fires,
    		// which is not necessarily the window set by this call.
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
	 * Replaces listeAbsences with the server result for the conges bounds; both bounds must
	 * already be set, since the interval is built from the fields without a null check.
	 */
	private void updateListeAbsences() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutConges,
	    		dateEntriesRechercheFinConges);
		
		listeAbsences = restClientRHAbsences.getListeAbsencesInIntervalle(intervalle);
	}
	
	/**
	 * Loads on first use and whenever the cached list is empty, so a result with no current
	 * contracts repeats both REST calls on every call.
	 */
	public List<RHSalariesEntrepriseDTO> getListeSalaries() throws PrileriaException{
		logger.debug("Récupération de la liste des salariés");
		
		if(listeSalaries.isEmpty()) {
			
			// Registration sits inside the empty check, but once made the listener keeps
			// refreshing listeSalaries on every SALARIE_CHANGED, including events that arrive
			// while the cache is filled.
			if(!salarieListenerRegistered) {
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

 			// Guards the returned value against a null list, the same way the other
 			// load-when-empty getters do.
 			if(null == listeSalaries) {
				listeSalaries = new ArrayList<RHSalariesEntrepriseDTO>();
			}
		}
		return listeSalaries;
	}
	
	private void updateListeSalaries() throws PrileriaException{
		// Both lists are fetched in full on each refresh, and the pairing below is done on the
		// client.
		List<RHSalariesDTO> listeSalariesTmp = restClientRHSalaries.getListeRHSalaries();
		List<RHContratsDTO> listeContrats = restClientRHContrats.getListeRHContrats();
		
		// A new list is assigned instead of clearing the old one, so a list already returned to a
		// caller keeps its previous content after a refresh.
		listeSalaries = new ArrayList<RHSalariesEntrepriseDTO>();
		
		// Un salarié par contrat en cours
		for(RHSalariesDTO salarie : listeSalariesTmp) {
			for(RHContratsDTO contrat : listeContrats) {
				// A contract is current when it began strictly before now and either has no end or
				// ends strictly after now. Each match adds a separate entry, so a member with two
				// current contracts appears twice, each entry carrying its own contract's company.
				// LocalDateTime.now() is read again for each test.
				if(salarie.getId().equals(contrat.getSalarie().getId())
						&& contrat.getDateDebut().isBefore(LocalDateTime.now()) 
						&& (null == contrat.getDateFin() || contrat.getDateFin().isAfter(LocalDateTime.now()))) {

					RHSalariesEntrepriseDTO salarieEntreprise = new RHSalariesEntrepriseDTO();
					salarieEntreprise.setSalarie(salarie);
					salarieEntreprise.setEntreprise(contrat.getEntreprise());
					listeSalaries.add(salarieEntreprise);
				}
			}
		}
	}

	/**
	 * Uses the same load-when-empty pattern as getListeSalaries, with a listener on
	 * ENTREPRISE_CHANGED registered once.
	 */
	public List<BaseEntreprisesDTO> getListeEntreprises() throws PrileriaException{
		logger.debug("Récupération de la liste des entreprises");
		
		if(listeEntreprises.isEmpty()) {
			
			if(!entrepriseListenerRegistered) {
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

 			if(null == listeEntreprises) {
				listeEntreprises = new ArrayList<BaseEntreprisesDTO>();
			}
		}
		return listeEntreprises;
	}
	
	private void updateListeEntreprises() throws PrileriaException{
		// The null guard keeps listeEntreprises iterable for exportPlannings, which loops over it
		// after calling this.
		listeEntreprises = restClientBaseEntreprises.getListeBaseEntreprises();
		if (null == listeEntreprises) {
			listeEntreprises = new ArrayList<>();
		}
	}
	
	/**
	 * Caches plannings for a window reaching six months either side of date. There is no loaded
	 * flag and no listener, so the list changes only when a requested date leaves that window.
	 */
	public List<PlanningDTO> getListePlanning(LocalDateTime date) throws PrileriaException{

		if(null == datePlanningsRechercheDebutPlanning
				|| null == datePlanningsRechercheFinPlanning
				|| date.isBefore(datePlanningsRechercheDebutPlanning)
				|| date.isAfter(datePlanningsRechercheFinPlanning)) {
			// Example: for a date at 14:30:15, the start is 00:00 six months earlier and the end
			// is 23:59:15 six months later, because withHour and withMinute keep the seconds and
			// nanoseconds of date.
			datePlanningsRechercheDebutPlanning = date.minusMonths(6).toLocalDate().atStartOfDay();
			datePlanningsRechercheFinPlanning = date.plusMonths(6).withHour(23).withMinute(59);
			
			IntervalleLocalDateTimeDTO intervalle = new IntervalleLocalDateTimeDTO(datePlanningsRechercheDebutPlanning,
		    		datePlanningsRechercheFinPlanning);
			
			listePlannings = restClientPlanning.getListePlanningsInIntervalle(intervalle);
		}
		
		return listePlannings;
	}
	
	/**
	 * Uses the same load-when-empty pattern, and also reloads when the list is null, which
	 * updateListeMandataires can leave behind after a null server result.
	 */
	public List<ComMandataireDTO> getListeMandataires() throws PrileriaException{
		logger.debug("Récupération de la liste des mandataires");
		
		if( (null == listeMandataires) ||  listeMandataires.isEmpty()) {

			if(!mandataireListenerRegistered) {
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

			if(null == listeMandataires) {
				listeMandataires = new ArrayList<ComMandataireDTO>();
			}
		}
		return listeMandataires;
	}

	/**
	 * Assigns the server list exactly as returned, with no null guard; callers check for null
	 * themselves.
	 */
	private void updateListeMandataires() throws PrileriaException{
		listeMandataires = restClientComMandataire.getListeComMandataire();
	}
	
	/**
	 * Window cache for devis slots that follows the same three-month rule as getListeAbsences; the
	 * listener is registered after the first load.
	 */
	public List<PlanningDevisDTO> getListePlanningDevis(LocalDateTime date) throws PrileriaException{
		
		if(!devisLoaded 
				|| null == dateEntriesRechercheDebutDevis
				|| null == dateEntriesRechercheFinDevis
				|| date.isBefore(dateEntriesRechercheDebutDevis)
				|| date.isAfter(dateEntriesRechercheFinDevis)) {
			dateEntriesRechercheDebutDevis = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinDevis = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListePlanningDevis();
			devisLoaded = true;
		}
		
		if(!devisPlanningListenerRegistered) {
    		// Skips the reload while ignoreEventDevis is set, so a save that already patched
    		// listeDevis does not trigger a refetch. The other DEVIS_CHANGED listeners in this
    		// class do not look at the flag.
    		eventManager.registerEventPrio(PlanningEvent.DEVIS_CHANGED, (evt, obj) -> {
				try {
                    if(!ignoreEventDevis){
                        updateListePlanningDevis();
                    }
				} catch (PrileriaException e) {
					throw new RuntimeException(e);
				}
			});
    		
    		devisPlanningListenerRegistered = true;
    	}
			
		return listeDevis;
	}

	/**
	 * Queries with the stored devis window or, when either bound is still null, with exactly one
	 * month either side of the current instant, not aligned to months. For example, at 10:00 the
	 * fallback runs from 10:00 one month back to 10:00 one month ahead, and it is not stored.
	 */
	private void updateListePlanningDevis() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle;
		if(null != dateEntriesRechercheDebutDevis && null != dateEntriesRechercheFinDevis){
			intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutDevis, dateEntriesRechercheFinDevis);
		}else{
			intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(1),
				LocalDateTime.now().plusMonths(1));
		}
		listeDevis = restClientPlanningDevis.getListePlanningDevisInIntervalle(intervalle);
	}
	
	/**
	 * Applies the same window rule as the devis cache to débarras slots, using their own bounds.
	 */
	public List<PlanningDebarrasDTO> getListePlanningDebarras(LocalDateTime date) throws PrileriaException{
		
		if(!debarrasLoaded 
				|| null == dateEntriesRechercheDebutDebarras 
				|| null == dateEntriesRechercheFinDebarras 
				|| date.isBefore(dateEntriesRechercheDebutDebarras) 
				|| date.isAfter(dateEntriesRechercheFinDebarras)) {
			dateEntriesRechercheDebutDebarras = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinDebarras = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListePlanningDebarras();
			debarrasLoaded = true;
		}
		
		if(!debarrasPlanningListenerRegistered) {
    		// Honours ignoreEventDebarras in the same way the devis listener honours
    		// ignoreEventDevis.
    		eventManager.registerEventPrio(PlanningEvent.DEBARRAS_CHANGED, (evt, obj) -> {
				try {
                    if(!ignoreEventDebarras){
                        updateListePlanningDebarras();
                    }
				} catch (PrileriaException e) {
					throw new RuntimeException(e);
				}
			});
    		
    		debarrasPlanningListenerRegistered = true;
    	}
		
		return listeDebarras;
	}

	private void updateListePlanningDebarras() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle;
		if(null != dateEntriesRechercheDebutDebarras && null != dateEntriesRechercheFinDebarras){
			intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutDebarras, dateEntriesRechercheFinDebarras);
		}else{
			intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(1),
				LocalDateTime.now().plusMonths(1));
		}
		listeDebarras = restClientPlanningDebarras.getListePlanningDebarrasInIntervalle(intervalle);
	}
	
	/**
	 * Applies the same window rule to hotel slots. This listener has no ignore flag because
	 * savePlanningHotel relies on the HOTEL_CHANGED reload instead of patching the cache.
	 */
	public List<PlanningHotelDTO> getListePlanningHotels(LocalDateTime date) throws PrileriaException{
		
		if(!hotelsLoaded
				|| null == dateEntriesRechercheDebutHotel
				|| null == dateEntriesRechercheFinHotel 
				|| date.isBefore(dateEntriesRechercheDebutHotel) 
				|| date.isAfter(dateEntriesRechercheFinHotel)) {
			dateEntriesRechercheDebutHotel = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinHotel = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListePlanningHotel();	
			hotelsLoaded = true;
		}
		
		if(!hotelPlanningListenerRegistered) {
    		eventManager.registerEventPrio(PlanningEvent.HOTEL_CHANGED, (evt, obj) -> {
				try {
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
	 * Runs the same bounds-or-fallback query as updateListePlanningDevis, then orders the result
	 * by start time, earliest first.
	 */
	private void updateListePlanningHotel() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle;
		if(null != dateEntriesRechercheDebutHotel && null != dateEntriesRechercheFinHotel){
			intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutHotel, dateEntriesRechercheFinHotel);
		}else{
			intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(1),
				LocalDateTime.now().plusMonths(1));
		}
		listeHotels = restClientPlanningHotel.getListePlanningHotelsInIntervalle(intervalle);
	
		// The check keeps the sort from running on a null result.
		if(null != listeHotels && !listeHotels.isEmpty()){
			Collections.<PlanningHotelDTO>sort(listeHotels,
				(h1, h2) -> h1.getDebut().compareTo(h2.getDebut()));
		}
	}

	/**
	 * Searches the mandataire cache linearly by id, loading it first when null or empty, and
	 * returns null when no entry matches. No listener is registered here.
	 */
	public ComMandataireDTO getMandataireById(Integer idMandataire) throws PrileriaException{
		
		if(null == listeMandataires || listeMandataires.isEmpty()){
			updateListeMandataires();
		}
		
		for(ComMandataireDTO mandataire : listeMandataires){
			if(mandataire.getId().equals(idMandataire)){
				return mandataire;
			}
		}
		
		return null;
	}
	
	/**
	 * Saves a devis slot and keeps listeDevis in step without a reload. A slot with an id (an
	 * update) first has its cached copy removed, then the server's saved object is appended,
	 * leaving one entry per id; a slot without an id is only appended.
	 */
	public PlanningDevisDTO savePlanningDevis(PlanningDevisDTO planningDevis) throws PrileriaException{
		boolean replacement = false;
		
		if(null != planningDevis.getId()){
			replacement = true;
		}
		
		if(replacement){
			PlanningDevisDTO dtoToReplace = null;
			// The loop runs to the end and keeps the last entry with a matching id.
			for(PlanningDevisDTO devis : listeDevis){
				if(devis.getId().equals(planningDevis.getId())){
					dtoToReplace = devis;
				}
			}
			
			if(null != dtoToReplace){
				listeDevis.remove(dtoToReplace);
			}
		}
		
		// The cached copy is removed before the server call, so if the call throws, the entry
		// stays out of listeDevis until the next reload.
		PlanningDevisDTO devisDtoSaved = restClientPlanningDevis.savePlanningDevis(planningDevis);
		listeDevis.add(devisDtoSaved);
		// The flag is cleared right after fireEvent returns, so it covers only listeners run
		// during that call; the devis-to-schedule and staff-devis listeners still reload.
		setIgnoreEventDevis(true);
        eventManager.fireEvent(PlanningEvent.DEVIS_CHANGED, null);
		setIgnoreEventDevis(false);
		return devisDtoSaved;
	}
	
	/**
	 * Uses the same replace-then-add logic as savePlanningDevis, except that a slot whose start
	 * and end fall on different calendar days is split and saved through the exploded endpoint.
	 */
	public PlanningDebarrasDTO savePlanningDebarras(PlanningDebarrasDTO planningDebarras) throws PrileriaException{
		boolean replacement = false;
		
		if(null != planningDebarras.getId()){
			replacement = true;
		}
		
		if(replacement){
			PlanningDebarrasDTO debarrasToReplace = null;
			for(PlanningDebarrasDTO debarras : listeDebarras){
				if(debarras.getId().equals(planningDebarras.getId())){
					debarrasToReplace = debarras;
				}
			}
			
			if(null != debarrasToReplace){
				listeDebarras.remove(debarrasToReplace);
			}
		}
		
		// Un débarras sur plusieurs jours est découpé par jour
		PlanningDebarrasSplittedDTO listeDebarras = null;
		// The local variable shadows the listeDebarras field, hence this.listeDebarras below.
		// Example: 08:00 on one day to 12:00 two days later compares different dates and is split,
		// while 08:00 to 17:00 on the same day is saved whole.
		if(!planningDebarras.getDebut().toLocalDate().equals(planningDebarras.getFin().toLocalDate())){
			listeDebarras = PrileriaPlanningUtil.explodePlanningDebarras(planningDebarras);
		}
		
		if(null != listeDebarras){
			// Every part returned by the server is added to the cache; the original's cached copy
			// was already removed above when it had an id.
			this.listeDebarras.addAll(restClientPlanningDebarras.savePlanningDebarrasExploded(listeDebarras));
			setIgnoreEventDebarras(true);
			eventManager.fireEvent(PlanningEvent.DEBARRAS_CHANGED, null);
			setIgnoreEventDebarras(false);
			// The returned value is the first entry of the replacement list from the DTO that
			// explodePlanningDebarras built, not an object from the server response.
			return listeDebarras.getListeDebarrasReplace().get(0);
		}
		
		PlanningDebarrasDTO debarrasDtoSaved = restClientPlanningDebarras.savePlanningDebarras(planningDebarras);
		this.listeDebarras.add(debarrasDtoSaved);
		setIgnoreEventDebarras(true);
		eventManager.fireEvent(PlanningEvent.DEBARRAS_CHANGED, null);
		setIgnoreEventDebarras(false);
		return debarrasDtoSaved;
	}
	
	/**
	 * Saves without touching listeHotels, then fires HOTEL_CHANGED so that the hotel and
	 * staff-hotel listeners, once registered, refetch their windows and pick up the change.
	 */
	public PlanningHotelDTO savePlanningHotel(PlanningHotelDTO planningHotel) throws PrileriaException{
		PlanningHotelDTO hotelDtoSaved = restClientPlanningHotel.savePlanningHotel(planningHotel);
		eventManager.fireEvent(PlanningEvent.HOTEL_CHANGED, null);
		return hotelDtoSaved;
	}
	
	/**
	 * Deletes on the server. Only when the server reports success does it drop the cached entry by
	 * id and fire DEVIS_CHANGED, without the ignore flag, so the devis listener also refetches the
	 * window.
	 */
	public boolean deletePlanningDevis(PlanningDevisDTO devis) throws PrileriaException{
		boolean deletion = restClientPlanningDevis.deletePlanningDevisById(devis.getId());
		if(deletion){
			//Remove devis from memory
			PlanningDevisDTO dtoToRemoveFromMemory = null;
			for(PlanningDevisDTO devisToTest : listeDevis){
				if(devisToTest.getId().equals(devis.getId())){
					dtoToRemoveFromMemory = devisToTest;
				}
			}
			
			// When no cached entry matched, remove receives null and leaves the list unchanged.
			listeDevis.remove(dtoToRemoveFromMemory);
			eventManager.fireEvent(PlanningEvent.DEVIS_CHANGED, null);
		}
		return deletion;
	}
	
	/**
	 * Applies the same delete-then-evict pattern to hotel slots.
	 */
	public boolean deletePlanningHotel(PlanningHotelDTO hotel) throws PrileriaException{
		boolean deletion = restClientPlanningHotel.deletePlanningHotelById(hotel.getId());
		if(deletion){
			//Remove hotel from memory
			PlanningHotelDTO dtoToRemoveFromMemory = null;
			for(PlanningHotelDTO hotelToTest : listeHotels){
				if(hotelToTest.getId().equals(hotel.getId())){
					dtoToRemoveFromMemory = hotelToTest;
				}
			}
			
			listeHotels.remove(dtoToRemoveFromMemory);
			eventManager.fireEvent(PlanningEvent.HOTEL_CHANGED, null);
		}
		return deletion;
	}
	
	/**
	 * Applies the same delete-then-evict pattern to débarras slots, firing DEBARRAS_CHANGED.
	 */
	public boolean deletePlanningDebarras(PlanningDebarrasDTO debarras) throws PrileriaException{
		boolean deletion = restClientPlanningDebarras.deletePlanningDebarrasById(debarras.getId());
		if(deletion){
			//Remove debarras from memory
			PlanningDebarrasDTO dtoToRemoveFromMemory = null;
			for(PlanningDebarrasDTO debarrasToTest : listeDebarras){
				if(debarrasToTest.getId().equals(debarras.getId())){
					dtoToRemoveFromMemory = debarrasToTest;
				}
			}
			
			listeDebarras.remove(dtoToRemoveFromMemory);
			eventManager.fireEvent(PlanningEvent.DEBARRAS_CHANGED, null);
		}
		return deletion;
	}
	
	/**
	 * Fetches from the server on every call, since quotes are not cached here.
	 */
	public ComDebarrasDevisDTO getDevisById(Integer fkDevis) throws PrileriaException {
		return restClientComDebarrasDevis.getComDebarrasDevisById(fkDevis);
	}

	/**
	 * Looks up a staff member's id in listeSalaries, loading the list when empty. When a member
	 * has several current contracts, the entry found first is returned, carrying that contract's
	 * company; null is returned when the member is absent.
	 */
	public RHSalariesEntrepriseDTO getSalarieById(Integer fkSalarie) throws PrileriaException{
		
		if(null == listeSalaries || listeSalaries.isEmpty()){
			updateListeSalaries();
		}
		
		for(RHSalariesEntrepriseDTO salarie : listeSalaries){
			if(salarie.getSalarie().getId().equals(fkSalarie)){
				return salarie;
			}
		}
		return null;
	}
	
	/**
	 * Load-when-empty cache of quotes still to schedule. Its listeners are added on the first call
	 * only and refresh the cache on devis slot, débarras slot and quote changes.
	 */
	public List<ComDebarrasDevisSelectionDTO> getListeDevisAPlannifier() throws PrileriaException{
		logger.debug("Récupération de la liste des devis à plannifier");
		
		if(listeDevisAPlannifier.isEmpty()) {
			
			if(!devisListenerRegistered) {
	    		// These DEVIS_CHANGED and DEBARRAS_CHANGED listeners do not check the ignore
	    		// flags, so they also run for events fired by the save methods.
	    		eventManager.registerEventPrio(PlanningEvent.DEVIS_CHANGED, (lst, data) -> {
					try {
						updateListeDevisAPlannifier();
					} catch (PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
	    		
	    		eventManager.registerEventPrio(PlanningEvent.DEBARRAS_CHANGED, (lst, data) -> {
					try {
						updateListeDevisAPlannifier();
					} catch (PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
	    		
	    		eventManager.registerEventPrio(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (lst, data) -> {
					try {
						updateListeDevisAPlannifier();
					} catch (PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
	    		
	    		devisListenerRegistered = true;
	    	}
    		
			updateListeDevisAPlannifier();
			
 			if(null == listeDevisAPlannifier) {
				listeDevisAPlannifier = new ArrayList<ComDebarrasDevisSelectionDTO>();
			}
		}
		return listeDevisAPlannifier;
	}
	
	private void updateListeDevisAPlannifier() throws PrileriaException{
		// Sorts by dateDevis comparing d2 with d1, so the newest quote comes first.
		listeDevisAPlannifier = restClientComDebarrasDevis.getListeComDebarrasDevisAPlannifier();
		Collections.<ComDebarrasDevisSelectionDTO>sort(listeDevisAPlannifier,
				(d1, d2) -> d2.getDateDevis().compareTo(d1.getDateDevis()));
	}
	
	
	/**
	 * Load-when-empty cache of optional quotes, refreshed only on DEBARRAS_DEVIS_CHANGED.
	 */
	public List<PlanningDevisOptionnableDTO> getListeDevisOptionnables() throws PrileriaException{
		logger.debug("Récupération de la liste des devis optionnables");
		
		if(listeDevisOptionnables.isEmpty()) {
			
			if(!devisOptionnablesListenerRegistered) {
	    		eventManager.registerEventPrio(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (lst, data) -> {
					try {
						updateListeDevisOptionnables();
					} catch (PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
	    		
	    		devisOptionnablesListenerRegistered = true;
	    	}
    		
			updateListeDevisOptionnables();
			
 			if(null == listeDevisAPlannifier) {
				listeDevisOptionnables = new ArrayList<PlanningDevisOptionnableDTO>();
			}
		}
		return listeDevisOptionnables;
	}
	
	private void updateListeDevisOptionnables() throws PrileriaException{
		listeDevisOptionnables = restClientComDebarrasDevis.getListePlanningDevisOptionnables();
		// Orders by dateDebut from latest to earliest and places entries with no dateDebut last;
		// for example, days 10, 3 and null come out as 10, 3, null.
		listeDevisOptionnables = listeDevisOptionnables.stream()
                .sorted(Comparator.comparing(PlanningDevisOptionnableDTO::getDateDebut, Comparator.nullsLast(Comparator.reverseOrder())))
                .collect(Collectors.toList());
	}
	
	/**
	 * Fetched once and then kept; with no listener, server changes are seen only after the list is
	 * found null or empty.
	 */
	public List<ComDebarrasCriteresChampsDTO> getListeCriteresChamps() throws PrileriaException{
		if(null == listeCriteresChamps || listeCriteresChamps.isEmpty()) {
			listeCriteresChamps = restClientComDebarrasCriteresChamps.getListeComDebarrasCriteresChamps();
		}
		return listeCriteresChamps;
	}
	
	public List<ComDebarrasCriteresValeursPredefiniesDTO> getListeCriteresValeursPredefinies() throws PrileriaException{
		if(null == listeCriteresValeurPredefinies || listeCriteresValeurPredefinies.isEmpty()) {
			listeCriteresValeurPredefinies = restClientComDebarrasCriteresValeursPredefinies.getListeComDebarrasCriteresValeursPredefinies();
		}
		return listeCriteresValeurPredefinies;
	}
	
	public List<ComDebarrasCriteresDTO> getListeCriteres() throws PrileriaException{
		if(null == listeCriteres || listeCriteres.isEmpty()) {
			listeCriteres = restClientComDebarrasCriteres.getListeComDebarrasCriteres();
		}
		return listeCriteres;
	}
	
	public ComClientDTO getClientById(Integer idClient) throws PrileriaException {
		return restClientComClient.getComClientById(idClient);
	}
		
	/**
	 * Rejects a null id, then looks in listePlannings before asking the server; that cache holds
	 * only the last year-wide window fetched by getListePlanning.
	 */
	public PlanningDTO getPlanningById(Integer idPlanning) throws PrileriaException {
		if(null == idPlanning) {
			throw new PrileriaException("Manque l'identifiant du planning");
		}
		
		for(PlanningDTO planning : listePlannings) {
			if(planning.getId().equals(idPlanning)) {
				return planning;
			}
		}
		
		return restClientPlanning.getPlanningById(idPlanning);
	}
	
	/**
	 * Saves the parts of a split devis and swaps them into the cache. The replaced slot is removed
	 * with List.remove, which matches by equals, and the saved parts are appended. No event is
	 * fired.
	 */
	public List<PlanningDevisDTO> savePlanningDevisExploded(PlanningDevisSplittedDTO listeDevisSplitted) throws PrileriaException {
		List<PlanningDevisDTO> listeDevisSaved = restClientPlanningDevis.savePlanningDevisExploded(listeDevisSplitted);
		
		listeDevis.remove(listeDevisSplitted.getDevisToReplace());
		listeDevis.addAll(listeDevisSaved);
		
		return listeDevisSaved;
	}


	/**
	 * Performs the same swap for débarras parts; unlike savePlanningDebarras, no event is fired.
	 */
	public List<PlanningDebarrasDTO> savePlanningDebarrasExploded(PlanningDebarrasSplittedDTO listeDebarrasSplitted) throws PrileriaException {
		List<PlanningDebarrasDTO> listeDebarrasSaved = restClientPlanningDebarras.savePlanningDebarrasExploded(listeDebarrasSplitted);
		
		listeDebarras.remove(listeDebarrasSplitted.getDebarrasToReplace());
		listeDebarras.addAll(listeDebarrasSaved);
		
		return listeDebarrasSaved;
	}
	
	/**
	 * Performs the same swap for hotel parts, with no event fired.
	 */
	public List<PlanningHotelDTO> savePlanningHotelExploded(PlanningHotelSplittedDTO listeHotelSplitted) throws PrileriaException {
		List<PlanningHotelDTO> listeHotelsSaved = restClientPlanningHotel.savePlanningHotelExploded(listeHotelSplitted);
		
		listeHotels.remove(listeHotelSplitted.getHotelToReplace());
		listeHotels.addAll(listeHotelsSaved);
		
		return listeHotelsSaved;
	}
	
	/**
	 * Counts the cached devis slots of a planning that lie inside the day range. Both bounds are
	 * strict, so a slot starting exactly at 00:00 of debut or ending exactly at 23:59:59 of fin is
	 * not counted. Returns 0 for a null id or for an unloaded or empty cache.
	 */
	public int findDevisByIdPlanningInInterval(Integer idPlanning, LocalDate debut, LocalDate fin) {
		int nbDevis = 0;
		
		if(null != idPlanning && null != listeDevis && !listeDevis.isEmpty()) {
			for(PlanningDevisDTO devis : listeDevis) {
				if(devis.getDebut().isAfter(debut.atStartOfDay()) && devis.getFin().isBefore(fin.atTime(23, 59, 59)) && devis.getFkPlanning().equals(idPlanning)) {
					nbDevis++;
				}
			}
		}
		
		return nbDevis;
	}

	/**
	 * Sums débarras volume for a planning within the day range, using the same strict bounds as
	 * findDevisByIdPlanningInInterval. listeFkDevisTraites is both read and appended to, so a
	 * caller passing the same list across several calls counts each quote once over all of them.
	 */
	public BigDecimal findVolumeByIdPlanningInInterval(Integer idPlanning, LocalDate debut, LocalDate fin, List<Integer> listeFkDevisTraites) {
		BigDecimal volume = BigDecimal.ZERO;
		
		// Chaque devis n'est compté qu'une seule fois
		if(null != idPlanning && null != listeDebarras && !listeDebarras.isEmpty()) {
			for(PlanningDebarrasDTO debarras : listeDebarras) {
				// Example: for two slots of one quote with volumes 3 and 5, only the one met first
				// in list order is added, and a later call with the same list adds nothing for
				// that quote.
				if(debut.atStartOfDay().isBefore(debarras.getDebut()) && fin.atTime(23, 59, 59).isAfter(debarras.getFin()) && debarras.getFkPlanning().equals(idPlanning) && !listeFkDevisTraites.contains(debarras.getFkDevis())) {
					listeFkDevisTraites.add(debarras.getFkDevis());
					
					if(null != debarras.getVolume()) {
						volume = volume.add(debarras.getVolume());
						
					}else {
						// A slot without volume is still marked as treated, so a later slot of the
						// same quote that has a volume is skipped.
						logger.warn("Un débarras sans volume ? : "+debarras.getCivilite()+" "+debarras.getNom()+"(CP: "+debarras.getCodePostal()+")");
					}
				}
			}
		}
		
		return volume;
	}

	/**
	 * Splits a mixed list by runtime type and saves each group through its own client, dropping
	 * elements of any other type. The result is grouped as débarras, then devis, then hotel, not
	 * in input order. Null or empty input returns null. No event is fired and the staff caches are
	 * not updated.
	 */
	public List<Plannifiable> saveListePlanningSalarie(List<Plannifiable> listeSalariePlanning) throws PrileriaException{
		List<Plannifiable> listePlannifiable;
		
		if(null != listeSalariePlanning && !listeSalariePlanning.isEmpty()) {
			listePlannifiable = new ArrayList<Plannifiable>();
			List<PlanningSalarieDebarrasDTO> listePlanningSalarieDebarras = new ArrayList<PlanningSalarieDebarrasDTO>();
			List<PlanningSalarieDevisDTO> listePlanningSalarieDevis = new ArrayList<PlanningSalarieDevisDTO>();
			List<PlanningSalarieHotelDTO> listePlanningSalarieHotel = new ArrayList<PlanningSalarieHotelDTO>();
			
			for(Plannifiable plannifiable : listeSalariePlanning) {
				if(plannifiable instanceof PlanningSalarieDebarrasDTO) {
					PlanningSalarieDebarrasDTO planningSalarieDebarrasDto = (PlanningSalarieDebarrasDTO)plannifiable;
					listePlanningSalarieDebarras.add(planningSalarieDebarrasDto);
					
				}else if(plannifiable instanceof PlanningSalarieDevisDTO) {
					PlanningSalarieDevisDTO planningSalarieDevisDto = (PlanningSalarieDevisDTO)plannifiable;
					listePlanningSalarieDevis.add(planningSalarieDevisDto);
					
				}else if(plannifiable instanceof PlanningSalarieHotelDTO) {
					PlanningSalarieHotelDTO planningSalarieHotelDto = (PlanningSalarieHotelDTO)plannifiable;
					listePlanningSalarieHotel.add(planningSalarieHotelDto);
				}
			}
			
			// A group is sent only when non-empty, which saves a REST call.
			if(!listePlanningSalarieDebarras.isEmpty()) {
				listePlannifiable.addAll(restClientPlanningSalarieDebarras.saveListePlanningSalarieDebarras(listePlanningSalarieDebarras));
			}
			
			if(!listePlanningSalarieDevis.isEmpty()) {
				listePlannifiable.addAll(restClientPlanningSalarieDevis.saveListePlanningSalarieDevis(listePlanningSalarieDevis));
			}
			
			if(!listePlanningSalarieHotel.isEmpty()) {
				listePlannifiable.addAll(restClientPlanningSalarieHotel.saveListePlanningSalarieHotel(listePlanningSalarieHotel));
			}
		
			return listePlannifiable;
		}else {
			return null;
		}
	}

	/**
	 * Window cache for staff-to-devis assignments with the same three-month rule. Its listener
	 * reloads on every DEVIS_CHANGED, regardless of ignoreEventDevis.
	 */
	public List<PlanningSalarieDevisDTO> getListePlanningSalarieDevis(LocalDateTime date) throws PrileriaException {
		if(!salarieDevisLoaded
				|| null == dateEntriesRechercheDebutSalarieDevis
				|| null == dateEntriesRechercheFinSalarieDevis || date.isBefore(dateEntriesRechercheDebutSalarieDevis)
				|| date.isAfter(dateEntriesRechercheFinSalarieDevis)) {
			dateEntriesRechercheDebutSalarieDevis = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinSalarieDevis = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListePlanningSalarieDevis();
			salarieDevisLoaded = true;
		}
		
		if(!salarieDevisPlanningListenerRegistered) {
    		eventManager.registerEventPrio(PlanningEvent.DEVIS_CHANGED, (evt, obj) -> {
				try {
					updateListePlanningSalarieDevis();
				} catch (PrileriaException e) {
					throw new RuntimeException(e);
				}
			});
    		
    		salarieDevisPlanningListenerRegistered = true;
    	}
			
		return listeSalarieDevis;
	}
	
	/**
	 * Runs the same bounds-or-fallback query as the other update methods, using the staff-devis
	 * bounds.
	 */
	private void updateListePlanningSalarieDevis() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle;
		if(null != dateEntriesRechercheDebutSalarieDevis && null != dateEntriesRechercheFinSalarieDevis){
			intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutSalarieDevis, dateEntriesRechercheFinSalarieDevis);
		}else{
			intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(1),
				LocalDateTime.now().plusMonths(1));
		}
		listeSalarieDevis = restClientPlanningSalarieDevis.getListePlanningSalarieDevisInIntervalle(intervalle);
	}

	/**
	 * Works like getListePlanningSalarieDevis for débarras assignments, reloading on
	 * DEBARRAS_CHANGED.
	 */
	public List<PlanningSalarieDebarrasDTO> getListePlanningSalarieDebarras(LocalDateTime date) throws PrileriaException {
		if(!salarieDebarrasLoaded
				|| null == dateEntriesRechercheDebutSalarieDebarras
				|| null == dateEntriesRechercheFinSalarieDebarras || date.isBefore(dateEntriesRechercheDebutSalarieDebarras)
				|| date.isAfter(dateEntriesRechercheFinSalarieDebarras)) {
			dateEntriesRechercheDebutSalarieDebarras = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinSalarieDebarras = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListePlanningSalarieDebarras();
			salarieDebarrasLoaded = true;
		}
		
		if(!salarieDebarrasPlanningListenerRegistered) {
    		eventManager.registerEventPrio(PlanningEvent.DEBARRAS_CHANGED, (evt, obj) -> {
				try {
					updateListePlanningSalarieDebarras();
				} catch (PrileriaException e) {
					throw new RuntimeException(e);
				}
			});
    		
    		salarieDebarrasPlanningListenerRegistered = true;
    	}
			
		return listeSalarieDebarras;
	}
	
	private void updateListePlanningSalarieDebarras() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle;
		if(null != dateEntriesRechercheDebutSalarieDebarras && null != dateEntriesRechercheFinSalarieDebarras){
			intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutSalarieDebarras, dateEntriesRechercheFinSalarieDebarras);
		}else{
			intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(1),
				LocalDateTime.now().plusMonths(1));
		}
		listeSalarieDebarras = restClientPlanningSalarieDebarras.getListePlanningSalarieDebarrasInIntervalle(intervalle);
	}
	
	/**
	 * Applies the same window rule to staff hotel assignments, reloading on HOTEL_CHANGED.
	 */
	public List<PlanningSalarieHotelDTO> getListePlanningSalarieHotels(LocalDateTime date) throws PrileriaException{
		
		if(!salarieHotelsLoaded 
				|| null == dateEntriesRechercheDebutSalarieHotel
				|| null == dateEntriesRechercheFinSalarieHotel 
				|| date.isBefore(dateEntriesRechercheDebutSalarieHotel) 
				|| date.isAfter(dateEntriesRechercheFinSalarieHotel)) {
			dateEntriesRechercheDebutSalarieHotel = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinSalarieHotel = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			updateListePlanningSalarieHotel();	
			salarieHotelsLoaded = true;
		}
		
		if(!salarieHotelPlanningListenerRegistered) {
    		eventManager.registerEventPrio(PlanningEvent.HOTEL_CHANGED, (evt, obj) -> {
				try {
					updateListePlanningSalarieHotel();
				} catch (PrileriaException e) {
					throw new RuntimeException(e);
				}
			});
    		
    		salarieHotelPlanningListenerRegistered = true;
    	}
		
		return listeSalarieHotels;
	}
	
	/**
	 * Queries staff hotel assignments with their own bounds or the one-month fallback; unlike
	 * hotel slots, the result is left unsorted.
	 */
	private void updateListePlanningSalarieHotel() throws PrileriaException {
		IntervalleLocalDateTimeDTO intervalle;
		if(null != dateEntriesRechercheDebutSalarieHotel && null != dateEntriesRechercheFinSalarieHotel){
			intervalle = new IntervalleLocalDateTimeDTO(dateEntriesRechercheDebutSalarieHotel, dateEntriesRechercheFinSalarieHotel);
		}else{
			intervalle = new IntervalleLocalDateTimeDTO(LocalDateTime.now().minusMonths(1),
				LocalDateTime.now().plusMonths(1));
		}

		listeSalarieHotels = restClientPlanningSalarieHotel.getListePlanningSalarieHotelInIntervalle(intervalle);
	}
	
	/**
	 * Builds the week export for date. It reads the target directory, fetches the week's quotes,
	 * filters the cached devis, débarras and hotel slots to the week, and selects companies. It
	 * then refreshes absences and hands everything to the PlanningExporter singleton before
	 * exporting and opening the file. The slot caches must already be loaded.
	 */
	public void exportPlannings(LocalDate date) throws PrileriaException{
		
		// The export directory comes from a server parameter that is read on each export.
		String exportDirectory = restClientBaseParametres.getStringParametresBycode("PLANNING_EXPORT_DIRECTORY");
				
		// The week's quotes are fetched from the server, while the slots below come from the
		// caches.
		List<ComDebarrasDevisDTO> listeDebarrasDevis = restClientComDebarrasDevis.getListeComDebarrasDevisByPlanningSemaine(date);
		// The week runs from 00:00 of the first day to 23:59:59 of the last day returned by the
		// week helpers.
		LocalDateTime debut = PrileriaDateUtils.getPremierJourDeLaSemaine(date).atStartOfDay();
		LocalDateTime fin = PrileriaDateUtils.getDernierJourDeLaSemaine(date).atTime(23, 59, 59);
		
		List<PlanningDevisDTO> listeDevisToExport = new ArrayList<>();
		List<PlanningDebarrasDTO> listeDebarrasToExport = new ArrayList<>();
		List<PlanningHotelDTO> listeHotelsToExport = new ArrayList<>();
		List<BaseEntreprisesDTO> listeEntreprisesToExport = new ArrayList<>();

		// A slot is kept when it overlaps the week, meaning it ends after the start and begins
		// before the end. For example, a slot running from the day before the week until midday of
		// its first day is kept, but one ending exactly at the week's start is not.
		for(PlanningDevisDTO devis : listeDevis){
			if(devis.getFin().isAfter(debut) && devis.getDebut().isBefore(fin)){
				listeDevisToExport.add(devis);
			}
		}
		
		for(PlanningDebarrasDTO debarras : listeDebarras){
			if(debarras.getFin().isAfter(debut) && debarras.getDebut().isBefore(fin)){
				listeDebarrasToExport.add(debarras);
			}
		}
		
		for(PlanningHotelDTO hotel : listeHotels){
			if(hotel.getFin().isAfter(debut) && hotel.getDebut().isBefore(fin)){
				listeHotelsToExport.add(hotel);
			}
		}
		
		// listeEntreprises is loaded here without registering the ENTREPRISE_CHANGED listener.
		if(listeEntreprises.isEmpty()) {
			updateListeEntreprises();
		}
		
		for(BaseEntreprisesDTO entreprise : listeEntreprises){
			// Keeps companies whose type starts with Constantes.EXPLOITATION and whose lower-cased
			// name starts with second.
			if(entreprise.getTypeEntreprise().startsWith(Constantes.EXPLOITATION) && entreprise.getNom().toLowerCase().startsWith("second")){
				listeEntreprisesToExport.add(entreprise);
			}
		}
		
		
		// Called for its side effect: it makes sure listeAbsences covers date, reloading around it
		// if needed, before the list is injected below.
		getListeAbsences(date.atStartOfDay());
		
		//injecte le contenu de l'export
		PlanningExporter.getInstance().injectDate(date);
		// The exporter is a shared singleton that holds state between these inject calls and
		// exportPlannings, so all the injections must happen before the export.
		PlanningExporter.getInstance().injectDevis(listeDevisToExport);
		PlanningExporter.getInstance().injectDebarras(listeDebarrasToExport);
		PlanningExporter.getInstance().injectHotels(listeHotelsToExport);
		PlanningExporter.getInstance().injectEntreprises(listeEntreprisesToExport);
		// Staff and plannings are passed as currently cached, without a reload here;
		// listePlannings holds whatever window getListePlanning last fetched.
		PlanningExporter.getInstance().injectSalaries(listeSalaries);
		PlanningExporter.getInstance().injectPlannings(listePlannings);
		PlanningExporter.getInstance().injectAbsences(listeAbsences);
		PlanningExporter.getInstance().injectDebarrasDevis(listeDebarrasDevis);

		
		try{
			Integer numSemaine = PrileriaDateUtils.getNumeroSemaine(date);
			
			String strNumSemaine = String.valueOf(numSemaine);
			
			if(strNumSemaine.length() == 1){
				strNumSemaine = "0"+strNumSemaine;
			}
			
			// exportPlannings returns the path of the written file, which is then opened.
			String fileName = PlanningExporter.getInstance().exportPlannings(exportDirectory);
				
			// The file is opened only where the desktop supports OPEN. Any failure, including in
			// the export itself, surfaces as an PrileriaException.
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.OPEN)) {
			    Desktop.getDesktop().open(new File(fileName));
			}
			
		}catch(Exception e){
			// The stack trace is printed before the failure is wrapped with its cause.
			e.printStackTrace();
			throw new PrileriaException("Impossible d'ouvrir le fichier", e);
		}
	}
	
	/**
	 * Load-when-empty cache of planning colours, with no listener.
	 */
	public List<PlanningCouleurDTO> getListePlanningsCouleurs() throws PrileriaException{
		if(null == listePlanningsCouleurs || listePlanningsCouleurs.isEmpty()) {
			listePlanningsCouleurs = restClientPlanningCouleur.getListePlanningCouleur();
		}
		return listePlanningsCouleurs;
	}
	
	/**
	 * Saves the given colours, then replaces cached entries whose id matches a saved one and
	 * appends the saved objects, so updated colours are swapped and new ones are added. Null or
	 * empty input does nothing.
	 */
	public void saveListePlanningCouleurs(List<PlanningCouleurDTO> listeCouleursToUpdate) throws PrileriaException{
		if(null != listeCouleursToUpdate && !listeCouleursToUpdate.isEmpty()) {
			List<PlanningCouleurDTO> listeCouleursSaved = restClientPlanningCouleur.saveListePlanningCouleur(listeCouleursToUpdate);
			
			// On supprime les anciennes versions
			List<PlanningCouleurDTO> listeCouleursToRemove = new ArrayList<>();
			// Each cached colour is compared with every saved one by id, so the cost grows with
			// cached entries times saved entries.
			for(PlanningCouleurDTO couleur : listePlanningsCouleurs) {
				for(PlanningCouleurDTO couleurUpdated : listeCouleursSaved) {
					if(couleur.getId().equals(couleurUpdated.getId())) {
						listeCouleursToRemove.add(couleur);
					}
				}
			}
			
			if(null != listeCouleursToRemove && !listeCouleursToRemove.isEmpty()) {
				listePlanningsCouleurs.removeAll(listeCouleursToRemove);
			}
			
			// Saved colours are appended at the end, so the cache order changes after an update.
			listePlanningsCouleurs.addAll(listeCouleursSaved);
		}
	}

	/**
	 * Fetches the client again from the server, overwrites its informations with the new remarks
	 * and saves it, returning the server's saved copy; every other field comes from that fresh
	 * fetch.
	 */
	public ComClientDTO updateRemarquesClient(ComDebarrasDevisDTO devis, String remarquesClient) throws PrileriaException {
		ComClientDTO client = restClientComClient.getComClientById(devis.getFkClient());
		client.setInformations(remarquesClient);
		return restClientComClient.saveComClient(client);
	}

	/**
	 * Only saves the quote; no event is fired and none of the caches here change.
	 */
	public ComDebarrasDevisDTO updateDevis(ComDebarrasDevisDTO devis) throws PrileriaException {
		return restClientComDebarrasDevis.saveComDebarrasDevis(devis);
	}

	/**
	 * Reads the operating company from the session singleton, not from listeEntreprises.
	 */
	public BaseEntreprisesDTO getEntreprise(){
		return SessionUserClient.getInstance().getEntrepriseExploitation();
	}

	/**
	 * Public so that code outside this class can also suppress the devis reload around its own
	 * DEVIS_CHANGED events.
	 */
	public void setIgnoreEventDevis(boolean ignoreEvent){
		this.ignoreEventDevis = ignoreEvent;
	}

	public void setIgnoreEventDebarras(boolean ignoreEventDebarras){
		this.ignoreEventDebarras = ignoreEventDebarras;
	}

	/**
	 * When date leaves the devis window, moves the devis, débarras, hotel and conges windows to
	 * surround it, then refetches devis, débarras and hotel slots. The test uses only the devis
	 * bounds, which must already be set; the staff assignment windows are not moved.
	 */
	public void updateListeForNewDate(LocalDate date) throws PrileriaException {
		if(date.atStartOfDay().isBefore(dateEntriesRechercheDebutDevis)
				|| date.atStartOfDay().isAfter(dateEntriesRechercheFinDevis)){
			dateEntriesRechercheDebutDevis = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinDevis = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			
			dateEntriesRechercheDebutDebarras = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinDebarras = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			
			dateEntriesRechercheDebutHotel = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinHotel = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);

			dateEntriesRechercheDebutConges = PrileriaDateUtils.getPremierJourDuMois(date.minusMonths(1)).atStartOfDay();
			dateEntriesRechercheFinConges = PrileriaDateUtils.getDernierJourDuMois(date.plusMonths(1)).atTime(23, 59);
			// Absences are not fetched here, so clearing the flag makes the next getListeAbsences
			// reload for the moved window.
			absencesLoaded = false;
			
		}
			// These three reloads run on every call, even when the window did not move.
			updateListePlanningDevis();
			updateListePlanningDebarras();
			updateListePlanningHotel();
		}

	/**
	 * Fetches the quote's file from the server on each call.
	 */
	public File getFileDevis(Integer idDevis) throws PrileriaException {
		return restClientComDebarrasDevis.getFileDevis(idDevis);
	}
	
}
