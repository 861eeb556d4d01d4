package com.prileria.client.alyosoftfx.planningsnew;

import com.prileria.client.alyosoftfx.plannings.debarras.PlanningDebarrasDialogView;
import com.prileria.client.alyosoftfx.plannings.devis.PlanningDevisDialogView;
import com.prileria.client.alyosoftfx.plannings.hotel.PlanningHotelDialogView;
import com.prileria.client.alyosoftfx.plannings.util.PlanningViewUtil;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.planningsnew.PlanningNewController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PlanningEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComDebarrasDatesInterventionDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningCouleurDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDebarrasSplittedDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisSplittedDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.planning.PlanningHotelSplittedDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHSalariesEntrepriseDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaPlanningUtil;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;
import com.calendarfx.model.Calendar;
import com.calendarfx.model.CalendarSource;
import com.calendarfx.model.Entry;
import com.calendarfx.view.CalendarView;
import com.calendarfx.view.DateControl;
import com.calendarfx.view.DayViewBase;
import com.calendarfx.view.DetailedWeekView;
import com.calendarfx.view.EntryViewBase;
import com.calendarfx.view.Messages;
import com.calendarfx.view.WeekDayView;
import com.calendarfx.view.WeekTimeScaleView;
import com.calendarfx.view.WeekView;
import com.calendarfx.view.page.WeekPage;

import impl.com.calendarfx.view.DayViewScrollPane;

import java.awt.Desktop;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <p>
 * View de gestion des plannings
 * </p>
 */
@Component
public class PlanningNewView
		extends AbstractFXController<PlanningNewController> {

	/**
	 * Logger
	 */
	private static final Logger logger = LogManager.getLogger(PlanningNewView.class);

	/*
	 * Gestion de la vue week
	 */
	private static final double HOUR_COMPRESSED_HEIGHT = 8;
	/**
	 * Visible day range: hours before START_TIME and after END_TIME are compressed. The hotel
	 * night runs from END_TIME to one hour before START_TIME.
	 */
	private static final LocalTime START_TIME = LocalTime.of(8, 0);
	private static final LocalTime END_TIME = LocalTime.of(20, 0);
	/**
	 * The week view shows five days.
	 */
	private static final int NUMBER_DAYS = 5;

	/**
	 * Event manager
	 */
	@Autowired
	private IEventManager eventManager;

	/*
	 * Vue devis
	 */
	@Autowired
	private PlanningDevisDialogView planningDevisDialogView;

	/*
	 * Vue débarras
	 */
	@Autowired
	private PlanningDebarrasDialogView planningDebarrasDialogView;

	/*
	 * Boite de dialog "Hotel"
	 */
	@Autowired
	private PlanningHotelDialogView planningHotelDialogView;

	/**
	 * CalendarView principal (et unique)
	 */
	private final CalendarView calendarView = new CalendarView();

	/*
	 * Objets graphiques de la fenêtre "Plannings"
	 */
	@FXML
	private SplitPane spPlannings;
	@FXML
	private BorderPane bpPlannings;
	@FXML
	private BorderPane bpSalaries;
	@FXML
	private StackPane overlayPlannings;

	/*
	 * Données principales
	 */
	private final List<RHSalariesEntrepriseDTO> listeSalaries = new ArrayList<>();
	private final List<PlanningCouleurDTO> listeCouleurs = new ArrayList<>();
	private List<PlanningDTO> listePlannings = new ArrayList<>();
	private List<PlanningDevisDTO> listePlanningsDevis = new ArrayList<>();
	private List<PlanningDebarrasDTO> listePlanningsDebarras = new ArrayList<>();
	private List<PlanningHotelDTO> listePlanningsHotels = new ArrayList<>();
	private List<RHAbsencesDTO> listeAbsences = new ArrayList<>();

	/*
	 * Gestion des rechargements du planning
	 */
	private volatile boolean refreshScheduled = false;
	/**
	 * A reload runs while this is true. Requests made during a reload only record pendingDate, and
	 * the latest one is replayed when the reload ends.
	 */
	private volatile boolean loadInFlight = false;
	private volatile LocalDate pendingDate = null;
	/**
	 * First day of the last week loaded. A request for this same week only refreshes instead of
	 * starting a new load.
	 */
	private volatile LocalDate lastLoadedDate = null;

	/**
	 * Liste des jours fériés sur la période affichée
	 */
	private final Set<LocalDate> joursFeries = new HashSet<>();

	/**
	 * Map planningId -> Calendar UI
	 */
	private final Map<Integer, Calendar<PlanningDTO>> calendarByPlanningId = new HashMap<>();

	/**
	 * Listener date change
	 */
	private final InvalidationListener dateChangedListener = it -> onDisplayedDateChanged();

	/**
	 * HACK : fix CalendarFX
	 */
	private boolean hackSizesDone = false;
	private LocalDate dateHackedInMemory;

	/**
	 * Calendrier actif (dernier planning sélectionné)
	 */
	private final ObjectProperty<Calendar<PlanningDTO>> activeCalendar = new SimpleObjectProperty<>();

	/**
	 * Mémoire pour la création, la suppression et la modification des plannings
	 */
	private boolean createFilterInstalled = false;
	private boolean calendarFxCallbacksInstalled = false;
	private boolean buttonsAdded = false;
	/**
	 * Keyed by object identity, so each Entry instance has its own state even when two entries
	 * compare equal.
	 */
	private final Map<Entry<?>, EntrySyncState> syncStates = new IdentityHashMap<>();
	private final Map<Entry<?>, PauseTransition> debounceByEntry = new IdentityHashMap<>();
	/**
	 * Set while the code itself moves or replaces entries. onEntryMutated skips its save during
	 * that time.
	 */
	private volatile boolean internalEntryUpdate = false;

	/*
	 * Gestion des devis et interventions
	 */
	private CalendarSource devisSource = new CalendarSource("Atelier Exemple - Devis");
	private CalendarSource interSource = new CalendarSource("Atelier Exemple - Intervention");

	/*
	 * Gestion des congés
	 */
	private final Calendar<PlanningDTO> congesCalendar = new Calendar<>("Congés");
	private final CalendarSource congesSource = new CalendarSource("Atelier Exemple - Congés");

	/*
	 * Résultats des derniers découpages
	 */
	private List<PlanningDebarrasDTO> lastSplitDebarrasResult;
	private List<PlanningDevisDTO> lastSplitDevisResult;
	private List<PlanningHotelDTO> lastSplitHotelResult;

	/*
	 * Liaison du calendarView avec la vue détaillée déjà effectuée
	 */
	private boolean bounded = false;

	@Override
	@Value("/fxml/PlanningsNew.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView() {
		logger.debug("Initialisation du planning (CalendarFX upstream)");
		if (initiated) {
			return;
		}

		// Thread pour la date et l'heure
		final Thread updateTimeThread = new Thread("Calendar: Update Time Thread") {
			@Override
			public void run() {
				while (true) {
					Platform.runLater(() -> {
						calendarView.setToday(LocalDate.now());
						calendarView.setTime(LocalTime.now());
					});

					try {
						sleep(10000);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		updateTimeThread.setPriority(Thread.MIN_PRIORITY);
		updateTimeThread.setDaemon(true);
		updateTimeThread.start();

		// Listeners
		calendarView.dateProperty().addListener(dateChangedListener);

		// Layout
		bpPlannings.setCenter(calendarView);
		// The main window loads the user's theme only: the planning's own classes (holiday-day...)
		// are in prileria.css.
		bpPlannings.getStylesheets().add(getClass().getResource("/css/prileria.css").toExternalForm());

		// Date du jour
		calendarView.setDate(LocalDate.now());

		// Calendrier et sources
		calendarView.getCalendarSources().setAll(devisSource, interSource);
		if (!calendarView.getCalendarSources().contains(congesSource)) {
			congesSource.getCalendars().add(congesCalendar);
			// Congés first: the planning calendars, re-added on every load, come after it in the
			// sources as in the lanes and their labels, from the first display on.
			calendarView.getCalendarSources().add(0, congesSource);
		}

		// Pas d'affichage des salariés au début
		showSalaries(false);

		// Event du controlleur
		initEvents();

		initiated = true;
	}

	/**
	 * Initialise les events
	 */
	private void initEvents() {

		// Pas de déclenchement si l'event est déjà associé
		if (eventRegistered) {
			return;
		}

		// Evènement pour un changement de couleurs de plannings
		eventManager
				.registerEvent(PlanningEvent.COLORS_CHANGED, (obs, val) -> initDatas());

		eventRegistered = false;
	}

	/**
	 * Force les tailles de la vue semaine (contournement CalendarFX)
	 */
	private void forceSizes() {
		if (!hackSizesDone) {

			final DetailedWeekView detailedWeekView = calendarView.getWeekPage()
					.getDetailedWeekView();

			final WeekTimeScaleView timeScaleView = detailedWeekView.getTimeScaleView();
			final WeekView weekView = detailedWeekView.getWeekView();
			// This cast relies on CalendarFX placing the week view inside a DayViewScrollPane.
			final DayViewScrollPane dvsp = (DayViewScrollPane) weekView.getParent();
			detailedWeekView.setShowScrollBar(false);
			// The sizes are computed after the current pulse, once the scroll pane has a laid-out
			// height.
			Platform.runLater(() -> {

				timeScaleView.minHeightProperty().bind(dvsp.heightProperty());
				timeScaleView.maxHeightProperty().bind(dvsp.heightProperty());
				timeScaleView.prefHeightProperty().bind(dvsp.heightProperty());

				// Hours outside the visible range are drawn compressed. Here 8 - 0 + 23 - 20 + 1 =
				// 12 compressed hours and 20 - 8 = 12 shown hours.
				final int nbHoursCompressed = START_TIME.getHour()
						- LocalTime.of(0, 0).getHour()
						+ LocalTime.of(23, 0).getHour()
						- END_TIME.getHour() + 1;
				final int nbHoursShowed = END_TIME.getHour() - START_TIME.getHour();

				final double compressHoursHeight = nbHoursCompressed
						* HOUR_COMPRESSED_HEIGHT;
				// The compressed hours take 12 x 8 = 96 px. With a 696 px scroll pane, each shown
				// hour gets (696 - 96) / 12 = 50 px, so the whole day fits without scrolling.
				final double hourHeight = (dvsp.getHeight() - compressHoursHeight)
						/ nbHoursShowed;

				detailedWeekView.setHourHeight(hourHeight);
				timeScaleView.setHourHeight(hourHeight);

				final List<WeekDayView> weekDayViews = weekView.getWeekDayViews();
				for (final WeekDayView weekDayView : weekDayViews) {
					weekDayView.setHourHeight(hourHeight);
					weekDayView.prefHeightProperty().bind(dvsp.heightProperty());
					weekDayView.minHeightProperty().bind(dvsp.heightProperty());
					weekDayView.maxHeightProperty().bind(dvsp.heightProperty());
				}
			});

			// Sizes are forced only once. The height bindings then follow later resizes, but
			// hourHeight keeps the value computed at that first pass.
			hackSizesDone = true;
		}
	}

	/**
	 * Récupère les données existantes
	 */
	private void initDatas() {
		startServiceBloquant("Plannings", () -> {

			logger.debug("Récupération des données planning pour {}",
					calendarView.getDate());

			// The employees and colours are emptied first. A null or empty result from the
			// controller leaves them empty rather than stale.
			listeSalaries.clear();
			final List<RHSalariesEntrepriseDTO> tmpSal = controller.getListeSalaries();
			if (tmpSal != null
					&& !tmpSal.isEmpty()) {
				listeSalaries.addAll(tmpSal);
			}

			listeCouleurs.clear();
			final List<PlanningCouleurDTO> tmpCouleurs = controller
					.getListePlanningsCouleurs();
			if (tmpCouleurs != null
					&& !tmpCouleurs.isEmpty()) {
				listeCouleurs.addAll(tmpCouleurs);
			}

			// Every list is fetched for the start of the displayed date. Unlike the employees and
			// colours, these fields take the controller's value as returned.
			listePlannings = controller
					.getListePlanning(calendarView.getDate().atStartOfDay());
			listePlanningsDevis = controller
					.getListePlanningDevis(calendarView.getDate().atStartOfDay());
			listePlanningsDebarras = controller
					.getListePlanningDebarras(calendarView.getDate().atStartOfDay());
			listePlanningsHotels = controller
					.getListePlanningHotels(calendarView.getDate().atStartOfDay());
			listeAbsences = controller
					.getListeAbsences(calendarView.getDate().atStartOfDay());

		}, ex -> {
			logger.error(ex.getMessage(), ex);
			// This flag is reset on failure too. Otherwise every later week change would only set
			// pendingDate and no load would ever run again.
			loadInFlight = false;
			showException(ex.getMessage(), ex);
		}, () -> {
			loadInFlight = false;
			// The loaded week is stored as its first day, which is the key requestReloadForDate
			// compares against.
			lastLoadedDate = PrileriaDateUtils.getPremierJourDeLaSemaine(calendarView.getDate());

			setForm();
			forceSizes();

			// A week requested while this load ran is loaded now, with force. This happens even if
			// it is the week just loaded.
			if (pendingDate != null) {
				final LocalDate next = pendingDate;
				pendingDate = null;
				requestReloadForDate(next, true);
			}
		}, overlayPlannings);
	}

	/**
	 * Configuration et initialisation de la fenêtre de planning
	 */
	private void setForm() {

		// Définit les couleurs de plannings
		final StringBuilder sbCouleurs = new StringBuilder();
		for (final PlanningCouleurDTO couleur : listeCouleurs) {
			// Each colour becomes a looked-up CSS colour on the calendar view. For example, label
			// "devis" with 255, 0, 0, 1 gives "-devis-color: rgba(255, 0, 0, 1);".
			sbCouleurs.append("-").append(couleur.getLabel()).append("-color: rgba(")
					.append(couleur.getRed().toString()).append(", ")
					.append(couleur.getGreen().toString()).append(", ")
					.append(couleur.getBlue().toString()).append(", ")
					.append(couleur.getAlpha().toString()).append(");").append("\r");
		}
		// CalendarFX's stylesheet sets -styleN-color on every node (*), which shadows an inline
		// style: the colours go in a stylesheet of the calendar view, for every node under it.
		calendarView.getStylesheets().setAll("data:text/css;base64," + Base64.getEncoder()
				.encodeToString((".calendar-view * {" + sbCouleurs + "}").getBytes(StandardCharsets.UTF_8)));

		// Configuration générale
		calendarView.setZoneId(ZoneId.systemDefault());
		calendarView.setShowAddCalendarButton(true);
		calendarView.setShowPrintButton(true);
		calendarView.setShowSearchField(true);
		calendarView.showWeekPage();
		calendarView.setShowPageSwitcher(true);
		calendarView.setShowToolBar(true);
		calendarView.setShowPageToolBarControls(true);
		calendarView.setShowPageSwitcher(false);
		calendarView.setShowSourceTray(true);

		calendarView.layoutProperty().set(DateControl.Layout.SWIMLANE);

		// Configuration de la vue affichant les devis et les débarras
		showDatas();

		// Header text
		final WeekPage weekPage = calendarView.getWeekPage();
		// CalendarFX 11.12.7 has no setHeaderText: the text goes into the page's date label.
		if (weekPage.lookup(".date-text") instanceof javafx.scene.text.Text dateText) {
			dateText.setText(extractHeaderText());
		}

		// Configuration de la timelane
		final DetailedWeekView detailedWeekView = calendarView.getWeekPage()
				.getDetailedWeekView();
		detailedWeekView.setStartTime(START_TIME);
		detailedWeekView.setEndTime(END_TIME);
		detailedWeekView.earlyLateHoursStrategyProperty()
				.set(DayViewBase.EarlyLateHoursStrategy.SHOW_COMPRESSED);
		detailedWeekView.setHourHeightCompressed(HOUR_COMPRESSED_HEIGHT);
		detailedWeekView.setHoursLayoutStrategy(DayViewBase.HoursLayoutStrategy.FIXED_HOUR_HEIGHT);

		detailedWeekView.setShowAllDayView(true);

		// Nombre de jours affichés
		detailedWeekView.setNumberOfDays(NUMBER_DAYS);

		// Affichage des jours fériés
		loadJoursFeriesForDisplayedPeriod();
		applyHolidayStyles();

		// add border
		for (final WeekDayView weekDayView : detailedWeekView.getWeekView().getWeekDayViews()) {
			weekDayView.getStyleClass().add("planning-day-border");
		}

		// Initialise les callbacks, les filtres et les boutons "Salariés" et "Exporter"
		installCalendarFxCallbacksOnce(detailedWeekView);
		installCreateFilterOnce(detailedWeekView);
		installButtonsOnce();

		// Liaison unique du calendarView avec la vue détaillée
		if (!bounded) {
			calendarView.bind(detailedWeekView, true);
			bounded = true;
		}

		// Gère l'autovisible
		autoVisible();
	}

	/**
	 * @return Petit bandeau explicatif au dessus du planning
	 */
	private String extractHeaderText() {

		// Initialisation
		final StringBuilder sbHeader = new StringBuilder();
		final LocalDate date = calendarView.getDate();
		final Integer numeroSemaine = PrileriaDateUtils.getNumeroSemaine(date);
		final DateTimeFormatter dtf = DateTimeFormatter
				.ofPattern(Messages.getString("WeekPage.DATE_FORMAT"));

		// Ajoute le numéro de la semaine
		sbHeader.append("Semaine ").append(numeroSemaine).append(" - ");

		// Ajout le nombre de devis de la semaine
		Integer nbDevis = 0;
		for (final PlanningDevisDTO devis : listePlanningsDevis) {
			// Only devis that start after the first day's midnight and end before 23:59:59 on the
			// last day are counted. One starting exactly at midnight of the first day is left out.
			if (devis.getDebut().isAfter(
					PrileriaDateUtils.getPremierJourDeLaSemaine(date).atStartOfDay())
					&& devis.getFin().isBefore(PrileriaDateUtils
							.getDernierJourDeLaSemaine(date).atTime(23, 59, 59))) {
				nbDevis++;
			}
		}

		// Ajout le nombre de debarras de la semaine
		final Set<Integer> setIdDebarras = new HashSet<>();
		for (final PlanningDebarrasDTO debarras : listePlanningsDebarras) {
			if (null != debarras.getFkDevis()
					&& debarras.getDebut().isAfter(
							PrileriaDateUtils.getPremierJourDeLaSemaine(date).atStartOfDay())
					&& debarras.getFin().isBefore(PrileriaDateUtils
							.getDernierJourDeLaSemaine(date).atTime(23, 59, 59))) {
				setIdDebarras.add(debarras.getFkDevis());
			}
		}

		// Ajout du volume de la semaine
		sbHeader.append(nbDevis).append(" devis - ");
		BigDecimal volume = BigDecimal.ZERO;
		// Each devis's volume is added once, taken from the first debarras in the full list with
		// that fkDevis. A debarras split over several days is therefore not counted several times.
		for (final Integer idDebarrasDevis : setIdDebarras) {
			for (final PlanningDebarrasDTO debarras : listePlanningsDebarras) {
				if (null != debarras.getFkDevis() && debarras.getFkDevis().equals(idDebarrasDevis)) {
					volume = volume.add(debarras.getVolume());
					break;
				}
			}
		}
		sbHeader.append(volume).append(" m³").append(" - ").append(date.format(dtf));

		// Résultat
		return sbHeader.toString();
	}

	/**
	 * Gère l'export des plannings
	 */
	private void exportPlannings() {
		logger.debug("Export des plannings");
		try {

			final String url = controller.exportPlanning(calendarView.getDate());
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				showMessageErreur("PrileriaFX", "Devis",
						"Le système ne permet pas d'ouvrir le fichier " + url);
			}

		} catch (PrileriaException | IOException | URISyntaxException ex) {
			logger.error("Erreur lors de l'export des plannings", ex);
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Gère l'affichage des salariés
	 */
	private void showSalaries(final boolean showSalaries) {
		logger.debug("Affichage des salariés : " + showSalaries);

		if (showSalaries) {
			if (!spPlannings.getItems().contains(bpSalaries)) {
				spPlannings.getItems().add(bpSalaries);
			}

			// The divider exists only once the employee pane is in the split pane. 0.7 gives the
			// planning 70 % of the width.
			if (!spPlannings.getDividers().isEmpty()) {
				spPlannings.setDividerPositions(0.7);
			}
			bpSalaries.setManaged(true);
			bpSalaries.setVisible(true);
		} else {
			// The employee pane is removed, unmanaged and hidden so it takes no space.
			spPlannings.getItems().remove(bpSalaries);
			bpSalaries.setManaged(false);
			bpSalaries.setVisible(false);
		}
	}

	/**
	 * Création d'une source de devis et d'une source de débarras
	 */
	private void showDatas() {
		logger.debug("Création des sources devis et intervention");

		// nettoie les sources
		devisSource.getCalendars().clear();
		interSource.getCalendars().clear();
		// The id map is rebuilt on every display. findTargetCalendar only sees calendars of the
		// current week.
		calendarByPlanningId.clear();

		// Ajoute les plannings
		if (listePlannings != null) {

			// Tri
			PlanningViewUtil.sortPlannings(listePlannings);

			// Calcul les bornes de l'affichage
			final LocalDate premierJour = PrileriaDateUtils
					.getPremierJourDeLaSemaine(calendarView.getDate());
			final LocalDate dernierJour = PrileriaDateUtils
					.getDernierJourDeLaSemaine(calendarView.getDate());
			final IntervalleLocalDateTimeDTO intervalleAffiche = new IntervalleLocalDateTimeDTO(
					premierJour.atStartOfDay(), dernierJour.atTime(23, 59, 59));

			// Ajout des plannings
			for (final PlanningDTO p : listePlannings) {
				if (PrileriaDateUtils.isIntervalleIntersect(intervalleAffiche,
						p.getDateDebut(), p.getDateFin())) {
					final Calendar<PlanningDTO> cal = PlanningViewUtil
							.buildCalendarFromPlanning(p);
					calendarByPlanningId.put(p.getId(), cal);
					// The source is chosen by the planning label: any label containing "Devis"
					// goes to the devis source, and all others go to the intervention source.
					if (p.getLabel().contains("Devis")) {
						devisSource.getCalendars().add(cal);
					} else {
						interSource.getCalendars().add(cal);
					}
				}
			}

			// Ajout des entrées autoajoutées
			clearAllEntries(devisSource);
			clearAllEntries(interSource);
			addBusinessEntriesDevis();
			addBusinessEntriesDebarras();
			addBusinessEntriesHotels();
		}

		// Ajout des congés
		showConges();
	}

	/**
	 * Affiche les plannings qui ont quelque chose a affiché
	 */
	private void autoVisible() {
		logger.debug("Application des affichages des plannings");
		for (final CalendarSource calendarSource : calendarView.getCalendarSources()) {
			for (final Calendar<?> calendar : calendarSource.getCalendars()) {
				final Map<LocalDate, List<Entry<?>>> mapEntries = calendar.findEntries(
						PrileriaDateUtils
								.getPremierJourDeLaSemaine(calendarView.getDate()),
						PrileriaDateUtils
								.getDernierJourDeLaSemaine(calendarView.getDate()),
						ZoneId.systemDefault());
				boolean hasEntry = false;
				if (mapEntries != null && !mapEntries.isEmpty()) {
					for (final Map.Entry<LocalDate, List<Entry<?>>> mapEntrySet : mapEntries
							.entrySet()) {
						if (mapEntrySet.getValue() != null && !mapEntrySet.getValue().isEmpty()) {
							hasEntry = true;
						}
					}
				}
				// Calendars with no entry in the displayed week are hidden. Calendars with at
				// least one are shown.
				calendarView.setCalendarVisibility(calendar, hasEntry);
			}
		}
	}

	/**
	 * A changé de semaine
	 */
	private void onDisplayedDateChanged() {

		// Détecte si CalendarFX notifie sans réel changement de date
		if (null != dateHackedInMemory
				&& dateHackedInMemory.isEqual(calendarView.getDate())) {
			if (dateHackedInMemory.isEqual(calendarView.getDate())) {
				return;
			}
		} else {
			dateHackedInMemory = calendarView.getDate();
		}

		final LocalDate d = calendarView.getDate();
		if (d == null) {
			return;
		}

		// Demande de rechargement sur la bonne période
		final LocalDate lundi = PrileriaDateUtils.getPremierJourDeLaSemaine(d);

		// Rafraichissement de la page
		requestReloadForDate(lundi, false);

		// Calcul des jours feriés
		Platform.runLater(() -> {
			loadJoursFeriesForDisplayedPeriod();
			applyHolidayStyles();
		});
	}

	/**
	 * Demande un rechargement de planning pour une autre date
	 */
	private void requestReloadForDate(final LocalDate date, final boolean force) {
		logger.debug("Rechargement pour changement de date : " + date);
		if (date == null) {
			return;
		}

		// si déjà chargé pour ce lundi: juste rafraichir
		if (!force
				&& lastLoadedDate != null
				&& lastLoadedDate.equals(date)) {
			requestRefresh();
			return;
		}

		// Si déjà en cours de chargement alors on notifie
		if (loadInFlight) {
			pendingDate = date;
			return;
		}

		// Chargement de la semaine suivante dans un autre thread
		loadInFlight = true;
		pendingDate = null;
		initDatas();
	}

	/**
	 * Demande un rafraichissement
	 */
	private void requestRefresh() {
		logger.debug("Demande de rafrachissement");
		// Evite des demandes trop nombreuses
		if (refreshScheduled) {
			logger.debug("Demande ignorée puisque déjà en cours");
			return;
		}
		refreshScheduled = true;
		Platform.runLater(() -> {
			// The finally block resets the flag even if the refresh throws. Otherwise every later
			// refresh request would be ignored.
			try {
				refreshFromController();
			} finally {
				logger.debug("Rafraichissement terminé");
				refreshScheduled = false; // IMPORTANT sinon ça bloque tout
			}
		});
	}

	/**
	 * Récupère les données venant du serveur
	 */
	private void refreshFromController() {
		logger.debug("Rafraichissement à partir du controlleur");
		// Recharge via controller + rebuild (non bloquant)
		Platform.runLater(() -> {
			initDatas();
		});
	}

	/**
	 * Nettoyage de toutes les entrées
	 *
	 * @param source
	 */
	private void clearAllEntries(final CalendarSource source) {
		logger.debug("Nettoyage intégral des plannings");
		for (final Calendar<?> c : source.getCalendars()) {
			c.clear();
		}
	}

	/**
	 * Récupère les devis et les affiche
	 */
	private void addBusinessEntriesDevis() {
		// A null list from the controller means nothing is shown for that type.
		if (listePlanningsDevis == null) {
			return;
		}
		for (final PlanningDevisDTO dto : listePlanningsDevis) {
			if (PrileriaDateUtils.isIntervalleIntersect(PlanningViewUtil.getIntervalleEnCours(
					calendarView.getSelectedPage(), calendarView.getDate()), dto.getDebut(),
					dto.getFin())) {
				addBusinessEntry(dto);
			}
		}
	}

	/**
	 * Récupère les débarras et les affiche
	 */
	private void addBusinessEntriesDebarras() {
		if (listePlanningsDebarras == null) {
			return;
		}
		for (final PlanningDebarrasDTO dto : listePlanningsDebarras) {
			if (PrileriaDateUtils.isIntervalleIntersect(PlanningViewUtil.getIntervalleEnCours(
					calendarView.getSelectedPage(), calendarView.getDate()), dto.getDebut(),
					dto.getFin())) {
				addBusinessEntry(dto);
			}
		}
	}

	/**
	 * Récupère les hotels et les affiche
	 */
	private void addBusinessEntriesHotels() {
		if (listePlanningsHotels == null) {
			return;
		}
		for (final PlanningHotelDTO dto : listePlanningsHotels) {
			if (PrileriaDateUtils.isIntervalleIntersect(PlanningViewUtil.getIntervalleEnCours(
					calendarView.getSelectedPage(), calendarView.getDate()), dto.getDebut(),
					dto.getFin())) {
				addBusinessEntry(dto);
			}
		}
	}

	/**
	 * Ajoute un devis au planning
	 *
	 * @param dto
	 */
	private void addBusinessEntry(final PlanningDevisDTO dto) {
		final Calendar<PlanningDTO> target = findTargetCalendar(dto);
		if (target == null) {
			logger.debug("Aucun calendar cible pour devis {}", dto);
			return;
		}
		final Entry<PlanningDevisDTO> entry = PlanningViewUtil.buildEntryFromBusiness(dto);
		entry.setCalendar(target);
		target.addEntry(entry);
		attachEntrySyncListeners(entry);
	}

	/**
	 * Ajoute un débarras au planning
	 *
	 * @param dto
	 */
	private void addBusinessEntry(final PlanningDebarrasDTO dto) {
		final Calendar<PlanningDTO> target = findTargetCalendar(dto);
		if (target == null) {
			logger.debug("Aucun calendar cible pour débarras {}", dto);
			return;
		}
		final Entry<PlanningDebarrasDTO> entry = PlanningViewUtil.buildEntryFromBusiness(dto);
		entry.setCalendar(target);
		target.addEntry(entry);
		attachEntrySyncListeners(entry);
	}

	/**
	 * Ajoute une hotel au planning
	 *
	 * @param dto
	 */
	private void addBusinessEntry(final PlanningHotelDTO dto) {
		final Calendar<PlanningDTO> target = findTargetCalendar(dto);
		if (target == null) {
			logger.debug("Aucun calendar cible pour hotel {}", dto);
			return;
		}
		final Entry<PlanningHotelDTO> entry = PlanningViewUtil.buildEntryFromBusiness(dto);
		entry.setCalendar(target);
		target.addEntry(entry);
		attachEntrySyncListeners(entry);
	}

	/**
	 * @param plannifiable L'entité qu'on veut mettre sur le calendar
	 * @return Le calendar de destination correspondant au DTO
	 */
	private Calendar<PlanningDTO> findTargetCalendar(final Plannifiable plannifiable) {
		logger.debug("Recherche d'un planning pour le DTO " + plannifiable.getId());

		// A DTO with no fkPlanning, or one whose planning is not in the displayed week, gets no
		// calendar, and the caller skips it.
		final Integer planningId = plannifiable.getFkPlanning();
		if (planningId == null) {
			return null;
		}

		return calendarByPlanningId.get(planningId);
	}

	/**
	 * Ajout les buttons pour les actions sur la semaine en cours - format: icone seule
	 */
	private void installButtonsOnce() {
		// The toolbar buttons are added once. Later setForm calls would otherwise add them again.
		if (buttonsAdded) {
			return;
		}

		// Page de la semaine
		final WeekPage weekPage = calendarView.getWeekPage();

		// Enlève les boutons qui ne servent a rien
		weekPage.setShowLayoutButton(false);

		// Contrôles de la fenetre de la semaine
		final HBox toolBarWeekPage = (HBox) weekPage.getToolBarControls();

		/*
		 * Bouton d'affichage des salariés
		 */
		final ToggleButton salariesButton = new ToggleButton();
		salariesButton.setId("salaries-button");
		salariesButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		salariesButton.setOnAction(evt -> showSalaries(salariesButton.isSelected()));
		final FontIcon salariesIcon = new FontIcon(FontAwesome.GROUP);
		salariesIcon.getStyleClass().addAll("button-icon", "salarie-button-icon");
		salariesButton.setGraphic(salariesIcon);

		/*
		 * Bouton de d'export des plannings
		 */
		final Button btExport = new Button();
		btExport.setId("export-button");
		btExport.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		btExport.setOnAction(evt -> exportPlannings());
		final FontIcon exportIcon = new FontIcon(FontAwesome.FILE_EXCEL_O);
		exportIcon.getStyleClass().addAll("button-icon", "salarie-button-icon");
		btExport.setGraphic(exportIcon);

		toolBarWeekPage.getChildren().add(salariesButton);
		toolBarWeekPage.getChildren().add(new Separator(Orientation.VERTICAL));
		toolBarWeekPage.getChildren().add(btExport);

		buttonsAdded = true;
	}

	/**
	 * Initialise les filtres souris et clavier
	 */
	private void installCreateFilterOnce(final DetailedWeekView detailedWeekView) {
		logger.debug("Initialisation des listeners souris");

		// Installation unique
		if (createFilterInstalled) {
			return;
		}
		createFilterInstalled = true;

		// Event filters run before CalendarFX's own handlers. The clicked entry's calendar is
		// recorded as active even if CalendarFX consumes the press later.
		calendarView.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
			logger.debug("Clic de selection d'un planning");

			// Récupération du planning de l'entrée cliquée
			final Node n = e.getPickResult().getIntersectedNode();

			final EntryViewBase<?> ev = findParent(n, EntryViewBase.class);
			if (ev != null && ev.getEntry() != null && ev.getEntry().getCalendar() != null) {
				final Calendar<PlanningDTO> cal = (Calendar<PlanningDTO>) ev.getEntry()
						.getCalendar();
				activeCalendar.set(cal);
				logger.debug("Selection du planning " + cal.getShortName());
			}
		});

		calendarView.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> {
			final boolean isDoubleClick = e.getButton() == MouseButton.PRIMARY
					&& e.getClickCount() == 2;
			// Single clicks are not consumed, so CalendarFX still handles selection and dragging.
			if (!isDoubleClick) {
				logger.debug("Simple clic ignoré");
				return;
			}

			final Node n = e.getPickResult().getIntersectedNode();
			final EntryViewBase<?> ev = findParent(n, EntryViewBase.class);
			// A double click on an existing entry is left unconsumed, so CalendarFX handles it
			// with its own entry behaviour.
			if (ev != null) {
				logger.debug("Clic sur une entrée ignoré ici");
				// We won't create entries by double-clicking on existing ones.
				return;
			}

			final WeekDayView weekDayView = findParent(n, WeekDayView.class);
			if (weekDayView == null) {
				logger.debug("Aucun WeekDayView trouvé pour ce double clic");
				return;
			}

			// Le double clic sur une case ouvre la création d'un planning
			final javafx.geometry.Point2D p = weekDayView.sceneToLocal(e.getSceneX(),
					e.getSceneY());
			final java.time.ZonedDateTime zdt = weekDayView.getZonedDateTimeAt(p.getX(),
					p.getY());
			// No fallback is used here: a double click outside a time slot or outside a planning
			// column stops with an exception and creates no entry.
			if (zdt == null) {
				throw new IllegalStateException(
						"DoubleClick: no ZonedDateTime at click position");
			}
			final Optional<Calendar> opt = weekDayView.getCalendarAt(p.getX(),
					p.getY());
			// The calendar under the click becomes the active one and receives the new entry.
			if (opt == null || opt.isEmpty()) {
				throw new IllegalStateException(
						"DoubleClick: no Calendar at click position (refusing fallback)");
			}
			@SuppressWarnings("unchecked")
			final Calendar<PlanningDTO> cal = opt.get();
			activeCalendar.set(cal);

			// Création d'une entrée
			if (zdt != null && cal != null) {
				// CalendarFX creates the entry for the clicked slot. A span over two dates is
				// rewritten as the hotel night pattern (start at END_TIME, end one hour before
				// START_TIME), which is what isHotel later tests for.
				final Entry<?> entryCreated = weekDayView.createEntryAt(zdt, cal);

				// Gère les hotels à tiroirs
				if (!entryCreated.getStartDate().equals(entryCreated.getEndDate())) {
					logger.debug("Création d'un hotel tard le soir");
					entryCreated.changeStartTime(END_TIME);
					entryCreated.changeEndTime(START_TIME.minusHours(1));
				}

				// Gère la création d'un hotel le matin (rattaché à la nuit précédente)
				if (entryCreated.getStartTime().isBefore(START_TIME)) {
					logger.debug("Création d'un hotel le matin");
					entryCreated.changeStartDate(entryCreated.getStartDate().minusDays(1));
					entryCreated.changeStartTime(END_TIME);
					entryCreated.changeEndTime(START_TIME.minusHours(1));
				} else if (entryCreated.getEndTime().isAfter(END_TIME)) {
					logger.debug("Création d'un hotel le soir");
					entryCreated.changeEndDate(entryCreated.getStartDate().plusDays(1));
					entryCreated.changeStartTime(END_TIME);
					entryCreated.changeEndTime(START_TIME.minusHours(1));
				}

				// On branche notre gestionnaire de base
				attachEntrySyncListeners(entryCreated);
			}

			// Consuming the event stops CalendarFX from also creating an entry on the same double
			// click.
			e.consume();
			logger.debug("Fin de traitement d'une creation d'evenement par double clic");
		});

		detailedWeekView.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
			if (e.getCode() != KeyCode.DELETE) {
				return; // ← On ne traite QUE la touche Delete
			}

			final var selections = detailedWeekView.getSelections();
			if (selections == null || selections.isEmpty()) {
				return;
			}

			// Consuming the key stops CalendarFX's own delete, so every removal goes through the
			// confirmation and the server delete.
			e.consume();

			// Copie défensive : la sélection va être modifiée pendant la boucle
			final List<Entry<?>> toDelete = new ArrayList<>(selections);
			for (final Entry<?> entry : toDelete) {

				// Suppression via la méthode existante
				this.confirmAndDeleteEntry((Entry<Plannifiable>) entry);
			}

		});
	}

	/**
	 * Des callbacks pour activer les edits de la popup CFX en fonction de notre logique
	 *
	 * @param detailedWeekView Le composant de la vue
	 */
	private void installCalendarFxCallbacksOnce(final DetailedWeekView detailedWeekView) {
		if (calendarFxCallbacksInstalled) {
			return;
		}
		calendarFxCallbacksInstalled = true;

		// Ouverture des détails d'une entrée
		detailedWeekView.setEntryDetailsCallback(param -> {

			// An entry with no calendar, or a calendar without a PlanningDTO, stops with an
			// exception instead of opening a dialog.
			final Entry<Plannifiable> entry = (Entry<Plannifiable>) param.getEntry();
			if (entry == null) {
				throw new IllegalStateException("EntryDetailsCallback called with null entry");
			}
			if (entry.getCalendar() == null) {
				throw new IllegalStateException("Entry has null calendar");
			}

			@SuppressWarnings("unchecked")
			final Calendar<PlanningDTO> cal = (Calendar<PlanningDTO>) entry.getCalendar();
			activeCalendar.set(cal);

			final PlanningDTO planning = cal.getUserObject();
			if (planning == null) {
				throw new IllegalStateException("Calendar userObject is null (expected PlanningDTO)");
			}

			// Ouverture direct du composant de dialogue
			openEditDialogForPlanning(planning, entry);

			return null;
		});

		// Menu contextuel d'une entrée
		detailedWeekView.setEntryContextMenuCallback(param -> {

			// Récupération de l'entrée sélectionnée
			final Entry<Plannifiable> entry = (Entry<Plannifiable>) param.getEntry();
			if (entry == null) {
				return null;
			}

			// Menu contextuel
			final ContextMenu menu = new ContextMenu();

			// Information
			final MenuItem info = new MenuItem("Information");
			// Checks again at click time that the entry still has a calendar carrying a
			// PlanningDTO. The menu may stay open while the entry changes.
			info.setOnAction(ev -> {
				final Entry<Plannifiable> e = entry;
				final Calendar<?> c = entry.getCalendar();
				if (c == null) {
					return;
				}

				final Object uo = c.getUserObject();
				if (!(uo instanceof PlanningDTO planning)) {
					return;
				}

				openEditDialogForPlanning(planning, e);
			});

			// Changement de calendrier
			final Menu calendrier = buildCalendrierMenu(entry);

			// Suppression
			final MenuItem delete = new MenuItem("Supprimer");
			delete.setOnAction(ev -> confirmAndDeleteEntry(entry));

			menu.getItems().addAll(info, calendrier, delete);
			return menu;
		});
	}

	/**
	 * Confirme si nécessaire une suppression et supprime l'entrée
	 *
	 * @param entryToDelete L'entrée à supprimer
	 */
	private void confirmAndDeleteEntry(final Entry<Plannifiable> entryToDelete) {
		if (showMessageConfirmation("Planning", "Suppression",
				"Êtes-vous sûr de vouloir supprimer cette entrée ?")) {
			deleteEntryServerSide(entryToDelete);
		}
	}

	/**
	 * Ouverture d'une boite de dialog afin de gérer les variations d'une entrée planning
	 *
	 * @param planning Le planning auquel est liée l'entrée
	 * @param entry    L'entrée à éditer
	 */
	private void openEditDialogForPlanning(final PlanningDTO planning,
			final Entry<Plannifiable> entry) {
		// Stop sync pendant dialog UI
		syncStates.remove(entry);

		// Si l'entry contient un hotel
		if (isHotel(entry)) {

			// Ouverture de la boite de dialog
			planningHotelDialogView.initView(listePlannings, entry);
			planningHotelDialogView.showDialogView(SessionIHM.getInstance().getMainStage(),
					"Hôtel");

			// Si la boite de dialog n'a pas été annulée
			if (!planningHotelDialogView.isCancelled()) {

				// Récupération de l'hôtel
				final PlanningHotelDTO hotel = (PlanningHotelDTO) entry.getUserObject();

				// Mise à jour graphique de l'entrée du planning
				entry.setTitle(PrileriaStringUtils.safeString(hotel.getCodePostal()) + "\r"
						+ PrileriaStringUtils.safeString(hotel.getNom()));
				entry.changeStartDate(hotel.getDebut().toLocalDate());
				entry.changeStartTime(hotel.getDebut().toLocalTime());
				entry.changeEndDate(hotel.getFin().toLocalDate());
				entry.changeEndTime(hotel.getFin().toLocalTime());

				// Si l'hotel n'est pas à tiroir alors on sauvegarde l'hotel tel quel (= cas
				// classique)
				if (entry.getStartDate().plusDays(1).equals(entry.getEndDate())) {
					logger.debug("Enregistrement de l'hotel classique");
					startServiceBloquant("Enregistrement planning", () -> {
						final PlanningHotelDTO dtoSaved = controller.savePlanningHotel(hotel);
						entry.setUserObject(dtoSaved);
						entry.setTitle(dtoSaved.getCodePostal() + "\r" + dtoSaved.getNom());
					}, ex -> {
						logger.error("Erreur lors de l'enregistrement de l'hotel sur le planning",
								ex);
						requestRefresh();
					}, () -> {
					}, overlayPlannings);
				}

				// Si l'hotel est à tiroir alors il faut gérer tous les jours de l'hotel à tiroir
				else {
					logger.debug("Sauvegarde de l'hotel à éclater");
					final PlanningHotelSplittedDTO listeHotelSplitted = PrileriaPlanningUtil
							.explodePlanningHotel(hotel);
					final List<PlanningHotelDTO> listeHotelExploded = new ArrayList<>();
					startServiceBloquant("Enregistrement planning", () -> {
						listeHotelExploded.addAll(controller
								.savePlanningHotelExploded(listeHotelSplitted));
					}, ex -> {
						logger.error("Erreur lors du split de l'entry de l'hotel dans le planning",
								ex);
						showException(ex.getMessage(), ex);
					}, () -> {
						final Calendar<PlanningDTO> target = findTargetCalendar(hotel);
						if (target == null) {
							logger.debug("Aucun calendar cible pour hotel {}", hotel);
							return;
						}

						// The edited entry is replaced by one entry per saved part. The new
						// entries get their own sync listeners. The old entry is not removed when
						// no target calendar is found.
						target.removeEntries(entry);
						for (final PlanningHotelDTO planningHotelToInsert : listeHotelExploded) {
							final Entry<PlanningHotelDTO> entryToInsert = PlanningViewUtil
									.buildEntryFromBusiness(planningHotelToInsert);
							entryToInsert.setCalendar(target);
							target.addEntry(entryToInsert);
							attachEntrySyncListeners(entryToInsert);
						}

					}, overlayPlannings);
				}

			}

		}

		// Si l'entrée contient un devis
		else if (planning.getTypePlanning().equals(Constantes.TYPE_PLANNING.DEVIS.toString())) {

			// Ouverture de la boite de dialog
			planningDevisDialogView.initView(listePlannings, entry);
			planningDevisDialogView.showDialogView(SessionIHM.getInstance().getMainStage(),
					"Devis");

			// Si la boite de dialog n'a pas été annulée
			if (!planningDevisDialogView.isCancelled()) {

				// Récupération du devis
				final PlanningDevisDTO devis = (PlanningDevisDTO) entry.getUserObject();

				// Mise à jour graphique de l'entrée du planning
				entry.setTitle(PrileriaStringUtils.safeString(devis.getCodePostal()) + "\r"
						+ PrileriaStringUtils.safeString(PrileriaUtil.extractIdentiteFromDevis(devis)));
				entry.changeStartDate(devis.getDebut().toLocalDate());
				entry.changeStartTime(devis.getDebut().toLocalTime());
				entry.changeEndDate(devis.getFin().toLocalDate());
				entry.changeEndTime(devis.getFin().toLocalTime());

				// Si le devis tient sur une seule journée alors tout va bien
				if (entry.getStartDate().equals(entry.getEndDate())) {
					logger.debug("Enregistrement du devis classique");
					startServiceBloquant("Enregistrement planning", () -> {
						final PlanningDevisDTO dtoSaved = controller.savePlanningDevis(devis);
						entry.setUserObject(dtoSaved);
						entry.setTitle(dtoSaved.getCodePostal() + "\r"
								+ PrileriaUtil.extractIdentiteFromDevis(dtoSaved));
					}, ex -> {
						logger.error("Erreur lors de l'enregistrement du devis sur le planning",
								ex);
						requestRefresh();
					}, () -> {
					}, overlayPlannings);
				}

				// Si le devis s'étend sur plusieurs jours alors il faut le diviser
				else {
					logger.debug("Sauvegarde du devis à éclater");
					final PlanningDevisSplittedDTO listeDevisSplitted = PrileriaPlanningUtil
							.explodePlanningDevis(devis);
					final List<PlanningDevisDTO> listeDevisExploded = new ArrayList<>();
					startServiceBloquant("Enregistrement planning", () -> {
						listeDevisExploded.addAll(controller
								.savePlanningDevisExploded(listeDevisSplitted));
					}, ex -> {
						logger.error("Erreur lors du split de l'entry du devis dans le planning",
								ex);
						showException(ex.getMessage(), ex);
					}, () -> {
						final Calendar<PlanningDTO> target = findTargetCalendar(devis);
						if (target == null) {
							logger.debug("Aucun calendar cible pour devis {}", devis);
							return;
						}

						target.removeEntries(entry);
						for (final PlanningDevisDTO planningDevisToInsert : listeDevisExploded) {
							final Entry<PlanningDevisDTO> entryToInsert = PlanningViewUtil
									.buildEntryFromBusiness(planningDevisToInsert);
							entryToInsert.setCalendar(target);
							target.addEntry(entryToInsert);
							attachEntrySyncListeners(entryToInsert);
						}

					}, overlayPlannings);
				}

			}
		}

		// Si l'entrée contient un débarras (= TYPE_PLANNING.INTERVENTION)
		else if (planning.getTypePlanning().equals(Constantes.TYPE_PLANNING.INTERVENTION.toString())) {

			// Ouverture de la boite de dialog
			planningDebarrasDialogView.initView(listePlannings, entry);
			planningDebarrasDialogView.showDialogView(SessionIHM.getInstance().getMainStage(),
					"Intervention");

			// Si la boite de dialog n'a pas été annulée
			if (!planningDebarrasDialogView.isCancelled()) {

				// Récupération du débarras
				final PlanningDebarrasDTO debarras = (PlanningDebarrasDTO) entry.getUserObject();

				// Mise à jour graphique de l'entrée du planning
				entry.setTitle(debarras.getCodePostal() + "\r" + debarras.getVolume() + " m³"
						+ "\r" + PrileriaUtil.extractIdentiteFromDebarrasForPlanning(debarras));
				// The entry keeps its current dates when the dialog left debut or fin unset.
				if (null != debarras.getDebut() && null != debarras.getFin()) {
					entry.changeStartDate(debarras.getDebut().toLocalDate());
					entry.changeStartTime(debarras.getDebut().toLocalTime());
					entry.changeEndDate(debarras.getFin().toLocalDate());
					entry.changeEndTime(debarras.getFin().toLocalTime());
				}

				// Si le débarras tient sur une seule journée alors tout va bien
				if (entry.getStartDate().equals(entry.getEndDate())) {
					logger.debug("Enregistrement du débarras sur le planning");
					startServiceBloquant("Enregistrement planning", () -> {
						if (!planningDebarrasDialogView.isCancelled()) {

							// Le débarras est il à l'origine une intervention ?
							boolean datesInterventionAlreadySet = false;
							// The intervention dates are compared on the date part only. A
							// debarras moved to other hours on the same days does not add a new
							// line.
							if (null != debarras.getListeDatesIntervention() && !debarras.getListeDatesIntervention().isEmpty()) {
								for (final ComDebarrasDatesInterventionDTO datesIntervention : debarras.getListeDatesIntervention()) {
									if (datesIntervention.getDebut().toLocalDate().equals(debarras.getDebut().toLocalDate())
											&& datesIntervention.getFin().toLocalDate().equals(debarras.getFin().toLocalDate())) {
										datesInterventionAlreadySet = true;
									}
								}
							}

							// Si les dates ne sont pas encore connues et qu'il ne s'agit pas
							// d'une option, on les ajoute dans la liste des dates
							// d'interventions.
							if (!datesInterventionAlreadySet && !debarras.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.OPTION.toString())) {
								final ComDebarrasDatesInterventionDTO datesIntervention = new ComDebarrasDatesInterventionDTO();
								datesIntervention.setDebut(debarras.getDebut());
								datesIntervention.setFin(debarras.getFin());
								datesIntervention.setFkDevis(debarras.getFkDevis());
								datesIntervention.setFkPlanningDebarras(debarras.getId());
								debarras.getListeDatesIntervention()
										.add(datesIntervention);
							}

							final PlanningDebarrasDTO dtoSaved = controller
									.savePlanningDebarras(debarras);
							entry.setUserObject(dtoSaved);
							entry.setTitle(dtoSaved.getCodePostal() + "\r" + dtoSaved.getVolume()
									+ " m³" + "\r"
									+ PrileriaUtil.extractIdentiteFromDebarrasForPlanning(dtoSaved));

						}
					}, ex -> {
						logger.error(
								"Erreur lors de l'enregistrement du débarras sur le planning", ex);
						requestRefresh();
					}, () -> {
					}, overlayPlannings);
				}

				// Si le débarras s'étend sur plusieurs jours alors il faut refaire le débarras
				// à tiroir
				else {
					logger.debug("Division de l'entrée de débarras en plusieurs entrées");
					final PlanningDebarrasSplittedDTO listeDebarrasSplitted = PrileriaPlanningUtil
							.explodePlanningDebarras(debarras);
					final List<PlanningDebarrasDTO> listeDebarrasExploded = new ArrayList<>();
					startServiceBloquant("Enregistrement planning", () -> {
						listeDebarrasExploded.addAll(controller
								.savePlanningDebarrasExploded(listeDebarrasSplitted));
					}, ex -> {
						logger.error("Erreur lors du split de l'entry de débarras", ex);
						showException(ex.getMessage(), ex);
					}, () -> {
						final Calendar<PlanningDTO> target = findTargetCalendar(debarras);
						if (target == null) {
							logger.debug("Aucun calendar cible pour debarras {}", debarras);
							return;
						}

						target.removeEntries(entry);
						for (final PlanningDebarrasDTO planningDebarrasToInsert : listeDebarrasExploded) {
							final Entry<PlanningDebarrasDTO> entryToInsert = PlanningViewUtil
									.buildEntryFromBusiness(planningDebarrasToInsert);
							entryToInsert.setCalendar(target);
							target.addEntry(entryToInsert);
							attachEntrySyncListeners(entryToInsert);
						}

					}, overlayPlannings);
				}

			}
		} else {
			throw new IllegalStateException("Type de planning inconnu");
		}
		// Reprise de la synchronisation : un déplacement après le dialogue est enregistré
		attachEntrySyncListeners(entry);
	}

	/**
	 * Supprime l'entrée selectionné côté serveur
	 *
	 * @param entry L'entrée à supprimer
	 */
	private void deleteEntryServerSide(final Entry<Plannifiable> entry) {
		final Calendar<PlanningDTO> cal = (Calendar<PlanningDTO>) entry.getCalendar();
		if (cal == null) {
			return;
		}

		// Suppression sur le serveur
		final Plannifiable dto = entry.getUserObject();
		// An entry that was never saved (no DTO or no id) is only removed from the view. No server
		// call is made for it.
		if (dto == null || dto.getId() == null) {
			cal.removeEntry(entry);
			return;
		}

		startServiceBloquant("Suppression", () -> {
			if (dto instanceof final PlanningDevisDTO devis) {
				controller.deletePlanningDevis(devis);
			} else if (dto instanceof final PlanningDebarrasDTO debarras) {
				controller.deletePlanningDebarras(debarras);
			} else if (dto instanceof final PlanningHotelDTO hotel) {
				controller.deletePlanningHotel(hotel);
			} else {
				throw new IllegalStateException(
						"Type d'évènement non géré: " + dto.getClass());
			}
		}, ex -> {
			logger.error("Erreur suppression évènement", ex);
			showException(ex.getMessage(), ex);
		}, () -> cal.removeEntry(entry), overlayPlannings);

	}

	/**
	 * Menu qui permet le déplacement d'un évènement sur un autre planning
	 *
	 * @param entry Entry to manage
	 */
	private Menu buildCalendrierMenu(final Entry<Plannifiable> entry) {
		logger.debug("Création du menu de clic droit pour déplacer sur d'autres plannings");
		final Menu menu = new Menu("Calendrier");
		final ToggleGroup group = new ToggleGroup();

		final Calendar<?> currentCal = entry.getCalendar();
		if (currentCal == null) {
			throw new IllegalStateException("Entry has no calendar");
		}

		// Every calendar of every source is offered, including the leave calendar. The current
		// calendar is shown selected.
		for (final CalendarSource source : calendarView.getCalendarSources()) {
			for (final Calendar<?> cal : source.getCalendars()) {
				final String label = cal.getName();
				final RadioMenuItem item = new RadioMenuItem(label);
				item.setToggleGroup(group);
				item.setSelected(cal.equals(currentCal));
				item.setOnAction(ae -> {
					// Choosing the calendar the entry already belongs to does nothing.
					if (cal.equals(entry.getCalendar())) {
						return;
					}
					changeEntryPlanning(entry, (Calendar<PlanningDTO>) cal, item,
							(Calendar<PlanningDTO>) currentCal);
				});
				menu.getItems().add(item);
			}
		}
		return menu;
	}

	/**
	 * Change l'entrée d'un planning à un autre
	 *
	 * @param entry      Entry
	 * @param targetCal  Planning de destination
	 * @param clickedItem Item de l'interface
	 * @param oldCal     Planning initial
	 */
	private void changeEntryPlanning(final Entry<Plannifiable> entry,
			final Calendar<PlanningDTO> targetCal, final RadioMenuItem clickedItem,
			final Calendar<PlanningDTO> oldCal) {
		logger.debug("Entrée changée de planning de " + oldCal.getShortName() + " vers "
				+ targetCal.getShortName());
		if (targetCal == null || oldCal == null) {
			throw new IllegalStateException("Calendars null");
		}

		final PlanningDTO targetPlanning = targetCal.getUserObject();
		if (targetPlanning == null) {
			throw new IllegalStateException("Target calendar has no PlanningDTO userObject");
		}

		final Plannifiable dto = entry.getUserObject();
		if (dto == null) {
			throw new IllegalStateException("Entry has no Plannifiable userObject");
		}

		// Sauvegarde des valeurs pour gestion en cas d'échec
		final Integer oldPlanningId = dto.getFkPlanning();
		final Integer newPlanningId = targetPlanning.getId();

		// On définit l'id du planning pour le DTO
		dto.setFkPlanning(newPlanningId);

		// The background task does no work. The planning id is already written into the DTO, and
		// the server save happens through the entry's sync listeners once the calendar change
		// below fires them.
		startServiceBloquant("Changement de planning", () -> {

			// aucun traitement à ce niveau puisque l'objet est attaché

		}, ex -> {
			logger.error("Erreur changement planning", ex);
			showException(ex.getMessage(), ex);
			// On failure the DTO goes back to its old planning and the radio item is unselected.
			// The entry stays in its original calendar, because the move is done only in the
			// success callback.
			dto.setFkPlanning(oldPlanningId); // rollback
			clickedItem.setSelected(false);
		}, () -> {
			// The entry is removed from the old calendar before being added to the target. This
			// order means it is never shown in both at once.
			oldCal.removeEntry(entry);
			// On attache le nouveau planning à l'entrée (attachée à un planning auparavant)
			entry.setCalendar(targetCal);
			targetCal.addEntry(entry);
			activeCalendar.set(targetCal);
		}, overlayPlannings);
	}

	/**
	 * Vérifie si l'entry contient un hotel
	 *
	 * @param entry L'entry
	 * @return Vrai si l'entry correspond à un hotel
	 */
	private boolean isHotel(final Entry<?> entry) {
		// An entry counts as a hotel purely by its times: it starts at END_TIME (20:00) and ends
		// at START_TIME minus one hour (07:00). Any entry moved or resized to exactly these times
		// opens the hotel dialog, whatever its planning type.
		return entry.getStartTime().equals(END_TIME)
				&& entry.getEndTime().equals(START_TIME.minusHours(1));
	}

	/**
	 * Ajoute les listeners sur l'évènement afin de prendre en compte les nouveaux déplacements
	 *
	 * @param entry L'entry
	 */
	private void attachEntrySyncListeners(final Entry<?> entry) {
		// Attaching is done once per entry instance. A second call for an entry that already has
		// state adds no listeners.
		if (entry == null) {
			return;
		}

		if (syncStates.containsKey(entry)) {
			return;
		}

		final EntrySyncState st = new EntrySyncState();
		// The entry's current values are taken as the last persisted ones. A later move is
		// compared against them.
		st.lastPersistedStart = entry.getStartAsLocalDateTime();
		st.lastPersistedEnd = entry.getEndAsLocalDateTime();
		st.lastPersistedCalendar = entry.getCalendar();

		final Object uo = entry.getUserObject();
		if (uo instanceof Plannifiable p) {
			st.lastPersistedPlanningId = p.getFkPlanning();
		}

		syncStates.put(entry, st);

		entry.startDateProperty()
				.addListener((ChangeListener<LocalDate>) (obs, oldValue, newValue) -> onEntryMutated(entry));
		entry.startTimeProperty()
				.addListener((ChangeListener<LocalTime>) (obs, oldValue, newValue) -> onEntryMutated(entry));
		entry.endDateProperty()
				.addListener((ChangeListener<LocalDate>) (obs, oldValue, newValue) -> onEntryMutated(entry));
		entry.endTimeProperty()
				.addListener((ChangeListener<LocalTime>) (obs, oldValue, newValue) -> onEntryMutated(entry));
		entry.calendarProperty()
				.addListener((ChangeListener<Calendar>) (obs, oldValue, newValue) -> onEntryMutated(entry));
	}

	/**
	 * A quoi correspond une mutation ? A un déplacement
	 *
	 * @param entry L'entrée à callback
	 */
	private void onEntryMutated(final Entry<?> entry) {
		if (internalEntryUpdate) {
			return; // ignore internal updates
		}

		// Moving an entry fires several property changes (start date, start time, end date, end
		// time, calendar). Each change restarts the same 350 ms timer, so the server is called
		// once, after the entry has been still for 350 ms.
		final PauseTransition pt = debounceByEntry.computeIfAbsent(entry,
				e -> new PauseTransition(DRAG_DEBOUNCE));
		pt.stop();
		pt.setOnFinished(evt -> persistEntryChange(entry));
		pt.playFromStart();
	}

	/**
	 * Gère la persistance de du déplacement
	 *
	 * @param rawEntry L'entrée à persister
	 */
	private void persistEntryChange(final Entry<?> rawEntry) {
		logger.debug("Enregistrement d'une entrée modifiée");
		@SuppressWarnings("unchecked")
		final Entry<Plannifiable> entry = (Entry<Plannifiable>) rawEntry;
		final Plannifiable dto = entry.getUserObject();
		// Entries without a DTO or without an id are not saved here.
		if (dto == null || dto.getId() == null) {
			// Les nouvelles entrées sont persistées par les dialogues ; ignorées ici
			return;
		}

		EntrySyncState st0 = syncStates.get(entry);
		if (st0 == null) {
			// An entry whose state was dropped, for example by the edit dialog, gets a fresh state
			// from its current values. No change is then detected.
			attachEntrySyncListeners(entry);
			st0 = syncStates.get(entry);
			if (st0 == null) {
				throw new IllegalStateException("EntrySyncState missing after attach");
			}
		}
		final EntrySyncState st = st0;

		final LocalDateTime newStart = entry.getStartAsLocalDateTime();
		final LocalDateTime newEnd = entry.getEndAsLocalDateTime();

		final Calendar<?> newCal = entry.getCalendar();
		// The calendar the entry now sits in wins over the DTO's fkPlanning. The DTO value is used
		// only when that calendar carries no PlanningDTO.
		final Integer planningIdFromCalendar = (newCal != null
				&& newCal.getUserObject() instanceof PlanningDTO p) ? p.getId() : null;

		final Integer planningIdFromDto = dto.getFkPlanning();
		final Integer newPlanningId = (planningIdFromCalendar != null) ? planningIdFromCalendar
				: planningIdFromDto;

		// No-op guard: avoids a server call if nothing changed
		final boolean unchanged = equalsLdt(newStart, st.lastPersistedStart)
				&& equalsLdt(newEnd, st.lastPersistedEnd)
				&& equalsInt(newPlanningId, st.lastPersistedPlanningId);
		if (unchanged) {
			return;
		}

		// Apply to DTO
		applyEntryToDto(dto, newStart, newEnd, newPlanningId);

		// Multi-day changes are split from the UI thread; each split runs its own save. A devis or
		// debarras whose start and end fall on different dates is split into per-day parts.
		if (dto instanceof PlanningDevisDTO splitDevis
				&& !newStart.toLocalDate().isEqual(newEnd.toLocalDate())) {
			splitAndPersistDevis(entry, splitDevis, st, newStart, newEnd, newPlanningId);
			return;
		}
		if (dto instanceof PlanningDebarrasDTO splitDebarras
				&& !newStart.toLocalDate().isEqual(newEnd.toLocalDate())) {
			splitAndPersistDebarras(entry, splitDebarras, st, newStart, newEnd, newPlanningId);
			return;
		}
		// A normal hotel night already spans two dates (20:00 to 07:00 the next day), so it is
		// split only when the end is later than start plus one day. Example: start Monday, end
		// Wednesday gives two nights to split.
		if (dto instanceof PlanningHotelDTO splitHotel
				&& newEnd.toLocalDate().isAfter(newStart.toLocalDate().plusDays(1))) {
			splitAndPersistHotel(entry, splitHotel, st, newStart, newEnd, newPlanningId);
			return;
		}

		// Update server
		startServiceBloquant("Mise à jour évènement", () -> {
			if (dto instanceof PlanningDevisDTO devis) {
				// A same-day devis is saved as is.
				controller.savePlanningDevis(devis);
			} else if (dto instanceof PlanningDebarrasDTO debarras) {
				// Le débarras est il à l'origine une intervention ?
				boolean dateInterventionAlreadyExists = false;
				// Si la liste est déjà complete et à jour
				if (null != debarras.getListeDatesIntervention()
						&& !debarras.getListeDatesIntervention().isEmpty()) {
					for (final ComDebarrasDatesInterventionDTO dateIntervention : debarras
							.getListeDatesIntervention()) {
						if (dateIntervention.getDebut().toLocalDate()
								.equals(debarras.getDebut().toLocalDate())
								&& dateIntervention.getFin().toLocalDate()
										.equals(debarras.getFin().toLocalDate())) {
							dateInterventionAlreadyExists = true;
						}
					}
				}
				// When no intervention line matches the new start and end days and the
				// debarras is not an option, one is created with its current dates before the
				// save.
				if (!dateInterventionAlreadyExists && !debarras.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.OPTION.toString())) {
					final ComDebarrasDatesInterventionDTO datesIntervention = new ComDebarrasDatesInterventionDTO();
					datesIntervention.setDebut(debarras.getDebut());
					datesIntervention.setFin(debarras.getFin());
					datesIntervention.setFkDevis(debarras.getFkDevis());
					datesIntervention.setFkPlanningDebarras(debarras.getId());
					debarras.getListeDatesIntervention().add(datesIntervention);
				}
				controller.savePlanningDebarras(debarras);
			} else if (dto instanceof PlanningHotelDTO hotel) {
				controller.savePlanningHotel(hotel);
			} else {
				throw new IllegalStateException(
						"Type d'évènement non géré: " + dto.getClass());
			}
		}, ex -> {
			logger.error("Erreur update évènement", ex);
			showException(ex.getMessage(), ex);
			// On a server error the entry is put back to the last persisted calendar, dates and
			// planning id. The view then matches what the server holds.
			rollbackEntry(entry, st);
		}, () -> {
			// The baseline advances only after a successful save. A later move is compared with
			// what the server accepted, not with the failed attempt.
			st.lastPersistedStart = newStart;
			st.lastPersistedEnd = newEnd;
			st.lastPersistedPlanningId = newPlanningId;
			st.lastPersistedCalendar = newCal;
		}, overlayPlannings);
	}

	/**
	 * Annule un déplacement
	 *
	 * @param entry L'entrée à remettre dans l'état initial
	 */
	private void rollbackEntry(final Entry<?> entry, final EntrySyncState st) {
		// While this flag is set, onEntryMutated ignores property changes. Restoring the old
		// values therefore does not start a new debounced save of those same values.
		internalEntryUpdate = true;
		try {
			// Rollback calendar FIRST to ensure the entry is attached to a Day* “owner”
			if (st.lastPersistedCalendar != null
					&& entry.getCalendar() != st.lastPersistedCalendar) {
				// Handle removal, if entry is attached to other calendar
				final Calendar<?> current = entry.getCalendar();
				if (current != null) {
					current.removeEntry(entry);
				}
				entry.setCalendar(st.lastPersistedCalendar);
				st.lastPersistedCalendar.addEntry(entry);
			}

			entry.changeStartDate(st.lastPersistedStart.toLocalDate());
			entry.changeStartTime(st.lastPersistedStart.toLocalTime());
			entry.changeEndDate(st.lastPersistedEnd.toLocalDate());
			entry.changeEndTime(st.lastPersistedEnd.toLocalTime());

			final Object uo = entry.getUserObject();
			if (uo instanceof Plannifiable p) {
				p.setFkPlanning(st.lastPersistedPlanningId);
			}
		} finally {
			internalEntryUpdate = false;
		}
	}

	/**
	 * Applique un changement à une entrée
	 *
	 * @param dto  L'entité
	 * @param start La date de début
	 * @param end   La date de fin
	 */
	private void applyEntryToDto(final Plannifiable dto, final LocalDateTime start,
			final LocalDateTime end, final Integer fkPlanning) {

		// Adapte la planning
		dto.setFkPlanning(fkPlanning);

		if (dto instanceof final PlanningDevisDTO devis) {
			devis.setDebut(start);
			devis.setFin(end);
		} else if (dto instanceof final PlanningDebarrasDTO debarras) {
			debarras.setDebut(start);
			debarras.setFin(end);
		} else if (dto instanceof final PlanningHotelDTO hotel) {
			hotel.setDebut(start);
			hotel.setFin(end);
		} else {
			throw new IllegalStateException("Type d'évènement non géré: " + dto.getClass());
		}
	}

	/**
	 * Divise et persiste les devis, et met à jour l'entry dans la partie client
	 *
	 * @param entry      Entrée correspondant au devis à changer
	 * @param devis      Le devis concerné par le split
	 * @param st        Les états de l'entrée à conserver en cas de problème
	 * @param newStart  Le nouvel état de debut
	 * @param newEnd    Le nouvel état de la fin
	 * @param fkPlanning L'id du planning de destination
	 */
	private void splitAndPersistDevis(final Entry<Plannifiable> entry,
			final PlanningDevisDTO devis, final EntrySyncState st,
			final LocalDateTime newStart, final LocalDateTime newEnd,
			final Integer fkPlanning) {

		// déclenche le split
		if (st.splitInProgress) {
			return;
		}
		st.splitInProgress = true;

		// met à jour l'objet inscrit dans l'entrée
		devis.setDebut(newStart);
		devis.setFin(newEnd);
		devis.setFkPlanning(fkPlanning);

		// restore visuellement l'entrée puisque ce n'est pas encore exécuté
		rollbackEntry(entry, st);

		startServiceBloquant("Découpage devis", () -> {
			devis.setFkPlanning(fkPlanning);
			final PlanningDevisSplittedDTO split = PrileriaPlanningUtil.explodePlanningDevis(devis);
			final List<PlanningDevisDTO> listeDevis = controller.savePlanningDevisExploded(split);
			// The saved parts are handed from the background task to the completion callback
			// through this field.
			lastSplitDevisResult = listeDevis;
		}, ex -> {
			showException(ex.getMessage(), ex);
			st.splitInProgress = false;
		}, () -> {

			final List<PlanningDevisDTO> split = (List<PlanningDevisDTO>) lastSplitDevisResult;
			if (split == null) {
				return;
			}

			// refresh UI: replace entry by exploded entries
			internalEntryUpdate = true;
			try {
				final Calendar<?> cal = entry.getCalendar();
				if (cal != null) {
					cal.removeEntry(entry);
				}

				for (final PlanningDevisDTO d : split) {
					final Entry<PlanningDevisDTO> e = PlanningViewUtil.buildEntryFromBusiness(d);

					e.setCalendar(cal);
					cal.addEntry(e);
					attachEntrySyncListeners(e);
				}
			} finally {
				internalEntryUpdate = false;
				st.splitInProgress = false;
			}
		}, overlayPlannings);
	}

	/**
	 * Divise et persiste les débarras, et met à jour l'entry dans la partie client
	 *
	 * @param entry         Entrée correspondant au débarras à changer
	 * @param debarras      Le débarras concerné par le split
	 * @param st           Les états de l'entrée à conserver en cas de problème
	 * @param newStart     Le nouvel état de debut
	 * @param newEnd       Le nouvel état de la fin
	 * @param fkPlanning    L'id du planning de destination
	 */
	private void splitAndPersistDebarras(final Entry<Plannifiable> entry,
			final PlanningDebarrasDTO debarras, final EntrySyncState st,
			final LocalDateTime newStart, final LocalDateTime newEnd,
			final Integer fkPlanning) {

		// déclenche le split
		if (st.splitInProgress) {
			return;
		}
		st.splitInProgress = true;

		// met à jour l'objet inscrit dans l'entrée
		debarras.setDebut(newStart);
		debarras.setFin(newEnd);
		debarras.setFkPlanning(fkPlanning);

		// restore visuellement l'entrée puisque ce n'est pas encore exécuté
		rollbackEntry(entry, st);

		startServiceBloquant("Découpage débarras", () -> {
			debarras.setFkPlanning(fkPlanning);
			final PlanningDebarrasSplittedDTO split = PrileriaPlanningUtil.explodePlanningDebarras(debarras);
			final List<PlanningDebarrasDTO> listeDebarras = controller.savePlanningDebarrasExploded(split);
			lastSplitDebarrasResult = listeDebarras;
		}, ex -> {
			showException(ex.getMessage(), ex);
			st.splitInProgress = false;
		}, () -> {

			final List<PlanningDebarrasDTO> split = (List<PlanningDebarrasDTO>) lastSplitDebarrasResult;
			if (split == null) {
				return;
			}

			// refresh UI: replace entry by exploded entries
			internalEntryUpdate = true;
			try {
				final Calendar<?> cal = entry.getCalendar();
				if (cal != null) {
					cal.removeEntry(entry);
				}

				for (final PlanningDebarrasDTO d : split) {
					final Entry<PlanningDebarrasDTO> e = PlanningViewUtil.buildEntryFromBusiness(d);

					e.setCalendar(cal);
					cal.addEntry(e);
					attachEntrySyncListeners(e);
				}
			} finally {
				internalEntryUpdate = false;
				st.splitInProgress = false;
			}
		}, overlayPlannings);
	}

	/**
	 * Divise et persiste les hotels, et met à jour l'entry dans la partie client
	 *
	 * @param entry      Entrée correspondant au hotel à changer
	 * @param hotel      L'hotel concerné par le split
	 * @param st        Les états de l'entrée à conserver en cas de problème
	 * @param newStart  Le nouvel état de debut
	 * @param newEnd    Le nouvel état de la fin
	 * @param fkPlanning L'id du planning de destination
	 */
	private void splitAndPersistHotel(final Entry<Plannifiable> entry, final PlanningHotelDTO hotel,
			final EntrySyncState st,
			final LocalDateTime newStart, final LocalDateTime newEnd,
			final Integer fkPlanning) {

		// déclenche le split
		if (st.splitInProgress) {
			return;
		}
		st.splitInProgress = true;

		// met à jour l'objet inscrit dans l'entrée
		hotel.setDebut(newStart);
		hotel.setFin(newEnd);
		hotel.setFkPlanning(fkPlanning);

		// restore visuellement l'entrée puisque ce n'est pas encore exécuté
		rollbackEntry(entry, st);

		startServiceBloquant("Découpage hotel", () -> {
			hotel.setFkPlanning(fkPlanning);
			final PlanningHotelSplittedDTO split = PrileriaPlanningUtil.explodePlanningHotel(hotel);
			final List<PlanningHotelDTO> listeHotel = controller.savePlanningHotelExploded(split);
			lastSplitHotelResult = listeHotel;
		}, ex -> {
			showException(ex.getMessage(), ex);
			st.splitInProgress = false;
		}, () -> {

			final List<PlanningHotelDTO> split = (List<PlanningHotelDTO>) lastSplitHotelResult;
			if (split == null) {
				return;
			}

			// refresh UI: replace entry by exploded entries
			internalEntryUpdate = true;
			try {
				final Calendar<?> cal = entry.getCalendar();
				if (cal != null) {
					cal.removeEntry(entry);
				}

				for (final PlanningHotelDTO d : split) {
					final Entry<PlanningHotelDTO> e = PlanningViewUtil.buildEntryFromBusiness(d);

					e.setCalendar(cal);
					cal.addEntry(e);
					attachEntrySyncListeners(e);
				}
			} finally {
				internalEntryUpdate = false;
				st.splitInProgress = false;
			}
		}, overlayPlannings);
	}

	/**
	 * Ajout des congés au planning
	 */
	private void showConges() {
		congesCalendar.clear();

		// Ajout des congés
		for (final RHAbsencesDTO c : listeAbsences) {
			// The leave is shown for whole days. Only the dates of start and end are kept.
			final LocalDate d1 = c.getDateDebut().toLocalDate();
			final LocalDate d2 = c.getDateFin().toLocalDate();

			// Récupération du salarié
			RHSalariesDTO salarie = null;
			// Scans the whole list. If an employee id appears several times, the last match is
			// used.
			for (final RHSalariesEntrepriseDTO salarieInListe : listeSalaries) {
				if (salarieInListe.getSalarie().getId().equals(c.getFkSalarie())) {
					salarie = salarieInListe.getSalarie();
				}
			}

			// Ajout du congé
			if (null != salarie) {
				addCongeAllDay(PrileriaUtil.extractIdentiteFromSalarie(salarie), d1, d2);
			} else {
				// One error message is shown for each absence whose employee is not in the loaded
				// list, and that absence is not displayed.
				showMessageErreur("Plannings", "Congés",
						"Erreur lors de la tentative d'ajout d'un congé pour le salarié"
								+ c.getId());
			}
		}
	}

	/**
	 * Ajout d'un congé sur la page d'accueil des plannings
	 *
	 * @param title           Le texte affiché
	 * @param startDay        Le jour où le congé commence
	 * @param endDayInclusive Le jour où le congé se termine
	 */
	private void addCongeAllDay(final String title, final LocalDate startDay,
			final LocalDate endDayInclusive) {

		final Entry<?> e = new Entry(title);
		// Full-day entries, with an inclusive end day, appear in the all-day area of the week
		// view.
		e.setFullDay(true);

		e.changeStartDate(startDay);
		e.changeEndDate(endDayInclusive);

		e.setCalendar(congesCalendar);
		congesCalendar.addEntry(e);

		// Make sure it is visible
		calendarView.setCalendarVisibility(congesCalendar, true);
	}

	/**
	 * Chargement des jours fériés on suit toujours le même principe : déterminer le premier jour du
	 * planning, déterminer le dernier jour du planning, charger les jours fériés de chaque année
	 * comprise entre ces deux jours.
	 */
	private void loadJoursFeriesForDisplayedPeriod() {
		final LocalDate date = calendarView.getDate();
		if (date == null) {
			return;
		}

		final LocalDate premierJour = PrileriaDateUtils.getPremierJourDeLaSemaine(date);
		final LocalDate dernierJour = PrileriaDateUtils.getDernierJourDeLaSemaine(date);

		joursFeries.clear();
		// A week running from late December into January loads the holidays of both years.
		for (int year = premierJour.getYear(); year <= dernierJour.getYear(); year++) {
			final List<LocalDate> jf = PrileriaDateUtils.getJourFeries(year);
			if (jf != null) {
				joursFeries.addAll(jf);
			}
		}

	}

	/**
	 * Applique le style jour férié
	 */
	private void applyHolidayStyles() {

		if (calendarView.getWeekPage() == null) {
			return;
		}

		final DetailedWeekView detailedWeekView = calendarView.getWeekPage()
				.getDetailedWeekView();
		if (detailedWeekView == null
				|| detailedWeekView.getWeekView() == null) {
			return;
		}

		for (final WeekDayView weekDayView : detailedWeekView.getWeekView()
				.getWeekDayViews()) {
			final LocalDate date = weekDayView.getDate();

			// remove old style
			weekDayView.getStyleClass().remove("holiday-day");

			// add style if it's a feriday
			if (date != null && joursFeries.contains(date)) {
				weekDayView.getStyleClass().add("holiday-day");
			}
		}
	}

	/**
	 * Quiet time after the last change of an entry before it is saved.
	 */
	private static final Duration DRAG_DEBOUNCE = Duration.millis(350);
	private boolean eventRegistered = false;
	private boolean initiated;

	/**
	 * Comparateur de dates null safe
	 *
	 * @param a Date 1
	 * @param b Date 2
	 * @return a == b
	 */
	private static boolean equalsLdt(final LocalDateTime a, final LocalDateTime b) {
		// True when both are null or both are equal. A null against a value is false.
		return a == b
				|| a != null && a.equals(b);
	}

	/**
	 * Comparateur d'entier null safe
	 *
	 * @param a Un entier
	 * @param b Un second entier
	 * @return a == b
	 */
	private static boolean equalsInt(final Integer a, final Integer b) {
		return a == b
				|| a != null && a.equals(b);
	}

	/**
	 * Méthode classique de cherche noeud
	 *
	 * @param <T>  Le type recherché
	 * @param n    Le node de départ
	 * @param type Le type parent recherché
	 * @return Le premier noeud (lui-même ou un parent) du bon type trouvé
	 */
	private static <T> T findParent(Node n, final Class<T> type) {
		// The pick result is usually an inner node such as a label. The search walks up to the
		// nearest ancestor of the requested type, or returns null.
		while (n != null) {
			if (type.isInstance(n)) {
				return type.cast(n);
			}
			n = n.getParent();
		}
		return null;
	}

	/**
	 * Mémoire des états pour chaque Entry
	 */
	private static class EntrySyncState {
		LocalDateTime lastPersistedStart;
		LocalDateTime lastPersistedEnd;
		Integer lastPersistedPlanningId;
		Calendar<?> lastPersistedCalendar;
		/**
		 * True while a split of this entry is being saved. New splits of the same entry are
		 * ignored until it is reset.
		 */
		boolean splitInProgress;
	}

}
