/*
 * Shows a dialog for editing a quote (devis) entry on a CalendarFX planning calendar, and writes
 * the edited values back into the entry's PlanningDevisDTO and its start and end. initView must be
 * called before each opening: it resets state and clears the form, then attaches a blank DTO if
 * the entry has none. It then fills both combo boxes, wires the listeners once and copies the DTO
 * into the controls. On save, controleSaisie validates the form, updateDevis copies the controls
 * into the DTO and the entry is moved to the entered dates and times before the dialog closes.
 * Callers read isCancelled afterwards to tell a save from a cancel.
 */
package com.prileria.client.alyosoftfx.plannings.devis;

import com.prileria.client.alyosoftfx.components.complex.select.SelectDTOView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.plannings.util.PlanningViewUtil;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.alyosoftfx.utils.PrileriaFXFormatters;
import com.prileria.client.control.planningsnew.PlanningNewController;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;
import com.calendarfx.model.Entry;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.entypo.Entypo;
import org.kordamp.ikonli.javafx.FontIcon;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring-managed dialog controller whose FXML path is injected through setFxmlFilePath; its fields
 * hold the state of the entry currently being edited between initView and close.
 */
@Component
public class PlanningDevisDialogView extends AbstractFXDialogController<PlanningNewController> {

    private static final Logger logger = LogManager.getLogger(PlanningDevisDialogView.class);

    @FXML
    private StackPane overlay;

    @FXML
    private BorderPane mainToolBar;

    @FXML
    private TextField tfId;

    @FXML
    private TextField tfFkPlanning;

    @FXML
    private DatePicker dpDebut;

    @FXML
    private DatePicker dpFin;

    @FXML
    private PrileriaDecimalField tfDebutHeure;

    @FXML
    private PrileriaDecimalField tfDebutMinute;

    @FXML
    private PrileriaDecimalField tfFinHeure;

    @FXML
    private PrileriaDecimalField tfFinMinute;

    @FXML
    private PrileriaComboBox<PlanningDTO> cbPlanning;

    @FXML
    private TextField tfMandataire;

    @FXML
    private Button btFindMandataire;

    @FXML
    private Button btDeleteMandataire;

    @FXML
    private PrileriaComboBox<Constantes.TYPE_CLIENT> cbTypeClient;

    @FXML
    private Label lbFamille;

    @FXML
    private TextField tfFamille;

    @FXML
    private Label lbEntreprise;

    @FXML
    private TextField tfEntreprise;

    @FXML
    private Label lbSiret;

    @FXML
    private TextField tfSiret;

    @FXML
    private RadioButton rbCivM;

    @FXML
    private RadioButton rbCivMme;

    @FXML
    private RadioButton rbCivMEtMme;

    @FXML
    private RadioButton rbCivAutre;

    @FXML
    private TextField tfNom;

    @FXML
    private TextField tfPrenom;

    @FXML
    private TextField tfAdresse;

    @FXML
    private TextField tfComplement;

    @FXML
    private TextField tfCodePostal;

    @FXML
    private TextField tfVille;

    @FXML
    private TextField tfTelephone;

    @FXML
    private TextField tfEmail;

    @FXML
    private TextArea taInformations;


    // liste de tous les plannings, filtrée ensuite selon la période du devis
    private List<PlanningDTO> listePlannings;
    /**
     * Calendar entry being edited; after initView its user object is always a PlanningDevisDTO,
     * and save and mandataire changes write into that same object.
     */
    private Entry<PlanningDevisDTO> entryDevis;
    /**
     * Mandataire picked through findMandataire during this opening; updateDevis writes its id only
     * when it is non-null, so a mandataire loaded in setForm stays as the DTO already holds it.
     */
    private ComMandataireDTO mandataire;
    /**
     * Planning attached to the entry's calendar, not the combo selection; it gives fkPlanning for
     * a new DTO and again on save.
     */
    private PlanningDTO planning;

    // les listeners ne sont ajoutés qu'une seule fois
    private boolean eventsLoaded = false;
    // gestion des updates de date
    private boolean changementDeDateEnCours = false;

    /**
     * True only when the dialog was closed through cancel; resetDatas sets it back to false on
     * each initView.
     */
    private boolean cancelled = false;


    @Override
    @Value("/fxml/PlanningsDevis.fxml")
    public void setFxmlFilePath(String fxmlFilePath) {
        this.fxmlFilePath = fxmlFilePath;
    }

    /**
     * The entry's calendar user object must be a PlanningDTO, and the entry is cast unchecked to
     * Entry<PlanningDevisDTO>. Fields are cleared before the new entry is stored, so nothing from
     * the previous opening leaks into the form.
     */
    public void initView(List<PlanningDTO> listePlannings, Entry<?> entryDevis) {
        logger.debug("Ouverture d'un devis dans le planning");
        resetDatas();
        cleanFields();
        this.listePlannings = listePlannings;
        this.entryDevis = (Entry<PlanningDevisDTO>) entryDevis;
        this.planning = (PlanningDTO) entryDevis.getCalendar().getUserObject();
        // A new entry has no DTO yet, so one is built from the entry's current start, end and
        // calendar planning; setForm and saveDevis both rely on this object being present.
        if (null == entryDevis.getUserObject()) {
            // création d'un dto devis vierge
            PlanningDevisDTO devis = new PlanningDevisDTO();
            devis.setDebut(entryDevis.getStartAsLocalDateTime());
            devis.setFin(entryDevis.getEndAsLocalDateTime());
            devis.setFkPlanning(planning.getId());
            this.entryDevis.setUserObject(devis);
        }
        // Order matters: the combo items must exist before setForm selects the planning, and the
        // listeners must be in place before setForm selects the client type so the matching fields
        // appear.
        initFormatters();
        initButtons();
        initComboBox();
        initEvents();
        setForm();
        tfNom.requestFocus();
    }

    /**
     * Runs on each opening and replaces the formatters set on the previous opening; name and city
     * text is shown upper-cased.
     */
    private void initFormatters() {
        tfNom.setTextFormatter(PrileriaFXFormatters.uppercaseFormatter());
        tfVille.setTextFormatter(PrileriaFXFormatters.uppercaseFormatter());
    }


    /**
     * Icons and tooltips for the search and remove buttons of the mandataire field.
     */
    private void initButtons() {
        FontIcon findIcon = new FontIcon(Entypo.MAGNIFYING_GLASS);
        findIcon.setIconColor(Color.CHARTREUSE);
        findIcon.setIconSize(20);
        btFindMandataire.setGraphic(findIcon);
        btFindMandataire.setPadding(Insets.EMPTY);
        btFindMandataire.setTooltip(new Tooltip("Rechercher"));

        FontIcon removeIcon = new FontIcon(Entypo.CIRCLE_WITH_CROSS);
        removeIcon.setIconColor(Color.RED);
        removeIcon.setIconSize(20);
        btDeleteMandataire.setGraphic(removeIcon);
        btDeleteMandataire.setPadding(Insets.EMPTY);
        btDeleteMandataire.setTooltip(new Tooltip("Supprimer"));
    }

    /**
     * Plannings are filtered against the entry's start and end as the calendar holds them, not
     * against the form fields, which are still empty at this point.
     */
    private void initComboBox() {
        // remplissage de la combo avec les plannings intersectant période du devis
        List<PlanningDTO> listePlanningsInComboBox = new ArrayList<>();
        for (PlanningDTO planning : listePlannings) {
            if (PrileriaDateUtils.isIntervalleIntersect(new IntervalleLocalDateTimeDTO(planning.getDateDebut(), planning.getDateFin()),
                entryDevis.getStartAsLocalDateTime(), entryDevis.getEndAsLocalDateTime())) {
                listePlanningsInComboBox.add(planning);
            }
        }
        PlanningViewUtil.sortPlannings(listePlanningsInComboBox);
        cbPlanning.getItems().clear();
        cbPlanning.getItems().addAll(listePlanningsInComboBox);
        // The combo shows each planning's label instead of its toString.
        cbPlanning.setCustomConverter(planning -> planning.getLabel());

        cbTypeClient.getItems().clear();
        cbTypeClient.getItems().addAll(Constantes.TYPE_CLIENT.values());
        // Client types are shown by their display text.
        cbTypeClient.setCustomConverter(typeClient -> typeClient.getTexte());
    }

    /**
     * Runs only when both dates and all four time fields are filled, because every value is needed
     * to build the two LocalDateTime bounds. The items are replaced but no planning is reselected
     * here.
     */
    private void reloadComboPlanning() {
        if (null != dpDebut.getValue() && null != dpFin.getValue() &&
            StringUtils.isNotBlank(tfDebutHeure.getText()) &&
            StringUtils.isNotBlank(tfDebutMinute.getText()) &&
            StringUtils.isNotBlank(tfFinHeure.getText()) &&
            StringUtils.isNotBlank(tfFinMinute.getText())) {
            // remplissage de la combo avec les plannings intersectant période du devis
            List<PlanningDTO> listePlanningsInComboBox = new ArrayList<>();
            // Same intersection test as initComboBox, but with bounds taken from the form; for
            // example start 10/03 at 8:30 and end 12/03 at 17:00 keeps any planning whose own
            // period overlaps that span.
            for (PlanningDTO planning : listePlannings) {
                if (PrileriaDateUtils.isIntervalleIntersect(new IntervalleLocalDateTimeDTO(planning.getDateDebut(), planning.getDateFin()),
                    dpDebut.getValue().atTime(Integer.parseInt(tfDebutHeure.getText()), Integer.parseInt(tfDebutMinute.getText())),
                    dpFin.getValue().atTime(Integer.parseInt(tfFinHeure.getText()), Integer.parseInt(tfFinMinute.getText())))) {
                    listePlanningsInComboBox.add(planning);
                }
            }
            PlanningViewUtil.sortPlannings(listePlanningsInComboBox);
            cbPlanning.getItems().clear();
            cbPlanning.getItems().addAll(listePlanningsInComboBox);
        }
    }

    private void initEvents() {
        if (!eventsLoaded) {
            // Shows only the fields that belong to the chosen type: none of the extra ones for
            // PARTICULIER, company name and SIRET for PROFESSIONNEL, and family for SUCCESSION. A
            // null selection, as after cleanFields, leaves visibility unchanged.
            cbTypeClient.getSelectionModel().selectedItemProperty().addListener((obs, oldValue, newValue) -> {
                if (null != newValue) {
                    switch (newValue) {
                        case PARTICULIER -> {
                            lbFamille.setVisible(false);
                            tfFamille.setVisible(false);
                            lbEntreprise.setVisible(false);
                            tfEntreprise.setVisible(false);
                            lbSiret.setVisible(false);
                            tfSiret.setVisible(false);
                        }
                        case PROFESSIONNEL -> {
                            lbFamille.setVisible(false);
                            tfFamille.setVisible(false);
                            lbEntreprise.setVisible(true);
                            tfEntreprise.setVisible(true);
                            lbSiret.setVisible(true);
                            tfSiret.setVisible(true);
                        }
                        case SUCCESSION -> {
                            lbFamille.setVisible(true);
                            tfFamille.setVisible(true);
                            lbEntreprise.setVisible(false);
                            tfEntreprise.setVisible(false);
                            lbSiret.setVisible(false);
                            tfSiret.setVisible(false);
                        }
                        // Reached only by a TYPE_CLIENT constant that is not one of the three
                        // handled above.
                        default -> throw new IllegalStateException("Type de client non reconnu : " + newValue);
                    }
                }
            });
            // Keeps the end date on or after the start date. The flag stops the end picker's
            // listener from reacting to the value pushed here and pushing back.
            dpDebut.valueProperty().addListener((obs, oldValue, newValue) -> {
                // requiert un test sinon boucle infinie
                if (!changementDeDateEnCours) {
                    changementDeDateEnCours = true;
                    // Example: end 10/03 and new start 12/03 moves the end to 12/03 and refilters
                    // the plannings. A null date, or an end already on or after the start, changes
                    // nothing and skips the refilter.
                    if (null != newValue && null != dpFin.getValue() && dpFin.getValue().isBefore(newValue)) {
                        dpFin.setValue(newValue);
                        reloadComboPlanning();
                    }
                    changementDeDateEnCours = false;
                }
            });
            // Mirror of the start listener: an end set before the current start pulls the start
            // back to that end and refilters the combo.
            dpFin.valueProperty().addListener((obs, oldValue, newValue) -> {
                // requiert un test sinon boucle infinie
                if (!changementDeDateEnCours) {
                    changementDeDateEnCours = true;
                    if (null != newValue && null != dpDebut.getValue() && dpDebut.getValue().isAfter(newValue)) {
                        dpDebut.setValue(newValue);
                        reloadComboPlanning();
                    }
                    changementDeDateEnCours = false;
                }
            });
            eventsLoaded = true;
        }
    }

    /**
     * Blank civility and client type get the defaults "M." and PARTICULIER, written into the DTO
     * itself, so these defaults are kept on save.
     */
    private void setForm() {
        PlanningDevisDTO devis = (PlanningDevisDTO) entryDevis.getUserObject();
        if (StringUtils.isBlank(devis.getCivilite())) {
            devis.setCivilite("M.");
        }
        if (StringUtils.isBlank(devis.getTypeClient())) {
            devis.setTypeClient(Constantes.TYPE_CLIENT.PARTICULIER.toString());
        }
        tfId.setText(PrileriaStringUtils.safeString(devis.getId()));
        tfFkPlanning.setText(PrileriaStringUtils.safeString(devis.getFkPlanning()));
        // Dates come from the calendar entry but hours and minutes come from the DTO. For a new
        // entry the two match because the DTO was built from the entry in initView.
        dpDebut.setValue(entryDevis.getStartDate());
        dpFin.setValue(entryDevis.getEndDate());
        tfDebutHeure.setText(PrileriaStringUtils.safeString(Integer.valueOf(devis.getDebut().getHour())));
        // Minutes go through safeStringHour while hours use safeString.
        tfDebutMinute.setText(PrileriaStringUtils.safeStringHour(devis.getDebut().getMinute()));
        tfFinHeure.setText(PrileriaStringUtils.safeString(Integer.valueOf(devis.getFin().getHour())));
        tfFinMinute.setText(PrileriaStringUtils.safeStringHour(devis.getFin().getMinute()));
        // sélection planning
        for (PlanningDTO planningInComboBox : cbPlanning.getItems()) {
            if (planningInComboBox.getId().equals(devis.getFkPlanning())) {
                cbPlanning.getSelectionModel().select(planningInComboBox);
            }
        }
        // Only the identity text is shown; the mandataire field stays null. A lookup failure is
        // logged and shown, and the remaining fields are still filled.
        if (null != devis.getFkMandataire()) {
            try {
                tfMandataire.setText(PrileriaStringUtils.safeString(PrileriaUtil.extractIdentiteFromMandataire(controller.getMandataireById(devis.getFkMandataire()))));
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de l'affichage du mandataire");
                showException(ex.getMessage(), ex);
            }
        }
        // valueOf needs the stored type to be the exact name of a constant, otherwise it throws
        // IllegalArgumentException. Selecting after cleanFields cleared the combo makes the
        // visibility listener fire even when the type is unchanged.
        cbTypeClient.getSelectionModel().select(Constantes.TYPE_CLIENT.valueOf(devis.getTypeClient()));
        // Each radio is set from an exact string match; any other stored civility leaves all four
        // unselected, which controleSaisie reports.
        rbCivM.setSelected(devis.getCivilite().equals("M."));
        rbCivMme.setSelected(devis.getCivilite().equals("Mme"));
        rbCivMEtMme.setSelected(devis.getCivilite().equals("M. et Mme"));
        rbCivAutre.setSelected(devis.getCivilite().equals("Autre"));
        tfFamille.setText(PrileriaStringUtils.safeString(devis.getSuccessionFamille()));
        tfEntreprise.setText(PrileriaStringUtils.safeString(devis.getEntrepriseNom()));
        tfSiret.setText(PrileriaStringUtils.safeString(devis.getEntrepriseSiret()));
        tfNom.setText(PrileriaStringUtils.safeString(devis.getNom()));
        tfPrenom.setText(PrileriaStringUtils.safeString(devis.getPrenom()));
        tfAdresse.setText(PrileriaStringUtils.safeString(devis.getAdresse()));
        tfComplement.setText(PrileriaStringUtils.safeString(devis.getComplement()));
        tfCodePostal.setText(PrileriaStringUtils.safeString(devis.getCodePostal()));
        tfVille.setText(PrileriaStringUtils.safeString(devis.getVille()));
        tfTelephone.setText(PrileriaStringUtils.safeString(devis.getTelephone()));
        tfEmail.setText(PrileriaStringUtils.safeString(devis.getEmail()));
        taInformations.setText(PrileriaStringUtils.safeString(devis.getInformations()));
    }

    /**
     * Resets the per-opening state; planning and mandataire are nulled again in cleanFields.
     */
    private void resetDatas() {
        this.cancelled = false;
        this.mandataire = null;
        this.planning = null;
    }

    /**
     * Nulling the date pickers triggers the date listeners harmlessly because they ignore null
     * values, and clearing the combos makes the next selection a real change.
     */
    private void cleanFields() {
        this.mandataire = null;
        this.planning = null;
        lbFamille.setVisible(false);
        tfFamille.setVisible(false);
        lbEntreprise.setVisible(false);
        tfEntreprise.setVisible(false);
        lbSiret.setVisible(false);
        tfSiret.setVisible(false);
        tfId.setText("");
        tfFkPlanning.setText("");
        dpDebut.setValue(null);
        dpFin.setValue(null);
        tfDebutHeure.setText("");
        tfDebutMinute.setText("");
        tfFinHeure.setText("");
        tfFinMinute.setText("");
        cbPlanning.getSelectionModel().clearSelection();
        cbTypeClient.getSelectionModel().clearSelection();
        tfFamille.setText("");
        tfEntreprise.setText("");
        tfSiret.setText("");
        tfNom.setText("");
        tfPrenom.setText("");
        tfAdresse.setText("");
        tfComplement.setText("");
        tfCodePostal.setText("");
        tfVille.setText("");
        tfTelephone.setText("");
        tfEmail.setText("");
        taInformations.setText("");
    }

    /**
     * Returns "" when the form is valid, otherwise "Erreurs : \r" followed by one "- label\r" line
     * per problem. Example: no name and no postal code gives "Erreurs : \r- Nom\r- Code postal\r".
     */
    private String controleSaisie() {
        StringBuilder sbErreurs = new StringBuilder();
        // Dates du devis
        if (null == dpDebut.getValue() || null == dpFin.getValue()) {
            sbErreurs.append("- Dates de début et de fin").append("\r");
        } else {
            // Blank time fields skip the order check so that a single time error is reported
            // instead of two.
            boolean alreadyInError = false;
            // Les heures ne sont pas renseignées
            if (StringUtils.isBlank(tfDebutHeure.getText()) || StringUtils.isBlank(tfDebutMinute.getText())
                || StringUtils.isBlank(tfFinHeure.getText()) || StringUtils.isBlank(tfFinMinute.getText())) {
                sbErreurs.append("- Heures de début et de fin").append("\r");
                alreadyInError = true;
            }
            if (!alreadyInError) {
                // atTime rejects out-of-range values with DateTimeException; for example hour 25
                // or minute 60 is reported as a time error instead of an inversion.
                try {
                    // Inversion dates de début et fin
                    LocalDateTime debut = dpDebut.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()),
                        PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText()));
                    LocalDateTime fin = dpFin.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()),
                        PrileriaNumericUtils.stringToInteger(tfFinMinute.getText()));
                    // Equal start and end are accepted; only a start strictly after the end is an
                    // error.
                    if (debut.isAfter(fin)) {
                        sbErreurs.append("- Inversion de début et de fin").append("\r");
                    }
                } catch (DateTimeException ex) {
                    sbErreurs.append("- Heures de début et de fin").append("\r");
                }
            }
        }
        if (null == cbPlanning.getSelectionModel().getSelectedItem()) {
            sbErreurs.append("- Planning").append("\r");
        }
        if (null == cbTypeClient.getSelectionModel().getSelectedItem()) {
            sbErreurs.append("- Type de client").append("\r");
        }
        if (!rbCivM.isSelected() && !rbCivMme.isSelected() && !rbCivMEtMme.isSelected() && !rbCivAutre.isSelected()) {
            sbErreurs.append("- Civilité").append("\r");
        }
        if (StringUtils.isBlank(tfNom.getText())) {
            sbErreurs.append("- Nom").append("\r");
        }
        if (StringUtils.isBlank(tfCodePostal.getText())) {
            sbErreurs.append("- Code postal").append("\r");
        }
        if (StringUtils.isNotBlank(sbErreurs)) {
            return "Erreurs : \r"+ sbErreurs.toString();
        }
        return "";
    }

    /**
     * Requires controleSaisie to have passed: it rebuilds the times without checks and reads the
     * client type without a null test. Civility is checked in the order Autre, M., M. et Mme, Mme,
     * and the first selected one wins.
     */
    private void updateDevis(PlanningDevisDTO devis) {
        devis.setAdresse(PrileriaStringUtils.safeString(tfAdresse.getText()));
        if (rbCivAutre.isSelected()) {
            devis.setCivilite("Autre");
        } else if (rbCivM.isSelected()) {
            devis.setCivilite("M.");
        } else if (rbCivMEtMme.isSelected()) {
            devis.setCivilite("M. et Mme");
        } else if (rbCivMme.isSelected()) {
            devis.setCivilite("Mme");
        }
        devis.setCodePostal(PrileriaStringUtils.safeString(tfCodePostal.getText()));
        devis.setComplement(PrileriaStringUtils.safeString(tfComplement.getText()));
        devis.setDebut(LocalDateTime.of(dpDebut.getValue(), LocalTime.of(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()),
            PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText()))));
        devis.setEmail(PrileriaStringUtils.safeString(tfEmail.getText()));
        devis.setEntrepriseNom(PrileriaStringUtils.safeString(tfEntreprise.getText()));
        devis.setEntrepriseSiret(PrileriaStringUtils.safeString(tfSiret.getText()));
        devis.setFin(LocalDateTime.of(dpFin.getValue(), LocalTime.of(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()),
            PrileriaNumericUtils.stringToInteger(tfFinMinute.getText()))));
        // Without a new pick, fkMandataire keeps whatever the DTO holds, including a null set by
        // deleteMandataire.
        if (null != mandataire) {
            devis.setFkMandataire(mandataire.getId());
        }
        // planning du calendrier de l'entrée
        devis.setFkPlanning(planning.getId());
        devis.setInformations(PrileriaStringUtils.safeString(taInformations.getText()));
        devis.setNom(PrileriaStringUtils.safeString(tfNom.getText()));
        devis.setPrenom(PrileriaStringUtils.safeString(tfPrenom.getText()));
        devis.setSuccessionFamille(PrileriaStringUtils.safeString(tfFamille.getText()));
        devis.setTelephone(PrileriaStringUtils.safeString(tfTelephone.getText()));
        devis.setTypeClient(cbTypeClient.getSelectionModel().getSelectedItem().toString());
        devis.setVille(PrileriaStringUtils.safeString(tfVille.getText()));
    }

    /**
     * Errors are shown and the dialog stays open. On success the same DTO is set back on the
     * entry, and the entry's dates and times are changed to the validated form values before
     * closing.
     */
    @FXML
    private void saveDevis() {
        logger.debug("Enregistrement du devis sur le planning");
        PlanningDevisDTO devis = (PlanningDevisDTO) entryDevis.getUserObject();
        String erreurs = controleSaisie();
        if (StringUtils.isNotBlank(erreurs)) {
            showMessageErreur("Devis", "Erreurs", erreurs);
        } else {
            updateDevis(devis);
            entryDevis.setUserObject(devis);
            // The start date and time are changed separately, then the end date and time, each
            // from the same validated fields.
            entryDevis.changeStartDate(dpDebut.getValue());
            entryDevis.changeStartTime(LocalTime.of(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()),
                PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText())));
            entryDevis.changeEndDate(dpFin.getValue());
            entryDevis.changeEndTime(LocalTime.of(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()),
                PrileriaNumericUtils.stringToInteger(tfFinMinute.getText())));
            close();
        }
    }

    /**
     * Only the form and the flag are reset. A mandataire picked or removed during this opening has
     * already been written into the entry's DTO, and a new entry keeps the blank DTO from
     * initView.
     */
    @FXML
    private void cancel() {
        logger.debug("Clic sur fermeture de devis dans le planning");
        cleanFields();
        cancelled = true;
        close();
    }

    /**
     * Opens a modal picker over every mandataire from the controller, each listed by its identity
     * text. A choice updates the field, the shown text and the DTO at once; closing the picker
     * without a choice changes nothing.
     */
    @FXML
    private void findMandataire() {
        try {
            SelectDTOView<ComMandataireDTO> selectionView = new SelectDTOView<>(FXCollections.observableArrayList(controller.getListeMandataires()),
                cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromMandataire(cellData)));
            selectionView.setTitle("Selection");
            selectionView.setHeaderText("Selectionner un madantaire :");
            selectionView.initOwner(getStage().getScene().getWindow());
            Optional<ComMandataireDTO> result = selectionView.showAndWait();
            result.ifPresent(mandataire -> {
                this.mandataire = mandataire;
                tfMandataire.setText(PrileriaUtil.extractIdentiteFromMandataire(mandataire));
                ((PlanningDevisDTO) entryDevis.getUserObject()).setFkMandataire(mandataire.getId());
                tfMandataire.setText(PrileriaUtil.extractIdentiteFromMandataire(mandataire));
            });
        } catch (PrileriaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the system browser on a Google Maps search for the form's address. The address is
     * URL-encoded in UTF-8, so spaces become '+'; I/O or URI errors are rethrown unchecked.
     */
    @FXML
    private void geolocaliser() {
        logger.debug("Geolocalisation d'un devis");
        Desktop desktop = Desktop.getDesktop();
        try {
            desktop.browse(new URI("https://www.google.com/maps/search/?api=1&query=" + URLEncoder.encode(extractAdresse(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the mandataire both in the field and in the entry's DTO right away, without waiting
     * for save.
     */
    @FXML
    private void deleteMandataire() {
        this.mandataire = null;
        ((PlanningDevisDTO) entryDevis.getUserObject()).setFkMandataire(null);
        tfMandataire.setText("");
    }

    /**
     * Read by the caller after the dialog closes; false after a successful save.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Joins the non-blank parts among address, complement, postal code and city with single
     * spaces, so a blank part adds no extra space. Example: "1 rue A", "", "10000", "VILLE" gives
     * "1 rue A 10000 VILLE"; all blank gives "".
     */
    private String extractAdresse() {
        StringBuilder sbAdresse = new StringBuilder();
        if (StringUtils.isNotBlank(tfAdresse.getText())) {
            sbAdresse.append(tfAdresse.getText());
        }
        if (StringUtils.isNotBlank(tfComplement.getText())) {
            if (StringUtils.isNotBlank(sbAdresse.toString())) {
                sbAdresse.append(" ");
            }
            sbAdresse.append(tfComplement.getText());
        }
        if (StringUtils.isNotBlank(tfCodePostal.getText())) {
            if (StringUtils.isNotBlank(sbAdresse.toString())) {
                sbAdresse.append(" ");
            }
            sbAdresse.append(tfCodePostal.getText());
        }
        if (StringUtils.isNotBlank(tfVille.getText())) {
            if (StringUtils.isNotBlank(sbAdresse.toString())) {
                sbAdresse.append(" ");
            }
            sbAdresse.append(tfVille.getText());
        }
        return sbAdresse.toString();
    }
}
