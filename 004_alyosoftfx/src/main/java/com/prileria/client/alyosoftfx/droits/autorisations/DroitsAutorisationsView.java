/*
 * Runs a permissions screen with two tabs, one for user groups and one for users. Each tab shows a
 * table of entities, a two-level checkbox tree of module groups and their modules, and a flat
 * checkbox list of special authorisations. initView sizes the panes, sets up the columns,
 * registers selection listeners and starts a background load through the controller; when the load
 * succeeds, the lists fill the two tables and the four trees are built. Selecting a group or a
 * user ticks boxes from the authorised lists held on the module DTOs or on the selected entity.
 * Ticking a box edits those lists and saves them through the controller, while boolean flags mute
 * the checkbox listeners whenever the code sets boxes itself.
 */
package com.prileria.client.alyosoftfx.droits.autorisations;

import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.droits.autorisations.DroitsAutorisationsController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.base.BaseAuthorizationsSpecialesDTO;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.cell.CheckBoxTreeTableCell;
import javafx.scene.layout.BorderPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DroitsAutorisationsView extends AbstractFXController<DroitsAutorisationsController> {

    /**
     * Shared class logger. Debug lines trace the load, and error lines precede each dialog shown
     * after a failed save.
     */
    private static final Logger logger = LogManager.getLogger(DroitsAutorisationsView.class);

    /**
     * Receives the footer states of the data load: LOADING while it runs, then READY or ERROR.
     */
    @Autowired
    private IEventManager eventManager;

    /**
     * Outer pane. initSizes pins its size to the session's tab content area, and the tab pane and
     * both tab bodies derive their sizes from it.
     */
    @FXML
    private BorderPane bpDroitsAutorisations;

    @FXML
    private TabPane autorisationsTabPane;

    @FXML
    private Tab tabGroupe;
    @FXML
    private BorderPane bpAutorisationsGroupes;
    @FXML
    private TitledPane tpListeGroupes;
    /**
     * Group table. Its items are attached only when the load succeeds, and its selection sets
     * groupeSelected.
     */
    @FXML
    private TableView<BaseGroupeDTO> tableGroupes;
    @FXML
    private TableColumn<BaseGroupeDTO, String> colGroupeId;
    @FXML
    private TableColumn<BaseGroupeDTO, String> colGroupeGroupe;
    @FXML
    private TableColumn<BaseGroupeDTO, String> colGroupeDescription;

    /**
     * Module tree for the group tab. A row wraps either a module-group DTO or a module DTO, hence
     * the wildcard type.
     */
    @FXML
    private TreeTableView<SelectableDTO<?>> ttvAutorisationsGroupes;
    @FXML
    private TreeTableColumn<SelectableDTO<?>, String> colAutorisationGroupesModule;
    @FXML
    private TreeTableColumn<SelectableDTO<?>, String> colAutorisationGroupesDescription;
    @FXML
    private TreeTableColumn<SelectableDTO<?>, Boolean> colAutorisationGroupesAutorisation;

    /**
     * Flat list of special authorisations shown in a TreeTableView. Each row is a child of a root
     * item that holds no value.
     */
    @FXML
    private TreeTableView<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tableGroupesAutorisationsSpeciales;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, String> colGroupeAutorisationSpecialeId;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, String> colGroupeAutorisationSpecialeNom;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, String> colGroupeAutorisationSpecialeDescription;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, Boolean> colGroupeAutorisationSpecialeAutorisation;

    @FXML
    private TitledPane tpListeAutorisationsGroupes;
    @FXML
    private TitledPane tpGroupesAutorisationsSpeciales;

    @FXML
    private Tab tabUtilisateurs;
    @FXML
    private BorderPane bpAutorisationsUtilisateurs;
    /**
     * User table. Its items are attached on load success, and its selection sets
     * utilisateurSelected.
     */
    @FXML
    private TableView<BaseUtilisateurSafeDTO> tableUtilisateurs;
    @FXML
    private TableColumn<BaseUtilisateurSafeDTO, String> colUtilisateurId;
    @FXML
    private TableColumn<BaseUtilisateurSafeDTO, String> colUtilisateurUtilisateur;
    @FXML
    private TableColumn<BaseUtilisateurSafeDTO, String> colUtilisateurIdentite;
    /**
     * Despite its name, initTables fills this column with each user's e-mail address.
     */
    @FXML
    private TableColumn<BaseUtilisateurSafeDTO, String> colUtilisateurGroupes;

    /**
     * Module tree for the user tab, built from the same module-group DTOs as the group tree but
     * with separate selectable wrappers.
     */
    @FXML
    private TreeTableView<SelectableDTO<?>> ttvAutorisationsUtilisateurs;
    @FXML
    private TreeTableColumn<SelectableDTO<?>, String> colAutorisationUtilisateursModule;
    @FXML
    private TreeTableColumn<SelectableDTO<?>, String> colAutorisationUtilisateursDescription;
    @FXML
    private TreeTableColumn<SelectableDTO<?>, Boolean> colAutorisationUtilisateursAutorisation;

    /**
     * Special-authorisation list for the user tab. It has the same layout as the group-tab list.
     */
    @FXML
    private TreeTableView<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tableUtilisateurAutorisationsSpeciales;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, String> colUtilisateurAutorisationSpecialeId;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, String> colUtilisateurAutorisationSpecialeNom;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, String> colUtilisateurAutorisationSpecialeDescription;
    @FXML
    private TreeTableColumn<SelectableDTO<BaseAuthorizationsSpecialesDTO>, Boolean> colUtilisateurAutorisationSpecialeAutorisation;

    @FXML
    private TitledPane tpListeUtilisateurs;
    @FXML
    private TitledPane tpListeAutorisationsUtilisateurs;
    @FXML
    private TitledPane tpUtilisateursAutorisationsSpeciales;

    /**
     * The four lists below are filled on the FX thread by initDatas. The first two become table
     * items; the last two are read when the trees are built.
     */
    private ObservableList<BaseGroupeDTO> listeGroupes = FXCollections.observableArrayList();
    private ObservableList<BaseUtilisateurSafeDTO> listeUtilisateurs = FXCollections.observableArrayList();
    /**
     * Module groups, each carrying its own module list. They are sorted by their order value
     * before the trees are built.
     */
    private ObservableList<BaseGroupeModuleDTO> listeModules = FXCollections.observableArrayList();
    private ObservableList<BaseAuthorizationsSpecialesDTO> listeAutorisationsSpeciales = FXCollections.observableArrayList();

    /**
     * Last non-null selection in the group table. Group-side updates edit and save against it, and
     * they do nothing while it is null.
     */
    private BaseGroupeDTO groupeSelected;
    /**
     * Last non-null selection in the user table. It plays the same role on the user side.
     */
    private BaseUtilisateurSafeDTO utilisateurSelected;

    /**
     * While one of these flags is true, the matching checkbox listener skips its save. The code
     * raises a flag around its own checkbox changes so that only user clicks reach the controller.
     * Group-row and module-row flags are separate: a group click must tick its modules without
     * saving each one, and a module click must adjust its group row without re-applying to every
     * module.
     */
    private boolean flagDisableGroupeModulePourGroupeListener = false;
    private boolean flagDisableModulePourGroupeListener = false;
    private boolean flagDisableGroupeModulePourUtilisateurListener = false;
    private boolean flagDisableModulePourUtilisateurListener = false;

    /**
     * The same muting for the special-authorisation lists, one flag per tab.
     */
    private boolean flagDisableAutorisationsSpecialesPourGroupeListener = false;
    private boolean flagDisableAutorisationsSpecialesPourUtilisateurListener = false;

    @Override
    @Value("/fxml/DroitsAutorisations.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Entry point for the screen. Sizes and columns are set first, then the selection listeners,
     * then the asynchronous load, which builds the trees only once the data is back.
     */
    public void initView() {
        logger.debug("Initialisation de l'administration des utilisateurs");

        initSizes();
        initTables();
        initEvents();
        initDatas();

        // Second background task, separate from the data load. It runs on its own thread and is
        // not tied to that load's completion.
        Task<Boolean> task = new Task<Boolean>() {

            @Override
            protected Boolean call() throws Exception {
                // Waits 1.5 seconds off the FX thread. The refresh below must go through
                // Platform.runLater because controls may only be touched on the FX application
                // thread.
                Thread.sleep(1500);
                Platform.runLater(() -> {
                    // Refreshing makes each table or tree rebuild its visible cells from the
                    // current items and properties.
                    tableGroupes.refresh();
                    ttvAutorisationsGroupes.refresh();
                    tableGroupesAutorisationsSpeciales.refresh();
                    // Scrolls the group special-authorisation list back to its first row.
                    tableGroupesAutorisationsSpeciales.scrollTo(0);
                    tableUtilisateurs.refresh();
                    ttvAutorisationsUtilisateurs.refresh();
                    tableUtilisateurAutorisationsSpeciales.refresh();
                });
                // The Boolean result is not read anywhere here.
                return true;
            }
        };
        new Thread(task).start();
    }

    /**
     * Binds each container's min, pref and max sizes to the same expression, so every size follows
     * the bound value exactly instead of being chosen by the layout.
     */
    private void initSizes() {
        // Width and height come from the session-wide tab content properties, so the screen
        // resizes with the tab area that hosts it.
        bpDroitsAutorisations.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpDroitsAutorisations.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpDroitsAutorisations.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        bpDroitsAutorisations.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpDroitsAutorisations.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpDroitsAutorisations.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        autorisationsTabPane.prefWidthProperty().bind(bpDroitsAutorisations.heightProperty());
        autorisationsTabPane.minWidthProperty().bind(bpDroitsAutorisations.heightProperty());
        autorisationsTabPane.maxWidthProperty().bind(bpDroitsAutorisations.heightProperty());

        // Binding a property that is already bound replaces its earlier binding, so from here the
        // tab pane's three width properties follow the outer pane's width.
        autorisationsTabPane.prefWidthProperty().bind(bpDroitsAutorisations.widthProperty());
        autorisationsTabPane.minWidthProperty().bind(bpDroitsAutorisations.widthProperty());
        autorisationsTabPane.maxWidthProperty().bind(bpDroitsAutorisations.widthProperty());

        // The group tab body takes the full tab pane width.
        bpAutorisationsGroupes.prefWidthProperty().bind(autorisationsTabPane.widthProperty());
        bpAutorisationsGroupes.minWidthProperty().bind(autorisationsTabPane.widthProperty());
        bpAutorisationsGroupes.maxWidthProperty().bind(autorisationsTabPane.widthProperty());

        // Tab body height is the tab pane height minus 41 pixels. For example, a 641-pixel tab
        // pane gives a 600-pixel body.
        bpAutorisationsGroupes.prefHeightProperty().bind(autorisationsTabPane.heightProperty().subtract(41));
        bpAutorisationsGroupes.minHeightProperty().bind(autorisationsTabPane.heightProperty().subtract(41));
        bpAutorisationsGroupes.maxHeightProperty().bind(autorisationsTabPane.heightProperty().subtract(41));

        // Each of the three titled panes in the group tab gets one third of the body height. With
        // the 600-pixel example, each is 200 pixels high and as wide as the body.
        tpListeGroupes.prefHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpListeGroupes.minHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpListeGroupes.maxHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpListeGroupes.minWidthProperty().bind(bpAutorisationsGroupes.widthProperty());
        tpListeGroupes.maxWidthProperty().bind(bpAutorisationsGroupes.widthProperty());
        tpListeGroupes.prefWidthProperty().bind(bpAutorisationsGroupes.widthProperty());

        tpListeAutorisationsGroupes.prefHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpListeAutorisationsGroupes.minHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpListeAutorisationsGroupes.maxHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpListeAutorisationsGroupes.minWidthProperty().bind(bpAutorisationsGroupes.widthProperty());
        tpListeAutorisationsGroupes.maxWidthProperty().bind(bpAutorisationsGroupes.widthProperty());
        tpListeAutorisationsGroupes.prefWidthProperty().bind(bpAutorisationsGroupes.widthProperty());

        tpGroupesAutorisationsSpeciales.prefHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpGroupesAutorisationsSpeciales.minHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpGroupesAutorisationsSpeciales.maxHeightProperty().bind(bpAutorisationsGroupes.heightProperty().divide(3));
        tpGroupesAutorisationsSpeciales.minWidthProperty().bind(bpAutorisationsGroupes.widthProperty());
        tpGroupesAutorisationsSpeciales.maxWidthProperty().bind(bpAutorisationsGroupes.widthProperty());
        tpGroupesAutorisationsSpeciales.prefWidthProperty().bind(bpAutorisationsGroupes.widthProperty());

        // Only the user tab body's width is bound here. Its height, which the three titled panes
        // below divide by three, is left to the layout.
        bpAutorisationsUtilisateurs.prefWidthProperty().bind(autorisationsTabPane.widthProperty());
        bpAutorisationsUtilisateurs.minWidthProperty().bind(autorisationsTabPane.widthProperty());
        bpAutorisationsUtilisateurs.maxWidthProperty().bind(autorisationsTabPane.widthProperty());

        // The user tab's titled panes mirror the group tab: one third of the body height each, at
        // full body width.
        tpListeUtilisateurs.prefHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpListeUtilisateurs.minHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpListeUtilisateurs.maxHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpListeUtilisateurs.minWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());
        tpListeUtilisateurs.maxWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());
        tpListeUtilisateurs.prefWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());

        tpListeAutorisationsUtilisateurs.prefHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpListeAutorisationsUtilisateurs.minHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpListeAutorisationsUtilisateurs.maxHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpListeAutorisationsUtilisateurs.minWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());
        tpListeAutorisationsUtilisateurs.maxWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());
        tpListeAutorisationsUtilisateurs.prefWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());

        tpUtilisateursAutorisationsSpeciales.prefHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpUtilisateursAutorisationsSpeciales.minHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpUtilisateursAutorisationsSpeciales.maxHeightProperty().bind(bpAutorisationsUtilisateurs.heightProperty().divide(3));
        tpUtilisateursAutorisationsSpeciales.minWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());
        tpUtilisateursAutorisationsSpeciales.maxWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());
        tpUtilisateursAutorisationsSpeciales.prefWidthProperty().bind(bpAutorisationsUtilisateurs.widthProperty());

    }

    /**
     * Sets up every column: width shares, cell value factories, checkbox cells and editability for
     * the six tables and trees.
     */
    private void initTables() {
        // With a constrained resize policy, the columns together fill the table's width.
        tableGroupes.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // Max widths are set as shares of Integer.MAX_VALUE (10%, 20%, 70%). Under the constrained
        // policy these huge limits act as relative weights, so a 1000-pixel table splits roughly
        // into 100, 200 and 700 pixels.
        colGroupeId.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        colGroupeGroupe.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colGroupeDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.7);
        // String.valueOf turns the id into text, and a null id shows as "null".
        colGroupeId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        colGroupeGroupe.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        colGroupeDescription.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDescription()));

        ttvAutorisationsGroupes.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // The module tree uses a 20/70/10 split between name, description and checkbox.
        colAutorisationGroupesModule.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colAutorisationGroupesDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.7);
        colAutorisationGroupesAutorisation.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        // A CheckBoxTreeTableCell draws a checkbox bound to the cell's Boolean value, so ticking
        // it writes straight into that value.
        colAutorisationGroupesAutorisation.setCellFactory(column -> {
            return new CheckBoxTreeTableCell();
        });
        // The checkbox accepts clicks only when both the column and the tree table are editable.
        // The table itself is made editable a few lines below.
        colAutorisationGroupesAutorisation.setEditable(true);
        colAutorisationGroupesAutorisation.setStyle("-fx-alignment: CENTER;");

        // Returns the wrapper's own selected property rather than a copy. Clicks therefore change
        // the property that the tree builders attach listeners to, and code that sets the property
        // also moves the checkbox.
        colAutorisationGroupesAutorisation.setCellValueFactory(cellData -> {
            return cellData.getValue().getValue().getSelectedProperty();
        });

        ttvAutorisationsGroupes.setEditable(true);
        // Group rows and module rows hold different DTO types, so the name comes from whichever
        // type the row holds. Any other content shows an empty string.
        colAutorisationGroupesModule.setCellValueFactory(cellData -> {
            if (cellData.getValue().getValue().getDto() instanceof BaseGroupeModuleDTO) {
                return new SimpleStringProperty(((BaseGroupeModuleDTO) cellData.getValue().getValue().getDto()).getNom());
            }
            if (cellData.getValue().getValue().getDto() instanceof BaseModuleDTO) {
                return new SimpleStringProperty(((BaseModuleDTO) cellData.getValue().getValue().getDto()).getNom());
            }
            return new SimpleStringProperty("");
        });
        // Description column. It uses the same dispatch on DTO type as the name column above.
        colAutorisationGroupesDescription.setCellValueFactory(cellData -> {
            if (cellData.getValue().getValue().getDto() instanceof BaseGroupeModuleDTO) {
                return new SimpleStringProperty(((BaseGroupeModuleDTO) cellData.getValue().getValue().getDto()).getDescription());
            }
            if (cellData.getValue().getValue().getDto() instanceof BaseModuleDTO) {
                return new SimpleStringProperty(((BaseModuleDTO) cellData.getValue().getValue().getDto()).getDescription());
            }
            return new SimpleStringProperty("");
        });

        // The four special-authorisation columns share 10/20/60/10 of the width.
        tableGroupesAutorisationsSpeciales.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colGroupeAutorisationSpecialeId.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        // Every row in this list wraps a special-authorisation DTO, so the cast is taken without a
        // type check.
        colGroupeAutorisationSpecialeId.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(String.valueOf(((BaseAuthorizationsSpecialesDTO) cellData.getValue().getValue().getDto()).getId()));
        });
        colGroupeAutorisationSpecialeNom.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colGroupeAutorisationSpecialeNom.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(((BaseAuthorizationsSpecialesDTO) cellData.getValue().getValue().getDto()).getNom());
        });
        colGroupeAutorisationSpecialeDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.6);
        colGroupeAutorisationSpecialeDescription.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(((BaseAuthorizationsSpecialesDTO) cellData.getValue().getValue().getDto()).getDescription());
        });
        colGroupeAutorisationSpecialeAutorisation.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        colGroupeAutorisationSpecialeAutorisation.setCellFactory(column -> {
            return new CheckBoxTreeTableCell();
        });
        colGroupeAutorisationSpecialeAutorisation.setEditable(true);
        colGroupeAutorisationSpecialeAutorisation.setStyle("-fx-alignment: CENTER;");

        // The checkbox is bound to the wrapper's selected property, exactly as in the module tree.
        colGroupeAutorisationSpecialeAutorisation.setCellValueFactory(cellData -> {
            return cellData.getValue().getValue().getSelectedProperty();
        });

        tableGroupesAutorisationsSpeciales.setEditable(true);

        // User columns share 10/20/20/50 of the width.
        tableUtilisateurs.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colUtilisateurId.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        colUtilisateurUtilisateur.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colUtilisateurIdentite.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colUtilisateurGroupes.setMaxWidth(1f * Integer.MAX_VALUE * 0.5);
        colUtilisateurId.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getId())));
        // The user name is passed through String.valueOf, so a null name is shown as "null".
        colUtilisateurUtilisateur.setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getNomUtilisateur())));
        // Identity text is built by PrileriaUtil from the whole user DTO.
        colUtilisateurIdentite.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromUser(cellData.getValue())));
        colUtilisateurGroupes.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEmail()));

        // The user-tab module tree is set up identically to the group-tab tree: same width split,
        // checkbox cell and name/description dispatch.
        ttvAutorisationsUtilisateurs.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colAutorisationUtilisateursModule.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colAutorisationUtilisateursDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.7);
        colAutorisationUtilisateursAutorisation.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        colAutorisationUtilisateursAutorisation.setCellFactory(column -> {
            return new CheckBoxTreeTableCell();
        });
        colAutorisationUtilisateursAutorisation.setEditable(true);
        colAutorisationUtilisateursAutorisation.setStyle("-fx-alignment: CENTER;");

        // Binding the checkbox to the wrapper's property is what lets user clicks reach the
        // listeners added in showTreeModulesUtilisateur.
        colAutorisationUtilisateursAutorisation.setCellValueFactory(cellData -> {
            return cellData.getValue().getValue().getSelectedProperty();
        });

        ttvAutorisationsUtilisateurs.setEditable(true);
        colAutorisationUtilisateursModule.setCellValueFactory(cellData -> {
            if (cellData.getValue().getValue().getDto() instanceof BaseGroupeModuleDTO) {
                return new SimpleStringProperty(((BaseGroupeModuleDTO) cellData.getValue().getValue().getDto()).getNom());
            }
            if (cellData.getValue().getValue().getDto() instanceof BaseModuleDTO) {
                return new SimpleStringProperty(((BaseModuleDTO) cellData.getValue().getValue().getDto()).getNom());
            }
            return new SimpleStringProperty("");
        });
        colAutorisationUtilisateursDescription.setCellValueFactory(cellData -> {
            if (cellData.getValue().getValue().getDto() instanceof BaseGroupeModuleDTO) {
                return new SimpleStringProperty(((BaseGroupeModuleDTO) cellData.getValue().getValue().getDto()).getDescription());
            }
            if (cellData.getValue().getValue().getDto() instanceof BaseModuleDTO) {
                return new SimpleStringProperty(((BaseModuleDTO) cellData.getValue().getValue().getDto()).getDescription());
            }
            return new SimpleStringProperty("");
        });

        // The user-tab special-authorisation list mirrors the group-tab list column for column.
        tableUtilisateurAutorisationsSpeciales.setColumnResizePolicy(TreeTableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colUtilisateurAutorisationSpecialeId.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        colUtilisateurAutorisationSpecialeId.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(String.valueOf(((BaseAuthorizationsSpecialesDTO) cellData.getValue().getValue().getDto()).getId()));
        });
        colUtilisateurAutorisationSpecialeNom.setMaxWidth(1f * Integer.MAX_VALUE * 0.2);
        colUtilisateurAutorisationSpecialeNom.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(((BaseAuthorizationsSpecialesDTO) cellData.getValue().getValue().getDto()).getNom());
        });
        colUtilisateurAutorisationSpecialeDescription.setMaxWidth(1f * Integer.MAX_VALUE * 0.6);
        colUtilisateurAutorisationSpecialeDescription.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(((BaseAuthorizationsSpecialesDTO) cellData.getValue().getValue().getDto()).getDescription());
        });
        colUtilisateurAutorisationSpecialeAutorisation.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        colUtilisateurAutorisationSpecialeAutorisation.setCellFactory(column -> {
            return new CheckBoxTreeTableCell();
        });
        colUtilisateurAutorisationSpecialeAutorisation.setEditable(true);
        colUtilisateurAutorisationSpecialeAutorisation.setStyle("-fx-alignment: CENTER;");

        colUtilisateurAutorisationSpecialeAutorisation.setCellValueFactory(cellData -> {
            return cellData.getValue().getValue().getSelectedProperty();
        });

        // The table must be editable, together with the column, for its checkboxes to be
        // clickable.
        tableUtilisateurAutorisationsSpeciales.setEditable(true);

    }

    /**
     * Links each entity table's selection to the refresh of the checkboxes in the same tab.
     */
    private void initEvents() {
        // The raw ChangeListener cast makes the lambda's parameters plain Objects, so the selected
        // item is read back from the selection model instead.
        tableGroupes.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (obs, oldSelection, newSelection) -> {
            // Clearing the selection (null) is ignored, so groupeSelected keeps the last group
            // picked and later clicks still apply to it.
            if (null != newSelection) {
                groupeSelected = tableGroupes.getSelectionModel().getSelectedItem();
                // Module checkboxes are set before special authorisations. Both routines read the
                // group stored just above.
                selectAutorisationsGroupe();
                selectAutorisationsSpecialesGroupe();
            }
        });
        // Same wiring for the user tab. The user stored here is the one every user-side update
        // edits and saves.
        tableUtilisateurs.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (obs, oldSelection, newSelection) -> {
            if (null != newSelection) {
                utilisateurSelected = tableUtilisateurs.getSelectionModel().getSelectedItem();
                selectAutorisationsUtilisateur();
                selectAutorisationsSpecialesUtilisateur();
            }
        });
    }

    /**
     * Loads groups, users, module groups and special authorisations in one background Service. The
     * tables and trees are set up when it succeeds.
     */
    private void initDatas() {
        logger.debug("Initialisation des données");
        // The Service creates a single Task. Its call() runs off the FX thread, so the
        // controller's remote calls do not block the screen.
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {

                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des groupes et utilisateurs");

                        // The four fetches run one after another. If any of them throws, the task
                        // fails and the onFailed handler below reports it.
                        List<BaseGroupeDTO> listeGroupesTmp = controller.getListeGroupes();
                        List<BaseUtilisateurSafeDTO> listeUsersTmp = controller.getListeUtilisateurs();
                        List<BaseGroupeModuleDTO> listeModulesTmp = controller.getListeModules();
                        List<BaseAuthorizationsSpecialesDTO> listeAutorisationsTmp = controller.getListeAutorisations();
                        // The screen shows these lists, so they change on the FX thread.
                        Platform.runLater(() -> {
                            // Each list is cleared before it is filled, so reloading does not
                            // stack entries. A null result leaves the list empty rather than
                            // failing.
                            listeGroupes.clear();
                            if (null != listeGroupesTmp) {
                                listeGroupes.addAll(listeGroupesTmp);
                            }

                            listeUtilisateurs.clear();
                            if (null != listeUsersTmp) {
                                listeUtilisateurs.addAll(listeUsersTmp);
                            }

                            listeModules.clear();
                            if (null != listeModulesTmp) {
                                listeModules.addAll(listeModulesTmp);
                            }

                            listeAutorisationsSpeciales.clear();
                            if (null != listeAutorisationsTmp) {
                                listeAutorisationsSpeciales.addAll(listeAutorisationsTmp);
                            }
                        });

                        // The Void task returns nothing; the results travel through the lists
                        // filled above.
                        return null;
                    }
                };
            }
        };

        // Service.start must be called on the FX thread, and its state events are posted back to
        // that thread afterwards. The handlers registered after this line therefore see every
        // state change.
        service.start();

        service.setOnRunning((WorkerStateEvent workerStateEvent) -> {
            // The message is supplied as a lambda to the event manager.
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des groupes et utilisateurs");
        });

        // On failure the footer shows an error, and the exception, when present, is shown to the
        // user with its message.
        service.setOnFailed((WorkerStateEvent wse) -> {
            logger.debug("Erreur lors de la récupération des sites");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des groupes et utilisateurs");
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des groupes et utilisateurs.");
                showException(service.getException().getMessage(), service.getException());
            }
        });

        // The success event is queued after the runLater that fills the four lists, so those lists
        // are complete when this handler reads them.
        service.setOnSucceeded(workerStateEvent -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des groupes et utilisateurs terminée");

            // Table items are attached here, after the data exists.
            tableGroupes.setItems(listeGroupes);
            tableUtilisateurs.setItems(listeUtilisateurs);

            // Both the trees and the special lists are built only now, from the loaded lists.
            showTreeModules();
        });

    }

    /**
     * Builds all four checkbox structures from the loaded lists. Callers must fill listeModules
     * and listeAutorisationsSpeciales first.
     */
    private void showTreeModules() {
        // Module groups are sorted by ascending order value through compareTo. For example, orders
        // 3, 1, 2 become 1, 2, 3, and both trees show that sequence.
        Collections.sort(listeModules, (g1, g2) -> g1.getOrdre().compareTo(g2.getOrdre()));

        // Each tree gets its own wrappers and listeners, but both point at the same module-group
        // and module DTOs. Authorised lists edited from one tab are visible to the other.
        showTreeModulesGroupe();
        showTreeModulesUtilisateur();
        showTreeAutorisationsSpecialesGroupe();
        showTreeAutorisationsSpecialesUtilisateur();

    }

    /**
     * Builds the group-tab tree as a valueless root, then one row per module group, with one child
     * row per module. Every checkbox is wired to a save routine.
     */
    private void showTreeModulesGroupe() {
        // The root carries no DTO; it only holds the group rows.
        TreeItem<SelectableDTO<?>> tiFake = new TreeItem<>();
        tiFake.setExpanded(true);
        for (BaseGroupeModuleDTO groupe : listeModules) {
            // A group's modules are sorted by their order value before their rows are created.
            Collections.sort(groupe.getListeModules(), (m1, m2) -> m1.getOrdre().compareTo(m2.getOrdre()));
            SelectableDTO<BaseGroupeModuleDTO> selectableGroupeDTO = new SelectableDTO<>(groupe);

            // Invalidation listener on the wrapper's selected property. It fires on clicks and on
            // programmatic changes alike, which is why it checks the flag before handing the
            // property, cast to BooleanProperty, to the save routine.
            selectableGroupeDTO.getSelectedProperty().addListener((Observable newVal) -> {
                if (!flagDisableGroupeModulePourGroupeListener) {
                    updateGroupeModuleSelectedGroupe(groupe, (BooleanProperty) newVal);
                }
            });
            // Group rows start expanded so that their modules are visible.
            TreeItem<SelectableDTO<?>> itemGrp = new TreeItem<>(selectableGroupeDTO);
            itemGrp.setExpanded(true);

            // A group whose module list is empty gets a row with no children.
            if (null != groupe.getListeModules() && !groupe.getListeModules().isEmpty()) {
                for (BaseModuleDTO module : groupe.getListeModules()) {
                    SelectableDTO<BaseModuleDTO> selectableModuleDTO = new SelectableDTO<>(module);

                    // Each module checkbox has its own listener. It is muted by a flag separate
                    // from the group-row flag.
                    selectableModuleDTO.getSelectedProperty().addListener((Observable newVal) -> {
                        if (!flagDisableModulePourGroupeListener) {
                            updateModuleSelectedGroupe(module, (BooleanProperty) newVal);
                        }
                    });

                    TreeItem<SelectableDTO<?>> itemModule = new TreeItem<>(selectableModuleDTO);
                    itemGrp.getChildren().add(itemModule);
                }
            }

            tiFake.getChildren().add(itemGrp);
        }
        // Setting a new root replaces the previous tree along with the wrappers and listeners it
        // held.
        ttvAutorisationsGroupes.setRoot(tiFake);
    }

    /**
     * Builds the user-tab tree the same way. Its listeners check the user-side flags and call the
     * user-side update routines.
     */
    private void showTreeModulesUtilisateur() {
        TreeItem<SelectableDTO<?>> tiFake = new TreeItem<>();
        tiFake.setExpanded(true);
        for (BaseGroupeModuleDTO groupe : listeModules) {
            Collections.sort(groupe.getListeModules(), (m1, m2) -> m1.getOrdre().compareTo(m2.getOrdre()));

            SelectableDTO<BaseGroupeModuleDTO> selectableGroupeDTO = new SelectableDTO<>(groupe);

            selectableGroupeDTO.getSelectedProperty().addListener((Observable newVal) -> {
                if (!flagDisableGroupeModulePourUtilisateurListener) {
                    updateGroupeModuleSelectedUtilisateur(groupe, (BooleanProperty) newVal);
                }
            });
            TreeItem<SelectableDTO<?>> itemGrp = new TreeItem<>(selectableGroupeDTO);
            itemGrp.setExpanded(true);

            if (null != groupe.getListeModules() && !groupe.getListeModules().isEmpty()) {
                for (BaseModuleDTO module : groupe.getListeModules()) {
                    SelectableDTO<BaseModuleDTO> selectableModuleDTO = new SelectableDTO<>(module);

                    selectableModuleDTO.getSelectedProperty().addListener((Observable newVal) -> {
                        if (!flagDisableModulePourUtilisateurListener) {
                            updateModuleSelectedUtilisateur(module, (BooleanProperty) newVal);
                        }
                    });

                    TreeItem<SelectableDTO<?>> itemModule = new TreeItem<>(selectableModuleDTO);
                    itemGrp.getChildren().add(itemModule);
                }
            }

            tiFake.getChildren().add(itemGrp);
        }
        ttvAutorisationsUtilisateurs.setRoot(tiFake);
    }

    /**
     * Builds the group-tab special list: one child row per loaded special authorisation, each
     * checkbox wired to a group save.
     */
    private void showTreeAutorisationsSpecialesGroupe() {
        TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiFake = new TreeItem<>();
        tiFake.setExpanded(true);
        for (BaseAuthorizationsSpecialesDTO autorisation : listeAutorisationsSpeciales) {
            SelectableDTO<BaseAuthorizationsSpecialesDTO> selectableAutorisationDTO = new SelectableDTO<>(autorisation);
            // The flag lets selectAutorisationsSpecialesGroupe reset and re-tick boxes without
            // triggering a save for each change.
            selectableAutorisationDTO.getSelectedProperty().addListener((Observable newVal) -> {
                if (!flagDisableAutorisationsSpecialesPourGroupeListener) {
                    updateAutorisationSpecialeGroupe(autorisation, (BooleanProperty) newVal);
                }
            });
            TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> itemAutorisation = new TreeItem<>(selectableAutorisationDTO);
            tiFake.getChildren().add(itemAutorisation);
        }
        tableGroupesAutorisationsSpeciales.setRoot(tiFake);
    }

    /**
     * Same list for the user tab. Its listeners save against the selected user.
     */
    private void showTreeAutorisationsSpecialesUtilisateur() {
        TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiFake = new TreeItem<>();
        tiFake.setExpanded(true);
        for (BaseAuthorizationsSpecialesDTO autorisation : listeAutorisationsSpeciales) {
            SelectableDTO<BaseAuthorizationsSpecialesDTO> selectableAutorisationDTO = new SelectableDTO<>(autorisation);
            selectableAutorisationDTO.getSelectedProperty().addListener((Observable newVal) -> {
                if (!flagDisableAutorisationsSpecialesPourUtilisateurListener) {
                    updateAutorisationSpecialeUtilisateur(autorisation, (BooleanProperty) newVal);
                }
            });
            TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> itemAutorisation = new TreeItem<>(selectableAutorisationDTO);
            tiFake.getChildren().add(itemAutorisation);
        }
        tableUtilisateurAutorisationsSpeciales.setRoot(tiFake);
    }

    /**
     * Positionne les autorisations de chaque module
     */
    private void selectAutorisationsGroupe() {
        // Both module-tree flags are raised so that ticking boxes here loads state without saving
        // anything. They are lowered at the end of the method.
        flagDisableGroupeModulePourGroupeListener = true;
        flagDisableModulePourGroupeListener = true;
        TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsGroupes.getRoot();
        // The method assumes the tree has been built; it walks every group row under the root.
        for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
            // Starts true and drops to false on the first unticked module. A group with no modules
            // therefore ends up ticked.
            boolean allModuleSelected = true;
            for (TreeItem<SelectableDTO<?>> itemModule : itemGrp.getChildren()) {
                // Children of group rows always wrap module DTOs, since showTreeModulesGroupe
                // builds them that way.
                BaseModuleDTO module = (BaseModuleDTO) itemModule.getValue().getDto();
                boolean moduleAutorise = false;
                // A module with a null or empty authorised-group list stays unticked.
                if (null != module.getListeGroupesAutorises() && !module.getListeGroupesAutorises().isEmpty()) {
                    for (BaseGroupeDTO groupe : module.getListeGroupesAutorises()) {
                        // Groups are matched by id, not by object identity, so any DTO instance
                        // with the same id counts.
                        if (groupe.getId().equals(groupeSelected.getId())) {
                            moduleAutorise = true;
                        }
                    }
                }
                itemModule.getValue().setSelectedProperty(moduleAutorise);
                if (!itemModule.getValue().getSelectedProperty().get()) {
                    allModuleSelected = false;
                }
            }
            // For example, a group with three modules where only two authorise the selected group
            // gets ticks on those two and no tick on the group row.
            itemGrp.getValue().setSelectedProperty(allModuleSelected);
        }
        flagDisableGroupeModulePourGroupeListener = false;
        flagDisableModulePourGroupeListener = false;
    }

    /**
     * Resets the group-tab special list, then ticks each entry present in the selected group's own
     * list. Entries are matched by id, and every entry is compared with every row.
     */
    private void selectAutorisationsSpecialesGroupe() {
        flagDisableAutorisationsSpecialesPourGroupeListener = true;
        // If no group is selected, the boxes are left as they are, but the flag is still lowered
        // below.
        if (null != groupeSelected) {
            TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiRoot = tableGroupesAutorisationsSpeciales.getRoot();
            // Unticking everything first makes sure entries removed since the last selection do
            // not stay ticked.
            for (TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiAutorisationSpeciale : tiRoot.getChildren()) {
                tiAutorisationSpeciale.getValue().setSelectedProperty(false);
            }
            // A group with an empty list leaves every box unticked.
            for (BaseAuthorizationsSpecialesDTO autorisationSpecialesDuGroupe : groupeSelected.getListeAutorisationsSpeciales()) {
                for (TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiAutorisationSpeciale : tiRoot.getChildren()) {
                    if (autorisationSpecialesDuGroupe.getId().equals(tiAutorisationSpeciale.getValue().getDto().getId())) {
                        tiAutorisationSpeciale.getValue().setSelectedProperty(true);
                    }
                }
            }
        }
        flagDisableAutorisationsSpecialesPourGroupeListener = false;
    }

    /**
     * Same reset-then-tick procedure for the user tab, driven by the selected user's
     * special-authorisation list.
     */
    private void selectAutorisationsSpecialesUtilisateur() {
        flagDisableAutorisationsSpecialesPourUtilisateurListener = true;
        if (null != utilisateurSelected) {
            TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiRoot = tableUtilisateurAutorisationsSpeciales.getRoot();
            for (TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiAutorisationSpeciale : tiRoot.getChildren()) {
                tiAutorisationSpeciale.getValue().setSelectedProperty(false);
            }
            // Ids are compared because the user's list and the rows may hold different DTO
            // instances for the same authorisation.
            for (BaseAuthorizationsSpecialesDTO autorisationSpeciales : utilisateurSelected.getListeAutorisationsSpeciales()) {
                for (TreeItem<SelectableDTO<BaseAuthorizationsSpecialesDTO>> tiAutorisationSpeciale : tiRoot.getChildren()) {
                    if (autorisationSpeciales.getId().equals(tiAutorisationSpeciale.getValue().getDto().getId())) {
                        tiAutorisationSpeciale.getValue().setSelectedProperty(true);
                    }
                }
            }
        }
        flagDisableAutorisationsSpecialesPourUtilisateurListener = false;

    }

    /**
     * Positionne les autorisations de chaque module
     */
    private void selectAutorisationsUtilisateur() {
        // Mirrors selectAutorisationsGroupe for the user tab. Modules are ticked when their
        // authorised-user list contains the selected user's id.
        flagDisableGroupeModulePourUtilisateurListener = true;
        flagDisableModulePourUtilisateurListener = true;
        TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsUtilisateurs.getRoot();
        for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
            boolean allModuleSelected = true;
            for (TreeItem<SelectableDTO<?>> itemModule : itemGrp.getChildren()) {
                BaseModuleDTO module = (BaseModuleDTO) itemModule.getValue().getDto();
                boolean moduleAutorise = false;
                // A module with a null or empty user list stays unticked. Its group row is then
                // unticked as well.
                if (null != module.getListeUtilisateursAutorises() && !module.getListeUtilisateursAutorises().isEmpty()) {
                    for (BaseUtilisateurSafeDTO user : module.getListeUtilisateursAutorises()) {
                        if (user.getId().equals(utilisateurSelected.getId())) {
                            moduleAutorise = true;
                        }
                    }
                }
                itemModule.getValue().setSelectedProperty(moduleAutorise);
                if (!itemModule.getValue().getSelectedProperty().get()) {
                    allModuleSelected = false;
                }
            }
            // A group row is ticked only when every module under it is ticked, or when it has no
            // modules.
            itemGrp.getValue().setSelectedProperty(allModuleSelected);
        }
        flagDisableGroupeModulePourUtilisateurListener = false;
        flagDisableModulePourUtilisateurListener = false;
    }

    /**
     * Applies a group-row click to every module of that group, ticks or unticks the module rows to
     * match, and saves the module group once.
     */
    private void updateGroupeModuleSelectedGroupe(BaseGroupeModuleDTO groupe, BooleanProperty autorisation) {
        // With no group selected, the click is not recorded, and the box keeps whatever the user
        // set.
        if (null == groupeSelected) {
            return;
        }
        try {
            // Each module's authorised-group list is edited directly on the DTO that the trees
            // also hold.
            for (BaseModuleDTO module : groupe.getListeModules()) {
                if (autorisation.get()) {
                    // The group is added only when no entry with the same id is already present,
                    // which keeps one entry per group.
                    boolean addGroupe = true;
                    for (BaseGroupeDTO groupeAutorise : module.getListeGroupesAutorises()) {
                        if (groupeAutorise.getId().equals(groupeSelected.getId())) {
                            addGroupe = false;
                        }
                    }
                    if (addGroupe) {
                        module.getListeGroupesAutorises().add(groupeSelected);
                    }
                } else {
                    // When several entries share the id, the loop keeps the last match, and only
                    // that one is removed.
                    BaseGroupeDTO groupeToRemove = null;
                    for (BaseGroupeDTO groupeAutorise : module.getListeGroupesAutorises()) {
                        if (groupeAutorise.getId().equals(groupeSelected.getId())) {
                            groupeToRemove = groupeAutorise;
                        }
                    }
                    module.getListeGroupesAutorises().remove(groupeToRemove);
                }
            }
            // Muting the module listener stops each module tick below from saving that module
            // separately. The single save comes after the loop.
            flagDisableModulePourGroupeListener = true;
            TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsGroupes.getRoot();
            for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
                // The row is found by comparing its DTO with the clicked group through equals.
                if (itemGrp.getValue().getDto().equals(groupe)) {
                    for (TreeItem<SelectableDTO<?>> itemModule : itemGrp.getChildren()) {
                        // Every module row of the group takes the group's new value.
                        itemModule.getValue().setSelectedProperty(autorisation.getValue());
                    }
                }
            }
            flagDisableModulePourGroupeListener = false;

            // A single save covers the whole group, its modules included.
            controller.saveGroupeModuleAutorisation(groupe);
        } catch (PrileriaException ex) {
            logger.error("Erreur lors de l'enregistrement d'une autorisation de groupe sur un groupe de module");
            ex.printStackTrace();
            showException("Autorisations", ex);
        }
    }

    /**
     * Applies a single module click for the selected group, brings the parent group row in line
     * with its modules, and saves the module.
     */
    private void updateModuleSelectedGroupe(BaseModuleDTO module, BooleanProperty autorisation) {
        if (null == groupeSelected) {
            return;
        }
        try {
            // The property has already changed when this runs, so get() returns the new state of
            // the box.
            if (autorisation.get()) {
                // The selected group is appended to the module's authorised groups.
                module.getListeGroupesAutorises().add(groupeSelected);

                TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsGroupes.getRoot();
                TreeItem<SelectableDTO<?>> itemGrpOnEvent = null;
                // The parent row is the group whose id equals the module's foreign key to its
                // group.
                for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
                    BaseGroupeModuleDTO groupeModule = (BaseGroupeModuleDTO) itemGrp.getValue().getDto();
                    if (module.getFkGroupe().equals(groupeModule.getId())) {
                        itemGrpOnEvent = itemGrp;
                    }
                }

                if (null != itemGrpOnEvent) {
                    // The just-ticked module counts as selected here. For example, with modules A
                    // and B under one group, ticking B while A is already ticked makes the group
                    // row ticked.
                    boolean allModulesSelected = true;
                    for (TreeItem<SelectableDTO<?>> itemModule : itemGrpOnEvent.getChildren()) {
                        if (!itemModule.getValue().getSelectedProperty().getValue()) {
                            allModulesSelected = false;
                        }
                    }
                    if (allModulesSelected) {
                        // The group-row listener is muted so that ticking the row does not
                        // re-apply to all modules and save the whole group.
                        flagDisableGroupeModulePourGroupeListener = true;
                        itemGrpOnEvent.getValue().setSelectedProperty(true);
                        flagDisableGroupeModulePourGroupeListener = false;
                    }
                }

            } else {
                // The entry to remove is found by group id, and the last match wins.
                BaseGroupeDTO groupeToRemove = null;
                for (BaseGroupeDTO groupe : module.getListeGroupesAutorises()) {
                    if (groupe.getId().equals(groupeSelected.getId())) {
                        groupeToRemove = groupe;
                    }
                }
                module.getListeGroupesAutorises().remove(groupeToRemove);

                TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsGroupes.getRoot();
                for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
                    BaseGroupeModuleDTO groupeModule = (BaseGroupeModuleDTO) itemGrp.getValue().getDto();
                    if (module.getFkGroupe().equals(groupeModule.getId())) {
                        // Unticking any module unticks its group row, again without triggering a
                        // group save.
                        flagDisableGroupeModulePourGroupeListener = true;
                        itemGrp.getValue().setSelectedProperty(false);
                        flagDisableGroupeModulePourGroupeListener = false;
                    }
                }
            }
            // Only the module is saved; the group row change is display only.
            controller.saveModuleAutorisation(module);
        } catch (PrileriaException ex) {
            logger.error("Erreur lors de l'enregistrement d'une autorisation de groupe sur un module");
            ex.printStackTrace();
            showException("Autorisations", ex);
        }
    }

    /**
     * User-tab counterpart of updateGroupeModuleSelectedGroupe. It edits each module's
     * authorised-user list and saves the module group once.
     */
    private void updateGroupeModuleSelectedUtilisateur(BaseGroupeModuleDTO groupe, BooleanProperty autorisation) {
        // With no user selected, the click is not recorded.
        if (null == utilisateurSelected) {
            return;
        }
        try {
            for (BaseModuleDTO module : groupe.getListeModules()) {
                if (autorisation.get()) {
                    // The user is added only when no entry with the same id is present.
                    boolean addUser = true;
                    for (BaseUtilisateurSafeDTO userAutorise : module.getListeUtilisateursAutorises()) {
                        if (userAutorise.getId().equals(utilisateurSelected.getId())) {
                            addUser = false;
                        }
                    }
                    if (addUser) {
                        module.getListeUtilisateursAutorises().add(utilisateurSelected);
                    }
                } else {
                    // Removal targets the last entry whose id matches the selected user.
                    BaseUtilisateurSafeDTO userToRemove = null;
                    for (BaseUtilisateurSafeDTO userAutorise : module.getListeUtilisateursAutorises()) {
                        if (userAutorise.getId().equals(utilisateurSelected.getId())) {
                            userToRemove = userAutorise;
                        }
                    }
                    module.getListeUtilisateursAutorises().remove(userToRemove);
                }
            }
            // Module-row listeners are muted while their boxes follow the group row, so the
            // modules are not saved one by one.
            flagDisableModulePourUtilisateurListener = true;
            TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsUtilisateurs.getRoot();
            for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
                if (itemGrp.getValue().getDto().equals(groupe)) {
                    for (TreeItem<SelectableDTO<?>> itemModule : itemGrp.getChildren()) {
                        itemModule.getValue().setSelectedProperty(autorisation.getValue());
                    }
                }
            }
            flagDisableModulePourUtilisateurListener = false;

            // One save covers the whole module group.
            controller.saveGroupeModuleAutorisation(groupe);
        } catch (PrileriaException ex) {
            logger.error("Erreur lors de l'enregistrement d'une autorisation d'utilisateur sur un groupe de module");
            ex.printStackTrace();
            showException("Autorisations", ex);
        }
    }

    /**
     * User-tab counterpart of updateModuleSelectedGroupe. It edits the module's authorised users,
     * adjusts the parent group row and saves the module.
     */
    private void updateModuleSelectedUtilisateur(BaseModuleDTO module, BooleanProperty autorisation) {
        if (null == utilisateurSelected) {
            return;
        }
        try {
            if (autorisation.get()) {
                // The selected user is appended to the module's authorised users.
                module.getListeUtilisateursAutorises().add(utilisateurSelected);

                TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsUtilisateurs.getRoot();
                TreeItem<SelectableDTO<?>> itemGrpOnEvent = null;
                // The parent group row is found by matching the module's group key against each
                // group's id.
                for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
                    BaseGroupeModuleDTO groupeModule = (BaseGroupeModuleDTO) itemGrp.getValue().getDto();
                    if (module.getFkGroupe().equals(groupeModule.getId())) {
                        itemGrpOnEvent = itemGrp;
                    }
                }

                // The group row is ticked once every module under it is ticked, including the one
                // just clicked.
                if (null != itemGrpOnEvent) {
                    boolean allModulesSelected = true;
                    for (TreeItem<SelectableDTO<?>> itemModule : itemGrpOnEvent.getChildren()) {
                        if (!itemModule.getValue().getSelectedProperty().getValue()) {
                            allModulesSelected = false;
                        }
                    }
                    if (allModulesSelected) {
                        // The muted flag keeps this tick from re-applying to every module and
                        // saving the group.
                        flagDisableGroupeModulePourUtilisateurListener = true;
                        itemGrpOnEvent.getValue().setSelectedProperty(true);
                        flagDisableGroupeModulePourUtilisateurListener = false;
                    }
                }

            } else {
                // The user's entry is located by id, and the last match is removed.
                BaseUtilisateurSafeDTO userToRemove = null;
                for (BaseUtilisateurSafeDTO user : module.getListeUtilisateursAutorises()) {
                    if (user.getId().equals(utilisateurSelected.getId())) {
                        userToRemove = user;
                    }
                }
                module.getListeUtilisateursAutorises().remove(userToRemove);

                TreeItem<SelectableDTO<?>> tiRoot = ttvAutorisationsUtilisateurs.getRoot();
                for (TreeItem<SelectableDTO<?>> itemGrp : tiRoot.getChildren()) {
                    BaseGroupeModuleDTO groupeModule = (BaseGroupeModuleDTO) itemGrp.getValue().getDto();
                    if (module.getFkGroupe().equals(groupeModule.getId())) {
                        // Any unticked module unticks its group row without a group save.
                        flagDisableGroupeModulePourUtilisateurListener = true;
                        itemGrp.getValue().setSelectedProperty(false);
                        flagDisableGroupeModulePourUtilisateurListener = false;
                    }
                }
            }

            // Only this module is sent to the controller.
            controller.saveModuleAutorisation(module);
        } catch (PrileriaException ex) {
            logger.error("Erreur lors de l'enregistrement d'une autorisation d'utilisateur sur un module");
            ex.printStackTrace();
            showException("Autorisations", ex);
        }

    }

    /**
     * Adds or removes one special authorisation on the selected group, then saves the group.
     * Nothing happens while no group is selected.
     */
    private void updateAutorisationSpecialeGroupe(BaseAuthorizationsSpecialesDTO autorisationSpeciale, BooleanProperty autorisation) {
        if (null != groupeSelected) {
            try {
                if (autorisation.get()) {
                    // On a tick, the clicked authorisation DTO is appended to the group's list as
                    // it is.
                    groupeSelected.getListeAutorisationsSpeciales().add(autorisationSpeciale);
                } else {
                    // On an untick, the entry with the same id is searched for, the last match
                    // wins, and nothing is removed if none matches.
                    BaseAuthorizationsSpecialesDTO autorisationToDelete = null;
                    for (BaseAuthorizationsSpecialesDTO autorisationInMemory : groupeSelected.getListeAutorisationsSpeciales()) {
                        if (autorisationInMemory.getId().equals(autorisationSpeciale.getId())) {
                            autorisationToDelete = autorisationInMemory;
                        }
                    }
                    if (null != autorisationToDelete) {
                        groupeSelected.getListeAutorisationsSpeciales().remove(autorisationToDelete);
                    }
                }
                // The group returned by the save becomes groupeSelected, so later clicks edit that
                // returned object until another row is selected.
                groupeSelected = controller.saveGroupeAutorisationSpeciale(groupeSelected);
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de l'enregistrement d'une autorisation spéciale de groupe");
                ex.printStackTrace();
                showException("Autorisations", ex);
            }
        }
    }

    /**
     * Adds or removes one special authorisation on the selected user, then saves the user. Nothing
     * happens while no user is selected.
     */
    private void updateAutorisationSpecialeUtilisateur(BaseAuthorizationsSpecialesDTO autorisationSpeciale, BooleanProperty autorisation) {
        if (null != utilisateurSelected) {
            try {
                if (autorisation.get()) {
                    // A tick appends the clicked DTO to the user's special-authorisation list.
                    utilisateurSelected.getListeAutorisationsSpeciales().add(autorisationSpeciale);
                } else {
                    // An untick removes the last entry whose id matches, if any.
                    BaseAuthorizationsSpecialesDTO autorisationToDelete = null;
                    for (BaseAuthorizationsSpecialesDTO autorisationInMemory : utilisateurSelected.getListeAutorisationsSpeciales()) {
                        if (autorisationInMemory.getId().equals(autorisationSpeciale.getId())) {
                            autorisationToDelete = autorisationInMemory;
                        }
                    }
                    if (null != autorisationToDelete) {
                        utilisateurSelected.getListeAutorisationsSpeciales().remove(autorisationToDelete);
                    }

                }
                // The saved user returned by the controller replaces utilisateurSelected for the
                // clicks that follow.
                utilisateurSelected = controller.saveUtilisateurAutorisationSpeciale(utilisateurSelected);
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de l'enregistrement d'une autorisation spéciale d'un utilisateur");
                ex.printStackTrace();
                showException("Autorisations", ex);
            }
        }
    }

}
