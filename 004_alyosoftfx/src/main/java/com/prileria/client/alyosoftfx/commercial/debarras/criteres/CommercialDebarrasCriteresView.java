/*
 * Runs a JavaFX admin screen for a three-level hierarchy: criteria, their fields (champs) and each
 * field's predefined values, shown in three stacked tables. Selecting a criterion fills the field
 * table from that criterion's own field list, and selecting a field fills the value table; the
 * selected item at each level is kept in a field that the add, edit, delete and move handlers
 * read. initDatas fetches criteria through the inherited controller on a background Service, hands
 * the lists to the tables, and is called again after most changes. initView must run once the FXML
 * controls are injected.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.criteres;

import com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresChampDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresValeurPredefinieDialogView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.debarras.criteres.CommercialDebarrasCriteresController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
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
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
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

/**
 * Spring injects the event manager and the three dialog views into the fields below. Each handler
 * calls a dialog's initView before showDialogView, so the dialog is loaded with the item being
 * created or edited.
 */
@Component

public class CommercialDebarrasCriteresView extends AbstractFXController<CommercialDebarrasCriteresController> {

    /**
     * Debug lines trace clicks and load steps; error lines are written before the exception dialog
     * appears.
     */
    private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresView.class);

    /**
     * Receives footer status events: LOADING while criteria are fetched, ERROR on failure and
     * READY once the tables are filled.
     */
    @Autowired
    private IEventManager eventManager;

    /**
     * Criterion dialog; addCritere and editCritere read its getCritere result afterwards to decide
     * whether to refill the list.
     */
    @Autowired
    private CommercialDebarrasCriteresDialogView critereDialogView;

    /**
     * Field dialog, opened with the parent criterion and the field. addChamp reloads only on a
     * non-null getChamp result, while editChamp always reloads.
     */
    @Autowired
    private CommercialDebarrasCriteresChampDialogView critereChampDialogView;

    /**
     * Predefined-value dialog, opened with the parent field and the value; addValeur reloads only
     * on a non-null getValeur result.
     */
    @Autowired
    private CommercialDebarrasCriteresValeurPredefinieDialogView critereValeurPredefinieDialogView;

    /**
     * Root pane; initSizes pins it to the session's tab content size.
     */
    @FXML
    private BorderPane bpComDebCriteres;

    /**
     * Top of the three stacked panes; initSizes gives each one a third of the root height.
     */
    @FXML
    private TitledPane tpListeCriteres;
    /**
     * Has no items until the first load succeeds. Its selection then drives the field table.
     */
    @FXML
    private TableView<ComDebarrasCriteresDTO> tableCriteres;
    @FXML
    private TableColumn<ComDebarrasCriteresDTO, String> colCritereId;
    @FXML
    private TableColumn<ComDebarrasCriteresDTO, String> colCritereOrdre;
    @FXML
    private TableColumn<ComDebarrasCriteresDTO, String> colCritereNom;
    @FXML
    private Button btAddCritere;
    @FXML
    private Button btEditCritere;
    @FXML
    private Button btDeleteCritere;
    @FXML
    private Button btMoveUpCritere;
    @FXML
    private Button btMoveDownCritere;

    @FXML
    private TitledPane tpListeChamps;
    /**
     * Shows listeChampsAff, which holds only the fields of the selected criterion; its selection
     * drives the value table.
     */
    @FXML
    private TableView<ComDebarrasCriteresChampsDTO> tableChamps;
    @FXML
    private TableColumn<ComDebarrasCriteresChampsDTO, String> colChampId;
    @FXML
    private TableColumn<ComDebarrasCriteresChampsDTO, String> colChampOrdre;
    @FXML
    private TableColumn<ComDebarrasCriteresChampsDTO, String> colChampNom;
    @FXML
    private TableColumn<ComDebarrasCriteresChampsDTO, String> colChampVisibilite;
    @FXML
    private Button btAddChamp;
    @FXML
    private Button btEditChamp;
    @FXML
    private Button btDeleteChamp;
    @FXML
    private Button btMoveUpChamp;
    @FXML
    private Button btMoveDownChamp;

    @FXML
    private TitledPane tpListeValeurs;
    /**
     * Shows listeValeursAff, which holds only the predefined values of the selected field.
     */
    @FXML
    private TableView<ComDebarrasCriteresValeursPredefiniesDTO> tableValeurs;
    @FXML
    private TableColumn<ComDebarrasCriteresValeursPredefiniesDTO, String> colValeurId;
    @FXML
    private TableColumn<ComDebarrasCriteresValeursPredefiniesDTO, String> colValeurOrdre;
    @FXML
    private TableColumn<ComDebarrasCriteresValeursPredefiniesDTO, String> colValeurValeur;
    @FXML
    private Button btAddValeur;
    @FXML
    private Button btEditValeur;
    @FXML
    private Button btDeleteValeur;
    @FXML
    private Button btMoveUpValeur;
    @FXML
    private Button btMoveDownValeur;

    /**
     * The same list instance serves for the life of the view and becomes tableCriteres' items, so
     * clearing or refilling it changes the table directly.
     */
    private ObservableList<ComDebarrasCriteresDTO> listeCriteres = FXCollections.observableArrayList();
    /**
     * Display list of the selected criterion's fields. It is rebuilt on every criterion selection
     * and stays empty while no criterion is selected.
     */
    private ObservableList<ComDebarrasCriteresChampsDTO> listeChampsAff = FXCollections.observableArrayList();
    /**
     * Display list of the selected field's values. It is emptied whenever the criterion or field
     * selection changes.
     */
    private ObservableList<ComDebarrasCriteresValeursPredefiniesDTO> listeValeursAff = FXCollections.observableArrayList();

    /**
     * Set by the selection listener and by a double click, and null when nothing is selected. The
     * handlers check for null before acting.
     */
    private ComDebarrasCriteresDTO critereSelected;
    /**
     * Also serves as the parent passed to the value dialogs and as the owner id given to a new
     * value.
     */
    private ComDebarrasCriteresChampsDTO champSelected;
    /**
     * Written only by the value table's selection listener and its double-click handler.
     */
    private ComDebarrasCriteresValeursPredefiniesDTO valeurSelected;

    /**
     * Spring passes the literal resource path through this setter, and it is stored in the
     * inherited fxmlFilePath field.
     */
    @Override
    @Value("/fxml/ComDebCriteres.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Every step uses injected controls. initDatas comes last so the column factories and
     * selection listeners already exist when its asynchronous load hands the lists to the tables.
     */
    public void initView() {
        logger.debug("Initialisation de l'administration des critères");
        initSizes();
        initIcons();
        initTableView();
        initEvents();
        initDatas();
    }

    private void initSizes() {
        // Binding pref, min and max to the same value fixes the root at exactly the session's tab
        // content size and follows that size as it changes.
        bpComDebCriteres.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDebCriteres.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDebCriteres.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDebCriteres.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComDebCriteres.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComDebCriteres.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        // Each titled pane spans the full root width and one third of its height, with all three
        // sizes pinned. For example, a 900 px high root gives each pane 300 px, and the panes
        // follow the root when it resizes.
        tpListeCriteres.prefWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeCriteres.minWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeCriteres.maxWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeCriteres.prefHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
        tpListeCriteres.minHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
        tpListeCriteres.maxHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));

        tpListeChamps.prefWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeChamps.minWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeChamps.maxWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeChamps.prefHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
        tpListeChamps.minHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
        tpListeChamps.maxHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));

        tpListeValeurs.prefWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeValeurs.minWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeValeurs.maxWidthProperty().bind(bpComDebCriteres.widthProperty());
        tpListeValeurs.prefHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
        tpListeValeurs.minHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
        tpListeValeurs.maxHeightProperty().bind(bpComDebCriteres.heightProperty().divide(3));
    }

    private void initIcons() {
        // All three button rows get the same styling: a green add icon, a coral settings icon for
        // edit, a red delete icon and blue up and down arrows. Each icon has size 20, each button
        // has no padding, and each has a French tooltip.
        FontIcon addIconCritere = new FontIcon(Material.ADD);
        FontIcon editIconCritere = new FontIcon(Material.SETTINGS);
        FontIcon deleteIconCritere = new FontIcon(Material.DELETE_FOREVER);
        FontIcon moveUpIconCritere = new FontIcon(Material.KEYBOARD_ARROW_UP);
        FontIcon moveDownIconCritere = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
        addIconCritere.setIconColor(Color.LIGHTGREEN);
        addIconCritere.setIconSize(20);
        editIconCritere.setIconColor(Color.CORAL);
        editIconCritere.setIconSize(20);
        deleteIconCritere.setIconColor(Color.RED);
        deleteIconCritere.setIconSize(20);
        moveUpIconCritere.setIconColor(Color.BLUE);
        moveUpIconCritere.setIconSize(20);
        moveDownIconCritere.setIconColor(Color.BLUE);
        moveDownIconCritere.setIconSize(20);
        btAddCritere.setGraphic(addIconCritere);
        btAddCritere.setPadding(Insets.EMPTY);
        btAddCritere.setTooltip(new Tooltip("Ajouter"));
        btEditCritere.setGraphic(editIconCritere);
        btEditCritere.setPadding(Insets.EMPTY);
        btEditCritere.setTooltip(new Tooltip("Modifier"));
        btDeleteCritere.setGraphic(deleteIconCritere);
        btDeleteCritere.setPadding(Insets.EMPTY);
        btDeleteCritere.setTooltip(new Tooltip("Supprimer"));
        btMoveUpCritere.setGraphic(moveUpIconCritere);
        btMoveUpCritere.setPadding(Insets.EMPTY);
        btMoveUpCritere.setTooltip(new Tooltip("Remonter"));
        btMoveDownCritere.setGraphic(moveDownIconCritere);
        btMoveDownCritere.setPadding(Insets.EMPTY);
        btMoveDownCritere.setTooltip(new Tooltip("Descendre"));

        // Same styling for the field buttons, with separate icon instances because a node can sit
        // under only one parent.
        FontIcon addIconChamp = new FontIcon(Material.ADD);
        FontIcon editIconChamp = new FontIcon(Material.SETTINGS);
        FontIcon deleteIconChamp = new FontIcon(Material.DELETE_FOREVER);
        FontIcon moveUpIconChamp = new FontIcon(Material.KEYBOARD_ARROW_UP);
        FontIcon moveDownIconChamp = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
        addIconChamp.setIconColor(Color.LIGHTGREEN);
        addIconChamp.setIconSize(20);
        editIconChamp.setIconColor(Color.CORAL);
        editIconChamp.setIconSize(20);
        deleteIconChamp.setIconColor(Color.RED);
        deleteIconChamp.setIconSize(20);
        moveUpIconChamp.setIconColor(Color.BLUE);
        moveUpIconChamp.setIconSize(20);
        moveDownIconChamp.setIconColor(Color.BLUE);
        moveDownIconChamp.setIconSize(20);
        btAddChamp.setGraphic(addIconChamp);
        btAddChamp.setPadding(Insets.EMPTY);
        btAddChamp.setTooltip(new Tooltip("Ajouter"));
        btEditChamp.setGraphic(editIconChamp);
        btEditChamp.setPadding(Insets.EMPTY);
        btEditChamp.setTooltip(new Tooltip("Modifier"));
        btDeleteChamp.setGraphic(deleteIconChamp);
        btDeleteChamp.setPadding(Insets.EMPTY);
        btDeleteChamp.setTooltip(new Tooltip("Supprimer"));
        btMoveUpChamp.setGraphic(moveUpIconChamp);
        btMoveUpChamp.setPadding(Insets.EMPTY);
        btMoveUpChamp.setTooltip(new Tooltip("Remonter"));
        btMoveDownChamp.setGraphic(moveDownIconChamp);
        btMoveDownChamp.setPadding(Insets.EMPTY);
        btMoveDownChamp.setTooltip(new Tooltip("Descendre"));

        // Same styling again for the predefined-value buttons.
        FontIcon addIconValeur = new FontIcon(Material.ADD);
        FontIcon editIconValeur = new FontIcon(Material.SETTINGS);
        FontIcon deleteIconValeur = new FontIcon(Material.DELETE_FOREVER);
        FontIcon moveUpIconValeur = new FontIcon(Material.KEYBOARD_ARROW_UP);
        FontIcon moveDownIconValeur = new FontIcon(Material.KEYBOARD_ARROW_DOWN);
        addIconValeur.setIconColor(Color.LIGHTGREEN);
        addIconValeur.setIconSize(20);
        editIconValeur.setIconColor(Color.CORAL);
        editIconValeur.setIconSize(20);
        deleteIconValeur.setIconColor(Color.RED);
        deleteIconValeur.setIconSize(20);
        moveUpIconValeur.setIconColor(Color.BLUE);
        moveUpIconValeur.setIconSize(20);
        moveDownIconValeur.setIconColor(Color.BLUE);
        moveDownIconValeur.setIconSize(20);
        btAddValeur.setGraphic(addIconValeur);
        btAddValeur.setPadding(Insets.EMPTY);
        btAddValeur.setTooltip(new Tooltip("Ajouter"));
        btEditValeur.setGraphic(editIconValeur);
        btEditValeur.setPadding(Insets.EMPTY);
        btEditValeur.setTooltip(new Tooltip("Modifier"));
        btDeleteValeur.setGraphic(deleteIconValeur);
        btDeleteValeur.setPadding(Insets.EMPTY);
        btDeleteValeur.setTooltip(new Tooltip("Supprimer"));
        btMoveUpValeur.setGraphic(moveUpIconValeur);
        btMoveUpValeur.setPadding(Insets.EMPTY);
        btMoveUpValeur.setTooltip(new Tooltip("Remonter"));
        btMoveDownValeur.setGraphic(moveDownIconValeur);
        btMoveDownValeur.setPadding(Insets.EMPTY);
        btMoveDownValeur.setTooltip(new Tooltip("Descendre"));
    }

    private void initTableView() {
        // This policy keeps the total column width equal to the table width and lets the last
        // column take the surplus or deficit. The max widths that follow are set per column.
        tableCriteres.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colCritereId.setMaxWidth(2.147483648E8);
        colCritereOrdre.setMaxWidth(2.147483648E8);
        colCritereNom.setMaxWidth(1.7179869184E9);

        // Each cell value is a new string property built from the DTO when the cell asks for it.
        // The property is not bound to the DTO, so a changed ordre or name shows only when the row
        // is redrawn.
        colCritereId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        colCritereOrdre.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getOrdre())));
        colCritereNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));

        tableChamps.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colChampId.setMaxWidth(2.147483648E8);
        colChampOrdre.setMaxWidth(2.147483648E8);
        colChampNom.setMaxWidth(1.2884901888E9);
        colChampVisibilite.setMaxWidth(4.294967296E8);

        colChampId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        colChampOrdre.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getOrdre())));
        colChampNom.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        // The stored visibility goes through VISIBILITE.valueOf, and the column shows that
        // constant's getTexte label rather than the raw stored value.
        colChampVisibilite.setCellValueFactory(cellData -> new SimpleStringProperty(Constantes.VISIBILITE.valueOf(cellData.getValue().getVisibilite()).getTexte()));

        // Same resize policy and same max widths as the criterion table, with the value text in
        // the last column.
        tableValeurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colValeurId.setMaxWidth(2.147483648E8);
        colValeurOrdre.setMaxWidth(2.147483648E8);
        colValeurValeur.setMaxWidth(1.7179869184E9);

        colValeurId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        colValeurOrdre.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getOrdre())));
        colValeurValeur.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getValeur()));
    }

    private void initEvents() {
        // A criterion or field selection rebuilds the child lists below it. The value listener
        // only records the item, since values have no child table.
        tableCriteres.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> updateTablesFromCriteres(newValue));
        tableChamps.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> updateTablesFromChamp(newValue));
        tableValeurs.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> valeurSelected = newValue);

        // Modification d'une ligne de la table au double clic
        tableCriteres.setRowFactory(table -> {
            // The row factory only adds a mouse handler. The row's item is written to
            // critereSelected first because editCritere reads that field and takes no argument.
            // Empty filler rows are skipped, so a double click below the last criterion does
            // nothing.
            TableRow<ComDebarrasCriteresDTO> row = new TableRow<ComDebarrasCriteresDTO>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    critereSelected = row.getItem();
                    editCritere();
                }
            });
            return row;
        });

        // Modification d'une ligne de la table au double clic
        tableChamps.setRowFactory(table -> {
            // Same for fields: champSelected is set from the row before editChamp runs.
            TableRow<ComDebarrasCriteresChampsDTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    champSelected = row.getItem();
                    editChamp();
                }
            });
            return row;
        });

        // Modification d'une ligne de la table au double clic
        tableValeurs.setRowFactory(table -> {
            // Same for values: valeurSelected is set from the row before editValeur runs.
            TableRow<ComDebarrasCriteresValeursPredefiniesDTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    valeurSelected = row.getItem();
                    editValeur();
                }
            });
            return row;
        });
    }

    /**
     * Enregistre le critère sélectionné et mets à jour la liste des champs en fonction du critère selectionné
     * @param critere
     */
    private void updateTablesFromCriteres(final ComDebarrasCriteresDTO critere) {
        // Clearing the field selection first triggers updateTablesFromChamp with null through its
        // listener, which also nulls champSelected. listeValeursAff is cleared here too because,
        // when no field was selected, clearSelection fires no listener.
        this.critereSelected = critere;
        tableChamps.getSelectionModel().clearSelection();
        listeChampsAff.clear();
        listeValeursAff.clear();

        // A null criterion (selection cleared) or one with no fields leaves the table empty. The
        // criterion's own field objects are added, so the move handlers change the same objects
        // the criterion holds.
        if (null != critereSelected && null != critereSelected.getListeChamps() && !critereSelected.getListeChamps().isEmpty()) {
            listeChampsAff.addAll(critereSelected.getListeChamps());
        }
        // The contains check stops repeated selections from stacking duplicate sort keys. sort()
        // then shows the fields by ordre whatever order the criterion's list has; for example,
        // stored orders 3, 1, 2 display as 1, 2, 3.
        if (!tableChamps.getSortOrder().contains(colChampOrdre)) tableChamps.getSortOrder().add(colChampOrdre);
        tableChamps.sort();
    }

    /**
     * Enregistre le champ sélectionné et mets à jour la liste des valeurs en fonction du champ selectionné
     * @param champ
     */
    private void updateTablesFromChamp(final ComDebarrasCriteresChampsDTO champ) {
        // When a field is selected its value list is rebuilt. A null field (selection cleared, for
        // example by a criterion change) just empties the value table.
        this.champSelected = champ;
        tableValeurs.getSelectionModel().clearSelection();
        listeValeursAff.clear();

        // A field without predefined values leaves the value table empty.
        if (null != champSelected && null != champSelected.getListeValeursPredefinies() && !champSelected.getListeValeursPredefinies().isEmpty()) {
            listeValeursAff.addAll(champSelected.getListeValeursPredefinies());
        }
        // Same one-time sort key as for fields, so values always appear by ordre.
        if (!tableValeurs.getSortOrder().contains(colValeurOrdre)) tableValeurs.getSortOrder().add(colValeurOrdre);
        tableValeurs.sort();
    }

    private void initDatas() {
        logger.debug("Initialisation des données");

        // Each initDatas call builds and starts a new Service, so loads can overlap when reloads
        // follow each other quickly, such as the synchronous refill in deleteCritere followed by
        // this call.
        final Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des critères");
                        // This runs on the worker thread. A PrileriaException or any other
                        // exception from the controller ends the task as failed and reaches the
                        // onFailed handler, not the caller of initDatas.
                        List<ComDebarrasCriteresDTO> listeCriteresTmp = controller.getListeCriteres();
                        // Clearing listeCriteres drops the selected row, which through the
                        // selection listener empties the champ and value tables. Child tables are
                        // only refilled when the user selects again. The table shows this list, so
                        // it changes on the FX thread.
                        Platform.runLater(() -> {
                            listeCriteres.clear();
                            // A null result leaves the criterion list empty instead of failing.
                            if (null != listeCriteresTmp) {
                                listeCriteres.addAll(listeCriteresTmp);
                            }
                        });
                        return null;
                    }
                };
            }
        };
        service.start();

        service.setOnRunning(event -> {
            // The footer shows a loading message while the fetch runs.
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des critères");
        });

        // On failure the tables keep whatever they held. The footer switches to an error, and the
        // exception, when present, is shown with its message.
        service.setOnFailed(wse -> {
            logger.debug("Erreur lors de la récupération des critères");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des critères");

            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des critères.");
                showException(service.getException().getMessage(), service.getException());
            }
        });

        // Runs on the FX thread after the task. The same list instances are set as items on every
        // reload, so the tables keep showing the lists the handlers change; the criterion table is
        // then sorted by ordre.
        service.setOnSucceeded(event -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des critères");
            tableCriteres.setItems(listeCriteres);
            tableChamps.setItems(listeChampsAff);
            tableValeurs.setItems(listeValeursAff);
            tableCriteres.getSortOrder().add(colCritereOrdre);
            tableCriteres.sort();
        });
    }

    @FXML
    private void addCritere(){
        logger.debug("Clic sur la demande d'ajout d'un critère");
        // A new, empty criterion DTO is handed to the dialog.
        critereDialogView.initView(new ComDebarrasCriteresDTO());
        critereDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Critère");

        try {
            // The result is read as soon as showDialogView returns. A null result leaves the list
            // as it is; otherwise the full list is fetched again on the FX thread instead of
            // through initDatas.
            ComDebarrasCriteresDTO critere = critereDialogView.getCritere();
            if (null != critere) {
                listeCriteres.clear();
                listeCriteres.addAll(controller.getListeCriteres());
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de la récupération des critères");
            showException(ex.getMessage(), ex);
        }
    }

    @FXML
    private void editCritere(){
        logger.debug("Clic sur la demande de modification d'un critère");
        // With no criterion selected, only an error dialog appears. The dialog receives the very
        // object shown in the table.
        if (null != critereSelected) {
            critereDialogView.initView(critereSelected);
            critereDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Critères");

            try {
                ComDebarrasCriteresDTO critere = critereDialogView.getCritere();
                if (null != critere) {
                    listeCriteres.clear();
                    listeCriteres.addAll(controller.getListeCriteres());
                }
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de la récupération des critères");
                // Here the dialog title is a fixed label rather than the exception message used by
                // addCritere.
                showException("Critère", ex);
            }
        } else {
            showMessageErreur("Critère", "Selection", "Veuillez selectionner un critère");
        }
    }

    @FXML
    private void deleteCritere(){
        if (null != critereSelected) {
            // Declining the confirmation ends the method with no change.
            if(showMessageConfirmation("Critère", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce critère ?")) {
                try {
                    // A false result from the controller shows an error message and leaves the
                    // list untouched.
                    if(controller.deleteCritere(critereSelected)){
                        // The list is refilled synchronously for an immediate display, then
                        // reloaded once more in the background through initDatas.
                        listeCriteres.clear();
                        List<ComDebarrasCriteresDTO> listeCriteresTmp = controller.getListeCriteres();
                        if (null != listeCriteresTmp && !listeCriteresTmp.isEmpty()) {
                            listeCriteres.addAll(listeCriteresTmp);
                        }
                        initDatas();
                        showMessage("Débarras", "Critère", "Le critère a été supprimée");
                    } else {
                        showMessage("Débarras", "Critère", "Erreur lors de la suppression du critère");
                    }
                } catch (PrileriaException ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors de la suppression du critère");
                    showException(ex.getMessage(), ex);
                }
            }
        } else {
            showMessageErreur("Débarras", "Critère", "Veuillez selectionner un critère");
        }
    }

    /**
     * Remonte le critère sélectionné d'un cran
     */
    @FXML
    private void moveUpCritere(){
        try {
            if (null != critereSelected) {
                // Position 1 is the top, so only orders above 1 can move up. Example: with the
                // selected criterion at ordre 3, the loop finds the one at 2; the selected one
                // becomes 2 and the other becomes 3, both are saved, then the list reloads.
                if (critereSelected.getOrdre() > 1) {
                    int ordreToMoveUp = critereSelected.getOrdre();
                    ComDebarrasCriteresDTO criteresToMoveDown = null;
                    // Linear scan of the displayed list; if several criteria share the target
                    // order, the last one found is used. If none is found, nothing is saved but
                    // the list is still reloaded.
                    for (ComDebarrasCriteresDTO critereToCheck : listeCriteres) {
                        if (critereToCheck.getOrdre().equals(ordreToMoveUp - 1)) criteresToMoveDown = critereToCheck;
                    }
                    if (null != criteresToMoveDown) {
                        // Both DTOs change in memory before saving. If the second save throws, the
                        // first has already been saved, and the catch shows the error without a
                        // reload, so the objects keep their new orders until the next load.
                        critereSelected.setOrdre(ordreToMoveUp - 1);
                        criteresToMoveDown.setOrdre(ordreToMoveUp);

                        controller.saveCritere(critereSelected);
                        controller.saveCritere(criteresToMoveDown);
                    }
                    initDatas();
                } else {
                    showMessageErreur("Débarras", "Critère", "Impossible de remonter le critère");
                }
            } else {
                showMessageErreur("Débarras", "Critère", "Veuillez selectionner un critère");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du déplacement du critère");
            showException("Critère", ex);
        }
    }

    /**
     * Descend le critère sélectionné d'un cran
     */
    @FXML
    private void moveDownCritere(){
        try {
            if (null != critereSelected) {
                // The upper bound is the list size, which expects orders to run from 1 to n
                // without gaps. For example, with 4 criteria, ordre 4 is refused and ordre 3 swaps
                // with the one at 4.
                if (critereSelected.getOrdre() < listeCriteres.size()) {
                    int ordreToMoveDown = critereSelected.getOrdre();
                    ComDebarrasCriteresDTO criteresToMoveUp = null;
                    for (ComDebarrasCriteresDTO critereToCheck : listeCriteres) {
                        // Here the reload runs only when a neighbour was found and both saves
                        // completed.
                        if (critereToCheck.getOrdre().equals(ordreToMoveDown + 1)) criteresToMoveUp = critereToCheck;
                    }
                    if (null != criteresToMoveUp) {
                        critereSelected.setOrdre(ordreToMoveDown + 1);
                        criteresToMoveUp.setOrdre(ordreToMoveDown);

                        controller.saveCritere(critereSelected);
                        controller.saveCritere(criteresToMoveUp);
                        initDatas();
                    }
                } else {
                    showMessageErreur("Débarras", "Critère", "Impossible de descendre le critère");
                }
            } else {
                showMessageErreur("Débarras", "Critère", "Veuillez selectionner un critère");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du déplacement du critère");
            showException("Critère", ex);
        }
    }

    @FXML
    private void addChamp(){
        logger.debug("Clic sur la demande d'ajout d'un champ");
        // A field needs a parent criterion. The new DTO carries the criterion's id as its foreign
        // key before the dialog opens.
        if (null == critereSelected) {
            showMessageErreur("Critère", "Selection", "Veuillez selectionner un critère");
            return;
        }
        ComDebarrasCriteresChampsDTO newChamp = new ComDebarrasCriteresChampsDTO();
        newChamp.setFkCritere(critereSelected.getId());
        critereChampDialogView.initView(critereSelected, newChamp);
        critereChampDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Champ");

        // The new field is not placed in listeChampsAff directly; it reaches the screen only
        // through the criterion reload.
        ComDebarrasCriteresChampsDTO champ = critereChampDialogView.getChamp();
        if (null != champ) {
            initDatas();
        }
    }

    @FXML
    private void editChamp(){
        logger.debug("Clic sur la demande de modification d'un champ");
        if (null != champSelected) {
            // The selected criterion is passed as the parent. The reload runs after the dialog
            // whatever its result.
            critereChampDialogView.initView(critereSelected, champSelected);
            critereChampDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Champ");
            initDatas();
        } else {
            showMessageErreur("Critère", "Selection", "Veuillez selectionner un critère");
        }
    }

    @FXML
    private void deleteChamp() {
        if (null != champSelected) {
            if(showMessageConfirmation("Champ", "Confirmation", "Êtes-vous sûr de vouloir supprimer ce champ ?")) {
                try {
                    // listeCriteres is emptied at once, so the criterion table stays blank until
                    // the background reload fills it.
                    if(controller.deleteChamp(champSelected)){
                        listeCriteres.clear();
                        initDatas();
                        showMessage("Débarras", "Critère", "Le critère a été supprimée");
                    } else {
                        showMessage("Débarras", "Critère", "Erreur lors de la suppression du critère");
                    }
                } catch (PrileriaException ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors de la suppression du critère");
                    showException(ex.getMessage(), ex);
                }
            }
        } else {
            showMessageErreur("Débarras", "Critère", "Veuillez selectionner un critère");
        }
    }

    /**
     * Remonte le champ sélectionné d'un cran
     */
    @FXML
    private void moveUpChamp(){
        try {
            if (null != champSelected) {
                // Same swap as for criteria, but the neighbour is searched in listeChampsAff, so
                // orders count within the current criterion only. Example: a field at ordre 2
                // moves to 1 and the field at 1 takes 2.
                if (champSelected.getOrdre() > 1) {
                    int ordreToMoveUp = champSelected.getOrdre();
                    ComDebarrasCriteresChampsDTO champToMoveDown = null;
                    for (ComDebarrasCriteresChampsDTO champToCheck : listeChampsAff) {
                        if (champToCheck.getOrdre().equals(ordreToMoveUp - 1)) champToMoveDown = champToCheck;
                    }
                    if (null != champToMoveDown) {
                        champSelected.setOrdre(ordreToMoveUp - 1);
                        champToMoveDown.setOrdre(ordreToMoveUp);

                        controller.saveChamp(champSelected);
                        controller.saveChamp(champToMoveDown);
                    }
                    initDatas();
                } else {
                    showMessageErreur("Débarras", "Critère", "Impossible de remonter le critère");
                }
            } else {
                showMessageErreur("Débarras", "Critère", "Veuillez selectionner un critère");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du déplacement du critère");
            showException("Critère", ex);
        }
    }

    /**
     * Descend le champ sélectionné d'un cran
     */
    @FXML
    private void moveDownChamp(){
        try {
            if (null != champSelected) {
                // The bound is the number of fields shown for the current criterion; for example,
                // with 3 fields, ordre 3 cannot move down.
                if (champSelected.getOrdre() < listeChampsAff.size()) {
                    int ordreToMoveDown = champSelected.getOrdre();
                    ComDebarrasCriteresChampsDTO champToMoveUp = null;
                    for (ComDebarrasCriteresChampsDTO champToCheck : listeChampsAff) {
                        if (champToCheck.getOrdre().equals(ordreToMoveDown + 1)) champToMoveUp = champToCheck;
                    }
                    if (null != champToMoveUp) {
                        champSelected.setOrdre(ordreToMoveDown + 1);
                        champToMoveUp.setOrdre(ordreToMoveDown);

                        controller.saveChamp(champSelected);
                        controller.saveChamp(champToMoveUp);
                    }
                    initDatas();
                } else {
                    showMessageErreur("Débarras", "Champ", "Impossible de descendre le champ");
                }
            } else {
                showMessageErreur("Débarras", "Champ", "Veuillez selectionner un champ");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du déplacement du champ");
            showException("Champ", ex);
        }
    }

    @FXML
    private void addValeur(){
        logger.debug("Clic sur la demande d'ajout d'une valeur prédéfinie");
        if (null != champSelected) {
            ComDebarrasCriteresValeursPredefiniesDTO newValeur = new ComDebarrasCriteresValeursPredefiniesDTO();
            // The new value carries the selected field's id as its owner before the dialog opens.
            newValeur.setFkChamp(champSelected.getId());
            critereValeurPredefinieDialogView.initView(champSelected, newValeur);
            critereValeurPredefinieDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Valeur prédéfinie");

            // Only a non-null result triggers a reload, and the value then appears once its
            // criterion and field are selected again.
            ComDebarrasCriteresValeursPredefiniesDTO valeur = critereValeurPredefinieDialogView.getValeur();
            if (null != valeur) {
                initDatas();
            }
        } else {
            showMessageErreur("Champ", "Selection", "Veuillez selectionner un champ");
        }
    }

    @FXML
    private void editValeur(){
        logger.debug("Clic sur la demande de modification d'une valeur");
        if (null != valeurSelected) {
            // The current field is passed as the parent. The reload runs after the dialog whatever
            // its result.
            critereValeurPredefinieDialogView.initView(champSelected, valeurSelected);
            critereValeurPredefinieDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Champ");
            initDatas();
        } else {
            showMessageErreur("Critère", "Selection", "Veuillez selectionner un critère");
        }
    }

    @FXML
    private void deleteValeur(){
        if (null != valeurSelected) {
            if(showMessageConfirmation("Valeur", "Confirmation", "Êtes-vous sûr de vouloir supprimer cette valeur ?")) {
                try {
                    // As with fields, listeCriteres is emptied at once and refilled by the
                    // background reload.
                    if(controller.deleteValeur(valeurSelected)){
                        listeCriteres.clear();
                        initDatas();
                        showMessage("Débarras", "Valeur", "La valeur a été supprimée");
                    } else {
                        showMessage("Débarras", "Valeur", "Erreur lors de la suppression de la valeur");
                    }
                } catch (PrileriaException ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors de la suppression de la valeur");
                    showException("Critère", ex);
                }
            }
        } else {
            showMessageErreur("Débarras", "Valeur", "Veuillez selectionner une valeur");
        }
    }

    /**
     * Remonte la valeur sélectionnée d'un cran
     */
    @FXML
    private void moveUpValeur(){
        try {
            if (null != valeurSelected) {
                // Values use the same swap. Example: with 3 values, the one at ordre 2 becomes 1
                // and the former 1 becomes 2; both are saved, then the data reloads.
                if (valeurSelected.getOrdre() > 1) {
                    int ordreToMoveUp = valeurSelected.getOrdre();
                    ComDebarrasCriteresValeursPredefiniesDTO valeurToMoveDown = null;
                    for (ComDebarrasCriteresValeursPredefiniesDTO valeurToCheck : listeValeursAff) {
                        if (valeurToCheck.getOrdre().equals(ordreToMoveUp - 1)) valeurToMoveDown = valeurToCheck;
                    }
                    if (null != valeurToMoveDown) {
                        valeurSelected.setOrdre(ordreToMoveUp - 1);
                        valeurToMoveDown.setOrdre(ordreToMoveUp);

                        controller.saveValeur(valeurSelected);
                        controller.saveValeur(valeurToMoveDown);
                    }
                    initDatas();
                } else {
                    showMessageErreur("Débarras", "Valeur", "Impossible de remonter la valeur");
                }
            } else {
                showMessageErreur("Débarras", "Valeur", "Veuillez selectionner une valeur");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du déplacement de la valeur");
            showException("Valeur", ex);
        }
    }

    /**
     * Descend la valeur sélectionnée d'un cran
     */
    @FXML
    private void moveDownValeur(){
        try {
            if (null != valeurSelected) {
                // The bound is the number of values shown for the selected field, so the last one
                // cannot move down.
                if (valeurSelected.getOrdre() < listeValeursAff.size()) {
                    int ordreToMoveDown = valeurSelected.getOrdre();
                    ComDebarrasCriteresValeursPredefiniesDTO valeurToMoveUp = null;
                    for (ComDebarrasCriteresValeursPredefiniesDTO valeurToCheck : listeValeursAff) {
                        if (valeurToCheck.getOrdre().equals(ordreToMoveDown + 1)) valeurToMoveUp = valeurToCheck;
                    }
                    if (null != valeurToMoveUp) {
                        // If the second save throws, the first has already been saved and no
                        // reload follows.
                        valeurSelected.setOrdre(ordreToMoveDown + 1);
                        valeurToMoveUp.setOrdre(ordreToMoveDown);

                        controller.saveValeur(valeurSelected);
                        controller.saveValeur(valeurToMoveUp);
                    }
                    initDatas();
                } else {
                    showMessageErreur("Débarras", "Valeur", "Impossible de descendre la valeur");
                }
            } else {
                showMessageErreur("Débarras", "Valeur", "Veuillez selectionner une valeur");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du déplacement de la valeur");
            showException("Valeur", ex);
        }
    }
}
