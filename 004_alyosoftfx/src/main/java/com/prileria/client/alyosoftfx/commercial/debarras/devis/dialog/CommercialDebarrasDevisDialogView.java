/*
 * Runs the dialog that creates, edits or copies a debarras devis (a copy, or one opened with
 * isATraiter, is saved as a new devis). The dialog has a header with number, date, salarié, client
 * and site address, a criteria table, a table of numbered lines with volume and valeur, and totals
 * built from discounts, luminaires and extra services. initView resets the form, wires the tables
 * and listeners, and starts initDatas. initDatas loads lines, client, criteria, companies and
 * active salariés on a background task, then on the FX thread fills the combo box, builds the
 * criteria rows and calls setForm. Totals are recomputed from listeLignes and the tariff,
 * discount, luminaire and extra-service fields whenever one of them changes. saveDevis checks the
 * lines, can run the spell checker, copies the form into the devis, validates it, saves it, and
 * reloads the tables from the returned devis.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.commercial.client.selection.CommercialClientSelectionDialogView;
import com.prileria.client.alyosoftfx.components.complex.table.ButtonCell;
import com.prileria.client.alyosoftfx.components.complex.table.CritereValueCell;
import com.prileria.client.alyosoftfx.components.complex.table.EditingBigDecimalCell;
import com.prileria.client.alyosoftfx.components.complex.table.EditingCell;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.components.simple.PrileriaIntegerField;
import com.prileria.client.alyosoftfx.outils.orthographe.OutilsOrthographeDialogView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisDialogController;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.fluentui.FluentUiFilledMZ;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.languagetool.rules.RuleMatch;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring-managed view. The dialog views autowired below are opened from the handlers of this class
 * with showDialogView, and their result (client, line, address, extra service, spelling) is read
 * back from them once that call has returned.
 */
@Component
public class CommercialDebarrasDevisDialogView extends AbstractFXDialogController<CommercialDebarrasDevisDialogController> {

    private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresDialogController.class);

    /* Autre form */
    @Autowired
    private CommercialClientDialogView clientDialogView;
    @Autowired
    private CommercialClientSelectionDialogView clientSelectionDialogView;
    @Autowired
    private CommercialDebarrasDevisAdresseDialogView adresseDialogView;
    @Autowired
    private CommercialDebarrasDevisLigneDialogView devisLigneDialogView;
    @Autowired
    private CommercialDebarrasDevisEnvoiDialogView envoiDevisDialogView;
    @Autowired
    private CommercialDebarrasDevisPrestaSupDialogView prestaSupDialogView;
    @Autowired
    private OutilsOrthographeDialogView orthographeDialogView;
    @Autowired
    private CommercialDebarrasDevisGenerationOptionDialogView devisGenerateOptionsDialogView;

    @FXML
    private BorderPane mainToolBar;

    /* Composants du devis */
    @FXML
    private StackPane spComDevis;
    @FXML
    private StackPane overlay;
    @FXML
    private BorderPane bpComDevis;
    @FXML
    private AnchorPane apDevisHeader;
    @FXML
    private BorderPane bpDevisCriteres;
    @FXML
    private TextField tfNumeroDevis;
    @FXML
    private DatePicker dpDateDevis;
    @FXML
    private PrileriaComboBox<RHSalariesDTO> cbSalarie;
    @FXML
    private Label lbAdresseDebarras;
    @FXML
    private Label lbClient;
    @FXML
    private CheckBox cbVoirie;
    @FXML
    private Label lbAdresseClient;
    @FXML
    private BorderPane bpDevisContainer;
    @FXML
    private AnchorPane apTotaux;
    @FXML
    private Slider slTarif;
    @FXML
    private Button btSelectClient;
    @FXML
    private Button btNewClient;
    @FXML
    private Button btEditClient;
    @FXML
    private Button btSelectMandataire;
    @FXML
    private Button btDeleteMandataire;
    @FXML
    private Button btCopyAdresseClientToDebarras;
    @FXML
    private Button btEditAdresseChantier;
    @FXML
    private PrileriaIntegerField tfTarif;

    @FXML
    private TableView<ComDebarrasDevisCritereDTO> tableCriteres;
    @FXML
    private TableColumn<ComDebarrasDevisCritereDTO, String> colCritereCritere;
    @FXML
    private TableColumn<ComDebarrasDevisCritereDTO, String> colCritereChamp;
    @FXML
    private TableColumn<ComDebarrasDevisCritereDTO, String> colCritereValeur;
    @FXML
    private Button btAddCritere;
    @FXML
    private Button btEditCritere;
    @FXML
    private Button btDeleteCritere;
    
    @FXML
    private TableView<ComDebarrasDevisLigneDTO> tableDevis;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colNumero;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colEtage;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colPiece;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colDesignation;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colDetail;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colVolume;
    @FXML
    private TableColumn<ComDebarrasDevisLigneDTO, String> colValeur;
    @FXML
    private Button btAddLineBefore;
    @FXML
    private Button btAddLineAfter;
    @FXML
    private Button btDeleteLine;

    @FXML
    private BorderPane bpDevisDetails;
    @FXML
    private Label lbRemarquesDevis;
    @FXML
    private Label lbRemarquesPersonnelles;
    @FXML
    private Label lbMaterielNecessaire;
    @FXML
    private Label lbConditionsReglement;
    @FXML
    private Label lbConditionsIntervention;
    @FXML
    private TextArea taRemarquesDevis;
    @FXML
    private TextArea taRemarquesPersonnelles;
    @FXML
    private TextArea taMaterielNecessaire;
    @FXML
    private TextArea taConditionsIntervention;
    @FXML
    private TextArea taConditionsReglement;
    @FXML
    private PrileriaDecimalField tfRemiseTarif;
    @FXML
    private PrileriaDecimalField tfRemiseEuro;
    @FXML
    private PrileriaDecimalField tfVolume;
    @FXML
    private PrileriaDecimalField tfValeur;
    @FXML
    private PrileriaDecimalField tfTotal;

    @FXML
    private BorderPane bpLuminairePrestaSup;
    @FXML
    private PrileriaIntegerField tfNbLuminaires;
    @FXML
    private PrileriaDecimalField tfTarifParLuminaire;
    @FXML
    private PrileriaDecimalField tfMontantLuminaires;

    @FXML
    private TableView<ComDebarrasDevisPrestaSupDTO> tablePrestaSup;
    @FXML
    private TableColumn<ComDebarrasDevisPrestaSupDTO, String> colPrestaSupLibel;
    @FXML
    private TableColumn<ComDebarrasDevisPrestaSupDTO, String> colPrestaSupValeur;
    @FXML
    private Button btAddPrestaSup;
    @FXML
    private Button btEditPrestaSup;
    @FXML
    private Button btDeletePrestaSup;

    /**
     * Window position and size saved when toggleMaximize maximizes the stage, so that they can be
     * put back when it is restored. It stays null until the first maximize.
     */
    private Rectangle2D backupWindowBounds = null;
    /**
     * Scene coordinates of the last press on the toolbar. The drag handler subtracts them from the
     * pointer's screen position, so the point that was grabbed stays under the cursor while the
     * window moves.
     */
    private double mouseDragOffsetX = 0;
    private double mouseDragOffsetY = 0;
    /**
     * True while toggleMaximize has the stage filling a screen. While it is set, the toolbar drag
     * handler neither records a press offset nor moves the window.
     */
    private boolean maximized = false;

    /**
     * The devis being edited. It is replaced by the server's answer in initView (getDevisById),
     * saveDevis and generateDevis, and by the address dialog's result. cancel sets it to null, so
     * getDevis then returns null to the caller.
     */
    private ComDebarrasDevisDTO devis;

    /* ObservableLists */
    private final ObservableList<RHSalariesDTO> listeSalariesActifs = FXCollections.observableArrayList();
    /**
     * Backs tableDevis. updateVolume, updateValeur, getVolume, getValeurs and recalculerSousTotaux
     * all sum over this list, so any line added or removed here changes the totals once they are
     * recomputed.
     */
    private final ObservableList<ComDebarrasDevisLigneDTO> listeLignes = FXCollections.observableArrayList();
    private ObservableList<BaseEntreprisesDTO> listeEntreprises = FXCollections.observableArrayList();
    private ObservableList<ComDebarrasDevisPrestaSupDTO> listePrestaSup = FXCollections.observableArrayList();
    /**
     * Backs tableCriteres, with one row per criteria field. Rows are either those saved on the
     * devis or empty rows added by initCriteres for fields the devis does not have yet.
     */
    private ObservableList<ComDebarrasDevisCritereDTO> listeDevisCriteres = FXCollections.observableArrayList();
    /**
     * Criteria definitions with their champs and predefined values. It stays null until the first
     * initDatas task assigns it. The three criteria columns scan it to turn a row's field id into
     * a critere name, a champ name and a value label.
     */
    private List<ComDebarrasCriteresDTO> listeCriteres;
    
    /* Elements temporaires */
    private List<ComDebarrasDevisLigneDTO> tmpListeLignes = new ArrayList<>();
    /**
     * Filled on the background thread of initDatas and copied into the observable lists in its
     * success callback, so the lists bound to the controls are only changed on the FX thread.
     */
    private List<BaseEntreprisesDTO> tmpListeEntreprises = new ArrayList<>();
    private List<RHSalariesDTO> tmpListeSalariesActifs = new ArrayList<>();
    private Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere = new HashMap<>();
    /**
     * Predefined values keyed by champ id. The same map instance is handed to every
     * CritereValueCell and read by the value column's commit handler, so entries added by
     * initDatas are seen by cells created earlier.
     */
    private Map<Integer, ObservableList<ComDebarrasCriteresValeursPredefiniesDTO>> mapValeursParChamp = new HashMap<>();

    /**
     * Holds the last non-null selection of tableDevis. When the selection is cleared, the previous
     * line is kept, so the line buttons still act on it.
     */
    private ComDebarrasDevisLigneDTO lineSelected = null;
    /**
     * Last non-null selection of tableCriteres, used by deleteCritere. Clearing the table
     * selection does not reset it.
     */
    private ComDebarrasDevisCritereDTO critereSelected = null;
    private ComClientDTO clientSelected;
    private ComMandataireDTO mandataire;
    /**
     * Either the last selected row of tablePrestaSup or the extra service just returned by the add
     * or edit dialog. editPrestaSup and deletePrestaSup act on it.
     */
    private ComDebarrasDevisPrestaSupDTO prestaSup;

    /* Flags */
    private boolean disableTfTarifUpdate = false;
    /**
     * isCopy and isATraiter both load an existing devis, then give it a fresh number and a null id
     * so that saving creates a new record. isEdit reloads an existing devis by id and recomputes
     * the subtotals from its lines.
     */
    private boolean isCopy = false;
    private boolean isEdit = false;
    private boolean isATraiter = false;
    /**
     * True only after a successful save. Field edits, line changes and a generated number set it
     * to false, and cancel asks for confirmation while it is false.
     */
    private boolean isSaved = true;
    /**
     * Set once initEvents has attached its listeners. Because this view is a Spring bean reused
     * between openings, the guard stops listeners from being added again each time initView runs.
     */
    private boolean initEvents = false;

    @Override
    @Value("/fxml/ComDebDevisDialog.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Opens the dialog for a devis. The steps run in a fixed order: toolbar handlers, reset of
     * every field, icons, table columns, size bindings, default field values, one-time listeners,
     * then the asynchronous data load. Each step assumes the controls the previous ones have
     * prepared.
     */
    public void initView(ComDebarrasDevisDTO devis, boolean isCopy, boolean isEdit, boolean isATraiter) {
        logger.debug("Initialisation de l'IHM des devis");
        // The dialog starts as unsaved, so cancelling a freshly opened devis asks for confirmation
        // even before anything is typed.
        isSaved = false;
        this.devis = devis;
        // For a copy or an edit, the devis with a non-null id is fetched again from the server on
        // a blocking task, so the form works on the stored version and not on the object the
        // caller passed in.
        if (isCopy || isEdit) {
            startServiceBloquant("Devis",
                 () -> {
                     if (null != devis.getId()) {
                         this.devis = controller.getDevisById(devis.getId());
                     }
                 },
                 ex -> {
                     showException(ex.getMessage(), ex);
                 },
                 () -> {
                 },
                 overlay);
        }
        this.isCopy = isCopy;
        this.isEdit = isEdit;
        this.isATraiter = isATraiter;
        initEventsToolbar();
        // Clears the values left from the previous use of this shared view before anything new is
        // loaded. It also clears listeCriteres, which initDatas then reassigns.
        cleanFields();
        initIcons();
        initTableView();
        initSizes();
        initFields();
        // Listeners are attached only on the first call. Later calls reuse them, because they read
        // the devis and field state through the instance fields.
        if (!initEvents) {
            initEvents();
        }
        // Must run last: its success callback calls setForm, which relies on the table columns,
        // the combo box and the listeners being in place already.
        initDatas();
    }

    /**
     * Lets the undecorated window be moved and maximized from its toolbar. A press records where
     * inside the scene the pointer is, a drag moves the stage by the pointer's screen position,
     * and a double primary click toggles maximize.
     */
    private void initEventsToolbar() {
        mainToolBar.setOnMousePressed(event -> {
            mouseDragOffsetX = event.getSceneX();
            mouseDragOffsetY = event.getSceneY();
        });
        mainToolBar.setOnMouseDragged(event -> {
            if (!maximized) {
                Stage mainStage = (Stage) getView().getScene().getWindow();
                // Example: a press at scene x 100 followed by a drag to screen x 900 puts the
                // window at x 800, so the grabbed point follows the cursor.
                mainStage.setX(event.getScreenX() - mouseDragOffsetX);
                mainStage.setY(event.getScreenY() - mouseDragOffsetY);
            }
        });
        // A double click with the primary button toggles maximize and records no drag offset. Any
        // other press records the offset, but only when the window is not maximized.
        mainToolBar.setOnMousePressed(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                toggleMaximize();
            } else {
                if (!maximized) {
                    mouseDragOffsetX = event.getSceneX();
                    mouseDragOffsetY = event.getSceneY();
                }
            }
        });
    }

    /**
     * Switches the stage between a saved size and the visual bounds of the screen it is on.
     * Maximizing saves the current bounds first. Restoring applies the saved size, then centers
     * the window on its screen.
     */
    public void toggleMaximize() {
        logger.debug("Modification de la taille de la fenetre.");
        Stage mainStage = (Stage) getView().getScene().getWindow();
        double minX = 0;
        double minY = 0;
        // Finds the smallest left and top edges over all screens. Starting from 0 means only
        // screens placed left of or above the primary screen can lower them.
        for (Screen userScreen : Screen.getScreens()) {
            if (userScreen.getBounds().getMinX() < minX) {
                minX = userScreen.getBounds().getMinX();
            }
            if (userScreen.getBounds().getMinY() < minY) {
                minY = userScreen.getBounds().getMinY();
            }
        }
        // The stage position is raised to at least those minimum edges, and the screen holding
        // that 1x1 point is used. This way a window partly off every screen still resolves to a
        // screen.
        Screen screen = Screen.getScreensForRectangle(Math.max(minX, mainStage.getX()), Math.max(minY, mainStage.getY()), 1, 1).get(0);
        if (maximized) {
            maximized = false;
            if (backupWindowBounds != null) {
                mainStage.setX(backupWindowBounds.getMinX());
                mainStage.setY(backupWindowBounds.getMinY());
                mainStage.setWidth(backupWindowBounds.getWidth());
                mainStage.setHeight(backupWindowBounds.getHeight());
            }
            mainStage.centerOnScreen();
        } else {
            maximized = true;
            // Bounds are saved before the stage is resized, because after the next lines they
            // would already hold the maximized values.
            backupWindowBounds = new Rectangle2D(mainStage.getX(), mainStage.getY(), mainStage.getWidth(), mainStage.getHeight());
            // Visual bounds leave out areas reserved by the desktop, such as a taskbar, so the
            // maximized dialog does not cover them.
            mainStage.setX(screen.getVisualBounds().getMinX());
            mainStage.setY(screen.getVisualBounds().getMinY());
            mainStage.setWidth(screen.getVisualBounds().getWidth());
            mainStage.setHeight(screen.getVisualBounds().getHeight());
        }
    }

    /**
     * Resets every header field, table, text area and total field, and forgets the client and
     * mandataire. This way a reused view never shows the previous devis while the new data is
     * still loading.
     */
    private void cleanFields() {
        tfNumeroDevis.setText("");
        dpDateDevis.setValue(null);
        cbSalarie.getSelectionModel().clearSelection();
        lbAdresseDebarras.setText("");
        lbClient.setText("");
        cbVoirie.setSelected(false);
        lbAdresseClient.setText("");
        // 60 is the default tariff per cubic metre. initFields writes the same value into tfTarif,
        // and setForm replaces it when a stored devis is loaded.
        slTarif.setValue(60d);
        tableCriteres.getItems().clear();
        tableDevis.getItems().clear();
        taRemarquesDevis.setText("");
        taRemarquesPersonnelles.setText("");
        taMaterielNecessaire.setText("");
        taConditionsIntervention.setText("");
        taConditionsReglement.setText("");
        tfVolume.setText("");
        tfValeur.setText("");
        tfRemiseTarif.setText("");
        tfRemiseEuro.setText("");
        tfTotal.setText("");
        listeLignes.clear();
        // listeCriteres is null before the first data load, hence the check. Once loaded, it is
        // cleared in place before initDatas assigns the new list.
        if (null != listeCriteres) {
            listeCriteres.clear();
        }
        listeDevisCriteres.clear();
        listeEntreprises.clear();
        listePrestaSup.clear();
        tfNbLuminaires.setText("");
        tfMontantLuminaires.setText("");
        tfTarifParLuminaire.setText("");
        clientSelected = null;
        mandataire = null;
    }

    /**
     * Ties the dialog size to the size held by SessionIHM and makes the inner panels follow it.
     * The header takes the width left over by the criteria panel, and the totals take the width
     * left over by the luminaire and extra-service panel.
     */
    private void initSizes() {
        bpComDevis.prefHeightProperty().bind(SessionIHM.getInstance().getHeight());
        bpComDevis.minHeightProperty().bind(SessionIHM.getInstance().getHeight());
        bpComDevis.maxHeightProperty().bind(SessionIHM.getInstance().getHeight());

        bpComDevis.prefWidthProperty().bind(SessionIHM.getInstance().getWidth());
        bpComDevis.minWidthProperty().bind(SessionIHM.getInstance().getWidth());
        bpComDevis.maxWidthProperty().bind(SessionIHM.getInstance().getWidth());

        bpDevisContainer.prefWidthProperty().bind(bpComDevis.widthProperty());
        bpDevisContainer.minWidthProperty().bind(bpComDevis.widthProperty());
        bpDevisContainer.maxWidthProperty().bind(bpComDevis.widthProperty());

        bpDevisDetails.prefWidthProperty().bind(bpComDevis.widthProperty());
        bpDevisDetails.minWidthProperty().bind(bpComDevis.widthProperty());
        bpDevisDetails.maxWidthProperty().bind(bpComDevis.widthProperty());

        // Example: a dialog 1600 wide with a criteria panel 500 wide gives a header exactly 1100
        // wide. Binding pref, min and max together stops the layout from resizing the header any
        // other way.
        apDevisHeader.prefWidthProperty().bind(bpComDevis.widthProperty().subtract(bpDevisCriteres.widthProperty()));
        apDevisHeader.minWidthProperty().bind(bpComDevis.widthProperty().subtract(bpDevisCriteres.widthProperty()));
        apDevisHeader.maxWidthProperty().bind(bpComDevis.widthProperty().subtract(bpDevisCriteres.widthProperty()));

        apTotaux.prefWidthProperty().bind(bpDevisDetails.widthProperty().subtract(bpLuminairePrestaSup.widthProperty()));
        apTotaux.minWidthProperty().bind(bpDevisDetails.widthProperty().subtract(bpLuminairePrestaSup.widthProperty()));
        apTotaux.maxWidthProperty().bind(bpDevisDetails.widthProperty().subtract(bpLuminairePrestaSup.widthProperty()));
    }

    /**
     * Sets the default values a new devis starts with: right-aligned number fields, the tariff
     * slider with its default, the default intervention and payment texts, and which totals can be
     * typed into.
     */
    private void initFields() {
        tfVolume.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfValeur.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfNbLuminaires.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfTarifParLuminaire.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfMontantLuminaires.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfRemiseTarif.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfRemiseEuro.alignmentProperty().set(Pos.BASELINE_RIGHT);
        tfTotal.alignmentProperty().set(Pos.BASELINE_RIGHT);

        // The slider runs from 5 to 200. There are major ticks every 5 and 4 minor ticks between
        // them, so there is a tick at every whole unit, and snapping keeps dragged values whole.
        // Example: a drag between 72 and 73 stops on one of them.
        slTarif.setMin(5d);
        slTarif.setMax(200d);
        slTarif.setBlockIncrement(1d);
        slTarif.setShowTickLabels(true);
        slTarif.setShowTickMarks(true);
        slTarif.setMajorTickUnit(5d);
        slTarif.setMinorTickCount(4);
        slTarif.setValue(60d);
        slTarif.setSnapToTicks(true);
        tfTarif.setText(String.valueOf(60));
        taConditionsIntervention.setText("Convenir d'une date pour l'intervention.");
        // %SIEGE_SOCIAL% is replaced with the address of the operating company in session.
        // updateConditionsReglement later rewrites this text with the company name added and picks
        // the wording from the sign of the total.
        taConditionsReglement.setText("Si accord, devis à retourner signé et daté accompagné de la moitié du règlement au siège social (%SIEGE_SOCIAL%). L'autre moitié sera à nous remettre à la fin de l'intervention après votre contrôle qualité.".replace("%SIEGE_SOCIAL%", PrileriaUtil.extractAdresseFromEntreprise(SessionUserClient.getInstance().getEntrepriseExploitation())));
        // Volume, valeur and total are computed by the view and are read-only. The luminaire count
        // and unit price are typed, and their listeners recompute the luminaire amount and the
        // total.
        tfVolume.setEditable(false);
        tfValeur.setEditable(false);
        tfTotal.setEditable(false);
        tfNbLuminaires.setEditable(true);
        tfTarifParLuminaire.setEditable(true);
    }

    /**
     * Gives each table and client button an icon, no padding and a tooltip. Only appearance is set
     * here: the actions come from the FXML handlers further down.
     */
    private void initIcons() {
        final FontIcon addLineBeforeIcon = new FontIcon(FluentUiFilledMZ.TABLE_MOVE_UP_24);
        final FontIcon addLineAfterIcon = new FontIcon(FluentUiFilledMZ.TABLE_MOVE_DOWN_24);
        final FontIcon deleteLineIcon = new FontIcon(FluentUiFilledMZ.TABLE_ROW_DELETE_24);
        final FontIcon deleteCritereIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon addPrestaSupIcon = new FontIcon(Material.ADD);
        final FontIcon editPrestaSupIcon = new FontIcon(Material.SETTINGS);
        final FontIcon deletePrestaSupIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon selectClientIcon = new FontIcon(FluentUiFilledMZ.TAB_NEW_20);
        final FontIcon selectMandataireIcon = new FontIcon(FluentUiFilledMZ.TAB_NEW_20);
        final FontIcon editClientIcon = new FontIcon(Material.EDIT);
        final FontIcon editAdressChantier = new FontIcon(Material.EDIT);
        final FontIcon deleteMandataireIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon newClientIcon = new FontIcon(Material.ADD);
        final FontIcon copyAdressCliIcon = new FontIcon(Material.PIVOT_TABLE_CHART);

        addLineBeforeIcon.setIconColor(Color.CORNFLOWERBLUE);
        addLineBeforeIcon.setIconSize(20);
        addLineAfterIcon.setIconColor(Color.CORNFLOWERBLUE);
        addLineAfterIcon.setIconSize(20);
        deleteLineIcon.setIconColor(Color.RED);
        deleteLineIcon.setIconSize(20);
        deleteCritereIcon.setIconColor(Color.RED);
        deleteCritereIcon.setIconSize(20);
        addPrestaSupIcon.setIconColor(Color.LIGHTGREEN);
        addPrestaSupIcon.setIconSize(20);
        editPrestaSupIcon.setIconColor(Color.CORAL);
        editPrestaSupIcon.setIconSize(20);
        deletePrestaSupIcon.setIconColor(Color.RED);
        deletePrestaSupIcon.setIconSize(20);
        selectClientIcon.setIconColor(Color.LIGHTGREEN);
        selectClientIcon.setIconSize(20);
        selectMandataireIcon.setIconColor(Color.LIGHTGREEN);
        selectMandataireIcon.setIconSize(20);
        editClientIcon.setIconColor(Color.CORAL);
        editClientIcon.setIconSize(20);
        editAdressChantier.setIconColor(Color.CORAL);
        editAdressChantier.setIconSize(20);
        deleteMandataireIcon.setIconColor(Color.RED);
        deleteMandataireIcon.setIconSize(20);
        newClientIcon.setIconColor(Color.LIGHTGREEN);
        newClientIcon.setIconSize(20);
        copyAdressCliIcon.setIconColor(Color.LIGHTGREEN);
        copyAdressCliIcon.setIconSize(20);

        btAddLineBefore.setGraphic(addLineBeforeIcon);
        btAddLineBefore.setPadding(Insets.EMPTY);
        btAddLineBefore.setTooltip(new Tooltip("Ajouter une ligne au dessus"));
        btAddLineAfter.setGraphic(addLineAfterIcon);
        btAddLineAfter.setPadding(Insets.EMPTY);
        btAddLineAfter.setTooltip(new Tooltip("Ajouter une ligne au dessous"));
        btDeleteLine.setGraphic(deleteLineIcon);
        btDeleteLine.setPadding(Insets.EMPTY);
        btDeleteLine.setTooltip(new Tooltip("Supprimer"));

        btDeleteCritere.setGraphic(deleteCritereIcon);
        btDeleteCritere.setPadding(Insets.EMPTY);
        btDeleteCritere.setTooltip(new Tooltip("Supprimer"));

        btAddPrestaSup.setGraphic(addPrestaSupIcon);
        btAddPrestaSup.setPadding(Insets.EMPTY);
        btAddPrestaSup.setTooltip(new Tooltip("Ajouter"));
        btEditPrestaSup.setGraphic(editPrestaSupIcon);
        btEditPrestaSup.setPadding(Insets.EMPTY);
        btEditPrestaSup.setTooltip(new Tooltip("Modifier"));
        btDeletePrestaSup.setGraphic(deletePrestaSupIcon);
        btDeletePrestaSup.setPadding(Insets.EMPTY);
        btDeletePrestaSup.setTooltip(new Tooltip("Supprimer"));

        btSelectClient.setGraphic(selectClientIcon);
        btSelectClient.setPadding(Insets.EMPTY);
        btSelectClient.setTooltip(new Tooltip("Selectionner un client"));
        btNewClient.setGraphic(newClientIcon);
        btNewClient.setPadding(Insets.EMPTY);
        btNewClient.setTooltip(new Tooltip("Nouveau client"));
        btEditClient.setGraphic(editClientIcon);
        btEditClient.setPadding(Insets.EMPTY);
        btEditClient.setTooltip(new Tooltip("Modifier le client"));
        btSelectMandataire.setGraphic(selectMandataireIcon);
        btSelectMandataire.setPadding(Insets.EMPTY);
        btSelectMandataire.setTooltip(new Tooltip("Selectionner un mandataire"));
        btDeleteMandataire.setGraphic(deleteMandataireIcon);
        btDeleteMandataire.setPadding(Insets.EMPTY);
        btDeleteMandataire.setTooltip(new Tooltip("Supprimer le mandataire"));
        btCopyAdresseClientToDebarras.setGraphic(copyAdressCliIcon);
        btCopyAdresseClientToDebarras.setPadding(Insets.EMPTY);
        btCopyAdresseClientToDebarras.setTooltip(new Tooltip("Copier l'adresse du client"));
        btEditAdresseChantier.setGraphic(editAdressChantier);
        btEditAdresseChantier.setPadding(Insets.EMPTY);
        btEditAdresseChantier.setTooltip(new Tooltip("Modifier l'adresse"));
    }

    /**
     * Builds the three tables. Lines get editable cells whose commits write into the line DTO and
     * trigger recalculation. Criteria resolve names by scanning listeCriteres and take values
     * through CritereValueCell. Extra services are read-only. Each table is bound to its
     * observable list.
     */
    private void initTableView() {

        /* Table devis */
        tableDevis.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // With the constrained resize policy, these very large maximum widths only serve as
        // proportional weights. Example: numero 50 against designation 400 gives designation eight
        // times the width of the number column.
        colNumero.setMaxWidth(1f * Integer.MAX_VALUE * 50 / 100);
        colEtage.setMaxWidth(1f * Integer.MAX_VALUE * 150 / 100);
        colPiece.setMaxWidth(1f * Integer.MAX_VALUE * 150 / 100);
        colDesignation.setMaxWidth(1f * Integer.MAX_VALUE * 400 / 100);
        colDetail.setMaxWidth(1f * Integer.MAX_VALUE * 50 / 100);
        colVolume.setMaxWidth(1f * Integer.MAX_VALUE * 100 / 100);
        colValeur.setMaxWidth(1f * Integer.MAX_VALUE * 100 / 100);

        // String.valueOf turns the Integer line number into text. The column is not editable,
        // because the number is managed by the add and delete line handlers.
        colNumero.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(String.valueOf(cellData.getValue().getNumeroLigne()));
        });
        colEtage.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(cellData.getValue().getEtage());
        });
        colPiece.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(cellData.getValue().getPiece());
        });
        colDesignation.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(cellData.getValue().getDesignation());
        });
        // Shows the volume rounded half-up to two decimals, or an empty cell when it is null. The
        // valeur column follows the same rule.
        colVolume.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(null != cellData.getValue().getVolume() ? PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getVolume().setScale(2, RoundingMode.HALF_UP)) : "");
        });
        colValeur.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(null != cellData.getValue().getValeur() ? PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getValeur().setScale(2, RoundingMode.HALF_UP)) : "");
        });

        // One factory is shared by the three text columns and a second one by the two numeric
        // columns. A new cell instance is created for every row the table renders.
        final Callback<TableColumn<ComDebarrasDevisLigneDTO, String>, TableCell<ComDebarrasDevisLigneDTO, String>> cellFactory = (TableColumn<ComDebarrasDevisLigneDTO, String> param) -> {
            return new EditingCell();
        };
        final Callback<TableColumn<ComDebarrasDevisLigneDTO, String>, TableCell<ComDebarrasDevisLigneDTO, String>> cellFactoryBigDecimal = (TableColumn<ComDebarrasDevisLigneDTO, String> param) -> {
            return new EditingBigDecimalCell();
        };
        colEtage.setCellFactory(cellFactory);
        colPiece.setCellFactory(cellFactory);
        colDesignation.setCellFactory(cellFactory);
        colVolume.setCellFactory(cellFactoryBigDecimal);
        colValeur.setCellFactory(cellFactoryBigDecimal);
        final Callback<TableColumn<ComDebarrasDevisLigneDTO, String>, TableCell<ComDebarrasDevisLigneDTO, String>> cellFactoryButton = (TableColumn<ComDebarrasDevisLigneDTO, String> param) -> {
            // The detail column has no value factory. Each non-empty cell takes its line from the
            // table items at the cell's index and opens that line's detail dialog. Empty cells
            // drop the graphic, so reused cells leave no stray button.
            return new ButtonCell<ComDebarrasDevisLigneDTO>("?") {
                @Override
                protected void updateItem(final String item, final boolean empty) {
                    super.updateItem(item, empty);
                    if (!empty) {
                        // The line is read when the cell is updated and captured by the action.
                        // When a cell is reused for another row, the next updateItem call rebinds
                        // the button to the new line.
                        final ComDebarrasDevisLigneDTO ligne = getTableView().getItems().get(getIndex());
                        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
                        setGraphic(paddedButton);
                        button.setOnAction(action -> {
                            showDetailLigne(ligne); 
                        });
                    } else {
                        setGraphic(null);
                    }
                }
            };

        };
        colDetail.setCellFactory(cellFactoryButton);

        // Editing must be enabled on the table as well as on each column. Numero and detail stay
        // read-only.
        tableDevis.setEditable(true);
        colNumero.setEditable(false);
        colEtage.setEditable(true);
        colPiece.setEditable(true);
        colDesignation.setEditable(true);
        colVolume.setEditable(true);
        colValeur.setEditable(true);
        colDetail.setEditable(false);

        // The commit writes the typed text straight into the DTO of the edited row, found by its
        // index in the table items. No total depends on étage, pièce or designation, so nothing is
        // recomputed here.
        colEtage.setOnEditCommit((CellEditEvent<ComDebarrasDevisLigneDTO, String> t) -> ((ComDebarrasDevisLigneDTO) tableDevis.getItems().get(t.getTablePosition().getRow())).setEtage(t.getNewValue()));
        colPiece.setOnEditCommit((CellEditEvent<ComDebarrasDevisLigneDTO, String> t) -> ((ComDebarrasDevisLigneDTO) tableDevis.getItems().get(t.getTablePosition().getRow())).setPiece(t.getNewValue()));
        colDesignation.setOnEditCommit((CellEditEvent<ComDebarrasDevisLigneDTO, String> t) -> ((ComDebarrasDevisLigneDTO) tableDevis.getItems().get(t.getTablePosition().getRow())).setDesignation(t.getNewValue()));
        // A committed valeur is parsed and rounded half-up to two decimals (12.345 becomes 12.35).
        // updateValeur then refreshes the valeur sum and recalculerDevisComplet refreshes the
        // total. Blank input is ignored, so the line keeps its previous valeur.
        colValeur.setOnEditCommit((CellEditEvent<ComDebarrasDevisLigneDTO, String> t) -> {
            try {
                if (StringUtils.isNotBlank(t.getNewValue())) {
                    ((ComDebarrasDevisLigneDTO) tableDevis.getItems().get(t.getTablePosition().getRow())).setValeur(PrileriaNumericUtils.stringToBigDecimal(t.getNewValue()).setScale(2, RoundingMode.HALF_UP));
                    updateValeur();
                    recalculerDevisComplet();
                }
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors du calcul global du devis", ex);
                showException("Devis", ex);
            }
        });
        // Same as the valeur column: the volume is parsed and rounded to two decimals, then the
        // volume sum and the total are refreshed. A blank commit leaves the old volume in place.
        colVolume.setOnEditCommit((CellEditEvent<ComDebarrasDevisLigneDTO, String> t) -> {
            try {
                if (StringUtils.isNotBlank(t.getNewValue())) {
                    ((ComDebarrasDevisLigneDTO) tableDevis.getItems().get(t.getTablePosition().getRow())).setVolume(PrileriaNumericUtils.stringToBigDecimal(t.getNewValue()).setScale(2, RoundingMode.HALF_UP));
                    updateVolume();
                    recalculerDevisComplet();
                }
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors du calcul global du devis", ex);
                showException("Devis", ex);
            }
        });

        // Binding the list once means adding, removing and sorting lines in listeLignes shows up
        // in the table without setting the items again.
        tableDevis.setItems(listeLignes);

        /* Table criteres */
        tableCriteres.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        colCritereCritere.setMaxWidth(1f * Integer.MAX_VALUE * 300 / 100);
        colCritereChamp.setMaxWidth(1f * Integer.MAX_VALUE * 400 / 100);
        colCritereValeur.setMaxWidth(1f * Integer.MAX_VALUE * 300 / 100);

        // A devis criteria row only stores a field id. The critere name is found by scanning every
        // critere's champs for that id, and the cell is empty when no field matches.
        colCritereCritere.setCellValueFactory(cellData -> {
            /* Extraction du critere depuis le champ correspondant */
            for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                    if (champ.getId().equals(cellData.getValue().getFkCritereChamp())) {
                        return new SimpleStringProperty(critere.getNom());
                    }
                }
            }
            return new SimpleStringProperty("");
        });
        colCritereChamp.setCellValueFactory(cellData -> {
            for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                    if (champ.getId().equals(cellData.getValue().getFkCritereChamp())) {
                        return new SimpleStringProperty(champ.getNom());
                    }
                }
            }
            return new SimpleStringProperty("");
        });
        // A custom text, when not blank, takes priority. Otherwise the predefined value whose id
        // matches fkValeurPredefinie is looked up among the field's values. Example: a row with
        // custom text "3" shows "3" even if it also points to a predefined value.
        colCritereValeur.setCellValueFactory(cellData -> {
            if (StringUtils.isNotBlank(cellData.getValue().getValeurPersonnalisee())) {
                return new SimpleStringProperty(cellData.getValue().getValeurPersonnalisee());
            } else {
                for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                    for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                        if (champ.getId().equals(cellData.getValue().getFkCritereChamp())) {
                            if (!champ.getListeValeursPredefinies().isEmpty()) {
                                for (final ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : champ.getListeValeursPredefinies()) {
                                    if (valeurPredefinie.getId().equals(cellData.getValue().getFkValeurPredefinie())) {
                                        return new SimpleStringProperty(valeurPredefinie.getValeur());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return new SimpleStringProperty("");
        });

        // When the field has predefined values, the text is matched to one of them by exact text.
        // With no match, fkValeurPredefinie is left as it was. Otherwise the text is kept as a
        // custom value.
        colCritereValeur.setOnEditCommit((CellEditEvent<ComDebarrasDevisCritereDTO, String> t) -> {
            if (null != t.getTablePosition()) {
                if (null != mapValeursParChamp.get(tableCriteres.getItems().get(t.getTablePosition().getRow()).getFkCritereChamp())
                        && !mapValeursParChamp.get(tableCriteres.getItems().get(t.getTablePosition().getRow()).getFkCritereChamp()).isEmpty()) {
                    for (final ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : mapValeursParChamp.get(tableCriteres.getItems().get(t.getTablePosition().getRow()).getFkCritereChamp())) {
                        if (valeurPredefinie.getValeur().equals(t.getNewValue())) {
                            tableCriteres.getItems().get(t.getTablePosition().getRow()).setFkValeurPredefinie(valeurPredefinie.getId());
                        }
                    }
                } else {
                    tableCriteres.getItems().get(t.getTablePosition().getRow()).setValeurPersonnalisee(t.getNewValue());
                }
            }
        });

        // Each value cell receives the shared map of predefined values per field id, so it can
        // offer the choices of its own row's field.
        final Callback<TableColumn<ComDebarrasDevisCritereDTO, String>, TableCell<ComDebarrasDevisCritereDTO, String>> cellFactoryCritere = (TableColumn<ComDebarrasDevisCritereDTO, String> param) -> {
            return new CritereValueCell(mapValeursParChamp);
        };
        colCritereValeur.setCellFactory(cellFactoryCritere);

        tableCriteres.setEditable(true);
        colCritereValeur.setEditable(true);

        tableCriteres.setItems(listeDevisCriteres);

        /* Table prestas sup */
        tablePrestaSup.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // The label takes 80 percent of the width and the amount 20 percent. The amount is shown
        // rounded to two decimals.
        colPrestaSupLibel.setMaxWidth(1f * Integer.MAX_VALUE * 80 / 100d);
        colPrestaSupValeur.setMaxWidth(1f * Integer.MAX_VALUE * 20 / 100d);

        colPrestaSupLibel.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(cellData.getValue().getLibelle());
        });
        colPrestaSupValeur.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(PrileriaNumericUtils.bigDecimalToString(cellData.getValue().getValeur().setScale(2, RoundingMode.HALF_UP)));
        });

        tablePrestaSup.setItems(listePrestaSup);
    }

    /**
     * Sums the non-null line volumes into tfVolume, rounded to two decimals. Example: volumes 2.5,
     * null and 3.25 give 5.75, because a line without a volume counts as zero.
     */
    private void updateVolume() throws PrileriaException {
        BigDecimal sommeVolume = BigDecimal.ZERO;
        for (final ComDebarrasDevisLigneDTO detail : listeLignes) {
            if (null != detail.getVolume()) {
                sommeVolume = sommeVolume.add(detail.getVolume());
            }
        }
        tfVolume.setText(String.valueOf(sommeVolume.setScale(2, RoundingMode.HALF_UP)));
    }

    /**
     * Same summation as updateVolume, but over the line valeurs, and written into tfValeur.
     */
    private void updateValeur() throws PrileriaException {
        BigDecimal sommeEstimation = BigDecimal.ZERO;
        for (final ComDebarrasDevisLigneDTO detail : listeLignes) {
            if (null != detail.getValeur()) {
                sommeEstimation = sommeEstimation.add(detail.getValeur());
            }
        }
        tfValeur.setText(String.valueOf(sommeEstimation.setScale(2, RoundingMode.HALF_UP)));
    }

    /**
     * Recomputes tfValeur and tfTotal from the lines and the tariff, discount, luminaire and
     * extra-service fields. It runs from most field listeners and line actions, and any exception
     * is logged and shown instead of propagated.
     */
    private void recalculerDevisComplet() {
        try {
            final BigDecimal tarifAuCube = PrileriaNumericUtils.stringToBigDecimal(tfTarif.getText());
            final BigDecimal volume = getVolume();
            final BigDecimal valeur = getValeurs();
            final BigDecimal remise = BigDecimal.ZERO;
            BigDecimal totalDouilles = BigDecimal.ZERO;
            BigDecimal remiseMandataireAuCube = BigDecimal.ZERO;
            BigDecimal remiseMandataireFixe = BigDecimal.ZERO;
            if (StringUtils.isNotBlank(tfMontantLuminaires.getText())) {
                totalDouilles = PrileriaNumericUtils.stringToBigDecimal(tfMontantLuminaires.getText());
            }
            if (StringUtils.isNotBlank(tfRemiseTarif.getText())) {
                // The per-cubic-metre discount is multiplied by the total volume and rounded to
                // two decimals. Example: 2.00 per m3 on 10.00 m3 gives 20.00.
                remiseMandataireAuCube = PrileriaNumericUtils.stringToBigDecimal(tfRemiseTarif.getText()).multiply(volume).setScale(2, RoundingMode.HALF_UP);
            }
            if (StringUtils.isNotBlank(tfRemiseEuro.getText())) {
                remiseMandataireFixe = PrileriaNumericUtils.stringToBigDecimal(tfRemiseEuro.getText());
            }
            final BigDecimal prestaSup = getMontantPrestaSup();
            if (null != volume && null != valeur) {
                // Total = volume × tariff − valeur − discounts + luminaires + extra services.
                // Example: 10.00 m3 at 60 is 600, minus 150.00 valeur, 20.00 per-m3 discount and
                // 50.00 fixed discount, plus 45.00 luminaires and 30.00 extra services, gives
                // 455.00.
                BigDecimal totalAvecRemise = (volume.multiply(tarifAuCube)).subtract(valeur).subtract(remise).subtract(remiseMandataireAuCube).subtract(remiseMandataireFixe).add(totalDouilles).add(prestaSup);
                tfValeur.setText(PrileriaNumericUtils.bigDecimalToString(valeur.setScale(2, RoundingMode.HALF_UP)));
                tfTotal.setText(PrileriaNumericUtils.bigDecimalToString(totalAvecRemise.setScale(2, RoundingMode.HALF_UP)));
            } else {
                tfValeur.setText("");
                tfTotal.setText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du recalcul du devis", ex);
            showException("Recalcul du devis", ex);
        }
    }

    /**
     * Computes both line sums in a single pass and writes them into tfVolume and tfValeur. setForm
     * uses it when an edited devis is opened with lines.
     */
    private void recalculerSousTotaux() {
        BigDecimal volume = BigDecimal.ZERO;
        BigDecimal valeur = BigDecimal.ZERO;
        for (final ComDebarrasDevisLigneDTO ligne : listeLignes) {
            if (null != ligne.getVolume()) {
                volume = volume.add(ligne.getVolume());
            }
            if (null != ligne.getValeur()) {
                valeur = valeur.add(ligne.getValeur());
            }
        }
        tfVolume.setText(PrileriaNumericUtils.bigDecimalToString(volume.setScale(2, RoundingMode.HALF_UP)));
        tfValeur.setText(PrileriaNumericUtils.bigDecimalToString(valeur.setScale(2, RoundingMode.HALF_UP)));
    }

    /**
     * Fills the form once the data is loaded. A new devis (no id, and neither a copy nor to be
     * handled) gets a number, today's date, the logged-in salarié and the default empty lines.
     * Otherwise every field is copied from the devis, and a copy or a devis to be handled is then
     * given a new number and loses its id.
     */
    private void setForm() {
        if (isEdit && null != listeLignes && !listeLignes.isEmpty()) {
            recalculerSousTotaux();
        }
        // Only a new devis with no id that is neither a copy nor opened with isATraiter takes this
        // branch. A copy still carries the source's id here and is detached further down.
        if (null == devis.getId() && !isCopy && !isATraiter) {
            generateNumeroDevis();
            dpDateDevis.setValue(LocalDate.now());
            if (null != SessionUserClient.getInstance().getSalarie()) {
                RHSalariesDTO salarieToSelect = null;
                // Salariés are matched by id, because the combo box holds separately loaded DTOs.
                // When the session salarié is not among the active ones, the combo box stays
                // empty.
                for (final RHSalariesDTO salarieInCb : cbSalarie.getItems()) {
                    if (salarieInCb.getId().equals(SessionUserClient.getInstance().getSalarie().getId())) {
                        salarieToSelect = salarieInCb;
                    }
                }
                if (null != salarieToSelect) {
                    cbSalarie.getSelectionModel().select(salarieToSelect);
                }
            }
            // Creates Constantes.NB_LIGNE_DEVIS_PAR_DEFAULT empty lines numbered from 1, with no
            // volume or valeur.
            for (int i = 1; i <= Constantes.NB_LIGNE_DEVIS_PAR_DEFAULT; i++) {
                final ComDebarrasDevisLigneDTO ligne = new ComDebarrasDevisLigneDTO();
                ligne.setNumeroLigne(i);
                listeLignes.add(ligne);
            }
        } else {
            tfNumeroDevis.setText(devis.getNumero());
            if (null != devis.getDateDevis()) {
                dpDateDevis.setValue(devis.getDateDevis().toLocalDate());
            } else {
                dpDateDevis.setValue(LocalDate.now());
            }
            // The devis salarié may no longer be active, and then it is absent from the combo box.
            // In that case it is fetched by id on a blocking task, added to the items and
            // selected, so the stored salarié is still shown.
            RHSalariesDTO salarieToSelect = null;
            for (final RHSalariesDTO salarieInCb : cbSalarie.getItems()) {
                if (devis.getFkSalarie().equals(salarieInCb.getId())) {
                    salarieToSelect = salarieInCb;
                }
            }
            if (null != salarieToSelect) {
                cbSalarie.getSelectionModel().select(salarieToSelect);
            } else {
                startServiceBloquant("Salariés",
                      () -> {
                          final RHSalariesDTO oldSalarie = controller.getSalarieById(devis.getFkSalarie());
                          cbSalarie.getItems().add(controller.getSalarieById(devis.getFkSalarie()));
                          cbSalarie.getSelectionModel().select(oldSalarie);
                      },
                      ex1 -> {
                          logger.error("Erreur lors de la récupération d'un salarié inactif", ex1);
                          showException(ex1.getMessage(), ex1);
                      },
                      () -> {
                      },
                      overlay);
            }
            if (null != clientSelected) {
                lbClient.setText(PrileriaUtil.extractIdentiteFromClient(clientSelected));
                lbAdresseClient.setText(PrileriaUtil.extractAdresseFromClient(clientSelected));
            }
            lbAdresseDebarras.setText(PrileriaUtil.extractAdresseFromDevis(devis));
            cbVoirie.setSelected(BooleanUtils.toBoolean(devis.getAutorisationVoirie()));
            tfTarif.setText(PrileriaNumericUtils.bigDecimalToString(devis.getTarifAuCube()));
            // tableCriteres is backed by listeDevisCriteres, so the saved criteria rows are
            // appended after the empty rows that initCriteres created for the fields the devis
            // does not have.
            tableCriteres.getItems().addAll(devis.getListeCriteres());
            if (null != devis.getRemise()) {
                tfRemiseEuro.setText(PrileriaNumericUtils.bigDecimalToString(devis.getRemise().setScale(2, RoundingMode.HALF_UP)));
            }
            if (null != devis.getRemiseMandataireCoutMetreCube()) {
                tfRemiseTarif.setText(PrileriaNumericUtils.bigDecimalToString(devis.getRemiseMandataireCoutMetreCube().setScale(2, RoundingMode.HALF_UP)));
            }
            if (null != devis.getRemiseMandataireFixe()) {
                tfRemiseEuro.setText(PrileriaNumericUtils.bigDecimalToString(devis.getRemiseMandataireFixe().setScale(2, RoundingMode.HALF_UP)));
            }
            taRemarquesDevis.setText(devis.getRemarques());
            taRemarquesPersonnelles.setText(devis.getRemarquesPersonnelles());
            taMaterielNecessaire.setText(devis.getMaterielNecessaire());
            taConditionsIntervention.setText(devis.getConditionsIntervention());
            // A blank stored payment text keeps the default text from initFields.
            if (StringUtils.isNotBlank(devis.getConditionsReglement())) {
                taConditionsReglement.setText(devis.getConditionsReglement());
            }
            listePrestaSup.addAll(devis.getListePrestationsSupplementaires());
            // The new number comes from a background task, and the null id makes the save create a
            // new devis. The lines loaded for such a devis already had their fkDevis cleared in
            // initDatas.
            if (isCopy || isATraiter) {
                generateNumeroDevis();
                devis.setId(null);
                try {
                    updateVolume();
                    updateValeur();
                } catch (PrileriaException ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors du recalcul global du devis", ex);
                    showException(ex.getMessage(), ex);
                }
            }
            // Setting the luminaire fields fires their listeners, which recompute the luminaire
            // amount and the total. The explicit calls below refresh them again once every field
            // is in place.
            tfMontantLuminaires.setText(PrileriaNumericUtils.bigDecimalToString(devis.getMontantTotalDouilles()));
            tfNbLuminaires.setText(String.valueOf(devis.getNombreDouilles()));
            tfTarifParLuminaire.setText(PrileriaNumericUtils.bigDecimalToString(devis.getTarifParDouille()));
            updateConditionsReglement();
            updateMontantLuminaires();
            recalculerDevisComplet();
        }
    }

    /**
     * Lets the caller know whether the last state of the dialog was saved before it closed.
     */
    public boolean isSaved() {
        return isSaved;
    }

    /**
     * Asks the controller for a number derived from the picked date. Nothing happens while the
     * date is null. A new number marks the devis as unsaved. The number is fetched by the task and
     * written into the field and the devis on the FX thread once the task has finished.
     */
    private void generateNumeroDevis() {
        // A lambda cannot assign a local variable, so a list carries the number from the
        // background task to the success callback, which runs on the FX thread.
        final List<String> numeroGenere = new ArrayList<>();
        startServiceBloquant("Numéro de devis",
             () -> {
                 if (null != dpDateDevis.getValue()) {
                     numeroGenere.add(controller.generateNumeroDevis(dpDateDevis.getValue()));
                 }
             },
             ex -> {
                 ex.printStackTrace();
                 logger.error("Erreur lors de la génération d'un numéro de devis", ex);
                 showException(ex.getMessage(), ex);
             },
             () -> {
                 if (!numeroGenere.isEmpty()) {
                     tfNumeroDevis.setText(numeroGenere.get(0));
                     devis.setNumero(numeroGenere.get(0));
                     isSaved = false;
                 }
             },
             overlay);
    }

    /**
     * Attaches the listeners that keep selections, the tariff, the total display, the luminaire
     * amount and the devis number in step with the fields. The guard means they are added once per
     * view instance.
     */
    private void initEvents() {
        if (!initEvents) {
            logger.debug("Initialisation des evenements de la fenetre de devis");
            // These selection listeners ignore null, so the handlers keep acting on the last row
            // picked even after the table loses its selection.
            tableDevis.getSelectionModel().selectedItemProperty().addListener((observable, oldSelection, newSelection) -> {
                if (null != newSelection) {
                    lineSelected = newSelection;
                }
            });
            tableCriteres.getSelectionModel().selectedItemProperty().addListener((observable, oldSelection, newSelection) -> {
                if (null != newSelection) {
                    critereSelected = newSelection;
                }
            });
            tablePrestaSup.getSelectionModel().selectedItemProperty().addListener((observable, oldSelection, newSelection) -> {
                if (null != newSelection) {
                    prestaSup = newSelection;
                }
            });
            // Slider moves are written back as a whole number, for example 72.0 as "72". When
            // tfTarif itself drives the slider to a value outside 5 to 200, disableTfTarifUpdate
            // stops this write-back.
            slTarif.valueProperty().addListener((observable, oldValue, newValue) -> {
                if (!disableTfTarifUpdate) {
                    tfTarif.setText(String.valueOf(newValue.intValue()));
                    isSaved = false;
                }
            });
            // Typed tariffs drive the slider and the total. The slider listener then writes back
            // the same whole number, which fires no new change because the text is equal.
            tfTarif.textProperty().addListener((observable, oldValue, newValue) -> {
                try {
                    // Text must be numeric and at least two characters long, so typing "75" is
                    // applied at "75" and not at "7". A comma is read as a decimal point.
                    if (null != newValue && PrileriaNumericUtils.isNumeric(newValue) && newValue.length() >= 2) {
                        // Example: "250" is above 200. The flag is set, the slider goes to its
                        // upper end, and its listener does not overwrite the field, so 250 stays
                        // in the field and in the total. The flag is cleared again right
                        // afterwards.
                        if (Double.valueOf(newValue.replace(",", ".")) > 200d || Double.valueOf(newValue.replace(",", ".")) < 5d) {
                            disableTfTarifUpdate = true;
                        }
                        slTarif.setValue(Double.valueOf(newValue.replace(",", ".")));
                        recalculerDevisComplet();
                        disableTfTarifUpdate = false;
                        isSaved = false;
                    }
                } catch (PrileriaException e) {
                    logger.error("Erreur lors de la detection d'un nombre");
                    e.printStackTrace();
                }
            });
            // Strips any " €" before adding one, so exactly one suffix remains. Example: "455.00"
            // becomes "455.00 €". The nested change event then produces the same text again, which
            // stops the loop.
            tfTotal.textProperty().addListener((observable, oldValue, newValue) -> {
                tfTotal.setText(newValue.replace(" €", "") + " €");
            });
            // Both discount fields recompute the total on every keystroke, including the updates
            // made by updateRemiseMandataire when a client or mandataire is picked.
            tfRemiseTarif.textProperty().addListener((observable, oldValue, newValue) -> {
                recalculerDevisComplet();
            });
            tfRemiseEuro.textProperty().addListener((observable, oldValue, newValue) -> {
                recalculerDevisComplet();
            });
            // The luminaire amount is refreshed first, because recalculerDevisComplet reads it
            // from tfMontantLuminaires.
            tfNbLuminaires.textProperty().addListener((observable, oldValue, newValue) -> {
                updateMontantLuminaires();
                recalculerDevisComplet();
            });
            tfTarifParLuminaire.textProperty().addListener((observable, oldValue, newValue) -> {
                updateMontantLuminaires();
                recalculerDevisComplet();
            });
            // A change of the date value requests a new number for a devis not yet stored only, so a
            // stored devis keeps its number. A null date is ignored inside generateNumeroDevis.
            dpDateDevis.valueProperty().addListener((observable, oldValue, newValue) -> {
                logger.debug("Déclenchement du listener de date de devis modifiée");
                if (null == devis.getId()) {
                    generateNumeroDevis();
                }
            });
            initEvents = true;
        }
    }

    /**
     * Picks the payment wording from the total shown. A positive total asks for half the payment
     * with the signed devis. A zero, negative or unreadable total only asks for the signed devis.
     * Without an operating company in session the text is emptied.
     */
    private void updateConditionsReglement() {
        try {
            if (null != SessionUserClient.getInstance().getEntrepriseExploitation()) {
                // The euro suffix is removed before parsing. Example: "455.00 €" becomes "455.00",
                // which is positive, so the half-payment text is used. An empty total shows as "
                // €", which strips to blank and gives the shorter text.
                if (StringUtils.isNotBlank(tfTotal.getText().replace(" €", "")) && PrileriaNumericUtils.isNumeric(tfTotal.getText().replace(" €", "")) && null != PrileriaNumericUtils.stringToBigDecimal(tfTotal.getText().replace(" €", ""))
                        && PrileriaNumericUtils.stringToBigDecimal(tfTotal.getText().replace(" €", "")).compareTo(BigDecimal.ZERO) > 0) {
                    taConditionsReglement.setText("Si accord, devis à retourner signé et daté accompagné de la moitié du règlement au siège social (%SIEGE_SOCIAL%). L'autre moitié sera à nous remettre à la fin de l'intervention après votre contrôle qualité.".replace("%SIEGE_SOCIAL%", SessionUserClient.getInstance().getEntrepriseExploitation().getNom() + " - " + PrileriaUtil.extractAdresseFromEntreprise(SessionUserClient.getInstance().getEntrepriseExploitation())));
                } else {
                    taConditionsReglement.setText("Si accord, devis à retourner signé et daté au siège social (%SIEGE_SOCIAL%).".replace("%SIEGE_SOCIAL%", SessionUserClient.getInstance().getEntrepriseExploitation().getNom() + " - " + PrileriaUtil.extractAdresseFromEntreprise(SessionUserClient.getInstance().getEntrepriseExploitation())));
                }
            } else {
                taConditionsReglement.setText("");
            }
        } catch (PrileriaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Luminaire amount = count × unit price, written into tfMontantLuminaires. Example: 3
     * luminaires at 15.50 give 46.50. If either field is blank the amount is 0. The field has no
     * listener, so callers recompute the total themselves.
     */
    private void updateMontantLuminaires() {
        try {
            BigDecimal totalDouilles = BigDecimal.ZERO;
            if (StringUtils.isNotBlank(tfNbLuminaires.getText()) && StringUtils.isNotBlank(tfTarifParLuminaire.getText())) {
                totalDouilles = PrileriaNumericUtils.stringToBigDecimal(tfNbLuminaires.getText()).multiply(PrileriaNumericUtils.stringToBigDecimal(tfTarifParLuminaire.getText()));
            }
            tfMontantLuminaires.setText(PrileriaNumericUtils.bigDecimalToString(totalDouilles));
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors du calcul du montant de dépose des luminaires.");
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Loads everything the form needs on a blocking background task, keeping results in temporary
     * lists. The success callback then copies them into the bound lists on the FX thread and runs
     * initComboBoxes, initCriteres and setForm, in that order.
     */
    private void initDatas() {
        startServiceBloquant("Devis",
             () -> {
                 logger.debug("Récupération de la liste des données");
                 /* Recuperation des lignes du devis si existantes */
                 tmpListeLignes = new ArrayList<>();
                 // A stored devis gets its lines from the server. A devis without an id uses the
                 // lines it already carries, if any.
                 if (null != devis.getId()) {
                     final List<ComDebarrasDevisLigneDTO> listeLignesTmp = controller.getListeLignesByIdDevis(devis.getId());
                     if (null != listeLignesTmp && !listeLignesTmp.isEmpty()) {
                         // Clearing fkDevis on copied lines means they are not tied to the source
                         // devis when the copy is saved.
                         if (isCopy || isATraiter) {
                             for (final ComDebarrasDevisLigneDTO ligneCopied : listeLignesTmp) {
                                 ligneCopied.setFkDevis(null);
                             }
                         }
                         tmpListeLignes.addAll(listeLignesTmp);
                     }
                     // Server lines are sorted by number, because the add and delete handlers
                     // assume listeLignes is in numeric order.
                     Collections.sort(tmpListeLignes, (l1, l2) -> {
                         return l1.getNumeroLigne().compareTo(l2.getNumeroLigne());
                     });
                 } else if (null != devis.getListeLignes() && !devis.getListeLignes().isEmpty()) {
                     tmpListeLignes.addAll(devis.getListeLignes());
                 }
                 /* Recuperation du client */
                 if (null != devis.getFkClient()) {
                     // The client is loaded by id, or, for a devis whose client is still to be
                     // created, taken from clientACreer.
                     clientSelected = controller.getClientById(devis.getFkClient());
                 } else if (null != devis.getClientACreer()) {
                     clientSelected = devis.getClientACreer();
                 }
                 // The mandataire is loaded only when a client is known and the devis has a
                 // mandataire id.
                 if (null != clientSelected && null != devis.getFkMandataire()) {
                     mandataire = controller.getMandataireById(devis.getFkMandataire());
                 }
                 /* Récupération des critères existants */
                 if (null != listeCriteres) {
                     listeCriteres.clear();
                 }
                 // The old list is cleared in place and then replaced. The criteria columns read
                 // this field, so they see the new list from this point on.
                 listeCriteres = controller.getListeCriteres();
                 /* Récupération de la liste des entreprises */
                 tmpListeEntreprises = new ArrayList<>();
                 final List<BaseEntreprisesDTO> listeEntreprisesTmp = controller.getListeEntreprisesExploitation();
                 if (null != listeEntreprisesTmp && !listeEntreprisesTmp.isEmpty()) {
                     tmpListeEntreprises.addAll(listeEntreprisesTmp);
                 }
                 // Builds the lookup maps. Predefined values are wrapped in observable lists per
                 // field id, for the value cells and the commit handler.
                 if (null != listeCriteres && !listeCriteres.isEmpty()) {
                     for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                         mapChampsParCritere.put(critere.getId(), FXCollections.observableArrayList(critere.getListeChamps()));
                         for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                             mapValeursParChamp.put(champ.getId(), FXCollections.observableArrayList(champ.getListeValeursPredefinies()));
                         }
                     }
                 }
                 /* Récupération de la liste des salariés actifs */
                 tmpListeSalariesActifs = new ArrayList<>();
                 final List<RHSalariesDTO> listeSalariesTmp = controller.getListeSalariesActifs();
                 if (null != listeSalariesTmp && !listeSalariesTmp.isEmpty()) {
                     tmpListeSalariesActifs.addAll(listeSalariesTmp);
                 }
             },
             ex -> {
                 logger.debug("Erreur lors de la récupération des données");
                 showException(ex.getMessage(), ex);
             },
             () -> {
                 logger.debug("Récupération des données terminée");
                 // setAll replaces the whole content in a single change, so the bound tables and
                 // combo box refresh once.
                 listeLignes.setAll(tmpListeLignes);
                 listeEntreprises.setAll(tmpListeEntreprises);
                 listeSalariesActifs.setAll(tmpListeSalariesActifs);
                 // initComboBoxes must come before setForm, which looks for the devis salarié
                 // among the combo box items. initCriteres must come before setForm, which appends
                 // the saved criteria after the empty rows.
                 initComboBoxes();
                 initCriteres();
                 setForm();
             },
             overlay);
    }

    /**
     * Adds an empty criteria row for every field of every critere that the devis has no row for
     * yet. A duplicated field id among the saved rows is reported with an error, but it is not
     * removed.
     */
    private void initCriteres() {
        final List<Integer> listeIdChampsExistant = new ArrayList<>();
        if (null != devis.getListeCriteres() && !devis.getListeCriteres().isEmpty()) {
            for (final ComDebarrasDevisCritereDTO devisCritereExistant : devis.getListeCriteres()) {
                // Example: saved rows for field ids 4, 7 and 4 report a duplicate when the second
                // 4 is reached. The loop then goes on and records the id again.
                if (listeIdChampsExistant.contains(devisCritereExistant.getFkCritereChamp())) {
                    showException("Critère", new PrileriaException("Champ de critère présent en double pour le devis en cours."));
                }
                listeIdChampsExistant.add(devisCritereExistant.getFkCritereChamp());
            }
        }
        // Iterates the freshly loaded listeCriteres. Fields already present on the devis are
        // skipped, so every field ends up with exactly one row unless the saved data already
        // repeated one.
        for (final ComDebarrasCriteresDTO critere : listeCriteres) {
            for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                /* Si le champ n est pas dans la liste remplie on l ajoute a la liste des critères du devis */
                if (!listeIdChampsExistant.contains(champ.getId())) {
                    final ComDebarrasDevisCritereDTO critereDevisToAdd = new ComDebarrasDevisCritereDTO();
                    critereDevisToAdd.setFkCritereChamp(champ.getId());
                    listeDevisCriteres.add(critereDevisToAdd);
                }
            }
        }
        tableCriteres.setItems(listeDevisCriteres);
    }

    /**
     * Binds the active salariés and shows each one through the identity text built by
     * PrileriaUtil.
     */
    private void initComboBoxes() {
        cbSalarie.setItems(listeSalariesActifs);
        cbSalarie.setCustomConverter(salarie -> PrileriaUtil.extractIdentiteFromSalarie(salarie));
    }

    /**
     * Read by the caller after the dialog closes. It is null after cancel, and after a successful
     * save it is the devis returned by the server.
     */
    public ComDebarrasDevisDTO getDevis() {
        return this.devis;
    }

    /**
     * Copies the form into the devis before validation. The setters run in order, and the first
     * PrileriaException stops the rest. A missing city in generateDevisFileName, for instance,
     * leaves every field from fkEntreprise onward unchanged, and the error is only shown.
     */
    private void updateDevis() {
        try {
            this.devis.setAvecDetail(true);
            this.devis.setAutorisationVoirie(cbVoirie.isSelected());
            this.devis.setConditionsIntervention(taConditionsIntervention.getText());
            this.devis.setConditionsReglement(taConditionsReglement.getText());
            // Expects a date, a selected salarié and an operating company in session. Only
            // PrileriaException is handled in this method.
            this.devis.setDateDevis(dpDateDevis.getValue().atStartOfDay());
            this.devis.setDateRedaction(LocalDateTime.now());
            this.devis.setDevisInter(false);
            this.devis.setDevisSigne(false);
            // The file name needs a number, a client name, a postal code and a city. The first one
            // missing throws, and the later setters in this block are then skipped.
            this.devis.setFichier(generateDevisFileName());
            this.devis.setIdentiteClient(PrileriaUtil.extractIdentiteFromClient(clientSelected));
            this.devis.setFkEntreprise(SessionUserClient.getInstance().getEntrepriseExploitation().getId());
            this.devis.setFkUtilisateur(SessionUserClient.getInstance().getUser().getId());
            // Relies on a selected salarié. The combo box is pre-selected by setForm.
            this.devis.setFkSalarie(cbSalarie.getSelectionModel().getSelectedItem().getId());
            this.devis.setMaterielNecessaire(taMaterielNecessaire.getText());
            this.devis.setMontantPrestaSup(getMontantPrestaSup());
            this.devis.setMontantTotalDouilles(PrileriaNumericUtils.stringToBigDecimal(tfMontantLuminaires.getText()));
            this.devis.setNombreDouilles(StringUtils.isNotBlank(tfNbLuminaires.getText()) ? PrileriaNumericUtils.stringToInteger(tfNbLuminaires.getText()) : null);
            // The list backing tableCriteres is handed to the devis, so it holds both the empty
            // rows and the filled ones.
            this.devis.setListeCriteres(tableCriteres.getItems());
            this.devis.setRemarques(taRemarquesDevis.getText());
            this.devis.setRemarquesPersonnelles(taRemarquesPersonnelles.getText());
            this.devis.setRemise(PrileriaNumericUtils.stringToBigDecimal(tfRemiseEuro.getText()));
            this.devis.setRemiseMandataireCoutMetreCube(PrileriaNumericUtils.stringToBigDecimal(tfRemiseTarif.getText()));
            this.devis.setRemiseMandataireFixe(PrileriaNumericUtils.stringToBigDecimal(tfRemiseEuro.getText()));
            this.devis.setTarifAuCube(PrileriaNumericUtils.stringToBigDecimal(tfTarif.getText()).setScale(2, RoundingMode.HALF_UP));
            this.devis.setTarifParDouille(PrileriaNumericUtils.stringToBigDecimal(tfTarifParLuminaire.getText()));
            this.devis.setTotal(getTotal().setScale(2, RoundingMode.HALF_UP));
            this.devis.setValeur(getValeurs().setScale(2, RoundingMode.HALF_UP));
            this.devis.setValide(false);
            this.devis.setVolume(getVolume().setScale(2, RoundingMode.HALF_UP));
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de la mise à jour du devis", ex);
            showMessageErreur("Devis", "Enregistrement", ex.getMessage());
        }
    }

    /**
     * Builds "numero-client-codepostal-ville.pdf". The client name and the city are normalized by
     * PrileriaStringUtils and have their spaces turned into hyphens. The checks run in that order,
     * and the first missing part throws a PrileriaException that names it.
     */
    private String generateDevisFileName() throws PrileriaException {
        if (null != clientSelected && null != devis) {
            final StringBuilder sbName = new StringBuilder();
            if (StringUtils.isNotBlank(devis.getNumero())) {
                sbName.append(devis.getNumero()).append("-");
                if (StringUtils.isNotBlank(clientSelected.getNom())) {
                    sbName.append(PrileriaStringUtils.normalizeString(clientSelected.getNom()).replace(" ", "-")).append("-");
                    if (StringUtils.isNotBlank(devis.getCodePostal())) {
                        sbName.append(devis.getCodePostal()).append("-");
                        if (StringUtils.isNotBlank(devis.getVille())) {
                            sbName.append(PrileriaStringUtils.normalizeString(devis.getVille()).replace(" ", "-"));
                            sbName.append(".pdf");
                            return sbName.toString();
                        } else {
                            throw new PrileriaException("Pas de ville");
                        }
                    } else {
                        throw new PrileriaException("Pas de code postal");
                    }
                } else {
                    throw new PrileriaException("Pas de nom pour le client");
                }
            } else {
                throw new PrileriaException("Pas de numéro de devis");
            }
        } else {
            throw new PrileriaException("Pas de devis et de client");
        }
    }

    /**
     * Sums the non-null amounts of the extra services. An empty list gives zero, so the total
     * formulas can always add the result.
     */
    private BigDecimal getMontantPrestaSup() {
        BigDecimal prestaSup = BigDecimal.ZERO;
        if (null != listePrestaSup && !listePrestaSup.isEmpty()) {
            for (final ComDebarrasDevisPrestaSupDTO prestaSupInTable : listePrestaSup) {
                if (null != prestaSupInTable.getValeur()) {
                    prestaSup = prestaSup.add(prestaSupInTable.getValeur());
                }
            }
        }
        return prestaSup;
    }

    /**
     * Same formula as recalculerDevisComplet, used for the saved total. The tariff here comes from
     * the tfTarif text, as in recalculerDevisComplet.
     */
    private BigDecimal getTotal() throws PrileriaException {
        BigDecimal total = BigDecimal.ZERO;
        final BigDecimal volume = getVolume();
        final BigDecimal valeur = getValeurs();
        // The typed tariff is used, even outside the slider range.
        final BigDecimal tarifAuCube = PrileriaNumericUtils.stringToBigDecimal(tfTarif.getText());
        BigDecimal remiseMandataireVariable = BigDecimal.ZERO;
        if (StringUtils.isNotBlank(tfRemiseTarif.getText())) {
            remiseMandataireVariable = volume.multiply(PrileriaNumericUtils.stringToBigDecimal(tfRemiseTarif.getText())).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal remiseMandataireFixe = BigDecimal.ZERO;
        if (StringUtils.isNotBlank(tfRemiseEuro.getText())) {
            remiseMandataireFixe = PrileriaNumericUtils.stringToBigDecimal(tfRemiseEuro.getText());
        }
        final BigDecimal prestaSup = getMontantPrestaSup();
        // A blank luminaire amount counts as zero here, as it does in recalculerDevisComplet.
        final BigDecimal montantDouilles = StringUtils.isNotBlank(tfMontantLuminaires.getText()) ? PrileriaNumericUtils.stringToBigDecimal(tfMontantLuminaires.getText()) : BigDecimal.ZERO;
        total = (volume.multiply(tarifAuCube)).subtract(valeur).subtract(remiseMandataireVariable).subtract(remiseMandataireFixe).add(prestaSup).add(montantDouilles);
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Sum of the non-null line valeurs, rounded to two decimals. It returns zero and never null,
     * even with no lines.
     */
    private BigDecimal getValeurs() {
        BigDecimal valeurs = BigDecimal.ZERO;
        if (null != listeLignes && !listeLignes.isEmpty()) {
            for (final ComDebarrasDevisLigneDTO ligne : listeLignes) {
                if (null != ligne.getValeur()) {
                    valeurs = valeurs.add(ligne.getValeur());
                }
            }
        }
        return valeurs.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Sum of the non-null line volumes, rounded to two decimals, and zero when there are no lines.
     * Both the displayed total and the saved total multiply it by the tariff.
     */
    private BigDecimal getVolume() {
        BigDecimal volume = BigDecimal.ZERO;
        if (null != listeLignes && !listeLignes.isEmpty()) {
            for (final ComDebarrasDevisLigneDTO ligne : listeLignes) {
                if (null != ligne.getVolume()) {
                    volume = volume.add(ligne.getVolume());
                }
            }
        }
        return volume.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Opens the detail dialog on the line itself, so changes made there land directly in the DTO
     * shown in the table. The luminaire amount is recomputed once showDialogView returns.
     */
    private void showDetailLigne(ComDebarrasDevisLigneDTO ligne) {
        logger.debug("Affichage du détail d'une ligne de devis");
        if (null != ligne) {
            devisLigneDialogView.initView(ligne);
            devisLigneDialogView.showDialogView(getStage(), "Détail");
            updateMontantLuminaires();
        } else {
            showMessageErreur("Devis", "Détail", "Veuillez selectionner une ligne de devis");
        }
    }

    /**
     * Copies the mandataire's per-cubic-metre and fixed discounts into the discount fields,
     * rounded to two decimals. A null discount leaves its field as it was. The field listeners
     * then recompute the total.
     */
    private void updateRemiseMandataire() {
        if (null != mandataire) {
            if (null != mandataire.getRemiseCoutMetreCube()) {
                tfRemiseTarif.setText(PrileriaNumericUtils.bigDecimalToString(mandataire.getRemiseCoutMetreCube().setScale(2, RoundingMode.HALF_UP)));
            }
            if (null != mandataire.getRemiseFixe()) {
                tfRemiseEuro.setText(PrileriaNumericUtils.bigDecimalToString(mandataire.getRemiseFixe().setScale(2, RoundingMode.HALF_UP)));
            }
        }
    }

    /**
     * Spell-checks étage, pièce and designation of every line, then the five text areas. Each
     * non-blank text has its first letter capitalized before the check. When the checker returns
     * matches, a correction dialog is shown on the FX thread. The result is true if any text had
     * matches, whether or not the correction was accepted.
     */
    private boolean checkOrthographe() throws IOException, PrileriaException {
        boolean corrected = false;
        for (final ComDebarrasDevisLigneDTO ligne : listeLignes) {
            if (StringUtils.isNotBlank(ligne.getEtage())) {
                // The capitalized text is stored first, so the checker and the dialog both work on
                // the text as it will be saved.
                ligne.setEtage(PrileriaStringUtils.firstLetterOnlyToUpperCase(ligne.getEtage()));
                final List<RuleMatch> orthEtage = controller.checkOrthographe(ligne.getEtage());
                if (null != orthEtage && !orthEtage.isEmpty()) {
                    // This runs on the background thread of the spell-check task. The dialog is
                    // opened through runOnFxThread, and its validity flag is returned to this
                    // thread.
                    final boolean validated = runOnFxThread(() -> {
                        orthographeDialogView.initView(ligne.getEtage(), orthEtage);
                        orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                        return orthographeDialogView.isValid();
                    });
                    if (validated) {
                        ligne.setEtage(orthographeDialogView.getPhrase());
                    }
                    // corrected is set as soon as matches are found, even if the user rejects the
                    // correction and the text stays unchanged.
                    corrected = true;
                }
            }
            if (StringUtils.isNotBlank(ligne.getPiece())) {
                ligne.setPiece(PrileriaStringUtils.firstLetterOnlyToUpperCase(ligne.getPiece()));
                final List<RuleMatch> orthPiece = controller.checkOrthographe(ligne.getPiece());
                if (null != orthPiece && !orthPiece.isEmpty()) {
                    final boolean validated = runOnFxThread(() -> {
                        orthographeDialogView.initView(ligne.getPiece(), orthPiece);
                        orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                        return orthographeDialogView.isValid();
                    });
                    if (validated) {
                        ligne.setPiece(orthographeDialogView.getPhrase());
                    }
                    corrected = true;
                }
            }
            if (StringUtils.isNotBlank(ligne.getDesignation())) {
                ligne.setDesignation(PrileriaStringUtils.firstLetterOnlyToUpperCase(ligne.getDesignation()));
                final List<RuleMatch> orthDesignation = controller.checkOrthographe(ligne.getDesignation());
                if (null != orthDesignation && !orthDesignation.isEmpty()) {
                    final boolean validated = runOnFxThread(() -> {
                        orthographeDialogView.initView(ligne.getDesignation(), orthDesignation);
                        orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                        return orthographeDialogView.isValid();
                    });
                    if (validated) {
                        ligne.setDesignation(orthographeDialogView.getPhrase());
                    }
                    corrected = true;
                }
            }
        }
        if (StringUtils.isNotBlank(taRemarquesDevis.getText())) {
            taRemarquesDevis.setText(PrileriaStringUtils.firstLetterOnlyToUpperCase(taRemarquesDevis.getText()));
            final List<RuleMatch> orthRemarques = controller.checkOrthographe(taRemarquesDevis.getText());
            if (null != orthRemarques && !orthRemarques.isEmpty()) {
                final boolean validated = runOnFxThread(() -> {
                    orthographeDialogView.initView(taRemarquesDevis.getText(), orthRemarques);
                    orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                    return orthographeDialogView.isValid();
                });
                if (validated) {
                    taRemarquesDevis.setText(orthographeDialogView.getPhrase());
                }
                corrected = true;
            }
        }
        if (StringUtils.isNotBlank(taRemarquesPersonnelles.getText())) {
            taRemarquesPersonnelles.setText(PrileriaStringUtils.firstLetterOnlyToUpperCase(taRemarquesPersonnelles.getText()));
            final List<RuleMatch> orthRemarques = controller.checkOrthographe(PrileriaStringUtils.firstLetterOnlyToUpperCase(taRemarquesPersonnelles.getText()));
            if (null != orthRemarques && !orthRemarques.isEmpty()) {
                final boolean validated = runOnFxThread(() -> {
                    orthographeDialogView.initView(taRemarquesPersonnelles.getText(), orthRemarques);
                    orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                    return orthographeDialogView.isValid();
                });
                if (validated) {
                    taRemarquesPersonnelles.setText(orthographeDialogView.getPhrase());
                }
                corrected = true;
            }
        }
        if (StringUtils.isNotBlank(taMaterielNecessaire.getText())) {
            taMaterielNecessaire.setText(PrileriaStringUtils.firstLetterOnlyToUpperCase(taMaterielNecessaire.getText()));
            final List<RuleMatch> orthRemarques = controller.checkOrthographe(taMaterielNecessaire.getText());
            if (null != orthRemarques && !orthRemarques.isEmpty()) {
                final boolean validated = runOnFxThread(() -> {
                    orthographeDialogView.initView(taMaterielNecessaire.getText(), orthRemarques);
                    orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                    return orthographeDialogView.isValid();
                });
                if (validated) {
                    taMaterielNecessaire.setText(orthographeDialogView.getPhrase());
                }
                corrected = true;
            }
        }
        if (StringUtils.isNotBlank(taConditionsReglement.getText())) {
            taConditionsReglement.setText(PrileriaStringUtils.firstLetterOnlyToUpperCase(taConditionsReglement.getText()));
            final List<RuleMatch> orthRemarques = controller.checkOrthographe(taConditionsReglement.getText());
            if (null != orthRemarques && !orthRemarques.isEmpty()) {
                final boolean validated = runOnFxThread(() -> {
                    orthographeDialogView.initView(taConditionsReglement.getText(), orthRemarques);
                    orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                    return orthographeDialogView.isValid();
                });
                if (validated) {
                    taConditionsReglement.setText(orthographeDialogView.getPhrase());
                }
                corrected = true;
            }
        }
        if (StringUtils.isNotBlank(taConditionsIntervention.getText())) {
            taConditionsIntervention.setText(PrileriaStringUtils.firstLetterOnlyToUpperCase(taConditionsIntervention.getText()));
            final List<RuleMatch> orthRemarques = controller.checkOrthographe(taConditionsIntervention.getText());
            if (null != orthRemarques && !orthRemarques.isEmpty()) {
                final boolean validated = runOnFxThread(() -> {
                    orthographeDialogView.initView(taConditionsIntervention.getText(), orthRemarques);
                    orthographeDialogView.showDialogView(getStage(), "Correcteur orthographique");
                    return orthographeDialogView.isValid();
                });
                if (validated) {
                    taConditionsIntervention.setText(orthographeDialogView.getPhrase());
                }
                corrected = true;
            }
        }
        // True when at least one text produced checker matches.
        return corrected;
    }

    /**
     * Saves the devis in steps: reject incomplete lines, optionally spell-check, ask for
     * confirmation, copy the form into the devis, validate through the controller, then save on a
     * blocking task. Each step only runs if the one before it passed.
     */
    @FXML
    private void saveDevis() {
        /* Controle des lignes incompletes */
        boolean manqueAlreadyStarted = false;
        final StringBuilder sbManques = new StringBuilder();
        for (final ComDebarrasDevisLigneDTO ligne : listeLignes) {
            // A line is incomplete when its designation is blank or its volume or valeur gives
            // blank text, for example a line with a designation but no volume.
            if (StringUtils.isBlank(ligne.getDesignation()) || StringUtils.isBlank(PrileriaNumericUtils.bigDecimalToString(ligne.getVolume())) || StringUtils.isBlank(PrileriaNumericUtils.bigDecimalToString(ligne.getValeur()))) {
                if (!manqueAlreadyStarted) {
                    sbManques.append("Veuillez verifier les lignes : ").append("\r");
                    manqueAlreadyStarted = true;
                }
                // Example message for two incomplete lines: "Veuillez verifier les lignes :"
                // followed by "- 2" and "- 5", one per row.
                sbManques.append("- ").append(ligne.getNumeroLigne()).append("\r");
            }
        }
        if (StringUtils.isNotBlank(sbManques)) {
            showMessage("PrileriaFX", "Devis", sbManques.toString());
        } else {
            /* Controle orthographique */
            if (showMessageConfirmation("Enregistrement", "Contrôle orthographique", "Voulez-vous lancer le contrôle orthographique ?")) {
                // The spell check runs on a background task. Confirming the save, updating the
                // devis and validating happen in the success callback, on the FX thread, once the
                // check is done.
                startServiceBloquant("Contrôle orthographe",
                     () -> {
                         checkOrthographe();
                     },
                     ex -> {
                     },
                     () -> {
                         showMessage("PrileriaFX", "Devis", "Contrôle orthographique terminé");
                         if (showMessageConfirmation("Enregistrement", "Enregistrement", "Poursuivre l'enregistrement du devis ?")) {
                             updateDevis();
                             // controller.isValid returns the error text for the devis. Only a
                             // blank result lets the save go ahead, and otherwise the text is
                             // shown as an error.
                             final String erreurs = controller.isValid(devis);
                             if (StringUtils.isBlank(erreurs)) {
                                 startServiceBloquant("Devis",
                                      () -> {
                                          this.devis.setConditionsGenerales(controller.getConditionsGenerales(SessionUserClient.getInstance().getEntrepriseExploitation()));
                                          this.devis.setListePrestationsSupplementaires(tablePrestaSup.getItems());
                                          // The devis line list is rebuilt from the table, so
                                          // lines added, removed or renumbered in the dialog
                                          // replace whatever the devis held before.
                                          this.devis.getListeLignes().clear();
                                          for (final ComDebarrasDevisLigneDTO ligneDto : tableDevis.getItems()) {
                                              ligneDto.setFkDevis(this.devis.getId());
                                              // Lines of a copy or of a devis opened with
                                              // isATraiter lose their ids, so they are stored as
                                              // new rows for the new devis.
                                              if (isCopy || isATraiter) {
                                                  ligneDto.setId(null);
                                              }
                                          }
                                          this.devis.getListeLignes().addAll(tableDevis.getItems());
                                          // The server's answer replaces the devis, so ids
                                          // assigned by the save are available to a later save,
                                          // generation or opening of the file.
                                          devis = controller.saveDevis(this.devis);
                                      },
                                      ex -> {
                                          showException("Erreur enregistrement devis", ex);
                                      },
                                      () -> {
                                          // The three tables are reloaded from the saved devis, so
                                          // they show the server's lines, criteria and extra
                                          // services.
                                          listeLignes.setAll(this.devis.getListeLignes());
                                          listeDevisCriteres.setAll(this.devis.getListeCriteres());
                                          listePrestaSup.setAll(this.devis.getListePrestationsSupplementaires());
                                          isSaved = true;
                                          showMessage("PrileriaFX", "Devis", "Devis enregistré");
                                      },
                                      overlay);
                             } else {
                                 showMessageErreur("Devis", "Enregistrement", erreurs);
                             }
                         }
                     },
                     overlay);
            } else {
                // Same save sequence as the spell-check branch, but run straight away on the FX
                // thread without the correction step.
                if (showMessageConfirmation("Enregistrement", "Enregistrement", "Poursuivre l'enregistrement du devis ?")) {
                    updateDevis();
                    final String erreurs = controller.isValid(devis);
                    if (StringUtils.isBlank(erreurs)) {
                        startServiceBloquant("Devis",
                             () -> {
                                 this.devis.setConditionsGenerales(controller.getConditionsGenerales(SessionUserClient.getInstance().getEntrepriseExploitation()));
                                 this.devis.setListePrestationsSupplementaires(tablePrestaSup.getItems());
                                 this.devis.getListeLignes().clear();
                                 for (final ComDebarrasDevisLigneDTO ligneDto : tableDevis.getItems()) {
                                     ligneDto.setFkDevis(this.devis.getId());
                                     if (isCopy || isATraiter) {
                                         ligneDto.setId(null);
                                     }
                                 }
                                 this.devis.getListeLignes().addAll(tableDevis.getItems());
                                 devis = controller.saveDevis(this.devis);
                             },
                             ex -> {
                                 showException("Erreur enregistrement devis", ex);
                             },
                             () -> {
                                 listeLignes.setAll(this.devis.getListeLignes());
                                 listeDevisCriteres.setAll(this.devis.getListeCriteres());
                                 listePrestaSup.setAll(this.devis.getListePrestationsSupplementaires());
                                 isSaved = true;
                                 showMessage("PrileriaFX", "Devis", "Devis enregistré");
                             },
                             overlay);
                    } else {
                        showMessageErreur("Devis", "Enregistrement", erreurs);
                    }
                }
            }
        }
    }

    /**
     * Closes without asking when the last state was saved. Otherwise it closes only after the user
     * confirms. The devis is set to null, so the caller reads null from getDevis.
     */
    @FXML
    private void cancel() {
        if (isSaved || showMessageConfirmation("Devis", "Annulation", "Quitter sans enregistrer ?")) {
            devis = null;
            close();
        }
    }

    /**
     * Clears the value of the selected criteria row instead of removing the row, so the field
     * stays listed and can be filled again.
     */
    @FXML
    private void deleteCritere() {
        logger.debug("Clic sur la demande de suppression d'un critère");
        if (null != critereSelected) {
            critereSelected.setFkValeurPredefinie(null);
            critereSelected.setValeurPersonnalisee("");
            isSaved = false;
        } else {
            showMessageErreur("Critère", "Suppression", "Veuillez selectionner le critère à supprimer");
        }
    }

    /**
     * Opens the client dialog on an empty client. A non-null result becomes the devis client and
     * its identity and address are shown.
     */
    @FXML
    private void nouveauClient() {
        logger.debug("Clic sur la demande d'ajout d'un client");
        clientDialogView.initView(new ComClientDTO());
        clientDialogView.showDialogView(getStage(), "Client");
        clientSelected = clientDialogView.getClient();
        if (null != clientSelected) {
            devis.setFkClient(clientSelected.getId());
            lbClient.setText(PrileriaUtil.extractIdentiteFromClient(clientSelected));
            lbAdresseClient.setText(PrileriaUtil.extractAdresseFromClient(clientSelected));
            isSaved = false;
        }
    }

    /**
     * Opens the client picker and applies its choice only when a client was picked. The devis
     * mandataire, if it has one, is then loaded on a blocking task and its discounts are copied
     * into the discount fields.
     */
    @FXML
    private void selectClient() {
        logger.debug("Selection d'un client");
        clientSelectionDialogView.initView();
        clientSelectionDialogView.showDialogView(getStage(), "Client");
        if (null != clientSelectionDialogView.getClient()) {
            clientSelected = clientSelectionDialogView.getClient();
            devis.setFkClient(clientSelected.getId());
            lbClient.setText(PrileriaUtil.extractIdentiteFromClient(clientSelected));
            lbAdresseClient.setText(PrileriaUtil.extractAdresseFromClient(clientSelected));
            startServiceBloquant("Mandataire",
                 () -> {
                     if (null != devis.getFkMandataire()) {
                         mandataire = controller.getMandataireById(devis.getFkMandataire());
                     }
                 },
                 ex -> {
                     showException(ex.getMessage(), ex);
                 },
                 () -> {
                     updateRemiseMandataire();
                 },
                 overlay);
            isSaved = false;
        }
    }

    @FXML
    private void selectMandataire() {
        throw new IllegalStateException("Not yet implemented");
    }

    @FXML
    private void deleteMandataire() {
        throw new IllegalStateException("Not yet implemented");
    }

    /**
     * Edits the current client, loading it by the devis client id on a blocking task when none is
     * held yet. The edited client is written back to the devis and the labels, and the mandataire
     * discounts are refreshed when the devis has a mandataire.
     */
    @FXML
    private void editClient() {
        if (null == clientSelected) {
            startServiceBloquant("Client",
                 () -> {
                     clientSelected = controller.getClientById(devis.getFkClient());
                 },
                 ex -> {
                     showException(ex.getMessage(), ex);
                 },
                 () -> {
                 },
                 overlay);
        }
        if (null != clientSelected) {
            clientDialogView.initView(clientSelected);
            clientDialogView.showDialogView(getStage(), "Client");
            clientSelected = clientDialogView.getClient();
            if (null != clientSelected) {
                devis.setFkClient(clientSelected.getId());
                lbClient.setText(PrileriaUtil.extractIdentiteFromClient(clientSelected));
                lbAdresseClient.setText(PrileriaUtil.extractAdresseFromClient(clientSelected));
                if (null != devis.getFkMandataire()) {
                    startServiceBloquant("Mandataire",
                         () -> {
                             mandataire = controller.getMandataireById(devis.getFkMandataire());
                         },
                         ex -> {
                             showException(ex.getMessage(), ex);
                         },
                         () -> {
                             updateRemiseMandataire();
                         },
                         overlay);
                }
                isSaved = false;
            }
        } else {
            showMessageErreur("Client", "Erreur", "Aucun client en cours");
        }
    }

    /**
     * Copies the client's street, complement, postal code and city into the devis site address.
     * generateDevisFileName later needs the postal code and city.
     */
    @FXML
    private void adresseChantierClient() {
        logger.debug("Affectation de l'adresse du client à l'adresse du chantier");
        if (null != clientSelected) {
            devis.setAdresse(clientSelected.getAdresse());
            devis.setAdresseComplement(clientSelected.getAdresseComplement());
            devis.setCodePostal(clientSelected.getCodePostal());
            devis.setVille(clientSelected.getVille());
            lbAdresseDebarras.setText(PrileriaUtil.extractAdresseFromDevis(devis));
            isSaved = false;
        } else {
            showMessageErreur("Client", "Selection", "Aucun client n'est selectionné");
        }
    }

    /**
     * The address dialog edits the devis and its result replaces the field, and the site label is
     * rebuilt from that result.
     */
    @FXML
    private void editAdresseChantier() {
        logger.debug("Modification de l'adresse du chantier");
        adresseDialogView.initView(devis);
        adresseDialogView.showDialogView(getStage(), "Adresse");
        devis = adresseDialogView.getDevis();
        lbAdresseDebarras.setText(PrileriaUtil.extractAdresseFromDevis(devis));
        isSaved = false;
    }

    @FXML
    private void addLineBefore() {
        if (null != lineSelected) {
            final Integer numLigneSelected = lineSelected.getNumeroLigne();
            final Integer numLigneToAdd = numLigneSelected;
            for (final ComDebarrasDevisLigneDTO ligneDto : listeLignes) {
                if (ligneDto.getNumeroLigne() >= numLigneSelected) {
                    ligneDto.setNumeroLigne(ligneDto.getNumeroLigne() + 1);
                }
            }
            final ComDebarrasDevisLigneDTO newLine = new ComDebarrasDevisLigneDTO();
            newLine.setNumeroLigne(numLigneToAdd);
            listeLignes.add(newLine);
            // Sorting after the renumbering puts the new line at its position, because it was
            // added at the end of the list.
            Collections.sort(listeLignes, (l1, l2) -> {
                return l1.getNumeroLigne().compareTo(l2.getNumeroLigne());
            });
            tableDevis.setItems(listeLignes);
            isSaved = false;
        } else {
            showMessageErreur("Devis", "Ajout de ligne", "Veuillez selectionner une ligne à partir de laquelle on ajoute une ligne avant");
        }
    }

    @FXML
    private void addLineAfter() {
        if (null != lineSelected) {
            final Integer numLigneSelected = lineSelected.getNumeroLigne();
            final Integer numLigneToAdd = numLigneSelected + 1;
            for (final ComDebarrasDevisLigneDTO ligneDto : listeLignes) {
                if (ligneDto.getNumeroLigne() > numLigneSelected) {
                    ligneDto.setNumeroLigne(ligneDto.getNumeroLigne() + 1);
                }
            }
            final ComDebarrasDevisLigneDTO newLine = new ComDebarrasDevisLigneDTO();
            newLine.setNumeroLigne(numLigneToAdd);
            listeLignes.add(newLine);
            Collections.sort(listeLignes, (l1, l2) -> {
                return l1.getNumeroLigne().compareTo(l2.getNumeroLigne());
            });
            tableDevis.setItems(listeLignes);
            isSaved = false;
        } else {
            showMessageErreur("Devis", "Ajout de ligne", "Veuillez selectionner une ligne à partir de laquelle on ajoute une ligne après");
        }
    }

    /**
     * Removes the selected line, renumbers the lines after it, and can pass its étage and pièce to
     * the next line so that the following lines keep their floor and room. Deleting the only line
     * of the table is refused.
     */
    @FXML
    private void deleteLine() {
        if (null != lineSelected) {
            boolean decalageEtageNecessaire = false;
            boolean decalagePieceNecessaire = false;
            boolean decalageFlag = false;
            boolean hasEtage = false;
            boolean hasPiece = false;
            ComDebarrasDevisLigneDTO nextLine = null;
            boolean nextOneHasPiece = false;
            boolean nextOneHasEtage = false;
            ComDebarrasDevisLigneDTO previousLine = null;
            // Neighbours are taken by position in the table items, which are kept sorted by line
            // number.
            final int indexSelected = tableDevis.selectionModelProperty().getValue().getSelectedIndex();
            hasEtage = StringUtils.isNotBlank(lineSelected.getEtage());
            hasPiece = StringUtils.isNotBlank(lineSelected.getPiece());
            if ((tableDevis.getItems().size() - 1) > indexSelected) {
                nextLine = tableDevis.getItems().get(indexSelected + 1);
            }
            if (null != nextLine) {
                nextOneHasPiece = StringUtils.isNotBlank(nextLine.getPiece());
                nextOneHasEtage = StringUtils.isNotBlank(nextLine.getEtage());
            }
            if (indexSelected > 0) {
                previousLine = tableDevis.getItems().get(indexSelected - 1);
            }
            // With neither a previous nor a next line, the table holds a single line, and that
            // line is kept.
            if (null == previousLine && null == nextLine) {
                showMessageErreur("Devis", "Suppression", "Impossible de supprimer une devis ne contennant qu'une seule ligne");
            } else {
                /* Determine si l'etage et/ou la piece de la ligne supprimee doivent etre reportes sur la ligne suivante */
                if (hasEtage) {
                    // Étage and pièce are passed on when the next line has neither but has some
                    // content. Example: deleting "RDC / Cuisine" before a line with only the
                    // designation "Table" gives that line "RDC" and "Cuisine". If the next line
                    // has a pièce but no étage, it receives the étage only.
                    if (hasPiece) {
                        if (nextOneHasEtage) {
                            decalageEtageNecessaire = false;
                            decalagePieceNecessaire = false;
                        } else {
                            if (nextOneHasPiece) {
                                decalageEtageNecessaire = true;
                                decalagePieceNecessaire = false;
                            } else {
                                if (null != nextLine) {
                                    if (!StringUtils.isBlank(nextLine.getEtage()) || !StringUtils.isBlank(nextLine.getPiece()) || !StringUtils.isBlank(nextLine.getDesignation())) {
                                        decalageEtageNecessaire = true;
                                        decalagePieceNecessaire = true;
                                    }
                                }
                            }
                        }
                    } else {
                        if (nextOneHasEtage) {
                            decalageEtageNecessaire = false;
                            decalagePieceNecessaire = false;
                        } else {
                            if (null != nextLine) {
                                if (!StringUtils.isBlank(nextLine.getEtage()) || !StringUtils.isBlank(nextLine.getPiece()) || !StringUtils.isBlank(nextLine.getDesignation())) {
                                    decalageEtageNecessaire = true;
                                    decalagePieceNecessaire = false;
                                }
                            }
                        }
                    }
                } else {
                    // A deleted line with a pièce but no étage passes its pièce only to a next
                    // line that has no étage, no pièce and some other content.
                    if (hasPiece) {
                        if (nextOneHasEtage) {
                            decalageEtageNecessaire = false;
                            decalagePieceNecessaire = false;
                        } else {
                            if (!nextOneHasPiece) {
                                if (null != nextLine) {
                                    if (!StringUtils.isBlank(nextLine.getEtage()) || !StringUtils.isBlank(nextLine.getPiece()) || !StringUtils.isBlank(nextLine.getDesignation())) {
                                        decalageEtageNecessaire = false;
                                        decalagePieceNecessaire = true;
                                    }
                                }
                            } else {
                                decalageEtageNecessaire = false;
                                decalagePieceNecessaire = false;
                            }
                        }
                    } else {
                        decalageEtageNecessaire = false;
                        decalagePieceNecessaire = false;
                    }
                }
                // Renumbering starts at the deleted line's number and runs to the end of the
                // sorted list. Example: deleting 3 of 5 turns 4 and 5 into 3 and 4. The deleted
                // line is decremented too, but it is removed just after.
                for (final ComDebarrasDevisLigneDTO props : listeLignes) {
                    if (props.getNumeroLigne().equals(lineSelected.getNumeroLigne())) {
                        decalageFlag = true;
                    }
                    if (decalageFlag) {
                        props.setNumeroLigne(props.getNumeroLigne() - 1);
                    }
                }
                if (null != nextLine) {
                    if (decalageEtageNecessaire) {
                        nextLine.setEtage(lineSelected.getEtage());
                    }
                    if (decalagePieceNecessaire) {
                        nextLine.setPiece(lineSelected.getPiece());
                    }
                }
                // The carried-over values are written before the line is removed, while
                // lineSelected still holds them.
                listeLignes.remove(lineSelected);
                Collections.sort(listeLignes, (detail1, detail2) -> {
                    return detail1.getNumeroLigne().compareTo(detail2.getNumeroLigne());
                });
                tableDevis.setItems(listeLignes);
                isSaved = false;
                // The totals change as soon as the removed line's volume and valeur are gone, so
                // they are recomputed here.
                recalculerDevisComplet();
            }
        } else {
            showMessageErreur("Devis", "Ajout de ligne", "Veuillez selectionner une ligne à supprimer");
        }
    }

    /**
     * Opens the dialog on a new extra service. A non-null result is added to the devis list, and
     * the table list is rebuilt from it before the total is recomputed.
     */
    @FXML
    private void addPrestaSup() {
        logger.debug("Ajout d'une prestation supplémentaire");
        prestaSup = new ComDebarrasDevisPrestaSupDTO();
        prestaSupDialogView.initView(prestaSup);
        prestaSupDialogView.showDialogView(getStage(), "Prestation supplémentaire");
        prestaSup = prestaSupDialogView.getPrestaSup();
        if (null != prestaSup) {
            devis.getListePrestationsSupplementaires().add(prestaSup);
            listePrestaSup.clear();
            listePrestaSup.addAll(devis.getListePrestationsSupplementaires());
            recalculerDevisComplet();
            isSaved = false;
        }
    }

    /**
     * Edits the selected extra service. The row to replace is found by equal label and amount, and
     * the last such row wins. After the dialog, the old row is removed and the result is appended,
     * and the devis list and the table list are rebuilt from the table.
     */
    @FXML
    private void editPrestaSup() {
        logger.debug("Modification d'une prestation supplémentaire");
        if (null != prestaSup) {
            ComDebarrasDevisPrestaSupDTO prestaSupToReplace = null;
            // Rows without a label or amount never match, so for such a row nothing is removed and
            // the edited service is still appended.
            for (final ComDebarrasDevisPrestaSupDTO prestaSupInTable : tablePrestaSup.getItems()) {
                if (StringUtils.isNotBlank(prestaSupInTable.getLibelle()) && null != prestaSupInTable.getValeur() && (prestaSupInTable.getLibelle().equals(prestaSup.getLibelle())) && (prestaSupInTable.getValeur().equals(prestaSup.getValeur()))) {
                    prestaSupToReplace = prestaSupInTable;
                }
            }
            prestaSupDialogView.initView(prestaSup);
            prestaSupDialogView.showDialogView(getStage(), "Prestation supplémentaire");
            prestaSup = prestaSupDialogView.getPrestaSup();
            if (null != prestaSup) {
                // The edited service goes to the end of the table, so editing changes its position
                // in the list.
                tablePrestaSup.getItems().remove(prestaSupToReplace);
                tablePrestaSup.getItems().add(prestaSup);
                devis.getListePrestationsSupplementaires().clear();
                devis.getListePrestationsSupplementaires().addAll(tablePrestaSup.getItems());
                listePrestaSup.clear();
                listePrestaSup.addAll(devis.getListePrestationsSupplementaires());
                recalculerDevisComplet();
                isSaved = false;
            }
        } else {
            showMessageErreur("Prestation supplémentaire", "Selection", "Veuillez selectionner une prestation supplémentaire");
        }
    }

    /**
     * Deletes the selected extra service after confirmation and recomputes the total without it.
     */
    @FXML
    private void deletePrestaSup() {
        logger.debug("Suppression d'une prestation supplémentaire");
        if (null != prestaSup) {
            if (showMessageConfirmation("Prestation supplémentaire", "Suppression", "Êtes-vous sûr de vouloir supprimer cette prestation supplémentaire ?")) {
                // Removed from the table and the devis list. saveDevis copies the table items into the devis.
                tablePrestaSup.getItems().remove(prestaSup);
                devis.getListePrestationsSupplementaires().remove(prestaSup);
                recalculerDevisComplet();
                isSaved = false;
                showMessage("Prestation supplémentaire", "Suppression", "Prestation supplémentaire supprimée");
            }
        } else {
            showMessageErreur("Prestation supplémentaire", "Selection", "Veuillez selectionner une prestation supplémentaire");
        }
    }

    /**
     * Generation runs on a non-blocking task, so the dialog stays usable meanwhile. The devis
     * returned by the controller replaces the field, so later actions see the generated state.
     */
    @FXML
    private void generateDevis() {
        try {
            startServiceNonBloquant("Génération",
                 () -> {
                     this.devis = controller.generateDevis(this.devis);
                 },
                 ex -> {
                     showException("Erreur génération devis", ex);
                 },
                 () -> {
                     showMessage("PrileriaFX", "Devis", "Génération terminée");
                 },
                 overlay);
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de la génération du devis");
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Opens the generation options dialog on the current devis. Nothing is recomputed or saved
     * here.
     */
    @FXML
    private void personnaliserDevis() {
        logger.debug("Tentative de personnalisation du devis " + devis.getNumero());
        devisGenerateOptionsDialogView.initView(this.devis);
        devisGenerateOptionsDialogView.showDialogView(getStage(), "Personnalisation de génération");
    }

    /**
     * Fetches the devis file through the controller, by the devis id, on a blocking task. If the
     * file exists, it is opened with the system's default application, and otherwise an error is
     * shown.
     */
    @FXML
    private void ouvrirDevis() throws IOException {
        if (null != this.devis) {
            startServiceBloquant("Fichier de devis",
                 () -> {
                     logger.debug("Ouverture du devis " + devis.getIdentiteClient());
                     final File devisPdf = controller.getFileDevis(this.devis.getId());
                     logger.debug("Ouverture du fichier du devis = {} (exists={}, size={})", devisPdf.getAbsolutePath(), devisPdf.exists(), devisPdf.length());
                     final Desktop desktop = Desktop.getDesktop();
                     if (devisPdf.exists()) {
                         if (Desktop.isDesktopSupported()) {
                             desktop.open(devisPdf);
                         } else {
                             showMessageErreur("PrileriaFX", "Devis", "Le système ne permet pas d'ouvrir le fichier " + devisPdf);
                         }
                     } else {
                         showMessageErreur("PrileriaFX", "Devis", "Le fichier du devis n'existe pas");
                     }
                 },
                 ex -> {
                     logger.error("Erreur lors de la recuperation d'un devis", ex);
                     showException(ex.getMessage(), ex);
                 },
                 () -> {
                 },
                 overlay);
        }
    }

    /**
     * Closes at once, without the unsaved-changes question that cancel asks and without clearing
     * the devis.
     */
    @FXML
    private void fermer() {
        close();
    }

    /**
     * Hands the current devis and client to the sending dialog. The devis is sent as it stands in
     * memory, including unsaved edits.
     */
    @FXML
    private void envoyerDevis() {
        envoiDevisDialogView.initView(devis, clientSelected);
        envoiDevisDialogView.showDialogView(getStage(), "Envoi de devis");
    }

}
