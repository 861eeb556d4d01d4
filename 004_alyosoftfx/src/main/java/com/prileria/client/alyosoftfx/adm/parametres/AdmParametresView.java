/*
 * Builds the parameter administration tab, a table of parameters sized to the session's tab
 * content area. initView must run once after FXML injection, and it sets up sizes, the button, the
 * columns and the row events, then loads the data. The data is fetched on a background Service,
 * sorted by code, and placed on the FX thread into listeParametres, which is the table's item
 * list. A double-click on a row or the edit button opens AdmParametresEditView as a modal dialog
 * for paramSelected. After that dialog closes, the list is fetched again and sorted.
 */
package com.prileria.client.alyosoftfx.adm.parametres;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.parametres.AdmParametresController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.base.BaseParametresDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdmParametresView extends AbstractFXController<AdmParametresController> {

    private static final Logger logger = LogManager.getLogger(AdmParametresView.class);

    /**
     * Receives footer status events for loading, error and ready.
     */
    @Autowired
    private IEventManager eventManager;
    /**
     * The same dialog bean is reused for each edit, so its Stage is reused as well.
     */
    @Autowired
    private AdmParametresEditView paramEditView;
    @FXML
    private BorderPane bpAdmParametres;
    @FXML
    private TitledPane tpParametres;
    @FXML
    private BorderPane bpParametresTable;
    @FXML
    private AnchorPane toolbarParam;
    @FXML
    private Button btEditParam;
    @FXML
    private TableView<BaseParametresDTO> tableParametres;
    @FXML
    private TableColumn<BaseParametresDTO, String> colParamId;
    @FXML
    private TableColumn<BaseParametresDTO, String> colParamType;
    @FXML
    private TableColumn<BaseParametresDTO, String> colParamCode;
    @FXML
    private TableColumn<BaseParametresDTO, String> colParamValeur;
    @FXML
    private TableColumn<BaseParametresDTO, String> colParamDescription;

    /**
     * Given to the table once loading succeeds; later reloads change this list in place, so the
     * table updates without another setItems call.
     */
    private ObservableList<BaseParametresDTO> listeParametres = FXCollections.observableArrayList();

    /**
     * The last non-null selection; clearing the table selection does not reset it.
     */
    private BaseParametresDTO paramSelected;

    @Override
    @Value("/fxml/AdmParametres.fxml")
    public void setFxmlFilePath(String fxmlFilePath) {
        this.fxmlFilePath = fxmlFilePath;
    }

    /**
     * The columns are configured before initDatas starts loading, so rows are rendered with their
     * cell factories when the data arrives.
     */
    public void initView() {
        logger.debug("Initialisation de l'administration des modules");

        initSizes();
        initButtons();
        initTableView();
        initEvents();
        initDatas();
    }

    private void initSizes() {

        // Binding the pref, min and max sizes to the same value fixes the pane to the session's
        // tab content size, and it follows that size as it changes.
        bpAdmParametres.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpAdmParametres.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpAdmParametres.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        bpAdmParametres.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpAdmParametres.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpAdmParametres.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        tpParametres.prefWidthProperty().bind(bpAdmParametres.widthProperty());
        tpParametres.minWidthProperty().bind(bpAdmParametres.widthProperty());
        tpParametres.maxWidthProperty().bind(bpAdmParametres.widthProperty());

        tpParametres.prefHeightProperty().bind(bpAdmParametres.heightProperty());
        tpParametres.minHeightProperty().bind(bpAdmParametres.heightProperty());
        tpParametres.maxHeightProperty().bind(bpAdmParametres.heightProperty());

        bpParametresTable.prefWidthProperty().bind(tpParametres.widthProperty());
        bpParametresTable.minWidthProperty().bind(tpParametres.widthProperty());
        bpParametresTable.maxWidthProperty().bind(tpParametres.widthProperty());

        // The inner pane is always 25 shorter than the titled pane; for example, a height of 600
        // gives 575.
        bpParametresTable.prefHeightProperty().bind(tpParametres.heightProperty().subtract(25));
        bpParametresTable.minHeightProperty().bind(tpParametres.heightProperty().subtract(25));
        bpParametresTable.maxHeightProperty().bind(tpParametres.heightProperty().subtract(25));

        tableParametres.minHeightProperty().bind(bpParametresTable.heightProperty());
        tableParametres.maxHeightProperty().bind(bpParametresTable.heightProperty());
        // The table takes the width left beside the toolbar; for example, a 1000 wide pane with a
        // 40 wide toolbar gives 960.
        tableParametres.prefWidthProperty().bind(tpParametres.widthProperty().subtract(toolbarParam.widthProperty()));
        tableParametres.minWidthProperty().bind(tpParametres.widthProperty().subtract(toolbarParam.widthProperty()));
        tableParametres.maxWidthProperty().bind(tpParametres.widthProperty().subtract(toolbarParam.widthProperty()));
    }

    private void initButtons() {
        // The button shows only an icon, so the tooltip is its only text label.
        FontIcon editIcon = new FontIcon(Material.SETTINGS);
        editIcon.setIconColor(Color.CORAL);
        editIcon.setIconSize(20);
        btEditParam.setGraphic(editIcon);
        btEditParam.setPadding(Insets.EMPTY);
        btEditParam.setTooltip(new Tooltip("Modifier"));
    }

    private void initEvents() {
        tableParametres.getSelectionModel().selectedItemProperty()
                .addListener((ChangeListener<BaseParametresDTO>) (obs, oldSelection, newSelection) -> {
                    // A null selection is ignored, so editParam can still open the row that was
                    // last selected.
                    if (null != newSelection) {
                        paramSelected = newSelection;
                    }
                });

        // Each row gets its own click handler; clicks on empty filler rows below the data do
        // nothing.
        tableParametres.setRowFactory(tv -> {
            TableRow<BaseParametresDTO> row = new TableRow<BaseParametresDTO>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    paramSelected = row.getItem();
                    editParam();
                }
            });
            return row;
        });
    }

    private void initTableView() {
        // With this policy the last column absorbs any leftover width; the five max widths stand
        // in the ratio 1:1:2:2:4.
        tableParametres.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colParamId.setMaxWidth(214748364.8);
        colParamType.setMaxWidth(214748364.8);
        colParamCode.setMaxWidth(429496729.6);
        colParamValeur.setMaxWidth(429496729.6);
        colParamDescription.setMaxWidth(858993459.2);

        Callback<TableColumn<BaseParametresDTO, String>, TableCell<BaseParametresDTO, String>> callbackMultiLineMod;

        // The Text graphic wraps the description to the cell width, so long descriptions span
        // several lines; binding it to the item keeps recycled cells in step with their row.
        callbackMultiLineMod = column -> {
            TableCell<BaseParametresDTO, String> cell = new TableCell<BaseParametresDTO, String>();
            Text text = new Text();
            cell.setGraphic(text);
            cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
            text.setFill(Color.WHITE);
            text.wrappingWidthProperty().bind(cell.widthProperty());
            text.textProperty().bind(cell.itemProperty());
            return cell;
        };

        colParamDescription.setCellFactory(callbackMultiLineMod);
        colParamDescription.setStyle("-fx-text-fill: white;");

        // String.valueOf turns a null field into the literal text "null" rather than an empty
        // cell.
        colParamId.setCellValueFactory((cellData) -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        colParamType.setCellValueFactory((cellData) -> new SimpleStringProperty(String.valueOf(cellData.getValue().getTypeClass())));
        colParamCode.setCellValueFactory((cellData) -> new SimpleStringProperty(String.valueOf(cellData.getValue().getCode())));
        colParamValeur.setCellValueFactory((cellData) -> new SimpleStringProperty(String.valueOf(cellData.getValue().getValeur())));
        colParamDescription.setCellValueFactory((cellData) -> new SimpleStringProperty(String.valueOf(cellData.getValue().getDescription())));
    }

    private void initDatas() {
        logger.debug("Initialisation des données");

        // The Service runs call() on a background thread, so the controller fetch does not block
        // the FX thread.
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {

                        logger.debug("Récupération de la liste des données");
                        List<BaseParametresDTO> listeParametresTmp = controller.getListeParametres();

                        if (null != listeParametresTmp && !listeParametresTmp.isEmpty()) {
                            // A null code on a compared element throws here, and the service then
                            // ends in the failed state.
                            Collections.sort(listeParametresTmp, (p1, p2) -> p1.getCode().compareTo(p2.getCode()));
                        }

                        // The table shows this list, so it changes on the FX thread.
                        Platform.runLater(() -> {
                            // Clearing before adding replaces the content; a null or empty result
                            // leaves the table empty.
                            listeParametres.clear();

                            if (null != listeParametresTmp && !listeParametresTmp.isEmpty()) {

                                listeParametres.addAll(listeParametresTmp);
                            }
                        });

                        return null;
                    }
                };
            }
        };

        service.start();

        // The Service's state handlers run on the FX thread, so they can update the footer and the
        // table directly.
        service.setOnRunning(event -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des données");
        });

        service.setOnFailed((WorkerStateEvent wse) -> {
            logger.debug("Erreur lors de la récupération des données");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");
            // If the failure carries an exception, its stack trace is printed, an error is logged
            // and a dialog shows the message; otherwise only the footer error is shown.
            if (null != service.getException()) {
                service.getException().printStackTrace();
                logger.error("Erreur lors de la récupération des données.");

                showException(service.getException().getMessage(), service.getException());
            }
        });

        service.setOnSucceeded(event -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des données terminée");
            // Attaches the shared list to the table; reloads after this point only change the
            // list's content.
            tableParametres.setItems(listeParametres);
        });
    }

    /**
     * Reached from the toolbar button through FXML and from a double-click on a row.
     */
    @FXML
    private void editParam() {
        try {
            logger.debug("Edition d'un paramètre");
            if (null != paramSelected) {
                // Blocks until the dialog closes; the reload below runs whether the user saved or
                // cancelled.
                paramEditView.getAndInitView(paramSelected);

                listeParametres.clear();
                // This reload runs synchronously on the FX thread, unlike the initial load in
                // initDatas.
                listeParametres.addAll(controller.getListeParametres());
                // The observable list is sorted in place by code, in the same order as the initial
                // load.
                Collections.sort(listeParametres, (p1, p2) -> p1.getCode().compareTo(p2.getCode()));
            } else {
                showMessage("Paramètres", "Erreur", "Veuillez sélectionner un paramètre avant de pouvoir le modifier");
            }
        } catch (PrileriaException ex) {
            // Handles a PrileriaException from the dialog or from the reload by showing it in an
            // exception dialog.
            showException(ex.getMessage(), ex);
        }
    }

}
