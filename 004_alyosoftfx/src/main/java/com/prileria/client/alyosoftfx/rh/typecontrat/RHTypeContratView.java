/*
 * Lists contract types in a table and edits one at a time in a details pane below it. initView has
 * to run after the FXML fields are injected. It binds the layout sizes, sets up the buttons and
 * columns, listens for table selection and starts a background load of the list. The shared state
 * is typeContratSelected, which is set either by selecting a row or by the add button. Save and
 * delete both act on it, then reload the list through initDatas and disable the save button.
 */
package com.prileria.client.alyosoftfx.rh.typecontrat;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.rh.typecontrat.RHTypeContratController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.rh.RHTypesContratsDTO;
import com.prileria.server.exceptions.PrileriaException;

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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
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

@Component
public class RHTypeContratView extends AbstractFXController<RHTypeContratController> {
	private static final Logger logger = LogManager.getLogger(RHTypeContratView.class);

	/**
	 * Posts footer status events (loading, error, ready) while the list is being fetched.
	 */
	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpRhTypeContrat;
	@FXML
	private TitledPane tpListeTypeContrat;
	@FXML
	private TableView<RHTypesContratsDTO> tableTypeContrat;
	@FXML
	private TableColumn<RHTypesContratsDTO, String> colId;
	@FXML
	private TableColumn<RHTypesContratsDTO, String> colAcronyme;
	@FXML
	private TableColumn<RHTypesContratsDTO, String> colNom;
	@FXML
	private Button btAddTypeContrat;
	@FXML
	private Button btDeleteTypeContrat;
	@FXML
	private TitledPane tpRhTypeContratDetails;
	@FXML
	private TextField tfId;
	@FXML
	private TextField tfAcronyme;
	@FXML
	private TextField tfNom;
	@FXML
	private TextArea taDescription;
	@FXML
	private Button btSave;

	/**
	 * One list instance is kept across reloads: each load clears and refills it, and the first
	 * successful load attaches it to the table.
	 */
	private ObservableList<RHTypesContratsDTO> listeTypesContrats = FXCollections.observableArrayList();
	/**
	 * The DTO shown in the details pane; it stays null until a row is selected or the add button
	 * is clicked.
	 */
	private RHTypesContratsDTO typeContratSelected;

	/**
	 * Spring calls this setter with the literal value, storing the FXML resource path in the
	 * inherited field.
	 */
	@Override
	@Value("/fxml/RHTypeContrat.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Each step uses the injected nodes, so this cannot run before FXML loading; the data load
	 * comes last so the columns are configured before items arrive.
	 */
	public void initView() {
		logger.debug("Initialisation de l'administration des types de contrats");
		initSizes();
		initIcons();
		initTableView();
		initEvents();
		initDatas();
	}

	private void initSizes() {
		// Binding pref, min and max to the same session value pins the pane to exactly the tab
		// content size.
		bpRhTypeContrat.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhTypeContrat.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhTypeContrat.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

		bpRhTypeContrat.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhTypeContrat.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhTypeContrat.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		// The list pane gets whatever height the details pane leaves: with a pane height of 800
		// and details of 300, the list is fixed at 500, and it follows the details pane when that
		// one resizes.
		tpListeTypeContrat.prefHeightProperty().bind(bpRhTypeContrat.heightProperty().subtract(tpRhTypeContratDetails.heightProperty()));
		tpListeTypeContrat.minHeightProperty().bind(bpRhTypeContrat.heightProperty().subtract(tpRhTypeContratDetails.heightProperty()));
		tpListeTypeContrat.maxHeightProperty().bind(bpRhTypeContrat.heightProperty().subtract(tpRhTypeContratDetails.heightProperty()));
	}

	private void initIcons() {
		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.SETTINGS);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddTypeContrat.setGraphic(addIcon);
		btAddTypeContrat.setPadding(Insets.EMPTY);
		btAddTypeContrat.setTooltip(new Tooltip("Ajouter"));

		btDeleteTypeContrat.setGraphic(deleteIcon);
		btDeleteTypeContrat.setPadding(Insets.EMPTY);
		btDeleteTypeContrat.setTooltip(new Tooltip("Supprimer"));
	}

	private void initTableView() {
		tableTypeContrat.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// These maximums are far larger than any real width, so they never cap a column; what
		// matters is their ratio of 1 to 3 to 7 between the three columns.
		this.colId.setMaxWidth(1f * Integer.MAX_VALUE * 0.1); // 10% width
		this.colAcronyme.setMaxWidth(1f * Integer.MAX_VALUE * 0.3); // 30% width
		this.colNom.setMaxWidth(1f * Integer.MAX_VALUE * 0.7); // 70% width

		// Each cell wraps a copy of the DTO value in a new property that is not linked to the DTO,
		// so later edits to the DTO only show after a reload.
		this.colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		this.colAcronyme.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getAcronyme()));
		this.colNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
	}

	private void initEvents() {
		this.tableTypeContrat.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			// A null selection, for example when the items are cleared, is ignored: the fields and
			// typeContratSelected keep their previous values.
			if (null != newSelection) {
				// Selection d'un type de contrat
				typeContratSelected = this.tableTypeContrat.getSelectionModel().getSelectedItem();
				this.btSave.setDisable(false);
				showTypeContratDetails();
			}
		});
	}

	private void initDatas() {
		logger.debug("Initialisation des données");

		// A new Service is built on every call, so each reload after a save or delete runs its own
		// fetch.
		final Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des utilisateurs");
						// This controller call runs on the worker thread, keeping the UI
						// responsive while it waits.
						final List<RHTypesContratsDTO> listeTypesContratsTmp = controller.getListeTypesContrats();
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							listeTypesContrats.clear();
							// A null result leaves the table empty instead of failing.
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

		service.setOnRunning(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des types de contrats");
		});

		service.setOnFailed(workerStateEvent -> {
			final String msg = "Erreur lors de la récupération des types de contrats";
			logger.debug(msg);
			eventManager.fireEvent(FooterEvent.ERROR, () -> msg);
			// The error dialog appears only when the service recorded an exception; the footer
			// error is sent either way.
			if (null != service.getException()) {
				logger.error(msg + ".");
				showException(service.getException().getMessage(), service.getException());
			}
		});

		service.setOnSucceeded(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des types de contrats terminée");
			// On reloads the table already holds this same list, refilled through runLater; this
			// call matters on the first load.
			tableTypeContrat.setItems(listeTypesContrats);
		});
	}

	/**
	 * Blank text values, including whitespace-only ones, are shown as empty fields.
	 */
	private void showTypeContratDetails() {
		if (null != typeContratSelected) {
			if (null != typeContratSelected.getId()) {
				this.tfId.setText(String.valueOf(typeContratSelected.getId()));
			} else {
				this.tfId.setText("");
			}
			if (StringUtils.isNotBlank(typeContratSelected.getNom())) {
				this.tfNom.setText(typeContratSelected.getNom());
			} else {
				this.tfNom.setText("");
			}
			if (StringUtils.isNotBlank(typeContratSelected.getAcronyme())) {
				this.tfAcronyme.setText(typeContratSelected.getAcronyme());
			} else {
				this.tfAcronyme.setText("");
			}

			if (StringUtils.isNotBlank(typeContratSelected.getDescription())) {
				this.taDescription.setText(typeContratSelected.getDescription());
			} else {
				this.taDescription.setText("");
			}
		} else {
			clearDetails();
		}
	}

	/**
	 * typeContratSelected is not reset here, so after a save or delete it still points at the
	 * previous DTO.
	 */
	private void clearDetails() {
		this.tfId.setText("");
		this.tfNom.setText("");
		this.tfAcronyme.setText("");
		this.taDescription.setText("");
	}

	/**
	 * Writes the form into the DTO in place; the id is never copied, since tfId only displays it.
	 * For a row from the table this changes the listed object even if the save is later rejected.
	 */
	private void updateTypeContrat() {
		typeContratSelected.setNom(this.tfNom.getText());
		typeContratSelected.setAcronyme(this.tfAcronyme.getText());
		typeContratSelected.setDescription(this.taDescription.getText());
	}

	@FXML
	private void addTypeContrat() {
		logger.debug("Clic sur la demande d'ajout d'un type de contrat");
		// The new DTO has no id and is not in the table; the current table selection is left
		// unchanged.
		typeContratSelected = new RHTypesContratsDTO();
		clearDetails();
		this.btSave.setDisable(false);
	}

	@FXML
	private void deleteTypeContrat() {
		logger.debug("Clic sur la demande de suppression d'un type de contrat");
		if (null != typeContratSelected) {
			// Declining the confirmation does nothing.
			if (showMessageConfirmation("Type de contrat", "Suppression", "\u00cates-vous s\u00fbr de vouloir supprimer ce type de contrat ?")) {
				try {
					// A false result from the controller shows no message and leaves the form
					// untouched.
					if (this.controller.deleteTypeContrat(typeContratSelected)) {
						showMessage("Suppression", "Type de contrat", "Le type de contrat a été supprimé");
						clearDetails();
						initDatas();
						// Save stays disabled until another row is selected or the add button is
						// clicked.
						this.btSave.setDisable(true);
					}
				} catch (final PrileriaException ex) {
					logger.error("Erreur lors de la suppression du type de contrat", ex);
					ex.printStackTrace();
					showException("Suppression", ex);
				}
			}
		} else {
			showMessage("Type de contrat", "Selection", "Veuillez selectionner un type de contrat");
		}
	}

	@FXML
	private void saveTypeContrat() {
		logger.debug("Clic sur la demande d'enregistrement d'un type de contrat");
		updateTypeContrat();
		// The controller returns its validation errors as text; blank text means valid, and any
		// other text is shown to the user as is.
		final String erreurs = this.controller.isValid(typeContratSelected);
		if (StringUtils.isBlank(erreurs)) {
			try {
				if (this.controller.saveTypeContrat(typeContratSelected)) {
					showMessage("Type de contrat", "Enregistrement", "Le type de contrat a été enregistré");
					clearDetails();
					initDatas();
					// After a successful save the list is reloaded from the controller, so a newly
					// added type appears with whatever the load returns.
					this.btSave.setDisable(true);
				}
			} catch (final PrileriaException ex) {
				logger.error("Erreur lors de l'enregistrement du type de contrat", ex);
				ex.printStackTrace();
				showException("Enregistrement", ex);
			}
		} else {
			showMessageErreur("Type de contrat", "Erreurs lors de l'enregistrement :", erreurs);
		}

	}
}
