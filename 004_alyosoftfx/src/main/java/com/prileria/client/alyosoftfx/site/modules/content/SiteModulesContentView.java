/*
 * A JavaFX screen lets the user browse sites, then the modules of the chosen site, then the dated
 * revisions of a module's content, and edit, add, delete or publish one revision's text. Sites are
 * loaded on a background service and shown once it succeeds, and the load runs again whenever a
 * SITE_CHANGED event arrives. The three table selections drive a chain: a site fills the modules
 * table, a module fills the content table, and a content fills the text area. The fields
 * siteSelected, moduleSelected and contentSelected carry that state between the selection
 * listeners and the button handlers that call the controller.
 */
package com.prileria.client.alyosoftfx.site.modules.content;

import com.prileria.client.alyosoftfx.site.modules.SiteModulesView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.modules.content.SiteModulesContentController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteModuleContentDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;

import java.time.LocalDateTime;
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
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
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

@Component
public class SiteModulesContentView extends AbstractFXController<SiteModulesContentController> {

	private static final Logger logger = LogManager.getLogger(SiteModulesView.class);

	@Autowired
	private IEventManager eventManager;

	@FXML
	private BorderPane bpSiteModulesContent;

	@FXML
	private BorderPane bpListeSites;
	@FXML
	private TableView<SiteDTO> tableSites;
	@FXML
	private TableColumn<SiteDTO, String> colSites;

	@FXML
	private TitledPane tpModules;
	@FXML
	private BorderPane bpModules;
	@FXML
	private TableView<SiteModuleDTO> tableModules;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleId;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleNom;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleModule;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleFichier;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleUrl;

	@FXML
	private TableView<SiteModuleContentDTO> tableContent;
	@FXML
	private TableColumn<SiteModuleContentDTO, String> colContentDate;

	@FXML
	private Button btAddContent;
	@FXML
	private Button btDeleteContent;

	@FXML
	private TextArea taContent;

	/**
	 * The tables are bound to these three lists, which are refilled in place, so the same list
	 * instance stays attached to each table across reloads.
	 */
	private ObservableList<SiteDTO> listeSites = FXCollections.observableArrayList();
	private ObservableList<SiteModuleDTO> listeModules = FXCollections.observableArrayList();
	private ObservableList<SiteModuleContentDTO> listeContents = FXCollections.observableArrayList();

	private SiteDTO siteSelected;
	private SiteModuleDTO moduleSelected;
	private SiteModuleContentDTO contentSelected;

	@Value("/fxml/SiteModulesContent.fxml")
	@Override
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * The order matters: the tables need their resize policies and cell factories before data
	 * arrives, and the listeners are added last.
	 */
	public void initView() {
		logger.debug("Initialisation de l'IHM des contenus des sites");

		initSizes();
		initIcons();
		initTableViews();
		initDatas();
		initEvents();
	}

	private void initSizes() {
		// Hauteur liée à celle du contenu de l'onglet
		bpSiteModulesContent.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSiteModulesContent.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSiteModulesContent.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

		tpModules.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		tpModules.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		tpModules.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
	}

	private void initIcons() {
		// Icones
		FontIcon addIcon = new FontIcon(Material.ADD);
		FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

		addIcon.setIconColor(Color.GREEN);
		addIcon.setIconSize(20);
		deleteIcon.setIconColor(Color.RED);
		deleteIcon.setIconSize(20);

		btAddContent.setGraphic(addIcon);
		btAddContent.setPadding(Insets.EMPTY);
		btAddContent.setTooltip(new Tooltip("Ajouter"));
		btDeleteContent.setGraphic(deleteIcon);
		btDeleteContent.setPadding(Insets.EMPTY);
		btDeleteContent.setTooltip(new Tooltip("Supprimer"));
	}

	private void initTableViews() {
		// Tableau des sites
		tableSites.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// With the flex-last-column policy, this max width lets the single name column take the
		// table's full width.
		colSites.setMaxWidth(2.147483648E09);
		colSites.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));

		// Tableau des modules (largeurs max utilisées comme proportions des colonnes)
		tableModules.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		// These maxima relate as 1:2:2:2:3, so the Url column gets three times the Id column's
		// share and the other three get twice it.
		colModuleId.setMaxWidth(2.147483648E08);
		colModuleNom.setMaxWidth(4.294967296E08);
		colModuleModule.setMaxWidth(4.294967296E08);
		colModuleFichier.setMaxWidth(4.294967296E08);
		colModuleUrl.setMaxWidth(6.442450944E08);
		colModuleId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		colModuleNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
		colModuleModule.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getModule()));
		colModuleFichier.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getFichier()));
		colModuleUrl.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getUrl()));

		// Tableau des contenus
		tableContent.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colContentDate.setMaxWidth(2.147483648E09);
		colContentDate.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateRevision())));
	}

	private void initDatas() {
		logger.debug("Initialisation des données des sites et modules");
		// Récupération de la liste des sites et modules
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des sites et modules");
						// This runs off the FX thread, so the controller call does not freeze the
						// screen while sites load.
						final List<SiteDTO> listeSitesTmp = controller.getListeSites();
						// The table shows this list, so it changes on the FX thread.
						Platform.runLater(() -> {
							listeSites.clear();
							listeSites.addAll(listeSitesTmp);
						});
						return null;
					}
				};
			}
		};
		service.start();
		service.setOnRunning(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des sites et modules");
		});
		service.setOnFailed(wse -> {
			logger.debug("Erreur lors de la récupération des sites et modules");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des sites et modules");
			// The failure message is shown only when the service has an exception.
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des données pour les sites et modules.");
				showException(service.getException().getMessage(), service.getException());
			}
		});
		service.setOnSucceeded(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des bases de données terminée");

			showSites();
		});
	}

	/**
	 * Called after each reload to attach the refreshed list and, if a site was already chosen,
	 * show its modules again.
	 */
	private void showSites() {
		// Affichage de la liste des site
		tableSites.setItems(listeSites);
		if (null != siteSelected) {
			// Matching by id swaps the old object for the one in the fresh list, so its modules
			// are the newly loaded ones; with duplicate ids the last match wins, and with no match
			// the old object stays.
			for (SiteDTO site : listeSites) {
				if (site.getId().equals(siteSelected.getId())) {
					siteSelected = site;
				}
			}
			showModules(siteSelected.getListeModules());
		} else {
			// With no chosen site, the lower tables and the editor are emptied so nothing stale is
			// left from before the reload.
			tableModules.setItems(null);
			tableContent.setItems(null);
			taContent.setText("");
		}
	}

	private void initEvents() {
		tableSites.getSelectionModel().selectedItemProperty().addListener((ChangeListener<SiteDTO>) (evt, oldVal, newVal) -> {
			updateSiteSelected(newVal);
		});
		tableModules.getSelectionModel().selectedItemProperty().addListener((ChangeListener<SiteModuleDTO>) (evt, oldVal, newVal) -> {
			updateModuleSelected(newVal);
		});
		tableContent.getSelectionModel().selectedItemProperty().addListener((ChangeListener<SiteModuleContentDTO>) (evt, oldVal, newVal) -> {
			updateContentSelected(newVal);
		});

		eventManager.registerEvent(SiteEvent.SITE_CHANGED, (evt, content) -> {
			initDatas();
		});
	}

	/**
	 * A null selection, such as when the items are replaced, keeps the modules table as it is.
	 */
	private void updateSiteSelected(SiteDTO siteSelected) {
		this.siteSelected = siteSelected;
		if (null != siteSelected) {
			showModules(siteSelected.getListeModules());
		}
	}

	private void updateModuleSelected(SiteModuleDTO moduleSelected) {
		this.moduleSelected = moduleSelected;
		// The previous module's content must not be saved into the new module.
		this.contentSelected = null;
		if (null != moduleSelected) {
			showContents(moduleSelected.getListeContent());
		}
	}

	/**
	 * Clearing the selection empties the editor but keeps the last contentSelected, so a later
	 * save still targets that revision.
	 */
	private void updateContentSelected(SiteModuleContentDTO contentSelected) {
		if (null != contentSelected) {
			this.contentSelected = contentSelected;
			showContent(contentSelected);
		} else {
			taContent.setText("");
		}
	}

	private void showContent(SiteModuleContentDTO content) {
		taContent.setText(content.getContent());
	}

	private void showContents(List<SiteModuleContentDTO> listeContent) {
		// A null or empty list leaves the table with no items rather than an empty list; either
		// way the editor is cleared.
		if (null != listeContent && !listeContent.isEmpty()) {
			listeContents.clear();
			listeContents.addAll(listeContent);
			// Revisions are listed oldest first by their revision date.
			Collections.sort(listeContents, (c1, c2) -> c1.getDateRevision().compareTo(c2.getDateRevision()));
			tableContent.setItems(listeContents);
		} else {
			listeContents.clear();
			tableContent.setItems(null);
		}
		taContent.setText("");
	}

	private void showModules(List<SiteModuleDTO> listeModules) {
		this.listeModules.clear();
		this.listeModules.addAll(listeModules);
		// Modules are ordered by id, and the selection is cleared first so no stale module stays
		// selected after the items change.
		Collections.sort(this.listeModules, (m1, m2) -> m1.getId().compareTo(m2.getId()));
		tableModules.getSelectionModel().clearSelection();
		tableModules.setItems(this.listeModules);
	}

	/**
	 * Prepares contentSelected for saving; it needs both contentSelected and moduleSelected to be
	 * set.
	 */
	private void updateContent() {
		// Only a DTO that has no id yet gets a number: the count of the module's contents plus
		// one, so a module holding 3 contents gives the new one revision 4.
		if (null == contentSelected.getId()) {
			contentSelected.setRevision(moduleSelected.getListeContent().size() + 1);
		}
		contentSelected.setFkModule(moduleSelected.getId());
		contentSelected.setDateRevision(LocalDateTime.now());
		// The text is taken from the editor at save time, so whatever the user typed goes into
		// this revision.
		contentSelected.setContent(taContent.getText());
	}

	@FXML
	private void addContent() {
		// Only a blank DTO is made; the editor keeps its text, and the DTO is filled in by
		// updateContent on the next save.
		contentSelected = new SiteModuleContentDTO();
	}

	@FXML
	private void deleteContent() {
		// Both a module and a content must be selected, and the user must confirm, before the
		// controller is called.
		if (null != moduleSelected && null != contentSelected) {
			if (showMessageConfirmation("Contenu", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce contenu ?")) {
				try {
					if (controller.deleteContent(contentSelected.getId())) {
						showMessage("Contenu", "Suppression", "Contenu supprimé.");
						listeContents.clear();
						// After a successful delete, the revision leaves the module's own list and
						// the table is refilled from that list in its current order.
						moduleSelected.getListeContent().remove(contentSelected);
						listeContents.addAll(moduleSelected.getListeContent());
						tableContent.setItems(listeContents);
					} else {
						showMessageErreur("Contenu", "Suppression", "Erreur lors de la suppression du contenu.");
					}
				} catch (PrileriaException ex) {
					logger.error("Erreur lors de la suppression du contenu", ex);
					ex.printStackTrace();
					showException(ex.getMessage(), ex);
				}
			}
		} else {
			showMessageErreur("Contenu", "Suppression", "Veuillez selectionner un contenu.");
		}
	}

	@FXML
	private void putInProduction() {
		try {
			controller.putInProduction(contentSelected);
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de la mise en production");
			showException("Erreur lors de la mise en production", ex);
		}
	}

	/**
	 * Saves through the controller, then brings the module's content list and the table in line
	 * with the result.
	 */
	@FXML
	private void saveContent() {
		try {

			if (null == moduleSelected) {
				showMessageErreur("Contenu", "Enregistrement", "Veuillez selectionner un module.");
				return;
			}

			// With no content selected, saving starts a new revision from the editor's text.
			if (null == contentSelected) {
				addContent();
			}
			updateContent();

			final SiteModuleContentDTO contenuSaved = controller.saveContent(contentSelected);

			// This tests the DTO that was sent: with no id it was a new revision, so the returned
			// DTO is added to the module and becomes the selection.
			if (null == contentSelected.getId()) {
				contentSelected = contenuSaved;
				moduleSelected.getListeContent().add(contenuSaved);
				listeContents.clear();
				listeContents.addAll(moduleSelected.getListeContent());
				tableContent.setItems(listeContents);
			} else {
				// For an existing revision, the module's list is sorted by revision number before
				// the table is refilled, and the returned DTO becomes the selection.
				Collections.sort(moduleSelected.getListeContent(), (c1, c2) -> c1.getRevision().compareTo(c2.getRevision()));
				listeContents.clear();
				listeContents.addAll(moduleSelected.getListeContent());
				tableContent.setItems(listeContents);
				contentSelected = contenuSaved;
			}

		} catch (PrileriaException ex) {
			logger.error("Erreur lors de l'enregistrement du contenu", ex);
			ex.printStackTrace();
			showException("Erreur lors de l'enregistrement du contenu", ex);
		}
	}
}
