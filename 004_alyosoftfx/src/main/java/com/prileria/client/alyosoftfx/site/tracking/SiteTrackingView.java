/*
 * Spring-managed JavaFX view that lets the user pick a site and a date range, then shows four
 * read-only tables of audience metrics. initView adds the loading overlay, binds each table's
 * columns to DTO properties and to an observable list held in a field, wires the load button, and
 * starts a background fetch of the site list. Clicking the button validates the inputs and fetches
 * a restitution through the controller. The success callback then refills the four lists, and the
 * tables follow because they are bound to those lists. The tmp fields carry results from each work
 * lambda to the matching success lambda.
 */
package com.prileria.client.alyosoftfx.site.tracking;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.HudLoadingOverlay;
import com.prileria.client.control.site.tracking.SiteTrackingController;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteTrackingCanalDTO;
import com.prileria.server.dto.site.SiteTrackingDelaiDTO;
import com.prileria.server.dto.site.SiteTrackingProfilDTO;
import com.prileria.server.dto.site.SiteTrackingRecurrenceDTO;
import com.prileria.server.dto.site.SiteTrackingRestitutionDTO;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * View de consultation du tracking d'audience (module {@code site/tracking}).
 *
 * <p>Selectionne un site + une periode de dates et charge, en lecture seule,
 * les 4 metriques de la restitution en 4 tableaux (canal, profil, delai, recurrence).</p>
 */
@Component
public class SiteTrackingView extends AbstractFXController<SiteTrackingController> {

    private final static Logger LOGGER = LogManager.getLogger(SiteTrackingView.class);

    /**
     * Dates are sent to the controller as zero-padded year-month-day strings.
     */
    private static final DateTimeFormatter DATE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** Controller metier. */
    @Autowired
    private SiteTrackingController controller;

    /** Overlay de chargement affiche pendant les chargements. */
    private HudLoadingOverlay hudOverlay;

    // FXML
    @FXML
    private StackPane spSiteTracking;

    @FXML
    private ComboBox<SiteDatabaseDTO> cbSite;

    @FXML
    private DatePicker dpDebut;

    @FXML
    private DatePicker dpFin;

    @FXML
    private Button btnCharger;

    @FXML
    private TableView<SiteTrackingCanalDTO> tvCanal;
    @FXML
    private TableColumn<SiteTrackingCanalDTO, String> tcCanalCanal;
    @FXML
    private TableColumn<SiteTrackingCanalDTO, Long> tcCanalSessions;
    @FXML
    private TableColumn<SiteTrackingCanalDTO, Long> tcCanalConversions;
    @FXML
    private TableColumn<SiteTrackingCanalDTO, Double> tcCanalTaux;

    @FXML
    private TableView<SiteTrackingProfilDTO> tvProfil;
    @FXML
    private TableColumn<SiteTrackingProfilDTO, String> tcProfilProfil;
    @FXML
    private TableColumn<SiteTrackingProfilDTO, Long> tcProfilVisiteurs;
    @FXML
    private TableColumn<SiteTrackingProfilDTO, Long> tcProfilConvertis;
    @FXML
    private TableColumn<SiteTrackingProfilDTO, Double> tcProfilTaux;

    @FXML
    private TableView<SiteTrackingDelaiDTO> tvDelai;
    @FXML
    private TableColumn<SiteTrackingDelaiDTO, String> tcDelaiCanal;
    @FXML
    private TableColumn<SiteTrackingDelaiDTO, Long> tcDelaiConvertis;
    @FXML
    private TableColumn<SiteTrackingDelaiDTO, Double> tcDelaiMoyen;
    @FXML
    private TableColumn<SiteTrackingDelaiDTO, Double> tcDelaiMin;
    @FXML
    private TableColumn<SiteTrackingDelaiDTO, Double> tcDelaiMax;

    @FXML
    private TableView<SiteTrackingRecurrenceDTO> tvRecurrence;
    @FXML
    private TableColumn<SiteTrackingRecurrenceDTO, String> tcRecurrenceProfil;
    @FXML
    private TableColumn<SiteTrackingRecurrenceDTO, Long> tcRecurrenceVisiteurs;
    @FXML
    private TableColumn<SiteTrackingRecurrenceDTO, Double> tcRecurrencePct;

    /** Listes observables des 4 tableaux. */
    private final ObservableList<SiteTrackingCanalDTO> listeCanal = FXCollections.observableArrayList();
    private final ObservableList<SiteTrackingProfilDTO> listeProfil = FXCollections.observableArrayList();
    private final ObservableList<SiteTrackingDelaiDTO> listeDelai = FXCollections.observableArrayList();
    private final ObservableList<SiteTrackingRecurrenceDTO> listeRecurrence = FXCollections.observableArrayList();

    /** Bases distantes recuperees pour alimenter le ComboBox (temporaire). */
    private List<SiteDatabaseDTO> tmpDatabases;

    /** Restitution chargee pour la periode (temporaire). */
    private SiteTrackingRestitutionDTO tmpRestitution;

    @Override
    @Value("/fxml/SiteTracking.fxml")
    public void setFxmlFilePath(String pFxmlFilePath) {
        this.fxmlFilePath = pFxmlFilePath;
    }

    /**
     * The overlay is created here and handed to both startServiceBloquant calls, so it must exist
     * before initDatas runs. The FXML fields must already be injected, because every step touches
     * them.
     */
    public void initView() {
        // Overlay loading branche sur la view
        hudOverlay = new HudLoadingOverlay();
        // Added as the last child of the StackPane, so it is drawn above the view's other content.
        spSiteTracking.getChildren().add(hudOverlay);

        initTableViews();
        initEvents();
        initDatas();
    }

    /**
     * Initialise les 4 tableaux (colonnes liees aux DTO).
     */
    private void initTableViews() {
        // Tableau 1 — canal
        tcCanalCanal.setCellValueFactory(new PropertyValueFactory<SiteTrackingCanalDTO, String>("canal"));
        // PropertyValueFactory looks up the DTO property by name, e.g. "nbSessions" maps to
        // nbSessionsProperty() or getNbSessions(). Renaming a DTO getter leaves the cells empty
        // rather than failing at compile time.
        tcCanalSessions.setCellValueFactory(new PropertyValueFactory<SiteTrackingCanalDTO, Long>("nbSessions"));
        tcCanalConversions.setCellValueFactory(new PropertyValueFactory<SiteTrackingCanalDTO, Long>("nbConversions"));
        tcCanalTaux.setCellValueFactory(new PropertyValueFactory<SiteTrackingCanalDTO, Double>("tauxConversionPct"));
        // The table keeps this same list instance; chargerRestitution only clears it or calls
        // setAll on it, and the table refreshes from those changes.
        tvCanal.setItems(listeCanal);
        tvCanal.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        // The placeholder appears whenever the list is empty, including after a null restitution
        // or a null sub-list.
        tvCanal.setPlaceholder(new Label("Aucune donn\u00e9e pour la p\u00e9riode."));

        // Tableau 2 — profil
        tcProfilProfil.setCellValueFactory(new PropertyValueFactory<SiteTrackingProfilDTO, String>("profil"));
        tcProfilVisiteurs.setCellValueFactory(new PropertyValueFactory<SiteTrackingProfilDTO, Long>("nbVisiteurs"));
        tcProfilConvertis.setCellValueFactory(new PropertyValueFactory<SiteTrackingProfilDTO, Long>("nbConvertis"));
        tcProfilTaux.setCellValueFactory(new PropertyValueFactory<SiteTrackingProfilDTO, Double>("tauxConversionPct"));
        // Same binding scheme as the canal table, keyed on the profil DTO property names.
        tvProfil.setItems(listeProfil);
        tvProfil.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tvProfil.setPlaceholder(new Label("Aucune donn\u00e9e pour la p\u00e9riode."));

        // Tableau 3 — delai
        tcDelaiCanal.setCellValueFactory(new PropertyValueFactory<SiteTrackingDelaiDTO, String>("canal"));
        tcDelaiConvertis.setCellValueFactory(new PropertyValueFactory<SiteTrackingDelaiDTO, Long>("nbConvertis"));
        tcDelaiMoyen.setCellValueFactory(new PropertyValueFactory<SiteTrackingDelaiDTO, Double>("delaiMoyenHeures"));
        tcDelaiMin.setCellValueFactory(new PropertyValueFactory<SiteTrackingDelaiDTO, Double>("delaiMinHeures"));
        tcDelaiMax.setCellValueFactory(new PropertyValueFactory<SiteTrackingDelaiDTO, Double>("delaiMaxHeures"));
        // Delay columns read the three hour-based properties of the delai DTO.
        tvDelai.setItems(listeDelai);
        tvDelai.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tvDelai.setPlaceholder(new Label("Aucune donn\u00e9e pour la p\u00e9riode."));

        // Tableau 4 — recurrence
        tcRecurrencePct.setText("% total");
        tcRecurrenceProfil.setCellValueFactory(new PropertyValueFactory<SiteTrackingRecurrenceDTO, String>("profil"));
        tcRecurrenceVisiteurs.setCellValueFactory(new PropertyValueFactory<SiteTrackingRecurrenceDTO, Long>("nbVisiteurs"));
        tcRecurrencePct.setCellValueFactory(new PropertyValueFactory<SiteTrackingRecurrenceDTO, Double>("pctTotal"));
        // The header text of the percentage column is set in code just above, before the cell
        // factories are bound.
        tvRecurrence.setItems(listeRecurrence);
        tvRecurrence.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tvRecurrence.setPlaceholder(new Label("Aucune donn\u00e9e pour la p\u00e9riode."));
    }

    /**
     * Initialise les gestionnaires d'evenements.
     */
    private void initEvents() {
        // The only event wired here: the button triggers the full validate-then-load sequence.
        btnCharger.setOnAction(e -> chargerRestitution());
    }

    /**
     * Initialise les donnees de la vue : periode par defaut et liste des sites.
     */
    private void initDatas() {
        // Periode par defaut sur les 30 derniers jours
        dpFin.setValue(LocalDate.now());
        // The default range runs from 30 days before today up to today. Each bound comes from its
        // own LocalDate.now() call.
        dpDebut.setValue(LocalDate.now().minusDays(30));

        // Arguments in order: overlay message, work lambda filling tmpDatabases, error handler
        // showing a dialog, success lambda filling the combo box, and the overlay to show.
        startServiceBloquant(
                "Chargement des sites\u2026",
                () -> { tmpDatabases = controller.getListeDatabases(); },
                ex -> showMessageErreur("Erreur", "Sites",
                        "Impossible de charger la liste des sites.", ex),
                () -> {
                    // A null result from the controller gives an empty combo box instead of a null
                    // item list.
                    cbSite.setItems(FXCollections.observableArrayList(
                            tmpDatabases != null ? tmpDatabases : List.of()));
                    // The site is auto-selected only when exactly one is available. Otherwise the
                    // user must pick one, or loading stops at the site warning.
                    if (cbSite.getItems().size() == 1) {
                        cbSite.getSelectionModel().selectFirst();
                    }
                },
                hudOverlay
        );
    }

    /**
     * Charge les 4 metriques de la periode et alimente les tableaux.
     */
    @FXML
    private void chargerRestitution() {
        // Validation des prerequis
        SiteDatabaseDTO siteSelectionne = cbSite.getSelectionModel().getSelectedItem();
        // Checks run in order (site, both dates, then their order) and each stops at the first
        // failure with a warning, without calling the controller.
        if (siteSelectionne == null) {
            showMessageWarning("S\u00e9lection requise", "Site", "Veuillez s\u00e9lectionner un site.");
            return;
        }
        if (dpDebut.getValue() == null || dpFin.getValue() == null) {
            showMessageWarning("P\u00e9riode requise", "P\u00e9riode", "Veuillez renseigner les dates de d\u00e9but et de fin.");
            return;
        }
        // isAfter is strict, so equal start and end dates pass and give a one-day period.
        if (dpDebut.getValue().isAfter(dpFin.getValue())) {
            showMessageWarning("P\u00e9riode invalide", "P\u00e9riode", "La date de d\u00e9but doit \u00eatre ant\u00e9rieure \u00e0 la date de fin.");
            return;
        }

        // Values are read into final locals before the service starts, so the work lambda sends
        // what was shown at click time even if the pickers change meanwhile.
        final String debut = dpDebut.getValue().format(DATE_FMT);
        final String fin = dpFin.getValue().format(DATE_FMT);
        final Integer fk = siteSelectionne.getId();

        startServiceBloquant(
                "Chargement des m\u00e9triques tracking\u2026",
                () -> { tmpRestitution = controller.getRestitution(fk, debut, fin); },
                ex -> showMessageErreur("Erreur restitution", "Tracking",
                        "Impossible de charger les m\u00e9triques du site s\u00e9lectionn\u00e9.", ex),
                () -> {
                    // A null restitution empties all four tables, so results from the previous
                    // site or period are not left on screen.
                    if (tmpRestitution == null) {
                        listeCanal.clear();
                        listeProfil.clear();
                        listeDelai.clear();
                        listeRecurrence.clear();
                        return;
                    }
                    // Each null sub-list is replaced by an empty one. setAll swaps the whole
                    // content of the bound list in a single change.
                    listeCanal.setAll(tmpRestitution.getTauxConversionParCanal() != null
                            ? tmpRestitution.getTauxConversionParCanal() : List.of());
                    listeProfil.setAll(tmpRestitution.getRepartitionProfils() != null
                            ? tmpRestitution.getRepartitionProfils() : List.of());
                    listeDelai.setAll(tmpRestitution.getDelaiParCanal() != null
                            ? tmpRestitution.getDelaiParCanal() : List.of());
                    listeRecurrence.setAll(tmpRestitution.getRecurrenceVisiteurs() != null
                            ? tmpRestitution.getRecurrenceVisiteurs() : List.of());
                },
                hudOverlay
        );
    }
}
