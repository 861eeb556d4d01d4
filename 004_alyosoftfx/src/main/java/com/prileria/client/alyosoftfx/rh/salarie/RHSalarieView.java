/*
 * Runs the HR employee screen: a filterable employee table, a detail form, and the selected
 * employee's contract and absence tables. initView sizes the layout, sets icons and cell
 * factories, and wires listeners and event handlers; initDatas then loads employees, contracts,
 * users, companies, positions and contract types from the controller into long-lived observable
 * lists. filtrer narrows those lists into the employee table. Selecting a row stores it in
 * salarieSelected, fills the form and contracts at once, and fetches absences on a background
 * Service. Button handlers edit salarieSelected or open the contract and absence dialogs, then
 * reload the affected lists from the controller, and change events from the event manager trigger
 * a full reload.
 */
package com.prileria.client.alyosoftfx.rh.salarie;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.rh.salarie.absence.RHSalarieAbsenceDialogView;
import com.prileria.client.alyosoftfx.rh.salarie.contrat.RHSalarieContratDialogView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.rh.salarie.RHSalarieController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.time.LocalDateTime;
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
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring-managed controller for the employee screen; the inherited controller field answers all
 * data requests. The injected controls, the observable lists and the three selection fields below
 * are state that every handler reads and writes on the JavaFX thread, apart from the absence fetch
 * in findSalarieData.
 */
@Component
public class RHSalarieView extends AbstractFXController<RHSalarieController> {

	/**
	 * Traces each user action and loading step at debug level; errors are logged here before being
	 * shown to the user.
	 */
	private static final Logger logger = LogManager.getLogger(RHSalarieView.class);

	/**
	 * Receives the change events registered in initEvents and carries the footer LOADING, READY
	 * and ERROR notices.
	 */
	@Autowired
	private IEventManager eventManager;

	/**
	 * Contract dialog reused for both adding and editing: addContrat and editContrat initialise it
	 * with the employee and a contract, show it, then read back getContrat.
	 */
	@Autowired
	private RHSalarieContratDialogView contratView;
	
	/**
	 * Absence dialog reused the same way by addAbsence and editAbsence, read back through
	 * getAbsence.
	 */
	@Autowired
	private RHSalarieAbsenceDialogView absenceView;

	/**
	 * Root pane whose width and height are bound to the session tab area in initSizes.
	 */
	@FXML
	private BorderPane bpRhSalaries;
	
	/**
	 * Filter pane; its height is subtracted when the list pane is sized.
	 */
	@FXML
	private TitledPane tpFiltreSalarie;
	@FXML
	private TextField tfFiltreIdentite;
	@FXML
	private PrileriaComboBox<BaseEntreprisesDTO> cbFiltreEntreprise;
	@FXML
	private PrileriaComboBox<RHPostesDTO> cbFiltrePoste;
	@FXML
	private PrileriaComboBox<RHTypesContratsDTO> cbFiltreContrat;
	/**
	 * Active filter over CHOIX_OUI_NON; filtrer treats OUI as "has a running contract" and any
	 * other choice with non-empty text as the opposite.
	 */
	@FXML
	private PrileriaComboBox<Constantes.CHOIX_OUI_NON> cbFiltreActif;

	@FXML
	private TitledPane tpListeSalarie;
	/**
	 * filtrer clears and refills this table's own item list rather than giving it a new one.
	 */
	@FXML
	private TableView<RHSalariesDTO> tableSalarie;
	@FXML
	private TableColumn<RHSalariesDTO, String> colId;
	@FXML
	private TableColumn<RHSalariesDTO, String> colSalarie;
	@FXML
	private TableColumn<RHSalariesDTO, String> colEntreprise;
	@FXML
	private TableColumn<RHSalariesDTO, String> colPoste;
	@FXML
	private TableColumn<RHSalariesDTO, String> colContrat;
	@FXML
	private TableColumn<RHSalariesDTO, String> colTelephone;
	@FXML
	private TableColumn<RHSalariesDTO, String> colAnciennete;
	@FXML
	private TableColumn<RHSalariesDTO, String> colActif;

	/**
	 * Details pane; its height also feeds the list pane's computed height.
	 */
	@FXML
	private TitledPane tpRhSalariesDetails;
	@FXML
	private TabPane autorisationsTabPane;

	@FXML
	private Tab tabInformations;
	@FXML
	private TextField tfSalarieId;
	@FXML
	private RadioButton rbCivM;
	@FXML
	private RadioButton rbCivMme;
	@FXML
	private TextField tfSalarieNom;
	@FXML
	private TextField tfSalariePrenom;
	@FXML
	private TextField tfSalarieSecuSoc;
	@FXML
	private TextField tfSalarieAdresse;
	@FXML
	private TextField tfSalarieAdresseComplement;
	@FXML
	private TextField tfSalarieCodePostal;
	@FXML
	private TextField tfSalarieVille;
	@FXML
	private TextField tfSalarieTelephone;
	@FXML
	private TextField tfSalarieTelephoneProfessionnel;
	@FXML
	private TextField tfSalarieEmail;
	@FXML
	private TextField tfSalarieEmailProfessionnel;
	@FXML
	private TextField tfSalarieSheets;
	/**
	 * Application user linked to the employee; its items are listeUtilisateurs, showSalarieDetails
	 * matches the choice by id, and updateSalarie writes it back.
	 */
	@FXML
	private PrileriaComboBox<BaseUtilisateurSafeDTO> cbUtilisateur;
	@FXML
	private Button btAddSalarie;
	@FXML
	private Button btDeleteSalarie;

	/**
	 * Shows listeContratsAff once showContrats has run; its selection feeds contratSelected.
	 */
	@FXML
	private TableView<RHContratsDTO> tableContrats;
	@FXML
	private TableColumn<RHContratsDTO, String> colContratId;
	@FXML
	private TableColumn<RHContratsDTO, String> colContratEntreprise;
	@FXML
	private TableColumn<RHContratsDTO, String> colContratType;
	@FXML
	private TableColumn<RHContratsDTO, String> colContratPoste;
	@FXML
	private TableColumn<RHContratsDTO, String> colContratDateDebut;
	@FXML
	private TableColumn<RHContratsDTO, String> colContratDateFin;
	@FXML
	private Button btAddContrat;
	@FXML
	private Button btEditContrat;
	@FXML
	private Button btDeleteContrat;

	/**
	 * Shows listeAbsences once the background fetch succeeds or showAbsences runs; its selection
	 * feeds absenceSelected.
	 */
	@FXML
	private TableView<RHAbsencesDTO> tableAbsences;
	@FXML
	private TableColumn<RHAbsencesDTO, String> colAbsenceId;
	@FXML
	private TableColumn<RHAbsencesDTO, String> colAbsenceType;
	@FXML
	private TableColumn<RHAbsencesDTO, String> colAbsenceDateDebut;
	@FXML
	private TableColumn<RHAbsencesDTO, String> colAbsenceDateFin;
	@FXML
	private Button btAddAbsence;
	@FXML
	private Button btEditAbsence;
	@FXML
	private Button btDeleteAbsence;
	
	/**
	 * Enabled when an employee is selected or a new one is started, and disabled again after a
	 * successful save or delete.
	 */
	@FXML
	private Button btSave;

	/**
	 * Users offered in cbUtilisateur, reloaded by initDatas.
	 */
	private ObservableList<BaseUtilisateurSafeDTO> listeUtilisateurs;
	private ObservableList<BaseEntreprisesDTO> listeEntreprises;
	private ObservableList<RHPostesDTO> listePostes;
	private ObservableList<RHTypesContratsDTO> listeTypesContrats;
	/**
	 * Every employee returned by the controller; filtrer reads it and does not change it.
	 */
	private ObservableList<RHSalariesDTO> listeSalaries;
	/**
	 * Subset of listeSalaries that passes all active filters, copied into the employee table.
	 */
	private ObservableList<RHSalariesDTO> listeSalariesAff;

	/**
	 * All contracts of all employees; filtrer and showContrats match them to employees by id.
	 */
	private ObservableList<RHContratsDTO> listeContrats;
	/**
	 * Contracts of salarieSelected only, rebuilt by showContrats.
	 */
	private ObservableList<RHContratsDTO> listeContratsAff;

	/**
	 * Absences of salarieSelected only; clearDetails empties it, and the background fetch or the
	 * absence handlers refill it.
	 */
	private ObservableList<RHAbsencesDTO> listeAbsences;
	
	/**
	 * Employee being shown or edited: either a table row or a fresh unsaved DTO after addSalarie.
	 * updateSalarie writes the form into it, and the contract and absence actions use it.
	 */
	private RHSalariesDTO salarieSelected;
	/**
	 * Row picked in the contract table, or null when nothing is selected, in which case
	 * editContrat and deleteContrat ask for a selection.
	 */
	private RHContratsDTO contratSelected;
	/**
	 * Row picked in the absence table, or null, used the same way by editAbsence and
	 * deleteAbsence.
	 */
	private RHAbsencesDTO absenceSelected;

	/**
	 * Constructor
	 */
	public RHSalarieView() {
		// Each list is built once and later only cleared and refilled, so combo boxes and tables
		// that hold it see every reload without being given a new list.
		listeUtilisateurs = FXCollections.observableArrayList();
		listeEntreprises = FXCollections.observableArrayList();
		listePostes = FXCollections.observableArrayList();
		listeTypesContrats = FXCollections.observableArrayList();
		listeSalaries = FXCollections.observableArrayList();
		listeSalariesAff = FXCollections.observableArrayList();
		listeContrats = FXCollections.observableArrayList();
		listeContratsAff = FXCollections.observableArrayList();
		listeAbsences = FXCollections.observableArrayList();
	}

	@Override
	@Value("/fxml/RHSalarie.fxml")
	public void setFxmlFilePath(String rhSalarieFxmlFilePath) {
		this.fxmlFilePath = rhSalarieFxmlFilePath;
	}

	/**
	 * Needs the FXML controls injected, because every step uses them. The combo boxes are bound at
	 * the end of initDatas rather than here, once their lists are filled.
	 */
	public void initView() {
		logger.debug("Initialisation de l'administration des salariés");
		initSizes();
		initIcons();
		initTableView();
		initEvents();
		initDatas();
	}
	
	/**
	 * Binding pref, min and max together fixes the root pane to exactly the session's tab content
	 * size and makes it follow those properties as they change.
	 */
	private void initSizes() {
		bpRhSalaries.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhSalaries.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhSalaries.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhSalaries.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhSalaries.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhSalaries.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		
		// The list pane takes whatever height is left over. For example, a 900 px root with a 400
		// px details pane and a 100 px filter pane gives it 400 px, recomputed whenever any of the
		// three heights changes.
		tpListeSalarie.prefHeightProperty().bind(bpRhSalaries.heightProperty().subtract(tpRhSalariesDetails.heightProperty()).subtract(tpFiltreSalarie.heightProperty()));
		tpListeSalarie.minHeightProperty().bind(bpRhSalaries.heightProperty().subtract(tpRhSalariesDetails.heightProperty()).subtract(tpFiltreSalarie.heightProperty()));
		tpListeSalarie.maxHeightProperty().bind(bpRhSalaries.heightProperty().subtract(tpRhSalariesDetails.heightProperty()).subtract(tpFiltreSalarie.heightProperty()));
	}

	/**
	 * Each button gets its own FontIcon because a JavaFX node can sit in only one place in the
	 * scene graph; the contract and absence groups repeat the same add, edit and delete styling.
	 */
	private void initIcons() {
		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddSalarie.setGraphic(addIcon);
		btAddSalarie.setPadding(Insets.EMPTY);
		btAddSalarie.setTooltip(new Tooltip("Ajouter"));

		btDeleteSalarie.setGraphic(deleteIcon);
		btDeleteSalarie.setPadding(Insets.EMPTY);
		btDeleteSalarie.setTooltip(new Tooltip("Supprimer"));

		// Fresh icon instances again, since the ones above are already attached to the employee
		// buttons.
		FontIcon addIconContrats = new FontIcon(Material.ADD);
		FontIcon editIconContrats = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconContrats = new FontIcon(Material.DELETE_FOREVER);

		addIconContrats.setIconColor(Color.LIGHTGREEN);
		addIconContrats.setIconSize(20);
		editIconContrats.setIconColor(Color.CORAL);
		editIconContrats.setIconSize(20);
		deleteIconContrats.setIconColor(Color.RED);
		deleteIconContrats.setIconSize(20);

		btAddContrat.setGraphic(addIconContrats);
		btAddContrat.setPadding(Insets.EMPTY);
		btAddContrat.setTooltip(new Tooltip("Ajouter"));

		btEditContrat.setGraphic(editIconContrats);
		btEditContrat.setPadding(Insets.EMPTY);
		btEditContrat.setTooltip(new Tooltip("Modifier"));

		btDeleteContrat.setGraphic(deleteIconContrats);
		btDeleteContrat.setPadding(Insets.EMPTY);
		btDeleteContrat.setTooltip(new Tooltip("Supprimer"));
		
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

	/**
	 * Sets the resize policy, maximum widths and string cell factories for the employee, contract
	 * and absence tables; each cell value is built from the row's DTO when the table asks for it.
	 */
	private void initTableView() {
		// Largeurs maximales relatives des colonnes
		tableSalarie.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// The larger value is exactly twice the smaller one, so the identity and company columns
		// get double the maximum of the other columns.
		colId.setMaxWidth(2.147483648E08);
		colSalarie.setMaxWidth(4.294967296E08);
		colEntreprise.setMaxWidth(4.294967296E08);
		colPoste.setMaxWidth(2.147483648E08);
		colContrat.setMaxWidth(2.147483648E08);
		colTelephone.setMaxWidth(2.147483648E08);
		colAnciennete.setMaxWidth(2.147483648E08);
		colActif.setMaxWidth(2.147483648E08);
		// The id goes through String.valueOf, so a null id shows as the text "null" instead of
		// failing.
		colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colSalarie.setCellValueFactory(
				cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromSalarie(cellData.getValue())));
		// This column and the next three each ask the controller for the row's contract through
		// findContratSalarieActif and show one of its fields. With no contract the cell is empty,
		// and a PrileriaException is logged, shown in a dialog and rendered as an empty cell.
		colEntreprise.setCellValueFactory(cellData -> {
			try {
				RHContratsDTO contratActif = controller.findContratSalarieActif(cellData.getValue());
				if (null != contratActif) {
					return new SimpleStringProperty(contratActif.getEntreprise().getNom());
				} else {
					return new SimpleStringProperty("");
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});
		colPoste.setCellValueFactory(cellData -> {
			try {
				RHContratsDTO contratActif = controller.findContratSalarieActif(cellData.getValue());
				if (null != contratActif) {
					return new SimpleStringProperty(contratActif.getPoste().getPoste());
				} else {
					return new SimpleStringProperty("");
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});
		colContrat.setCellValueFactory(cellData -> {
			try {
				RHContratsDTO contratActif = controller.findContratSalarieActif(cellData.getValue());
				if (null != contratActif) {
					return new SimpleStringProperty(contratActif.getTypeContrat().getAcronyme());
				} else {
					return new SimpleStringProperty("");
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});
		colTelephone.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getTelephoneProfessionnel()));
		// Seniority is shown as the start date of that contract, formatted by
		// localDateTimeToDateString, not as a duration.
		colAnciennete.setCellValueFactory(cellData -> {
			try {
				RHContratsDTO contratActif = controller.findContratSalarieActif(cellData.getValue());
				if (null != contratActif) {
					return new SimpleStringProperty(
							PrileriaDateUtils.localDateTimeToDateString(contratActif.getDateDebut()));
				} else {
					return new SimpleStringProperty("");
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});
		// "Oui" needs a returned contract whose start is before now and whose end is missing or
		// after now. A contract starting tomorrow or one that ended yesterday gives "Non", and a
		// lookup error leaves the cell empty.
		colActif.setCellValueFactory(cellData -> {
			try {
				RHContratsDTO contratActif = controller.findContratSalarieActif(cellData.getValue());
				if (null != contratActif && contratActif.getDateDebut().isBefore(LocalDateTime.now())
						&& (null == contratActif.getDateFin() || contratActif.getDateFin().isAfter(LocalDateTime.now()))) {
					return new SimpleStringProperty("Oui");
				} else {
					return new SimpleStringProperty("Non");
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la recherche du dernier contrat actif du salarié");
				showException(ex.getMessage(), ex);
				return new SimpleStringProperty("");
			}
		});

		// Contract cells read company name, type acronym, position and dates directly from each
		// contract row; the company, position and both date columns get twice the maximum of the
		// id and type columns.
		tableContrats.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colContratId.setMaxWidth(2.147483648E08);
		colContratEntreprise.setMaxWidth(4.294967296E08);
		colContratType.setMaxWidth(2.147483648E08);
		colContratPoste.setMaxWidth(4.294967296E08);
		colContratDateDebut.setMaxWidth(4.294967296E08);
		colContratDateFin.setMaxWidth(4.294967296E08);
		colContratId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colContratEntreprise.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntreprise().getNom()));
		colContratType.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTypeContrat().getAcronyme()));
		colContratPoste.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getPoste().getPoste()));
		colContratDateDebut.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateDebut())));
		colContratDateFin.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateFin())));

		// Absence columns: the id keeps the small maximum, and type and both dates each get three
		// times that value.
		tableAbsences.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colAbsenceId.setMaxWidth(2.147483648E08);
		colAbsenceType.setMaxWidth(6.442450944E08);
		colAbsenceDateDebut.setMaxWidth(6.442450944E08);
		colAbsenceDateFin.setMaxWidth(6.442450944E08);
		colAbsenceId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		// The stored absence type is turned into its TYPE_ABSENCE constant through valueOf and
		// shown with that constant's text.
		colAbsenceType.setCellValueFactory(cellData -> new SimpleStringProperty(Constantes.TYPE_ABSENCE.valueOf(cellData.getValue().getTypeAbsence()).getTexte()));
		colAbsenceDateDebut.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateDebut())));
		colAbsenceDateFin.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateFin())));
	}

	/**
	 * Called at the end of initDatas on every reload, so it re-attaches the same lists and
	 * converters each time; the converters decide the label shown for each item.
	 */
	private void initComboBoxes() {
		// A user is labelled with getNomUtilisateur, then " - ", then the text from
		// extractIdentiteFromUser.
		cbUtilisateur.setItems(listeUtilisateurs);
		cbUtilisateur.setCustomConverter(
				cellData -> cellData.getNomUtilisateur() + " - " + PrileriaUtil.extractIdentiteFromUser(cellData));

		cbFiltreEntreprise.setItems(listeEntreprises);
		cbFiltreEntreprise.setCustomConverter(cellData -> cellData.getNom());

		cbFiltrePoste.setItems(listePostes);
		cbFiltrePoste.setCustomConverter(cellData -> cellData.getPoste());

		cbFiltreContrat.setItems(listeTypesContrats);
		cbFiltreContrat.setCustomConverter(cellData -> cellData.getAcronyme());

		// The active filter offers every CHOIX_OUI_NON constant, labelled by its text; filtrer
		// ignores a choice whose text is empty.
		cbFiltreActif.setItems(FXCollections.observableArrayList(Constantes.CHOIX_OUI_NON.values()));
		cbFiltreActif.setCustomConverter(cellData -> cellData.getTexte());
	}

	/**
	 * Wires table selections, live filters, upper-case input for name and city, and a full reload
	 * for each change event registered below.
	 */
	private void initEvents() {
		// A null selection, such as when the table's items are cleared, is ignored, so the form
		// keeps its content. Otherwise the row becomes salarieSelected, save is enabled, the
		// absence fetch starts, and the form and contracts are filled.
		tableSalarie.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			if (null != newSelection) {
				salarieSelected = tableSalarie.getSelectionModel().getSelectedItem();
				btSave.setDisable(false);
				findSalarieData(salarieSelected);
				showSalarieDetails();
			}
		});

		// Unlike the employee listener, this one also stores null, so clearing the contract table
		// leaves no stale contract to edit or delete.
		tableContrats.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			contratSelected = tableContrats.getSelectionModel().getSelectedItem();
		});

		tableAbsences.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			absenceSelected = tableAbsences.getSelectionModel().getSelectedItem();
		});

		// Any change to any filter control reruns filtrer over the full list, so filters combine
		// and apply as the user types.
		tfFiltreIdentite.textProperty().addListener((obs, oldValue, newValue) -> filtrer());
		cbFiltreEntreprise.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> filtrer());
		cbFiltrePoste.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> filtrer());
		cbFiltreContrat.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> filtrer());
		cbFiltreActif.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> filtrer());

		// Inserted text is upper-cased before it reaches the field, so typed or pasted names end
		// up in capitals; the city field gets the same treatment.
		tfSalarieNom.setTextFormatter(new TextFormatter<>(change -> {
			change.setText(change.getText().toUpperCase());
			return change;
		}));

		tfSalarieVille.setTextFormatter(new TextFormatter<>(change -> {
			change.setText(change.getText().toUpperCase());
			return change;
		}));
		
		// Each of these events reloads everything through initDatas, which refilters and rebinds
		// the combo boxes; the event data is not used.
		eventManager.registerEvent(BaseEvent.ENTREPRISE_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
		
		eventManager.registerEvent(RHEvent.ABSENCES_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
		
		eventManager.registerEvent(RHEvent.CONTRAT_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
		
		eventManager.registerEvent(RHEvent.POSTE_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
		
		eventManager.registerEvent(RHEvent.SALARIE_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
		
		eventManager.registerEvent(RHEvent.TYPES_CONTRAT_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
		
		eventManager.registerEvent(DroitsEvent.USER_CHANGED, (evt, data) -> {
			// Mise à jours des données
			initDatas();
		});
	}

	/**
	 * Refreshes the six shared lists in place from the controller, then announces READY, refilters
	 * and binds the combo boxes. A null list from the controller leaves the matching list empty.
	 */
	private void initDatas() {
		try {
			logger.debug("Récupération de la liste des salariés");
			List<RHSalariesDTO> listeSalariesTmp = controller.getListeSalaries();
			// The list is cleared only after the fetch returns, so a failing call leaves its
			// previous content. The user list is cleared before its fetch, so a failure there
			// leaves it empty.
			listeSalaries.clear();
			if (null != listeSalariesTmp) {
				listeSalaries.addAll(listeSalariesTmp);
			}

			List<RHContratsDTO> listeContratsTmp = controller.getListeContrats();
			listeContrats.clear();
			if (null != listeContratsTmp) {
				listeContrats.addAll(listeContratsTmp);
			}

			listeUtilisateurs.clear();
			List<BaseUtilisateurSafeDTO> listeUtilisateursTmp = controller.getListeUtilisateurs();
			if (null != listeUtilisateursTmp) {
				listeUtilisateurs.addAll(listeUtilisateursTmp);
			}

			List<BaseEntreprisesDTO> listeEntreprisesTmp = controller.getListeEntreprises();
			listeEntreprises.clear();
			if (null != listeEntreprisesTmp) {
				listeEntreprises.addAll(listeEntreprisesTmp);
			}

			List<RHPostesDTO> listePostesTmp = controller.getListePostes();
			listePostes.clear();
			if (null != listePostesTmp) {
				listePostes.addAll(listePostesTmp);
			}

			List<RHTypesContratsDTO> listeTypesContratsTmp = controller.getListeTypesContrats();
			listeTypesContrats.clear();
			if (null != listeTypesContratsTmp) {
				listeTypesContrats.addAll(listeTypesContratsTmp);
			}
			
			// Fired once all six lists are loaded, before filtering and combo binding.
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des postes terminée");

			// applique les filtres puis initialise les listes déroulantes
			filtrer();
			// On the first call the filter combos have no selection yet, so only the identity text
			// can narrow the list.
			initComboBoxes();

		} catch (PrileriaException ex) {
			logger.error("Erreur lors de la récupération des postes.");
			ex.printStackTrace();
			showException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Loads the given employee's absences on a background Service so the FX thread stays free. The
	 * result is applied on the FX thread, and the table is pointed at listeAbsences once the task
	 * succeeds.
	 */
	private void findSalarieData(RHSalariesDTO salarie) {
		Service<Void> service = new Service<Void>() {
	        @Override
	        protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
		            protected Void call() throws Exception {
						logger.debug("Récupération de la liste des absences d'un salarié");
						// This controller call runs on the worker thread, not on the FX thread.
						List<RHAbsencesDTO> listeAbsencesTmp = ((RHSalarieController)controller).getListeAbsences(salarie);
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							// The identity check drops the result when the user has selected
							// another employee, or started a new one, while this fetch ran. A slow
							// fetch therefore cannot show one employee's absences under another.
							if (salarie != salarieSelected) {
								return;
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
	    // Service state callbacks run on the FX thread, so the handlers below may touch the UI
	    // directly.
	    service.start();

	    // Events:
	    service.setOnRunning(event -> eventManager.fireEvent(FooterEvent.LOADING,
				() -> "Récupération de la liste des absences"));
	    // A failed fetch posts an ERROR footer notice and, when the service holds an exception,
	    // shows it in a dialog; this fetch does not update listeAbsences.
	    service.setOnFailed(event -> {
	    	logger.debug("Erreur lors de la récupération des postes");
	    	eventManager.fireEvent(FooterEvent.ERROR,
					() -> "Erreur lors de la récupération des absences");
	    	
	    	if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des absences.");
				showException(service.getException().getMessage(), service.getException());
			}
	    });
	    // Success restores the READY notice and points the absence table at listeAbsences, which
	    // the runLater block fills.
	    service.setOnSucceeded(event -> {
	    	eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des absences terminée");
			tableAbsences.setItems(listeAbsences);
	    });

	}

	/**
	 * Rebuilds the shown employee list: it starts from all employees and removes each one that
	 * fails any active filter, so the filters combine with AND. A filter with nothing chosen or
	 * with blank text is skipped.
	 */
	private void filtrer() {
		listeSalariesAff.clear();
		listeSalariesAff.addAll(listeSalaries);

		// on commence par les filtrer selon le nom
		for (RHSalariesDTO userToTest : listeSalaries) {
			// toAff is only consulted by the active filter; the other filters remove the row
			// directly.
			boolean toAff = true;

			// on regarde si ce salarié peut être affiché en fonction de la
			// saisie libre
			if (StringUtils.isNotBlank(tfFiltreIdentite.getText())) {
				// Case-insensitive substring match on the identity text: typing "ab" keeps an
				// identity containing "AB".
				if (!PrileriaUtil.extractIdentiteFromSalarie(userToTest).toLowerCase()
						.contains(tfFiltreIdentite.getText().toLowerCase())) {
					// le salarie ne correspond pas, on le retire
					listeSalariesAff.remove(userToTest);
				}
			}

			// on filtre selon l'entreprise
			if (null != cbFiltreEntreprise.getSelectionModel().getSelectedItem()) {
				// on a selectionner une entreprise pour filtrer les salariés
				// On regarde si le salarié à au moins un contrat avec cette
				// entreprise
				boolean salariePossedeAuMoinsUnContratDansEntreprise = false;
				// Any contract counts, current or past. An employee with contracts at companies 2
				// and 3 is kept when company 3 is chosen; employees and companies are matched by
				// id, not by object.
				for (RHContratsDTO contrats : listeContrats) {
					if (contrats.getSalarie().getId().equals(userToTest.getId())) {
						// le contrat correspond au salarié
						if (contrats.getEntreprise().getId()
								.equals(cbFiltreEntreprise.getSelectionModel().getSelectedItem().getId())) {
							// le salarié possède un contrat dans cette
							// entreprise
							salariePossedeAuMoinsUnContratDansEntreprise = true;
						}
					}

				}

				if (!salariePossedeAuMoinsUnContratDansEntreprise) {
					listeSalariesAff.remove(userToTest);
				}
			}

			// on filtre selon le poste
			if (null != cbFiltrePoste.getSelectionModel().getSelectedItem()) {
				// on a selectionner un poste pour filtrer les salariés
				// On regarde si le salarié à au moins un contrat avec ce poste
				boolean salariePosseAuMoinsUnContratAvecPoste = false;
				// Same rule for positions: one contract with the chosen position id is enough.
				for (RHContratsDTO contrats : listeContrats) {
					if (contrats.getSalarie().getId().equals(userToTest.getId())) {
						// le contrat correspond au salarié
						if (contrats.getPoste().getId()
								.equals(cbFiltrePoste.getSelectionModel().getSelectedItem().getId())) {
							// le salarié possède un contrat avec ce poste
							salariePosseAuMoinsUnContratAvecPoste = true;
						}
					}

				}

				if (!salariePosseAuMoinsUnContratAvecPoste) {
					listeSalariesAff.remove(userToTest);
				}
			}

			// on filtre selon le type
			if (null != cbFiltreContrat.getSelectionModel().getSelectedItem()) {
				// on a selectionner un type de contrat pour filtrer les salariés
				// On regarde si le salarié à au moins un contrat de ce type
				boolean salariePosseAuMoinsUnContratAvecType = false;
				// Same rule for contract types, matched by type id.
				for (RHContratsDTO contrats : listeContrats) {
					if (contrats.getSalarie().getId().equals(userToTest.getId())) {
						// le contrat correspond au salarié
						if (contrats.getTypeContrat().getId()
								.equals(cbFiltreContrat.getSelectionModel().getSelectedItem().getId())) {
							// le salarié possède un contrat de ce type
							salariePosseAuMoinsUnContratAvecType = true;
						}
					}
				}

				if (!salariePosseAuMoinsUnContratAvecType) {
					listeSalariesAff.remove(userToTest);
				}
			}

			// on filtre selon actif
			if (null != cbFiltreActif.getSelectionModel().getSelectedItem()
					&& !cbFiltreActif.getSelectionModel().getSelectedItem().getTexte().equals("")) {
				// On regarde si le salarié a au moins un contrat en cours
				boolean salarieAUnContratEnCours = false;
				// A contract counts as running when it has no end date, or when it started before
				// now and ends after now. One running from last year to next year counts; one that
				// ended last month does not.
				for (RHContratsDTO contrats : listeContrats) {
					if (contrats.getSalarie().getId().equals(userToTest.getId())) {
						// le contrat correspond au salarié
						if (null == contrats.getDateFin()
								|| (contrats.getDateDebut().isBefore(LocalDateTime.now())
										&& contrats.getDateFin().isAfter(LocalDateTime.now()))) {
							// le salarié possède un contrat en cours
							salarieAUnContratEnCours = true;
						}
					}
				}

				// OUI keeps employees with at least one running contract; any other choice keeps
				// only those with none.
				if (cbFiltreActif.getSelectionModel().getSelectedItem().equals(Constantes.CHOIX_OUI_NON.OUI)) {
					toAff = salarieAUnContratEnCours;
				} else {
					toAff = !salarieAUnContratEnCours;
				}

				if (!toAff) {
					listeSalariesAff.remove(userToTest);
				}
			}
		}

		// Refilling the table's own list drops its current selection.
		tableSalarie.getItems().clear();
		tableSalarie.getItems().addAll(listeSalariesAff);
	}

	/**
	 * Copies salarieSelected into the form, turning null or blank values into empty fields, then
	 * lists its contracts; with no selection it clears the form instead.
	 */
	private void showSalarieDetails() {
		if (null != salarieSelected) {
			// affiche les informations
			// Identité du salarie
			if (null != salarieSelected.getId()) {
				tfSalarieId.setText(String.valueOf(salarieSelected.getId()));
			} else {
				tfSalarieId.setText("");
			}
			// Only the exact strings "M." and "Mme" tick a radio button, and any other or blank
			// civility leaves both unticked; updateSalarie writes the same two strings back.
			if (StringUtils.isNotBlank(salarieSelected.getCivilite())) {
				if (salarieSelected.getCivilite().equals("M.")) {
					rbCivM.setSelected(true);
					rbCivMme.setSelected(false);
				} else if (salarieSelected.getCivilite().equals("Mme")) {
					rbCivM.setSelected(false);
					rbCivMme.setSelected(true);
				} else {
					rbCivM.setSelected(false);
					rbCivMme.setSelected(false);
				}
			} else {
				rbCivM.setSelected(false);
				rbCivMme.setSelected(false);
			}

			if (StringUtils.isNotBlank(salarieSelected.getNom())) {
				tfSalarieNom.setText(salarieSelected.getNom());
			} else {
				tfSalarieNom.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getPrenom())) {
				tfSalariePrenom.setText(salarieSelected.getPrenom());
			} else {
				tfSalariePrenom.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getSecuriteSociale())) {
				tfSalarieSecuSoc.setText(salarieSelected.getSecuriteSociale());
			} else {
				tfSalarieSecuSoc.setText("");
			}

			// Adresse et contact
			if (StringUtils.isNotBlank(salarieSelected.getAdresse())) {
				tfSalarieAdresse.setText(salarieSelected.getAdresse());
			} else {
				tfSalarieAdresse.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getAdresseComplement())) {
				tfSalarieAdresseComplement.setText(salarieSelected.getAdresseComplement());
			} else {
				tfSalarieAdresseComplement.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getCodePostal())) {
				tfSalarieCodePostal.setText(salarieSelected.getCodePostal());
			} else {
				tfSalarieCodePostal.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getVille())) {
				tfSalarieVille.setText(salarieSelected.getVille());
			} else {
				tfSalarieVille.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getTelephone())) {
				tfSalarieTelephone.setText(salarieSelected.getTelephone());
			} else {
				tfSalarieTelephone.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getTelephoneProfessionnel())) {
				tfSalarieTelephoneProfessionnel.setText(salarieSelected.getTelephoneProfessionnel());
			} else {
				tfSalarieTelephoneProfessionnel.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getEmail())) {
				tfSalarieEmail.setText(salarieSelected.getEmail());
			} else {
				tfSalarieEmail.setText("");
			}
			if (StringUtils.isNotBlank(salarieSelected.getEmailProfessionnel())) {
				tfSalarieEmailProfessionnel.setText(salarieSelected.getEmailProfessionnel());
			} else {
				tfSalarieEmailProfessionnel.setText("");
			}

			// Sheets et utilisateur
			if (StringUtils.isNotBlank(salarieSelected.getSheetsFile())) {
				tfSalarieSheets.setText(salarieSelected.getSheetsFile());
			} else {
				tfSalarieSheets.setText("");
			}

			// The linked user is looked up among the combo items by id rather than by object
			// equality.
			if (null != salarieSelected.getUtilisateur()) {
				for (BaseUtilisateurSafeDTO userInCb : cbUtilisateur.getItems()) {
					if (userInCb.getId().equals(salarieSelected.getUtilisateur().getId())) {
						cbUtilisateur.getSelectionModel().select(userInCb);
					}
				}
			} else {
				cbUtilisateur.getSelectionModel().clearSelection();
			}

			// Contracts come from the already loaded listeContrats; findSalarieData fetches
			// absences separately.
			showContrats();
		} else {
			clearDetails();
		}
	}

	/**
	 * Keeps the contracts whose employee id equals salarieSelected's id. For example, with
	 * employee 7 selected and contracts loaded for employees 7, 7 and 9, two rows appear.
	 */
	private void showContrats() {
		listeContratsAff.clear();
		for (RHContratsDTO contratToCheck : listeContrats) {
			if (salarieSelected.getId().equals(contratToCheck.getSalarie().getId())) {
				listeContratsAff.add(contratToCheck);
			}
		}
		tableContrats.setItems(listeContratsAff);
	}

	/**
	 * Points the absence table at listeAbsences, which the absence handlers have just refilled.
	 */
	private void showAbsences() throws PrileriaException {
		tableAbsences.setItems(listeAbsences);
	}

	/**
	 * Empties every form field and the contract and absence lists shown by the detail tables;
	 * salarieSelected itself is left as it is.
	 */
	private void clearDetails() {
		tfSalarieId.setText("");
		rbCivM.setSelected(false);
		rbCivMme.setSelected(false);
		tfSalarieNom.setText("");
		tfSalariePrenom.setText("");
		tfSalarieSecuSoc.setText("");
		tfSalarieAdresse.setText("");
		tfSalarieAdresseComplement.setText("");
		tfSalarieCodePostal.setText("");
		tfSalarieVille.setText("");
		tfSalarieTelephone.setText("");
		tfSalarieTelephoneProfessionnel.setText("");
		tfSalarieEmail.setText("");
		tfSalarieEmailProfessionnel.setText("");
		tfSalarieSheets.setText("");
		cbUtilisateur.getSelectionModel().clearSelection();

		// Clearing these lists empties the detail tables that already show them.
		listeContratsAff.clear();
		listeAbsences.clear();
	}

	/**
	 * Writes the form back into salarieSelected, which must be set; table selection and addSalarie
	 * both set it before save is enabled.
	 */
	private void updateSalarie() {
		if (rbCivM.isSelected()) {
			salarieSelected.setCivilite("M.");
		} else if (rbCivMme.isSelected()) {
			salarieSelected.setCivilite("Mme");
		} else {
			salarieSelected.setCivilite("");
		}
		salarieSelected.setNom(tfSalarieNom.getText());
		salarieSelected.setPrenom(tfSalariePrenom.getText());
		salarieSelected.setSecuriteSociale(tfSalarieSecuSoc.getText());
		salarieSelected.setAdresse(tfSalarieAdresse.getText());
		salarieSelected.setAdresseComplement(tfSalarieAdresseComplement.getText());
		salarieSelected.setCodePostal(tfSalarieCodePostal.getText());
		salarieSelected.setVille(tfSalarieVille.getText());
		salarieSelected.setTelephone(tfSalarieTelephone.getText());
		salarieSelected.setTelephoneProfessionnel(tfSalarieTelephoneProfessionnel.getText());
		salarieSelected.setEmail(tfSalarieEmail.getText());
		salarieSelected.setEmailProfessionnel(tfSalarieEmailProfessionnel.getText());
		salarieSelected.setSheetsFile(tfSalarieSheets.getText());

		// With no user chosen this stores null, so the employee is unlinked.
		salarieSelected.setUtilisateur(cbUtilisateur.getSelectionModel().getSelectedItem());
	}

	/**
	 * Starts a new employee: a fresh DTO becomes salarieSelected, the form is cleared, the
	 * information tab is shown and save is enabled. The DTO only reaches the controller through
	 * saveSalarie.
	 */
	@FXML
	private void addSalarie() {
		logger.debug("Clic sur la demande d'ajout d'un salarié");
		salarieSelected = new RHSalariesDTO();
		clearDetails();
		autorisationsTabPane.getSelectionModel().select(tabInformations);
		btSave.setDisable(false);
	}

	@FXML
	private void deleteSalarie() {
		// Needs a selection and a confirmation. Only a true result from deleteSalarie clears the
		// form, reloads all data and disables save; a false result shows nothing.
		logger.debug("Clic sur la demande de suppression d'un salarié");
		if (null != salarieSelected) {
			if (showMessageConfirmation("Salarié", "Suppression", "Êtes-vous sûr de vouloir supprimer ce salarié ?")) {
				try {
					if (controller.deleteSalarie(salarieSelected)) {
						showMessage("Suppression", "Salarie", "Le salarié a été supprimé");
						clearDetails();
						initDatas();
						btSave.setDisable(true);
					}
				} catch (PrileriaException ex) {
					logger.error("Erreur lors de la suppression du salarié", ex);
					showException(ex.getMessage(), ex);
				}
			}
		} else {
			showMessage("Salarié", "Selection", "Veuillez selectionner un salarié");
		}
	}

	/**
	 * Copies the form into salarieSelected, lets the controller validate it, and saves only when
	 * the returned error text is blank; otherwise that text is shown as it is.
	 */
	@FXML
	private void saveSalarie() {
		logger.debug("Clic sur la demande d'enregistrement d'un salarié");

		// On récupère les informations du salarie simple
		updateSalarie();
		// On vérifie leur cohérences

		String erreurs = controller.isValid(salarieSelected);

		if (StringUtils.isBlank(erreurs)) {
			try {
				// On a true result the form is cleared, the employee list is refetched, everything
				// is reloaded and save is disabled; a false result shows nothing.
				if (controller.saveSalarie(salarieSelected)) {
					showMessage("Salarié", "Enregistrement", "Le salarié a été enregistré");
					clearDetails();
					listeSalaries.clear();
					listeSalaries.addAll(controller.getListeSalaries());
					initDatas();
					btSave.setDisable(true);
				}
			} catch (PrileriaException ex) {
				logger.error("Erreur lors de l'enregistrement du salarié", ex);
				ex.printStackTrace();
				showException("Enregistrement", ex);
			}
		} else {
			showMessageErreur("Salarié", "Erreurs lors de l'enregistrement :", erreurs);
		}
	}

	/**
	 * Opens the contract dialog on a blank contract for salarieSelected. When the dialog gives
	 * back a contract, all contracts are refetched and the employee's contract table is rebuilt.
	 */
	@FXML
	private void addContrat() {
		logger.debug("Clic sur la demande d'ajout d'un contrat");

		if (null != salarieSelected) {
			// The dialog receives the employee and the contract to fill. getContrat is read once
			// showDialogView returns, and null means there is nothing to refresh.
			contratView.initView(salarieSelected, new RHContratsDTO());
			contratView.showDialogView(SessionIHM.getInstance().getMainStage(), "Contrats");
			try {
				// Si les données ne sont pas nulles
				RHContratsDTO contrat = contratView.getContrat();
				if (null != contrat) {
					listeContrats.clear();
					listeContrats.addAll(controller.getListeContrats());
					showContrats();
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la récupération des contrats");
				showException(ex.getMessage(), ex);
			}
		} else {
			showMessageErreur("Salarié", "Contrat", "Veuillez selectionner un salarié");
		}

	}

	/**
	 * Edits contratSelected in the same dialog; the returned contract also goes to
	 * updateContratInMermory before the contracts are refetched.
	 */
	@FXML
	private void editContrat() {
		if (null != salarieSelected && null != contratSelected) {
			contratView.initView(salarieSelected, contratSelected);
			contratView.showDialogView(SessionIHM.getInstance().getMainStage(), "Contrats");
			try {
				// Si les données ne sont pas nulles
				RHContratsDTO contrat = contratView.getContrat();
				if (null != contrat) {
					controller.updateContratInMermory(contrat);
					listeContrats.clear();
					listeContrats.addAll(controller.getListeContrats());
					showContrats();
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la récupération des contrats");
				showException("Contrat", ex);
			}
		} else {
			showMessageErreur("Salarié", "Contrat", "Veuillez selectionner un contrat");
		}
	}

	/**
	 * Both an employee and a contract must be selected. After confirmation, a true result from
	 * deleteContrat refetches contracts and rebuilds the table, and a false one shows an error
	 * message.
	 */
	@FXML
	private void deleteContrat() {
		if (null != salarieSelected && null != contratSelected) {
			if (showMessageConfirmation("Contrat", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce contrat ?")) {
				try {
					if (controller.deleteContrat(contratSelected)) {
						listeContrats.clear();
						listeContrats.addAll(controller.getListeContrats());
						showContrats();
						showMessage("Salarié", "Contrat", "Le contrat a été supprimé");
					} else {
						showMessage("Salarié", "Contrat", "Erreur lors de la suppression du contrat");
					}
				} catch (PrileriaException ex) {
					ex.printStackTrace();
					logger.error("Erreur lors de la suppression du contrat");
					showException(ex.getMessage(), ex);
				}
			}
		} else {
			showMessageErreur("Salarié", "Contrat", "Veuillez selectionner un contrat");
		}
	}

	/**
	 * Adds an absence through the dialog. When it returns one, the absences are refetched
	 * synchronously on the FX thread, unlike the background fetch made on selection.
	 */
	@FXML
	private void addAbsence() {
		logger.debug("Clic sur la demande d'ajout d'une absence");

		if (null != salarieSelected) {
			absenceView.initView(salarieSelected, new RHAbsencesDTO());
			absenceView.showDialogView(SessionIHM.getInstance().getMainStage(), "Absence");
			try {
				// Si les données ne sont pas nulles
				RHAbsencesDTO absence = absenceView.getAbsence();
				if (null != absence) {
					listeAbsences.clear();
					listeAbsences.addAll(controller.getListeAbsences(salarieSelected));
					showAbsences();
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la récupération des absence");
				showException(ex.getMessage(), ex);
			}
		} else {
			showMessageErreur("Salarié", "Absence", "Veuillez selectionner un salarié");
		}
	}

	/**
	 * Edits absenceSelected through the same dialog and refetches the employee's absences when one
	 * is returned.
	 */
	@FXML
	private void editAbsence() {
		if (null != salarieSelected && null != absenceSelected) {
			absenceView.initView(salarieSelected, absenceSelected);
			absenceView.showDialogView(SessionIHM.getInstance().getMainStage(), "Absence");
			try {
				// Si les données ne sont pas nulles
				RHAbsencesDTO absence = absenceView.getAbsence();
				if (null != absence) {
					listeAbsences.clear();
					listeAbsences.addAll(controller.getListeAbsences(salarieSelected));
					showAbsences();
				}
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la récupération des absences");
				showException("Absence", ex);
			}
		} else {
			showMessageErreur("Salarié", "Absence", "Veuillez selectionner une absence");
		}
	}
	
	/**
	 * After confirmation and a true result from deleteAbsence, the employee's absences are
	 * refetched; a null or empty result leaves the list empty before the table is repointed.
	 */
	@FXML
	private void deleteAbsence() {
		if (null != salarieSelected && null != absenceSelected) {
			if (showMessageConfirmation("Absence", "Confirmation", "Êtes-vous sûr de vouloir supprimer cette absence ?")) {
				try {
					if (controller.deleteAbsence(absenceSelected)) {
						listeAbsences.clear();
						List<RHAbsencesDTO> listeAbsencesTmp = controller.getListeAbsences(salarieSelected);
						if (null != listeAbsencesTmp && !listeAbsencesTmp.isEmpty()) {
							listeAbsences.addAll(listeAbsencesTmp);
						}
						showAbsences();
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
