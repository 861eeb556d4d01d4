/*
 * Edits a hotel booking attached to a calendar entry, inside a planning dialog. initView must run
 * first: it resets state, takes the entry and its calendar's planning, and creates a hotel DTO
 * from the entry times if none exists. It then fills the planning combo with plannings overlapping
 * the entry, installs the date listeners once and copies the DTO into the fields. The two date
 * listeners keep the start no later than the end and rebuild the combo from the form's times.
 * saveHotel validates with controleSaisie, writes the fields back through updateHotel, moves the
 * entry and closes; cancel clears the form and sets the flag read by isCancelled.
 */
package com.prileria.client.alyosoftfx.plannings.hotel;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.plannings.util.PlanningViewUtil;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.alyosoftfx.utils.PrileriaFXFormatters;
import com.prileria.client.control.planningsnew.PlanningNewController;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.calendarfx.model.Entry;

import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PlanningHotelDialogView extends AbstractFXDialogController<PlanningNewController> {

    /** Logger */
    private static final Logger logger = LogManager.getLogger(PlanningHotelDialogView.class);

    /* Composants graphiques */

    @FXML
    private StackPane overlay;

    @FXML
    private BorderPane mainToolBar;

    /** ********** Informations générales ************ */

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
    private TextField tfNom;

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
    private PrileriaDecimalField tfPrix;

    @FXML
    private TextArea taInformations;

    /* Autres */

    // Planning actif pour l'hotel
    private PlanningDTO planning;

    // entry hotel en cours d'édition
    private Entry<PlanningHotelDTO> entryHotel;

    // Gestion des évènements
    private boolean eventsLoaded = false;
    /**
     * Re-entrancy guard shared by both date listeners: while one listener pushes its value into
     * the other picker, the second listener sees true and does nothing, so the two pickers never
     * bounce changes back and forth.
     */
    private boolean changementDeDateEnCours = false;

    // Données de controle
    private boolean cancelled = false;

    // Liste des plannings disponibles
    private List<PlanningDTO> listePlannings;

    /**
     * Spring injects the literal path into this setter, which stores it in the inherited
     * fxmlFilePath field.
     */
    @Override
    @Value("/fxml/PlanningsHotel.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * Initialisation de la vue hotel
     */
    public void initView(List<PlanningDTO> listePlannings, Entry<?> entry) {
        logger.debug("Initialisation de l'hotel sur le planning");
        // Resetting first clears the cancelled flag and planning left from an earlier use of this
        // same instance; cleanFields then nulls the pickers, and the listeners ignore null values.
        resetDatas();
        cleanFields();

        this.listePlannings = listePlannings;

        // Unchecked cast: the entry's user object is expected to be a PlanningHotelDTO or null,
        // since setForm and saveHotel read it as one.
        this.entryHotel = (Entry<PlanningHotelDTO>) entry;

        // The calendar holding the entry must carry a PlanningDTO as its user object; its id seeds
        // new hotels and is written back by updateHotel on save.
        planning = (PlanningDTO) entry.getCalendar().getUserObject();
        
        // An entry just drawn on the calendar has no DTO yet; one is created from the entry's
        // start and end so that setForm finds a non-null debut and fin.
        if (null == entry.getUserObject()) {
            PlanningHotelDTO hotel = new PlanningHotelDTO();
            hotel.setDebut(entry.getStartAsLocalDateTime());
            hotel.setFin(entry.getEndAsLocalDateTime());
            hotel.setFkPlanning(planning.getId());
            
            entryHotel.setUserObject(hotel);
        }
        
        initFormatters();

        // Order matters: the combo must be filled before setForm, which selects the item whose id
        // matches the hotel's planning.
        initComboBox();
        
        initEvents();

        setForm();

    }

    private void initFormatters() {
        tfNom.setTextFormatter(PrileriaFXFormatters.uppercaseFormatter());
        tfVille.setTextFormatter(PrileriaFXFormatters.uppercaseFormatter());

    }    
    
    private void initComboBox() {
        List<PlanningDTO> listePlanningsInComboBox = new ArrayList<PlanningDTO>();

        for (PlanningDTO planning : listePlannings) {
            // Keeps only plannings whose dateDebut..dateFin interval intersects the entry's start
            // and end, e.g. a planning from 1 to 5 March shows for an entry from 4 to 6 March but
            // not for one from 7 to 8 March.
            if (PrileriaDateUtils.isIntervalleIntersect(
                    new IntervalleLocalDateTimeDTO(planning.getDateDebut(), planning.getDateFin()), entryHotel.getStartAsLocalDateTime(),
                    entryHotel.getEndAsLocalDateTime())) {
                listePlanningsInComboBox.add(planning);
            }
        }

        PlanningViewUtil.sortPlannings(listePlanningsInComboBox);

        cbPlanning.getItems().clear();
        cbPlanning.getItems().addAll(listePlanningsInComboBox);

        cbPlanning.setCustomConverter(planning -> planning.getLabel());
    }

    private void setForm() {
        PlanningHotelDTO hotel = entryHotel.getUserObject();

        // Every item whose id equals fkPlanning is selected in turn, so with duplicates the last
        // one wins; if none matches, the selection stays empty and controleSaisie reports "-
        // Planning".
        for (PlanningDTO planningInComboBox : cbPlanning.getItems()) {
            if (planningInComboBox.getId().equals(hotel.getFkPlanning())) {
                cbPlanning.getSelectionModel().select(planningInComboBox);
            }
        }

        tfId.setText(PrileriaStringUtils.safeString(hotel.getId()));
        tfFkPlanning.setText(PrileriaStringUtils.safeString(hotel.getFkPlanning()));

        // The pickers take the entry's dates while the hour and minute fields take the DTO's
        // times; for a newly created DTO both come from the same entry values.
        dpDebut.setValue(entryHotel.getStartDate());
        dpFin.setValue(entryHotel.getEndDate());

        tfDebutHeure.setText(PrileriaStringUtils.safeString(hotel.getDebut().getHour()));
        tfDebutMinute.setText(PrileriaStringUtils.safeStringHour(hotel.getDebut().getMinute()));
        tfFinHeure.setText(PrileriaStringUtils.safeString(hotel.getFin().getHour()));
        tfFinMinute.setText(PrileriaStringUtils.safeStringHour(hotel.getFin().getMinute()));

        tfNom.setText(PrileriaStringUtils.safeString(hotel.getNom()));
        tfAdresse.setText(PrileriaStringUtils.safeString(hotel.getAdresse()));
        tfComplement.setText(PrileriaStringUtils.safeString(hotel.getComplement()));
        tfCodePostal.setText(PrileriaStringUtils.safeString(hotel.getCodePostal()));
        tfVille.setText(PrileriaStringUtils.safeString(hotel.getVille()));
        tfTelephone.setText(PrileriaStringUtils.safeString(hotel.getTelephone()));
        tfPrix.setText(PrileriaStringUtils.safeString(hotel.getPrix()));

        taInformations.setText(PrileriaStringUtils.safeString(hotel.getInformations()));

    }

    /**
     * Gestion des listeners
     */
    private void initEvents() {
        // initView may run many times on this instance; the flag keeps the listeners from being
        // added again, which would otherwise stack duplicate handlers.
        if (!eventsLoaded) {

            /* Evenement sur changement de date

             * Date de début >= date de fin
             * Date de fin <= date de début
             * */
            
            dpDebut.valueProperty().addListener((ChangeListener<LocalDate>) (obs, oldValue, newValue) -> {
                if (!changementDeDateEnCours) {
                    changementDeDateEnCours = true;

                    // Pushes the end date forward when the new start is later. For example, moving
                    // the start to 12 March with the end at 10 March sets the end to 12 March and
                    // refreshes the planning choices; the dpFin listener fires but the guard makes
                    // it return immediately.
                    if (null != newValue && null != dpFin.getValue() && dpFin.getValue().isBefore(newValue)) {
                        dpFin.setValue(newValue);
                        reloadComboPlanning();

                    }

                    changementDeDateEnCours = false;

                }
            });
            dpFin.valueProperty().addListener((ChangeListener<LocalDate>) (obs, oldValue, newValue) -> {
                if (!changementDeDateEnCours) {
                    changementDeDateEnCours = true;

                    // Mirror rule: an end earlier than the start pulls the start back to the same
                    // day, e.g. an end of 8 March with a start of 10 March sets the start to 8
                    // March.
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

    private void reloadComboPlanning() {
        // The list is rebuilt only when both dates and all four time fields are filled; otherwise
        // the previous items remain. Integer.parseInt expects plain digits in the time fields.
        if (null != dpDebut.getValue() && null != dpFin.getValue() && StringUtils.isNotBlank(tfDebutHeure.getText())
                && StringUtils.isNotBlank(tfDebutMinute.getText()) && StringUtils.isNotBlank(tfFinHeure.getText())
                && StringUtils.isNotBlank(tfFinMinute.getText())) {
            List<PlanningDTO> listePlanningsInComboBox = new ArrayList<PlanningDTO>();

            for (PlanningDTO planning : listePlannings) {
                // Same intersection filter as initComboBox, but the interval is built from the
                // form's current dates and times instead of from the entry.
                if (PrileriaDateUtils.isIntervalleIntersect(
                        new IntervalleLocalDateTimeDTO(planning.getDateDebut(), planning.getDateFin()),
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

    
    /**
     * Reset datas
     */
    private void resetDatas() {
        logger.debug("Nettoyage des données");

        // Only the control state is reset here; listePlannings and entryHotel are replaced by
        // initView right after.
        cancelled = false;

        planning = null;

    }

    /**
     * Clean fields
     */
    private void cleanFields() {
        logger.debug("Nettoyage des champs de saisie");

        /* Informations générales */
        tfId.setText("");
        tfFkPlanning.setText("");
        dpDebut.setValue(null);
        dpFin.setValue(null);
        tfDebutHeure.setText("");
        tfDebutMinute.setText("");
        tfFinHeure.setText("");
        tfFinMinute.setText("");

        // Only the selection is cleared; the combo items themselves are replaced by initComboBox.
        cbPlanning.getSelectionModel().clearSelection();

        tfNom.setText("");
        tfAdresse.setText("");
        tfComplement.setText("");
        tfCodePostal.setText("");
        tfVille.setText("");
        tfTelephone.setText("");
        tfPrix.setText("");

        taInformations.setText("");

    }

    /**
     * Controle de saisie
     */
    private String controleSaisie() {
        // Collects one "- label" line per problem, each ended by a carriage return; an empty
        // string is returned when the form is valid.
        StringBuilder sbErreurs = new StringBuilder();

        if (null == dpDebut.getValue() || null == dpFin.getValue()) {
            sbErreurs.append("- Dates de début et de fin").append("\r");
        }
        else {
            // Time checks run only when both dates exist, and the range and order check runs only
            // when all four time fields are filled, so a single cause is not reported twice.
            boolean alreadyInError = false;
            if (StringUtils.isBlank(tfDebutHeure.getText()) || StringUtils.isBlank(tfDebutMinute.getText()) || StringUtils.isBlank(tfFinHeure.getText()) || StringUtils.isBlank(tfFinMinute.getText())) {
                sbErreurs.append("- Heures de début et de fin").append("\r");
                alreadyInError = true;
            }
            
            if (!alreadyInError) {
                try {
                    // atTime throws DateTimeException for an hour outside 0–23 or a minute outside
                    // 0–59, e.g. hour 25, which is reported with the same time error as blank
                    // fields.
                    LocalDateTime debut = dpDebut.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()), PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText()));
                    LocalDateTime fin = dpFin.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()), PrileriaNumericUtils.stringToInteger(tfFinMinute.getText()));
                    
                    // The comparison is strict, so a start equal to the end is accepted; 10 March
                    // 14:00 to 10 March 12:00 gives the inversion error.
                    if (debut.isAfter(fin)) {
                        sbErreurs.append("- Inversion de début et de fin").append("\r");
                        
                    }
                }
                catch (DateTimeException ex) {
                    sbErreurs.append("- Heures de début et de fin").append("\r");
                }
                
            }

        }

        if (null == cbPlanning.getSelectionModel().getSelectedItem()) {
            sbErreurs.append("- Planning").append("\r");
        }

        if (StringUtils.isBlank(tfNom.getText())) {
            sbErreurs.append("- Nom").append("\r");
        }

        if (StringUtils.isBlank(tfCodePostal.getText())) {
            sbErreurs.append("- Code postal").append("\r");
        }
        
        if (StringUtils.isNotBlank(sbErreurs)) {
            // Example result with only the name and postal code missing: "Erreurs : \r- Nom\r-
            // Code postal\r".
            return "Erreurs : \r" + sbErreurs.toString();
        }

        return "";

    }

    /**
     * Update d'une instance d'hotel
     * 
     * @param hotel
     */
    private void updateHotel(PlanningHotelDTO hotel) throws PrileriaException {
        // Called only after controleSaisie returned empty, so the dates and time fields are
        // present and in range here.
        hotel.setAdresse(PrileriaStringUtils.safeString(tfAdresse.getText()));
        hotel.setCodePostal(PrileriaStringUtils.safeString(tfCodePostal.getText()));
        hotel.setComplement(PrileriaStringUtils.safeString(tfComplement.getText()));
        
        hotel.setDebut(LocalDateTime.of(dpDebut.getValue(), LocalTime.of(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()), PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText()))));
        hotel.setFin(LocalDateTime.of(dpFin.getValue(), LocalTime.of(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()), PrileriaNumericUtils.stringToInteger(tfFinMinute.getText()))));
        
        // The planning id comes from the calendar's planning captured in initView.
        hotel.setFkPlanning(planning.getId());

        hotel.setInformations(PrileriaStringUtils.safeString(taInformations.getText()));
        
        hotel.setNom(PrileriaStringUtils.safeString(tfNom.getText()));

        // The price is set only for non-blank numeric text; blank or non-numeric text leaves the
        // DTO's previous price unchanged.
        if (StringUtils.isNotBlank(tfPrix.getText())) {
            if (PrileriaNumericUtils.isNumeric(tfPrix.getText())) {
                hotel.setPrix(new BigDecimal(tfPrix.getText()));

            }

        }
        
        hotel.setTelephone(PrileriaStringUtils.safeString(tfTelephone.getText()));
        hotel.setVille(PrileriaStringUtils.safeString(tfVille.getText()));

    }

    
    /**
     * Sauvegarde de l'hotel par clic sur Ok
     */
    @FXML
    private void saveHotel() {
        logger.debug("Enregistrement de l'hotel");

        // The DTO is edited in place; it is the same object the entry holds.
        PlanningHotelDTO hotel = entryHotel.getUserObject();

        String erreurs = controleSaisie();
        if (StringUtils.isNotBlank(erreurs)) {
            // On errors the dialog stays open with the list shown, and neither the DTO nor the
            // entry is modified.
            showMessageErreur("Hôtel", "Erreurs", erreurs);
        }
        else {
            try {
                updateHotel(hotel);

                entryHotel.setUserObject(hotel);
                // The entry is moved to the edited dates and times so the calendar reflects the
                // saved values.
                entryHotel.changeStartDate(dpDebut.getValue());
                entryHotel.changeStartTime(LocalTime.of(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()), PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText())));
                entryHotel.changeEndDate(dpFin.getValue());
                entryHotel.changeEndTime(LocalTime.of(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()), PrileriaNumericUtils.stringToInteger(tfFinMinute.getText()))); 
                
                close();

            }
            catch (PrileriaException ex) {
                logger.error("Erreur lors de l'enregistrement de l'hotel", ex);
                // On failure the dialog stays open and the exception message is shown.
                showException(ex.getMessage(), ex);

            }

        }
    }

    /**
     * Annulation fenetre hotel
     */
    @FXML
    private void cancel() {
        logger.debug("Annulation fenetre hotel");
        
        // Form edits are discarded without being written to the DTO; the flag set next lets the
        // caller tell a cancel from a save.
        cleanFields();
        cancelled = true;
        
        close();
        
    }

    /**
     * @return the cancelled
     */
    public boolean isCancelled() {
        // Stays true until the next initView resets it through resetDatas.
        return cancelled;
    }
    
    
}
