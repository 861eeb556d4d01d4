/*
 * Lists phone-taken clearance quotes ("devis") that are still to be handled, lets the user narrow
 * them with filter fields, and opens one in the quote dialog on double-click. initView sets the
 * layout bindings, table columns and listeners, then initDatas loads employees and quotes through
 * the controller into temporary lists. When the load finishes, the results go into the observable
 * lists, get sorted, and are passed through filtrer into listeDevisAff, which is the only list the
 * table shows. Every filter control change and every PHONE_DEVIS_NEW event runs the same filter or
 * reload path. Saving a quote in the dialog marks the phone quote as handled and reloads the
 * lists.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devisatraiter;

import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.commercial.debarras.devisatraiter.CommercialDebarrasDevisATraiterController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PhoneEvent;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLightDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.Callback;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialDebarrasDevisATraiterView extends AbstractFXController<CommercialDebarrasDevisATraiterController> {

    // Logger
    private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisATraiterView.class);

    // Services
    @Autowired private IEventManager eventManager;
    /**
     * Dialog reused for every edited quote; editDevis fills it through initView before each
     * showDialogView call.
     */
    @Autowired private CommercialDebarrasDevisDialogView devisDialogView;

    // Layout
    @FXML private StackPane overlay;
    @FXML private BorderPane bpComDevisATraiter;

    // Panneau supérieur > Filtre
    @FXML private TitledPane tpFiltreDevisATraiter;
    @FXML private AnchorPane apComDevisATraiterFiltre;
    @FXML private DatePicker dpFiltreDevisDebut;
    @FXML private DatePicker dpFiltreDevisFin;
    @FXML private PrileriaComboBox<RHSalariesDTO> cbFiltreSalarie;
    @FXML private TextField tfFiltreClient;
    @FXML private TextField tfFiltreCodePostal;
    @FXML private TextField tfFiltreVille;
    @FXML private CheckBox cbFiltreTraite;
    

    // Panneau inférieur > Liste des devis
    @FXML private TitledPane tpListeDevis;
    @FXML private BorderPane bpDevis;

    // Panneau inférieur > Liste des devis > Table des devis
    @FXML private TableView<ComDebarrasPhoneDevisLightDTO> tableDevis;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colDate;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colClient;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colAdresse;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colVolume;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colValeur;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colTotal;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, String> colUtilisateur;
    @FXML private TableColumn<ComDebarrasPhoneDevisLightDTO, Boolean> colTraite;

    // Listes des devis et des salariés
    private final ObservableList<ComDebarrasPhoneDevisLightDTO> listeDevis = FXCollections.observableArrayList();
    /**
     * Filtered subset of listeDevis and the table's item list; filtrer clears and refills it, and
     * it is never sorted on its own, so it keeps listeDevis' newest-first order.
     */
    private final ObservableList<ComDebarrasPhoneDevisLightDTO> listeDevisAff = FXCollections.observableArrayList();
    private final ObservableList<RHSalariesDTO> listeSalaries = FXCollections.observableArrayList();
    /**
     * Filled by the first step of initDatas' service and copied into listeSalaries in the
     * completion step, so the observable lists bound to the UI change only there.
     */
    private List<RHSalariesDTO> tmpSalaries = new ArrayList<>();
    private List<ComDebarrasPhoneDevisLightDTO> tmpDevis = new ArrayList<>();
    /**
     * Set by a double-click on a row and read by editDevis; it stays set after the dialog closes.
     */
    private ComDebarrasPhoneDevisLightDTO devisSelected;
    /**
     * Full quote fetched by id in editDevis; validTraitementDevis needs it after the dialog is
     * saved, and cleanTraitementDevis resets it to null.
     */
    private ComDebarrasPhoneDevisDTO devisComplet;
    private ComDebarrasDevisDTO devisConverted;

    /**
     * Spring passes the annotation's literal path to this setter, so the FXML path is set without
     * any property lookup.
     */
    @Override
    @Value("/fxml/ComDebDevisATraiter.fxml")
    public void setFxmlFilePath(String fxmlFilePath) {
        this.fxmlFilePath = fxmlFilePath;
    }

    /**
     * Fonction d'initialisation de la vue
     *
     */
    public void initView() {
        // The calls below run in order: sizes, table setup, then listeners, and only then the data
        // load. The table is bound to listeDevisAff and the filter listeners exist before the
        // first filtrer call.
        logger.debug("Initialisation de la vue de la liste des devis à traiter");
        initSizes();
        initTableView();
        initEvents();
        initDatas();
    }

    /**
     * Fonction pour initialiser les tailles
     *
     */
    private void initSizes() {
        // Layout
        bpComDevisATraiter.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDevisATraiter.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDevisATraiter.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpComDevisATraiter.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComDevisATraiter.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpComDevisATraiter.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        tpListeDevis.prefWidthProperty().bind(bpComDevisATraiter.widthProperty());
        tpListeDevis.minWidthProperty().bind(bpComDevisATraiter.widthProperty());
        tpListeDevis.maxWidthProperty().bind(bpComDevisATraiter.widthProperty());
        // The list pane gets whatever height the filter pane leaves. Collapsing the filter pane
        // makes its height smaller, so the quote list grows by the same amount.
        tpListeDevis.prefHeightProperty().bind(bpComDevisATraiter.heightProperty().subtract(tpFiltreDevisATraiter.heightProperty()));
        tpListeDevis.minHeightProperty().bind(bpComDevisATraiter.heightProperty().subtract(tpFiltreDevisATraiter.heightProperty()));
        tpListeDevis.maxHeightProperty().bind(bpComDevisATraiter.heightProperty().subtract(tpFiltreDevisATraiter.heightProperty()));
    }

    /**
     * Fonction pour initialiser la table view.
     */
    private void initTableView() {
        // Mise en place de la taille des colonnes
        tableDevis.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // The caps are in fixed ratios: address is eight times volume, value, total and processed;
        // client and user are three times; date is twice.
        colDate.setMaxWidth(214748364.8d);
        colClient.setMaxWidth(322122547.2d);
        colAdresse.setMaxWidth(858993459.2d);
        colVolume.setMaxWidth(107374182.4d);
        colValeur.setMaxWidth(107374182.4d);
        colTotal.setMaxWidth(107374182.4d);
        colUtilisateur.setMaxWidth(322122547.2d);
        colTraite.setMaxWidth(107374182.4d);

        // Mise en place des données dans les cellules
        colDate.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaDateUtils.localDateTimeToDateString(cellData.getValue().getDateDevis())));
        colClient.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromPhoneClient(cellData.getValue().getPhoneClient())));
        colAdresse.setCellValueFactory(cellData -> new SimpleStringProperty(PrileriaUtil.extractAdresseDebarrasFromPhoneDevis(cellData.getValue())));
        colVolume.setCellValueFactory(cellData -> new SimpleStringProperty(extractVolume(cellData.getValue().getVolume())));
        // A null amount is passed on as null so extractValeur shows "NC". Otherwise the scale is
        // set to two decimals before formatting.
        colValeur.setCellValueFactory(cellData -> new SimpleStringProperty(extractValeur(null != cellData.getValue().getValeur() ? cellData.getValue().getValeur().setScale(2) : null)));
        colTotal.setCellValueFactory(cellData -> new SimpleStringProperty(extractTotal(null != cellData.getValue().getTotal() ? cellData.getValue().getTotal().setScale(2) : null)));
        // Looks up the user id in listeSalaries at render time. Rows drawn before the employee
        // list has loaded show an empty string.
        colUtilisateur.setCellValueFactory(cellData -> new SimpleStringProperty(extractSalarieFromFkUser(cellData.getValue().getFkUtilisateur())));
        // A new property is created on each call and is not linked to the DTO, so ticking the box
        // in the table would not change devisTraite.
        colTraite.setCellValueFactory(cellData -> new SimpleBooleanProperty(cellData.getValue().getDevisTraite()));

        // Multiline coloration blanche
        Callback<TableColumn<ComDebarrasPhoneDevisLightDTO, String>, TableCell<ComDebarrasPhoneDevisLightDTO, String>> multilineWhiteCallback = (TableColumn<ComDebarrasPhoneDevisLightDTO, String> param) -> {
            // The cell shows only the Text node. The Text is bound to the cell's item and width,
            // so long client names and addresses wrap onto extra lines instead of being cut off.
            TableCell<ComDebarrasPhoneDevisLightDTO, String> cell = new TableCell<>();
            Text text = new Text();
            cell.setGraphic(text);
            cell.setPrefHeight(Control.USE_COMPUTED_SIZE);
            cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            text.setFill(Color.WHITE);
            text.wrappingWidthProperty().bind(cell.widthProperty());
            text.textProperty().bind(cell.itemProperty());

            return cell;
        };
        colClient.setCellFactory(multilineWhiteCallback);
        colAdresse.setCellFactory(multilineWhiteCallback);

        // Cases à cocher
        colTraite.setCellFactory(column -> new CheckBoxTableCell());

        // Mise en place de l'alignement des colonnes
        colDate.setStyle("-fx-alignment: CENTER-LEFT;");
        colClient.setStyle("-fx-alignment: CENTER-LEFT;");
        colAdresse.setStyle("-fx-alignment: CENTER-LEFT;");
        colVolume.setStyle("-fx-alignment: CENTER-RIGHT;");
        colValeur.setStyle("-fx-alignment: CENTER-RIGHT;");
        colTotal.setStyle("-fx-alignment: CENTER-RIGHT;");
        colUtilisateur.setStyle("-fx-alignment: CENTER-LEFT;");
        colTraite.setStyle("-fx-alignment: CENTER;");

        // Association des tables Views
        tableDevis.setItems(listeDevisAff);
    }

    /**
     * Fonction pour initialiser les evenements
     *
     */
    private void initEvents() {
        // Element Filtre
        dpFiltreDevisDebut.valueProperty().addListener((observable, oldValue, newValue) -> {
            // Each filter control calls filtrer on every change, so the table updates as the user
            // types.
            filtrer();
        });
        dpFiltreDevisFin.valueProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        cbFiltreSalarie.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        tfFiltreClient.textProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        tfFiltreCodePostal.textProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        tfFiltreVille.textProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });
        cbFiltreTraite.selectedProperty().addListener((observable, oldValue, newValue) -> {
            filtrer();
        });

        // Element table view
        tableDevis.setRowFactory(tableView -> {
            TableRow<ComDebarrasPhoneDevisLightDTO> row = new TableRow<>();
            row.setOnMouseClicked((MouseEvent event) -> {
                // Si double clique
                if (event.getClickCount() == 2 && (!row.isEmpty())) {
                    devisSelected = row.getItem();
                    editDevis();
                }
            });
            return row;
        });

        // Rechargement à l'enregistrement d'un nouveau devis en téléphonie
        eventManager.registerEvent(PhoneEvent.PHONE_DEVIS_NEW, (evt, val) -> initDatas());
    }

    /**
     * Fonction pour initialiser les données.
     *
     */
    private void initDatas() {
        logger.debug("Initialisation des données");
        // The first callback only fills tmpSalaries and tmpDevis. The completion callback copies
        // them into the observable lists, sorts, sets up the employee filter and filters. The
        // failure handler is empty, so a failed load shows no message here.
        startServiceNonBloquant("Devis à traiter",
                () -> {
                    // Récupération liste des salariés
                    tmpSalaries = controller.getListeSalaries();
                    // Récupération liste des devis
                    tmpDevis = controller.getListeDevis();
                },
                ex -> {
                },
                () -> {
                    // Récupération liste des salariés
                    listeSalaries.setAll(tmpSalaries);
                    // Récupération liste des devis
                    listeDevis.setAll(tmpDevis);

                    // Tri par ordre alphabétique
                    Collections.sort(listeSalaries, (s1, s2) -> PrileriaUtil.extractIdentiteFromSalarie(s1).compareTo(PrileriaUtil.extractIdentiteFromSalarie(s2)));
                    // Tri par date décroissante
                    Collections.sort(listeDevis,
                            (d1, d2) -> {
                                // Newest first. Devis without a date are placed after all dated
                                // ones and keep their relative order in the stable sort.
                                if (null != d2.getDateDevis() && null != d1.getDateDevis()) {
                                    // Swapping d1 and d2 gives descending order: when d2 is later
                                    // than d1 the result is positive, so d2 comes first.
                                    return d2.getDateDevis().compareTo(d1.getDateDevis());
                                } else if (null == d1.getDateDevis() && null == d2.getDateDevis()) {
                                    return 0;
                                } else {
                                    // Exactly one date is null here. If d1 has no date it returns
                                    // 1 and d1 goes after d2, so undated quotes sort to the end.
                                    return null == d1.getDateDevis() ? 1 : -1;
                                }
                            });

                    // Initialisation filtre
                    initFiltres();
                    // Filtre
                    filtrer();
                }, overlay);
    }

    /**
     * Fonction pour initialiser les filtres.
     *
     */
    private void initFiltres() {
        // Filtre salarié
        cbFiltreSalarie.setItems(listeSalaries);
        // The combo box lists employees by the same identity string used for sorting them.
        cbFiltreSalarie.setCustomConverter((RHSalariesDTO user) -> PrileriaUtil.extractIdentiteFromSalarie(user));
    }

    /**
     * Fonction pour appliquer le filtrage.
     */
    private void filtrer() {
        logger.debug("Filtrage de la liste des devis");
        // The display list is rebuilt from scratch on every call. Each quote starts as shown and
        // is dropped if any active filter rejects it.
        listeDevisAff.clear();

        for (ComDebarrasPhoneDevisLightDTO devisToTest : listeDevis) {
            // Variable si ajoue
            boolean toAff = true;

            // Test date
            if (null != dpFiltreDevisDebut.getValue() && null != devisToTest.getDateDevis() && dpFiltreDevisDebut.getValue().isAfter(devisToTest.getDateDevis().toLocalDate())) {
                toAff = false;
            }
            if (null != dpFiltreDevisFin.getValue() && null != devisToTest.getDateDevis() && dpFiltreDevisFin.getValue().isBefore(devisToTest.getDateDevis().toLocalDate())) {
                toAff = false;
            }
            // Test client
            if (StringUtils.isNotBlank(tfFiltreClient.getText())
                    && !PrileriaUtil.extractIdentiteFromPhoneClient(devisToTest.getPhoneClient()).toLowerCase().contains(tfFiltreClient.getText().toLowerCase())) {
                toAff = false;
            }
            // Salarie
            if (null != cbFiltreSalarie.getSelectionModel().getSelectedItem()
                    && (null == cbFiltreSalarie.getSelectionModel().getSelectedItem().getUtilisateur()
                    || !cbFiltreSalarie.getSelectionModel().getSelectedItem().getUtilisateur().getId().equals(devisToTest.getFkUtilisateur()))) {
                toAff = false;
            }
            // Code postal
            if (StringUtils.isNotBlank(tfFiltreCodePostal.getText())
                    && !devisToTest.getPhoneClient().getDebarrasCodePostal().toLowerCase().contains(tfFiltreCodePostal.getText().toLowerCase())) {
                toAff = false;
            }
            // Ville
            if (StringUtils.isNotBlank(tfFiltreVille.getText())
                    && !devisToTest.getPhoneClient().getDebarrasVille().toLowerCase().contains(tfFiltreVille.getText().toLowerCase())) {
                toAff = false;
            }
            // Devis traité
            if (!cbFiltreTraite.isSelected() && devisToTest.getDevisTraite()) {
                toAff = false;
            }

            // Si tout est ok 
            if (toAff) {
                listeDevisAff.add(devisToTest);
            }
        }

        // Auto sizing des colonnes
        tableDevis.autosize();
    }

    /**
     * Reinitialise le filtre.
     */
    @FXML
    private void cleanFiltres() {
        // Each reset changes a filter property whose listener calls filtrer, so the list may be
        // filtered up to seven times. A control already at its reset value fires no change.
        logger.debug("Reinitialisation du filtre");
        cbFiltreSalarie.valueProperty().set(null);
        tfFiltreClient.setText("");
        tfFiltreCodePostal.setText("");
        tfFiltreVille.setText("");
        dpFiltreDevisDebut.setValue(null);
        dpFiltreDevisFin.setValue(null);
        cbFiltreTraite.setSelected(false);
    }

    /**
     * Edite le devis selectionné
     */
    private void editDevis() {
        if (null != devisSelected) {
            // Loading and conversion run inside the blocking service. The dialog is opened only in
            // the completion callback, once devisConverted holds the result of the conversion.
            startServiceBloquant("Chargement du devis",
                    () -> {
                        // Récupération du devis téléphone complet
                        devisComplet = controller.getPhoneDevisCompletById(devisSelected.getId());
                        // conversion du devis complet en devis acceptable en dialog
                        devisConverted = controller.convertPhoneDevisToDevis(devisComplet);
                    },
                    ex -> showException("Erreur chargement devis", ex),
                    () -> {
                        // Affichage de la modal
                        devisDialogView.initView(devisConverted, false, false, true);
                        devisDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Devis");

                        // isSaved is read as soon as showDialogView returns. If the dialog was not
                        // saved, the phone quote stays unhandled and nothing is reloaded.
                        if (devisDialogView.isSaved()) {
                            // Mise à jour du devis téléphonique pour indiqué qu'il est traité.
                            startServiceBloquant("Validation de devis traité",
                                    () -> controller.validTraitementDevis(devisComplet),
                                    ex -> cleanTraitementDevis(),
                                    () -> cleanTraitementDevis(),
                                    overlay);
                        }
            }, overlay);
        } else {
            showMessageErreur("Erreur", "Devis", "Erreur lors de l'édition d'un devis");
        }
    }

    /**
     * Nettoye le devis manipulée.
     */
    private void cleanTraitementDevis() {
        // Clearing the held quotes before initDatas means a later edit cannot reuse a previous
        // quote's data.
        devisComplet = null;
        devisConverted = null;
        initDatas();
    }

    /**
     * Fonction pour le rendu graphique de la colonne volume.
     */
    private String extractVolume(BigDecimal volume) {
        // A null volume shows "NC". Otherwise the formatted number gets a cubic-metre suffix.
        if (null != volume) {
            return PrileriaNumericUtils.bigDecimalToString(volume) + " m³";
        } else {
            return "NC";
        }
    }

    /**
     * Fonction pour le rendu graphique de la colonne valeur.
     */
    private String extractValeur(BigDecimal valeur) {
        if (null != valeur) {
            return PrileriaNumericUtils.bigDecimalToString(valeur) + " €";
        } else {
            return "NC";
        }
    }

    /**
     * Fonction pour le rendu graphique de la colonne totale.
     */
    private String extractTotal(BigDecimal total) {
        if (null != total) {
            return PrileriaNumericUtils.bigDecimalToString(total) + " €";
        } else {
            return "NC";
        }
    }

    /**
     * Fonction pour le rendu graphique de la colonne utilisateur (salarié).
     */
    private String extractSalarieFromFkUser(Integer fkUser) {
        // Si salarié connu dans la liste, récupération de l'identité du salarié
        for (RHSalariesDTO salarie : listeSalaries) {
            // Linear scan of the loaded employees. Employees without a user are skipped, and a
            // null fkUser matches no one because equals(null) is false, which gives the empty
            // string.
            if (null != salarie.getUtilisateur() && salarie.getUtilisateur().getId().equals(fkUser)) {
                return PrileriaUtil.extractIdentiteFromSalarie(salarie);
            }
        }

        return "";
    }
}
