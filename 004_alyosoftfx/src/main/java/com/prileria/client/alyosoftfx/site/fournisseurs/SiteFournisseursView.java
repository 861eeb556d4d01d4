/*
 * Shows a list of suppliers and an editable detail panel for the chosen one, inside a
 * Spring-managed JavaFX view. Every server call (list load, domain load, save, delete) goes
 * through the inherited startServiceBloquant with the shared HUD overlay: one lambda stores the
 * result in a field, and a later lambda applies it to the UI. The field fournisseurDto is the
 * record the form edits. It is set by the list selection listener, by addFournisseur and by the
 * save result. initView must run after FXML injection, because every step touches injected
 * controls.
 */
package com.prileria.client.alyosoftfx.site.fournisseurs;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.HudLoadingOverlay;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.domaines.SiteDomainesController;
import com.prileria.client.control.site.fournisseurs.SiteFournisseursController;
import com.prileria.server.dto.site.SiteDomaineDTO;
import com.prileria.server.dto.site.SiteFournisseurDTO;

import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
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
 * Spring bean whose inherited controller field, typed SiteFournisseursController, serves the
 * supplier list, save and delete calls.
 */
@Component
public class SiteFournisseursView extends AbstractFXController<SiteFournisseursController> {

    private static final Logger logger = LogManager.getLogger(SiteFournisseursView.class);

    /**
     * Used only by the Domaines tab, which fetches every domain and filters them here by supplier
     * id.
     */
    @Autowired
    private SiteDomainesController siteDomainesController;

    /**
     * Spring passes the FXML resource path through this setter, and it is kept in the inherited
     * fxmlFilePath.
     */
    @Override
    @Value("/fxml/SiteFournisseurs.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    // --- @FXML injectés automatiquement ---
    @FXML
    private StackPane spSiteFournisseurs;
    @FXML
    private SplitPane splitPane;
    @FXML
    private StackPane spDetail;
    @FXML
    private VBox vbDetailContent;
    @FXML
    private Label lblDetailPlaceholder;

    @FXML
    private HBox hbHeader;
    @FXML
    private Button btNouveauFournisseur;
    @FXML
    private Button btDeleteFournisseur;

    @FXML
    private ListView<SiteFournisseurDTO> listViewFournisseurs;
    @FXML
    private Label lblFournisseurCount;

    @FXML
    private Label lblFournisseurName;
    @FXML
    private Label lblFournisseurType;
    @FXML
    private Label lblActifBadge;

    @FXML
    private TabPane tabPaneDetails;
    @FXML
    private Tab tabInfos;
    @FXML
    private Tab tabDomaines;

    @FXML
    private TextField tfNom;
    @FXML
    private ComboBox<String> cbType;
    @FXML
    private ComboBox<String> cbActif;
    @FXML
    private TextField tfUrl;
    @FXML
    private TextArea taNotes;
    @FXML
    private Button btSave;
    @FXML
    private ListView<String> listDomainesDuFournisseur;

    // --- Variables ---
    private final ObservableList<SiteFournisseurDTO> listeFournisseurs = FXCollections.observableArrayList();
    /**
     * Null when nothing is selected. After addFournisseur it is an unsaved DTO with no id. When an
     * existing row is selected it is that same list item, so form edits go straight into the list
     * element.
     */
    private SiteFournisseurDTO fournisseurDto;
    /**
     * Carries the background load result to the success callback. It starts as an empty list, so
     * the callback never reads an unset value.
     */
    private List<SiteFournisseurDTO> tmpInitFournisseurs = List.of();
    /**
     * Holds every domain returned by the last domain load until the success callback filters it.
     */
    private List<SiteDomaineDTO> tmpDomaines = List.of();

    /**
     * Created once in initView and passed to every blocking service call.
     */
    private HudLoadingOverlay hudOverlay;

    public void initView() {
        logger.debug("Initialisation de l'IHM des fournisseurs (thème HUD)");
        // The overlay is stacked on top of the root pane before initDatas, which needs it to
        // display the first loading message.
        hudOverlay = new HudLoadingOverlay();
        spSiteFournisseurs.getChildren().add(hudOverlay);

        initSizes();
        initIcons();
        initComboBoxes();
        initListView();
        initEvents();
        initDatas();

        // The form stays locked until a row is selected or a new supplier is started.
        setDetailsEnabled(false);
    }

    // ----------------------------------------------------------------
    // INITIALISATION
    // ----------------------------------------------------------------
    private void initSizes() {
        // Binding min, pref and max to the same session value pins the pane to the exact tab
        // content size, so the parent can neither stretch nor shrink it.
        spSiteFournisseurs.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        spSiteFournisseurs.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        spSiteFournisseurs.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        spSiteFournisseurs.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        spSiteFournisseurs.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        spSiteFournisseurs.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
    }

    private void initIcons() {
        FontIcon addIcon = new FontIcon(Material.ADD);
        FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

        addIcon.setIconColor(Color.web("#00d4ff"));
        addIcon.setIconSize(13);
        deleteIcon.setIconColor(Color.web("#ff2d55"));
        deleteIcon.setIconSize(18);

        btNouveauFournisseur.setGraphic(addIcon);
        btDeleteFournisseur.setGraphic(deleteIcon);
        // Empty padding lets the 18px icon fill the small delete button.
        btDeleteFournisseur.setPadding(Insets.EMPTY);
        btDeleteFournisseur.setTooltip(new Tooltip("Supprimer ce fournisseur"));
    }

    private void initComboBoxes() {
        // Fixed type choices. A blank or null value is rejected by controleSaisie.
        cbType.setItems(FXCollections.observableArrayList("OVH", "MANUAL", "OTHER"));
        // Only "Oui" maps to active in updateDtoFromForm. "Non" or null both give inactive.
        cbActif.setItems(FXCollections.observableArrayList("Oui", "Non"));
    }

    private void initListView() {
        // The view shares listeFournisseurs, so later setAll, add, set and remove calls on it
        // redraw the rows directly.
        listViewFournisseurs.setItems(listeFournisseurs);
        listViewFournisseurs.setCellFactory(lv -> new FournisseurCell());

        Label placeholder = new Label("Aucun fournisseur");
        placeholder.setStyle("-fx-text-fill: derive(-fx-base, 35%); -fx-font-family: 'Courier New'; -fx-font-size: 11;");
        listViewFournisseurs.setPlaceholder(placeholder);

        // Stylisation de la scrollbar : via le skin après construction
        listViewFournisseurs.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            // The scroll bar nodes only exist once a skin is installed. The lookup is deferred
            // with runLater so it runs after this skin-change handler returns.
            if (newSkin != null) {
                Platform.runLater(this::styleScrollBarListView);
            }
        });
    }

    private void styleScrollBarListView() {
        // If no vertical scroll bar is found yet, the method silently does nothing.
        ScrollBar sb = (ScrollBar) listViewFournisseurs.lookup(".scroll-bar:vertical");
        if (sb == null) {
            return;
        }
        sb.setStyle("-fx-pref-width: 8;");
    }

    private void initEvents() {
        // Keeps fournisseurDto in step with the selection. A cleared selection empties and locks
        // the form.
        listViewFournisseurs.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            fournisseurDto = sel;
            if (null != sel) {
                showFournisseurDetails(sel);
                setDetailsEnabled(true);
            } else {
                cleanDetailsFields();
                setDetailsEnabled(false);
            }
        });

        // Domains load lazily. This handler also fires when the tab is deselected, hence the
        // isSelected check. It also does nothing when no supplier is current.
        tabDomaines.setOnSelectionChanged(evt -> {
            if (tabDomaines.isSelected() && fournisseurDto != null) {
                chargerDomainsDuFournisseur(fournisseurDto);
            }
        });
    }

    private void initDatas() {
        startServiceBloquant(
                "Chargement des fournisseurs…",
                () -> tmpInitFournisseurs = controller.getListeFournisseurs(),
                ex -> logger.error("Impossible de charger les fournisseurs", ex),
                () -> {
                    // A null result is shown as an empty list, and the counter then reads 0.
                    listeFournisseurs.setAll(tmpInitFournisseurs != null ? tmpInitFournisseurs : List.of());
                    lblFournisseurCount.setText(String.valueOf(listeFournisseurs.size()));
                },
                hudOverlay
        );
    }

    private void chargerDomainsDuFournisseur(SiteFournisseurDTO dto) {
        // Emptied first so the previous supplier's domains do not linger while the new load runs.
        listDomainesDuFournisseur.getItems().clear();
        startServiceBloquant(
                "Chargement des domaines…",
                () -> tmpDomaines = siteDomainesController.getListeDomaines(),
                ex -> logger.error("Impossible de charger les domaines du fournisseur", ex),
                () -> {
                    // Keeps domains whose supplier id equals dto's id, shows a null name as "—",
                    // and sorts in natural String order. For example, a.fr and b.fr with supplier
                    // 3 and c.fr with supplier 5 give [a.fr, b.fr] for dto id 3. An unsaved dto
                    // with a null id matches nothing.
                    List<String> noms = tmpDomaines.stream()
                            .filter(d -> d.getFournisseur() != null
                            && d.getFournisseur().getId() != null
                            && d.getFournisseur().getId().equals(dto.getId()))
                            .map(d -> Objects.toString(d.getNom(), "—"))
                            .sorted()
                            .toList();

                    listDomainesDuFournisseur.setItems(FXCollections.observableArrayList(noms));
                },
                hudOverlay
        );
    }

    // ----------------------------------------------------------------
    // GESTION DU DÉTAIL
    // ----------------------------------------------------------------
    private void showFournisseurDetails(SiteFournisseurDTO dto) {
        // Null text fields are displayed as empty strings.
        lblFournisseurName.setText(StringUtils.defaultString(dto.getNom()));
        lblFournisseurType.setText(StringUtils.defaultString(dto.getType()));

        // A null active flag counts as inactive.
        boolean actif = Boolean.TRUE.equals(dto.getActif());
        lblActifBadge.setText(actif ? "ACTIF" : "INACTIF");
        // All three badge classes are removed first so that exactly one state class stays on the
        // reused label.
        lblActifBadge.getStyleClass().removeAll("fou-badge-ok", "fou-badge-ko", "fou-badge-unk");
        lblActifBadge.getStyleClass().add(actif ? "fou-badge-ok" : "fou-badge-ko");

        tfNom.setText(StringUtils.defaultString(dto.getNom()));
        // A null type becomes "", which is not one of the choices and fails validation until the
        // user picks one.
        cbType.setValue(StringUtils.defaultString(dto.getType()));
        cbActif.setValue(actif ? "Oui" : "Non");
        tfUrl.setText(StringUtils.defaultString(dto.getUrl()));
        taNotes.setText(StringUtils.defaultString(dto.getNotes()));

        vbDetailContent.setVisible(true);
        vbDetailContent.setManaged(true);
        lblDetailPlaceholder.setVisible(false);
        lblDetailPlaceholder.setManaged(false);
        btDeleteFournisseur.setDisable(false);

        // The domains list is refreshed only when its tab is visible. Otherwise it is cleared, and
        // the tab handler loads it on the next selection.
        if (tabDomaines.isSelected()) {
            chargerDomainsDuFournisseur(dto);
        } else {
            listDomainesDuFournisseur.getItems().clear();
        }
    }

    /**
     * Returns the detail area to the "no supplier" state: "?" badge, empty fields, placeholder
     * shown and delete disabled. It leaves fournisseurDto unchanged.
     */
    private void cleanDetailsFields() {
        lblFournisseurName.setText("");
        lblFournisseurType.setText("");
        lblActifBadge.setText("?");
        lblActifBadge.getStyleClass().removeAll("fou-badge-ok", "fou-badge-ko");
        lblActifBadge.getStyleClass().add("fou-badge-unk");

        tfNom.setText("");
        cbType.setValue(null);
        cbActif.setValue(null);
        tfUrl.setText("");
        taNotes.setText("");
        listDomainesDuFournisseur.getItems().clear();

        vbDetailContent.setVisible(false);
        vbDetailContent.setManaged(false);
        lblDetailPlaceholder.setVisible(true);
        lblDetailPlaceholder.setManaged(true);
        btDeleteFournisseur.setDisable(true);
    }

    /**
     * Locks or unlocks only the editable fields and Save. The delete button is handled by
     * showFournisseurDetails and cleanDetailsFields.
     */
    private void setDetailsEnabled(boolean enabled) {
        tfNom.setDisable(!enabled);
        cbType.setDisable(!enabled);
        cbActif.setDisable(!enabled);
        tfUrl.setDisable(!enabled);
        taNotes.setDisable(!enabled);
        btSave.setDisable(!enabled);
    }

    // ----------------------------------------------------------------
    // VALIDATION ET SAUVEGARDE
    // ----------------------------------------------------------------
    private boolean controleSaisie() {
        // Collects every problem before showing a single warning. An empty name with no type
        // produces both lines in one dialog.
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isBlank(tfNom.getText())) {
            sb.append("- Veuillez saisir un nom de fournisseur\n");
        }
        if (null == cbType.getValue() || cbType.getValue().isBlank()) {
            sb.append("- Veuillez sélectionner un type\n");
        }
        // Any collected message means failure, so the caller stops before touching the DTO.
        if (StringUtils.isNotBlank(sb.toString())) {
            showMessageWarning("Validation", "Fournisseur", sb.toString());
            return false;
        }
        return true;
    }

    private void updateDtoFromForm() {
        // The name is written as typed, without trimming. URL and notes become null when blank.
        fournisseurDto.setNom(tfNom.getText());
        fournisseurDto.setType(cbType.getValue());
        fournisseurDto.setActif("Oui".equals(cbActif.getValue()));
        fournisseurDto.setUrl(StringUtils.trimToNull(tfUrl.getText()));
        fournisseurDto.setNotes(StringUtils.trimToNull(taNotes.getText()));
    }

    // ----------------------------------------------------------------
    // ACTIONS
    // ----------------------------------------------------------------
    @FXML
    private void addFournisseur() {
        // Cleared first: its listener empties and locks the form, which is then opened below.
        listViewFournisseurs.getSelectionModel().clearSelection();
        // Hides the detail panel and disables delete, which stays disabled while a new supplier is
        // being entered.
        cleanDetailsFields();
        // No id yet, so after saving, the id-matching step in saveFournisseur appends the result
        // instead of replacing a row.
        fournisseurDto = new SiteFournisseurDTO();
        setDetailsEnabled(true);
        // Shows the detail panel again, since cleanDetailsFields swapped it for the placeholder.
        vbDetailContent.setVisible(true);
        vbDetailContent.setManaged(true);
        lblDetailPlaceholder.setVisible(false);
        lblDetailPlaceholder.setManaged(false);
        tfNom.requestFocus();
    }

    @FXML
    private void deleteFournisseur() {
        // Nothing to delete when no supplier is current.
        if (null == fournisseurDto) {
            return;
        }
        // The dialog answer gates the call, and refusing leaves everything unchanged.
        if (!showMessageConfirmation("Suppression", "Fournisseur", "Supprimer définitivement ce fournisseur ?")) {
            return;
        }

        startServiceBloquant(
                "Suppression du fournisseur…",
                () -> controller.deleteFournisseur(fournisseurDto),
                ex -> logger.error("Erreur suppression fournisseur", ex),
                () -> {
                    // After the deletion, the list selection is cleared, the detail panel is
                    // emptied and locked again, and the counter shows the new size.
                    listeFournisseurs.remove(fournisseurDto);
                    listViewFournisseurs.getSelectionModel().clearSelection();
                    lblFournisseurCount.setText(String.valueOf(listeFournisseurs.size()));
                    // Called directly because clearing an already empty selection does not fire
                    // the listener, for example when the deleted record was never a list row.
                    cleanDetailsFields();
                    setDetailsEnabled(false);
                },
                hudOverlay
        );
    }

    @FXML
    private void saveFournisseur() {
        // Validation runs before the form is copied, so rejected input never reaches the DTO.
        if (!controleSaisie()) {
            return;
        }
        updateDtoFromForm();

        startServiceBloquant(
                "Enregistrement du fournisseur…",
                () -> fournisseurDto = controller.saveFournisseur(fournisseurDto),
                ex -> logger.error("Erreur enregistrement fournisseur", ex),
                () -> {
                    // Linear search by id. With list ids [1,2,3], a returned id 2 gives idx 1, and
                    // that row is replaced. A returned id 7, or a null id, leaves idx at -1, so
                    // the record is appended and the counter shows 4.
                    int idx = -1;
                    for (int i = 0; i < listeFournisseurs.size(); i++) {
                        if (fournisseurDto.getId() != null && fournisseurDto.getId().equals(listeFournisseurs.get(i).getId())) {
                            idx = i;
                            break;
                        }
                    }
                    if (idx >= 0) {
                        listeFournisseurs.set(idx, fournisseurDto);
                    } else {
                        listeFournisseurs.add(fournisseurDto);
                        // The counter changes only on append, because a replacement keeps the
                        // size.
                        lblFournisseurCount.setText(String.valueOf(listeFournisseurs.size()));
                    }

                    // Redisplays the saved values and reloads domains if their tab is open.
                    showFournisseurDetails(fournisseurDto);
                },
                hudOverlay
        );
    }

    // ----------------------------------------------------------------
    // CELLULE PERSONNALISÉE
    // ----------------------------------------------------------------
    private class FournisseurCell extends ListCell<SiteFournisseurDTO> {

        /**
         * Nodes are built once per cell, and updateItem only changes texts and style classes as
         * the ListView reuses the cell for different rows.
         */
        private final VBox root;
        private final Label lblNom = new Label();
        private final Label lblType;
        private final Label lblStatut;

        FournisseurCell() {
            lblNom.getStyleClass().add("fou-card-name");

            lblType = new Label();
            lblType.getStyleClass().add("fou-card-sub");

            lblStatut = new Label();

            HBox badgeBar = new HBox(5, lblStatut);
            badgeBar.setAlignment(Pos.CENTER_LEFT);

            root = new VBox(3, lblNom, lblType, badgeBar);
            root.setPadding(new Insets(0));
        }

        @Override
        protected void updateItem(SiteFournisseurDTO dto, boolean empty) {
            super.updateItem(dto, empty);
            // A reused cell that becomes empty must drop its graphic, or it would keep showing the
            // previous supplier.
            if (empty || dto == null) {
                setGraphic(null);
                return;
            }

            lblNom.setText(Objects.toString(dto.getNom(), "—"));
            lblType.setText(StringUtils.defaultString(dto.getType()));

            boolean actif = Boolean.TRUE.equals(dto.getActif());
            lblStatut.setText(actif ? "ACTIF" : "INACTIF");
            // The old status class is removed before the new one is added, because the same cell
            // may switch between active and inactive rows.
            lblStatut.getStyleClass().removeAll("fou-card-status-ok", "fou-card-status-ko");
            lblStatut.getStyleClass().add(actif ? "fou-card-status-ok" : "fou-card-status-ko");

            root.getStyleClass().removeAll("fou-card", "fou-card-selected");
            // The card style follows isSelected() at the time of the update.
            root.getStyleClass().add(isSelected() ? "fou-card-selected" : "fou-card");

            setGraphic(root);
            // Everything is drawn in the graphic, so the default text is cleared.
            setText(null);
            setPadding(new Insets(0, 4, 0, 4));
        }
    }
}
