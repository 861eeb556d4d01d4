package com.prileria.client.alyosoftfx.adm.historique;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.historique.AdmHistoriqueController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.base.BaseHistorisationDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Administration view of the history entries. Entries for the picked date window are loaded from
 * the server in the background, then filtered in memory by the other criteria.
 */
@Component
public class AdmHistoriqueView extends AbstractFXController<AdmHistoriqueController> {

	/**
	 * Logger
	 */
	private static final Logger logger = LogManager.getLogger(AdmHistoriqueView.class);

	/**
	 * Object permettant de gérer les events
	 */
	@Autowired
	private IEventManager eventManager;

	/*
	 * Elements graphiques
	 */
	@FXML
	private BorderPane bpAdmHistorique;
	@FXML
	private TitledPane tpFiltreHistorique;
	@FXML
	private AnchorPane apAdmHistoriqueFiltre;
	@FXML
	private DatePicker dpFiltreDateDebut;
	@FXML
	private DatePicker dpFiltreDateFin;
	@FXML
	private PrileriaComboBox<BaseUtilisateurSafeDTO> cbFiltreUtilisateur;
	@FXML
	private PrileriaComboBox<String> cbFiltreObjet;
	@FXML
	private PrileriaComboBox<String> cbFiltreService;
	@FXML
	private PrileriaComboBox<String> cbFiltreMethode;
	@FXML
	private PrileriaComboBox<String> cbFiltreAction;
	@FXML
	private TextField tfFiltreIdentifiant;
	@FXML
	private TextField tfFiltreDetail;
	@FXML
	private TitledPane tpListeHistorique;
	@FXML
	private BorderPane bpHistorique;
	@FXML
	private TableView<BaseHistorisationDTO> tableHistorique;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colDate;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colUtilisateur;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colAction;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colObjet;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colService;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colMethode;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colIdentifiant;
	@FXML
	private TableColumn<BaseHistorisationDTO, String> colDetails;
	@FXML
	private AnchorPane apAdmHistoriqueDetails;
	@FXML
	private TextArea taDetails;

	/*
	 * Elements en mémoire
	 */
	private ObservableList<BaseUtilisateurSafeDTO> listeUtilisateurs = FXCollections.observableArrayList();
	/**
	 * Last server load for the current date window. listeHistoriqueAff is the filtered subset
	 * shown in the table and is refilled by filtrer.
	 */
	private ObservableList<BaseHistorisationDTO> listeHistorique = FXCollections.observableArrayList();
	private ObservableList<BaseHistorisationDTO> listeHistoriqueAff = FXCollections.observableArrayList();

	@Override
	@Value("/fxml/AdmHistorique.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * initDefaultValues runs before initEvents so the default dates do not trigger filtering or a
	 * reload. initDatas runs last, once the listeners are in place.
	 */
	public void initView() {
		logger.debug("Initialisation de l'administration des absences");
		// initialisation des dimensions
		initSizes();
		// initialisation du tableau
		initTableView();
		// initialisation des valeurs par défaut
		initDefaultValues();
		// initialisation des events
		initEvents();
		// recupération des données
		initDatas();
	}

	/**
	 * Permet d'initialiser les dimensions de la view
	 */
	private void initSizes() {
		// dimensions globales
		bpAdmHistorique.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		// Binding pref, min and max to the same value pins the size to the tab content area.
		bpAdmHistorique.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmHistorique.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpAdmHistorique.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpAdmHistorique.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpAdmHistorique.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		// Dimensions liste
		tpListeHistorique.prefWidthProperty().bind(bpAdmHistorique.widthProperty());
		tpListeHistorique.minWidthProperty().bind(bpAdmHistorique.widthProperty());
		tpListeHistorique.maxWidthProperty().bind(bpAdmHistorique.widthProperty());
		// The list takes whatever height the filter and details panes leave, so it shrinks when
		// the filter pane expands.
		tpListeHistorique.prefHeightProperty().bind(bpAdmHistorique.heightProperty().subtract(tpFiltreHistorique.heightProperty()).subtract(apAdmHistoriqueDetails.heightProperty()));
		tpListeHistorique.minHeightProperty().bind(bpAdmHistorique.heightProperty().subtract(tpFiltreHistorique.heightProperty()).subtract(apAdmHistoriqueDetails.heightProperty()));
		tpListeHistorique.maxHeightProperty().bind(bpAdmHistorique.heightProperty().subtract(tpFiltreHistorique.heightProperty()).subtract(apAdmHistoriqueDetails.heightProperty()));
		// Dimensions détails
		taDetails.prefWidthProperty().bind(apAdmHistoriqueDetails.widthProperty().subtract(10));
		// The text area is kept 10 px narrower than its details pane.
		taDetails.minWidthProperty().bind(apAdmHistoriqueDetails.widthProperty().subtract(10));
		taDetails.maxWidthProperty().bind(apAdmHistoriqueDetails.widthProperty().subtract(10));
	}

	/**
	 * Permet d'initialiser le tableau
	 */
	private void initTableView() {
		// Extension des colonnes:
		tableHistorique.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// These limits are far above any screen width. The details column's limit is three times
		// the others (2.147483648E08 × 3 = 6.442450944E08).
		colDate.setMaxWidth(2.147483648E08);
		colUtilisateur.setMaxWidth(2.147483648E08);
		colAction.setMaxWidth(2.147483648E08);
		colObjet.setMaxWidth(2.147483648E08);
		colService.setMaxWidth(2.147483648E08);
		colMethode.setMaxWidth(2.147483648E08);
		colIdentifiant.setMaxWidth(2.147483648E08);
		colDetails.setMaxWidth(6.442450944E08);
	}

	/**
	 * Permet d'initialiser les CellValueFactory des colonnes
	 */
	private void setCellValueFactory() {
		// Keeps only the first 16 characters of the formatted date-time. A formatted string
		// shorter than 16 characters would throw StringIndexOutOfBoundsException.
		colDate.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateTimeString(cellData.getValue().getDate()).substring(0, 16)));
		// Looks the user up through the controller each time a cell value is requested.
		colUtilisateur.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromUser(controller.getUtilisateurById(cellData.getValue().getFkUtilisateur()))));
		colAction.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getAction()));
		colObjet.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getObjet()));
		colService.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getService()));
		colMethode.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMethode()));
		colIdentifiant.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getIdentifiant()));
		colDetails.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDetail()));
	}

	/**
	 * Permet d'initialiser les valeurs par défaut
	 */
	private void initDefaultValues() {
		// The default window is the full 6 months allowed by the date checks.
		LocalDate debut = LocalDate.now().minusMonths(6);
		dpFiltreDateDebut.setValue(debut);
		LocalDate fin = LocalDate.now();
		dpFiltreDateFin.setValue(fin);
		// paramétrage du Textarea
		taDetails.setEditable(false);
	}

	/**
	 * Permet d'initialiser les event
	 */
	private void initEvents() {
		// Event sur la sélection d'un historique
		tableHistorique.getSelectionModel().selectedItemProperty().addListener((ChangeListener<BaseHistorisationDTO>) (lst, oldVal, newVal) -> {
			// A null selection, for example after the items are replaced, empties the details
			// area.
			if (null != newVal) {
				taDetails.setText(newVal.getDetail());
			} else {
				taDetails.setText("");
			}
		});
		// event sur la date de début
		dpFiltreDateDebut.valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> {
			// vérification des dates
			verifyDateDebut(oldValue, newValue);
			// puis du filtrage
			filtrer();
		});
		// Event sur la date de fin
		dpFiltreDateFin.valueProperty().addListener((ChangeListener<LocalDate>) (observable, oldValue, newValue) -> {
			// vérification des dates
			verifyDateFin(oldValue, newValue);
			// filtrage
			filtrer();
		});
		// Event sur les autres filtres
		cbFiltreUtilisateur.getSelectionModel().selectedItemProperty().addListener((ChangeListener<BaseUtilisateurSafeDTO>) (observable, oldValue, newValue) -> filtrer());
		cbFiltreObjet.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filtrer());
		cbFiltreService.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filtrer());
		cbFiltreMethode.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filtrer());
		cbFiltreAction.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filtrer());
		tfFiltreIdentifiant.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filtrer());
		tfFiltreDetail.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> filtrer());
	}

	/**
	 * Permet d'initialiser les données
	 */
	private void initDatas() {
		logger.debug("Initialisation des données");
		/* Pour ne pas figer l'IHM, la récupération des données se fait en tâche de fond */
		final Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						// récupération de la liste d'utilisateur
						logger.debug("Récupération de la liste des historiques");
						// récupération des données
						List<BaseUtilisateurSafeDTO> listeUserTmp = controller.getListeUtilisateurs();
						List<BaseHistorisationDTO> listeHistoTmp = controller.getListeHistorisation(dpFiltreDateDebut.getValue(), dpFiltreDateFin.getValue());
						// The screen shows these lists, so they change on the FX thread.
						Platform.runLater(() -> {
							// A null or empty result leaves the list empty, so earlier data is not
							// shown. The pickers are read at the moment the task runs.
							listeUtilisateurs.clear();
							if (null != listeUserTmp && !listeUserTmp.isEmpty()) {
								listeUtilisateurs.addAll(listeUserTmp);
							}
							listeHistorique.clear();
							if (null != listeHistoTmp && !listeHistoTmp.isEmpty()) {
								listeHistorique.addAll(listeHistoTmp);
							}
						});
						return null;
					}
				};
			}
		};
		service.start();
		// progress event
		service.setOnRunning(event -> {
			// affichage du loading
			eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des historiques");
		});
		// failed event
		service.setOnFailed(wse -> {
			// affichage de l'erreur dans le footer
			logger.debug("Erreur lors de la récupération des historiques");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des historiques");
			// affichage de l'erreur si besoin
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des historiques.");
				// The error dialog is shown only when the service holds an exception. The footer
				// error is raised in every case.
				showException(service.getException().getMessage(), service.getException());
			}
		});
		// success event
		service.setOnSucceeded(event -> {
			// affichage Ready
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des historiques");
			// filtrer runs before the combos and cell factories are set, so the table is filled
			// from the fresh load. The cell factories are only assigned once data exists, and are
			// reassigned on every reload.
			filtrer();
			initComboBoxes();
			setCellValueFactory();
		});

	}

	/**
	 * Permet d'initialiser les composants graphiques
	 */
	private void initComboBoxes() {
		cbFiltreUtilisateur.setItems(listeUtilisateurs);
		cbFiltreUtilisateur.setCustomConverter(user -> PrileriaUtil.extractIdentiteFromUser(user));
		// These four combos are rebuilt only when the load returned entries. Otherwise they keep
		// their previous items. The leading "" entry means "no filter", because filtrer ignores
		// blank values. It stays first after sorting, since the empty string sorts before any
		// other string.
		if (null != listeHistorique && !listeHistorique.isEmpty()) {
			ObservableList<String> listeObjets = FXCollections.observableArrayList();
			listeObjets.add("");
			ObservableList<String> listeServices = FXCollections.observableArrayList();
			listeServices.add("");
			ObservableList<String> listeMethodes = FXCollections.observableArrayList();
			listeMethodes.add("");
			ObservableList<String> listeActions = FXCollections.observableArrayList();
			listeActions.add("");
			for (BaseHistorisationDTO histo : listeHistorique) {
				// Null values are skipped and duplicates are rejected by a linear contains check.
				if (null != histo.getObjet() && !listeObjets.contains(histo.getObjet())) {
					listeObjets.add(histo.getObjet());
				}
				if (null != histo.getService() && !listeServices.contains(histo.getService())) {
					listeServices.add(histo.getService());
				}
				if (null != histo.getMethode() && !listeMethodes.contains(histo.getMethode())) {
					listeMethodes.add(histo.getMethode());
				}
				if (null != histo.getAction() && !listeActions.contains(histo.getAction())) {
					listeActions.add(histo.getAction());
				}
			}
			// Trie par ordre alphabetique
			Collections.sort(listeObjets, (o1, o2) -> o1.compareTo(o2));
			Collections.sort(listeServices, (s1, s2) -> s1.compareTo(s2));
			Collections.sort(listeMethodes, (m1, m2) -> m1.compareTo(m2));
			Collections.sort(listeActions, (a1, a2) -> a1.compareTo(a2));
			// Initialisation
			cbFiltreMethode.setItems(listeMethodes);
			cbFiltreObjet.setItems(listeObjets);
			cbFiltreService.setItems(listeServices);
			cbFiltreAction.setItems(listeActions);
		}

	}

	/**
	 * Permet de filtrer la liste selon les critères de recherches sélectionnés
	 */
	private void filtrer() {
		// All criteria must match. A null picker, or a blank combo or text field, disables its
		// criterion. The detail check tests for blank before calling toLowerCase, so an entry with
		// no detail is excluded rather than throwing. Detail matching is a case-insensitive
		// substring search.
		listeHistoriqueAff.clear();
		for (BaseHistorisationDTO histoToTest : listeHistorique) {
			boolean toAff = true;
			// filtre date debut
			if (null != dpFiltreDateDebut.getValue() && histoToTest.getDate().isBefore(dpFiltreDateDebut.getValue().atStartOfDay())) {
				toAff = false;
			}
			// filtre date fin
			if (null != dpFiltreDateFin.getValue() && histoToTest.getDate().isAfter(dpFiltreDateFin.getValue().atTime(23, 59, 59))) {
				toAff = false;
			}
			// filtre user
			if (null != cbFiltreUtilisateur.getValue() && !cbFiltreUtilisateur.getValue().getId().equals(histoToTest.getFkUtilisateur())) {
				toAff = false;
			}
			// filtre objet
			if (StringUtils.isNotBlank(cbFiltreObjet.getValue()) && !cbFiltreObjet.getValue().equals(histoToTest.getObjet())) {
				toAff = false;
			}
			// filtre service
			if (StringUtils.isNotBlank(cbFiltreService.getValue()) && !cbFiltreService.getValue().equals(histoToTest.getService())) {
				toAff = false;
			}
			// filtre méthode
			if (StringUtils.isNotBlank(cbFiltreMethode.getValue()) && !cbFiltreMethode.getValue().equals(histoToTest.getMethode())) {
				toAff = false;
			}
			// filtre action
			if (StringUtils.isNotBlank(cbFiltreAction.getValue()) && !cbFiltreAction.getValue().equals(histoToTest.getAction())) {
				toAff = false;
			}
			// Filtre identifiant:
			if (StringUtils.isNotBlank(tfFiltreIdentifiant.getText()) && null == histoToTest.getIdentifiant()) {
				toAff = false;
			}
			// Unlike the detail filter, the identifier must match exactly and case-sensitively.
			// Entries without an identifier never match a non-blank filter.
			if (StringUtils.isNotBlank(tfFiltreIdentifiant.getText()) && null != histoToTest.getIdentifiant() && !histoToTest.getIdentifiant().equals(tfFiltreIdentifiant.getText())) {
				toAff = false;
			}
			// filtre Detail:
			if (StringUtils.isNotBlank(tfFiltreDetail.getText()) && StringUtils.isBlank(histoToTest.getDetail())
				|| StringUtils.isNotBlank(tfFiltreDetail.getText()) && !histoToTest.getDetail().toLowerCase().contains(tfFiltreDetail.getText().toLowerCase())) {
				// TODO ajout d'une notion de regex pour éviter d'avoir un résultat trop large
				toAff = false;
			}
			// Ajout à la liste d'affichage
			if (toAff) {
				listeHistoriqueAff.add(histoToTest);
			}
		}
		tableHistorique.setItems(listeHistoriqueAff);
	}

	/**
	 * Permet d'appliquer le non-dépassement de l'amplitude de 6 mois sur la date de début
	 * Si il est nécessaire de relancer une requete sur l'API, cela est fait
	 * 
	 * @param oldValue
	 *            l'ancienne valeur en cas d'annulation
	 * @param newValue
	 *            la nouvelle valeur après modification
	 */
	private void verifyDateDebut(LocalDate oldValue, LocalDate newValue) {
		// A cleared picker disables its criterion in filtrer and needs no check
		if (null == newValue) {
			return;
		}
		// pas de date début plus loin que aujourd'hui
		if (newValue.isAfter(LocalDate.now())) {
			// Setting a picker value fires its value listener right away. This reruns the date
			// checks, filtrer and possibly initDatas before this method continues. The rest of the
			// method still tests the original newValue.
			dpFiltreDateDebut.setValue(LocalDate.now());
		}
		// pas de date début à plus de 6 mois de la fin
		LocalDate dateDebut = dpFiltreDateDebut.getValue();
		LocalDate dateFin = dpFiltreDateFin.getValue();
		// Caps the span at 6 months by pulling the end date back. Example: start 1 Jan, end 15 Aug
		// gives end 1 Jul. plusMonths clamps to the month's last day, so 31 Aug plus 6 months is
		// 28 Feb (29 in a leap year).
		if (null != dateFin && dateDebut.plusMonths(6).isBefore(dateFin)) {
			dpFiltreDateFin.setValue(dateDebut.plusMonths(6));
		}
		// Si besoin sur l'API
		boolean necessiteCallWs = false;
		// 1ere condition: date plus petite que la précédemment chargée
		if (null == oldValue || newValue.isBefore(oldValue)) {
			necessiteCallWs = true;
		}
		// date supérieur à la date de fin déjà chargée
		if (null != dpFiltreDateFin.getValue() && newValue.plusMonths(6).isAfter(dpFiltreDateFin.getValue()) && !newValue.plusMonths(6).isAfter(LocalDate.now())) {
			necessiteCallWs = true;
		}
		// Rappel de l'API si nécessaire (l'intervalle demande les deux dates):
		if (necessiteCallWs && null != dpFiltreDateDebut.getValue() && null != dpFiltreDateFin.getValue()) {
			initDatas();
		}
	}

	/**
	 * Permet d'appliquer le non-dépassement de l'amplitude de 6 mois sur la date de fin
	 * Si il est nécessaire de relancer une requete sur l'API, cela est fait
	 * 
	 * @param oldValue
	 *            l'ancienne valeur en cas d'annulation
	 * @param newValue
	 *            la nouvelle valeur après modification
	 */
	private void verifyDateFin(LocalDate oldValue, LocalDate newValue) {
		// A cleared picker disables its criterion in filtrer and needs no check
		if (null == newValue) {
			return;
		}
		// pas de date fin plus loin que aujourd'hui
		if (newValue.isAfter(LocalDate.now())) {
			dpFiltreDateFin.setValue(LocalDate.now());
		}
		// pas de date de début à plus de 6 mois de la date de fin
		LocalDate dateFin = dpFiltreDateFin.getValue();
		LocalDate dateDebut = dpFiltreDateDebut.getValue();
		// Mirror of the start-date rule. Example: end 30 Sep, start 1 Jan gives start 30 Mar.
		// Changing the start picker here triggers verifyDateDebut in turn.
		if (null != dateDebut && dateFin.minusMonths(6).isAfter(dateDebut)) {
			dpFiltreDateDebut.setValue(dateFin.minusMonths(6));
		}
		// Si besoin sur l'API
		boolean necessiteCallWs = false;
		// 1ere condition: date plus grande que la précédemment chargée
		if (null == oldValue || newValue.isAfter(oldValue)) {
			necessiteCallWs = true;
		}
		// date inférieur à la date de debut déjà chargée
		if (null != dpFiltreDateDebut.getValue() && newValue.minusMonths(6).isBefore(dpFiltreDateDebut.getValue())) {
			necessiteCallWs = true;
		}
		// Rappel de l'API si nécessaire (l'intervalle demande les deux dates):
		if (necessiteCallWs && null != dpFiltreDateDebut.getValue() && null != dpFiltreDateFin.getValue()) {
			initDatas();
		}
	}
}
