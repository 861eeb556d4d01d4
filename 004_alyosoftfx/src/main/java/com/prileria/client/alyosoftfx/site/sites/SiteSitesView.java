/*
 * A JavaFX screen, built by Spring from SiteSites.fxml, lists web sites in a table and edits one
 * at a time in a detail form below it. initView sizes the panes, sets up icons and columns,
 * registers listeners and starts a background load; after the load, the three observable lists
 * fill the table and the two combo boxes. Selecting a row sets siteDto and copies it into the
 * form. Add and edit unlock the form, and save checks the input, writes it into siteDto and
 * reloads. The enabled state of btSave marks edit mode and is read during reloads.
 */
package com.prileria.client.alyosoftfx.site.sites;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.sites.SiteSitesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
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
public class SiteSitesView extends AbstractFXController<SiteSitesController> {

	private static final Logger logger = LogManager.getLogger(SiteSitesView.class);

	/**
	 * Used to register the reload listeners for database and server changes, and to send loading,
	 * ready and error messages to the footer.
	 */
	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpSiteSites;

	@FXML
	private TitledPane tpListeSiteSites;

	@FXML
	private BorderPane bpSites;

	@FXML
	private TableView<SiteDTO> tableSites;

	@FXML
	private TableColumn<SiteDTO, String> colId;

	@FXML
	private TableColumn<SiteDTO, String> colServeur;

	@FXML
	private TableColumn<SiteDTO, String> colDatabase;

	@FXML
	private TableColumn<SiteDTO, String> colNom;

	@FXML
	private TableColumn<SiteDTO, String> colPath;

	@FXML
	private TableColumn<SiteDTO, String> colUsername;

	@FXML
	private Button btAddSite;

	@FXML
	private Button btEditSite;

	@FXML
	private Button btDeleteSite;

	@FXML
	private TitledPane tpDetailsSiteSites;

	@FXML
	private TextField tfId;

	@FXML
	private ComboBox<SiteServeurDTO> cbServeur;

	@FXML
	private ComboBox<SiteDatabaseDTO> cbDatabase;

	@FXML
	private TextField tfNom;

	@FXML
	private TextField tfPath;

	@FXML
	private TextField tfUsername;

	@FXML
	private TextField tfPassword;

	@FXML
	private Button btSave;

	/**
	 * Each list is created once in the constructor and never replaced, so the table and combo
	 * boxes that hold them follow every clear and addAll a reload does.
	 */
	private ObservableList<SiteDTO> listeSites;
	private ObservableList<SiteDatabaseDTO> listeDatabases;
	private ObservableList<SiteServeurDTO> listeServeurs;
	/**
	 * Site shown in the form and the one that save and delete act on; null when nothing is
	 * selected, a new empty DTO after addSite.
	 */
	private SiteDTO siteDto;

	public SiteSitesView() {
		listeSites = FXCollections.observableArrayList();
		listeDatabases = FXCollections.observableArrayList();
		listeServeurs = FXCollections.observableArrayList();
	}

	@Override
	@Value("/fxml/SiteSites.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Columns and listeners are in place before initDatas starts the background load. The form is
	 * locked last, so the screen opens read-only with btSave disabled.
	 */
	public void initView() {
		logger.debug("Initialisation de l'IHM des sites Internet");

		initSizes();
		initIcons();
		initTableView();
		initEvents();
		initDatas();
		setDetailsEnabled(false);
	}

	private void initSizes() {
		// The root pane is pinned to the tab content size that SessionIHM shares; the panes below
		// are bound to it in turn.
		bpSiteSites.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSiteSites.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
		bpSiteSites.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

		bpSiteSites.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSiteSites.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSiteSites.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tpListeSiteSites.prefWidthProperty().bind(bpSiteSites.widthProperty());
		tpListeSiteSites.maxWidthProperty().bind(bpSiteSites.widthProperty());
		tpListeSiteSites.minWidthProperty().bind(bpSiteSites.widthProperty());
		// The list pane gets whatever height the details pane leaves. For example, a root of 700
		// and details of 250 leave 450 for the list, so the form never loses its height.
		tpListeSiteSites.prefHeightProperty()
				.bind(bpSiteSites.heightProperty().subtract(tpDetailsSiteSites.heightProperty()));
		tpListeSiteSites.minHeightProperty()
				.bind(bpSiteSites.heightProperty().subtract(tpDetailsSiteSites.heightProperty()));
		tpListeSiteSites.maxHeightProperty()
				.bind(bpSiteSites.heightProperty().subtract(tpDetailsSiteSites.heightProperty()));

		bpSites.prefWidthProperty().bind(tpListeSiteSites.widthProperty());
		bpSites.maxWidthProperty().bind(tpListeSiteSites.widthProperty());
		bpSites.minWidthProperty().bind(tpListeSiteSites.widthProperty());

		// The table always stays 26 pixels narrower than bpSites.
		tableSites.prefWidthProperty().bind(bpSites.widthProperty().subtract(26));
		tableSites.maxWidthProperty().bind(bpSites.widthProperty().subtract(26));
		tableSites.minWidthProperty().bind(bpSites.widthProperty().subtract(26));

		tpDetailsSiteSites.prefWidthProperty().add(bpSiteSites.widthProperty());
		tpDetailsSiteSites.maxWidthProperty().add(bpSiteSites.widthProperty());
		tpDetailsSiteSites.minWidthProperty().add(bpSiteSites.widthProperty());
	}

	private void initIcons() {
		final FontIcon addIcon = new FontIcon(Material.ADD);
		final FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
		final FontIcon editIcon = new FontIcon(Material.SETTINGS);

		addIcon.setIconColor(Color.LIGHTGREEN);
		addIcon.setIconSize(20);

		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		editIcon.setIconColor(Color.CORAL);
		editIcon.setIconSize(20);

		btAddSite.setGraphic(addIcon);
		btAddSite.setPadding(Insets.EMPTY);
		btAddSite.setTooltip(new Tooltip("Ajouter"));

		btDeleteSite.setGraphic(deleteIcon);
		btDeleteSite.setPadding(Insets.EMPTY);
		btDeleteSite.setTooltip(new Tooltip("Supprimer"));

		btEditSite.setGraphic(editIcon);
		btEditSite.setPadding(Insets.EMPTY);
		btEditSite.setTooltip(new Tooltip("Modifier"));

	}

	private void initTableView() {
		tableSites.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// Largeurs max proportionnelles entre les colonnes
		colId.setMaxWidth(2.147483648E08);
		colServeur.setMaxWidth(4.294967296E08);
		colDatabase.setMaxWidth(2.147483648E08);
		colPath.setMaxWidth(2.147483648E08);
		colNom.setMaxWidth(6.442450944E08);
		colUsername.setMaxWidth(4.294967296E08);

		colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));

		// The server name is looked up through the controller from the site's fkServeur each time
		// a cell is built, so the name depends on what the controller holds then.
		colServeur.setCellValueFactory(cellData -> new SimpleStringProperty(
				controller.getServerNameFromId(cellData.getValue().getFkServeur())));

		colDatabase.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getDatabase().getNom()));

		colNom.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getNom()));

		colPath.setCellValueFactory(
				cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getAbsolutePath())));

		colUsername.setCellValueFactory(
				cellData -> new SimpleStringProperty(cellData.getValue().getScpUsername()));
	}

	private void initEvents() {
		// Any change of selection, including clearing it, replaces siteDto with the selected row.
		// When the row is null, showSiteDetails does nothing and the form keeps its text.
		tableSites.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<SiteDTO>) (obs, oldSelection, newSelection) -> {
					siteDto = tableSites.getSelectionModel().getSelectedItem();
					showSiteDetails();
				});

		// Event de changement de database
		eventManager.registerEvent(SiteEvent.DATABASE_CHANGED, (evtType, eventContent) -> initDatas());

		// Event de changement de serveur
		eventManager.registerEvent(SiteEvent.SERVER_CHANGED, (evtType, eventContent) -> initDatas());

	}

	/**
	 * Récupère les datas en background
	 */
	private void initDatas() {
		logger.debug("Initialisation des donn\u00e9es des sites");
		// Service runs the Task on a background thread, so the three controller calls do not
		// freeze the screen; the handlers set below run on the FX thread.
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("R\u00e9cup\u00e9ration de la liste des sites");

						final List<SiteDatabaseDTO> listeDatabaseTmp = controller.getListeDatabases();
						final List<SiteDTO> listeSiteTmp = controller.getListeSites();
						final List<SiteServeurDTO> listeServeursTmp = controller.getListeServeurs();
						// The screen shows these lists, so they change on the FX thread.
						Platform.runLater(() -> {
							// Clearing listeSites empties the table, and the selection listener
							// then overwrites siteDto. The value is saved first so it can be put
							// back.
							final SiteDTO siteEnCours = siteDto;
							listeDatabases.clear();
							if (null != listeDatabaseTmp) {
								listeDatabases.addAll(listeDatabaseTmp);
							}

							listeSites.clear();
							if (null != listeSiteTmp) {
								listeSites.addAll(listeSiteTmp);
							}
							// A site being edited stays the target of the form after a reload.
							if (!btSave.isDisable()) {
								siteDto = siteEnCours;
							}

							listeServeurs.clear();
							if (null != listeServeursTmp) {
								listeServeurs.addAll(listeServeursTmp);
							}
						});

						return null;
					}
				};
			}
		};

		service.start();
		service.setOnRunning(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.LOADING,
					() -> "R\u00e9cup\u00e9ration de la liste des sites");
		});
		service.setOnFailed(wse -> {
			logger.debug("Erreur lors de la r\u00e9cup\u00e9ration des sites");
			eventManager.fireEvent(FooterEvent.ERROR,
					() -> "Erreur lors de la r\u00e9cup\u00e9ration des sites");
			if (null != service.getException()) {
				logger.error("Erreur lors de la r\u00e9cup\u00e9ration des donn\u00e9es pour les sites.");
				showException(service.getException().getMessage(), service.getException());
			}
		});

		service.setOnSucceeded(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("R\u00e9cup\u00e9ration des sites termin\u00e9e");
			// Items are set only once data are in place. An empty list is skipped, but the combos
			// keep the same list objects, so later loads still reach them.
			initComboBoxes();
			showSites();
		});
	}

	private void initComboBoxes() {
		if (!listeServeurs.isEmpty()) {
			cbServeur.setItems(listeServeurs);
		}
		if (!listeDatabases.isEmpty()) {
			cbDatabase.setItems(listeDatabases);
		}
	}

	private void showSites() {
		tableSites.setItems(listeSites);
	}

	/**
	 * Each field is overwritten only when the site has a value for it. A blank or null value
	 * leaves that field's earlier text on screen.
	 */
	private void showSiteDetails() {
		if (null != siteDto) {
			if (null != siteDto.getId()) {
				tfId.setText(String.valueOf(siteDto.getId()));
			}
			if (StringUtils.isNotBlank(siteDto.getNom())) {
				tfNom.setText(siteDto.getNom());
			}
			if (null != siteDto.getAbsolutePath()) {
				tfPath.setText(String.valueOf(siteDto.getAbsolutePath()));
			}
			if (StringUtils.isNotBlank(siteDto.getScpUsername())) {
				tfUsername.setText(siteDto.getScpUsername());
			}
			if (StringUtils.isNotBlank(siteDto.getScpPassword())) {
				tfPassword.setText(siteDto.getScpPassword());
			}

			// The loop selects the server whose id equals fkServeur. With no match, the combo
			// keeps its earlier selection. The database loop below does the same through
			// getDatabase().getId().
			for (SiteServeurDTO serveur :
					listeServeurs) {
				if (serveur.getId().equals(siteDto.getFkServeur())) {
					cbServeur.getSelectionModel().select(serveur);
				}
			}
			for (SiteDatabaseDTO type :
					listeDatabases) {
				if (type.getId().equals(siteDto.getDatabase().getId())) {
					cbDatabase.getSelectionModel().select(type);
				}
			}
		}
	}

	/**
	 * Clearing the table selection fires the selection listener; siteDto is then set to null
	 * explicitly as well, so the form has no target.
	 */
	private void cleanDetailsFields() {
		tableSites.getSelectionModel().clearSelection();
		tfId.setText("");
		cbServeur.getSelectionModel().clearSelection();
		cbDatabase.getSelectionModel().clearSelection();
		tfNom.setText("");
		tfPath.setText("");
		tfUsername.setText("");
		tfPassword.setText("");
		siteDto = null;
	}

	private void setDetailsEnabled(boolean enabled) {

		// The id field stays disabled in every mode, because ids are never typed in. btSave
		// doubles as the edit-mode flag that initDatas reads.
		tfId.setDisable(true);
		cbServeur.setDisable(!enabled);
		cbDatabase.setDisable(!enabled);
		tfNom.setEditable(enabled);
		tfPath.setEditable(enabled);
		tfUsername.setEditable(enabled);
		tfPassword.setEditable(enabled);
		btSave.setDisable(!enabled);
	}

	/**
	 * Each failed check adds one line ended by "\r", and all lines go into one dialog. For
	 * example, a blank name with no server chosen shows two lines. The result is true only if
	 * nothing was added.
	 */
	private boolean controleSaisie() {
		final StringBuilder sbErreurs = new StringBuilder();

		if (StringUtils.isBlank(tfNom.getText())) {
			sbErreurs.append("- Veuillez saisir un nom").append("\r");
		}
		if (null == cbServeur.getSelectionModel().getSelectedItem()) {
			sbErreurs.append("Veuillez selectionner un serveur").append("\r");
		}
		if (null == cbDatabase.getSelectionModel().getSelectedItem()) {
			sbErreurs.append("Veuillez selectionner une base de donn\u00e9es").append("\r");
		}
		if (StringUtils.isBlank(tfPath.getText())) {
			sbErreurs.append("Veuillez saisir un chemin").append("\r");
		}
		if (StringUtils.isBlank(tfUsername.getText())) {
			sbErreurs.append("Veuillez saisir un nom d'utilisateur").append("\r");
		}
		if (StringUtils.isBlank(tfPassword.getText())) {
			sbErreurs.append("Veuillez saisir un mot de passe").append("\r");
		}

		if (StringUtils.isNotBlank(sbErreurs.toString())) {
			showMessageErreur("Erreur", "Serveur",
					"Veuillez corriger les erreurs suivantes : \r" + sbErreurs.toString());
		}
		return sbErreurs.toString().isBlank();
	}

	/**
	 * Requires siteDto to be non-null, as set by addSite or a table selection. The chosen combo
	 * items are matched to list entries by comparing toString texts, and the loop keeps the last
	 * match.
	 */
	private void updateSite() {
		SiteDatabaseDTO databaseSelected = null;
		for (SiteDatabaseDTO database : listeDatabases) {
			String fckinValueSelected = String.valueOf(
					(Object) (cbDatabase.selectionModelProperty().getValue()).getSelectedItem());
			if (fckinValueSelected.equals(database.toString())) {
				databaseSelected = database;
			}
		}

		SiteServeurDTO serverSelected = null;
		for (SiteServeurDTO server : listeServeurs) {
			String fckinValueSelected = String.valueOf(
							(Object) (cbServeur.selectionModelProperty().getValue()).getSelectedItem());
			if (fckinValueSelected.equals(server.toString())) {
				serverSelected = server;
			}
		}

		if (null != serverSelected) {
			siteDto.setFkServeur(serverSelected.getId());
		}
		if (null != databaseSelected) {
			siteDto.setDatabase(databaseSelected);
		}
		// The text fields are copied as they are, with no trimming; controleSaisie has already
		// rejected blank values.
		siteDto.setNom(tfNom.getText());
		siteDto.setScpPassword(tfPassword.getText());
		siteDto.setAbsolutePath(tfPath.getText());
		siteDto.setScpUsername(tfUsername.getText());

	}

	@FXML
	private void addSite() {
		// cleanDetailsFields sets siteDto to null, so the new DTO must be created after it or the
		// save would have no target.
		cleanDetailsFields();
		setDetailsEnabled(true);
		siteDto = new SiteDTO();
	}

	@FXML
	private void editSite() {
		// Editing needs a site picked in the table; otherwise only an information message is shown
		// and the form stays locked.
		if (null != siteDto) {
			setDetailsEnabled(true);
		} else {
			showMessage("Site", "Selection", "Veuillez selectionner un site");
		}
	}

	@FXML
	private void deleteSite() {
		if (null != siteDto) {
			if (showMessageConfirmation("Suppresison", "Site", "\u00cates-vous s\u00fbr de vouloir supprimer ce site ?")) {

				try {
					// deleteSite reports by boolean; only true clears the form, locks it and
					// reloads the lists, while false shows an error and keeps the selection.
					if (controller.deleteSite(siteDto)) {
						showMessage("Suppression", "Site",
								"Le site a \u00e9t\u00e9 supprim\u00e9");
						cleanDetailsFields();
						setDetailsEnabled(false);
						initDatas();
					} else {
						showMessageErreur("Suppression", "Site",
								"Le site n'a pas \u00e9t\u00e9 supprim\u00e9");
					}
				} catch (PrileriaException ex) {
					logger.error("Erreur lors de la suppression du site", ex);
					showException(ex.getMessage(), ex);
				}
			}
		} else {
			showMessage("Site", "Selection", "Veuillez selectionner un site");
		}

	}

	@FXML
	private void saveSite() {
		// Nothing is written to siteDto or sent to the controller unless every check in
		// controleSaisie passes.
		if (controleSaisie()) {
			try {
				updateSite();
				controller.saveSite(siteDto);
				showMessage("Enregistrement", "Site",
						"Le site a \u00e9t\u00e9 enregistr\u00e9");
				cleanDetailsFields();
				// The form is locked before initDatas, so btSave is disabled during the reload and
				// the cleared siteDto is not restored.
				setDetailsEnabled(false);
				initDatas();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement du site", ex);
				showException("Site", ex);
			}
		}
	}

}
