/*
 * A JavaFX screen for home loans, with a table of saved loans beside a form whose inputs drive a
 * loan calculation and an amortization schedule. initView sizes the panes, loads the loan list on
 * a background Service, sets slider ranges, wires listeners, then resets and disables the form
 * until a loan is added or selected. Each relevant input change calls calculerEmprunt, which
 * copies the form into the shared emprunt DTO, sends it to controller.calculerEmprunt and redraws
 * the schedule table and the summary label from the result. Slider/text pairs mirror each other
 * under paired guard flags, and flagOnReset blocks calculation while code fills the form. Save and
 * delete run as background services, report through footer events and reload the list.
 */
package com.prileria.client.alyosoftfx.immo.credit;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.immo.credit.ImmoCreditController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.immo.ImmoEmpruntDTO;
import com.prileria.server.dto.immo.ImmoEmpruntMensualiteDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.math.BigDecimal;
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
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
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
 * Spring bean typed on ImmoCreditController; every server call goes through the inherited
 * controller field with that type.
 */
@Component
public class ImmoCreditView extends AbstractFXController<ImmoCreditController> {

    private static final Logger logger = LogManager.getLogger(ImmoCreditView.class);

    /**
     * Both rate sliders share the 0 to 5 range; the two defaults are also what reset() restores.
     */
    private static final double TAUX_MIN = 0;
    private static final double TAUX_MAX = 5;
    private static final double TAUX_NOMINAL_DEFAULT = 1.62;
    private static final double TAUX_ASSURANCE_DEFAULT = 0.34;

    /**
     * Duration is counted in months, as the duration label shows: 0 to 312 months, default 120
     * months, which is 10 years.
     */
    private static final Integer DUREE_MIN = 0;
    private static final Integer DUREE_MAX = 312;
    private static final Integer DUREE_DEFAULT = 120;

    /**
     * Receives the footer status events, sent as LOADING when a service starts, ERROR on failure
     * and READY on success.
     */
    @Autowired
    private IEventManager eventManager;

    @FXML
    private BorderPane bpImmoCredit;

    @FXML
    private BorderPane bpListeCredit;

    // Table listant les crédits
    @FXML
    private TableView<ImmoEmpruntDTO> tableCredit;
    @FXML
    private TableColumn<ImmoEmpruntDTO, String> colCreditNom;
    @FXML
    private TableColumn<ImmoEmpruntDTO, String> colCreditMontant;
    @FXML
    private TableColumn<ImmoEmpruntDTO, String> colCreditDuree;

    // Les boutons d'actions
    @FXML
    private AnchorPane toolbarCredit;
    @FXML
    private Button btAddCredit;
    @FXML
    private Button btDeleteCredit;

    @FXML
    private BorderPane immoCreditContentPane;

    // Le formulaire
    @FXML
    private TextField tfNom;
    @FXML
    private DatePicker dpDateDebut;
    @FXML
    private TextField tfApportPersonnel;
    @FXML
    private TextField tfMontant;
    @FXML
    private Slider slTauxNominal;
    @FXML
    private Slider slTauxAssurance;
    @FXML
    private TextField tfFraisDossier;
    @FXML
    private TextField tfFraisCourtage;
    @FXML
    private TextField tfFraisGarantie;
    @FXML
    private TextField tfMensualiteSouhaitee;
    @FXML
    private Slider slDuree;

    // Les dédoublons
    @FXML
    private TextField tfTauxNominal;
    @FXML
    private TextField tfTauxAssurance;
    @FXML
    private TextField tfDuree;
    @FXML
    private Label lbDuree;

    // Informations résultantes du calcul
    @FXML
    private Label lbCompteRendu;

    // Table pour l'amortissement
    @FXML
    private TableView<ImmoEmpruntMensualiteDTO> tableAmortissement;
    @FXML
    private TableColumn<ImmoEmpruntMensualiteDTO, String> colAmortissementDate;
    @FXML
    private TableColumn<ImmoEmpruntMensualiteDTO, String> colAmortissementMensualite;
    @FXML
    private TableColumn<ImmoEmpruntMensualiteDTO, String> colAmortissementCapitalRembourse;
    @FXML
    private TableColumn<ImmoEmpruntMensualiteDTO, String> colAmortissementMontantInterets;
    @FXML
    private TableColumn<ImmoEmpruntMensualiteDTO, String> colAmortissementMontantAssurance;
    @FXML
    private TableColumn<ImmoEmpruntMensualiteDTO, String> colAmortissementCapitalRestant;

    @FXML
    private Button btPrint;
    @FXML
    private Button btSave;

    /**
     * Each slider/text pair uses one flag per side. While a slider listener writes its text field,
     * its flag makes the text listener ignore the change, and the reverse. Without the flags the
     * two listeners would keep updating each other and run calculerEmprunt twice.
     */
    private boolean flagSlTauxNominalChange = false;
    private boolean flagTfTauxNominalChange = false;
    private boolean flagSlTauxAssuranceChange = false;
    private boolean flagTfTauxAssuranceChange = false;
    private boolean flagSlDureeChange = false;
    private boolean flagTfDureeChange = false;
    /**
     * True while reset() or the selection handler fill the form from code, so the many field
     * listeners fire without calculating a half-filled loan.
     */
    private boolean flagOnReset = false;

    /**
     * Backing list of tableCredit, attached in showTable. It is only cleared and refilled on the
     * FX thread, through Platform.runLater or the service success handlers.
     */
    private ObservableList<ImmoEmpruntDTO> listeEmprunts = FXCollections.observableArrayList();
    /**
     * Loan the form is editing. It is null after reset, a new DTO after addCredit, or the selected
     * row's object after a selection. calculerEmprunt replaces it with the object the controller
     * returns.
     */
    private ImmoEmpruntDTO emprunt;

    // Initialisation du FXML
    @Override
    @Value("/fxml/ImmoCredits.fxml")
    public void setFxmlFilePath(String fxmlFilePath) {
        // Spring calls this with the literal path from @Value and stores it in the inherited
        // field.
        this.fxmlFilePath = fxmlFilePath;
    }

    // Initialisation de la vue
    public void initView() {
        // The list load starts first and runs in the background while the rest of the layout is
        // built. initSliders runs before initEvents, so the default values are set before any
        // listener exists. reset runs after the listeners are wired and relies on flagOnReset to
        // keep them from calculating.
        initDatas();

        // Binding pref, min and max to the same property fixes the root pane exactly to the tab
        // content size, so it neither grows nor shrinks on its own.
        bpImmoCredit.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpImmoCredit.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpImmoCredit.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        bpImmoCredit.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpImmoCredit.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpImmoCredit.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        // La liste des crédits
        bpListeCredit.prefHeightProperty().bind(bpImmoCredit.heightProperty());
        bpListeCredit.minHeightProperty().bind(bpImmoCredit.heightProperty());
        bpListeCredit.maxHeightProperty().bind(bpImmoCredit.heightProperty());

        // Le contenu
        immoCreditContentPane.prefWidthProperty().bind(bpImmoCredit.widthProperty().subtract(bpListeCredit.widthProperty()));
        immoCreditContentPane.minWidthProperty().bind(bpImmoCredit.widthProperty().subtract(bpListeCredit.widthProperty()));
        immoCreditContentPane.maxWidthProperty().bind(bpImmoCredit.widthProperty().subtract(bpListeCredit.widthProperty()));

        immoCreditContentPane.prefHeightProperty().bind(bpImmoCredit.heightProperty());
        immoCreditContentPane.minHeightProperty().bind(bpImmoCredit.heightProperty());
        immoCreditContentPane.maxHeightProperty().bind(bpImmoCredit.heightProperty());

        // Le tableau des crédits
        tableCredit.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
        // The products are computed in float because the leading 1f is a float, so multiplying
        // Integer.MAX_VALUE by 4 cannot overflow int.
        colCreditNom.setMaxWidth(1f * Integer.MAX_VALUE * 4); // 40% width
        colCreditMontant.setMaxWidth(1f * Integer.MAX_VALUE * 3); // 30% width
        colCreditDuree.setMaxWidth(1f * Integer.MAX_VALUE * 3); // 30% width

        // Initialisation des boutons
        // Les icônes
        FontIcon addIcon = new FontIcon(Material.ADD_CIRCLE);
        FontIcon deleteIcon = new FontIcon(Material.REMOVE_CIRCLE);

        addIcon.setIconColor(Color.LIGHTGREEN);
        addIcon.setIconSize(20);
        deleteIcon.setIconColor(Color.RED);
        deleteIcon.setIconSize(20);

        // Ajout des icons aux boutons
        btAddCredit.setGraphic(addIcon);
        btAddCredit.setPadding(Insets.EMPTY);
        btAddCredit.setTooltip(new Tooltip("Ajouter"));

        btDeleteCredit.setGraphic(deleteIcon);
        btDeleteCredit.setPadding(Insets.EMPTY);
        btDeleteCredit.setTooltip(new Tooltip("Supprimer"));

        // Le tableau d'amortissements
        tableAmortissement.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        // The weights 1, 1, 2, 2, 2, 2 add up to 10, which gives the stated tenths.
        colAmortissementDate.setMaxWidth(1f * Integer.MAX_VALUE); // 10% width
        colAmortissementMensualite.setMaxWidth(1f * Integer.MAX_VALUE); // 10% width
        colAmortissementCapitalRembourse.setMaxWidth(2f * Integer.MAX_VALUE); // 20% width
        colAmortissementMontantInterets.setMaxWidth(2f * Integer.MAX_VALUE); // 20% width
        colAmortissementMontantAssurance.setMaxWidth(2f * Integer.MAX_VALUE); // 20% width
        colAmortissementCapitalRestant.setMaxWidth(2f * Integer.MAX_VALUE); // 20% width

        // Initialisation des sliders et de leur valeurs
        initSliders();

        // These run before initEvents, so no listener reacts. Later slider moves write three
        // decimals instead of two.
        tfTauxNominal.setText(String.format("%.2f", slTauxNominal.getValue()));
        tfTauxAssurance.setText(String.format("%.2f", slTauxAssurance.getValue()));

        // This splits the months into years and leftover months. For example, 125 gives nbAnnee 10
        // and (120 - 125) * -1 = 5, and 120 gives 10 and 0. For non-negative values it equals
        // nbMois % 12.
        Integer nbMois = Double.valueOf(slDuree.getValue()).intValue();
        Integer nbAnnee = nbMois / 12;
        Integer nbMoisRestant = ((nbAnnee * 12) - nbMois) * -1;

        tfDuree.setText(String.valueOf(nbMois));
        lbDuree.setText(nbMois + " mois ( " + nbAnnee + " an(s) et " + nbMoisRestant + " mois )");

        // Initialisation des événements
        initEvents();

        // Reset des composants
        reset();

        // Désactive le formulaire
        disable(true);
    }

    // Initialisation des données nécessaires à la construction de la page
    private void initDatas() {
        // Fetches the saved loans off the FX thread, then fills listeEmprunts and binds the credit
        // table when the service succeeds.
        logger.debug("Initialisation des données des crédits immobiliers");

        // Afficher un loading dans le footer
        final Service<Void> service = new Service<Void>() {

            // A Service builds a fresh Task on each start; this one only loads the list and
            // returns no value.
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {

                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des crédits immobiliers");

                        // The controller call blocks, which is why it runs inside call() on a
                        // worker thread.
                        List<ImmoEmpruntDTO> listeEmpruntsTmp = controller.getListeEmprunts();
                        // The table shows this list, so it changes on the FX thread.
                        Platform.runLater(() -> {
                            // Clearing before adding replaces any earlier content. A null result
                            // leaves the table empty instead of failing.
                            listeEmprunts.clear();

                            if (null != listeEmpruntsTmp) {
                                listeEmprunts.addAll(listeEmpruntsTmp);
                            }
                        });

                        return null;
                    }
                };
            }
        };

        // The handlers drive the footer: LOADING while running, ERROR plus an exception dialog on
        // failure, READY plus showTable on success.
        service.start();
        service.setOnRunning(event -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération des crédits immobiliers");
        });
        // Failure only reports the problem; the list stays as it was, empty on first load.
        service.setOnFailed(event -> {
            logger.debug("Erreur lors de la récupération des crédits immobiliers");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des crédits immobiliers");
            if (null != service.getException()) {
                service.getException().printStackTrace();
                logger.error("Erreur lors de la récupération des crédits immobiliers.");
                showException(service.getException().getMessage(), service.getException());
            }
        });
        // showTable attaches the cell factories and listeEmprunts to the table once the load has
        // completed.
        service.setOnSucceeded(event -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des crédits immobiliers");
            showTable();
        });
    }

    // Initialisation des sliders (valeurs)
    private void initSliders() {
        // Slider taux nominal
        slTauxNominal.setMin(TAUX_MIN);
        // Assigning min, max and value here, before listeners exist, means no calculation fires
        // during setup.
        slTauxNominal.setMax(TAUX_MAX);
        slTauxNominal.setValue(TAUX_NOMINAL_DEFAULT);

        // Slider taux assurance
        slTauxAssurance.setMin(TAUX_MIN);
        slTauxAssurance.setMax(TAUX_MAX);
        slTauxAssurance.setValue(TAUX_ASSURANCE_DEFAULT);

        // Slider duree
        slDuree.setMin(DUREE_MIN);
        slDuree.setMax(DUREE_MAX);
        // A block increment of 1 makes keyboard steps move the duration by a single month.
        slDuree.setValue(DUREE_DEFAULT);
        // Par pas de 1
        slDuree.setBlockIncrement(1);
    }

    // Initialisation des événements de la vue
    private void initEvents() {
        // Slider to text for the insurance rate. The text is written with three decimals, then
        // calculerEmprunt runs once. The raised flag makes the text listener skip this change.
        slTauxAssurance.valueProperty().addListener((obsVal, oldVal, newVal) -> {
            if (!flagTfTauxAssuranceChange) {
                flagSlTauxAssuranceChange = true;
                tfTauxAssurance.setText(String.format("%.3f", newVal));
                calculerEmprunt();
                flagSlTauxAssuranceChange = false;
            }
        });

        // Same mirroring for the nominal rate: slider value, then three-decimal text, then one
        // calculation.
        slTauxNominal.valueProperty().addListener((obsVal, oldVal, newVal) -> {
            if (!flagTfTauxNominalChange) {
                flagSlTauxNominalChange = true;
                tfTauxNominal.setText(String.format("%.3f", newVal));
                calculerEmprunt();
                flagSlTauxNominalChange = false;
            }
        });

        // Slider to duration text and label. intValue truncates a fractional slider value, so
        // 125.7 becomes 125 months.
        slDuree.valueProperty().addListener((obsVal, oldVal, newVal) -> {
            if (!flagTfDureeChange) {
                flagSlDureeChange = true;
                Integer nbMois = newVal.intValue();
                Integer nbAnnee = nbMois / 12;
                Integer nbMoisRestant = ((nbAnnee * 12) - nbMois) * -1;

                tfDuree.setText(String.valueOf(newVal.intValue()));
                lbDuree.setText(nbMois + " mois ( " + nbAnnee + " an(s) et " + nbMoisRestant + " mois )");

                calculerEmprunt();
                flagSlDureeChange = false;
            }
        });

        // Ajout de listeners sur les champs de saisie du taux d'assurance et duree
        tfTauxAssurance.textProperty().addListener((obsVal, oldVal, newVal) -> {
            // Text to slider. The typed value is parsed with PrileriaNumericUtils and pushed to
            // the slider while the flag silences the slider listener. Any exception, from the
            // parse or escaping calculerEmprunt, clears the flag and shows a "enter a number"
            // dialog.
            if (!flagSlTauxAssuranceChange) {
                try {
                    flagTfTauxAssuranceChange = true;
                    slTauxAssurance.setValue(PrileriaNumericUtils.stringToBigDecimal(newVal).doubleValue());
                    calculerEmprunt();
                    flagTfTauxAssuranceChange = false;
                } catch (Exception ex) {
                    flagTfTauxAssuranceChange = false;
                    ex.printStackTrace();
                    logger.error("Erreur lors de la modification d'une chaine en nombre");
                    showMessageErreur("Erreur", "Nombre", "Veuillez saisir un nombre");
                }
            }
        });

        // Same text-to-slider path for the nominal rate, with the same error handling.
        tfTauxNominal.textProperty().addListener((obsVal, oldVal, newVal) -> {
            if (!flagSlTauxNominalChange) {
                try {
                    flagTfTauxNominalChange = true;
                    slTauxNominal.setValue(PrileriaNumericUtils.stringToBigDecimal(newVal).doubleValue());
                    calculerEmprunt();
                    flagTfTauxNominalChange = false;
                } catch (Exception ex) {
                    flagTfTauxNominalChange = false;
                    ex.printStackTrace();
                    logger.error("Erreur lors de la modification d'une chaine en nombre");
                    showMessageErreur("Erreur", "Nombre", "Veuillez saisir un nombre");
                }
            }
        });

        // Only non-blank whole numbers reach the slider; other input is ignored silently and the
        // slider keeps its last value. For example, typing 30 moves the slider to 30 and shows 2
        // years and 6 months.
        tfDuree.textProperty().addListener((obsVal, oldVal, newVal) -> {
            if (!flagSlDureeChange && StringUtils.isNotBlank(newVal) && PrileriaNumericUtils.isInteger(newVal)) {
                flagTfDureeChange = true;
                Integer nbMois = Integer.parseInt(newVal);
                Integer nbAnnee = nbMois / 12;
                Integer nbMoisRestant = ((nbAnnee * 12) - nbMois) * -1;

                slDuree.setValue(Double.parseDouble(newVal));
                lbDuree.setText(nbMois + " mois ( " + nbAnnee + " an(s) et " + nbMoisRestant + " mois )");

                calculerEmprunt();
                flagTfDureeChange = false;
            }
        });

        // A null selection, produced by clearSelection in reset, is ignored. Otherwise the
        // selected row object itself becomes emprunt, and setForm fills the form under
        // flagOnReset, so loading a loan shows its stored schedule without recalculating.
        tableCredit.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            if (null != newSelection) {
                flagOnReset = true;
                emprunt = tableCredit.getSelectionModel().getSelectedItem();
                disable(false);
                setForm();
                flagOnReset = false;
            }
        });

        // Ajout des listeners
        dpDateDebut.valueProperty().addListener((obsVal, oldVal, newVal) -> {
            calculerEmprunt();
        });

        tfMontant.textProperty().addListener((obsVal, oldVal, newVal) -> {
            calculerEmprunt();
        });

        tfFraisDossier.textProperty().addListener((obsVal, oldVal, newVal) -> {
            calculerEmprunt();
        });
        tfFraisCourtage.textProperty().addListener((obsVal, oldVal, newVal) -> {
            calculerEmprunt();
        });
        tfFraisGarantie.textProperty().addListener((obsVal, oldVal, newVal) -> {
            calculerEmprunt();
        });
    }

    // Constuction du remboursement de l'emprunt et mise à jour de l'affichage
    // en conséquence
    private void calculerEmprunt() {
        // Does nothing while the form is being filled from code or while a required field is
        // missing. Otherwise it rebuilds the loan from every field, asks the controller to compute
        // it, then redraws the schedule and summary.
        if (!flagOnReset && isCalculable()) {
            try {
                // Optional amounts fall back to zero when blank. Non-numeric text, such as "1
                // 000", makes new BigDecimal throw a NumberFormatException, which is handled below
                // with an error dialog.
                BigDecimal apportPersonnel = BigDecimal.ZERO;
                BigDecimal fraisCourtage = BigDecimal.ZERO;
                BigDecimal fraisDossier = BigDecimal.ZERO;
                BigDecimal fraisGarantie = BigDecimal.ZERO;

                if (StringUtils.isNotBlank(tfApportPersonnel.getText())) {
                    apportPersonnel = new BigDecimal(tfApportPersonnel.getText());
                }

                if (StringUtils.isNotBlank(tfFraisCourtage.getText())) {
                    fraisCourtage = new BigDecimal(tfFraisCourtage.getText());
                }

                if (StringUtils.isNotBlank(tfFraisDossier.getText())) {
                    fraisDossier = new BigDecimal(tfFraisDossier.getText());
                }

                if (StringUtils.isNotBlank(tfFraisGarantie.getText())) {
                    fraisGarantie = new BigDecimal(tfFraisGarantie.getText());
                }

                emprunt.setApportPersonnel(apportPersonnel);
                emprunt.setDateDebut(dpDateDebut.getValue());
                // isCalculable has already checked that the duration text is an integer, so this
                // parse expects digits only.
                emprunt.setDuree(Integer.parseInt(tfDuree.getText()));
                // The loan is marked not valid on each recalculation, whatever its earlier state.
                emprunt.setEmpruntValide(Boolean.FALSE);
                emprunt.setFraisCourtage(fraisCourtage);
                emprunt.setFraisDossier(fraisDossier);
                emprunt.setFraisGarantie(fraisGarantie);
                emprunt.setMontant(new BigDecimal(tfMontant.getText()));
                emprunt.setNom(tfNom.getText());
                emprunt.setTauxAssurance(PrileriaNumericUtils.stringToBigDecimal(tfTauxAssurance.getText()));
                emprunt.setTauxNominal(PrileriaNumericUtils.stringToBigDecimal(tfTauxNominal.getText()));

                // The controller's returned object replaces emprunt, and both display methods read
                // the schedule and costs from it.
                emprunt = controller.calculerEmprunt(emprunt);

                showAmortissement();
                showValues();
            } catch (NumberFormatException ex) {
                logger.error("Erreur lors de la modification d'une chaine en nombre", ex);
                showMessageErreur("Erreur", "Nombre", "Veuillez saisir un nombre");
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors du calcul du crédit", ex);
                showException(ex.getMessage(), ex);
            }
        }
    }

    // Vérifie que certaines données essentielles sont présentes
    // Sans elles, il n'est pas possible d'appeler l'API d'évaluation de l'emprunt
    private boolean isCalculable() {
        // Date, amount, both rates and an integer duration are required. Name, contribution and
        // fees are not. Any gap returns false, and calculerEmprunt then skips without any message.
        boolean calculable = true;

        if (null == dpDateDebut.getValue()) {
            calculable = false;
        }

        if (StringUtils.isBlank(tfMontant.getText())) {
            calculable = false;
        }

        if (StringUtils.isBlank(tfTauxNominal.getText())) {
            calculable = false;
        }

        if (StringUtils.isBlank(tfTauxAssurance.getText())) {
            calculable = false;
        }

        if (StringUtils.isBlank(tfDuree.getText()) || !PrileriaNumericUtils.isInteger(tfDuree.getText())) {
            calculable = false;
        }

        return calculable;
    }

    // Affiche les crédits existants dans la table
    private void showTable() {
        // The duration column shows the number of monthly rows in the schedule, not the duree
        // field; a loan with 120 rows shows 120.
        colCreditNom.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getNom()));
        colCreditMontant.setCellValueFactory(
                cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getMontant())));
        colCreditDuree
                .setCellValueFactory(cellData -> new SimpleStringProperty(String.valueOf(cellData.getValue().getListeMensualite().size())));

        // Binding the same observable list each time means later clear/addAll calls refresh the
        // table directly.
        tableCredit.setItems(listeEmprunts);
    }

    // Affiche le tableau d'amortissement
    private void showAmortissement() {
        // The schedule is copied into a new observable list, so the table's list is separate from
        // the DTO's list.
        ObservableList<ImmoEmpruntMensualiteDTO> mensualites = FXCollections
                .observableArrayList();
        mensualites.addAll(emprunt.getListeMensualite());

        // Dates show as year, a dash and the month number without zero-padding, so the third month
        // of a year shows as 3.
        colAmortissementDate
                .setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getDate().getYear() + " - " + cellData.getValue().getDate().getMonthValue()));
        colAmortissementMensualite
                .setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMontant().toString()));
        colAmortissementCapitalRembourse
                .setCellValueFactory(cellData -> new SimpleStringProperty(extractCapitalRembourseFromMensualite(cellData.getValue())));
        colAmortissementMontantInterets
                .setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMontantInteret().toString()));
        colAmortissementMontantAssurance
                .setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getMontantAssurance().toString()));
        colAmortissementCapitalRestant
                .setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCapitalRestant().toString()));

        tableAmortissement.setItems(mensualites);
    }

    // Extrait de l'amortissement, le capital remboursé
    private String extractCapitalRembourseFromMensualite(ImmoEmpruntMensualiteDTO mensualite) {
        // Capital repaid is the payment minus interest minus insurance; for example, 1000 - 150 -
        // 30 gives 820.
        return mensualite.getMontant().subtract(mensualite.getMontantInteret()).subtract(mensualite.getMontantAssurance()).toString();
    }

    // Affiche les informations de l'emprunt dans le label
    private void showValues() {
        // This needs at least one monthly row, since it reads the first row for insurance and
        // payment. Insurance cost is the first row's insurance times the duration, for example
        // 28.50 × 120 = 3420. Interest is coutEmprunt minus montant, so coutEmprunt includes the
        // capital. With coutEmprunt 215000, montant 200000 and fees 4500, interest is 15000 and
        // the total is 215000 + 3420 + 4500 = 222920.
        StringBuilder sbValues = new StringBuilder();

        // Coût total = coût de l'assurance + coût de l'emprunt + frais
        BigDecimal coutTotal = emprunt.getListeMensualite().get(0).getMontantAssurance().multiply(new BigDecimal(emprunt.getDuree()));

        coutTotal = coutTotal.add(emprunt.getCoutEmprunt()).add(emprunt.getFraisCourtage()).add(emprunt.getFraisDossier()).add(emprunt.getFraisGarantie());

        sbValues.append("Montant de l'emprunt : ").append(emprunt.getMontant()).append(" €").append(" | ");
        sbValues.append("Montant des intérêts : ").append(emprunt.getCoutEmprunt().subtract(emprunt.getMontant())).append(" €").append(" | ");
        sbValues.append("Coût de l'assurance : ").append(emprunt.getListeMensualite().get(0).getMontantAssurance().multiply(new BigDecimal(emprunt.getDuree()))).append(" €").append(" | ");
        sbValues.append("Coût total du crédit : ").append(coutTotal).append(" €");

        // Afterwards the desired-payment field is overwritten with the first computed monthly
        // payment, so it reflects the result and is not an input to the calculation.
        lbCompteRendu.setText(sbValues.toString());

        // Affichage du montant de la mensualité dans le formulaire
        tfMensualiteSouhaitee.setText(emprunt.getListeMensualite().get(0).getMontant().toString());
    }

    // Active/Désactive le formulaire
    private void disable(boolean disable) {
        // Toggles every input plus the print and save buttons together. The credit table and the
        // add/delete buttons are not touched, so they stay usable while the form is disabled.
        tfNom.setDisable(disable);
        dpDateDebut.setDisable(disable);
        tfApportPersonnel.setDisable(disable);
        tfMontant.setDisable(disable);
        slTauxNominal.setDisable(disable);
        tfTauxNominal.setDisable(disable);
        slTauxAssurance.setDisable(disable);
        tfTauxAssurance.setDisable(disable);
        tfFraisDossier.setDisable(disable);
        tfFraisCourtage.setDisable(disable);
        tfFraisGarantie.setDisable(disable);
        tfMensualiteSouhaitee.setDisable(disable);
        slDuree.setDisable(disable);
        tfDuree.setDisable(disable);
        btPrint.setDisable(disable);
        btSave.setDisable(disable);
    }

    // Réinitialise tous les composants à leur valeur d'origine
    private void reset() {
        // The flag stays raised until the end, so the field and slider changes below only update
        // their mirrors and never calculate. Clearing the selection fires the selection listener
        // with null, which it ignores.
        flagOnReset = true;

        // Réinitialise la variable d'emprunt
        emprunt = null;

        // Reset du formulaire
        tfNom.setText("");
        // The start date resets to today instead of blank, so a new loan only needs an amount
        // before it can be calculated.
        dpDateDebut.setValue(LocalDate.now());
        tfApportPersonnel.setText("");
        tfMontant.setText("");
        slTauxNominal.setValue(TAUX_NOMINAL_DEFAULT);
        slTauxAssurance.setValue(TAUX_ASSURANCE_DEFAULT);
        tfFraisDossier.setText("");
        tfFraisCourtage.setText("");
        tfFraisGarantie.setText("");
        tfMensualiteSouhaitee.setText("");
        slDuree.setValue(DUREE_DEFAULT);

        // Reset de l'espace d'informations
        lbCompteRendu.setText("");

        // Reset du tableau d'amoertissement
        tableAmortissement.getItems().clear();

        // Reset de la sélection de la table (crédit)
        tableCredit.getSelectionModel().clearSelection();

        flagOnReset = false;
    }

    // Affiche les données de l'emprunt dans le formulaire
    private void setForm() {
        // Null properties are skipped, so their fields keep the text they already had.
        tfNom.setText(emprunt.getNom());
        dpDateDebut.setValue(emprunt.getDateDebut());

        if (null != emprunt.getApportPersonnel()) {
            tfApportPersonnel.setText(emprunt.getApportPersonnel().toString());
        }

        if (null != emprunt.getMontant()) {
            tfMontant.setText(emprunt.getMontant().toString());
        }

        if (null != emprunt.getTauxNominal()) {
            // Setting the sliders triggers their listeners, which write the three-decimal text.
            // flagOnReset keeps those listeners from calculating.
            slTauxNominal.setValue(emprunt.getTauxNominal().doubleValue());
        }

        if (null != emprunt.getTauxAssurance()) {
            slTauxAssurance.setValue(emprunt.getTauxAssurance().doubleValue());
        }

        if (null != emprunt.getFraisDossier()) {
            tfFraisDossier.setText(emprunt.getFraisDossier().toString());
        }

        if (null != emprunt.getFraisCourtage()) {
            tfFraisCourtage.setText(emprunt.getFraisCourtage().toString());
        }

        if (null != emprunt.getFraisGarantie()) {
            tfFraisGarantie.setText(emprunt.getFraisGarantie().toString());
        }

        if (null != emprunt.getListeMensualite() && !emprunt.getListeMensualite().isEmpty()) {
            // Affichage du montant de la mensualité dans le formulaire
            tfMensualiteSouhaitee.setText(emprunt.getListeMensualite().get(0).getMontant().toString());
        }

        // The duration slider listener updates tfDuree and the duration label from this value.
        slDuree.setValue(emprunt.getDuree());

        // Shows the stored schedule without recalculating; the summary label is not refreshed
        // here.
        showAmortissement();
    }

    // Enregistre les modifications du formulaire dans l'objet emprunt
    private void updateCredit() throws PrileriaException {
        // Copies the form into emprunt just before saving, parsing every amount with
        // PrileriaNumericUtils. It throws PrileriaException when no loan is being edited, which
        // makes the save service fail.
        if (null != emprunt) {
            emprunt.setApportPersonnel(PrileriaNumericUtils.stringToBigDecimal(tfApportPersonnel.getText()));
            emprunt.setDateDebut(dpDateDebut.getValue());
            emprunt.setDuree(Integer.parseInt(tfDuree.getText()));
            emprunt.setEmpruntValide(Boolean.FALSE);
            emprunt.setFraisCourtage(PrileriaNumericUtils.stringToBigDecimal(tfFraisCourtage.getText()));
            emprunt.setFraisDossier(PrileriaNumericUtils.stringToBigDecimal(tfFraisDossier.getText()));
            emprunt.setFraisGarantie(PrileriaNumericUtils.stringToBigDecimal(tfFraisGarantie.getText()));
            emprunt.setMontant(PrileriaNumericUtils.stringToBigDecimal(tfMontant.getText()));
            emprunt.setNom(tfNom.getText());
            emprunt.setTauxAssurance(PrileriaNumericUtils.stringToBigDecimal(tfTauxAssurance.getText()));
            emprunt.setTauxNominal(PrileriaNumericUtils.stringToBigDecimal(tfTauxNominal.getText()));
        } else {
            throw new PrileriaException("Emprunt non instancié");
        }
    }

    // Bouton d'ajout d'un emprunt
    @FXML
    private void addCredit() {
        // reset clears the selection and any previous loan. The fresh DTO then receives values at
        // the first complete calculation.
        logger.debug("Création d'un nouveau crédit");

        reset();

        emprunt = new ImmoEmpruntDTO();

        disable(false);
    }

    // Bouton de suppression du crédit sélectionné
    @FXML
    private void deleteCredit() {
        // Nothing runs unless the user confirms. The delete itself runs in a background task using
        // the current loan's id.
        logger.debug("Suppression d'un crédit");

        if (showMessageConfirmation("Suppression", "Emprunt", "Êtes-vous sûr de vouloir supprimer le crédit ?")) {
            // Afficher un loading dans le footer
            final Service<Boolean> service = new Service<Boolean>() {

                @Override
                protected Task<Boolean> createTask() {
                    return new Task<Boolean>() {

                        @Override
                        protected Boolean call() throws Exception {
                            logger.debug("Suppression du crédit immobilier");

                            // The Boolean from the controller is the task value read by the
                            // success handler.
                            return controller.deleteEmprunt(emprunt.getId());
                        }
                    };
                }
            };

            service.start();
            service.setOnRunning(event -> {
                eventManager.fireEvent(FooterEvent.LOADING, () -> "Suppression du crédit immobilier");
            });
            service.setOnFailed(event -> {
                eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la suppression du crédit immobilier");
                if (null != service.getException()) {
                    service.getException().printStackTrace();
                    logger.error("Erreur lors de la suppression du crédit", service.getException());
                    showException("Crédits", service.getException());
                }
            });
            service.setOnSucceeded(event -> {
                eventManager.fireEvent(FooterEvent.READY, null);
                logger.debug("Récupération des crédits immobiliers");
                try {
                    // Whether the result is true or false, the form is reset and disabled and the
                    // list is reloaded. The reload calls the controller inside this handler, on
                    // the FX thread.
                    if (service.getValue()) {
                        showMessage("Suppression", "Crédit", "Suppression effectuée avec succès");
                    } else {
                        showMessageErreur("Suppression", "Crédit", "Erreur lors de la suppression du crédit");
                    }

                    reset();
                    disable(true);

                    listeEmprunts.clear();
                    listeEmprunts.addAll(controller.getListeEmprunts());
                    showTable();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    logger.error("Erreur lors de la suppression du crédit", ex);
                    showException("Crédits", ex);
                }
            });
        }
    }

    // Bouton d'impression d'un emprunt
    @FXML
    private void printCredit() {
        // Only logs; no printing is done here.
        logger.debug("Impression d'un crédit");

    }

    // Bouton de sauvegarde d'un nouvel emprunt
    @FXML
    private void saveCredit() {
        // Saves the current loan in a background task, then reloads the list only when the
        // controller reports success.
        logger.debug("Enregistrement d'un nouveau crédit");

        // Afficher un loading dans le footer
        final Service<Boolean> service = new Service<Boolean>() {

            @Override
            protected Task<Boolean> createTask() {
                return new Task<Boolean>() {

                    @Override
                    protected Boolean call() throws Exception {
                        logger.debug("Enregistrement du crédit immobilier");

                        // Form values are copied before the check below, so the saved object
                        // matches the screen.
                        updateCredit();

                        // A loan is saved only when it has a schedule, which means a calculation
                        // has run. Otherwise the task returns false, and the success handler
                        // reports that as a failed save.
                        if (null != emprunt.getListeMensualite() && !emprunt.getListeMensualite().isEmpty()) {
                            return controller.saveCredit(emprunt);
                        } else {
                            showMessageErreur("Enregistrement", "Crédit", "Impossible d'enregistrer le crédit étant donné que le tableau d'amortissement n'existe pas");
                            return false;
                        }
                    }
                };
            }
        };

        service.start();
        service.setOnRunning(event -> {
            eventManager.fireEvent(FooterEvent.LOADING, () -> "Enregistrement du crédit immobilier");
        });
        service.setOnFailed(event -> {
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de l'enregistrement du crédit immobilier");
            if (null != service.getException()) {
                service.getException().printStackTrace();
                logger.error("Erreur lors de l'enregistrement du crédit", service.getException());
                showException("Crédits", service.getException());
            }
        });
        service.setOnSucceeded(event -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des crédits immobiliers");
            try {
                // On success the list is reloaded so that a new loan appears in the table.
                if (service.getValue()) {
                    showMessage("Enregistrement", "Crédit", "Enregistrement effectuée avec succès");

                    listeEmprunts.clear();
                    listeEmprunts.addAll(controller.getListeEmprunts());
                    showTable();
                } else {
                    showMessageErreur("Enregistrement", "Crédit", "Erreur lors de l'enregistrement du crédit");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de l'enregistrement du crédit", ex);
                showException("Crédits", ex);
            }
        });
    }

}
