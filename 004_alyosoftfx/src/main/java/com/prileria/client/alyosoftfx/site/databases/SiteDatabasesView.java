/*
 * Drives a JavaFX screen that lists site databases in a table and edits one of them in a detail
 * form, handing all loading, saving and deleting to the injected controller. initView sets up
 * sizes, icons, columns and listeners. initDatas then loads databases, database types and servers
 * into three observable lists, and the table and the two combo boxes display those lists directly.
 * The field databaseDto is the single record the form targets: table selection, addDatabase and
 * cleanDetailsFields set it, and editDatabase, saveDatabase and deleteDatabase act on it. The
 * disabled state of the save button doubles as the edit-mode flag, which the reload checks so that
 * a record being edited stays the form's target.
 */
package com.prileria.client.alyosoftfx.site.databases;

import com.prileria.client.alyosoftfx.site.serveurs.SiteServeursView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.databases.SiteDatabasesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteDatabaseTypeDTO;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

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

/**
 * Gestion de la vue JavaFX permettant la gestion des bases de données.
 */
@Component
public class SiteDatabasesView extends AbstractFXController<SiteDatabasesController> {
    
    private static final Logger logger = LogManager.getLogger(SiteServeursView.class);
    
    /**
     * Used in both directions: to subscribe to server changes and to publish loading, error and
     * ready states to the footer.
     */
    @Autowired
    private IEventManager              eventManager;
    @FXML
    private BorderPane                 bpSiteDatabases;
    @FXML
    private TitledPane                 tpListeSiteDatabases;
    @FXML
    private BorderPane                 bpDatabases;
    @FXML
    private TableView<SiteDatabaseDTO> tableDatabases;
    @FXML
    private TableColumn<SiteDatabaseDTO, String> colId;
    @FXML
    private TableColumn<SiteDatabaseDTO, String> colServeur;
    @FXML
    private TableColumn<SiteDatabaseDTO, String> colType;
    @FXML
    private TableColumn<SiteDatabaseDTO, String> colNom;
    @FXML
    private TableColumn<SiteDatabaseDTO, String> colPort;
    @FXML
    private TableColumn<SiteDatabaseDTO, String> colUsername;
    @FXML
    private Button                     btAddDatabase;
    @FXML
    private Button                     btEditDatabase;
    @FXML
    private Button                     btDeleteDatabase;
    @FXML
    private TitledPane                 tpDetailsSiteDatabase;
    @FXML
    private TextField                  tfId;
    @FXML
    private ComboBox<SiteServeurDTO>   cbServeur;
    @FXML
    private ComboBox<SiteDatabaseTypeDTO> cbType;
    @FXML
    private TextField                  tfNom;
    @FXML
    private TextField                  tfPort;
    @FXML
    private TextField                  tfUsername;
    @FXML
    private TextField                  tfPassword;
    @FXML
    private Button                     btSave;
    
    /**
     * Backing lists shared by the loader and the controls. The table and combo boxes receive these
     * same instances, so each reload's clear and addAll changes what is displayed without setting
     * the items again.
     */
    private ObservableList<SiteDatabaseDTO> listeDatabases      = FXCollections.observableArrayList();
    private ObservableList<SiteServeurDTO> listeServeurs        = FXCollections.observableArrayList();
    private ObservableList<SiteDatabaseTypeDTO> listeDatabasesType = FXCollections.observableArrayList();
    /**
     * Record the detail form targets; null means nothing is selected or being created. A save
     * changes this object in place before it is passed to the controller.
     */
    private SiteDatabaseDTO databaseDto;

    @Override
    @Value("/fxml/SiteDatabases.fxml")
    public void setFxmlFilePath(final String filePath) {
        // The literal given in @Value is injected here as the FXML resource path, stored in the
        // inherited fxmlFilePath field.
        this.fxmlFilePath = filePath;
    }
    
    /**
     * Initialise la vue associé aux bases de données.
     */
    @SuppressWarnings("exports")
    public void initView() {
        logger.debug("Initialisation de l'IHM des bases de données");
        // Order matters: sizes and columns are ready before data arrives, the listeners exist
        // before the first load, and the form ends read-only, so the save button stays disabled
        // until add or edit.
        initSizes();
        initIcons();
        initTableView();
        initEvents();
        initDatas();
        setDetailsEnabled(false);
    }
    
    /**
     * Initialises les différentes tailles des composants du panel.
     */
    private void initSizes() {
        // Taille du contenu
        bpSiteDatabases.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        // Binding min, pref and max to the same session value pins the root pane to the tab
        // content size, so it follows the tab exactly in both directions.
        bpSiteDatabases.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpSiteDatabases.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpSiteDatabases.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpSiteDatabases.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpSiteDatabases.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        // Panneau bases de données
        tpListeSiteDatabases.prefWidthProperty().bind(bpSiteDatabases.widthProperty());
        tpListeSiteDatabases.maxWidthProperty().bind(bpSiteDatabases.widthProperty());
        tpListeSiteDatabases.minWidthProperty().bind(bpSiteDatabases.widthProperty());
        // The list panel takes whatever height the details panel leaves: with 800 of tab height
        // and a 300 high details panel, the list is 500 high, and it shrinks as the details panel
        // grows.
        tpListeSiteDatabases.prefHeightProperty().bind(bpSiteDatabases.heightProperty().subtract(tpDetailsSiteDatabase.heightProperty()));
        tpListeSiteDatabases.minHeightProperty().bind(bpSiteDatabases.heightProperty().subtract(tpDetailsSiteDatabase.heightProperty()));
        tpListeSiteDatabases.maxHeightProperty().bind(bpSiteDatabases.heightProperty().subtract(tpDetailsSiteDatabase.heightProperty()));
        // Borderpane des bases de données
        bpDatabases.prefWidthProperty().bind(tpListeSiteDatabases.widthProperty());
        bpDatabases.maxWidthProperty().bind(tpListeSiteDatabases.widthProperty());
        bpDatabases.minWidthProperty().bind(tpListeSiteDatabases.widthProperty());
        // Table des bases de données
        tableDatabases.prefWidthProperty().bind(bpDatabases.widthProperty().subtract(26.0));
        tableDatabases.maxWidthProperty().bind(bpDatabases.widthProperty().subtract(26.0));
        tableDatabases.minWidthProperty().bind(bpDatabases.widthProperty().subtract(26.0));
        // Panneau details
        tpDetailsSiteDatabase.prefWidthProperty().bind(bpSiteDatabases.widthProperty());
        tpDetailsSiteDatabase.maxWidthProperty().bind(bpSiteDatabases.widthProperty());
        tpDetailsSiteDatabase.minWidthProperty().bind(bpSiteDatabases.widthProperty());
    }
    
    /**
     * Initialise les icones des boutons de la liste des bases de données.
     */
    private void initIcons() {
        // On crée les icones
        final FontIcon addIcon = new FontIcon(Material.ADD);
        final FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon editIcon = new FontIcon(Material.SETTINGS);
        addIcon.setIconColor(Color.LIGHTGREEN);
        addIcon.setIconSize(20);
        deleteIcon.setIconColor(Color.RED);
        deleteIcon.setIconSize(20);
        editIcon.setIconColor(Color.CORAL);
        editIcon.setIconSize(20);
        // On les affecte aux boutons et on retire le padding pour mieux afficher.
        btAddDatabase.setGraphic(addIcon);
        btAddDatabase.setPadding(Insets.EMPTY);
        btAddDatabase.setTooltip(new Tooltip("Ajouter"));
        btDeleteDatabase.setGraphic(deleteIcon);
        btDeleteDatabase.setPadding(Insets.EMPTY);
        btDeleteDatabase.setTooltip(new Tooltip("Supprimer"));
        btEditDatabase.setGraphic(editIcon);
        btEditDatabase.setPadding(Insets.EMPTY);
        btEditDatabase.setTooltip(new Tooltip("Modifier"));
    }
    
    /**
     * Initialise la table et les colonnes.
     */
    private void initTableView() {
        // On fait en sorte que la dernière colonne occupe l'espace restant.
        tableDatabases.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // On associe la taille maximale des colonnes.
        // ID
        colId.setMaxWidth(2.147483648E08);
        // Serveur
        colServeur.setMaxWidth(4.294967296E08);
        // Type
        colType.setMaxWidth(2.147483648E08);
        // Port
        colPort.setMaxWidth(2.147483648E08);
        // Nom
        colNom.setMaxWidth(6.442450944E08);
        // Username
        colUsername.setMaxWidth(4.294967296E08);
        // On associe la fonction permettant la récupération de la valeur pour chaque colonne.
        colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        // The server column shows a name that the controller looks up from the record's foreign
        // key in listeServeurs, so it depends on the server list having been loaded. The id and
        // port columns go through String.valueOf, so a null value shows as the text null.
        colServeur.setCellValueFactory(cellData -> new SimpleStringProperty(controller.getServerNameFromId(cellData.getValue().getFkServeur(), listeServeurs)));
        colType.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDatabaseType().getNom()));
        colNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        colPort.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getPort())));
        colUsername.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getUsername()));
    }
    
    /**
     * Initialise les événements associés à la liste des bases de données.
     */
    private void initEvents() {
        // Sélection d'une base de données dans la liste.
        tableDatabases.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            // Reads the selection model rather than newSelection; the result is null when the
            // selection is cleared, and showDatabaseDetails then does nothing.
            databaseDto = tableDatabases.getSelectionModel().getSelectedItem();
            showDatabaseDetails();
        });
        // On rafraichit les bases de données déclarés.
        eventManager.registerEvent(SiteEvent.SERVER_CHANGED, (evtType, content) -> {
            // A server change reloads all three lists, because the server names in the table and
            // in the server combo come from listeServeurs.
            initDatas();
        });
    }
    
    /**
     * Initialisation des données concernant les bases de données.
     */
    private void initDatas() {
        logger.debug("Initialisation des données des bases de données");
        // The service's task only queues the loading work with Platform.runLater, so the
        // controller calls and the list updates run on the JavaFX thread rather than on the
        // service's worker.
        final Service<Void> service = new Service<Void>() {

            /**
             * {@inheritDoc}
             */
            @SuppressWarnings("exports")
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    /**
                     * {@inheritDoc}
                     */
                    @Override
                    protected Void call() throws Exception {
                        Platform.runLater(() -> {
                            try {
                                logger.debug("Récupération de la liste des bases de données");
                                // Controller failures are caught inside this runnable and shown
                                // directly; they do not propagate out of call, so the service's
                                // failed handler does not receive them.
                                final List<SiteDatabaseDTO> listeDatabaseTmp = controller.getListeDatabases();
                                // Saved before clearing, because once this list is the table's
                                // items, clearing it can clear the table selection. The selection
                                // listener would then set databaseDto to null.
                                final SiteDatabaseDTO databaseEnCours = databaseDto;
                                listeDatabases.clear();
                                // A null result leaves the list empty instead of failing.
                                if (null != listeDatabaseTmp) {
                                    listeDatabases.addAll(listeDatabaseTmp);
                                }
                                // A database being edited stays the target of the form after a reload.
                                if (!btSave.isDisable()) {
                                    databaseDto = databaseEnCours;
                                }
                                final List<SiteDatabaseTypeDTO> listeDatabasesTypeTmp = controller.getListeTypesDatabases();
                                listeDatabasesType.clear();
                                if (null != listeDatabasesTypeTmp) {
                                    listeDatabasesType.addAll(listeDatabasesTypeTmp);
                                }
                                final List<SiteServeurDTO> listeServeursTmp = controller.getListeServeurs();
                                listeServeurs.clear();
                                if (null != listeServeursTmp) {
                                    listeServeurs.addAll(listeServeursTmp);
                                }
                            } catch (final PrileriaException ex) {
                                logger.error("Erreur lors de la mise à jour de l'IHM", ex);
                                ex.printStackTrace();
                                showException(ex.getMessage(), ex);
                            }
                        });
                        return null;
                    }
                };
            }
        };
        service.start();
        service.setOnRunning(event -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des bases de données");
        });
        service.setOnFailed(event -> {
            logger.debug("Erreur lors de la récupération des bases de données");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des bases de données");
            
            
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des données pour les bases de données.");
                showException(service.getException().getMessage(), service.getException());
            }
        });
        // On success the combo boxes and the table are handed the lists. Because the same
        // instances are passed each time, repeating this on every reload changes nothing further.
        service.setOnSucceeded(event -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des bases de données terminée");
            initComboBoxes();
            showDatabases();
        });
    }
    
    /**
     * Initialise les différentes ComboBox avec leurs valeurs.
     */
    private void initComboBoxes() {
        // A combo only receives its list once that list is non-empty. After that, later reloads
        // fill the same instance and the combo updates without another call.
        if (!listeServeurs.isEmpty()) {
            cbServeur.setItems(listeServeurs);
        }
        if (!listeDatabasesType.isEmpty()) {
            cbType.setItems(listeDatabasesType);
        }
    }
    
    /**
     * Affiche les différentes bases de données sur l'IHM.
     */
    private void showDatabases() {
        tableDatabases.setItems(listeDatabases);
    }
    
    /**
     * Affiche les détails de la base de données sélectionnée.
     */
    private void showDatabaseDetails() {
        // A null record, as after a cleared selection, leaves the form untouched.
        if (null != databaseDto) {
            // Each field is written only when the record has a value, so a blank or null value
            // leaves the field's previous text. For example, a record with no username, shown
            // after one with username admin, still displays admin.
            if (null != databaseDto.getId()) {
                tfId.setText(String.valueOf(databaseDto.getId()));
            }
            if (StringUtils.isNotBlank(databaseDto.getNom())) {
                tfNom.setText(databaseDto.getNom());
            }
            if (null != databaseDto.getPort()) {
                tfPort.setText(String.valueOf(databaseDto.getPort()));
            }
            if (StringUtils.isNotBlank(databaseDto.getUsername())) {
                tfUsername.setText(databaseDto.getUsername());
            }
            if (StringUtils.isNotBlank(databaseDto.getPassword())) {
                tfPassword.setText(databaseDto.getPassword());
            }
            // The combo entries are matched by id against the loaded lists. With no match the
            // combo keeps its previous selection, and if several entries match, the last one wins.
            for (final SiteServeurDTO serveur : listeServeurs) {
                if (serveur.getId().equals(databaseDto.getFkServeur())) {
                    cbServeur.getSelectionModel().select(serveur);
                }
            }
            for (final SiteDatabaseTypeDTO type : listeDatabasesType) {
                // Requires the record to carry a database type, since getDatabaseType() is
                // dereferenced without a check.
                if (type.getId().equals(databaseDto.getDatabaseType().getId())) {
                    cbType.getSelectionModel().select(type);
                }
            }
        }
    }
    
    /**
     * Nettoie tous les champs de saisie.
     */
    private void cleanDetailsFields() {
        // Clearing the selection first fires the listener with null, so showDatabaseDetails does
        // nothing before the fields are emptied.
        tableDatabases.getSelectionModel().clearSelection();
        tfId.setText("");
        cbServeur.getSelectionModel().clearSelection();
        cbType.getSelectionModel().clearSelection();
        tfNom.setText("");
        tfPort.setText("");
        tfUsername.setText("");
        tfPassword.setText("");
        // Guarantees no record is targeted even when the listener did not run, for example when
        // nothing was selected.
        databaseDto = null;
    }
    
    /**
     * Active ou non la saisie.
     * 
     * @param enabled  true si activé
     */
    @SuppressWarnings("exports")
    private void setDetailsEnabled(final boolean enabled) {
        // The id field is disabled in both modes. The text fields stay enabled but only become
        // editable, while the combos and the save button are disabled; initDatas reads btSave's
        // disabled state as the edit-mode flag.
        tfId.setDisable(true);
        cbServeur.setDisable(!enabled);
        cbType.setDisable(!enabled);
        tfNom.setEditable(enabled);
        tfPort.setEditable(enabled);
        tfUsername.setEditable(enabled);
        tfPassword.setEditable(enabled);
        btSave.setDisable(!enabled);
    }
    
    /**
     * Controle de la saisie de la base de données.
     */
    private boolean controleSaisie() {
        // Collects every error instead of stopping at the first, separated by carriage returns,
        // and shows them all together in a single dialog.
        final StringBuilder sbErreurs = new StringBuilder();
        // Nom
        if (StringUtils.isBlank(tfNom.getText())) {
            sbErreurs.append("- Veuillez saisir un nom").append("\r");
        }
        // Serveur
        if (null == cbServeur.getSelectionModel().getSelectedItem()) {
            sbErreurs.append("Veuillez selectionner un serveur").append("\r");
        }
        // Type de base de données
        if (null == cbType.getSelectionModel().getSelectedItem()) {
            sbErreurs.append("Veuillez selectionner un type de base de données").append("\r");
        }
        // Port
        if (StringUtils.isBlank(tfPort.getText())) {
            sbErreurs.append("Veuillez saisir un port").append("\r");
        }
        // Checked here because updateDatabase later parses the port with Integer.parseInt.
        if (!PrileriaNumericUtils.isInteger(tfPort.getText())) {
            sbErreurs.append("Le port n'est pas de type entier").append("\r");
        }
        // Nom d'utilisateur
        if (StringUtils.isBlank(tfUsername.getText())) {
            sbErreurs.append("Veuillez saisir un nom d'utilisateur").append("\r");
        }
        // Mot de passe
        if (StringUtils.isBlank(tfPassword.getText())) {
            sbErreurs.append("Veuillez saisir un mot de passe").append("\r");
        }
        // Si des erreurs ont été détectés, on les affichent sur l'IHM.
        if (StringUtils.isNotBlank(sbErreurs.toString())) {
            showMessageErreur("Erreur", "Serveur", "Veuillez corriger les erreurs suivantes : \r" + sbErreurs.toString());
        }
        // True only when no error was appended.
        return sbErreurs.toString().isBlank();
    }
    
    /**
     * Mets à jour l'objet associé à la base de donnés éditée.
     */
    private void updateDatabase() {
        // On récupère le type.
        SiteDatabaseTypeDTO typeSelected = null;
        // Finds the list entry whose toString equals that of the combo's selected item. The last
        // equal entry wins, and the value stays null if none matches.
        for (final SiteDatabaseTypeDTO type : listeDatabasesType) {
            final String fckinValueSelected = String.valueOf(cbType.selectionModelProperty().getValue().getSelectedItem());
            if (fckinValueSelected.equals(type.toString())) {
                typeSelected = type;
            }
        }
        // On récupère le serveur.
        SiteServeurDTO serverSelected = null;
        // Same toString matching for the server, against listeServeurs.
        for (final SiteServeurDTO server : listeServeurs) {
            final String fckinValueSelected = String.valueOf(cbServeur.selectionModelProperty().getValue().getSelectedItem());
            if (fckinValueSelected.equals(server.toString())) {
                serverSelected = server;
            }
        }
        // On met à jour les données associées à l'objet.
        if (null != serverSelected) {
            databaseDto.setFkServeur(serverSelected.getId());
        }
        if (null != typeSelected) {
            databaseDto.setDatabaseType(typeSelected);
        }
        databaseDto.setNom(tfNom.getText());
        databaseDto.setPassword(tfPassword.getText());
        // Relies on controleSaisie having accepted the port as an integer, which saveDatabase
        // checks before calling this.
        databaseDto.setPort(Integer.parseInt(tfPort.getText()));
        databaseDto.setUsername(tfUsername.getText());
    }
    
    /**
     * Ajoute une nouvelle base de données.
     */
    @FXML
    private void addDatabase() {
        // The form is cleared before the new record is created, because cleanDetailsFields sets
        // databaseDto back to null.
        cleanDetailsFields();
        setDetailsEnabled(true);
        databaseDto = new SiteDatabaseDTO();
    }
    
    /**
     * Edition de la base de données.
     */
    @FXML
    private void editDatabase() {
        // Editing only unlocks the form; the selected record itself changes later, when
        // updateDatabase runs during a save.
        if (null != databaseDto) {
            setDetailsEnabled(true);
        } else {
            showMessage("Base de données", "Selection", "Veuillez selectionner une base de données");
        }
    }
    
    /**
     * Suppresion de la base de données.
     */
    @FXML
    private void deleteDatabase() {
        if (null != databaseDto) {
            // Nothing is deleted unless the user confirms.
            if (showMessageConfirmation("Suppresison", "Base de données", "Êtes-vous sûr de vouloir supprimer cette base de données ?")) {
                try {
                    // The controller's boolean separates success from refusal. An exception is
                    // shown on its own and leaves the form and the lists as they were.
                    if (controller.deleteDatabase(databaseDto)) {
                        showMessage("Suppression", "Base de données", "La base de données a été supprimé");
                        // On success the form is emptied and locked before the lists are reloaded.
                        // The reload therefore sees the save button disabled and does not restore
                        // the deleted record as the target.
                        cleanDetailsFields();
                        setDetailsEnabled(false);
                        initDatas();
                    } else {
                        showMessageErreur("Suppression", "Base de données", "La base de données n'a pas été supprimé");
                    }
                } catch (final PrileriaException ex) {
                    logger.error("Erreur lors de la suppression de la base de données", ex);
                    ex.printStackTrace();
                    showException(ex.getMessage(), ex);
                }
            }
        } else {
            showMessage("Base de données", "Selection", "Veuillez selectionner une base de données");
        }
    }
    
    /**
     * Enregistrement de la base de données éditée.
     */
    @FXML
    private void saveDatabase() {
        // Nothing is sent when validation fails; controleSaisie has already shown the errors.
        if (controleSaisie()) {
            try {
                // updateDatabase copies the form values into databaseDto before it goes to the
                // controller. If the controller throws, the form keeps edit mode and its values,
                // so the user can retry.
                updateDatabase();
                controller.saveDatabase(databaseDto);
                showMessage("Enregistrement", "Base de données", "La base de données a été enregistré");
                // Same order as after a delete: clearing and locking before initDatas means the
                // reload does not keep the saved record as the form's target.
                cleanDetailsFields();
                setDetailsEnabled(false);
                initDatas();
            } catch (final PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de l'enregistrement de la base de données", ex);
                showException("Base de données", ex);
            }
        }
    }
}
