/*
 * Shows the clearing quotes returned by the controller in a filterable table, plus a details pane
 * for the selected quote's intervention dates, payments and invoicing fields. initView sets up
 * sizes, icons, columns and listeners, then calls initDatas. initDatas loads clients, quotes and
 * active employees on a background service into shared maps and lists, and its completion rebuilds
 * the employee filter and runs filtrer to fill the displayed list. Filter controls re-run filtrer,
 * and six event-manager events trigger a full reload. devisSelected, set by row selection, is the
 * state that the details pane, save, copy, delete and payment actions all read.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis;

import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.reglement.CommercialDebarrasDevisReglementDialogView;
import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.debarras.devis.CommercialDebarrasDevisController;
import com.prileria.client.eventmanager.IEventContent;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.BaseEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.PlanningEvent;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLignePhotoDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.awt.Desktop;
import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.dashicons.Dashicons;
import org.kordamp.ikonli.entypo.Entypo;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring component bound to an FXML file. Every server call here goes through the inherited
 * controller field, typed by the generic parameter.
 */
@Component
public class CommercialDebarrasDevisView extends AbstractFXController<CommercialDebarrasDevisController> {

    /**
     * Used in initEvents to subscribe to the events that cause a full reload of the quotes.
     */
    @Autowired
    private IEventManager eventManager;

    /**
     * One dialog shared by add, edit and copy. After showDialogView returns, a non-null getDevis
     * result is what makes those actions reload the list.
     */
    @Autowired
    private CommercialDebarrasDevisDialogView devisDialogView;

    /**
     * Payment dialog used by addReglement and editReglement. It is always given the selected quote
     * together with a new or existing payment.
     */
    @Autowired
    private CommercialDebarrasDevisReglementDialogView devisReglementDialogView;

    private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisView.class);

    @Value("/fxml/ComDebDevis.fxml")
    @Override
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Passed as the last argument to every background service started in this class.
     */
    @FXML
    private Pane overlay;

    @FXML
    private BorderPane bpComDevis;
    @FXML
    private TitledPane tpFiltreDevis;
    @FXML
    private PrileriaComboBox<RHSalariesDTO> cbFiltreSalarie;
    @FXML
    private DatePicker dpFiltreDevisDebut;
    @FXML
    private DatePicker dpFiltreDevisFin;
    @FXML
    private TextField tfFiltreClient;
    @FXML
    private TextField tfFiltreNumeroDevis;
    @FXML
    private TextField tfFiltreAdresse;
    @FXML
    private TextField tfFiltreTelephone;

    @FXML
    private TitledPane tpListeDevis;
    @FXML
    private TableView<SelectableDTO<ComDebarrasDevisLightDTO>> tableDevis;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, Boolean> colValide;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colNumero;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colClient;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colAdresse;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colDateDevis;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colDateInter;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colVolume;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colValeur;
    @FXML
    private TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> colTotal;
    @FXML
    private Button btAddDevis;
    @FXML
    private Button btEditDevis;
    @FXML
    private Button btDeleteDevis;
    @FXML
    private Button btCopyDevis;
    @FXML
    private Button btViewDevis;
    @FXML
    private Button btLocalizeDevis;

    @FXML
    private TitledPane tpDetailsDevis;
    @FXML
    private BorderPane bpDetailsDevis;
    @FXML
    private BorderPane bpDetailsDevisContent;
    @FXML
    private BorderPane bpDetailsDevisDatesInter;
    @FXML
    private TableView<IntervalleLocalDateTimeDTO> tableDatesIntervention;
    @FXML
    private TableColumn<IntervalleLocalDateTimeDTO, String> colDateInterDate;
    @FXML
    private TableColumn<IntervalleLocalDateTimeDTO, String> colDateInterHeureDebut;
    @FXML
    private TableColumn<IntervalleLocalDateTimeDTO, String> colDateInterHeureFin;
    @FXML
    private BorderPane bpDetailsDevisReglements;
    @FXML
    private TableView<ComDebarrasDevisReglementDTO> tableReglements;
    @FXML
    private TableColumn<ComDebarrasDevisReglementDTO, String> colReglementDate;
    @FXML
    private TableColumn<ComDebarrasDevisReglementDTO, String> colReglementMode;
    @FXML
    private TableColumn<ComDebarrasDevisReglementDTO, String> colReglementMontant;
    @FXML
    private Button btAddReglement;
    @FXML
    private Button btDeleteReglement;
    @FXML
    private CheckBox cbDevisSigne;
    @FXML
    private CheckBox cbFacture;
    @FXML
    private TextField tfNumeroFacture;
    @FXML
    private PrileriaDecimalField tfMontantReajuste;
    @FXML
    private TextArea taInfosReglement;
    @FXML
    private Button btTransfertLivrePolice;
    @FXML
    private Button btEditDevisBottom;
    @FXML
    private AnchorPane apDetailsDevisFacturation;
    @FXML
    private AnchorPane apDetailsDevisInformations;

    /**
     * Maps a client id to its display identity. initDatas fills it and only ever adds or
     * overwrites entries. The client column and the client filter read it.
     */
    private final Map<Integer, String> mapIdentiteClient = new HashMap<>();
    /**
     * Maps a client id to its telephone and is read only by the telephone filter. A client with a
     * null telephone is excluded whenever that filter is non-empty.
     */
    private final Map<Integer, String> mapTelephoneClient = new HashMap<>();
    /**
     * Keyed by quote id, not by client id. Holds the intervention address text shown in the
     * address column and tested by the address filter.
     */
    private final Map<Integer, String> mapAdresseIntervention = new HashMap<>();

    /**
     * Holds the full loaded list. filtrer copies the matching entries into listeDevisAff, which is
     * the table's item list. listeDevis also serves as the lock shared by the load and its
     * completion.
     */
    private final ObservableList<SelectableDTO<ComDebarrasDevisLightDTO>> listeDevis = FXCollections.observableArrayList();
    private final ObservableList<SelectableDTO<ComDebarrasDevisLightDTO>> listeDevisAff = FXCollections.observableArrayList();
    /**
     * Lists active employees that own at least one loaded quote, sorted by name. They appear in
     * the combo box after the two pseudo-entries.
     */
    private final ObservableList<RHSalariesDTO> listeSalariesAff = FXCollections.observableArrayList();
    /**
     * Replaced with the controller's active employees on each load. It is only used to split
     * quotes between current and former employees.
     */
    private final ObservableList<RHSalariesDTO> listeSalariesActifs = FXCollections.observableArrayList();
    /**
     * Backs tableReglements for the selected quote. showDevisDetails clears it and refills it from
     * the server.
     */
    private final ObservableList<ComDebarrasDevisReglementDTO> listeReglements = FXCollections.observableArrayList();
    /**
     * Holds employee ids found on quotes that match no active employee. The "Anciens" filter shows
     * only quotes whose employee id is in this set.
     */
    private final Set<Integer> listeIdSalariesInactifs = new HashSet<>();

    /**
     * Set by row selection or by a double click. It stays null until the first selection and is
     * reset to null after a successful delete.
     */
    private ComDebarrasDevisLightDTO devisSelected;
    private ComDebarrasDevisReglementDTO reglementSelected;
    /**
     * Pseudo-entries recreated by initComboBoxes on each load. filtrer compares the combo's
     * selected item against these exact instances to recognise "Tous" and "Anciens".
     */
    private RHSalariesDTO salarieTous;
    private RHSalariesDTO salarieAnciens;

    /**
     * Must run once per view. Running it again would add a second set of property listeners in
     * initEvents, so each filter change and selection would be handled twice. initDatas comes last
     * because its completion reads the filter controls and table already set up.
     */
    public void initView() {
        logger.debug("Initialisation de l'administration des devis");
        initSizes();
        initIcons();
        initTableView();
        initEvents();
        initDatas();
    }

    private void initSizes() {
        // Binds pref, min and max to the same session value, so the root pane takes exactly the
        // tab content size and cannot grow or shrink on its own.
        bpComDevis.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDevis.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDevis.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        bpComDevis.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComDevis.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComDevis.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        tpListeDevis.prefWidthProperty().bind(bpComDevis.widthProperty());
        tpListeDevis.minWidthProperty().bind(bpComDevis.widthProperty());
        tpListeDevis.maxWidthProperty().bind(bpComDevis.widthProperty());
        // The list pane gets whatever height the filter and details panes leave. For example, a
        // root of 900 with a filter of 120 and details of 300 gives the list 480, so expanding the
        // details pane shrinks the list.
        tpListeDevis.prefHeightProperty().bind(bpComDevis.heightProperty().subtract(tpFiltreDevis.heightProperty()).subtract(tpDetailsDevis.heightProperty()));
        tpListeDevis.minHeightProperty().bind(bpComDevis.heightProperty().subtract(tpFiltreDevis.heightProperty()).subtract(tpDetailsDevis.heightProperty()));
        tpListeDevis.maxHeightProperty().bind(bpComDevis.heightProperty().subtract(tpFiltreDevis.heightProperty()).subtract(tpDetailsDevis.heightProperty()));

        bpDetailsDevisContent.prefWidthProperty().bind(bpComDevis.widthProperty());
        bpDetailsDevisContent.minWidthProperty().bind(bpComDevis.widthProperty());
        bpDetailsDevisContent.maxWidthProperty().bind(bpComDevis.widthProperty());

        // Each of the three detail blocks takes a third of the width less 5 pixels. With a root
        // 1200 wide, each block is 395 wide.
        bpDetailsDevisDatesInter.prefWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));
        bpDetailsDevisDatesInter.minWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));
        bpDetailsDevisDatesInter.maxWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));

        bpDetailsDevisReglements.prefWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));
        bpDetailsDevisReglements.minWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));
        bpDetailsDevisReglements.maxWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));

        apDetailsDevisFacturation.prefWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));
        apDetailsDevisFacturation.minWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));
        apDetailsDevisFacturation.maxWidthProperty().bind(bpComDevis.widthProperty().divide(3).subtract(5));

        // The payment information area spans the whole width less 10 pixels, under the three
        // detail blocks.
        taInfosReglement.prefWidthProperty().bind(bpComDevis.widthProperty().subtract(10));
        taInfosReglement.minWidthProperty().bind(bpComDevis.widthProperty().subtract(10));
        taInfosReglement.maxWidthProperty().bind(bpComDevis.widthProperty().subtract(10));
    }

    /**
     * Each button gets its own FontIcon because a JavaFX node can have only one parent. Sharing
     * one icon between the two add buttons would move it from the first to the second. All icons
     * are 20 pixels and buttons have no padding.
     */
    private void initIcons() {
        FontIcon addIconDevis = new FontIcon(Material.ADD);
        FontIcon addIconReglement = new FontIcon(Material.ADD);
        FontIcon editIconDevis = new FontIcon(Material.SETTINGS);
        FontIcon deleteIconDevis = new FontIcon(Material.DELETE_FOREVER);
        FontIcon deleteIconReglement = new FontIcon(Material.DELETE_FOREVER);
        FontIcon copyIconDevis = new FontIcon(Entypo.COPY);
        FontIcon viewIconDevis = new FontIcon(Material.VISIBILITY);
        FontIcon localizeIconCritere = new FontIcon(Dashicons.ADMIN_SITE);

        addIconDevis.setIconColor(Color.LIGHTGREEN);
        addIconDevis.setIconSize(20);
        addIconReglement.setIconColor(Color.LIGHTGREEN);
        addIconReglement.setIconSize(20);
        editIconDevis.setIconColor(Color.CORAL);
        editIconDevis.setIconSize(20);
        deleteIconDevis.setIconColor(Color.RED);
        deleteIconDevis.setIconSize(20);
        deleteIconReglement.setIconColor(Color.RED);
        deleteIconReglement.setIconSize(20);
        copyIconDevis.setIconColor(Color.ALICEBLUE);
        copyIconDevis.setIconSize(20);
        viewIconDevis.setIconColor(Color.CADETBLUE);
        viewIconDevis.setIconSize(20);
        localizeIconCritere.setIconColor(Color.DARKGOLDENROD);
        localizeIconCritere.setIconSize(20);

        btAddDevis.setGraphic(addIconDevis);
        btAddDevis.setPadding(Insets.EMPTY);
        btAddDevis.setTooltip(new Tooltip("Ajouter"));

        btAddReglement.setGraphic(addIconReglement);
        btAddReglement.setPadding(Insets.EMPTY);
        btAddReglement.setTooltip(new Tooltip("Ajouter"));

        btEditDevis.setGraphic(editIconDevis);
        btEditDevis.setPadding(Insets.EMPTY);
        btEditDevis.setTooltip(new Tooltip("Modifier"));

        btDeleteDevis.setGraphic(deleteIconDevis);
        btDeleteDevis.setPadding(Insets.EMPTY);
        btDeleteDevis.setTooltip(new Tooltip("Supprimer"));

        btDeleteReglement.setGraphic(deleteIconReglement);
        btDeleteReglement.setPadding(Insets.EMPTY);
        btDeleteReglement.setTooltip(new Tooltip("Supprimer"));

        btCopyDevis.setGraphic(copyIconDevis);
        btCopyDevis.setPadding(Insets.EMPTY);
        btCopyDevis.setTooltip(new Tooltip("Copier"));

        btViewDevis.setGraphic(viewIconDevis);
        btViewDevis.setPadding(Insets.EMPTY);
        btViewDevis.setTooltip(new Tooltip("Visualiser"));

        btLocalizeDevis.setGraphic(localizeIconCritere);
        btLocalizeDevis.setPadding(Insets.EMPTY);
        btLocalizeDevis.setTooltip(new Tooltip("Géolocaliser"));
    }

    private void initTableView() {
        // The quote table uses the unconstrained policy because applyColumnWeights sets its widths
        // itself. The two detail tables let their last column absorb any leftover space.
        tableDevis.setColumnResizePolicy(TableView.UNCONSTRAINED_RESIZE_POLICY);
        tableDatesIntervention.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        tableReglements.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        // A LinkedHashMap keeps the column order. The weights sum to 10.0, so with 1000 pixels
        // available the client column gets 200 and the checkbox column 60.
        Map<TableColumn<?, ?>, Double> devisColumnWeights = new LinkedHashMap<>();
        devisColumnWeights.put(colValide, 0.6);
        devisColumnWeights.put(colNumero, 0.8);
        devisColumnWeights.put(colClient, 2.0);
        devisColumnWeights.put(colAdresse, 2.0);
        devisColumnWeights.put(colDateDevis, 0.8);
        devisColumnWeights.put(colDateInter, 1.0);
        devisColumnWeights.put(colVolume, 0.8);
        devisColumnWeights.put(colValeur, 1.0);
        devisColumnWeights.put(colTotal, 1.0);
        applyColumnWeights(tableDevis, devisColumnWeights);

        colDateInterDate.setPrefWidth(8.589934592E08);
        colDateInterHeureDebut.setPrefWidth(6.442450944E08);
        colDateInterHeureFin.setPrefWidth(6.442450944E08);
        colReglementDate.setPrefWidth(8.589934592E08);
        colReglementMode.setPrefWidth(6.442450944E08);
        colReglementMontant.setPrefWidth(6.442450944E08);

        // The checkbox column is bound directly to the SelectableDTO property. Ticking a box
        // therefore changes that property and fires the listener added by updateListenersOnDevis.
        colValide.setCellValueFactory(cellData -> cellData.getValue().getSelectedProperty());
        colNumero.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDto().getNumero()));
        // Looks up the client identity when the cell value is built. A client id missing from the
        // map gives a null value and an empty cell.
        colClient.setCellValueFactory(cellData
                -> (new SimpleStringProperty(mapIdentiteClient.get(cellData.getValue().getDto().getFkClient()))));
        colAdresse.setCellValueFactory(cellData
                -> (new SimpleStringProperty(mapAdresseIntervention.get(cellData.getValue().getDto().getId()))));
        colDateDevis.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDto().getDateDevis()))));
        // Shows empty text when the quote has no intervention dates. Otherwise PrileriaUtil
        // formats the list of intervals into one string.
        colDateInter.setCellValueFactory(cellData -> {
            StringBuilder sbDatesInter = new StringBuilder();
            if (null != cellData.getValue().getDto().getDatesInterventions() && !cellData.getValue().getDto().getDatesInterventions().isEmpty()) {
                sbDatesInter.append(PrileriaUtil.extractIntervallesDatesIntervention(cellData.getValue().getDto().getDatesInterventions()));
            }
            return new SimpleStringProperty(sbDatesInter.toString());
        });
        // String.valueOf uses the volume's own toString before the cubic-metre suffix is added.
        colVolume.setCellValueFactory(cellData
                -> (new SimpleStringProperty(String.valueOf(cellData.getValue().getDto().getVolume()) + " m³")));
        // Amounts are formatted with two decimals and a euro sign, as are the total and payment
        // columns.
        colValeur.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getDto().getValeur(), 2) + " €")));
        colTotal.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getDto().getTotal(), 2) + " €")));

        // Address cells draw a Text node instead of the cell's own label, so long addresses wrap
        // onto several lines and the row grows to fit.
        javafx.util.Callback<TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String>, TableCell<SelectableDTO<ComDebarrasDevisLightDTO>, String>> multilineWhiteCallback = (TableColumn<SelectableDTO<ComDebarrasDevisLightDTO>, String> param) -> {
            TableCell<SelectableDTO<ComDebarrasDevisLightDTO>, String> cell = new TableCell<>();

            //Text with white text
            Text text = new Text();
            cell.setGraphic(text);
            cell.setPrefHeight(Control.USE_COMPUTED_SIZE); // Display all row lines
            cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            text.setFill(Color.WHITE);

            // Wrapping width follows the cell width and the text follows the cell item. Because of
            // these bindings, a reused cell shows its new value without overriding updateItem.
            text.wrappingWidthProperty().bind(cell.widthProperty());
            text.textProperty().bind(cell.itemProperty());
            return cell;
        };
        colAdresse.setCellFactory(multilineWhiteCallback);

        // All three columns read the same interval: the date and hour come from debut, and only
        // the hour comes from fin, so the end date is never shown.
        colDateInterDate.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDebut()))));
        colDateInterHeureDebut.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaDateUtils.localDateTimeToHourString(cellData.getValue().getDebut()))));
        colDateInterHeureFin.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaDateUtils.localDateTimeToHourString(cellData.getValue().getFin()))));

        colReglementDate.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateReglement()))));
        colReglementMode.setCellValueFactory(cellData
                -> (new SimpleStringProperty(cellData.getValue().getMode())));
        colReglementMontant.setCellValueFactory(cellData
                -> (new SimpleStringProperty(PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getMontant(), 2) + " €")));

        // CheckBoxTableCell toggles only when both the table and the column are editable.
        tableDevis.setEditable(true);
        colValide.setEditable(true);
        // Without a callback, CheckBoxTableCell binds to the column's cell value, which is the
        // BooleanProperty of the SelectableDTO.
        colValide.setCellFactory(column -> new CheckBoxTableCell<>());

        colValide.setEditable(true);

        colValide.setStyle("-fx-alignment: CENTER;");

        colNumero.setStyle("-fx-alignment: CENTER-LEFT;");
        colClient.setStyle("-fx-alignment: CENTER-LEFT;");
        colAdresse.setStyle("-fx-alignment: CENTER-LEFT;");
        colDateDevis.setStyle("-fx-alignment: CENTER-LEFT;");
        colDateInter.setStyle("-fx-alignment: CENTER-LEFT;");
        colVolume.setStyle("-fx-alignment: CENTER-RIGHT;");
        colValeur.setStyle("-fx-alignment: CENTER-RIGHT;");
        colTotal.setStyle("-fx-alignment: CENTER-RIGHT;");
    }

    /**
     * Sets each column's preferred width in proportion to its weight. Widths are recomputed when
     * the table width changes and whenever a skin is installed. The vertical scrollbar only exists
     * once the skin is built, so listeners on its visibility and width are attached at that point.
     */
    private void applyColumnWeights(TableView<?> table, Map<TableColumn<?, ?>, Double> columnWeights) {
        // The total is computed once, so weights added to the map later would not be counted.
        double totalWeight = columnWeights.values().stream().mapToDouble(Double::doubleValue).sum();

        Runnable adjustColumns = () -> adjustColumnWidths(table, columnWeights, totalWeight);

        table.widthProperty().addListener((obs, oldWidth, newWidth) -> adjustColumnWidths(table, columnWeights, totalWeight));

        table.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            if (null != newSkin) {
                ScrollBar verticalScrollbar = getScrollbar(table, Orientation.VERTICAL);
                if (null != verticalScrollbar) {
                    verticalScrollbar.visibleProperty().addListener((o, oldVisible, newVisible) -> adjustColumnWidths(table, columnWeights, totalWeight));
                    verticalScrollbar.widthProperty().addListener((o, oldValue, newValue) -> adjustColumnWidths(table, columnWeights, totalWeight));
                }
                // Deferred to a later pulse so the table and scrollbar have been laid out before
                // widths are measured.
                Platform.runLater(adjustColumns);
            }
        });

        // Also queued directly, for the case where no skin change follows.
        Platform.runLater(adjustColumns);
    }

    /**
     * Returns without changes while the table has no width yet, or when the weights sum to zero,
     * which avoids a division by zero.
     */
    private void adjustColumnWidths(TableView<?> table, Map<TableColumn<?, ?>, Double> columnWeights, double totalWeight) {
        double tableWidth = table.getWidth();
        if (tableWidth <= 0.0 || totalWeight == 0.0) {
            return;
        }
        double availableWidth = computeAvailableWidth(table);
        // For example, a table 1007 wide with no insets and no visible scrollbar gives 1000
        // available pixels, so a column weighted 2.0 out of 10.0 gets 200.
        columnWeights.forEach((column, weight) -> column.setPrefWidth(availableWidth * weight / totalWeight));
    }

    /**
     * Looks up nodes by the scroll-bar style class, which can match both scrollbars, then keeps
     * the first one with the wanted orientation. Returns null before the skin exists.
     */
    private ScrollBar getScrollbar(TableView<?> table, Orientation orientation) {
        return table.lookupAll(".scroll-bar").stream()
                .filter(ScrollBar.class::isInstance)
                .map(ScrollBar.class::cast)
                .filter(scrollBar -> scrollBar.getOrientation() == orientation)
                .findFirst()
                .orElse(null);
    }

    /**
     * Subtracts the snapped insets, a fixed 7-pixel margin, and the vertical scrollbar width when
     * it is visible. The result is clamped at zero so narrow tables never get negative widths.
     */
    private double computeAvailableWidth(TableView<?> table) {
        double availableWidth = table.getWidth()
                - table.snappedLeftInset()
                - table.snappedRightInset()
                - 7.0;

        ScrollBar verticalScrollbar = getScrollbar(table, Orientation.VERTICAL);
        if (null != verticalScrollbar && verticalScrollbar.isVisible()) {
            availableWidth -= verticalScrollbar.getWidth();
        }

        return Math.max(availableWidth, 0.0);
    }

    private void initEvents() {
        tableDevis.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            // A null selection, for example while filtrer clears the items, is ignored.
            // devisSelected and the details pane then keep the previous quote.
            if (null != newSelection) {
                // devisSelected must be set first, because showDevisDetails and
                // updateButtonsVisibility both read it.
                devisSelected = tableDevis.getSelectionModel().getSelectedItem().getDto();
                showDevisDetails();
                updateButtonsVisibility();
            }
        });

        tableReglements.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            if (null != newSelection) {
                reglementSelected = tableReglements.getSelectionModel().getSelectedItem();
            }
        });

        // A double click on a non-empty row opens the edit dialog for that row's quote. The
        // isEmpty check skips filler rows below the data.
        tableDevis.setRowFactory(tv -> {
            TableRow<SelectableDTO<ComDebarrasDevisLightDTO>> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    devisSelected = row.getItem().getDto();
                    editDevis();
                }
            });
            return row;
        });

        // Same double-click handling for payments, which opens the payment dialog on the clicked
        // entry.
        tableReglements.setRowFactory(tv -> {
            TableRow<ComDebarrasDevisReglementDTO> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    reglementSelected = row.getItem();
                    editReglement();
                }
            });
            return row;
        });

        // Upper-cases typed text in the client filter. filtrer compares in lower case, so this
        // changes only the display, not the matching.
        tfFiltreClient.setTextFormatter(new javafx.scene.control.TextFormatter<String>((TextFormatter.Change change) -> {
            change.setText(change.getText().toUpperCase());
            return change;
        }));

        // Every filter change re-runs filtrer over the full loaded list.
        cbFiltreSalarie.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> filtrer());
        dpFiltreDevisDebut.valueProperty().addListener((obs, oldValue, newValue) -> filtrer());
        dpFiltreDevisFin.valueProperty().addListener((obs, oldValue, newValue) -> filtrer());
        tfFiltreClient.textProperty().addListener((obs, oldValue, newValue) -> filtrer());
        tfFiltreNumeroDevis.textProperty().addListener((obs, oldValue, newValue) -> filtrer());
        tfFiltreAdresse.textProperty().addListener((obs, oldValue, newValue) -> filtrer());
        tfFiltreTelephone.textProperty().addListener((obs, oldValue, newValue) -> filtrer());

        // Each of these six events triggers a full reload. The reload is queued with
        // Platform.runLater, so initDatas starts on the FX application thread.
        eventManager.registerEvent(BaseEvent.ENTREPRISE_CHANGED, (type, content) -> {
            Platform.runLater(() -> {
                initDatas();
            });
        });
        eventManager.registerEvent(RHEvent.SALARIE_CHANGED, (type, content) -> {
            Platform.runLater(() -> {
                initDatas();
            });
        });
        eventManager.registerEvent(DebarrasEvent.CRITERES_CHANGED, (type, content) -> {
            Platform.runLater(() -> {
                initDatas();
            });
        });
        eventManager.registerEvent(DebarrasEvent.DATE_INTER_CHANGED, (type, content) -> {
            Platform.runLater(() -> {
                initDatas();
            });
        });
        eventManager.registerEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, (type, content) -> {
            Platform.runLater(() -> {
                initDatas();
            });
        });
        eventManager.registerEvent(PlanningEvent.DEBARRAS_CHANGED, (type, content) -> {
            Platform.runLater(() -> {
                initDatas();
            });
        });
    }

    private void initDatas() {
        logger.debug("Initialisation des données");
        // Takes the background work, an error handler, a completion handler and the overlay pane.
        startServiceNonBloquant("Devis", () -> {
            // Events can start several reloads at once: each one fills the shared lists alone, and the
            // completion reads them under the same lock.
            synchronized (listeDevis) {
                logger.debug("Récupération de la liste des données");
                // Passes the controller a date two years before today to bound the quotes
                // requested.
                LocalDate dateRecherche = LocalDate.now().minusYears(2);

                // The client maps are updated but never cleared, so clients from earlier loads
                // stay in them.
                List<ComClientDTO> listeClientsTmp = controller.getListeClients();
                if (null != listeClientsTmp && !listeClientsTmp.isEmpty()) {
                    for (ComClientDTO client : listeClientsTmp) {
                        mapIdentiteClient.put(client.getId(), PrileriaUtil.extractIdentiteFromClient(client));
                        mapTelephoneClient.put(client.getId(), client.getTelephone());
                    }
                }

                List<ComDebarrasDevisLightDTO> listeDevisTmp = controller.getListeDevis(dateRecherche);
                // Cleared before refilling, so a null or empty server result leaves the list
                // empty.
                listeDevis.clear();
                if (null != listeDevisTmp && !listeDevisTmp.isEmpty()) {
                    for (ComDebarrasDevisLightDTO devis : listeDevisTmp) {
                        SelectableDTO<ComDebarrasDevisLightDTO> dto = new SelectableDTO<>(devis);
                        // The checkbox starts from the quote's valide flag. This runs before
                        // updateListenersOnDevis adds its listeners, so loading sends nothing to
                        // the server.
                        dto.setSelectedProperty(devis.getValide());
                        listeDevis.add(dto);

                        mapAdresseIntervention.put(devis.getId(), PrileriaUtil.extractAdresseFromDevis(devis));
                    }
                }

                this.listeSalariesActifs.clear();
                this.listeSalariesActifs.addAll(controller.getListeSalariesActifs());

                // Checks each quote's employee against the active employees. A match adds that
                // employee to the combo list once; no match records the id as a former employee.
                // For example, a quote with fkSalarie 12 and no active employee 12 puts 12 in
                // listeIdSalariesInactifs, and the quote then appears under "Anciens".
                for (SelectableDTO<ComDebarrasDevisLightDTO> devis : listeDevis) {
                    boolean salarieTrouve = false;
                    for (RHSalariesDTO salarie : listeSalariesActifs) {
                        if (devis.getDto().getFkSalarie().equals(salarie.getId())) {
                            salarieTrouve = true;
                            if (!listeSalariesAff.contains(salarie)) {
                                this.listeSalariesAff.add(salarie);
                            }
                        }
                    }
                    if (!salarieTrouve) {
                        listeIdSalariesInactifs.add(devis.getDto().getFkSalarie());
                    }
                }
                // Sorted by last name with String.compareTo, so upper case sorts before lower
                // case.
                Collections.sort(listeSalariesAff, (RHSalariesDTO s1, RHSalariesDTO s2) -> s1.getNom().compareTo(s2.getNom()));
            }
        }, (Throwable ex) -> {
            logger.debug("Erreur lors de la récupération des données", ex);
            showException(ex.getMessage(), ex);
        }, () -> {
            logger.debug("Récupération des données terminée");
            // Holds the same lock as the loading work, so a parallel reload cannot change the
            // lists while the combo box and table are rebuilt.
            synchronized (listeDevis) {
                initComboBoxes();
                // The table always shows the filtered list, never listeDevis directly.
                tableDevis.setItems(listeDevisAff);
                filtrer();

                // Listeners are added only after the selected values have been set from the loaded
                // data.
                updateListenersOnDevis();
            }
        }, overlay);
    }

    /**
     * Adds, to every loaded entry, a listener that sends the new validation state to the server
     * as soon as its checkbox changes.
     */
    private void updateListenersOnDevis() {
        for (SelectableDTO<ComDebarrasDevisLightDTO> selectableDevis : listeDevis) {
            // A lambda with one argument is an InvalidationListener, so the observable is cast to
            // BooleanProperty to read the new value.
            selectableDevis.getSelectedProperty().addListener((newVal) -> {
                final ComDebarrasDevisLightDTO devis = selectableDevis.getDto();
                updateValidationDevis(devis, ((BooleanProperty) newVal).getValue());
            });
        }
    }

    /**
     * Sets the flag on the DTO and sends it to the server. On failure, the error handler sets the
     * DTO flag back to the opposite of the requested value.
     */
    private void updateValidationDevis(final ComDebarrasDevisLightDTO devis, Boolean value) {
        startServiceBloquant("Validation de devis", () -> {
            devis.setValide(value);
            controller.updateValidationDevis(devis);
        }, (Throwable ex) -> {
            devis.setValide(!value);
            logger.error("Erreur lors de la mise à jour de la validation d'un devis");
            showException(ex.getMessage(), ex);
        }, () -> {
        }, overlay);
    }

    /**
     * Asks the server whether the quote is already in the police register. If so, the transfer
     * button and the bottom edit button are disabled. With no selection, both are enabled.
     */
    private void updateButtonsVisibility() {
        if (null != devisSelected) {
            startServiceBloquant("Livre de police", () -> {
                if (controller.isDevisInsertedInLivrePolice(devisSelected.getId())) {
                    btTransfertLivrePolice.setDisable(true);
                    btEditDevisBottom.setDisable(true);
                } else {
                    btTransfertLivrePolice.setDisable(false);
                    btEditDevisBottom.setDisable(false);
                }
            }, (Throwable ex) -> {
                logger.debug("Erreur lors du controlle de la présence d'un devis dans le livre de police pour l'id de devis " + devisSelected.getId(), ex);
                showException(ex.getMessage(), ex);
            }, () -> {
            }, overlay);
        } else {
            btTransfertLivrePolice.setDisable(false);
            btEditDevisBottom.setDisable(false);
        }
    }

    /**
     * Rebuilds the filter items: the pseudo-employees "Tous" and "Anciens" first, then the sorted
     * employees. The custom converter builds each entry's display text.
     */
    private void initComboBoxes() {
        cbFiltreSalarie.getItems().clear();
        salarieTous = new RHSalariesDTO();
        salarieTous.setNom("Tous");
        salarieAnciens = new RHSalariesDTO();
        salarieAnciens.setNom("Anciens");
        cbFiltreSalarie.getItems().add(salarieTous);
        cbFiltreSalarie.getItems().add(salarieAnciens);
        cbFiltreSalarie.getItems().addAll(listeSalariesAff);
        cbFiltreSalarie.setCustomConverter((t) -> PrileriaUtil.extractIdentiteFromSalarie(t));
    }

    private void showDevisDetails() {
        try {
            listeReglements.clear();
            // A synchronous server call on the caller's thread.
            List<ComDebarrasDevisReglementDTO> listeReglementFromServer = controller.getListeReglementByIdDevis(devisSelected.getId());
            if (null != listeReglementFromServer && !listeReglementFromServer.isEmpty()) {
                listeReglements.addAll(listeReglementFromServer);
                // Items are set only for a non-empty result. Because it is always the same list
                // instance, the clear above still empties the table once it has been set.
                tableReglements.setItems(listeReglements);
            }

            // Builds a new list each time from the dates held on the light DTO, without a server
            // call.
            ObservableList<IntervalleLocalDateTimeDTO> listeDatesInterventions = FXCollections.observableArrayList();
            if (null != devisSelected.getDatesInterventions()) {
                listeDatesInterventions.addAll(devisSelected.getDatesInterventions());
            }
            tableDatesIntervention.setItems(listeDatesInterventions);

            // BooleanUtils.toBoolean maps a null flag to false, so unknown states show unticked.
            cbDevisSigne.setSelected(BooleanUtils.toBoolean(devisSelected.getDevisSigne()));
            cbFacture.setSelected(BooleanUtils.toBoolean(devisSelected.getFacture()));
            // Blank or null values show as empty text in the invoice fields.
            if (StringUtils.isNotBlank(devisSelected.getNumeroFacture())) {
                tfNumeroFacture.setText(devisSelected.getNumeroFacture());
            } else {
                tfNumeroFacture.setText("");
            }
            if (null != devisSelected.getTotalReajuste()) {
                tfMontantReajuste.setText(PrileriaNumericUtils.bigDecimalToString(devisSelected.getTotalReajuste(), 2));
            } else {
                tfMontantReajuste.setText("");
            }
            if (StringUtils.isNotBlank(devisSelected.getInfosReglement())) {
                taInfosReglement.setText(devisSelected.getInfosReglement());
            } else {
                taInfosReglement.setText("");
            }

        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de la récupération des règlements");
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds listeDevisAff from listeDevis. A quote is kept only if it passes every active
     * filter, and the result is sorted newest first. Empty filters and a null combo selection
     * impose no restriction.
     */
    private void filtrer() {
        this.listeDevisAff.clear();
        for (SelectableDTO<ComDebarrasDevisLightDTO> devisToTest : listeDevis) {
            boolean toAff = true;
            // The quote number filter is a case-sensitive substring match. A quote without a
            // number is dropped whenever this filter is set.
            if (StringUtils.isNotBlank(tfFiltreNumeroDevis.getText())) {
                if (null == devisToTest.getDto().getNumero() || !devisToTest.getDto().getNumero().contains(tfFiltreNumeroDevis.getText())) {
                    toAff = false;
                }
            }
            // A real employee selected means the quote's fkSalarie must equal that employee's id.
            // "Tous" and "Anciens" skip this test.
            if (null != cbFiltreSalarie.getSelectionModel().getSelectedItem() && !cbFiltreSalarie.getSelectionModel().getSelectedItem().equals(salarieTous) && !cbFiltreSalarie.getSelectionModel().getSelectedItem().equals(salarieAnciens)) {
                if (!cbFiltreSalarie.getSelectionModel().getSelectedItem().getId().equals(devisToTest.getDto().getFkSalarie())) {
                    toAff = false;
                }
            }
            // With "Anciens" selected, only quotes whose employee id was recorded as inactive
            // during loading are kept.
            if (null != cbFiltreSalarie.getSelectionModel().getSelectedItem()
                    && !cbFiltreSalarie.getSelectionModel().getSelectedItem().equals(salarieTous)
                    && cbFiltreSalarie.getSelectionModel().getSelectedItem().equals(salarieAnciens)
                    && !listeIdSalariesInactifs.contains(devisToTest.getDto().getFkSalarie())) {
                toAff = false;
            }
            // Dates are compared by day only, and both ends are inclusive. A quote made on the
            // start or end day itself is kept, because isAfter and isBefore are false for equal
            // days.
            if (null != dpFiltreDevisDebut.getValue() && dpFiltreDevisDebut.getValue().isAfter(devisToTest.getDto().getDateDevis().toLocalDate())) {
                toAff = false;
            }
            if (null != dpFiltreDevisFin.getValue() && dpFiltreDevisFin.getValue().isBefore(devisToTest.getDto().getDateDevis().toLocalDate())) {
                toAff = false;
            }
            // The client and address filters are case-insensitive substring matches against the
            // mapped texts.
            if (StringUtils.isNotBlank(tfFiltreClient.getText())) {
                if (!mapIdentiteClient.get(devisToTest.getDto().getFkClient()).toLowerCase().contains(tfFiltreClient.getText().toLowerCase())) {
                    toAff = false;
                }
            }
            if (StringUtils.isNotBlank(tfFiltreAdresse.getText())) {
                if (!mapAdresseIntervention.get(devisToTest.getDto().getId()).toLowerCase().contains(tfFiltreAdresse.getText().toLowerCase())) {
                    toAff = false;
                }
            }
            // A client with no telephone is excluded as soon as this filter has text.
            if (StringUtils.isNotBlank(tfFiltreTelephone.getText())) {
                if (null == mapTelephoneClient.get(devisToTest.getDto().getFkClient()) || !mapTelephoneClient.get(devisToTest.getDto().getFkClient()).toLowerCase().contains(tfFiltreTelephone.getText().toLowerCase())) {
                    toAff = false;
                }
            }
            if (toAff) {
                this.listeDevisAff.add(devisToTest);
            }
        }
        // Sorted by dateDevis in descending order, newest first.
        Collections.sort(listeDevisAff, (SelectableDTO<ComDebarrasDevisLightDTO> d1, SelectableDTO<ComDebarrasDevisLightDTO> d2) -> d2.getDto().getDateDevis().compareTo(d1.getDto().getDateDevis()));
        tableDevis.autosize();
    }

    /**
     * Builds a new quote field by field from the full quote. The id and number are not copied, the
     * date is set to now, and valide is set to false. Lines, photos, criteria and extra services
     * are copied into new child objects with their content fields only. Returns null for a null
     * input.
     */
    private ComDebarrasDevisDTO createCopyDevis(ComDebarrasDevisDTO devisToCopy) {
        ComDebarrasDevisDTO newDevis = null;
        if (null != devisToCopy) {
            newDevis = new ComDebarrasDevisDTO();

            newDevis.setAdresse(devisToCopy.getAdresse());
            newDevis.setAdresseComplement(devisToCopy.getAdresseComplement());
            newDevis.setAutorisationVoirie(devisToCopy.getAutorisationVoirie());
            newDevis.setAvecDetail(devisToCopy.getAvecDetail());
            newDevis.setCodePostal(devisToCopy.getCodePostal());
            newDevis.setConditionsGenerales(devisToCopy.getConditionsGenerales());
            newDevis.setConditionsIntervention(devisToCopy.getConditionsIntervention());
            newDevis.setConditionsReglement(devisToCopy.getConditionsReglement());
            newDevis.setDateDevis(LocalDateTime.now());
            newDevis.setDevisInter(devisToCopy.getDevisInter());
            newDevis.setFkClient(devisToCopy.getFkClient());
            newDevis.setFkEntreprise(devisToCopy.getFkEntreprise());
            newDevis.setFkSalarie(devisToCopy.getFkSalarie());
            newDevis.setFkUtilisateur(devisToCopy.getFkUtilisateur());
            newDevis.setFourchetteBasse(devisToCopy.getFourchetteBasse());
            newDevis.setFourchetteHaute(devisToCopy.getFourchetteHaute());
            newDevis.setIdentiteClient(devisToCopy.getIdentiteClient());
            newDevis.setInfosReglements(devisToCopy.getInfosReglements());
            newDevis.setMaterielNecessaire(devisToCopy.getMaterielNecessaire());
            newDevis.setMontantPrestaSup(devisToCopy.getMontantPrestaSup());
            newDevis.setMontantTotalDouilles(devisToCopy.getMontantTotalDouilles());
            newDevis.setNombreDouilles(devisToCopy.getNombreDouilles());
            newDevis.setRemarques(devisToCopy.getRemarques());
            newDevis.setRemarquesPersonnelles(devisToCopy.getRemarquesPersonnelles());
            newDevis.setRemise(devisToCopy.getRemise());
            newDevis.setRemiseMandataireCoutMetreCube(devisToCopy.getRemiseMandataireCoutMetreCube());
            newDevis.setRemiseMandataireFixe(devisToCopy.getRemiseMandataireFixe());
            newDevis.setTarifAuCube(devisToCopy.getTarifAuCube());
            newDevis.setTotal(devisToCopy.getTotal());
            newDevis.setValeur(devisToCopy.getValeur());
            newDevis.setValide(false);
            newDevis.setVille(devisToCopy.getVille());
            newDevis.setVolume(devisToCopy.getVolume());

            // Only the photo URL is carried over to each new photo.
            if (null != devisToCopy.getListeLignes() && !devisToCopy.getListeLignes().isEmpty()) {
                ComDebarrasDevisLigneDTO newLine = null;
                for (ComDebarrasDevisLigneDTO ligne : devisToCopy.getListeLignes()) {
                    newLine = new ComDebarrasDevisLigneDTO();
                    newLine.setDesignation(ligne.getDesignation());
                    newLine.setDureeEstimee(ligne.getDureeEstimee());
                    newLine.setEtage(ligne.getEtage());
                    if (null != ligne.getListePhotos() && !ligne.getListePhotos().isEmpty()) {
                        for (ComDebarrasDevisLignePhotoDTO photo : ligne.getListePhotos()) {
                            ComDebarrasDevisLignePhotoDTO newPhoto = new ComDebarrasDevisLignePhotoDTO();
                            newPhoto.setUrlPhoto(photo.getUrlPhoto());
                            newLine.getListePhotos().add(newPhoto);
                        }
                    }
                    newLine.setNbLuminaires(ligne.getNbLuminaires());
                    newLine.setNumeroLigne(ligne.getNumeroLigne());
                    newLine.setPiece(ligne.getPiece());
                    newLine.setRemarques(ligne.getRemarques());
                    newLine.setRemarquesPersonnelles(ligne.getRemarquesPersonnelles());
                    newLine.setTarifLuminaires(ligne.getTarifLuminaires());
                    newLine.setValeur(ligne.getValeur());
                    newLine.setVolume(ligne.getVolume());
                    newDevis.getListeLignes().add(newLine);
                }
                // Copied lines are sorted by numeroLigne in ascending order.
                Collections.sort(newDevis.getListeLignes(), (ComDebarrasDevisLigneDTO l1, ComDebarrasDevisLigneDTO l2) -> l1.getNumeroLigne().compareTo(l2.getNumeroLigne()));
            }

            if (null != devisToCopy.getListeCriteres() && !devisToCopy.getListeCriteres().isEmpty()) {
                for (ComDebarrasDevisCritereDTO devisCritereToCopy : devisToCopy.getListeCriteres()) {
                    ComDebarrasDevisCritereDTO devisCritereCopied = new ComDebarrasDevisCritereDTO();
                    devisCritereCopied.setFkCritereChamp(devisCritereToCopy.getFkCritereChamp());
                    devisCritereCopied.setFkValeurPredefinie(devisCritereToCopy.getFkValeurPredefinie());
                    devisCritereCopied.setValeurPersonnalisee(devisCritereToCopy.getValeurPersonnalisee());
                    newDevis.getListeCriteres().add(devisCritereCopied);
                }
            }
            if (null != devisToCopy.getListePrestationsSupplementaires() && !devisToCopy.getListePrestationsSupplementaires().isEmpty()) {
                for (ComDebarrasDevisPrestaSupDTO prestaSupToCopy : devisToCopy.getListePrestationsSupplementaires()) {
                    ComDebarrasDevisPrestaSupDTO prestaSupCopied = new ComDebarrasDevisPrestaSupDTO();
                    prestaSupCopied.setLibelle(prestaSupToCopy.getLibelle());
                    prestaSupCopied.setValeur(prestaSupToCopy.getValeur());
                    newDevis.getListePrestationsSupplementaires().add(prestaSupCopied);
                }
            }
        }
        return newDevis;
    }

    /**
     * Copies the detail-pane fields into the in-memory devisSelected only; saveDevis is what sends
     * it to the server.
     */
    private void updateDevis() throws PrileriaException {
        devisSelected.setDevisSigne(cbDevisSigne.isSelected());
        devisSelected.setFacture(cbFacture.isSelected());
        devisSelected.setNumeroFacture(tfNumeroFacture.getText());
        devisSelected.setTotalReajuste(PrileriaNumericUtils.stringToBigDecimal(tfMontantReajuste.getText()));
        devisSelected.setInfosReglement(taInfosReglement.getText());
    }

    /**
     * Opens the dialog on an empty quote. getDevis is read as soon as showDialogView returns, and
     * a non-null result reloads all data.
     */
    @FXML
    private void addDevis() {
        logger.debug("Clic sur la demande d'ajout d'un devis");
        ComDebarrasDevisDTO newDevis = new ComDebarrasDevisDTO();
        // The three booleans differ between actions: add passes false, false, false; edit passes
        // false, true, false; copy passes true, false, false.
        devisDialogView.initView(newDevis, false, false, false);
        devisDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Devis");
        ComDebarrasDevisDTO devis = devisDialogView.getDevis();
        if (null != devis) {
            initDatas();
        }
    }

    @FXML
    private void editDevis() {
        logger.debug("Clic sur la demande de modification d'un devis");
        try {
            if (null != devisSelected) {
                // The row holds only a light DTO, so the full quote is fetched by id before the
                // dialog opens.
                devisDialogView.initView(controller.getDevisById(devisSelected.getId()), false, true, false);
                devisDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Devis");
                ComDebarrasDevisDTO devis = devisDialogView.getDevis();
                if (null != devis) {
                    initDatas();
                }
            } else {
                showMessage("Devis", "Modification de devis", "Veuillez selectionner un devis");
            }
        } catch (PrileriaException ex) {
            logger.error("Erreur lors de la récupération du devis" + devisSelected.getId(), ex);
            ex.printStackTrace();
            showException(ex.getMessage(), ex);
        }
    }

    @FXML
    private void copyDevis() {
        if (null != devisSelected) {
            try {
                // The copy is built from the full server version of the quote, not from the light
                // row data.
                ComDebarrasDevisDTO devisToCopy = controller.getDevisById(devisSelected.getId());
                devisDialogView.initView(createCopyDevis(devisToCopy), true, false, false);
                devisDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Devis");
                ComDebarrasDevisDTO devis = devisDialogView.getDevis();
                if (null != devis) {
                    initDatas();
                }
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de la récupération du devis" + devisSelected.getId(), ex);
                ex.printStackTrace();
                showException(ex.getMessage(), ex);
            }
        } else {
            showMessage("Devis", "Copier un devis", "Veuillez selectionner un devis");
        }
    }

    @FXML
    private void deleteDevis() {
        // Deletion is refused when nothing is selected, refused for a validated quote, and needs
        // the user's confirmation.
        if (null == devisSelected) {
            showMessage("Devis", "Supprimer un devis", "Veuillez sélectionner un devis");
            return;
        }

        if (Boolean.TRUE.equals(devisSelected.getValide())) {
            showMessageErreur("Devis", "Suppression impossible", "Un devis validé ne peut pas être supprimé.");
            return;
        }

        // The confirmation label includes the quote number when there is one, otherwise just the
        // client identity.
        final String identite = StringUtils.isNotBlank(devisSelected.getNumero())
                ? "n°" + devisSelected.getNumero() + " — " + devisSelected.getIdentiteClient()
                : devisSelected.getIdentiteClient();

        if (!showMessageConfirmation("Devis", "Confirmation de suppression",
                "Supprimer le devis " + identite + " ?\n\nCette action est irréversible.")) {
            return;
        }

        // On success, the selection is cleared and all data is reloaded.
        startServiceBloquant("Suppression de devis",
                () -> controller.deleteDevis(devisSelected),
                (Throwable ex) -> showException("Erreur lors de la suppression du devis", ex),
                () -> { devisSelected = null; initDatas(); },
                overlay);
    }

    /**
     * Gets the quote file from the controller and opens it with the system's default application.
     * Any exception along the way is logged and shown to the user.
     */
    @FXML
    private void viewDevis() {
        try {
            if (null != devisSelected) {
                logger.debug("Ouverture du devis " + devisSelected.getIdentiteClient());
                File devisPdf = controller.getFileDevis(devisSelected.getId());
                logger.debug("Ouverture du fichier du devis = {} (exists={}, size={})",
                        devisPdf.getAbsolutePath(), devisPdf.exists(), devisPdf.length());
                Desktop desktop = Desktop.getDesktop();
                if (devisPdf.exists()) {
                    if (Desktop.isDesktopSupported()) {
                        desktop.open(devisPdf);
                    } else {
                        showMessageErreur("PrileriaFX", "Devis", "Le système ne permet pas d'ouvrir le fichier " + devisPdf);
                    }
                } else {
                    showMessageErreur("PrileriaFX", "Devis", "Le fichier du devis n'existe pas");
                }
            }
        } catch (Exception ex) {
            logger.error("Erreur lors de la recuperation d'un devis", ex);
            showException(ex.getMessage(), ex);
        }
    }

    @FXML
    private void localizeDevis() {
        throw new IllegalStateException("Not yet implemented");
    }

    @FXML
    private void transfertLivrePolice() {
        if (null != devisSelected) {

        }
        throw new IllegalStateException("Not yet implemented but priority");
    }

    /**
     * Copies the detail fields into devisSelected, then replaces devisSelected with the DTO the
     * server returns.
     */
    @FXML
    private void saveDevis() {
        if (null != devisSelected) {
            try {
                updateDevis();
                devisSelected = controller.updateDevisLight(devisSelected);
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de l'enregistrement du devis", ex);
                showException(ex.getMessage(), ex);
            }
        } else {
            showMessageErreur("Erreur", "Devis", "Veuillez sélectionner le devis à enregistrer");
        }
    }

    /**
     * Opens the payment dialog on the selected quote with a new payment. showDevisDetails then
     * clears and reloads the payments from the server, so the table ends up with whatever the
     * server returns.
     */
    @FXML
    private void addReglement() {
        logger.debug("Clic sur la demande d'ajout d'un réglement d'un devis");
        devisReglementDialogView.initView(devisSelected, new ComDebarrasDevisReglementDTO());
        devisReglementDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Devis");
        ComDebarrasDevisReglementDTO reglementAdded = devisReglementDialogView.getReglement();
        if (null != reglementAdded) {
            listeReglements.add(reglementAdded);
        }
        showDevisDetails();
    }

    /**
     * Reached only by double-clicking a payment row. A non-null dialog result replaces
     * reglementSelected.
     */
    private void editReglement() {
        logger.debug("Clic sur la demande de modification d'un réglement d'un devis");

        devisReglementDialogView.initView(devisSelected, reglementSelected);
        devisReglementDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Devis");

        if (null != devisReglementDialogView.getReglement()) {
            reglementSelected = devisReglementDialogView.getReglement();
        }
    }

    /**
     * Deletes the payment on the server. If the server reports success, it is removed locally, the
     * details are refreshed and a confirmation is shown; otherwise an error message is shown.
     */
    @FXML
    private void deleteReglement() {
        if (null != reglementSelected) {
            try {
                if (controller.deleteReglement(reglementSelected)) {
                    listeReglements.remove(reglementSelected);
                    showDevisDetails();
                    showMessage("PrileriaFX", "Règlement", "Le réglement a été supprimé");
                } else {
                    showMessageErreur("PrileriaFX", "Règlement", "Erreur lors de la suppression du reglement");
                }
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de la suppression d'un mode de reglement", ex);
                showException(ex.getMessage(), ex);
            }
        } else {
            showMessageErreur("PrileriaFX", "Règlement", "Veuillez selectionner un reglement pour le supprimer");
        }
    }
}
