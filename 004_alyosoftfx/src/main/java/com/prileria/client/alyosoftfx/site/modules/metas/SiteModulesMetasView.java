/*
 * A JavaFX screen for editing the meta entries of site modules, drawn as three linked tables:
 * sites, then the modules of the chosen site, then the metas of the chosen module. The site list
 * loads on a background Service, and it reloads whenever a SITE_CHANGED event arrives. Picking a
 * row in one table fills the next table and the form fields. The save, generate and production
 * actions go through the controller, then reload the sites and restore the selections so the
 * tables show server data again. The three display lists and the three remembered selections are
 * shared by every method.
 */
package com.prileria.client.alyosoftfx.site.modules.metas;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.modules.metas.SiteModulesMetasController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.dto.site.SiteModuleMetaDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaSEOUtils;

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
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring bean; every server call goes through the controller inherited from AbstractFXController,
 * and footer status goes through the injected eventManager.
 */
@Component
public class SiteModulesMetasView extends AbstractFXController<SiteModulesMetasController> {

	private static final Logger logger = LogManager.getLogger(SiteModulesMetasView.class);
	// les event manager
	@Autowired
	private IEventManager eventManager;
	// Les elements FXML
	@FXML
	private BorderPane bpSiteModulesMetas;
	@FXML
	private TitledPane tpModulesMetas;
	@FXML
	private BorderPane bpModulesMetas;
	@FXML
	private TableView<SiteDTO> tableSites;
	@FXML
	private TableColumn<SiteDTO, String> colSites;
	@FXML
	private TableView<SiteModuleDTO> tableModules;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleId;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleParent;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleCategorie;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleNom;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleModule;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleFichier;
	@FXML
	private TableColumn<SiteModuleDTO, String> colModuleUrl;
	@FXML
	private TextField tfTitre;
	@FXML
	private TextField tfDescription;
	@FXML
	private TextField tfUrlImage;
	@FXML
	private Label lbLongueurTitre;
	@FXML
	private Label lbLongueurDescription;
	@FXML
	private TableView<SiteModuleMetaDTO> tableModulesMetas;
	@FXML
	private TableColumn<SiteModuleMetaDTO, String> colMetaId;
	@FXML
	private TableColumn<SiteModuleMetaDTO, String> colMetaAttribut1;
	@FXML
	private TableColumn<SiteModuleMetaDTO, String> colMetaAttribut1Valeur;
	@FXML
	private TableColumn<SiteModuleMetaDTO, String> colMetaAttribut2;
	@FXML
	private TableColumn<SiteModuleMetaDTO, String> colMetaAttribut2Valeur;
	@FXML
	private TextField tfId;
	@FXML
	private TextField tfAttribut1;
	@FXML
	private TextField tfAttribut1Valeur;
	@FXML
	private TextField tfAttribut2;
	@FXML
	private TextField tfAttribut2Valeur;

	// Les listes d'affichage
	private ObservableList<SiteDTO> listeSites = FXCollections.observableArrayList();
	/**
	 * Each table stays bound to the same list instance, so clearing and refilling a list updates
	 * its table in place.
	 */
	private ObservableList<SiteModuleDTO> listeModules = FXCollections.observableArrayList();
	private ObservableList<SiteModuleMetaDTO> listeMetas = FXCollections.observableArrayList();
	// les selections faites dans les tables
	private SiteDTO siteSelected;
	/**
	 * These hold the last non-null selection of each table, because the listeners ignore null;
	 * they keep their values after a table is cleared or deselected.
	 */
	private SiteModuleDTO moduleSelected;
	private SiteModuleMetaDTO metaSelected;

	/**
	 * Spring setter injection of a literal value: the FXML resource path this view loads.
	 */
	@Override
	@Value("/fxml/SiteModulesMetas.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * The tables get their column factories before data arrives, and the listeners are added last,
	 * so the async load started in initDatas only shows through showSites.
	 */
	public void initView() {
		logger.debug("Initialisation de l'IHM des metas des modules de site");
		initSizes();
		initTableViews();
		initDatas();
		initEvents();
	}

	/**
	 * Binding pref, min and max to the same property pins both panes to exactly the tab content
	 * height.
	 */
	private void initSizes() {
		// les size
		bpSiteModulesMetas.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSiteModulesMetas.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		bpSiteModulesMetas.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		tpModulesMetas.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		tpModulesMetas.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
		tpModulesMetas.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
	}

	private void initTableViews() {
		// les tables views
		// tableSites
		tableSites.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colSites.setMaxWidth(2.147483648E9);
		colSites.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
		// tableModules
		tableModules.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colModuleId.setMaxWidth(1.073741824E8);
		colModuleParent.setMaxWidth(1.073741824E8);
		colModuleCategorie.setMaxWidth(2.147483648E8);
		colModuleNom.setMaxWidth(4.294967296E8);
		colModuleModule.setMaxWidth(4.294967296E8);
		colModuleFichier.setMaxWidth(4.294967296E8);
		colModuleUrl.setMaxWidth(4.294967296E8);
		colModuleId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		// A module with no parent shows an empty cell rather than the text "null".
		colModuleParent.setCellValueFactory(cellData -> {
			if (null != cellData.getValue().getFkModuleParent()) {
				return new SimpleStringProperty(String.valueOf(cellData.getValue().getFkModuleParent()));
			} else {
				return new SimpleStringProperty("");
			}
		});
		colModuleCategorie.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCategorie()));
		colModuleNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
		colModuleModule.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getModule()));
		colModuleFichier.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getFichier()));
		colModuleUrl.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getUrl()));
		// tableModulesMetas
		tableModulesMetas.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
		colMetaId.setMaxWidth(1.073741824E8);
		colMetaAttribut1.setMaxWidth(2.147483648E8);
		colMetaAttribut1Valeur.setMaxWidth(8.05306368E8);
		colMetaAttribut2.setMaxWidth(2.147483648E8);
		colMetaAttribut2Valeur.setMaxWidth(8.05306368E8);
		colMetaId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
		// String.valueOf turns a null attribute into the literal text "null", unlike the parent
		// column, which shows blank.
		colMetaAttribut1.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getAttribut1())));
		colMetaAttribut1Valeur.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getAttribut1Valeur())));
		colMetaAttribut2.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getAttribut2())));
		colMetaAttribut2Valeur.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getAttribut2Valeur())));
	}

	private void initDatas() {
		logger.debug("Initialisation des données des sites et modules");

		// A new Service is built on every call, including each reload after SITE_CHANGED, so every
		// load runs its own worker.
		Service<Void> service = new Service<Void>() {
			@Override
			protected Task<Void> createTask() {
				return new Task<Void>() {
					@Override
					protected Void call() throws Exception {
						logger.debug("Récupération de la liste des sites et modules");
						// Runs off the FX thread; only the fetch happens here, while the
						// observable list is filled later on the FX thread.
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
		// Failure handler runs on the FX thread; it reports in the footer and shows a dialog only
		// when the worker kept an exception.
		service.setOnFailed(wse -> {
			logger.debug("Erreur lors de la récupération des sites et modules");
			eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des sites et modules");
			if (null != service.getException()) {
				logger.error("Erreur lors de la récupération des données pour les sites et modules.");
				showException(service.getException().getMessage(), service.getException());
			}
		});
		// JavaFX runs runLater tasks in posting order, and the list refill was posted before call
		// returned, so listeSites is already filled when showSites sorts and displays it.
		service.setOnSucceeded(workerStateEvent -> {
			eventManager.fireEvent(FooterEvent.READY, null);
			logger.debug("Récupération des bases de données terminée");
			showSites();

		});
	}

	/**
	 * The selection listeners chain the tables: a site fills modules, a module fills the form and
	 * metas, a meta fills the attribute fields.
	 */
	private void initEvents() {
		// les events sur les listes
		tableSites.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<SiteDTO>) (observable, oldValue, newValue) -> updateSiteSelected(newValue));
		tableModules.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<SiteModuleDTO>) (observable, oldValue, newValue) -> updateModuleSelected(newValue));
		tableModulesMetas.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener<SiteModuleMetaDTO>) (observable, oldValue, newValue) -> updateMetaSelected(newValue));
		// les events sur les textfield
		tfTitre.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> updateTitleLength(newValue));
		tfDescription.textProperty()
				.addListener((ChangeListener<String>) (observable, oldValue, newValue) -> updateDescriptionLength(newValue));
		// l'event de changement de site
		eventManager.registerEvent(SiteEvent.SITE_CHANGED, (evt, content) -> {
			// A site change reloads the whole site list from the controller.
			initDatas();
		});
	}

	/**
	 * Shows a live counter: typing "Accueil" (7 characters) gives "7/" followed by
	 * SEO_TITLE_LENGTH_MAX.
	 */
	private void updateTitleLength(String title) {
		lbLongueurTitre.setText(title.length() + "/" + PrileriaSEOUtils.SEO_TITLE_LENGTH_MAX);
	}

	private void updateDescriptionLength(String description) {
		lbLongueurDescription.setText(description.length() + "/" + PrileriaSEOUtils.SEO_DESCRIPTION_LENGTH_MAX);
	}

	/**
	 * Null comes from deselection or cleared items; it is skipped so the module table keeps its
	 * rows.
	 */
	private void updateSiteSelected(SiteDTO siteSelected) {
		if (null != siteSelected) {
			this.siteSelected = siteSelected;
			showModules(siteSelected.getListeModules());
		}
	}

	/**
	 * Ignoring null keeps the attribute fields filled after the meta table is cleared.
	 */
	private void updateMetaSelected(SiteModuleMetaDTO metaSelected) {
		if (null != metaSelected) {
			this.metaSelected = metaSelected;
			showMeta();
		}
	}

	private void showSites() {
		// on trie
		Collections.sort(listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
		tableSites.setItems(listeSites);
		if (null != siteSelected) {
			// After a reload the list holds new objects, so the remembered site is matched by id
			// and replaced with the fresh instance; if no id matches, the old object and its old
			// modules stay in use.
			for (SiteDTO site : listeSites) {
				if (site.getId().equals(siteSelected.getId())) {
					siteSelected = site;
				}
			}
			showModules(siteSelected.getListeModules());
		} else {
			// With no site chosen, both lower tables are emptied rather than left showing stale
			// rows.
			tableModules.setItems(null);
			tableModulesMetas.setItems(null);
		}
	}

	private void showModules(List<SiteModuleDTO> listeModules) {
		// on trie
		this.listeModules.clear();
		this.listeModules.addAll(listeModules);
		// Modules are sorted by id, so the table order does not depend on the server order.
		Collections.sort(this.listeModules, (m1, m2) -> m1.getId().compareTo(m2.getId()));
		tableModules.setItems(this.listeModules);
		// contains relies on SiteModuleDTO equality; the metas are refreshed only when the
		// remembered module is judged present, and they are read from moduleSelected itself, not
		// from the new list element.
		if (null != moduleSelected && this.listeModules.contains(moduleSelected)) {
			showMetas();
		}
	}

	/**
	 * Fills the title, description and image fields from the module, then lists its metas.
	 */
	private void updateModuleSelected(SiteModuleDTO moduleSelected) {
		if (null != moduleSelected) {
			this.moduleSelected = moduleSelected;
			tfTitre.setText(moduleSelected.getTitre());
			String description = "";
			if (null != moduleSelected.getListeMetas() && !moduleSelected.getListeMetas().isEmpty()) {
				for (SiteModuleMetaDTO meta : moduleSelected.getListeMetas()) {
					// Each meta's attribut1Valeur is dereferenced, so none may be null; every
					// match overwrites the last, so with "description" and "og:description" metas,
					// the later one in the list supplies the field.
					if (meta.getAttribut1Valeur().contains("description")) {
						description = meta.getAttribut2Valeur();
					}
				}
			}
			tfDescription.setText(description);
			tfUrlImage.setText(moduleSelected.getImageUrl());
			showMetas();
		}
	}

	/**
	 * Assumes moduleSelected is set; its metas are copied and sorted by id so the table order is
	 * stable.
	 */
	private void showMetas() {
		listeMetas.clear();
		listeMetas.addAll(this.moduleSelected.getListeMetas());
		Collections.sort(listeMetas, (m1, m2) -> m1.getId().compareTo(m2.getId()));
		tableModulesMetas.setItems(listeMetas);
	}

	/**
	 * Copies the chosen meta into the edit fields; the id field is display only, since saveMeta
	 * never reads it.
	 */
	private void showMeta() {
		tfId.setText(String.valueOf(metaSelected.getId()));
		tfAttribut1.setText(metaSelected.getAttribut1());
		tfAttribut1Valeur.setText(metaSelected.getAttribut1Valeur());
		tfAttribut2.setText(metaSelected.getAttribut2());
		tfAttribut2Valeur.setText(metaSelected.getAttribut2Valeur());
	}

	@FXML
	private void saveMeta() {
		try {
			// The four fields are checked by the controller before anything is changed; on
			// rejection the meta object is left untouched.
			if (controller.controleSaisieMeta(tfAttribut1.getText(), tfAttribut1Valeur.getText(), tfAttribut2.getText(), tfAttribut2Valeur.getText())) {
				metaSelected.setAttribut1(tfAttribut1.getText());
				metaSelected.setAttribut1Valeur(tfAttribut1Valeur.getText());
				metaSelected.setAttribut2(tfAttribut2.getText());
				metaSelected.setAttribut2Valeur(tfAttribut2Valeur.getText());
				// The returned meta replaces the local one so later selections use the saved
				// state.
				metaSelected = controller.saveMeta(metaSelected);
				showMessage("Metas", "Enregistrement", "Meta enregistré");
				// This reload calls the controller on the FX thread, unlike initDatas, so the
				// screen waits for it.
				listeSites.clear();
				listeSites.addAll(controller.getListeSites());
				showSites();
				// Each select fires the chain of listeners, so the module form and meta fields are
				// refilled from the reloaded data.
				tableSites.getSelectionModel().select(siteSelected);
				tableModules.getSelectionModel().select(moduleSelected);
				tableModulesMetas.getSelectionModel().select(metaSelected);
			} else {
				showMessage("Metas", "Enregistrement", "Erreur de saisie dans les attributs");
			}
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de l'enregistrement de la meta");
			showException("Erreur lors de l'enregistrement de la meta", ex);
		}
	}

	@FXML
	private void generateMetas() {
		// contrôle sur le titre et la description
		if (controller.controleSaisieTitreEtDescription(tfTitre.getText(), tfDescription.getText())) {
			try {
				// The generated module replaces the remembered one; after the reload, selecting it
				// refills the title, description and meta table.
				moduleSelected = controller.generateMetas(siteSelected, moduleSelected, tfTitre.getText(), tfDescription.getText());
				listeSites.clear();
				listeSites.addAll(controller.getListeSites());
				showSites();
				tableSites.getSelectionModel().select(siteSelected);
				tableModules.getSelectionModel().select(moduleSelected);
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de la génération des metas", ex);
				showException("Erreur lors de la génération des metas", ex);
			}
		} else {
			showMessage("Génération des metas", "Metas", "Titre et description non conforme pour générer les metas.");
		}
	}

	@FXML
	private void putInProduction() {
		try {
			// Runs for the remembered module; after success the sites are reloaded.
			controller.putMetasInProduction(moduleSelected);
			showMessage("Module", "Mise en production", "Mise en production terminée");
			listeSites.clear();
			listeSites.addAll(controller.getListeSites());
			// Clearing the site selection sends null to updateSiteSelected, which ignores it, so
			// siteSelected survives and showSites still redisplays that site's modules.
			tableSites.getSelectionModel().clearSelection();
			showSites();
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de la mise en production", ex);
			showException("Erreur", ex);
		}

	}
}
