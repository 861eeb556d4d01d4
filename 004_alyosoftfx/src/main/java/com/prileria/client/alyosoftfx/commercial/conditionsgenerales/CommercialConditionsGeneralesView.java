/*
 * Manages a screen that lists, filters, edits, saves and deletes ComConditionsGeneralesDTO records
 * linked to companies. initView sizes and decorates the controls and wires listeners, then starts
 * a background load of companies and conditions; when the load succeeds, the combo boxes are
 * filled and filtrer builds the table contents from the full list. Selecting or double-clicking a
 * row copies the record into the detail form. The conditionGeneralesSelected field is the shared
 * record that the add, save and delete handlers act on. Save copies the form back into that
 * record, validates it through the controller, stores it, then clears the form and reloads both
 * lists.
 */
package com.prileria.client.alyosoftfx.commercial.conditionsgenerales;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.util.PrileriaHTMLEditorUtil;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.conditionsgenerales.CommercialConditionsGeneralesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.constants.Constantes.CHOIX_OUI_NON;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;

import java.time.LocalDate;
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
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * A Spring component: the FXML path arrives through setFxmlFilePath, and the inherited controller
 * field does all data access and validation.
 */
@Component
public class CommercialConditionsGeneralesView extends AbstractFXController<CommercialConditionsGeneralesController> {

    private static final Logger logger = LogManager.getLogger(CommercialConditionsGeneralesView.class);

    @Autowired
    private IEventManager eventManager;

    @FXML
    private BorderPane bpComConditionsGenerales;

    @FXML
    private TitledPane tpFiltreConditionsGenerales;

    @FXML
    private PrileriaComboBox<BaseEntreprisesDTO> cbFiltreEntreprise;

    @FXML
    private PrileriaComboBox<CHOIX_OUI_NON> cbFiltreActive;

    @FXML
    private TextField tfFiltreNom;

    @FXML
    private TitledPane tpListeConditionsGenerales;

    @FXML
    private TableView<ComConditionsGeneralesDTO> tableConditionsGenerales;

    @FXML
    private TableColumn<ComConditionsGeneralesDTO, String> colId;

    @FXML
    private TableColumn<ComConditionsGeneralesDTO, String> colEntreprise;

    @FXML
    private TableColumn<ComConditionsGeneralesDTO, String> colNom;

    @FXML
    private TableColumn<ComConditionsGeneralesDTO, String> colDateDebut;

    @FXML
    private TableColumn<ComConditionsGeneralesDTO, String> colDateFin;

    @FXML
    private Button btAddCondition;

    @FXML
    private Button btDeleteCondition;

    @FXML
    private TitledPane tpConditionsGeneralesDetails;

    @FXML
    private TextField tfNom;

    @FXML
    private PrileriaComboBox<BaseEntreprisesDTO> cbEntreprise;

    @FXML
    private DatePicker dpDateDebut;

    @FXML
    private DatePicker dpDateFin;

    @FXML
    private HTMLEditor heContenu;


    /**
     * The same list instance backs both company combo boxes, so one reload updates both.
     */
    private ObservableList<BaseEntreprisesDTO> listeEntreprises = FXCollections.observableArrayList();

    /**
     * Holds every condition from the last load; filtrer reads from it but never modifies it.
     */
    private ObservableList<ComConditionsGeneralesDTO> listeConditionsGenerales = FXCollections.observableArrayList();
    /**
     * Holds the subset of loaded conditions that passes the current filters; it is the table's
     * item list and filtrer rebuilds it on every filter change.
     */
    private ObservableList<ComConditionsGeneralesDTO> listeConditionsGeneralesAff = FXCollections.observableArrayList();

    /**
     * Holds the record that the form edits: a table item after a selection, a new empty DTO after
     * addCondition, or null when nothing is selected.
     */
    private ComConditionsGeneralesDTO conditionGeneralesSelected;


    @Value("/fxml/ComConditionsGenerales.fxml")
    @Override
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }


    /**
     * The cell factories and listeners are installed before initDatas starts the background load,
     * so the first filtrer call after loading finds the table ready.
     */
    public void initView() {
        logger.debug("Initialisation de l'administration des conditions générales");

        initSizes();
        initIcons();
        initTableView();
        initEvents();

        initDatas();
        PrileriaHTMLEditorUtil.hideHTMLEditorToolbars(heContenu);
    }


    private void initSizes() {
        //Taille du BorderPane

        bpComConditionsGenerales.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComConditionsGenerales.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComConditionsGenerales.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        bpComConditionsGenerales.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComConditionsGenerales.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComConditionsGenerales.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        //Liste des conditions générales
        tpListeConditionsGenerales.prefWidthProperty().bind(bpComConditionsGenerales.widthProperty());
        tpListeConditionsGenerales.minWidthProperty().bind(bpComConditionsGenerales.widthProperty());
        tpListeConditionsGenerales.maxWidthProperty().bind(bpComConditionsGenerales.widthProperty());

        //Détail de la condition générale
        tpConditionsGeneralesDetails.prefWidthProperty().bind(bpComConditionsGenerales.widthProperty());
        tpConditionsGeneralesDetails.minWidthProperty().bind(bpComConditionsGenerales.widthProperty());
        tpConditionsGeneralesDetails.maxWidthProperty().bind(bpComConditionsGenerales.widthProperty());

        // Gives the details pane the height left after the filter and list panes, e.g. 800 - 300 -
        // 100 = 400.
        tpConditionsGeneralesDetails.prefHeightProperty().bind(bpComConditionsGenerales.heightProperty().subtract(tpListeConditionsGenerales.heightProperty()).subtract(tpFiltreConditionsGenerales.heightProperty()));
        tpConditionsGeneralesDetails.minHeightProperty().bind(bpComConditionsGenerales.heightProperty().subtract(tpListeConditionsGenerales.heightProperty()).subtract(tpFiltreConditionsGenerales.heightProperty()));
        tpConditionsGeneralesDetails.maxHeightProperty().bind(bpComConditionsGenerales.heightProperty().subtract(tpListeConditionsGenerales.heightProperty()).subtract(tpFiltreConditionsGenerales.heightProperty()));

        heContenu.prefWidthProperty().bind(bpComConditionsGenerales.widthProperty().subtract(10));
        heContenu.minWidthProperty().bind(bpComConditionsGenerales.widthProperty().subtract(10));
        heContenu.maxWidthProperty().bind(bpComConditionsGenerales.widthProperty().subtract(10));

        // Makes the editor 155 px shorter than the details pane, e.g. a 400 px pane gives a 245 px
        // editor; the width above likewise trails the border pane by 10 px.
        heContenu.prefHeightProperty().bind(tpConditionsGeneralesDetails.heightProperty().subtract(155));
        heContenu.minHeightProperty().bind(tpConditionsGeneralesDetails.heightProperty().subtract(155));
        heContenu.maxHeightProperty().bind(tpConditionsGeneralesDetails.heightProperty().subtract(155));
    }


    private void initIcons() {
        //Icones
        FontIcon addIcon = new FontIcon(Material.ADD);
        FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

        addIcon.setIconColor(Color.LIGHTGREEN);
        addIcon.setIconSize(20);
        deleteIcon.setIconColor(Color.RED);
        deleteIcon.setIconSize(20);

        btAddCondition.setGraphic(addIcon);
        btAddCondition.setPadding(Insets.EMPTY);
        btAddCondition.setTooltip(new Tooltip("Ajouter"));
        btDeleteCondition.setGraphic(deleteIcon);
        btDeleteCondition.setPadding(Insets.EMPTY);
        btDeleteCondition.setTooltip(new Tooltip("Supprimer"));
    }


    private void initTableView() {
        // Columns share the width, and any slack goes to the last column.
        tableConditionsGenerales.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        colId.setMaxWidth(4.294967296E08);
        colEntreprise.setMaxWidth(4.294967296E08);
        colNom.setMaxWidth(4.294967296E08);
        colDateDebut.setMaxWidth(4.294967296E08);
        colDateFin.setMaxWidth(4.294967296E08);

        colId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        // Looks up each row's company name through the controller each time the cell value is
        // built.
        colEntreprise.setCellValueFactory(cellData -> new SimpleStringProperty(controller.getNomEntrepriseById(cellData.getValue().getFkEntreprise())));
        colNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        // Both date columns are formatted with the same utility, so start and end display alike.
        colDateDebut.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateToDateString(cellData.getValue().getDebut())));
        colDateFin.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateToDateString(cellData.getValue().getFin())));

    }


    private void initEvents() {
        // When the selection is cleared, newVal is null, and updateView then only resets
        // conditionGeneralesSelected while leaving the form untouched.
        tableConditionsGenerales.getSelectionModel().selectedItemProperty().addListener((observable, oldVal, newVal) -> updateView(newVal));

        // Every keystroke or combo change reruns the full filter at once; there is no delay or
        // debouncing.
        tfFiltreNom.textProperty().addListener((observable, oldValue, newValue) -> filtrer());
        cbFiltreActive.valueProperty().addListener((observable, oldValue, newValue) -> filtrer());
        cbFiltreEntreprise.valueProperty().addListener((observable, oldValue, newValue) -> filtrer());

        //Double clic sur la table
        tableConditionsGenerales.setRowFactory(tv -> {
            TableRow<ComConditionsGeneralesDTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Empty filler rows below the data have no item, so double-clicks on them are
                // ignored.
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    updateView(row.getItem());
                }
            });
            return row;
        });

    }


    private void initDatas() {
        //Avant de binder le view modèl dans la vue on charge les données
        logger.debug("Initialisation des données");
        Service<Void> service = new Service<>() {
            @Override
            protected Task<Void> createTask() {
                // call runs off the FX thread and does only the two blocking controller fetches;
                // all UI changes are posted back with runLater.
                return new Task<>() {
                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des données");
                        List<BaseEntreprisesDTO> listeEntrepriseTmp = controller.getListeEntreprises();
                        List<ComConditionsGeneralesDTO> listeConditionsTmp = controller.getListeConditionsGenerales();
                        // The screen shows these lists, so they change on the FX thread.
                        Platform.runLater(() -> {
                            listeEntreprises.clear();
                            // A null list from the controller leaves the collection empty instead
                            // of failing.
                            if (null != listeEntrepriseTmp) {
                                listeEntreprises.addAll(listeEntrepriseTmp);
                            }

                            listeConditionsGenerales.clear();
                            if (null != listeConditionsTmp) {
                                listeConditionsGenerales.addAll(listeConditionsTmp);
                            }
                        });

                        return null;
                    }
                };
            }
        };

        // The succeeded handler is queued on the FX thread after the runLater posted inside call,
        // so the lists are already filled when filtrer runs.
        service.start();
        service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des données"));
        service.setOnFailed(wse -> {
            logger.debug("Erreur lors de la récupération des données");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des données");
            // A failure without an exception only updates the footer and the debug log; no dialog
            // is shown.
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des données.");
                showException(service.getException().getMessage(), service.getException());
            }
        });
        service.setOnSucceeded(workerStateEvent -> {
            eventManager.fireEvent(FooterEvent.READY, null);

            logger.debug("Récupération des critères");

            // Runs after every successful load, including the reloads after save and delete, and
            // rebinds the same list instances.
            initComboBoxes();

            filtrer();
        });
    }


    private void initComboBoxes() {
        //Filtre entreprise
        cbFiltreEntreprise.setItems(listeEntreprises);
        cbFiltreEntreprise.setCustomConverter(entreprise -> entreprise.getNom());
        //Etat de la condition
        cbFiltreActive.setItems(FXCollections.observableArrayList(CHOIX_OUI_NON.values()));
        cbFiltreActive.setCustomConverter(choix -> choix.getTexte());

        //Choix de l'entreprise
        cbEntreprise.setItems(listeEntreprises);
        cbEntreprise.setCustomConverter(entreprise -> entreprise.getNom());
    }


    /**
     * The name, active and company filters are combined with AND; a filter left empty or
     * unselected lets every condition through. For example, name "tarif" and company A keep only
     * A's conditions whose names contain "tarif" in any case.
     */
    private void filtrer() {
        listeConditionsGeneralesAff.clear();

        for (ComConditionsGeneralesDTO conditionToTest : listeConditionsGenerales) {
            boolean toAff = true;

            //Avec le nom
            if (StringUtils.isNotBlank(tfFiltreNom.getText())) {
                // The match is a case-insensitive substring test, so "TAR" matches "Tarifs
                // export".
                if (!conditionToTest.getNom().toLowerCase().contains(tfFiltreNom.getText().toLowerCase())) {
                    toAff = false;
                }
            }

            //Condition active : sans date de fin, ou en cours à la date du jour
            if (null != cbFiltreActive.getSelectionModel().getSelectedItem() && !cbFiltreActive.getSelectionModel().getSelectedItem().getTexte().equals("")) {
                boolean conditionIsActive = false;
                // Both date bounds are strict: a condition that starts today or ends today counts
                // as inactive. For example, a condition with start today and end tomorrow fails
                // isBefore(today) and is treated as inactive.
                if (null == conditionToTest.getFin()
                        || conditionToTest.getDebut().isBefore(LocalDate.now()) && conditionToTest.getFin().isAfter(LocalDate.now())) {
                    conditionIsActive = true;
                }

                // OUI keeps only active conditions, and any other non-blank choice keeps only
                // inactive ones.
                if (cbFiltreActive.getSelectionModel().getSelectedItem().equals(CHOIX_OUI_NON.OUI)) {
                    toAff = toAff && conditionIsActive;
                } else {
                    toAff = toAff && !conditionIsActive;
                }
            }

            //Si une entreprise est sélectionnée
            if (null != cbFiltreEntreprise.getValue() && !cbFiltreEntreprise.getValue().getId().equals(conditionToTest.getFkEntreprise())) {
                toAff = false;
            }


            if (toAff) {
                listeConditionsGeneralesAff.add(conditionToTest);
            }
        }

        // The same list instance is set again on each call, so the table shows the rebuilt
        // contents.
        tableConditionsGenerales.setItems(listeConditionsGeneralesAff);
    }


    /**
     * The name, dates and content always take the condition's values. The company is set only when
     * the condition has one; otherwise the combo keeps its previous selection. A null condition only
     * clears the current selection.
     */
    private void updateView(ComConditionsGeneralesDTO condition) {
        conditionGeneralesSelected = condition;
        if (null != conditionGeneralesSelected) {
            tfNom.setText(StringUtils.defaultString(conditionGeneralesSelected.getNom()));

            dpDateDebut.setValue(conditionGeneralesSelected.getDebut());
            dpDateFin.setValue(conditionGeneralesSelected.getFin());

            heContenu.setHtmlText(StringUtils.defaultString(conditionGeneralesSelected.getContenu()));

            if (null != conditionGeneralesSelected.getFkEntreprise()) {
                BaseEntreprisesDTO entrepriseToSelect = null;
                // Matching uses ids because the table's DTO and the combo items are separate
                // objects; the loop does not stop early, so if several items share an id, the last
                // one wins.
                for (BaseEntreprisesDTO entrepriseToCheck : cbEntreprise.getItems()) {
                    if (entrepriseToCheck.getId().equals(conditionGeneralesSelected.getFkEntreprise())) {
                        entrepriseToSelect = entrepriseToCheck;
                    }
                }
                if (null != entrepriseToSelect) {
                    cbEntreprise.getSelectionModel().select(entrepriseToSelect);
                }
            }
        }
    }


    /**
     * Only the form widgets are reset; conditionGeneralesSelected keeps its value, so callers must
     * set or keep it themselves.
     */
    private void cleanFields() {
        tfNom.setText("");
        cbEntreprise.getSelectionModel().clearSelection();
        dpDateDebut.setValue(null);
        dpDateFin.setValue(null);
        heContenu.setHtmlText("");
    }


    /**
     * Writes the form into the selected record in place; that record is the same object held by
     * the table's lists, so they reflect the edits even if the save later fails. With nothing
     * selected, a new DTO is created, so saving then adds a record.
     */
    private void updateCondition() {
        if (null == conditionGeneralesSelected) {
            conditionGeneralesSelected = new ComConditionsGeneralesDTO();
        }

        conditionGeneralesSelected.setNom(tfNom.getText());
        conditionGeneralesSelected.setContenu(heContenu.getHtmlText());
        conditionGeneralesSelected.setDebut(dpDateDebut.getValue());
        conditionGeneralesSelected.setFin(dpDateFin.getValue());
        BaseEntreprisesDTO entrepriseSelected = cbEntreprise.getSelectionModel().getSelectedItem();
        // If no company is chosen, the foreign key is cleared rather than left at its old value.
        conditionGeneralesSelected.setFkEntreprise(null != entrepriseSelected ? entrepriseSelected.getId() : null);
    }

    /**
     *    Méthodes de gestion des events
     */

    @FXML
    private void addCondition() {
        // The table selection is left as it is; only the form and the edited record are reset, so
        // the next save creates a new condition.
        cleanFields();
        conditionGeneralesSelected = new ComConditionsGeneralesDTO();
    }


    @FXML
    private void deleteCondition() {
        logger.debug("Clic sur la demande de suppression d'une condition générale");
        // Deletion needs a selected record and an explicit confirmation; if the controller returns
        // false, the form and lists stay as they were.
        if (null != conditionGeneralesSelected) {
            if (showMessageConfirmation("Condition générael", "Suppression", "Êtes-vous sûr de vouloir supprimer ces conditions générales ?")) {
                try {
                    if (controller.deleteCondition(conditionGeneralesSelected)) {
                        showMessage("Suppression", "Condition générale", "Les conditions gnéérales ont été supprimées");
                        cleanFields();
                        // Reloads both lists from the controller so the table drops the deleted
                        // condition.
                        initDatas();
                    }
                } catch (PrileriaException ex) {
                    logger.error("Erreur lors de la suppression des conditions générales", ex);
                    ex.printStackTrace();
                    showException(ex.getMessage(), ex);
                }
            }
        } else {
            showMessage("Conditions générales", "Selection", "Veuillez selectionner des conditions générales");
        }
    }


    @FXML
    private void saveCondition() {
        logger.debug("Clic sur la demande d'enregistrement d'une condition générale");
        updateCondition();
        // Validation returns error text, and a blank result means the record may be saved.
        String erreurs = controller.isValid(conditionGeneralesSelected);
        if (StringUtils.isBlank(erreurs)) {
            try {
                if (controller.saveConditionGenerales(conditionGeneralesSelected)) {
                    showMessage("Conditions générales", "Enregistrement", "Les conditions générales ont été enregistrées");
                    cleanFields();
                    // After a successful save, the form is cleared and everything is reloaded, so
                    // the table shows the stored values and any new id.
                    initDatas();
                }
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de l'enregistrement du salarié", ex);
                ex.printStackTrace();
                showException("Enregistrement", ex);
            }
        } else {
            // On validation errors, nothing is sent to the controller, and the form keeps what the
            // user entered.
            showMessageErreur("Salarié", "Erreurs lors de l'enregistrement :", erreurs);
        }
    }

}
