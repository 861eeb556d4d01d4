/*
 * Shows a dialog that lets the user pick a commercial client from a table that can be filtered by
 * name and by address. The controller supplies the client list on a background service, and the
 * result is copied into listeClients on the FX thread. When loading succeeds, filtrer copies the
 * matching clients into listeClientsAff, which the table displays. The chosen client is kept in
 * the client field and read through getClient once the dialog closes. initView uses the injected
 * FXML fields, so it has to run after the FXML has been loaded.
 */
package com.prileria.client.alyosoftfx.commercial.client.selection;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.client.selection.CommercialClientSelectionDialogController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.utils.PrileriaUtil;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialClientSelectionDialogView extends AbstractFXDialogController<CommercialClientSelectionDialogController> {

    /** Objet Logger. */
    private static final Logger logger = LogManager.getLogger(CommercialClientSelectionDialogView.class);

    @Autowired
    private IEventManager eventManager;

    @FXML
    private BorderPane mainToolBar;

    @FXML
    private TextField tfFiltreClient;

    @FXML
    private TextField tfFiltreAdresse;

    @FXML
    private TableView<ComClientDTO> tableClient;

    @FXML
    private TableColumn<ComClientDTO, String> colClient;
    @FXML
    private TableColumn<ComClientDTO, String> colAdresse;
    @FXML
    private TableColumn<ComClientDTO, String> colTelephone;
    @FXML
    private TableColumn<ComClientDTO, String> colEmail;

    /**
     * Scene coordinates of the last press on the toolbar. During a drag they are taken off the
     * screen position, so the grabbed point stays under the cursor: a press at sceneX 40 followed
     * by a drag to screenX 500 puts the stage at X 460.
     */
    private double mouseDragOffsetX = 0;
    private double mouseDragOffsetY = 0;

    /**
     * Full list as loaded from the controller, never filtered; listeClientsAff holds the subset
     * that the table shows.
     */
    private ObservableList<ComClientDTO> listeClients = FXCollections.observableArrayList();
    private ObservableList<ComClientDTO> listeClientsAff = FXCollections.observableArrayList();

    /**
     * Current choice, updated by table selection and by double-click; null when nothing is
     * selected or after cancel.
     */
    private ComClientDTO client = null;

    @Override
    @Value("/fxml/ComClientSelectionDialog.fxml")
    public void setFxmlFilePath(final String filePath) {
        this.fxmlFilePath = filePath;
    }

    public void initView() {
        logger.debug("Initialisation de la vue de selection d'un client");

        mainToolBar.setOnMousePressed((MouseEvent event) -> {
            mouseDragOffsetX = event.getSceneX();
            mouseDragOffsetY = event.getSceneY();
        });

        mainToolBar.setOnMouseDragged((MouseEvent event) -> {
            // The window is looked up on each drag event because the scene only exists once the
            // view is attached and shown.
            Stage mainStage = (Stage) getView().getScene().getWindow();
            mainStage.setX(event.getScreenX() - mouseDragOffsetX);
            mainStage.setY(event.getScreenY() - mouseDragOffsetY);
        });

        initTableView();
        initDatas();
        initEvents();
    }

    private void initTableView() {
        tableClient.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // Largeurs maximales servant de poids relatifs pour le redimensionnement contraint
        colClient.setMaxWidth(6.442450944E08);
        // Compared with each other, these weights stand at about 3:5:1:1 for client, address,
        // telephone and email.
        colAdresse.setMaxWidth(1.073741824E09);
        colTelephone.setMaxWidth(2.147483648E08);
        colEmail.setMaxWidth(2.147483648E08);

        // Cell values are rebuilt from the DTO for each cell; identity and address are composed by
        // PrileriaUtil, while telephone and email are read as they are.
        colClient.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromClient(cellData.getValue())));
        colAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractAdresseFromClient(cellData.getValue())));
        colTelephone.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getTelephone()));
        colEmail.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEmail()));
    }

    private void initDatas() {
        logger.debug("Initialisation des données");
        // A Service runs the controller call off the FX thread so the dialog stays responsive
        // while clients load.
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des absences");
                        // This runs on the worker thread, which is why the list update below is
                        // posted with runLater instead of being done here.
                        List<ComClientDTO> listeClientsTmp = ((CommercialClientSelectionDialogController) controller).getListeClients();
                        // The table shows this list, so it changes on the FX thread.
                        Platform.runLater(() -> {
                            listeClients.clear();
                            // A null result from the controller leaves the list empty rather than
                            // failing.
                            if (null != listeClientsTmp) {
                                listeClients.addAll(listeClientsTmp);
                            }
                        });
                        return null;
                    }
                };
            }
        };
        service.start();
        service.setOnRunning((WorkerStateEvent event) -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des clients");
        });
        service.setOnFailed((WorkerStateEvent event) -> {
            logger.debug("Erreur lors de la récupération des clients");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des clients");
            // The service can fail without an exception being recorded, and then only the footer
            // error is shown.
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des clients.");
                showException(service.getException().getMessage(), service.getException());
            }
        });
        // The runLater that fills listeClients is queued before the task returns, and the success
        // state is delivered after that, so filtrer already sees the loaded list.
        service.setOnSucceeded((WorkerStateEvent event) -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des clients");
            filtrer();
        });
    }

    /**
     * Keeps a client only if each non-blank filter occurs, ignoring case, inside its identity or
     * its address; a blank filter lets every client through. For example, "dup" matches "Dupont
     * Jean".
     */
    private void filtrer() {
        listeClientsAff.clear();
        for (ComClientDTO clientToTest : listeClients) {
            boolean toAff = true;

            if (StringUtils.isNotBlank(tfFiltreClient.getText())
                    && !PrileriaUtil.extractIdentiteFromClient(clientToTest).toLowerCase().contains(tfFiltreClient.getText().toLowerCase())) {
                toAff = false;
            }

            if (StringUtils.isNotBlank(tfFiltreAdresse.getText())
                    && !PrileriaUtil.extractAdresseFromClient(clientToTest).toLowerCase().contains(tfFiltreAdresse.getText().toLowerCase())) {
                toAff = false;
            }

            if (toAff) {
                listeClientsAff.add(clientToTest);
            }
        }
        // The same list instance is set each time, so the table follows the rebuilt contents.
        tableClient.setItems(listeClientsAff);
    }

    private void initEvents() {
        tableClient.getSelectionModel().selectedItemProperty().addListener((ObservableValue<? extends ComClientDTO> observable, ComClientDTO oldValue, ComClientDTO newValue) -> {
            client = newValue;
        });

        // filtrer reads the text, which makes the property valid again, so each later edit fires
        // this invalidation listener once more.
        tfFiltreClient.textProperty().addListener((InvalidationListener) chg -> {
            filtrer();
        });

        tfFiltreAdresse.textProperty().addListener((InvalidationListener) chg -> {
            filtrer();
        });

        // Rows are created here so a double-click can confirm the choice directly. Empty filler
        // rows below the data are ignored.
        tableClient.setRowFactory((TableView<ComClientDTO> tableView) -> {
            final TableRow<ComClientDTO> row = new TableRow<>();
            row.setOnMouseClicked((MouseEvent event) -> {
                if ((event.getClickCount() == 2) && (!row.isEmpty())) {
                    // The clicked row's item is taken as the choice, even if the selection
                    // listener has not updated client yet.
                    client = row.getItem();
                    selectionClient();
                }
            });
            return row;
        });
    }

    /**
     * Returns null when the dialog was cancelled or nothing was chosen.
     */
    public ComClientDTO getClient() {
        return client;
    }

    private void cleanFields() {
        tfFiltreClient.setText("");
        tfFiltreAdresse.setText("");
    }

    @FXML
    private void selectionClient() {
        // Clearing the filters refilters the table and clears its selection, so the chosen client
        // is kept across it.
        final ComClientDTO clientChoisi = client;
        cleanFields();
        client = clientChoisi;
        close();
    }

    @FXML
    private void cancel() {
        // The filters are cleared first because refiltering can change client through the
        // selection listener; client is set to null only after that.
        cleanFields();
        client = null;
        close();
    }
}
