/*
 * Dialog for creating or editing an employee's contract. initView sets up window dragging, the
 * button icons and the pay table, registers reload listeners once, and then calls initDatas.
 * initDatas fetches companies, positions and contract types in a background Service and posts them
 * into three observable lists. When loading succeeds, those lists become the combo items and
 * setForm selects the contract's current values by id, so the form fills only after loading.
 * Saving copies the form into the contract DTO with day-bounded dates, validates it through the
 * controller, saves, clears the form and closes. Cancelling clears the form and nulls the DTO so
 * getContrat returns null.
 */
package com.prileria.client.alyosoftfx.rh.salarie.contrat;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.rh.salarie.contrat.RHSalarieContratController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHContratsRemunerationDTO;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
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
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RHSalarieContratDialogView extends AbstractFXDialogController<RHSalarieContratController> {

	private final static Logger logger = LogManager.getLogger(RHSalarieContratDialogView.class);

	// ====================== Attributs ========================
	@Autowired
	private IEventManager eventManager;
	@Autowired
	private RHSalarieContratRemunerationDialogView remunerationDialogView;

	@FXML
	private BorderPane mainToolBar;
	@FXML
	private TextField tfSalarie;
	@FXML
	private PrileriaComboBox<BaseEntreprisesDTO> cbEntreprise;
	@FXML
	private PrileriaComboBox<RHTypesContratsDTO> cbTypeContrat;
	@FXML
	private PrileriaComboBox<RHPostesDTO> cbPoste;
	@FXML
	private DatePicker dpDateDebut;
	@FXML
	private DatePicker dpDateFin;
	@FXML
	private Button btAddRemuneration;
	@FXML
	private Button btEditRemuneration;
	@FXML
	private Button btDeleteRemuneration;
	@FXML
	private TextArea taInformations;
	@FXML
	private TableView<RHContratsRemunerationDTO> tableRemuneration;
	@FXML
	private TableColumn<RHContratsRemunerationDTO, String> colDate;
	@FXML
	private TableColumn<RHContratsRemunerationDTO, String> colNet;
	@FXML
	private TableColumn<RHContratsRemunerationDTO, String> colBrut;
	@FXML
	private TableColumn<RHContratsRemunerationDTO, String> colSuperBrut;

	/**
	 * These offsets work as in the absence dialog: the press point inside the window is subtracted
	 * from the screen position while dragging.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	/**
	 * These lists are owned by this view and set as the combo items by initComboBoxes. initDatas
	 * only clears and refills them, so the combos update in place.
	 */
	private ObservableList<BaseEntreprisesDTO> listeEntreprises = FXCollections.observableArrayList();
	private ObservableList<RHPostesDTO> listePostes = FXCollections.observableArrayList();
	private ObservableList<RHTypesContratsDTO> listeTypesContrats = FXCollections.observableArrayList();

	private RHSalariesDTO salarie;
	private RHContratsDTO contrat;
	/**
	 * Once set, this stays true, so calling initView again does not add duplicate listeners to the
	 * event manager.
	 */
	private boolean eventsRegistered = false;

	// ====================== Getters / Setters ========================
	@Override
	@Value("/fxml/RHSalarieContrat.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * contrat may be null, in which case setForm leaves the form untouched. initEvent runs before
	 * initDatas, so a change event raised during the first load also triggers a reload.
	 */
	public void initView(final RHSalariesDTO salarie, final RHContratsDTO contrat) {
		// Protection des paramètres
		this.salarie = salarie;
		this.contrat = contrat;

		// Set du "DRAG and DROP"
		mainToolBar.setOnMousePressed(evt -> {
			mouseDragOffsetX = evt.getSceneX();
			mouseDragOffsetY = evt.getSceneY();
		});

		mainToolBar.setOnMouseDragged(evt -> {
			final Stage mainStage = (Stage) getView().getScene().getWindow();
			mainStage.setX(evt.getScreenX() - mouseDragOffsetX);
			mainStage.setY(evt.getScreenY() - mouseDragOffsetY);
		});

		initIcons();
		initTableView();
		initEvent();
		initDatas();
	}

	// ====================== Methodes ========================
	private void initIcons() {
		// An icon size of 20 with empty button padding keeps each button the size of its icon.
		FontIcon addIconRemuneration = new FontIcon(Material.ADD);
		FontIcon editIconRemuneration = new FontIcon(Material.SETTINGS);
		FontIcon deleteIconRemuneration = new FontIcon(Material.DELETE_FOREVER);

		addIconRemuneration.setIconColor(Color.LIGHTGREEN);
		addIconRemuneration.setIconSize(20);
		editIconRemuneration.setIconColor(Color.CORAL);
		editIconRemuneration.setIconSize(20);
		deleteIconRemuneration.setIconColor(Color.RED);
		deleteIconRemuneration.setIconSize(20);

		btAddRemuneration.setGraphic(addIconRemuneration);
		btAddRemuneration.setPadding(Insets.EMPTY);
		btAddRemuneration.setTooltip(new Tooltip("Ajouter"));
		btEditRemuneration.setGraphic(editIconRemuneration);
		btEditRemuneration.setPadding(Insets.EMPTY);
		btEditRemuneration.setTooltip(new Tooltip("Modifier"));
		btDeleteRemuneration.setGraphic(deleteIconRemuneration);
		btDeleteRemuneration.setPadding(Insets.EMPTY);
		btDeleteRemuneration.setTooltip(new Tooltip("Supprimer"));
	}

	private void initTableView() {
		// Columns are sized to fill the table's width, and the last column takes up any remaining
		// space.
		this.tableRemuneration.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		this.colDate.setMaxWidth(Integer.MAX_VALUE / 4f);
		this.colNet.setMaxWidth(Integer.MAX_VALUE / 4f);
		this.colBrut.setMaxWidth(Integer.MAX_VALUE / 4f);
		this.colSuperBrut.setMaxWidth(Integer.MAX_VALUE / 4f);
		// DateDébut
		this.colDate.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateDebut())));
		// RémunérationNet
		this.colNet.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getRemunerationNet())));
		// RémunérationBrut
		this.colBrut.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getRemunerationBrut())));
		// RémunérationSuperBrut
		this.colSuperBrut.setCellValueFactory(cellData -> new SimpleStringProperty(
				PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getRemunerationSuperBrut())));

	}

	private void initEvent() {
		if (eventsRegistered) {
			return;
		}
		eventsRegistered = true;
		// Each of the three events reloads all three lists, and the event data is ignored.
		eventManager.registerEvent(BaseEvent.ENTREPRISE_CHANGED, (evt, data) -> {
			initDatas();
		});
		eventManager.registerEvent(RHEvent.POSTE_CHANGED, (evt, data) -> {
			initDatas();
		});
		eventManager.registerEvent(RHEvent.TYPES_CONTRAT_CHANGED, (evt, data) -> {
			initDatas();
		});
	}

	private void initDatas() {
		logger.debug("Initialisation des données");
		// Every call builds and starts a new Service, so a reload triggered during a load runs
		// alongside it.
		final Service<Void> service = new Service<Void>() {

			@Override
			protected Task<Void> createTask() {
				return new Task<>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération des données");
						// These three fetches run one after another on the background thread. An
						// exception from any of them fails the service before the lists are
						// touched, so the combos keep their previous items.
						final List<BaseEntreprisesDTO> listeEntreprisesTmp = controller.getListeEntreprises();
						final List<RHPostesDTO> listePostesTmp = controller.getListePostes();
						final List<RHTypesContratsDTO> listeTypesContratsTmp = controller.getListeTypesContrats();
						// The combo boxes show these lists, so they change on the FX thread.
						Platform.runLater(() -> {
							listeEntreprises.clear();
							// A null result leaves that list empty rather than failing.
							if (null != listeEntreprisesTmp) {
								listeEntreprises.addAll(listeEntreprisesTmp);
							}
							listePostes.clear();
							if (null != listePostesTmp) {
								listePostes.addAll(listePostesTmp);
							}
							listeTypesContrats.clear();
							if (null != listeTypesContratsTmp) {
								listeTypesContrats.addAll(listeTypesContratsTmp);
							}
						});
						return null;
					}

				};
			}
		};

		service.start();

		service.setOnRunning(evt -> {
			eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération des données");
		});

		service.setOnFailed(evt -> {
			logger.debug("Erreur lors de la récupération des données");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");
			// The failure message is shown as the title of the exception dialog.
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des données.");
				this.showException(service.getException().getMessage(), service.getException());
			}
		});

		service.setOnSucceeded(evt -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des postes terminée");
			// The same three lists are bound again each time, and setForm then selects the
			// contract's values among the items just loaded.
			initComboBoxes();
			setForm();
		});
	}

	private void setForm() {
		// The reload listeners stay registered after cancel nulls the contract, so a later change
		// event can reach this point with nothing to show.
		if (null == contrat) {
			return;
		}
		tfSalarie.setText(PrileriaUtil.extractIdentiteFromSalarie(salarie));
		// A null id marks a new contract, so only the employee name is filled.
		if (null != contrat.getId()) {
			BaseEntreprisesDTO entrepriseToSelect = null;
			// Items are matched by id so that the combo's own instance is selected. The last match
			// wins, and with no match the selection stays as it was. The contract's company,
			// position and type must be non-null, and so must each item's id.
			for (final BaseEntreprisesDTO entrepriseInCb : cbEntreprise.getItems()) {
				if (entrepriseInCb.getId().equals(contrat.getEntreprise().getId())) {
					entrepriseToSelect = entrepriseInCb;
				}
			}
			if (null != entrepriseToSelect) {
				cbEntreprise.getSelectionModel().select(entrepriseToSelect);
			}
			RHPostesDTO posteToSelect = null;
			for (final RHPostesDTO posteInCb : cbPoste.getItems()) {
				if (posteInCb.getId().equals(contrat.getPoste().getId())) {
					posteToSelect = posteInCb;
				}
			}
			if (null != posteToSelect) {
				cbPoste.getSelectionModel().select(posteToSelect);
			}
			RHTypesContratsDTO typeContratToSelect = null;
			for (final RHTypesContratsDTO typeContratInCb : cbTypeContrat.getItems()) {
				if (typeContratInCb.getId().equals(contrat.getTypeContrat().getId())) {
					typeContratToSelect = typeContratInCb;
				}
			}
			if (null != typeContratToSelect) {
				cbTypeContrat.getSelectionModel().select(typeContratToSelect);
			}
			dpDateDebut.setValue(contrat.getDateDebut().toLocalDate());
			// The end date is optional, and the start date must be set here.
			if (null != contrat.getDateFin()) {
				dpDateFin.setValue(contrat.getDateFin().toLocalDate());
			}
			taInformations.setText(contrat.getInformations());
		}
	}

	private void initComboBoxes() {
		cbEntreprise.setItems(listeEntreprises);
		cbEntreprise.setCustomConverter(entreprise -> entreprise.getNom());
		cbTypeContrat.setItems(listeTypesContrats);
		cbTypeContrat.setCustomConverter(typeContrat -> typeContrat.getAcronyme());
		cbPoste.setItems(listePostes);
		cbPoste.setCustomConverter(poste -> poste.getPoste());
	}

	private void updateContrat() {
		// The start is taken at 00:00 and the end at 23:59:59, so both the first and the last day
		// are fully covered. An empty start stays null for isValid to report.
		contrat.setDateDebut(null == dpDateDebut.getValue() ? null : dpDateDebut.getValue().atStartOfDay());
		// The editor text is checked as well as the value. A field whose text the user has
		// cleared, but whose value is still set, therefore gives a null end date.
		if (StringUtils.isNotBlank(dpDateFin.getEditor().getText()) && null != dpDateFin.getValue()) {
			contrat.setDateFin(dpDateFin.getValue().atTime(23, 59, 59));
		} else {
			contrat.setDateFin(null);
		}
		// A combo with nothing selected gives null for its field.
		contrat.setEntreprise(cbEntreprise.getValue());
		contrat.setInformations(taInformations.getText());
		contrat.setPoste(cbPoste.getValue());
		contrat.setSalarie(salarie);
		contrat.setTypeContrat(cbTypeContrat.getValue());
	}

	@FXML
	private void saveContrat() {
		updateContrat();
		// Blank error text from the controller means the contract is valid.
		final String erreurs = this.controller.isValid(contrat);
		if (StringUtils.isBlank(erreurs)) {
			try {
				// The returned DTO is kept so getContrat gives the saved version. The form is then
				// cleared so the next opening starts empty until setForm fills it.
				contrat = this.controller.saveContrat(contrat);
				cleanFields();
				this.close();
			} catch (final PrileriaException ex) {
				// The form is not cleared on failure, so the user can correct it and retry.
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement du contrat");
				this.showException("Contrat", ex);
			}
		} else {
			this.showMessageErreur("Contrats", "Erreur", erreurs);
		}
	}

	@FXML
	private void cancel() {
		// getContrat returns null after this, which tells the caller nothing was saved.
		salarie = null;
		contrat = null;
		cleanFields();
		this.close();
	}

	@FXML
	private void addRemuneration() {
		logger.debug("Clic sur la demande d'ajout d'une rémunération");
		// A blank DTO is passed to the pay dialog. A non-null result means that dialog was saved
		// rather than cancelled, and it triggers a reload of the three lists.
		final RHContratsRemunerationDTO newRemuneration = new RHContratsRemunerationDTO();
		remunerationDialogView.initView(newRemuneration);
		remunerationDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Rémunération");
		final RHContratsRemunerationDTO remuneration = remunerationDialogView.getRemuneration();
		if (null != remuneration) {
			initDatas();
		}
	}

	@FXML
	private void editRemuneration() {

	}

	@FXML
	private void deleteRemuneration() {

	}

	public RHContratsDTO getContrat() {
		return contrat;
	}

	private void cleanFields() {
		// Only the form fields are reset; the loaded lists and the pay table stay as they are.
		cbEntreprise.getSelectionModel().clearSelection();
		cbPoste.getSelectionModel().clearSelection();
		cbTypeContrat.getSelectionModel().clearSelection();
		dpDateDebut.setValue(null);
		dpDateFin.setValue(null);
		tfSalarie.setText("");
		taInformations.setText("");
	}
}
