/*
 * Edits one debarras booking held as the user object of a calendar entry, inside a Spring-managed
 * JavaFX dialog. initView clears the previous opening, sets up tables, combo boxes, buttons and
 * listeners, and creates a default PlanningDebarrasDTO when the entry has none. initDatas then
 * loads the client, devis, mandataire and criteria catalogue through the controller, and setForm
 * fills the fields. The type combo drives showTypeDebarras, which clears the form and switches
 * which fields and buttons are usable. saveDebarras copies form, client and devis data into the
 * booking and appliquerEntreePlanning writes it back to the entry and closes; cancel instead sets
 * the flag read through isCancelled, and the working fields planningDebarras, client, devis and
 * mandataire are shared by every handler between initView and close.
 */
package com.prileria.client.alyosoftfx.plannings.debarras;

import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.components.complex.select.SelectDTOView;
import com.prileria.client.alyosoftfx.components.complex.table.CritereValueCell;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaIntegerField;
import com.prileria.client.alyosoftfx.plannings.util.PlanningViewUtil;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.planningsnew.PlanningNewController;
import com.prileria.server.constants.Constantes;
import com.prileria.server.constants.Constantes.TYPE_DEBARRAS;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisCritereDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisSelectionDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDevisOptionnableDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaDesktopUtil;
import com.prileria.server.utils.PrileriaNumericUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;
import com.calendarfx.model.Entry;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.Callback;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.fluentui.FluentUiFilledMZ;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring creates one instance of this controller under the default singleton scope, so the same
 * object serves every opening of the dialog. That is why initView begins with resetDatas and
 * cleanFields, and why the listeners are guarded by eventsLoaded.
 */
@Component
public class PlanningDebarrasDialogView extends AbstractFXDialogController<PlanningNewController>{

    private static final Logger logger = LogManager.getLogger(CommercialClientDialogView.class);

    /**
     * The child dialogs are reused for every selection. Each handler calls initView and
     * showDialogView, reads the result right after, and then calls cleanDatas, so the result is
     * taken into a local first.
     */
    @Autowired
    private SelectionInterventionDialogView selectionInterventionDialogView;
    @Autowired
    private SelectionDevisDialogView selectionDevisDialogView;
    /**
     * editClient opens this dialog on the current client, and its getClient result replaces the
     * client field after the dialog returns.
     */
    @Autowired
    private CommercialClientDialogView clientDialogView;

    /**
     * Handed as the last argument to every startServiceBloquant call in this class.
     */
    @FXML
    private StackPane overlay;
    @FXML
    private BorderPane mainToolBar;
    /**
     * Read-only display of the booking's own id. tfFkPlanning and tfFkDevis below show the
     * planning and devis ids in the same way; setForm fills them and cleanFields empties them.
     */
    @FXML
    private TextField tfId;
    @FXML
    private TextField tfFkPlanning;
    @FXML
    private TextField tfFkDevis;
    @FXML
    private DatePicker dpDebut;
    /**
     * The hour and minute fields are free text combined with the date pickers. reloadComboPlanning
     * parses them with Integer.parseInt, while saveDebarras and appliquerEntreePlanning go through
     * PrileriaNumericUtils.stringToInteger.
     */
    @FXML
    private PrileriaIntegerField tfDebutHeure;
    @FXML
    private PrileriaIntegerField tfDebutMinute;
    /**
     * Holds only the plannings whose period intersects the entry's time span. initComboBox fills
     * it, and reloadComboPlanning refills it when a date listener shifts the other date.
     */
    @FXML
    private PrileriaComboBox<PlanningDTO> cbPlanning;
    @FXML
    private DatePicker dpFin;
    @FXML
    private PrileriaIntegerField tfFinHeure;
    @FXML
    private PrileriaIntegerField tfFinMinute;
    /**
     * Not editable in any mode. Its text is set by setForm and findMandataire and cleared by
     * deleteMandataire.
     */
    @FXML
    private TextField tfMandataire;
    @FXML
    private Button btFindMandataire;
    @FXML
    private Button btDeleteMandataire;
    /**
     * Items are TYPE_DEBARRAS values sorted by display text. A non-null change of selection
     * triggers showTypeDebarras followed by setForm.
     */
    @FXML
    private PrileriaComboBox<Constantes.TYPE_DEBARRAS> cbTypeDebarras;
    /**
     * The show* mode methods show or hide btSelectionnerIntervention and btSelectionnerDevis; they
     * are not disabled.
     */
    @FXML
    private Button btSelectionnerIntervention;
    @FXML
    private Button btSelectionnerDevis;
    @FXML
    private TextField tfClient;
    @FXML
    private Button btFindClient;
    @FXML
    private Button btEditClient;
    @FXML
    private Button btDeleteClient;
    @FXML
    private TextField tfAdresse;
    @FXML
    private TextField tfTelephone;
    @FXML
    private TextField tfEmail;
    @FXML
    private TextField tfNbDouilles;
    @FXML
    private TextField tfCoutMetreCube;
    @FXML
    private TextField tfRemise;
    @FXML
    private TextField tfVolume;
    @FXML
    private TextField tfValeur;
    @FXML
    private TextField tfTotal;
    @FXML
    private TextArea taMaterielNecessaire;
    @FXML
    private TextArea taRemarquesClient;
    @FXML
    private TextArea taRemarquesDevis;
    @FXML
    private TextArea taRemarquesPersonnelles;
    /**
     * Starts on listeDevisCriteres, but setForm swaps in a copy of the devis's criteria when that
     * list is non-empty. Later reads of getItems may therefore return either list.
     */
    @FXML
    private TableView<ComDebarrasDevisCritereDTO> tableCritere;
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
    /**
     * setForm fills this table only from a devis with at least one additional service. Otherwise
     * it keeps the empty items left by cleanFields.
     */
    @FXML
    private TableView<ComDebarrasDevisPrestaSupDTO> tablePrestaSup;
    @FXML
    private TableColumn<ComDebarrasDevisPrestaSupDTO, String> colPrestaSupLabel;
    @FXML
    private TableColumn<ComDebarrasDevisPrestaSupDTO, String> colPrestaSupPrix;
    @FXML
    private Button btAddPrestaSup;
    @FXML
    private Button btEditPrestaSup;
    @FXML
    private Button btDeletePrestaSup;
    @FXML
    private CheckBox cbVoirie;
    @FXML
    private TextArea taVoirieDetails;

    /**
     * Set after the first initEvents call, so later openings of this reused instance do not add a
     * second copy of each listener. With duplicates, every type or date change would run its
     * handler several times.
     */
    private boolean eventsLoaded = false;
    /**
     * Reentrance guard for the two date listeners. While one listener moves the other picker, the
     * second listener sees true and skips its own adjustment, so one user change triggers at most
     * one correction.
     */
    private boolean changementDeDateEnCours = false;
    /**
     * Every planning supplied by the caller. initComboBox and reloadComboPlanning filter it by
     * time span into cbPlanning and do not modify it.
     */
    private List<PlanningDTO> listePlannings;
    /**
     * The first items list of tableCritere. cleanFields empties whatever list the table holds,
     * which is this one until setForm replaces it.
     */
    private ObservableList<ComDebarrasDevisCritereDTO> listeDevisCriteres = FXCollections.observableArrayList();
    /**
     * Criteria catalogue from the controller. The three criteria cell value factories scan it to
     * turn the row's champ and value ids into labels. It is replaced on each initDatas and
     * selectionnerIntervention.
     */
    private List<ComDebarrasCriteresDTO> listeCriteres;
    /**
     * Maps a critere id to an observable copy of its champs. Each load refills it with put, so an
     * id that comes back again gets a fresh list.
     */
    private Map<Integer, List<ComDebarrasCriteresChampsDTO>> mapChampsParCritere = new HashMap<>();
    /**
     * Maps a champ id to an observable copy of its predefined values. Every CritereValueCell is
     * built with this same map reference, and the edit-commit handler reads it to choose between a
     * predefined id and a custom value.
     */
    private Map<Integer, ObservableList<ComDebarrasCriteresValeursPredefiniesDTO>> mapValeursParChamp = new HashMap<>();

    // Valeurs de travail
    private Entry<PlanningDebarrasDTO> entry;
    /**
     * Once initView has run, this is the same object as the entry's user object. Every setter
     * called on it changes the entry's data before appliquerEntreePlanning sets it again.
     */
    private PlanningDebarrasDTO planningDebarras;
    private ComClientDTO client;
    /**
     * The devis is loaded by id in initDatas or selectionnerIntervention. saveDebarras replaces it
     * with the object returned by updateComDebarrasDevis.
     */
    private ComDebarrasDevisDTO devis;
    private ComMandataireDTO mandataire;
    /**
     * True only between a confirmed cancel and the next resetDatas. A save that closes the dialog
     * leaves it false.
     */
    private boolean cancelled;

    @Override
    @Value("/fxml/PlanningsDebarras.fxml")
    public void setFxmlFilePath(String filePath) {
        fxmlFilePath = filePath;
    }

    /**
     * Prepares the dialog for one entry, and the calls must keep this order. resetDatas nulls
     * entry, so it runs before the new entry is stored. listePlannings and entry must be set
     * before initComboBox, which filters on them. The user object must exist before
     * planningDebarras is read and initDatas starts the load.
     */
    public void initView(final List<PlanningDTO> listePlannings, final Entry<?> entry) {
        logger.debug("Initialisation d'un débarras sur le planning");
        this.resetDatas();
        this.cleanFields();
        this.listePlannings = listePlannings;
        // Unchecked cast: the entry's user object is expected to be a PlanningDebarrasDTO or null.
        // Any other type fails only at the later cast into planningDebarras or at first use.
        this.entry = (Entry<PlanningDebarrasDTO>) entry;
        this.initTableView();
        this.initComboBox();
        this.initButtons();
        this.initEvents();
        // A fresh entry on the calendar has no user object yet. A default booking of type DEBARRAS
        // is created and linked to the planning that owns the calendar.
        if (null == this.entry.getUserObject()) {
            // Recuperation du user object sur la cellule du planning
            final PlanningDTO planningDTO = (PlanningDTO) entry.getCalendar().getUserObject();
            final PlanningDebarrasDTO planningDebarrasDTO = new PlanningDebarrasDTO();
            planningDebarrasDTO.setTypeDebarras(Constantes.TYPE_DEBARRAS.DEBARRAS.toString());
            planningDebarrasDTO.setFkPlanning(planningDTO.getId());
            this.entry.setUserObject(planningDebarrasDTO);
        }
        // Read back through the entry, so planningDebarras and the entry share one object.
        planningDebarras = (PlanningDebarrasDTO) entry.getUserObject();
        // setForm runs at the end of initDatas rather than here. The form is filled only once the
        // client, devis and criteria are known.
        this.initDatas();
    }

    private void initTableView() {
        // Critères
        tableCritere.setColumnResizePolicy(features -> {
            // Columns share the content width by weights out of 10: 2.985, 3.985 and 2.985 sum to
            // 9.955. With 800 px of content the widths are 238.8, 318.8 and 238.8, which is 796.4
            // in total. Before layout, a width of zero or less sets nothing, and returning true
            // reports the resize as handled.
            final double totalWidth = features.getContentWidth();
            if (totalWidth <= 0) {
                return true;
            }
            final double totalWeight = 10;
            features.setColumnWidth(colCritereCritere, totalWidth * 2.985 / totalWeight);
            features.setColumnWidth(colCritereChamp, totalWidth * 3.985 / totalWeight);
            features.setColumnWidth(colCritereValeur, totalWidth * 2.985 / totalWeight);
            return true;
        });
        // Same scheme for the services table, with weights 7.985 and 1.985 out of 10. 600 px of
        // content gives 479.1 and 119.1, which is 598.2 in total.
        tablePrestaSup.setColumnResizePolicy(features -> {
            final double totalWidth = features.getContentWidth();
            if (totalWidth <= 0) {
                return true;
            }
            final double totalWeight = 10;
            features.setColumnWidth(colPrestaSupLabel, totalWidth * 7.985 / totalWeight);
            features.setColumnWidth(colPrestaSupPrix, totalWidth * 1.985 / totalWeight);
            return true;
        });
        // Resolves the criterion name by scanning every criterion's champs for the id in the row's
        // fkCritereChamp. The first owning criterion wins, and an unknown id shows an empty cell.
        // The scan repeats for each cell value request.
        colCritereCritere.setCellValueFactory(cellData -> {
            for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                    if (champ.getId().equals(cellData.getValue().getFkCritereChamp())) {
                        return new SimpleStringProperty(critere.getNom());
                    }
                }
            }
            return new SimpleStringProperty("");
        });
        // Same scan as the criterion column, but it returns the matching champ's own name.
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
        colCritereValeur.setCellValueFactory(cellData -> {
            // Cas spécifique de la valeur personnalisée
            if (StringUtils.isNotBlank(cellData.getValue().getValeurPersonnalisee())) {
                return new SimpleStringProperty(cellData.getValue().getValeurPersonnalisee());
            }
            // Without a custom value, the predefined value is looked up only inside the champ
            // matching fkCritereChamp, and only when that champ has predefined values. A row with
            // champ 4 and value 12 shows the label of value 12 from champ 4. A value id absent
            // from that champ gives an empty cell.
            for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                    if (champ.getId().equals(cellData.getValue().getFkCritereChamp()) && !champ.getListeValeursPredefinies().isEmpty()) {
                        for (final ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : champ.getListeValeursPredefinies()) {
                            if (valeurPredefinie.getId().equals(cellData.getValue().getFkValeurPredefinie())) {
                                return new SimpleStringProperty(valeurPredefinie.getValeur());
                            }
                        }
                    }
                }
            }
            return new SimpleStringProperty("");
        });
        // Champs with predefined values in mapValeursParChamp only accept text that matches one of their
        // predefined labels. The matching id is stored, and if several labels match, the last one
        // wins. An unmatched text changes nothing. Champs absent from the map or without predefined
        // values store the text as a custom value.
        colCritereValeur.setOnEditCommit(event -> {
            // An edit commit without a table position is ignored. The row is re-read from
            // tableCritere by position, and its fkCritereChamp selects the map entry.
            if (null != event.getTablePosition()) {
                if (null != mapValeursParChamp.get(tableCritere.getItems().get(event.getTablePosition().getRow()).getFkCritereChamp())
                        && !mapValeursParChamp.get(tableCritere.getItems().get(event.getTablePosition().getRow()).getFkCritereChamp()).isEmpty()) {
                    for (final ComDebarrasCriteresValeursPredefiniesDTO valeurPredefinie : mapValeursParChamp.get(tableCritere.getItems().get(event.getTablePosition().getRow())
                            .getFkCritereChamp())) {
                        if (valeurPredefinie.getValeur().equals(event.getNewValue())) {
                            tableCritere.getItems().get(event.getTablePosition().getRow()).setFkValeurPredefinie(valeurPredefinie.getId());
                        }
                    }
                } else {
                    tableCritere.getItems().get(event.getTablePosition().getRow()).setValeurPersonnalisee(event.getNewValue());
                }
            }
        });
        // Each cell in the value column is a CritereValueCell built with the shared
        // mapValeursParChamp reference rather than with per-cell data.
        final Callback<TableColumn<ComDebarrasDevisCritereDTO, String>, TableCell<ComDebarrasDevisCritereDTO, String>> cellFactoryCritere = new Callback<TableColumn<ComDebarrasDevisCritereDTO, String>, TableCell<ComDebarrasDevisCritereDTO, String>>() {

            @Override
            public TableCell<ComDebarrasDevisCritereDTO, String> call(final TableColumn<ComDebarrasDevisCritereDTO, String> column) {
                return new CritereValueCell(mapValeursParChamp);
            }

        };
        colCritereValeur.setCellFactory(cellFactoryCritere);
        // JavaFX starts cell edits only when both the table and the column are editable, so both
        // flags are set.
        tableCritere.setEditable(true);
        colCritereValeur.setEditable(true);
        // Binds the table to the field list. setForm may later bind a different list.
        tableCritere.setItems(listeDevisCriteres);
    }

    /**
     * Loads the entry's related data with startServiceBloquant. The first lambda fetches through
     * the controller, the second logs and shows an error, and the third calls setForm. The client,
     * devis and mandataire are each fetched only when the booking holds the matching foreign key,
     * so a new booking keeps them null.
     */
    private void initDatas() {
        startServiceBloquant("Planning débarras", () -> {
            // The entry's user object is planningDebarras itself, so both reads see the same
            // fkClient.
            if (null != entry.getUserObject().getFkClient()) {
                // Récuperation du client
                client = controller.getClientById(planningDebarras.getFkClient());
            }
            if (null != planningDebarras.getFkDevis()) {
                devis = controller.getDevisById(planningDebarras.getFkDevis());
            }
            if (null != planningDebarras.getFkMandataire()) {
                mandataire = controller.getMandataireById(planningDebarras.getFkMandataire());
            }
            // Empties the previous catalogue list in place before the field points to the newly
            // fetched one.
            if (null != listeCriteres) {
                listeCriteres.clear();
            }
            listeCriteres = controller.getListeCriteres();
            // Conversions
            if (null != listeCriteres && !listeCriteres.isEmpty()) {
                for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                    // observableArrayList(collection) makes a new list holding the same elements.
                    // The map lists can therefore change without touching the DTO's own lists.
                    mapChampsParCritere.put(critere.getId(), FXCollections.observableArrayList(critere.getListeChamps()));
                    for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                        mapValeursParChamp.put(champ.getId(), FXCollections.observableArrayList(champ.getListeValeursPredefinies()));
                    }
                }
            }
        }, ex -> {
            showException(ex.getMessage(), ex);
            logger.error("Erreur lors de l'initialisation des données pour un débarras sur le planning", ex);
        }, () -> {
            // Rafraichissement des données dans les vues
            setForm();
        }, overlay);
    }

    /**
     * Fills every field from planningDebarras, the entry's times, client, devis and mandataire. It
     * runs after each load, after an intervention is chosen, and from the type listener. The
     * showTypeDebarras call at its start clears the form and sets the editing mode before any
     * value is written.
     */
    private void setForm() {
        logger.debug("Injection des valeurs dans les champs");
        // valueOf turns the type string back into the enum and throws IllegalArgumentException for
        // a name that is not a TYPE_DEBARRAS constant.
        if (null != planningDebarras && StringUtils.isNotBlank(planningDebarras.getTypeDebarras())) {
            showTypeDebarras(Constantes.TYPE_DEBARRAS.valueOf(planningDebarras.getTypeDebarras()));
        }
        // COMBOBOX
        if (null != planningDebarras.getTypeDebarras()) {
            // Selecting a type that differs from the current one fires the type listener, which
            // calls showTypeDebarras and setForm again. The nested setForm selects the same type
            // and fires no change, and the outer call then writes the fields a second time.
            cbTypeDebarras.getSelectionModel().select(Constantes.TYPE_DEBARRAS.valueOf(planningDebarras.getTypeDebarras()));
        }
        // Selects the planning whose id equals fkPlanning. If that planning was filtered out of
        // the combo, the selection is left as it was.
        for (final PlanningDTO planningInComboBox : cbPlanning.getItems()) {
            if (planningInComboBox.getId().equals(planningDebarras.getFkPlanning())) {
                cbPlanning.getSelectionModel().select(planningInComboBox);
            }
        }
        // DATEPICKER
        String heureDebut = String.valueOf(entry.getStartAsLocalDateTime().getHour());
        String minuteDebut = String.valueOf(entry.getStartAsLocalDateTime().getMinute());
        final String heureFin = String.valueOf(entry.getEndAsLocalDateTime().getHour());
        String minuteFin = String.valueOf(entry.getEndAsLocalDateTime().getMinute());
        // Hours are shown unpadded and minutes padded to two digits. 9:05 becomes "9" and "05",
        // and 14:30 stays "14" and "30".
        if (StringUtils.isNotBlank(minuteDebut) && minuteDebut.length() == 1) {
            minuteDebut = "0" + minuteDebut;
        }
        if (StringUtils.isNotBlank(minuteFin) && minuteFin.length() == 1) {
            minuteFin = "0" + minuteFin;
        }
        // TABS
        tfId.setText(PrileriaStringUtils.safeString(planningDebarras.getId()));
        tfFkPlanning.setText(PrileriaStringUtils.safeString(planningDebarras.getFkPlanning()));
        tfFkDevis.setText(PrileriaStringUtils.safeString(planningDebarras.getFkDevis()));
        dpDebut.setValue(entry.getStartDate());
        dpFin.setValue(entry.getEndDate());
        tfDebutHeure.setText(heureDebut);
        tfDebutMinute.setText(minuteDebut);
        tfFinHeure.setText(heureFin);
        tfFinMinute.setText(minuteFin);
        tfMandataire.setText(PrileriaUtil.extractIdentiteFromMandataire(mandataire));
        // For OPTION, the address comes from the client and the volume from the booking. If a
        // devis is also loaded, its address and volume written further down replace these.
        if (planningDebarras.getTypeDebarras().equals(TYPE_DEBARRAS.OPTION.toString())) {
            if (null != client) {
                tfAdresse.setText(PrileriaUtil.extractAdresseFromClient(client));
            }
            tfVolume.setText(PrileriaNumericUtils.bigDecimalToString(planningDebarras.getVolume()));
        }
        if (null != client) {
            tfClient.setText(PrileriaUtil.extractIdentiteFromClient(client));
        }
        // Telephone and email come from the booking itself, not from the client or the devis.
        tfTelephone.setText(PrileriaStringUtils.safeString(planningDebarras.getTelephone()));
        tfEmail.setText(PrileriaStringUtils.safeString(planningDebarras.getEmail()));
        // Devis figures and texts overwrite the client-based address. The criteria and services
        // tables get copies of the devis lists only when those lists are non-empty.
        if (null != devis) {
            tfAdresse.setText(PrileriaUtil.extractAdresseFromDevis(devis));
            tfNbDouilles.setText(PrileriaStringUtils.safeString(devis.getNombreDouilles()));
            tfCoutMetreCube.setText(PrileriaStringUtils.safeString(devis.getTarifAuCube()));
            tfRemise.setText(PrileriaNumericUtils.bigDecimalToString(devis.getRemise()));
            tfVolume.setText(PrileriaNumericUtils.bigDecimalToString(devis.getVolume()));
            tfValeur.setText(PrileriaNumericUtils.bigDecimalToString(devis.getValeur()));
            tfTotal.setText(PrileriaNumericUtils.bigDecimalToString(devis.getTotal()));
            taMaterielNecessaire.setText(PrileriaStringUtils.safeString(devis.getMaterielNecessaire()));
            taRemarquesDevis.setText(PrileriaStringUtils.safeString(devis.getRemarques()));
            taVoirieDetails.setText(PrileriaStringUtils.safeString(devis.getAutorisationVoirieDetails()));
            if (null != devis.getListeCriteres() && !devis.getListeCriteres().isEmpty()) {
                tableCritere.setItems(FXCollections.observableArrayList(devis.getListeCriteres()));
            }
            if (null != devis.getListePrestationsSupplementaires() && !devis.getListePrestationsSupplementaires().isEmpty()) {
                tablePrestaSup.setItems(FXCollections.observableArrayList(devis.getListePrestationsSupplementaires()));
            }
        }
        // Client remarks come from the client's informations, while personal remarks come from the
        // booking.
        if (null != client) {
            taRemarquesClient.setText(PrileriaStringUtils.safeString(client.getInformations()));
        }
        taRemarquesPersonnelles.setText(PrileriaStringUtils.safeString(planningDebarras.getInformations()));
        // BooleanUtils.toBoolean maps a null authorisation flag to false, so the box is cleared
        // for a devis without the flag.
        if (null != devis) {
            cbVoirie.setSelected(BooleanUtils.toBoolean(devis.getAutorisationVoirie()));
        }
    }

    /**
     * Attaches the type and date listeners once per instance; later calls only log.
     */
    private void initEvents() {
        logger.debug("Initialisation des évènements");
        if (!eventsLoaded) {
            // A null new value, as after clearSelection in resetDatas, is ignored, so the form is
            // not rebuilt while it is being reset.
            cbTypeDebarras.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (obs, oldVal, newVal) -> {
                logger.debug("Modification du type de débarras en cours pour : " + newVal);
                if (null != newVal) {
                    showTypeDebarras((TYPE_DEBARRAS) newVal);
                    setForm();
                }
            });
            // If the new start date is after the end date, the end date is pulled to the start
            // date and the planning list is refiltered. With the end on day 10, moving the start
            // to day 12 moves the end to day 12. A start moved within the range changes nothing
            // else.
            dpDebut.valueProperty().addListener((ChangeListener) (obs, oldValue, newValue) -> {
                if (!changementDeDateEnCours) {
                    changementDeDateEnCours = true;
                    if (null != dpFin.getValue() && dpFin.getValue().isBefore((LocalDate) newValue)) {
                        dpFin.setValue((LocalDate) newValue);
                        reloadComboPlanning();
                    }
                    changementDeDateEnCours = false;
                }
            });
            // Mirror case: an end date before the start date pulls the start back to it. The same
            // guard stops the start listener from reacting.
            dpFin.valueProperty().addListener((ChangeListener) (obs, oldValue, newValue) -> {
                if (!changementDeDateEnCours) {
                    changementDeDateEnCours = true;
                    if (null != dpDebut.getValue() && dpDebut.getValue().isAfter((LocalDate) newValue)) {
                        dpDebut.setValue((LocalDate) newValue);
                        reloadComboPlanning();
                    }
                    changementDeDateEnCours = false;
                }
            });
            eventsLoaded = true;
        }
    }

    /**
     * Attaches 20-pixel icons with no padding: green for select and add, coral for edit, red for
     * delete. Each button also gets a tooltip.
     */
    private void initButtons() {
        // Bouton
        final FontIcon selectMandataireIcon = new FontIcon(FluentUiFilledMZ.TAB_NEW_20);
        final FontIcon deleteMandataireIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon selectClientIcon = new FontIcon(FluentUiFilledMZ.TAB_NEW_20);
        final FontIcon editClientIcon = new FontIcon(Material.EDIT);
        final FontIcon deleteClientIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon addCritereIcon = new FontIcon(Material.ADD);
        final FontIcon editCritereIcon = new FontIcon(Material.SETTINGS);
        final FontIcon deleteCritereIcon = new FontIcon(Material.DELETE_FOREVER);
        final FontIcon addPrestaSupIcon = new FontIcon(Material.ADD);
        final FontIcon editPrestaSupIcon = new FontIcon(Material.SETTINGS);
        final FontIcon deletePrestaSupIcon = new FontIcon(Material.DELETE_FOREVER);
        // Personnalisation des icônes
        selectMandataireIcon.setIconColor(Color.LIGHTGREEN);
        selectMandataireIcon.setIconSize(20);
        deleteMandataireIcon.setIconColor(Color.RED);
        deleteMandataireIcon.setIconSize(20);
        selectClientIcon.setIconColor(Color.LIGHTGREEN);
        selectClientIcon.setIconSize(20);
        editClientIcon.setIconColor(Color.CORAL);
        editClientIcon.setIconSize(20);
        deleteClientIcon.setIconColor(Color.RED);
        deleteClientIcon.setIconSize(20);
        addCritereIcon.setIconColor(Color.LIGHTGREEN);
        addCritereIcon.setIconSize(20);
        editCritereIcon.setIconColor(Color.CORAL);
        editCritereIcon.setIconSize(20);
        deleteCritereIcon.setIconColor(Color.RED);
        deleteCritereIcon.setIconSize(20);
        addPrestaSupIcon.setIconColor(Color.LIGHTGREEN);
        addPrestaSupIcon.setIconSize(20);
        editPrestaSupIcon.setIconColor(Color.CORAL);
        editPrestaSupIcon.setIconSize(20);
        deletePrestaSupIcon.setIconColor(Color.RED);
        deletePrestaSupIcon.setIconSize(20);

        btFindMandataire.setPadding(Insets.EMPTY);
        btFindMandataire.setTooltip(new Tooltip("Selectionner un mandataire"));
        btFindMandataire.setGraphic(selectMandataireIcon);
        btDeleteMandataire.setPadding(Insets.EMPTY);
        btDeleteMandataire.setTooltip(new Tooltip("Supprimer le mandataire"));
        btDeleteMandataire.setGraphic(deleteMandataireIcon);
        btFindClient.setPadding(Insets.EMPTY);
        btFindClient.setTooltip(new Tooltip("Selectionner un client"));
        btFindClient.setGraphic(selectClientIcon);
        btEditClient.setPadding(Insets.EMPTY);
        btEditClient.setTooltip(new Tooltip("Modifier le client"));
        btEditClient.setGraphic(editClientIcon);
        btDeleteClient.setPadding(Insets.EMPTY);
        btDeleteClient.setTooltip(new Tooltip("Supprimer le mandataire"));
        btDeleteClient.setGraphic(deleteClientIcon);
        btAddCritere.setPadding(Insets.EMPTY);
        btAddCritere.setTooltip(new Tooltip("Ajouter"));
        btAddCritere.setGraphic(addCritereIcon);
        btEditCritere.setPadding(Insets.EMPTY);
        btEditCritere.setTooltip(new Tooltip("Modifier"));
        btEditCritere.setGraphic(editCritereIcon);
        btDeleteCritere.setPadding(Insets.EMPTY);
        btDeleteCritere.setTooltip(new Tooltip("Supprimer"));
        btDeleteCritere.setGraphic(deleteCritereIcon);
        btAddPrestaSup.setPadding(Insets.EMPTY);
        btAddPrestaSup.setTooltip(new Tooltip("Ajouter"));
        btAddPrestaSup.setGraphic(addPrestaSupIcon);
        btEditPrestaSup.setPadding(Insets.EMPTY);
        btEditPrestaSup.setTooltip(new Tooltip("Modifier"));
        btEditPrestaSup.setGraphic(editPrestaSupIcon);
        btDeletePrestaSup.setPadding(Insets.EMPTY);
        btDeletePrestaSup.setTooltip(new Tooltip("Supprimer"));
        btDeletePrestaSup.setGraphic(deletePrestaSupIcon);
    }

    /**
     * Fills both combo boxes for a new opening. Types are sorted alphabetically by getTexte and
     * shown with that text. Plannings are limited to those intersecting the entry's start and end
     * and ordered by PlanningViewUtil.sortPlannings.
     */
    private void initComboBox() {
        logger.debug("Initialisation des combobox avec valeur par défaut");
        final ObservableList<TYPE_DEBARRAS> listeTypesDebarras = FXCollections.observableArrayList(TYPE_DEBARRAS.values());
        Collections.sort(listeTypesDebarras, (t1, t2) -> t1.getTexte().compareTo(t2.getTexte()));
        cbTypeDebarras.setItems(listeTypesDebarras);
        cbTypeDebarras.setCustomConverter(type -> type.getTexte());

        final List<PlanningDTO> listePlanningsInComboBox = new ArrayList<>();
        for (final PlanningDTO planning : listePlannings) {
            if (PrileriaDateUtils.isIntervalleIntersect(new IntervalleLocalDateTimeDTO(planning.getDateDebut(), planning.getDateFin()), entry.getStartAsLocalDateTime(),
                    entry.getEndAsLocalDateTime())) {
                listePlanningsInComboBox.add(planning);
            }
        }
        PlanningViewUtil.sortPlannings(listePlanningsInComboBox);
        // The items are cleared first because the instance still holds the previous opening's
        // plannings.
        cbPlanning.getItems().clear();
        cbPlanning.getItems().addAll(listePlanningsInComboBox);
        cbPlanning.setCustomConverter(planning -> planning.getLabel());
    }

    /**
     * Refilters cbPlanning against the span built from the pickers and the four time fields. It
     * does nothing unless both dates and all four fields are non-blank. The time texts go through
     * Integer.parseInt, which throws NumberFormatException on text that is not a whole number.
     */
    private void reloadComboPlanning() {
        if (null != dpDebut.getValue() && null != dpFin.getValue() && StringUtils.isNotBlank(tfDebutHeure.getText()) && StringUtils.isNotBlank(tfDebutMinute.getText())
                && StringUtils.isNotBlank(tfFinHeure.getText()) && StringUtils.isNotBlank(tfFinMinute.getText())) {
            final List<PlanningDTO> listePlanningsInComboBox = new ArrayList<>();
            for (final PlanningDTO planning : listePlannings) {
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

    /**
     * Clears every field, then switches the form into the editing mode for the given type. The
     * type's toString is stored in the booking so setForm can read it back with valueOf.
     */
    private void showTypeDebarras(final TYPE_DEBARRAS typeDebarrasToShow) {
        this.cleanFields();
        if (null != typeDebarrasToShow) {
            planningDebarras.setTypeDebarras(typeDebarrasToShow.toString());
        }
        switch (typeDebarrasToShow) {
        case DEBARRAS:
            this.showDebarras();
            break;
        case DEVIS_INTER:
            this.showDevisInter();
            break;
        case FINITION:
            this.showFinition();
            break;
        case OPTION:
            this.showOptionInter();
            break;
        default:
            this.showNothing();
            break;
        }
    }

    /**
     * Read-only mode for any type without its own case. Everything is locked, both selection
     * buttons are hidden, and the booking's type is cleared to null.
     */
    private void showNothing() {
        logger.debug("Afficahge en mode rien");
        planningDebarras.setTypeDebarras(null);
        dpDebut.setEditable(false);
        tfDebutHeure.setEditable(false);
        tfDebutMinute.setEditable(false);
        dpFin.setEditable(false);
        tfFinHeure.setEditable(false);
        tfFinMinute.setEditable(false);
        tfMandataire.setEditable(false);
        btFindMandataire.setDisable(true);
        btDeleteMandataire.setDisable(true);
        btSelectionnerDevis.setVisible(false);
        btSelectionnerIntervention.setVisible(false);
        tfClient.setEditable(false);
        btFindClient.setDisable(true);
        btEditClient.setDisable(true);
        btDeleteClient.setDisable(true);
        tfAdresse.setEditable(false);
        tfTelephone.setEditable(false);
        tfEmail.setEditable(false);
        tfNbDouilles.setEditable(false);
        tfCoutMetreCube.setEditable(false);
        tfRemise.setEditable(false);
        tfVolume.setEditable(false);
        tfValeur.setEditable(false);
        tfTotal.setEditable(false);
        taMaterielNecessaire.setEditable(false);
        taRemarquesClient.setEditable(false);
        taRemarquesDevis.setEditable(false);
        taRemarquesPersonnelles.setEditable(false);
        btAddCritere.setDisable(true);
        btEditCritere.setDisable(true);
        btDeleteCritere.setDisable(true);
        btAddPrestaSup.setDisable(true);
        btEditPrestaSup.setDisable(true);
        btDeletePrestaSup.setDisable(true);
        tableCritere.setDisable(true);
        tablePrestaSup.setDisable(true);
        cbVoirie.setDisable(true);
        taVoirieDetails.setEditable(false);
    }

    /**
     * DEBARRAS mode: dates, times and text areas are editable, and the mandataire buttons and
     * intervention selection are available. The client can be changed only through its dialog, and
     * the devis figures are read-only. Criteria add and edit are on but delete is off, and the
     * services buttons and voirie checkbox are off.
     */
    private void showDebarras() {
        logger.debug("Affichage en mode débarras");
        dpDebut.setEditable(true);
        tfDebutHeure.setEditable(true);
        tfDebutMinute.setEditable(true);
        dpFin.setEditable(true);
        tfFinHeure.setEditable(true);
        tfFinMinute.setEditable(true);
        tfMandataire.setEditable(false);
        btFindMandataire.setDisable(false);
        btDeleteMandataire.setDisable(false);
        btSelectionnerDevis.setVisible(false);
        btSelectionnerIntervention.setVisible(true);
        tfClient.setEditable(false);
        btFindClient.setDisable(true);
        btEditClient.setDisable(false);
        btDeleteClient.setDisable(true);
        tfAdresse.setEditable(false);
        tfTelephone.setEditable(false);
        tfEmail.setEditable(false);
        tfNbDouilles.setEditable(false);
        tfCoutMetreCube.setEditable(false);
        tfRemise.setEditable(false);
        tfVolume.setEditable(false);
        tfValeur.setEditable(false);
        tfTotal.setEditable(false);
        taMaterielNecessaire.setEditable(true);
        taRemarquesClient.setEditable(true);
        taRemarquesDevis.setEditable(true);
        taRemarquesPersonnelles.setEditable(true);
        btAddCritere.setDisable(false);
        btEditCritere.setDisable(false);
        btDeleteCritere.setDisable(true);
        btAddPrestaSup.setDisable(true);
        btEditPrestaSup.setDisable(true);
        btDeletePrestaSup.setDisable(true);
        tableCritere.setDisable(false);
        tablePrestaSup.setDisable(false);
        cbVoirie.setDisable(true);
        taVoirieDetails.setEditable(true);
    }

    /**
     * DEVIS_INTER mode unlocks more than any other mode: client find and delete, address, contact,
     * every devis figure, all criteria and services buttons, and the voirie checkbox. Both
     * selection buttons are hidden.
     */
    private void showDevisInter() {
        logger.debug("Affichage en mode devis/inter");
        dpDebut.setEditable(true);
        tfDebutHeure.setEditable(true);
        tfDebutMinute.setEditable(true);
        dpFin.setEditable(true);
        tfFinHeure.setEditable(true);
        tfFinMinute.setEditable(true);
        tfMandataire.setEditable(false);
        btFindMandataire.setDisable(false);
        btDeleteMandataire.setDisable(false);
        btSelectionnerDevis.setVisible(false);
        btSelectionnerIntervention.setVisible(false);
        tfClient.setEditable(false);
        btFindClient.setDisable(false);
        btEditClient.setDisable(false);
        btDeleteClient.setDisable(false);
        tfAdresse.setEditable(true);
        tfTelephone.setEditable(true);
        tfEmail.setEditable(true);
        tfNbDouilles.setEditable(true);
        tfCoutMetreCube.setEditable(true);
        tfRemise.setEditable(true);
        tfVolume.setEditable(true);
        tfValeur.setEditable(true);
        tfTotal.setEditable(true);
        taMaterielNecessaire.setEditable(true);
        taRemarquesClient.setEditable(true);
        taRemarquesDevis.setEditable(true);
        taRemarquesPersonnelles.setEditable(true);
        btAddCritere.setDisable(false);
        btEditCritere.setDisable(false);
        btDeleteCritere.setDisable(false);
        btAddPrestaSup.setDisable(false);
        btEditPrestaSup.setDisable(false);
        btDeletePrestaSup.setDisable(false);
        tableCritere.setDisable(false);
        tablePrestaSup.setDisable(false);
        cbVoirie.setDisable(false);
        taVoirieDetails.setEditable(true);
    }

    /**
     * FINITION mode matches DEBARRAS except that the volume is editable and all three criteria
     * buttons are off.
     */
    private void showFinition() {
        logger.debug("Affichage en mode finitiion");
        dpDebut.setEditable(true);
        tfDebutHeure.setEditable(true);
        tfDebutMinute.setEditable(true);
        dpFin.setEditable(true);
        tfFinHeure.setEditable(true);
        tfFinMinute.setEditable(true);
        tfMandataire.setEditable(false);
        btFindMandataire.setDisable(false);
        btDeleteMandataire.setDisable(false);
        btSelectionnerDevis.setVisible(false);
        btSelectionnerIntervention.setVisible(true);
        tfClient.setEditable(false);
        btFindClient.setDisable(true);
        btEditClient.setDisable(false);
        btDeleteClient.setDisable(true);
        tfAdresse.setEditable(false);
        tfTelephone.setEditable(false);
        tfEmail.setEditable(false);
        tfNbDouilles.setEditable(false);
        tfCoutMetreCube.setEditable(false);
        tfRemise.setEditable(false);
        tfVolume.setEditable(true);
        tfValeur.setEditable(false);
        tfTotal.setEditable(false);
        taMaterielNecessaire.setEditable(true);
        taRemarquesClient.setEditable(true);
        taRemarquesDevis.setEditable(true);
        taRemarquesPersonnelles.setEditable(true);
        btAddCritere.setDisable(true);
        btEditCritere.setDisable(true);
        btDeleteCritere.setDisable(true);
        btAddPrestaSup.setDisable(true);
        btEditPrestaSup.setDisable(true);
        btDeletePrestaSup.setDisable(true);
        tableCritere.setDisable(false);
        tablePrestaSup.setDisable(false);
        cbVoirie.setDisable(true);
        taVoirieDetails.setEditable(true);
    }

    /**
     * OPTION mode shows the devis selection instead of the intervention one and makes volume,
     * valeur and total editable. Otherwise it matches DEBARRAS, including criteria add and edit.
     */
    private void showOptionInter() {
        logger.debug("Affichage en mode option inter");
        dpDebut.setEditable(true);
        tfDebutHeure.setEditable(true);
        tfDebutMinute.setEditable(true);
        dpFin.setEditable(true);
        tfFinHeure.setEditable(true);
        tfFinMinute.setEditable(true);
        tfMandataire.setEditable(false);
        btFindMandataire.setDisable(false);
        btDeleteMandataire.setDisable(false);
        btSelectionnerDevis.setVisible(true);
        btSelectionnerIntervention.setVisible(false);
        tfClient.setEditable(false);
        btFindClient.setDisable(true);
        btEditClient.setDisable(false);
        btDeleteClient.setDisable(true);
        tfAdresse.setEditable(false);
        tfTelephone.setEditable(false);
        tfEmail.setEditable(false);
        tfNbDouilles.setEditable(false);
        tfCoutMetreCube.setEditable(false);
        tfRemise.setEditable(false);
        tfVolume.setEditable(true);
        tfValeur.setEditable(true);
        tfTotal.setEditable(true);
        taMaterielNecessaire.setEditable(true);
        taRemarquesClient.setEditable(true);
        taRemarquesDevis.setEditable(true);
        taRemarquesPersonnelles.setEditable(true);
        btAddCritere.setDisable(false);
        btEditCritere.setDisable(false);
        btDeleteCritere.setDisable(true);
        btAddPrestaSup.setDisable(true);
        btEditPrestaSup.setDisable(true);
        btDeletePrestaSup.setDisable(true);
        tableCritere.setDisable(false);
        tablePrestaSup.setDisable(false);
        cbVoirie.setDisable(true);
        taVoirieDetails.setEditable(true);
    }

    /**
     * Lets the user pick a planned devis and, unless the dialog was cancelled, asks the controller
     * to create a client from it. The success lambda fills client identity, personal remarks,
     * address, telephone and email from that selection. The devis field is left untouched; the
     * OPTION path in saveDebarras checks only for a client.
     */
    @FXML
    private void selectionnerDevis() {
        logger.debug("Selection d'un devis");
        selectionDevisDialogView.initView();
        selectionDevisDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Sélection de devis");
        // Captured before cleanDatas, so the lambdas below use this local.
        final PlanningDevisOptionnableDTO devisSelected = selectionDevisDialogView.getDevisSelected();
        selectionDevisDialogView.cleanDatas();
        if (!selectionDevisDialogView.isCancelled()) {
            // Creation de l'intervention une fois le devis selectionne
            startServiceBloquant("Création d'une intervention à partir d'un devis sur le planning", () -> {
                client = controller.createClientFromPlanningDevis(devisSelected.getFkPlanningDevis());
            }, ex -> {
                logger.error("Erreur lors de la transformation d'un devis plannifié en intervention", ex);
                showException(ex.getMessage(), ex);
            }, () -> {
                tfClient.setText(PrileriaUtil.extractIdentiteFromClient(client));
                taRemarquesPersonnelles.setText(devisSelected.getInformations());
                tfAdresse.setText(PrileriaUtil.extractAdresseFromDevis(devisSelected));
                tfTelephone.setText(devisSelected.getTelephone());
                tfEmail.setText(devisSelected.getEmail());
            }, overlay);
        }
    }

    /**
     * Lets the user pick an intervention; a null selection changes nothing. Otherwise the form is
     * cleared and the full devis, its client, the mandataire and the criteria catalogue are
     * reloaded. setForm then refills everything.
     */
    @FXML
    private void selectionnerIntervention() {
        logger.debug("Selection d'une intervention");
        selectionInterventionDialogView.initView();
        selectionInterventionDialogView.showDialogView(SessionIHM.getInstance().getMainStage(), "Sélection d'intervention");
        final ComDebarrasDevisSelectionDTO devisSelected = selectionInterventionDialogView.getDevisSelected();
        selectionInterventionDialogView.cleanDatas();
        if (null != devisSelected) {
            this.cleanFields();
            // Récuperation du devis en base
            startServiceBloquant("Récupération du devis intégral", () -> {
                devis = controller.getDevisById(devisSelected.getId());
                client = controller.getClientById(devis.getFkClient());
                // A mandataire already chosen in this dialog takes precedence over the devis's
                // own. With mandataire 7 chosen and a devis pointing to 3, the devis is set to 7
                // and mandataire 7 is then reloaded.
                if (null != mandataire) {
                    devis.setFkMandataire(mandataire.getId());
                }
                if (null != devis.getFkMandataire()) {
                    mandataire = controller.getMandataireById(devis.getFkMandataire());
                }
                // Same catalogue and map rebuild as in initDatas, so criteria labels resolve for
                // the newly loaded devis.
                if (null != listeCriteres) {
                    listeCriteres.clear();
                }
                listeCriteres = controller.getListeCriteres();
                // Conversions
                if (null != listeCriteres && !listeCriteres.isEmpty()) {
                    for (final ComDebarrasCriteresDTO critere : listeCriteres) {
                        mapChampsParCritere.put(critere.getId(), FXCollections.observableArrayList(critere.getListeChamps()));
                        for (final ComDebarrasCriteresChampsDTO champ : critere.getListeChamps()) {
                            mapValeursParChamp.put(champ.getId(), FXCollections.observableArrayList(champ.getListeValeursPredefinies()));
                        }
                    }
                }
            }, ex -> {
                logger.error("Erreur lors de la récupération du devis", ex);
                showException(ex.getMessage(), ex);
            }, () -> {
                setForm();
            }, overlay);
        }
    }

    @FXML
    private void findClient() {
        logger.debug("Recherche d'un client");
    }

    /**
     * Edits the current client in its dialog and replaces the client field with whatever getClient
     * returns after it closes. The text is refreshed only for a non-null result. Without a client,
     * an error message is shown instead.
     */
    @FXML
    private void editClient() {
        logger.debug("Modification d'un client");
        if (null != client) {
            clientDialogView.initView(client);
            clientDialogView.showDialogView(getStage(), "Client");
            client = clientDialogView.getClient();
            if (null != client) {
                tfClient.setText(PrileriaUtil.extractIdentiteFromClient(client));
            }
        } else {
            showMessageErreur("Client", "Selection", "Veuillez selectionner un client");
        }
    }

    /**
     * Forgets the client only locally, with no controller call. The booking's fkClient is
     * untouched until the next save.
     */
    @FXML
    private void deleteClient() {
        logger.debug("Suppression d'un client");
        this.tfClient.setText("");
        client = null;
    }

    /**
     * Saves in one of two ways depending on the selected type. OPTION needs only a client; it
     * copies the client's identity and address plus the picked times and volume into the booking,
     * then applies the entry at once. Other types need both a devis and a client. They write the
     * text areas into both, persist both through the controller, and only then copy devis and
     * client data into the booking and apply the entry.
     */
    @FXML
    private void saveDebarras() {
        try {
            logger.debug("Enregistrement d'un débarras sur le planning");
            if (cbTypeDebarras.getValue().equals(TYPE_DEBARRAS.OPTION)) {
                // In OPTION mode the client comes from selectionnerDevis or from the booking's
                // fkClient, hence the message asking for a devis.
                if (null == client) {
                    showMessageErreur("Débarras", "Selection", "Veuillez selectionner un devis");
                    return;
                }
                planningDebarras.setAdresse(client.getAdresse());
                planningDebarras.setCivilite(client.getCivilite());
                planningDebarras.setCodePostal(client.getCodePostal());
                planningDebarras.setComplement(client.getAdresseComplement());
                // Start and end are rebuilt from the pickers and time fields.
                // appliquerEntreePlanning moves the entry itself to the same values.
                planningDebarras.setDebut(
                        dpDebut.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()), PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText())));
                planningDebarras.setEmail(client.getEmail());
                planningDebarras.setEntrepriseNom(client.getEntrepriseNom());
                planningDebarras.setEntrepriseSiret(client.getEntrepriseSiret());
                planningDebarras
                        .setFin(dpFin.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()), PrileriaNumericUtils.stringToInteger(tfFinMinute.getText())));
                planningDebarras.setFkClient(client.getId());
                planningDebarras.setInformations(taRemarquesPersonnelles.getText());
                planningDebarras.setNom(client.getNom());
                planningDebarras.setPrenom(client.getPrenom());
                planningDebarras.setSuccessionFamille(client.getSuccessionFamille());
                planningDebarras.setTelephone(client.getTelephone());
                planningDebarras.setVille(client.getVille());
                // OPTION keeps its own volume in the booking, since this path may run without a
                // devis. The volume field is editable in this mode.
                planningDebarras.setVolume(PrileriaNumericUtils.stringToBigDecimal(tfVolume.getText()));
                appliquerEntreePlanning();
            } else {
                if (null == devis || null == client) {
                    showMessageErreur("Débarras", "Selection", "Veuillez selectionner un devis et un client");
                    return;
                }
                // The text areas are written into the devis and client before the save, so the
                // controller receives the edited remarks, material and voirie details.
                devis.setMaterielNecessaire(taMaterielNecessaire.getText());
                client.setInformations(taRemarquesClient.getText());
                devis.setRemarques(taRemarquesDevis.getText());
                devis.setRemarquesPersonnelles(taRemarquesPersonnelles.getText());
                devis.setAutorisationVoirieDetails(taVoirieDetails.getText());
                // Envoi du devis en base en même temps que le client
                startServiceBloquant("Enregistrement", () -> {
                    // The returned devis and client replace the local ones, so the booking is
                    // filled from the saved versions.
                    devis = controller.updateComDebarrasDevis(devis);
                    client = controller.updateComClient(client);
                    if (null != devis.getFkMandataire()) {
                        mandataire = controller.getMandataireById(devis.getFkMandataire());
                    }
                }, ex -> {
                    logger.error("Erreur lors de la mise à jour du devis et du client sur une entrée de planning de débarras", ex);
                    showException(ex.getMessage(), ex);
                }, () -> {
                    // The booking's mandataire is updated only when the saved devis has one;
                    // otherwise it keeps its earlier fkMandataire.
                    if (null != devis.getFkMandataire()) {
                        planningDebarras.setFkMandataire(mandataire.getId());
                    }
                    logger.debug("Injection des données issues de la selection utilisateur dans l'entrée du planning");
                    // Address, postcode, complement and town come from the devis; identity and
                    // contact come from the client.
                    planningDebarras.setAdresse(devis.getAdresse());
                    planningDebarras.setDebut(
                            dpDebut.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()), PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText())));
                    planningDebarras.setCivilite(client.getCivilite());
                    planningDebarras.setCodePostal(devis.getCodePostal());
                    planningDebarras.setComplement(devis.getAdresseComplement());
                    planningDebarras.setEmail(client.getEmail());
                    planningDebarras.setEntrepriseNom(client.getEntrepriseNom());
                    planningDebarras.setEntrepriseSiret(client.getEntrepriseSiret());
                    planningDebarras
                            .setFin(dpFin.getValue().atTime(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()), PrileriaNumericUtils.stringToInteger(tfFinMinute.getText())));
                    planningDebarras.setFkClient(client.getId());
                    planningDebarras.setFkDevis(devis.getId());
                    // Personal remarks reach the booking through the devis, which received them
                    // from the text area before the save.
                    planningDebarras.setInformations(devis.getRemarquesPersonnelles());
                    planningDebarras.setNom(client.getNom());
                    planningDebarras.setPrenom(client.getPrenom());
                    planningDebarras.setSuccessionFamille(client.getSuccessionFamille());
                    planningDebarras.setTelephone(client.getTelephone());
                    planningDebarras.setVille(devis.getVille());
                    planningDebarras.setVolume(devis.getVolume());
                    appliquerEntreePlanning();
                }, overlay);
            }
        } catch (final Exception ex) {
            // Exceptions raised in this method body, such as those from building the OPTION times,
            // are logged at debug level and shown to the user.
            logger.debug("Enregistrement d'un débarras sur le planning", ex);
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Pushes the record into the entry, moves the entry to the chosen start and end, and closes
     * the dialog.
     */
    private void appliquerEntreePlanning() {
        // Mise à jour du UserObject avec les infos nécessaires pour le planning
        entry.setUserObject(planningDebarras);
        // Changement de l'affichage dans le planning et injection du data object dans l'entry
        entry.changeStartDate(dpDebut.getValue());
        // LocalTime.of throws DateTimeException for an hour outside 0–23 or a minute outside 0–59.
        // In that case close is not reached and the dialog stays open.
        entry.changeStartTime(LocalTime.of(PrileriaNumericUtils.stringToInteger(tfDebutHeure.getText()), PrileriaNumericUtils.stringToInteger(tfDebutMinute.getText())));
        entry.changeEndDate(dpFin.getValue());
        entry.changeEndTime(LocalTime.of(PrileriaNumericUtils.stringToInteger(tfFinHeure.getText()), PrileriaNumericUtils.stringToInteger(tfFinMinute.getText())));
        this.close();
    }

    @FXML
    private void editCritere() {
        logger.debug("Modification d'un critère");
    }

    @FXML
    private void deleteCritere() {
        logger.debug("Suppression d'un critère");
    }

    @FXML
    private void addCritere() {
        logger.debug("Ajout d'un critère");
    }

    @FXML
    private void addPrestaSup() {
        logger.debug("Ajout d'une prestation supplémentaire");
    }

    @FXML
    private void editPrestaSup() {
        logger.debug("Modification d'une prestation supplémentaire");
    }

    @FXML
    private void deletePrestaSup() {
        logger.debug("Suprpession d'une prestation supplémentaire");
    }

    /**
     * Closes only after the user confirms. resetDatas sets cancelled back to false, so the flag is
     * set to true after it; the other order would report a cancel as a save.
     */
    @FXML
    private void cancel() {
        logger.debug("Clic sur fermeture de devis dans le planning");
        if (showMessageConfirmation("Devis", "Annulation", "Quitter sans enregistrer ?")) {
            this.cleanFields();
            resetDatas();
            cancelled = true;
            this.close();
        }
    }

    /**
     * When a devis is loaded, opens its document with the system's default application. A missing
     * file or a platform without desktop support shows an error message, and any exception is
     * logged and shown.
     */
    @FXML
    private void ouvrirDevis() {
        logger.debug("Ouverture du devis");
        try {
            if (null != devis) {
                logger.debug("Ouverture du devis " + devis.getId());
                final File devisFile = controller.getFileDevis(devis.getId());
                // Logs the path, existence and size of the file before the checks below.
                logger.debug("Ouverture du fichier du devis = {} (exists={}, size={})", devisFile.getAbsolutePath(), devisFile.exists(), devisFile.length());
                final Desktop desktop = Desktop.getDesktop();
                if (devisFile.exists()) {
                    if (Desktop.isDesktopSupported()) {
                        desktop.open(devisFile);
                    } else {
                        showMessageErreur("PrileriaFX", "Devis", "Le système ne permet pas d'ouvrir le fichier " + devisFile);
                    }
                } else {
                    showMessageErreur("PrileriaFX", "Devis", "Le fichier du devis n'existe pas");
                }
            }
        } catch (final Exception ex) {
            logger.error("Erreur lors de la recuperation d'un devis", ex);
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Passes a non-blank address text to the desktop helper and reports its checked exceptions. A
     * blank field shows an information message instead.
     */
    @FXML
    private void geolocaliser() {
        logger.debug("Géolocalisation du devis");
        if (StringUtils.isNotBlank(tfAdresse.getText())) {
            try {
                PrileriaDesktopUtil.openGoogleMaps(tfAdresse.getText());
            } catch (PrileriaException | IOException | URISyntaxException ex) {
                showException(ex.getMessage(), ex);
                logger.error("Erreur lors de la geolocalisations de l'adresse", ex);
            }
        } else {
            showMessage("Géolocalisation", "Adresse", "Pas d'adresse dans le champs adresse");
        }
    }

    /**
     * Shows a modal chooser over every mandataire from the controller, each labelled by identity.
     * A chosen mandataire is stored in the field, the text, the loaded devis if any, and the
     * booking. An empty result changes nothing.
     */
    @FXML
    public void findMandataire() {
        logger.debug("Recherche d'un mandataire");
        try {
            final SelectDTOView<ComMandataireDTO> selectionView = new SelectDTOView<>(FXCollections.observableArrayList(controller.getListeMandataires()),
                    cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromMandataire(cellData)));
            selectionView.setTitle("Selection");
            selectionView.setHeaderText("Selectionner un madantaire :");
            selectionView.initOwner(SessionIHM.getInstance().getMainStage());
            final Optional<ComMandataireDTO> result = selectionView.showAndWait();
            // The lambda parameter hides the field of the same name, hence the explicit this.
            result.ifPresent(mandataire -> {
                this.mandataire = mandataire;
                tfMandataire.setText(PrileriaUtil.extractIdentiteFromMandataire(mandataire));
                if (null != devis) {
                    devis.setFkMandataire(mandataire.getId());
                }
                planningDebarras.setFkMandataire(mandataire.getId());
            });
        } catch (final PrileriaException ex) {
            // A PrileriaException while loading the list is only printed to the error stream, and
            // no chooser is shown.
            ex.printStackTrace();
        }
    }

    /**
     * Removes the mandataire from the text, the field, the loaded devis and the booking, so both
     * the devis and the booking lose the link.
     */
    @FXML
    public void deleteMandataire() {
        logger.debug("Suppression du mandataire");
        tfMandataire.setText("");
        mandataire = null;
        if (null != devis) {
            devis.setFkMandataire(null);
        }
        planningDebarras.setFkMandataire(null);
    }

    /**
     * Empties the text fields, text areas, both tables and the voirie box. The date pickers, time
     * fields and combo boxes keep their values. When setForm has given the tables copies, clearing
     * their items leaves the devis's own lists intact.
     */
    private void cleanFields() {
        logger.debug("Nettoyage des champs");
        tfId.setText("");
        tfFkPlanning.setText("");
        tfFkDevis.setText("");
        tfMandataire.setText("");
        tfClient.setText("");
        tfAdresse.setText("");
        tfTelephone.setText("");
        tfEmail.setText("");
        tfNbDouilles.setText("");
        tfCoutMetreCube.setText("");
        tfRemise.setText("");
        tfVolume.setText("");
        tfValeur.setText("");
        tfTotal.setText("");
        taMaterielNecessaire.setText("");
        taRemarquesClient.setText("");
        taRemarquesDevis.setText("");
        taRemarquesPersonnelles.setText("");
        tableCritere.getItems().clear();
        tablePrestaSup.getItems().clear();
        cbVoirie.setSelected(false);
        taVoirieDetails.setText("");
    }

    /**
     * Drops every working reference from the previous opening and clears the type selection. The
     * type listener ignores the resulting null value.
     */
    private void resetDatas() {
        cancelled = false;
        entry = null;
        planningDebarras = null;
        client = null;
        mandataire = null;
        devis = null;
        cbTypeDebarras.getSelectionModel().clearSelection();
    }

    /**
     * The caller reads this after the dialog closes. It is true only when the user confirmed
     * leaving without saving.
     */
    public boolean isCancelled() {
        return cancelled;
    }

}
