/*
 * Shows the HR absences screen: a filterable, sortable table of absences with add, edit and delete
 * buttons. initView sizes the panes, sets the button icons, defines the table columns, wires the
 * listeners and then calls initDatas. initDatas loads employees, contracts, companies, posts and
 * absences from the controller in a background service and copies them into observable lists on
 * the FX thread. When loading succeeds, filtrer copies the absences that pass the combo box and
 * date filters into the displayed list, and the combo boxes receive their items. Filter changes
 * and server events about companies, posts, employees or absences rerun parts of this path, and
 * the add, edit and delete actions refresh the absence list through the controller.
 */
package com.prileria.client.alyosoftfx.rh.absence;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.rh.absence.dialog.RHAbsenceDialogView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.rh.absence.RHAbsenceController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose inherited controller field, typed by the generic parameter as
 * RHAbsenceController, serves every data lookup, load and deletion in this view.
 */
@Component
public class RHAbsenceView extends AbstractFXController<RHAbsenceController> {
	
	private static final Logger logger = LogManager.getLogger(RHAbsenceView.class);
	
	/**
	 * Used both to register the reload handlers in initEvents and to fire the footer status events
	 * (loading, ready, error) during initDatas.
	 */
	@Autowired
	private IEventManager eventManager;
	
	/**
	 * One dialog instance serves both add and edit. initView hands it the absence to show before
	 * each opening, and getAbsence is read once it returns.
	 */
	@Autowired
	private RHAbsenceDialogView absenceDialogView;
	
	/************************************************************/
	/* Contenus FXML                                            */
	/************************************************************/
	/********************/
	/* Border Pane      */
	/********************/
	@FXML
	private BorderPane bpRhAbsences;
	/********************/
	/* Filtres          */
	/********************/
	@FXML
	private TitledPane tpFiltreAbsences;
	
	/**
	 * Its items are listeSalaries, whose first entry is null. Choosing that entry leaves the
	 * salarié filter inactive in filtrer.
	 */
	@FXML
	private PrileriaComboBox<RHSalariesDTO> cbFiltreSalarie;
	
	@FXML
	private DatePicker dpFiltreDateDebut;
	
	@FXML
	private DatePicker dpFiltreDateFin;
	
	/**
	 * Its items are listeEntreprises, which also starts with a null entry meaning no company
	 * filter.
	 */
	@FXML
	private PrileriaComboBox<BaseEntreprisesDTO> cbFiltreEntreprise;
	
	@FXML
	private PrileriaComboBox<RHPostesDTO> cbFiltrePoste;
	/********************/
	/* Liste des absences */
	/********************/
	@FXML
	private TitledPane tpListeAbsences;
	
	/**
	 * The table shows listeAbsencesAff, the filtered subset, and never the full listeAbsences.
	 */
	@FXML
	private TableView<RHAbsencesDTO> tableAbsences;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colSalarie;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colEntreprise;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colPoste;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colMotif;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colSemaine;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colDateDebut;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colDateFin;
	
	@FXML
	private TableColumn<RHAbsencesDTO, String> colDetails;
	/********************/
	/* Boutons          */
	/********************/
	@FXML
	private Button btAddAbsence;
	
	@FXML
	private Button btEditAbsence;
	
	@FXML
	private Button btDeleteAbsence;
	/********************/
	/* Autres           */
	/********************/
	private ObservableList<RHSalariesDTO> listeSalaries = FXCollections.observableArrayList();
	
	private ObservableList<RHPostesDTO> listePostes = FXCollections.observableArrayList();
	
	private ObservableList<BaseEntreprisesDTO> listeEntreprises = FXCollections.observableArrayList();
	
	private ObservableList<RHContratsDTO> listeContrats = FXCollections.observableArrayList();
	
	/**
	 * Complete absence list from the controller. filtrer only reads it, and the add, edit and
	 * delete actions refill it.
	 */
	private ObservableList<RHAbsencesDTO> listeAbsences = FXCollections.observableArrayList();
	
	/**
	 * The table's item list, holding the subset of listeAbsences that passed the filters. Clearing
	 * it empties the table at once.
	 */
	private ObservableList<RHAbsencesDTO> listeAbsencesAff = FXCollections.observableArrayList();
	
	/**
	 * Follows the table selection and is also overwritten by a double-click. Edit and delete act
	 * on it and show an error message when it is null.
	 */
	private RHAbsencesDTO absenceSelected;
	
	/************************************************************/
	/* Getter et Setter                                         */
	/************************************************************/
	
	/** 
	* @see com.prileria.client.alyosoftfx.toplevel.AbstractFXController#setFxmlFilePath(java.lang.String) 
	*/
	@Override
	@Value("/fxml/RHAbsence.fxml")
	public void setFxmlFilePath(final String filePath) {
		// Spring passes the path from @Value through this setter into the field inherited from
		// AbstractFXController.
		this.fxmlFilePath = filePath;
	}
	
	/** Initialisation de la vue */
	public void initView() {
		logger.debug("Initialisation de l'administration des absences");
		
		// The columns and listeners are set up before initDatas runs, so they are in place when
		// data arrives. initDatas returns at once, and its data reaches the lists later through
		// its service.
		initSizes();
		initIcons();
		initTableView();
		initEvents();
		
		initDatas();
	}
	
	/************************************************************/
	/* Methodes privees                                         */
	/************************************************************/
	
	/** Initialisation des dimensions */
	private void initSizes() {
		// The border pane is fixed to the session's tab content size by binding pref, min and max
		// together, so it cannot grow or shrink on its own.
		bpRhAbsences.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhAbsences.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhAbsences.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		
		bpRhAbsences.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhAbsences.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhAbsences.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		
		tpListeAbsences.prefWidthProperty().bind(bpRhAbsences.widthProperty());
		tpListeAbsences.minWidthProperty().bind(bpRhAbsences.widthProperty());
		tpListeAbsences.maxWidthProperty().bind(bpRhAbsences.widthProperty());
		
		// The list pane takes whatever height the filter pane leaves. For example, with a pane
		// height of 800 and a filter pane of 150, the list gets 650, and it follows along when the
		// filter pane collapses or expands.
		tpListeAbsences.prefHeightProperty().bind((bpRhAbsences.heightProperty().subtract(tpFiltreAbsences.heightProperty())));
		tpListeAbsences.minHeightProperty().bind((bpRhAbsences.heightProperty().subtract(tpFiltreAbsences.heightProperty())));
		tpListeAbsences.maxHeightProperty().bind((bpRhAbsences.heightProperty().subtract(tpFiltreAbsences.heightProperty())));
	}
	
	/** Initialisation des icones */
	private void initIcons() {
		// Each button shows only a 20-pixel icon with no padding, so the tooltip carries the
		// action's label.
		FontIcon addIconAbsences = new FontIcon(Material.ADD);
		FontIcon editIconAbsences = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconAbsences = new FontIcon(Material.DELETE_FOREVER);
		
		addIconAbsences.setIconColor(Color.LIGHTGREEN);
		addIconAbsences.setIconSize(20);
		editIconAbsences.setIconColor(Color.CORAL);
		editIconAbsences.setIconSize(20);
		deleteIconAbsences.setIconColor(Color.RED);
		deleteIconAbsences.setIconSize(20);
		
		btAddAbsence.setGraphic(addIconAbsences);
		btAddAbsence.setPadding(Insets.EMPTY);
		btAddAbsence.setTooltip(new Tooltip("Ajouter"));
		
		btEditAbsence.setGraphic(editIconAbsences);
		btEditAbsence.setPadding(Insets.EMPTY);
		btEditAbsence.setTooltip(new Tooltip("Modifier"));
		
		btDeleteAbsence.setGraphic(deleteIconAbsences);
		btDeleteAbsence.setPadding(Insets.EMPTY);
		btDeleteAbsence.setTooltip(new Tooltip("Supprimer"));
	}
	
	/** Initialisation de la table des absences */
	private void initTableView() {
		// Under the constrained policy the columns share the table width. The salarié and détails
		// columns get a maximum width twice that of the other six.
		tableAbsences.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		
		colSalarie.setMaxWidth(4.294967296E08);
		colEntreprise.setMaxWidth(2.147483648E08);
		colPoste.setMaxWidth(2.147483648E08);
		colMotif.setMaxWidth(2.147483648E08);
		colSemaine.setMaxWidth(2.147483648E08);
		colDateDebut.setMaxWidth(2.147483648E08);
		colDateFin.setMaxWidth(2.147483648E08);
		colDetails.setMaxWidth(4.294967296E08);
		
		// The cell looks up the absence's fkSalarie in listeSalaries by id. For example, an
		// absence with fkSalarie 7 shows the identity of the salarié whose id is 7. A null
		// fkSalarie, or an id missing from the list, shows an empty string, and the null
		// placeholder entry is skipped.
		colSalarie.setCellValueFactory(cellData -> {
			if (null != cellData.getValue().getFkSalarie()) {
				for (RHSalariesDTO salarieToTest : listeSalaries) {
					if (null != salarieToTest && salarieToTest.getId().equals(cellData.getValue().getFkSalarie())) {
						return new SimpleStringProperty(PrileriaUtil.extractIdentiteFromSalarie(salarieToTest));
					}
				}
			}
			
			return new SimpleStringProperty("");
		});
		// Each cell calls the controller for the salarié's active contract. This runs on the
		// JavaFX thread and again on every cell refresh. On an PrileriaException, every failing
		// cell shows its own exception dialog and falls back to an empty string.
		colEntreprise.setCellValueFactory(cellData -> {
			try {
				if (null != cellData.getValue().getFkSalarie()) {
					for (RHSalariesDTO salarieToTest : listeSalaries) {
						if (null != salarieToTest && salarieToTest.getId().equals(cellData.getValue().getFkSalarie())) {
							// Reached only for the salarié whose id matches the absence. The
							// company name comes from that salarié's active contract as returned
							// by the controller.
							RHContratsDTO contratActif = controller.findContratSalarieActif(salarieToTest);
							if (contratActif.getEntreprise().getId().equals(contratActif.getEntreprise().getId())) {
								return new SimpleStringProperty(contratActif.getEntreprise().getNom());
							}
						}
					}
				}
				
				return new SimpleStringProperty("");
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});
		// Same lookup as the company column, but it shows the post label of the active contract.
		// It also makes one controller call per cell and shows the same error handling.
		colPoste.setCellValueFactory(cellData -> {
			try {
				if (null != cellData.getValue().getFkSalarie()) {
					for (RHSalariesDTO salarieToTest : listeSalaries) {
						if (null != salarieToTest && salarieToTest.getId().equals(cellData.getValue().getFkSalarie())) {
							RHContratsDTO contratActif = controller.findContratSalarieActif(salarieToTest);
							if (contratActif.getPoste().getId().equals(contratActif.getPoste().getId())) {
								return new SimpleStringProperty(contratActif.getPoste().getPoste());
							}
						}
					}
				}
				
				return new SimpleStringProperty("");
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});
		// The stored absence type is resolved through TYPE_ABSENCE.valueOf, and the constant's
		// display text is shown.
		colMotif.setCellValueFactory(cellData -> new SimpleStringProperty(Constantes.TYPE_ABSENCE.valueOf(cellData.getValue().getTypeAbsence()).getTexte()));
		// Shows the week numbers covered by the interval from the start date to the end date of
		// the absence.
		colSemaine.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.extractNumerosDeSemaineFromIntervalle(
				cellData.getValue().getDateDebut(),
				cellData.getValue().getDateFin())));
		// These columns hold formatted strings, so the table's sort on colDateFin in initDatas
		// compares this text.
		colDateDebut.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateDebut())));
		colDateFin.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateFin())));
		colDetails.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getInformations()));
	}
	
	/** Initialisations des evenements */
	private void initEvents() {
		// Only a reference is kept. Edit passes this same object to the dialog.
		tableAbsences.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> absenceSelected = newValue);
		
		/* Evenements filtres */
		cbFiltreSalarie.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> filtrer());
		cbFiltreEntreprise.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> filtrer());
		cbFiltrePoste.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> filtrer());
		dpFiltreDateDebut.valueProperty().addListener((observable, oldValue, newValue) -> filtrer());
		dpFiltreDateFin.valueProperty().addListener((observable, oldValue, newValue) -> filtrer());
		
		/* Evenements pour changement de donnees */
		// Relayed by the server, these events arrive on the websocket thread: the reload starts on the FX thread.
		eventManager.registerEvent(BaseEvent.ENTREPRISE_CHANGED, (evt, val) -> Platform.runLater(this::initDatas));
		eventManager.registerEvent(RHEvent.ABSENCES_CHANGED, (evt, val) -> Platform.runLater(this::initDatas));
		eventManager.registerEvent(RHEvent.POSTE_CHANGED, (evt, val) -> Platform.runLater(this::initDatas));
		eventManager.registerEvent(RHEvent.SALARIE_CHANGED, (evt, val) -> Platform.runLater(this::initDatas));
		
		/* Modification d'une absence par double-clic */
		tableAbsences.setRowFactory(tv -> {
			TableRow<RHAbsencesDTO> row = new TableRow<>();
			row.setOnMouseClicked(event -> {
				if (event.getClickCount() == 2 && !row.isEmpty()) {
					// The clicked row's item is written to absenceSelected directly before
					// editAbsence reads it.
					absenceSelected = row.getItem();
					editAbsence();
				}
			});
			return row;
		});
	}
	
	/** Initialisation des donnees */
	private void initDatas() {
		logger.debug("Initialisation des données");
		
		// A new Service is built on every call, so overlapping reloads run as separate services.
		final Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des absences");
						
						// The five controller calls run one after another on the worker thread. An
						// exception from any of them fails the task before the runLater block is
						// queued, so the lists keep their previous content and onFailed reports
						// the error.
						List<RHSalariesDTO> listeSalariesTmp = controller.getListeSalaries();
						List<RHContratsDTO> listeContratsTmp = controller.getListeContrats();
						List<BaseEntreprisesDTO> listeEntreprisesTmp = controller.getListeEntreprises();
						List<RHPostesDTO> listePostesTmp = controller.getListePostes();
						List<RHAbsencesDTO> listeAbsencesTmp = controller.getListeAbsences();
						// The screen shows these lists, so they change on the FX thread.
						Platform.runLater(() -> {
							listeSalaries.clear();
							// The leading null lets the salarié combo box offer an empty choice
							// that disables its filter. The cell factories and filtrer skip this
							// null while searching.
							listeSalaries.add(null);
							if (null != listeSalariesTmp) {
								listeSalaries.addAll(listeSalariesTmp);
							}
						
							// Contracts and absences are not combo items, so no null placeholder
							// is added to them.
							listeContrats.clear();
							if (null != listeContratsTmp) {
								listeContrats.addAll(listeContratsTmp);
							}
						
							listeEntreprises.clear();
							listeEntreprises.add(null);
							if (null != listeEntreprisesTmp) {
								listeEntreprises.addAll(listeEntreprisesTmp);
							}
						
							listePostes.clear();
							listePostes.add(null);
							if (null != listePostesTmp) {
								listePostes.addAll(listePostesTmp);
							}
						
							listeAbsences.clear();
							if (null != listeAbsencesTmp) {
								listeAbsences.addAll(listeAbsencesTmp);
							}
						});
						
						return null;
					}
				};
			}
		};
		
		service.start();
		// The footer shows a loading message while the task runs, and it is switched to ready or
		// error by the handlers below.
		service.setOnRunning(event -> {
			eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des absences");
		});
		service.setOnFailed(event -> {
			logger.debug("Erreur lors de la récupération des absences");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des absences");
			// The error dialog is shown only when the service recorded an exception. The footer
			// error event fires in either case.
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des absences.");
				showException(service.getException().getMessage(), service.getException());
			}
		});
		service.setOnSucceeded(event -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des postes terminée");
			
			// filtrer runs only after the loaded lists are filled, because the runLater update was
			// queued before the task completed. It rebuilds listeAbsencesAff from the new absences
			// under the current filter selections.
			filtrer();
			
			tableAbsences.setItems(listeAbsencesAff);
			
			// Places colDateFin in the table's sort order with descending order, then applies the
			// sort to the displayed list.
			colDateFin.setSortType(TableColumn.SortType.DESCENDING);
			tableAbsences.getSortOrder().add(colDateFin);
			tableAbsences.sort();
			
			// The combo boxes get their items only after the first successful load, and they get
			// them again after every later one.
			initComboBoxes();
		});
	}
	
	/** Initialisation des comboBox de filtrage */
	private void initComboBoxes() {
		// The converters turn each item into its label: the company name, the post label and the
		// salarié identity.
		cbFiltreEntreprise.setItems(listeEntreprises);
		cbFiltreEntreprise.setCustomConverter(entreprise -> entreprise.getNom());
		
		cbFiltrePoste.setItems(listePostes);
		cbFiltrePoste.setCustomConverter(poste -> poste.getPoste());
		
		cbFiltreSalarie.setItems(listeSalaries);
		cbFiltreSalarie.setCustomConverter(salarie -> PrileriaUtil.extractIdentiteFromSalarie(salarie));
	}
	
	/** Filtrage de la liste des absences */
	private void filtrer() {
		// listeAbsencesAff is the table's item list, so the table changes as entries are removed
		// here and added back below.
		listeAbsencesAff.clear();
		
		// One try block covers the whole loop, so the first PrileriaException stops filtering.
		// listeAbsencesAff then holds only the absences tested before the failure, and the table
		// items are not reassigned.
		try {
			for (RHAbsencesDTO absenceToTest : listeAbsences) {
				// toAff starts true, and each active filter can only clear it. An absence is
				// therefore shown only when it passes every active filter.
				boolean toAff = true;
				
				/* Selon le salarie */
				if (null != cbFiltreSalarie.getSelectionModel().getSelectedItem()) {
					RHSalariesDTO salarieSelected = cbFiltreSalarie.getSelectionModel().getSelectedItem();
					// An absence with a null fkSalarie never matches a selected salarié and is
					// hidden.
					if (!salarieSelected.getId().equals(absenceToTest.getFkSalarie())) {
						toAff = false;
					}
				}
				
				/* Selon la date de debut et de fin */
				if ((null != dpFiltreDateDebut.getValue() && dpFiltreDateDebut.getValue().isAfter(absenceToTest.getDateFin().toLocalDate()))) {
					toAff = false;
				}
				if ((null != dpFiltreDateFin.getValue() && dpFiltreDateFin.getValue().isBefore(absenceToTest.getDateDebut().toLocalDate()))) {
					toAff = false;
				}
				
				/* Selon l'entreprise */
				if (null != cbFiltreEntreprise.getSelectionModel().getSelectedItem()) {
					 BaseEntreprisesDTO entrepriseSelected = cbFiltreEntreprise.getSelectionModel().getSelectedItem();
					 for (RHSalariesDTO salarie : listeSalaries ) {
						 if(null != salarie && salarie.getId().equals(absenceToTest.getFkSalarie())) {
							 RHContratsDTO contratDuSalarie = controller.findContratSalarieActif(salarie);
							 if(!contratDuSalarie.getEntreprise().getId().equals(entrepriseSelected.getId())) {
								 toAff = false;
							 }
						 }
					 }
				}
				
				/* Selon le poste */
				if (null != cbFiltrePoste.getSelectionModel().getSelectedItem()) {
					 RHPostesDTO posteSelected = cbFiltrePoste.getSelectionModel().getSelectedItem();
					 for (RHSalariesDTO salarie : listeSalaries ) {
						 if(null != salarie && salarie.getId().equals(absenceToTest.getFkSalarie())) {
							 RHContratsDTO contratDuSalarie = controller.findContratSalarieActif(salarie);
							 if(!contratDuSalarie.getPoste().getId().equals(posteSelected.getId())) {
								 toAff = false;
							 }
						 }
					 }
				}
				
				if (toAff) {
					listeAbsencesAff.add(absenceToTest);
				}
			}
			
			tableAbsences.setItems(listeAbsencesAff);
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors du filtrage");
			showException("Filtre", ex);
		}
	}
	
	/** Ajouter une absence */
	@FXML
	private void addAbsence() {
		logger.debug("Clic sur la demande d'ajout d'une absence");
		
		// The dialog opens on a new empty absence DTO.
		absenceDialogView.initView(new RHAbsencesDTO());
		absenceDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Contrats");
		
		try {
			RHAbsencesDTO absence = absenceDialogView.getAbsence();
			
			/* Si validation de la pop-up d'ajout ou de modification */
			if (null != absence) {
				listeAbsences.setAll(controller.getListeAbsences());

				filtrer();
			}
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de la récupération des absences");
			showException(ex.getMessage(), ex);
		}
	}
	
	/** Modifier une absence */
	@FXML
	private void editAbsence() {
		logger.debug("Clic sur la demande de modification d'une absence");
		
		// With no selection, an error message is shown and the dialog is not opened.
		if (null != absenceSelected) {
			absenceDialogView.initView(absenceSelected);
			absenceDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Contrats");
			
			try {
				RHAbsencesDTO absence = absenceDialogView.getAbsence();
				
				/* Si validation de la pop-up d'ajout ou de modification */
				if (null != absence) {
					listeAbsences.setAll(controller.getListeAbsences());

					filtrer();
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la récupération des absences");
				showException("Absence", ex);
			}
		} else {
			showMessageErreur("Contrat", "Selection", "Veuillez selectionner une absence");
		}
	}
	
	/** Suppression d'une absence */
	@FXML
	private void deleteAbsence() {
		// With no selection, an error message is shown. Otherwise deletion waits for the user's
		// confirmation.
		if (null != absenceSelected) {
			/* Confirmation */
			if (showMessageConfirmation("Absence", "Confirmation", "Êtes-vous sûr de vouloir supprimer cette absence ?")) {
				try {
					// A false return from the controller leaves the lists untouched and shows the
					// failure message.
					if (controller.deleteAbsence(absenceSelected)) {
						// When the reloaded list is null or empty, listeAbsences stays empty.
						listeAbsences.clear();
						
						List<RHAbsencesDTO> listeAbsencesTmp = controller.getListeAbsences();
						/* Si il reste des absences */
						if (null != listeAbsencesTmp && !listeAbsencesTmp.isEmpty()) {
							listeAbsences.addAll(listeAbsencesTmp);
						}
						
						// After this synchronous reload of the absences, initDatas also reloads
						// all five lists in the background and reapplies the filters when it
						// succeeds.
						initDatas();
						
						showMessage("Salarié", "Absence", "L'absence a été supprimée");
					} else {
						showMessage("Salarié", "Absence", "Erreur lors de la suppression de l'absence");
					}
				} catch (PrileriaException ex) {
					ex.printStackTrace();
					logger.error("Erreur lors de la suppression de l'absence");
					showException(ex.getMessage(), ex);
				}
			}
		} else {
			showMessageErreur("Salarié", "Absence", "Veuillez selectionner une absence");
		}
	}
}
