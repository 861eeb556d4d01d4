/*
 * A Spring-managed JavaFX view that lists sites, shows the modules of the chosen site in a second
 * table and edits one module in a form below. initView sizes the panes, sets the icons and column
 * factories, loads the sites through a background Service and adds selection listeners. It then
 * locks the form until a selection is made. Choosing a site fills the module table and the parent
 * combo. Choosing a module fills the form. The add, delete, save, production and synchronize
 * actions go through the controller and then reload the sites with initDatas. All of these share
 * siteSelected, moduleSelected and the observable lists.
 */
package com.prileria.client.alyosoftfx.site.modules;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.modules.SiteModulesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaStringUtils;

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
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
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
 * Every site and module call goes through the inherited controller, typed SiteModulesController by
 * the superclass, and eventManager only reports loading, ready or error states to the footer.
 */
@Component
public class SiteModulesView extends AbstractFXController<SiteModulesController> {
    private static final Logger logger = LogManager.getLogger(SiteModulesView.class);
    @Autowired
    private IEventManager eventManager;
    @FXML
    private BorderPane bpSiteModules;
    @FXML
    private TitledPane tpModules;
    @FXML
    private BorderPane bpModules;
    @FXML
    private BorderPane bpModulesTable;
    @FXML
    private AnchorPane acModuleContent;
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
    private TableColumn<SiteModuleDTO, String> colModuleTitre;
    @FXML
    private TableColumn<SiteModuleDTO, String> colModuleUrl;
    @FXML
    private TableColumn<SiteModuleDTO, String> colModuleExtrait;
    @FXML
    private TableColumn<SiteModuleDTO, String> colModuleImageUrl;
    @FXML
    private TableColumn<SiteModuleDTO, String> colModuleImageAlt;
    @FXML
    private TableColumn<SiteModuleDTO, String> colModuleDatePublication;
    @FXML
    private TableColumn<SiteModuleDTO, String> colModuleTitreNormalise;
    @FXML
    private Button btAddModule;
    @FXML
    private Button btDeleteModule;
    @FXML
    private TextField tfId;
    @FXML
    private TextField tfIdProd;
    @FXML
    private ComboBox<String> cbParent;
    @FXML
    private TextField tfCategorie;
    @FXML
    private DatePicker dpDatePublication;
    @FXML
    private TextField tfNom;
    @FXML
    private TextField tfModule;
    @FXML
    private TextField tfFichier;
    @FXML
    private TextField tfURL;
    @FXML
    private TextField tfTitre;
    @FXML
    private TextField tfTitreNormalise;
    @FXML
    private TextField tfUrlImage;
    @FXML
    private TextField tfAltImage;
    @FXML
    private TextArea taExtrait;

    /**
     * Backing list of tableSites: initDatas refills it through Platform.runLater and the action
     * handlers refill it directly, both on the FX thread.
     */
    private ObservableList<SiteDTO> listeSites = FXCollections.observableArrayList();
    private ObservableList<SiteModuleDTO> listeModules = FXCollections.observableArrayList();
    /**
     * Parent choices for the selected site: an empty entry, meaning no parent, followed by every
     * module id of that site as text.
     */
    private ObservableList<String> listeParentsPossibles = FXCollections.observableArrayList();
    /**
     * Last non-null site chosen in tableSites; clearing the site selection does not reset it.
     */
    private SiteDTO siteSelected;
    /**
     * Module being edited: the one chosen in tableModules, or a new DTO from addModule;
     * updateModule writes the form into it.
     */
    private SiteModuleDTO moduleSelected;


    public SiteModulesView() {

    }

    @Override
    @Value(value ="/fxml/SiteModules.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Columns get their factories before any data arrives. disable(true) leaves the module table,
     * buttons and form locked until a site is chosen. tfId stays locked for good, because disable
     * never touches it.
     */
    public void initView() {
        logger.debug("Initialisation de l'IHM des modules des sites");
        this.initSizes();
        this.initIcons();
        this.initTableViews();
        this.initDatas();
        this.initEvents();
        this.disable(true);
        tfId.setDisable(true);
    }

    private void initSizes() {
        // All three height properties of both panes are bound to the same session value, so they
        // grow and shrink with the tab.
        this.bpSiteModules.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        this.bpSiteModules.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        this.bpSiteModules.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        this.tpModules.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        this.tpModules.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        this.tpModules.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        // Example: a tab content height of 800 and a detail pane 300 high give the module table
        // 800 - 300 - 35 - 25 = 440.
        this.bpModulesTable.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight()
                        .subtract(this.acModuleContent.heightProperty())
                        .subtract(35.0)
                        .subtract(25.0));
    }

    private void initIcons() {
        FontIcon addIcon = new FontIcon(Material.ADD);
        FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
        addIcon.setIconColor(Color.LIGHTGREEN);
        addIcon.setIconSize(20);
        deleteIcon.setIconColor(Color.RED);
        deleteIcon.setIconSize(20);
        this.btAddModule.setGraphic(addIcon);
        this.btAddModule.setPadding(Insets.EMPTY);
        this.btAddModule.setTooltip(new Tooltip("Ajouter"));
        this.btDeleteModule.setGraphic(deleteIcon);
        this.btDeleteModule.setPadding(Insets.EMPTY);
        this.btDeleteModule.setTooltip(new Tooltip("Supprimer"));
    }

    /**
     * Initialisation des tableView
     */
    private void initTableViews() {
        // Largeurs max proportionnelles à 2^31 : la politique de redimensionnement répartit selon ces ratios
        this.tableSites.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // Integer.MAX_VALUE is about 2^31 as a float, so the single site column takes the whole
        // share.
        this.colSites.setMaxWidth( 1f * Integer.MAX_VALUE ); // * 100%
        this.colSites.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));

        this.tableModules.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // 1.073741824E08 is 2^31 × 0.05. Across the thirteen module columns the shares add up to
        // 100 percent.
        this.colModuleId.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleParent.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleCategorie.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleNom.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleModule.setMaxWidth( 2.147483648E08 ); // * 10%
        this.colModuleFichier.setMaxWidth( 2.147483648E08 ); // * 10%
        this.colModuleTitre.setMaxWidth( 3.221225472E08 ); // * 15%
        this.colModuleUrl.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleExtrait.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleImageUrl.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleImageAlt.setMaxWidth( 1.073741824E08 ); // * 5%
        this.colModuleDatePublication.setMaxWidth( 2.147483648E08 ); // * 10%
        this.colModuleTitreNormalise.setMaxWidth( 3.221225472E08 ); // * 15%

        this.colModuleId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        // A module with no parent shows an empty cell instead of the text null.
        this.colModuleParent.setCellValueFactory(cellData -> {
            if (null != cellData.getValue().getFkModuleParent()) {
                return new SimpleStringProperty(String.valueOf(cellData.getValue().getFkModuleParent()));
            }
            return new SimpleStringProperty("");
        });
        this.colModuleCategorie.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCategorie()));
        this.colModuleNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        this.colModuleModule.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getModule()));
        this.colModuleFichier.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getFichier()));
        this.colModuleUrl.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getUrl()));
        this.colModuleTitre.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTitre()));
        this.colModuleImageUrl.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getImageUrl()));
        this.colModuleImageAlt.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getImageAlt()));
        // The stored publication value is a date-time, shown as a date string through the shared
        // utility.
        this.colModuleDatePublication.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDatePublication())));
        this.colModuleTitreNormalise.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getTitreNormalise())));
    }

    /**
     * Initialise les données des sites et modules
     */
    private void initDatas() {
        logger.debug("Initialisation des données des sites et modules");
        // Each call builds and starts a new Service, so every save, delete or production action
        // starts a fresh background load.
        Service<Void> service = new Service<>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<>() {
                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des sites et modules");
                        // This runs on the worker thread, so the blocking controller call does not
                        // freeze the UI; only the list update goes back to the FX thread.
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

        // The handlers below are set on the FX thread right after start, before the service's
        // state changes reach that thread.
        service.start();

        service.setOnRunning(event -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des sites et modules");
        });

        service.setOnFailed(event -> {
            logger.debug("Erreur lors de la récupération des sites et modules");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des sites et modules");
            // The error dialog appears only when the service holds an exception; otherwise the
            // footer error and the log entry are the only signals.
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des données pour les sites et modules.");
                showException(service.getException().getMessage(), service.getException());
            }
        });

        service.setOnSucceeded(event -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des bases de données terminée");
            // showSites sorts the freshly filled list by name, binds it to tableSites and empties
            // the module table and the form.
            this.showSites();
        });
    }

    /**
     * Initialisation des events
     */
    private void initEvents() {
        // A cleared selection reaches these handlers as a null newValue.
        this.tableSites.getSelectionModel().selectedItemProperty().addListener((ChangeListener<SiteDTO>) (observable, oldValue, newValue) -> this.updateSiteSelected(newValue));
        this.tableModules.getSelectionModel().selectedItemProperty().addListener((ChangeListener<SiteModuleDTO>) (observable, oldValue, newValue) -> this.updateModuleSelected(newValue));
        // Every change to tfTitre, including the setText calls in reset and showModuleDetails,
        // rewrites tfTitreNormalise.
        this.tfTitre.textProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> this.updateTitreNormalise(newValue));
    }

    private void updateTitreNormalise(String titre) {
        String titreNormalise = PrileriaStringUtils.normalizeString(titre);
        this.tfTitreNormalise.setText(titreNormalise);
    }

    private void updateSiteSelected(SiteDTO siteSelected) {
        // A null site, from a cleared selection, is ignored, so the previous site and its modules
        // stay shown.
        if (null != siteSelected) {
            this.siteSelected = siteSelected;
            this.listeParentsPossibles.clear();
            this.listeParentsPossibles.add("");
            // This sorts the site DTO's own list in place. Example: module ids 7 and 3 give the
            // combo "", "3", "7", and later reads of getListeModules see that order.
            Collections.sort(this.siteSelected.getListeModules(), (m1, m2) -> m1.getId().compareTo(m2.getId()));
            for (SiteModuleDTO moduleInSite :this.siteSelected.getListeModules()) {
                this.listeParentsPossibles.add(String.valueOf(moduleInSite.getId()));
            }
            this.cbParent.setItems(this.listeParentsPossibles);
            this.showModules(siteSelected.getListeModules());
        }
    }

    private void showSites() {
        // The sort changes listeSites in place before binding it, so the table shows the sites
        // alphabetically by name.
        Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
        this.tableSites.setItems(this.listeSites);
        // The module table is emptied so no modules from a previously selected site remain until a
        // site is picked again.
        this.tableModules.setItems(null);
        this.reset();
    }

    private void showModules(List<SiteModuleDTO> listeModules) {
        // The modules are copied into listeModules, so sorting them for the table leaves the
        // caller's list unchanged.
        this.listeModules.clear();
        this.listeModules.addAll(listeModules);
        // Only the module table and the add/delete buttons are enabled here; the form fields keep
        // their current state.
        this.setModulesDisabled(false);
        Collections.sort(this.listeModules, (m1, m2) -> m1.getId().compareTo(m2.getId()));
        this.tableModules.setItems(this.listeModules);
    }

    private void updateModuleSelected(SiteModuleDTO moduleSelected) {
        // Called with null when the module selection is cleared: no details are shown, but the
        // form is still enabled.
        this.moduleSelected = moduleSelected;
        this.showModuleDetails();
        this.disable(false);
    }

    private void showModuleDetails() {
        if (null != this.moduleSelected) {
            // Vide les champs du module précédent avant d'afficher le nouveau
            this.reset();
            // A fresh list is built from the site's module ids instead of reusing
            // listeParentsPossibles. siteSelected is set by then, since the module table only gets
            // items after a site is selected.
            ObservableList<String> listeParentsPossibles = FXCollections.observableArrayList();
            listeParentsPossibles.add("");
            for (SiteModuleDTO moduleInSite :this.siteSelected.getListeModules()) {
                listeParentsPossibles.add(String.valueOf(moduleInSite.getId()));
            }
            this.cbParent.setItems(listeParentsPossibles);
            if (null != this.moduleSelected.getId()) {this.tfId.setText(String.valueOf(this.moduleSelected.getId()));}
            if (null != this.moduleSelected.getIdProd()) {this.tfIdProd.setText(String.valueOf(this.moduleSelected.getIdProd()));}
            // String.valueOf turns a missing parent into "null", which matches no item, so the
            // combo stays cleared by reset. Example: parent 3 selects "3".
            for (String contentCb : this.cbParent.getItems()) {
                if (String.valueOf(this.moduleSelected.getFkModuleParent()).equals(contentCb)) {
                    this.cbParent.getSelectionModel().select(contentCb);
                }
            }
            // Blank values are skipped, so those fields keep the empty text that reset gave them.
            if (StringUtils.isNotBlank(this.moduleSelected.getCategorie())) {this.tfCategorie.setText(this.moduleSelected.getCategorie());}
            if (null != this.moduleSelected.getDatePublication()) {this.dpDatePublication.setValue(this.moduleSelected.getDatePublication().toLocalDate());}
            if (StringUtils.isNotBlank(this.moduleSelected.getNom())) {this.tfNom.setText(this.moduleSelected.getNom());}
            if (StringUtils.isNotBlank(this.moduleSelected.getModule())) {this.tfModule.setText(this.moduleSelected.getModule());}
            if (StringUtils.isNotBlank(this.moduleSelected.getFichier())) {this.tfFichier.setText(this.moduleSelected.getFichier());}
            if (StringUtils.isNotBlank(this.moduleSelected.getUrl())) {this.tfURL.setText(this.moduleSelected.getUrl());}
            // Setting the title makes the listener write a computed normalized title. The next
            // line then replaces it with the stored one when that is not blank, so the stored
            // value wins.
            if (StringUtils.isNotBlank(this.moduleSelected.getTitre())) {this.tfTitre.setText(this.moduleSelected.getTitre());}
            if (StringUtils.isNotBlank(this.moduleSelected.getTitreNormalise())) {this.tfTitreNormalise.setText(this.moduleSelected.getTitreNormalise());}
            if (StringUtils.isNotBlank(this.moduleSelected.getImageUrl())) {this.tfUrlImage.setText(this.moduleSelected.getImageUrl());}
            if (StringUtils.isNotBlank(this.moduleSelected.getImageAlt())) {this.tfAltImage.setText(this.moduleSelected.getImageAlt());}
        }
    }

    /**
     * Locks or unlocks the module table, its buttons and every form field except tfId.
     */
    private void disable(boolean disable) {
        this.setModulesDisabled(disable);
        this.tfIdProd.setDisable(disable);
        this.cbParent.setDisable(disable);
        this.tfCategorie.setDisable(disable);
        this.dpDatePublication.setDisable(disable);
        this.tfNom.setDisable(disable);
        this.tfModule.setDisable(disable);
        this.tfFichier.setDisable(disable);
        this.tfURL.setDisable(disable);
        this.tfTitre.setDisable(disable);
        this.tfTitreNormalise.setDisable(disable);
        this.tfUrlImage.setDisable(disable);
        this.tfAltImage.setDisable(disable);
        this.taExtrait.setDisable(disable);
    }

    /**
     * Used alone by showModules to enable the module table and its buttons without touching the
     * form.
     */
    private void setModulesDisabled(boolean disabled) {
        this.tableModules.setDisable(disabled);
        this.btAddModule.setDisable(disabled);
        this.btDeleteModule.setDisable(disabled);
    }

    private void reset() {
        // Clearing tfTitre further down also fires the normalization listener on tfTitreNormalise
        // before that field is cleared too.
        this.tfId.setText("");
        this.tfIdProd.setText("");
        this.cbParent.getSelectionModel().clearSelection();
        this.tfCategorie.setText("");
        this.dpDatePublication.setValue(null);
        this.tfNom.setText("");
        this.tfModule.setText("");
        this.tfFichier.setText("");
        this.tfURL.setText("");
        this.tfTitre.setText("");
        this.tfTitreNormalise.setText("");
        this.tfUrlImage.setText("");
        this.tfAltImage.setText("");
        this.taExtrait.setText("");
    }

    /**
     * Copies the form into moduleSelected in place, so the DTO inside the site's list changes
     * before the controller saves it. Both moduleSelected and siteSelected must be non-null here.
     */
    private void updateModule() {
        // The value set here is overwritten by the second idProd block below.
        if (StringUtils.isNotBlank(this.tfIdProd.getText())) {this.moduleSelected.setIdProd(Integer.parseInt(this.tfIdProd.getText()));}
        // A blank parent selection clears the module's parent. A non-blank item is always a
        // module id, since the combo only holds ids and "".
        if (StringUtils.isNotBlank(this.cbParent.getSelectionModel().getSelectedItem())) {this.moduleSelected.setFkModuleParent(Integer.parseInt(this.cbParent.getSelectionModel().getSelectedItem()));
        } else {
            this.moduleSelected.setFkModuleParent(null);
        }
        // Text fields are copied as they are, so a blank category is stored as "" and not null.
        this.moduleSelected.setCategorie(this.tfCategorie.getText());
        if (null != this.dpDatePublication.getValue()) {
            // A chosen date is stored at midnight. An empty picker stores today at 00:00, so a
            // saved module always has a publication date.
            this.moduleSelected.setDatePublication(this.dpDatePublication.getValue().atTime(00, 00, 00, 00));
        } else {
            this.moduleSelected.setDatePublication(LocalDate.now().atTime(00, 00, 00, 00));
        }
        // This second assignment decides the final idProd: a blank field clears it to null.
        // Precondition: the field is blank or holds a decimal integer, else parseInt throws
        // NumberFormatException, which the PrileriaException handlers do not catch.
        if (StringUtils.isNotBlank(this.tfIdProd.getText())) {this.moduleSelected.setIdProd(Integer.parseInt(this.tfIdProd.getText()));
        } else {
            this.moduleSelected.setIdProd(null);
        }
        this.moduleSelected.setNom(this.tfNom.getText());
        this.moduleSelected.setModule(this.tfModule.getText());
        this.moduleSelected.setFichier(this.tfFichier.getText());
        this.moduleSelected.setUrl(this.tfURL.getText());
        this.moduleSelected.setTitre(this.tfTitre.getText());
        this.moduleSelected.setTitreNormalise(this.tfTitreNormalise.getText());
        this.moduleSelected.setImageUrl(this.tfUrlImage.getText());
        this.moduleSelected.setImageAlt(this.tfAltImage.getText());
        // The module is linked to the selected site on every save, which also attaches a new
        // module from addModule to that site.
        this.moduleSelected.setFkSite(this.siteSelected.getId());
    }

    /********************************************************************************************************************/
    /************************************************ + Actions ********************************************************/
    /********************************************************************************************************************/

    @FXML
    private void addModule() {
        // The form is cleared and a new DTO with no id takes over, while the parent combo keeps
        // the items of the last site or module selection.
        this.reset();
        this.moduleSelected = new SiteModuleDTO();
        this.disable(false);
    }

    @FXML
    private void deleteModule() {
        if (null != this.moduleSelected) {
            if (showMessageConfirmation("Modules", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce module ?")) {
                try {
                    // The controller reports success as a boolean; false shows an error dialog
                    // instead of reloading.
                    if (controller.deleteModule(this.moduleSelected.getId())) {
                        showMessage("Module", "Suppression", "Module supprimé.");
                        this.listeSites.clear();
                        // The sites are reloaded here synchronously, and initDatas below loads
                        // them again in the background.
                        this.listeSites.addAll(controller.getListeSites());
                        // Clearing the module selection calls updateModuleSelected with null,
                        // which enables the form. Clearing the site selection is ignored by
                        // updateSiteSelected.
                        this.tableModules.getSelectionModel().clearSelection();
                        this.tableSites.getSelectionModel().clearSelection();
                        this.initDatas();
                    } else {
                        this.showMessageErreur("Module", "Suppression", "Erreur lors de la suppression du module.");
                    }
                } catch (PrileriaException ex) {
                    logger.error("Erreur lors de la suppression du module", ex);
                    this.showException(ex.getMessage(), ex);
                }
            }
        } else {
            this.showMessageErreur("Module", "Suppression", "Veuillez selectionner un module.");
        }
        // This runs on every path, including a refused confirmation and a failure, and locks the
        // form again after the listeners above unlocked it.
        this.disable(true);
        this.reset();
    }

    @FXML
    private void saveModule() {
        // With no module chosen or created there is nothing to fill, so the method stops before
        // updateModule.
        if (null == this.moduleSelected) {
            this.showMessageErreur("Module", "Enregistrement", "Veuillez selectionner un module.");
            return;
        }
        this.updateModule();
        try {
            // A null return counts as failure: no message is shown and nothing is reloaded.
            if (null != controller.saveModule(this.moduleSelected)) {
                showMessage("Module", "Enregistrement", "Module enregistré.");
                this.listeSites.clear();
                this.listeSites.addAll(controller.getListeSites());
                // initDatas ends in showSites, which empties the module table and the form until a
                // site is picked again.
                this.initDatas();
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de l'enregistrement du module", ex);
            this.showException("Erreur", ex);
        }
    }

    @FXML
    private void putModuleInProduction() {
        try {
            // The module chosen in the table is sent as it is: the form is not copied into it
            // first.
            controller.putModuleInProduction(moduleSelected);
            showMessage("Module", "Mise en production", "Mise en production terminée");
            this.listeSites.clear();
            this.listeSites.addAll(controller.getListeSites());
            // Only the site selection is cleared, which updateSiteSelected ignores, so the
            // previous site stays in siteSelected.
            this.tableSites.getSelectionModel().clearSelection();
            this.initDatas();
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de la mise en production", ex);
            this.showException("Erreur", ex);
        }
    }

    @FXML
    private void synchronizeModules() {
        try {
            if (null != this.siteSelected) {
                // The returned list is only written to standard output; no table or list is
                // refreshed here.
                List<SiteModuleDTO> listeModules = this.controller.synchronizeModulesByIdSite(this.siteSelected.getId());
                System.out.println(listeModules);
            } else {
                showMessageErreur("Erreur", "Site", "Veuillez sélectionner un site");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de la synchronisation des modules en production", ex);
            this.showException("Erreur", ex);
        }
    }
}
