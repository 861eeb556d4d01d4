/*
 * Shows a screen with a filterable table of mandataires and, beneath it, a table of the clients
 * linked to the mandataire chosen above. initView sets up sizes, icons, columns and listeners,
 * then calls initDatas. initDatas loads every mandataire on a background Service, copies them into
 * listeMandataires on the FX thread, then filtrer copies the matching ones into
 * listeMandatairesAff, which is what the upper table shows. Choosing a mandataire starts a second
 * background load that fills listeClients for the lower table. The add, edit and delete actions
 * open dialogs or call the controller, then refresh the two lists; external commercial and
 * debarras events trigger a full reload through initDatas.
 */
package com.prileria.client.alyosoftfx.commercial.mandataire;

import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.commercial.mandataire.dialog.CommercialMandataireDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.mandataire.CommercialMandataireController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.constants.Constantes.TYPE_MANDATAIRE;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.exceptions.PrileriaException;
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
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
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
 * Every server call goes through the controller field that comes from AbstractFXController: the
 * mandataire list, clients by mandataire id, and both deletes.
 */
@Component
public class CommercialMandataireView extends AbstractFXController<CommercialMandataireController> {

    private static final Logger logger = LogManager.getLogger(CommercialMandataireView.class);

    /**
     * Used in two ways: it listens for the events that trigger a reload, and it posts the footer
     * status LOADING, ERROR or READY around each background load.
     */
    @Autowired
    private IEventManager eventManager;

    /**
     * Each use follows the same order: initView with a DTO, then showDialogView, then
     * getMandataire once the show call returns; a non-null result triggers a reload.
     */
    @Autowired
    private CommercialMandataireDialogView mandataireDialogView;

    @Autowired
    private CommercialClientDialogView clientDialogView;

    @FXML
    private BorderPane bpComMandataire;

    @FXML
    private TitledPane tpFiltreMandataire;

    @FXML
    private AnchorPane apComMandataireFiltre;

    /**
     * Its items are filled only by initComboBoxes, which runs after each successful load, so the
     * type filter has no choices before the first load succeeds.
     */
    @FXML
    private PrileriaComboBox<Constantes.TYPE_MANDATAIRE> cbFiltreTypeMandataire;

    /**
     * Typed text is turned to upper case by the formatter set in initEvents.
     */
    @FXML
    private TextField tfFiltreNom;

    @FXML
    private TextField tfFiltreAdresse;

    @FXML
    private TitledPane tpListeMandataire;

    @FXML
    private BorderPane bpMandataire;

    /**
     * After the first filtrer call its items are listeMandatairesAff, the filtered copy, never
     * listeMandataires itself.
     */
    @FXML
    private TableView<ComMandataireDTO> tableMandataire;

    @FXML
    private TableColumn<ComMandataireDTO, String> colTypeMandataire;

    @FXML
    private TableColumn<ComMandataireDTO, String> colMandataire;

    @FXML
    private TableColumn<ComMandataireDTO, String> colAdresse;

    @FXML
    private TableColumn<ComMandataireDTO, String> colTelephone;

    @FXML
    private TableColumn<ComMandataireDTO, String> colEmail;

    @FXML
    private Button btAddMandataire;

    @FXML
    private Button btEditMandataire;

    @FXML
    private Button btDeleteMandataire;

    @FXML
    private TitledPane tpListeClient;

    @FXML
    private BorderPane bpClient;

    /**
     * showClients sets its items to listeClients after a client load succeeds; later changes to
     * listeClients show up in the table directly.
     */
    @FXML
    private TableView<ComClientDTO> tableClient;

    @FXML
    private TableColumn<ComClientDTO, String> colClientIdentite;

    @FXML
    private TableColumn<ComClientDTO, String> colClientAdresse;

    @FXML
    private Button btAddClient;

    @FXML
    private Button btEditClient;

    @FXML
    private Button btDeleteClient;

    /**
     * Holds every mandataire returned by the last load; the table never shows it directly, only
     * the filtered copy.
     */
    private ObservableList<ComMandataireDTO> listeMandataires = FXCollections.observableArrayList();

    /**
     * Holds the subset of listeMandataires that passes all three filters; filtrer rebuilds it from
     * scratch on each call.
     */
    private ObservableList<ComMandataireDTO> listeMandatairesAff = FXCollections.observableArrayList();

    /**
     * Holds the clients of mandataireSelected; filtrer, the delete actions and each reload empty
     * it before it is filled again.
     */
    private ObservableList<ComClientDTO> listeClients = FXCollections.observableArrayList();

    /**
     * Holds the last non-null table selection or the last double-clicked row; it is never reset to
     * null, so it stays set after the selection is cleared.
     */
    private ComMandataireDTO mandataireSelected;

    /**
     * Follows the client table selection, and becomes null when that selection is cleared; a
     * double-click also sets it.
     */
    private ComClientDTO clientSelected;

    /**
     * Initialisation du path du fichier fxml de la vue
     * @param filePath , le chemin du fichier fxml
     */
    @Override
    @Value("/fxml/ComMandataire.fxml")
    public void setFxmlFilePath(final String filePath) {
        // The value comes from the @Value annotation, so the view always loads
        // /fxml/ComMandataire.fxml.
        this.fxmlFilePath = filePath;
    }

    /**
     * Initialisation de la vue
     */
    public void initView() {
        // initDatas runs last because its success handler uses the table columns, filters and
        // listeners set up by the earlier steps. Every call adds another set of listeners and
        // event handlers from initEvents.
        logger.debug("Initialisation de l'administration des mandataires");
        initSizes();
        initIcons();
        initTableView();
        initEvents();
        initDatas();
    }

    /**
     * Initialisation des différentes dimensions flottantes des composants et autres
     */
    private void initSizes() {
        // Gestion des bindings des tailles pour s'adapter à la fenêtre
        bpComMandataire.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        // Min, pref and max are all bound to the same value, so the pane's size is fixed to the
        // tab content area and follows it as the window changes.
        bpComMandataire.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComMandataire.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComMandataire.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComMandataire.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComMandataire.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        tpListeMandataire.prefWidthProperty().bind(bpComMandataire.widthProperty());
        tpListeMandataire.minWidthProperty().bind(bpComMandataire.widthProperty());
        tpListeMandataire.maxWidthProperty().bind(bpComMandataire.widthProperty());
        // Each list pane gets half of the height left under the filter pane: with an 800 px window
        // area and a 100 px filter pane, each list is (800 − 100) / 2 = 350 px high.
        tpListeMandataire.prefHeightProperty().bind(bpComMandataire.heightProperty().subtract(tpFiltreMandataire.heightProperty()).divide(2));
        tpListeMandataire.minHeightProperty().bind(bpComMandataire.heightProperty().subtract(tpFiltreMandataire.heightProperty()).divide(2));
        tpListeMandataire.maxHeightProperty().bind(bpComMandataire.heightProperty().subtract(tpFiltreMandataire.heightProperty()).divide(2));
        tpListeClient.prefHeightProperty().bind(bpComMandataire.heightProperty().subtract(tpFiltreMandataire.heightProperty()).divide(2));
        tpListeClient.minHeightProperty().bind(bpComMandataire.heightProperty().subtract(tpFiltreMandataire.heightProperty()).divide(2));
        tpListeClient.maxHeightProperty().bind(bpComMandataire.heightProperty().subtract(tpFiltreMandataire.heightProperty()).divide(2));
    }

    /**
     * Initialisation des icones des différents boutons
     */
    private void initIcons() {
        // Each button gets its own FontIcon because a JavaFX node can sit in only one place in the
        // scene graph, so one icon cannot serve two buttons.
        FontIcon addIconMandataire = new FontIcon(Material.ADD);
        FontIcon editIconMandataire = new FontIcon(Material.SETTINGS);
        FontIcon deleteIconMandataire = new FontIcon(Material.DELETE_FOREVER);
        FontIcon addIconClients = new FontIcon(Material.ADD);
        FontIcon editIconClients = new FontIcon(Material.SETTINGS);
        FontIcon deleteIconClients = new FontIcon(Material.DELETE_FOREVER);
        addIconMandataire.setIconColor(Color.LIGHTGREEN);
        addIconMandataire.setIconSize(20);
        editIconMandataire.setIconColor(Color.CORAL);
        editIconMandataire.setIconSize(20);
        deleteIconMandataire.setIconColor(Color.RED);
        deleteIconMandataire.setIconSize(20);
        addIconClients.setIconColor(Color.LIGHTGREEN);
        addIconClients.setIconSize(20);
        editIconClients.setIconColor(Color.CORAL);
        editIconClients.setIconSize(20);
        deleteIconClients.setIconColor(Color.RED);
        deleteIconClients.setIconSize(20);
        // Gestion des boutons
        btAddMandataire.setGraphic(addIconMandataire);
        // Empty padding lets the 20 px icon fill the button.
        btAddMandataire.setPadding(Insets.EMPTY);
        btAddMandataire.setTooltip(new Tooltip("Ajouter"));
        btEditMandataire.setGraphic(editIconMandataire);
        btEditMandataire.setPadding(Insets.EMPTY);
        btEditMandataire.setTooltip(new Tooltip("Modifier"));
        btDeleteMandataire.setGraphic(deleteIconMandataire);
        btDeleteMandataire.setPadding(Insets.EMPTY);
        btDeleteMandataire.setTooltip(new Tooltip("Supprimer"));
        btAddClient.setGraphic(addIconClients);
        btAddClient.setPadding(Insets.EMPTY);
        btAddClient.setTooltip(new Tooltip("Ajouter"));
        btEditClient.setGraphic(editIconClients);
        btEditClient.setPadding(Insets.EMPTY);
        btEditClient.setTooltip(new Tooltip("Modifier"));
        btDeleteClient.setGraphic(deleteIconClients);
        btDeleteClient.setPadding(Insets.EMPTY);
        btDeleteClient.setTooltip(new Tooltip("Supprimer"));
    }

    /**
     * Initialisation des tableview
     */
    private void initTableView() {
        // Gestion des tablecolumn et de lur size
        tableMandataire.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // Each max width is its percentage of 2^31, so 0.12 × 2147483648 ≈ 2.577E08. Under the
        // constrained policy the five values hold the 12/28/30/15/15 split, which adds to 100%.
        colTypeMandataire.setMaxWidth(2.5769803776E08);    // 12% width
        colMandataire.setMaxWidth(6.0129542144E08);  // 28% width
        colAdresse.setMaxWidth(6.442450944E08);   // 30% width
        colTelephone.setMaxWidth(3.221225472E08);  // 15% width
        colEmail.setMaxWidth(3.221225472E08);     // 15% width
        // Gestion du contenu
        colTypeMandataire.setCellValueFactory(cellData -> new SimpleStringProperty(TYPE_MANDATAIRE.valueOf(cellData.getValue().getTypeMandataire()).getTexte()));
        colMandataire.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromMandataire(cellData.getValue())));
        colAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractAdresseFromMandataire(cellData.getValue())));
        colTelephone.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractTelephoneFromMandataire(cellData.getValue())));
        colEmail.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractEmailFromMandataire(cellData.getValue())));
        tableClient.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // The same 2^31 scaling gives a 40/60 split between identity and address.
        colClientIdentite.setMaxWidth(8.589934592E08); // 40% width
        colClientAdresse.setMaxWidth(1.2884901888E09); // 60% width
        colClientIdentite.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromClient(cellData.getValue())));
        colClientAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractAdresseFromClient(cellData.getValue())));
    }

    /**
     * Initialisation des évènements
     */
    private void initEvents() {
        // A null value, when the selection is cleared, reaches updateMandataireSelected, which
        // ignores it.
        tableMandataire.getSelectionModel().selectedItemProperty().addListener((lst,oldVal,newVal) -> {
            updateMandataireSelected(newVal);
        });
        // Each change to any of the three filters rebuilds the filtered list from the full list.
        cbFiltreTypeMandataire.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        tfFiltreNom.textProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        tfFiltreAdresse.textProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        // Only the selection is stored here; the client table does not trigger any load.
        tableClient.getSelectionModel().selectedItemProperty().addListener((lst,oldVal,newVal) -> {
            clientSelected = newVal;
        });
        // Gestion des évènements externes
        eventManager.registerEvent(CommercialEvent.CLIENT_CHANGED, (evt,val) -> {
            initDatas();
        });
        eventManager.registerEvent(DebarrasEvent.DATE_INTER_CHANGED, (evt,val) -> {
            initDatas();
        });
        eventManager.registerEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (evt,val) -> {
            initDatas();
        });
        // Automatically convert the text to uppercase
        tfFiltreNom.setTextFormatter(new TextFormatter<>(change -> {
            change.setText(change.getText().toUpperCase());
            return change;
        }));
        // Ajout des doubles-clics sur la liste des mandataires
        tableMandataire.setRowFactory(tv -> {
            TableRow<ComMandataireDTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if ( event.getClickCount()==2 && (! row.isEmpty() ) ) {
                    mandataireSelected = row.getItem();
                    editMandataire();
                }
            });
            return row ;
        });
        // Ajout des doubles-clics sur la liste des clients
        tableClient.setRowFactory(tv -> {
            TableRow<ComClientDTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if ( event.getClickCount()==2 && (! row.isEmpty() ) ) {
                    clientSelected = row.getItem();
                    editClient();
                }
            });
            return row ;
        });
    }

    /**
     * Mise à jour du mandataire sélectionné et affichage des clients
     * @param mandataire , le mandataire sélectionné
     */
    private void updateMandataireSelected(ComMandataireDTO mandataire) {
        // With a null argument the method does nothing, so the previous mandataire stays selected.
        if (null != mandataire) {
            mandataireSelected = mandataire;
            Service<Void> service = new Service<Void>() {
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() throws Exception {
                            // Récupération de la liste des clients du mandataire
                            logger.debug("Récupération de la liste des client liés au mandataire");
                            // The field is read when the task runs, not when the service is
                            // created, so the id used is the one selected at that moment.
                            List<ComClientDTO> listeClientsTmp = controller.getListeClientByFkMandataire(mandataireSelected.getId());
                            // The table shows this list, so it changes on the FX thread.
                            Platform.runLater(() -> {
                                listeClients.clear();
                                if (null != listeClientsTmp && !listeClientsTmp.isEmpty()) {
                                    listeClients.addAll(listeClientsTmp);
                                }
                            });
                            return null;
                        }
                    };
                }
            };
            // Each call builds a new Service, so separate selections each start their own load.
            service.start();
            service.setOnRunning(workerStateEvent -> {
                eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des données");
            });
            service.setOnFailed(wse -> {
                logger.debug("Erreur lors de la récupération des données");
                eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");
                // The message and exception are taken only when the service holds an exception.
                if (null != service.getException()) {
                    logger.error("Erreur lors de la récupération des données.");
                    showException(service.getException().getMessage(), service.getException());
                }
            });
            // The runLater inside call() is queued before call() returns, so on the FX thread
            // listeClients is already filled when showClients runs.
            service.setOnSucceeded(workerStateEvent -> {
                eventManager.fireEvent(FooterEvent.READY, null);
                logger.debug("Récupération des données");
                showClients();
            });
        }
    }

    /**
     * Affichage de la liste des clients liés au mandataire sélectionné
     */
    private void showClients() {
        // Mise à jour de l'affichage
        tableClient.setItems(listeClients);
    }

    /**
     * Initialisation des données
     */
    private void initDatas() {
        // A JavaFX Service must be created and started on the FX thread, so a call from any other
        // thread is posted there and the current call ends.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::initDatas);
            return;
        }
        logger.debug("Initialisation des données");
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        // Récupération de la liste des donnees
                        logger.debug("Récupération de la liste des données");
                        // This server call runs on the worker thread, so a slow answer does not
                        // freeze the screen.
                        List<ComMandataireDTO> listeMandatairesTmp = controller.getListeMandataires();
                        // The table shows this list, so it changes on the FX thread.
                        Platform.runLater(() -> {
                            listeMandataires.clear();
                            // A null answer leaves the full list empty instead of failing.
                            if (null != listeMandatairesTmp) {
                                listeMandataires.addAll(listeMandatairesTmp);
                            }
                        });
                        return null;
                    }
                };
            }
        };
        // The footer shows LOADING while the task runs, ERROR if it fails and READY if it
        // succeeds.
        service.setOnRunning(workerStateEvent -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des données");
        });
        service.setOnFailed(wse -> {
            logger.debug("Erreur lors de la récupération des données");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des données.");
                showException(service.getException().getMessage(), service.getException());
            }
        });
        service.setOnSucceeded(workerStateEvent -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des données");
            // filtrer runs first and uses whatever filter values are currently set. It empties the
            // client list, so the clients of the mandataire selected last are loaded again. The
            // combo box items are then rebuilt on every reload.
            filtrer();
            // When nothing has been selected yet, mandataireSelected is null and this call loads
            // nothing.
            updateMandataireSelected(mandataireSelected);
            initComboBoxes();
        });
        // Démarré une fois les gestionnaires posés : les évènements peuvent recharger depuis un autre thread
        service.start();
    }

    /**
     * Initialisation de la liste des comboboxes
     */
    private void initComboBoxes() {
        // Gestion de la liste des types de mandataire
        cbFiltreTypeMandataire.setItems(FXCollections.observableArrayList(TYPE_MANDATAIRE.values()));
        // The combo box shows each type's getTexte label while keeping the enum value as the
        // selected item.
        cbFiltreTypeMandataire.setCustomConverter(typeMandataire -> {
            return typeMandataire.getTexte();
        });
    }

    /**
     * Filtrage de la liste des mandataires
     */
    private void filtrer() {
        // Clearing listeClients also empties the client table once it is bound, so any filter
        // change hides the clients until a mandataire is chosen again.
        listeMandatairesAff.clear();
        listeClients.clear();
        for (ComMandataireDTO mandataireToTest : listeMandataires) {
            boolean toAff = true;
            // On commence par tester le type de mandataire
            if (null != cbFiltreTypeMandataire.getSelectionModel().getSelectedItem()) {
                // Test du type de mandataire
                if (cbFiltreTypeMandataire.getSelectionModel().getSelectedItem().equals(TYPE_MANDATAIRE.NOTAIRE)) {
                    if (!mandataireToTest.getTypeMandataire().equals(TYPE_MANDATAIRE.NOTAIRE.toString())) {
                        toAff = false;
                    }

                } else if (cbFiltreTypeMandataire.getSelectionModel().getSelectedItem().equals(TYPE_MANDATAIRE.PARTICULIER)) {
                    if (!mandataireToTest.getTypeMandataire().equals(TYPE_MANDATAIRE.PARTICULIER.toString())) {
                        toAff = false;
                    }
                } else if (cbFiltreTypeMandataire.getSelectionModel().getSelectedItem().equals(TYPE_MANDATAIRE.PROFESSIONNEL)) {
                    if (!mandataireToTest.getTypeMandataire().equals(TYPE_MANDATAIRE.PROFESSIONNEL.toString())) {
                        toAff = false;
                    }
                }
            }
            // Test de l'adresse
            if (StringUtils.isNotBlank(tfFiltreAdresse.getText())) {
                if (!PrileriaUtil.extractAdresseFromMandataire(mandataireToTest).toLowerCase().contains(tfFiltreAdresse.getText().toLowerCase())) {
                    toAff = false;
                }
            }
            // Test du nom
            if (StringUtils.isNotBlank(tfFiltreNom.getText())) {
                if (!PrileriaUtil.extractIdentiteFromMandataire(mandataireToTest).toLowerCase().contains(tfFiltreNom.getText().toLowerCase())) {
                    toAff = false;
                }
            }
            if (toAff) {
                listeMandatairesAff.add(mandataireToTest);
            }
        }
        // The same list instance is set each time, so the table simply shows its new content.
        tableMandataire.setItems(listeMandatairesAff);
    }

    /**
     * Ajout d'un mandataire
     */
    @FXML
    private void addMandataire() {
        logger.debug("Clic sur la demande d'ajout d'un mandataire");
        // A fresh empty DTO puts the dialog in creation mode.
        mandataireDialogView.initView(new ComMandataireDTO());
        mandataireDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Mandataire");
        try {
            // getMandataire can throw PrileriaException, and so can the reload below; both are
            // handled by the catch.
            ComMandataireDTO mandataire = mandataireDialogView.getMandataire();
            if (null != mandataire) {
                listeMandataires.clear();
                // Unlike initDatas, this reload runs on the FX thread and blocks it until the
                // server answers.
                listeMandataires.addAll(controller.getListeMandataires());
                filtrer();
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de l'ajout du mandataire");
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Modification d'un mandataire
     */
    @FXML
    private void editMandataire() {
        logger.debug("Clic sur la demande de modification d'un mandataire");
        // mandataireSelected is the last table selection, or the row just double-clicked.
        if (null != mandataireSelected) {
            mandataireDialogView.initView(mandataireSelected);
            mandataireDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Mandataire");
            try {
                ComMandataireDTO mandataire = mandataireDialogView.getMandataire();
                if (null != mandataire) {
                    listeMandataires.clear();
                    listeMandataires.addAll(controller.getListeMandataires());
                    filtrer();
                }
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de la modification d'un mandataire");
                // The title passed here is a fixed "Mandataire" rather than the exception message
                // used in addMandataire.
                showException("Mandataire", ex);
            }
        } else {
            showMessageErreur("Mandataire", "Selection", "Veuillez selectionner un mandataire");
        }
    }

    /**
     * Suppression d'un mandataire
     */
    @FXML
    private void deleteMandataire() {
        if (null != mandataireSelected) {
            // On affiche une confirmation
            if (showMessageConfirmation("Mandataire", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce mandataire ?")) {
                try {
                    // The controller returns true when the delete succeeded; false only produces
                    // an error message.
                    if (controller.deleteMandataire(mandataireSelected)) {
                        listeMandataires.clear();
                        // initDatas reloads in the background, so the success message appears
                        // before the reload finishes.
                        initDatas();
                        showMessage("Mandataire", "Suppression", "Le mandataire a été supprimé");
                    } else {
                        showMessage("Mandataire", "Suppression", "Erreur lors de la suppression du mandataire");
                    }
                } catch (PrileriaException ex) {
                    // Any PrileriaException from the delete is reported as the mandataire still
                    // having associated clients.
                    showMessageErreur("Mandataire", "Suppression", "Impossible de supprimer ce mandataire : client(s) associé(s).");
                }
            }
        } else {
            showMessageErreur("Suppression", "Mandataire", "Veuillez selectionner un mandataire");
        }
    }

    /**
     * Ajout d'un client
     */
    @FXML
    private void addClient() {
        logger.debug("Clic sur la demande d'ajout d'un client");
        if (null != mandataireSelected) {
            // The new client is created for mandataireSelected. Only a non-null dialog result reloads the
            // clients of mandataireSelected.
            ComClientDTO newClient = new ComClientDTO();
            // Setting the foreign key first means the dialog saves the client under the current
            // mandataire.
            newClient.setFkMandataire(mandataireSelected.getId());
            clientDialogView.initView(newClient);
            clientDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Client");
            try {
                ComClientDTO client = clientDialogView.getClient();
                if (null != client) {
                    // filtrer empties the client list, so it runs before the reload.
                    filtrer();
                    listeClients.clear();
                    listeClients.addAll(controller.getListeClientByFkMandataire(mandataireSelected.getId()));
                }
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de l'ajout du client");
                showException(ex.getMessage(), ex);
            }
        } else {
            showMessageErreur("Mandataire", "Selection", "Veuillez selectionner un mandataire");
        }
    }

    /**
     * Modification d'un client
     */
    @FXML
    private void editClient() {
        logger.debug("Clic sur la demande de modification d'un client");
        if (null != mandataireSelected) {
            // Both selections are needed: the client to edit, and the mandataire whose clients are
            // reloaded afterwards.
            if (null != clientSelected) {

                clientDialogView.initView(clientSelected);
                clientDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Client");
                try {
                    ComClientDTO client = clientDialogView.getClient();
                    if (null != client) {
                        filtrer();
                        listeClients.clear();
                        listeClients.addAll(controller.getListeClientByFkMandataire(mandataireSelected.getId()));
                    }
                } catch (PrileriaException ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors de la modification d'un client");
                    showException("Client", ex);
                }
            } else {
                showMessageErreur("Client", "Selection", "Veuillez selectionner un client");
            }
        } else {
            showMessageErreur("Mandataire", "Selection", "Veuillez selectionner un mandataire");
        }
    }

    /**
     * Suppression d'un client existant
     */
    @FXML
    private void deleteClient() {
        // Only the client selection is checked; a client can be deleted without checking
        // mandataireSelected.
        if (null != clientSelected) {
            // On demande confirmation
            if (showMessageConfirmation("Client", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce client ?")) {
                try {
                    if (controller.deleteClient(clientSelected)) {
                        listeClients.clear();
                        // The reload of the mandataire list loads the remaining clients again.
                        initDatas();
                        showMessage("Client", "Suppression", "Le client a été supprimé");
                    } else {
                        showMessage("Client", "Suppression", "Erreur lors de la suppression du client");
                    }
                } catch (PrileriaException ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors de la suppression du clinet");
                    showException(ex.getMessage(), ex);
                }
            }
        } else {
            // The title and header are in the reverse order from the other selection errors.
            showMessageErreur("Suppression", "Clinet", "Veuillez selectionner un client");
        }
    }
}
