/*
 * Screen for managing job positions: a table lists positions loaded in the background, and a
 * detail form below shows the one held in posteSelected. That field is the shared state: a table
 * selection or the add button sets it, the form fields write into it on save, and save or delete
 * pass it to the controller. After a successful save or delete the form is cleared, the list is
 * reloaded from the controller and the save button is disabled again. initView wires sizes, icons,
 * table columns and the selection listener, then starts the first load.
 */
package com.prileria.client.alyosoftfx.rh.poste;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.rh.poste.RHPosteController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.rh.RHPostesDTO;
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
public class RHPosteView extends AbstractFXController<RHPosteController> {

	private static final Logger logger = LogManager.getLogger(RHPosteView.class);
	
	// Services
	@Autowired
	private IEventManager eventManager;
	
	// Components
	@FXML
	private BorderPane bpRhPoste;
	@FXML
	private TitledPane tpListePoste;
	@FXML
	private TableView<RHPostesDTO> tablePoste;
	@FXML
	private TableColumn<RHPostesDTO, String> colId;
	@FXML
	private TableColumn<RHPostesDTO, String> colPoste;
	@FXML
	private Button btAddPoste;
	@FXML
	private Button btDeletePoste;
	@FXML
	private TitledPane tpRhPosteDetails;
	@FXML
	private TextField tfId;
	@FXML
	private TextField tfPoste;
	@FXML
	private TextArea taDescription;
	@FXML
	private Button btSave;
	
	// Vars
	private ObservableList<RHPostesDTO> listePostes = FXCollections.observableArrayList();
	/**
	 * Position being shown and edited; it is null until a row is selected or add is clicked, and
	 * one created by addPoste has no id.
	 */
	private RHPostesDTO posteSelected;
	
	@Override
	@Value("/fxml/RHPoste.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}
	
	public void initView() {
		logger.debug("Initialisation de l'administration des postes");
		initSizes();
		initIcons();
		initTableView();
		initEvents();
		initDatas();
	}
	
	/**
	 * The whole screen follows the tab content area in both directions, with min, pref and max
	 * bound alike so layout cannot stretch or shrink it.
	 */
	private void initSizes() {
		// Container
		bpRhPoste.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhPoste.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhPoste.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpRhPoste.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhPoste.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpRhPoste.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		// Table view
		tpListePoste.prefHeightProperty().bind(bpRhPoste.heightProperty().subtract(tpRhPosteDetails.heightProperty()));
		tpListePoste.minHeightProperty().bind(bpRhPoste.heightProperty().subtract(tpRhPosteDetails.heightProperty()));
		tpListePoste.maxHeightProperty().bind(bpRhPoste.heightProperty().subtract(tpRhPosteDetails.heightProperty()));
	}
	
	private void initIcons() {
		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);
		// The buttons show only icons with no padding, and the tooltips carry the text.
		btAddPoste.setGraphic(addIcon);
		btAddPoste.setPadding(Insets.EMPTY);
		btAddPoste.setTooltip(new Tooltip("Ajouter"));
		btDeletePoste.setGraphic(deleteIcon);
		btDeletePoste.setPadding(Insets.EMPTY);
		btDeletePoste.setTooltip(new Tooltip("Supprimer"));
	}
	
	private void initTableView() {
		tablePoste.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// Répartition 10 % / 90 % de la largeur entre les colonnes
		colId.setMaxWidth(214748364.8);
		colPoste.setMaxWidth(1932735283.2);
		// Ids are shown as text; a null id appears as the text null through String.valueOf.
		colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colPoste.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getPoste()));
	}
	
	private void initEvents() {
		// Null selections, as when the items are replaced on reload, are ignored, so posteSelected
		// and the form keep their previous content.
		tablePoste.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
			if (null != newSelection) {
				posteSelected = tablePoste.getSelectionModel().getSelectedItem();
				btSave.setDisable(false);
				showPosteDetails();
			}
		});
		
	}
	
	/**
	 * Called at start and again after each save or delete; each call builds and starts a new
	 * Service.
	 */
	private void initDatas() {
		logger.debug("Initialisation des données");
		Service<Void> service = new Service<Void>() {
			protected Task<Void> createTask() {
				return new Task<Void>() {
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des utilisateurs");
						// Runs off the FX thread; a null result leaves the list empty.
						List<RHPostesDTO> listePostesTmp = controller.getListePostes();
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							listePostes.clear();
							if(null != listePostesTmp) {
								listePostes.addAll(listePostesTmp);
							}
						});
						return null;
					}
				};
			};
		};
		service.start();
		service.setOnRunning(workerStateEvent -> {
									eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des postes");
								});
		service.setOnFailed(wse -> {
									logger.debug("Erreur lors de la récupération des postes");
									eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des postes");
									if(null != service.getException()) {
										logger.error("Erreur lors de la récupération des postes.");
										showException(service.getException().getMessage(), service.getException());
									}
								});
		// The refill posted by the task runs before this handler, since both go through the FX
		// event queue in order, so the table gets the complete list.
		service.setOnSucceeded(workerStateEvent -> {
									eventManager.fireEvent(FooterEvent.READY, null);
									logger.debug("Récupération des postes terminée");
									// Chargement de la table view
									tablePoste.setItems(listePostes);
									});
	}
	
	/**
	 * Affiche les détails d'un poste.
	 */
	private void showPosteDetails() {
		// Blank values show as empty text so nothing from the previous position remains in the
		// form.
		if(null != posteSelected) {
			if(null != posteSelected.getId()) {
				tfId.setText(String.valueOf(posteSelected.getId()));
			}
			else {
				tfId.setText("");
			}
			if(StringUtils.isNotBlank(posteSelected.getPoste())) {
				tfPoste.setText(posteSelected.getPoste());
			}
			else {
				tfPoste.setText("");
			}
			if(StringUtils.isNotBlank(posteSelected.getDescription())) {
				taDescription.setText(posteSelected.getDescription());
			}
			else {
				taDescription.setText("");
			}
		}
		else {
			clearDetails();
		}
	}
	
	/**
	 * Efface les détails d'un poste.
	 */
	private void clearDetails() {
		tfId.setText("");
		tfPoste.setText("");
		taDescription.setText("");
	}
	
	/**
	 * Met à jour l'objet poste sélectionné depuis le formulaire.
	 */
	private void updatePoste() {
		// Only name and description are written, and the id field is for display only.
		// posteSelected must not be null here; in this class btSave is enabled only when a row is
		// selected or add is clicked.
		posteSelected.setPoste(tfPoste.getText());
		posteSelected.setDescription(taDescription.getText());
	}
	
	/**
	 * Demande l'ajout d'un poste.
	 */
	@FXML
	private void addPoste() {
		logger.debug("Clic sur la demande d'ajout d'un poste");
		// A new empty DTO replaces the selection, so the next save sends a position without an id;
		// the table selection itself is left unchanged.
		posteSelected = new RHPostesDTO();
		clearDetails();
		btSave.setDisable(false);
	}
	
	/**
	 * Demande la suppression d'un poste.
	 */
	@FXML
	private void deletePoste() {
		logger.debug("Clic sur la demande de suppression d'un poste");
		// Deletion asks for confirmation first; a false return from the controller shows nothing
		// and keeps the form as it is.
		if(null != posteSelected) {
			if(showMessageConfirmation("Poste", "Suppression", "Êtes-vous sûr de vouloir supprimer ce poste ?")) {
				try {
					if(controller.deletePoste(posteSelected)) {
						showMessage("Suppression", "Poste", "Le poste a été supprimé");
						clearDetails();
						initDatas();
						btSave.setDisable(true);
					}
				} catch (PrileriaException ex) {
					logger.error("Erreur lors de la suppression du poste", ex);
					showException(ex.getMessage(), ex);
				}
			}
		}
		else {
			showMessage("Poste", "Selection", "Veuillez selectionner un poste");
		}
	}
	
	@FXML
	private void savePoste() {
		logger.debug("Clic sur la demande d'enregistrement d'un poste");
		updatePoste();
		// The controller returns the error text; blank means valid and the save goes ahead.
		String erreurs = controller.isValid(posteSelected);
		if(StringUtils.isBlank(erreurs)) {
			try {
				// Only a true result clears the form and reloads; a false result leaves the form
				// and the save button as they are, so the user can retry.
				if(controller.savePoste(posteSelected)) {
					showMessage("Poste", "Enregistrement", "Le poste a été enregistré");
					clearDetails();
					initDatas();
					btSave.setDisable(true);
				}
			} catch (PrileriaException ex) {
				// A failure keeps the edited values in the form and in posteSelected.
				logger.error("Erreur lors de l'enregistrement du poste", ex);
				ex.printStackTrace();
				showException("Enregistrement", ex);
			}
		}
		else {
			showMessageErreur("Poste", "Erreurs lors de l'enregistrement :", erreurs);
		}
	}
}
