/*
 * Drives one JavaFX screen that manages the content records of a chosen site: metas, configuration
 * keys, redirections, menu links, pages, templates, code/widget/container blocks and images, each
 * shown as a master list beside a detail form. Picking a site in cbSite clears every form, and
 * chargerToutesLesListes then fetches all ten lists through the controller. The results are parked
 * in tmp* fields by a blocking service and copied into the observable lists when it completes.
 * Selecting a row stores it in the matching xxxDto field, fills the form and enables it, while the
 * add actions create a fresh DTO bound to the current site instead. Save, delete, publish and
 * upload actions send that DTO to the controller inside startServiceBloquant, then merge the
 * object it returns back into its list and refresh the counters.
 */
package com.prileria.client.alyosoftfx.site.gescontenu;

import com.prileria.client.alyosoftfx.components.simple.PrileriaIntegerField;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.HudLoadingOverlay;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.site.gescontenu.SiteGesContenuController;
import com.prileria.client.control.site.gescontenu.SiteImportDebarrasBzhRapport;
import com.prileria.client.control.site.gescontenu.SiteInitDepuisSocleRapport;
import com.prileria.server.dto.site.SiteBlocsCodeDTO;
import com.prileria.server.dto.site.SiteBlocsContainerDTO;
import com.prileria.server.dto.site.SiteBlocsWidgetDTO;
import com.prileria.server.dto.site.SiteConfigDTO;
import com.prileria.server.dto.site.SiteImageDTO;
import com.prileria.server.dto.site.SiteImageUploadRequestDTO;
import com.prileria.server.dto.site.SiteLienMenuDTO;
import com.prileria.server.dto.site.SiteListeDTO;
import com.prileria.server.dto.site.SiteMetasDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.dto.site.SiteRedirectionDTO;
import com.prileria.server.dto.site.SiteTemplateDTO;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.Skin;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.Tooltip;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.util.StringConverter;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SiteGesContenuView extends AbstractFXController<SiteGesContenuController> {

    private static final Logger logger = LogManager.getLogger(SiteGesContenuView.class);

    /**
     * Full status set, used by metas, configuration keys, redirections, menu links and pages. It
     * is a single shared static ObservableList, and several combo boxes take this same instance as
     * their items. Any change to its contents would therefore show up in every one of those combos
     * at once, not only in one form.
     */
    private static final ObservableList<String> STATUTS_PUBLICATION = FXCollections.observableArrayList(
            "BROUILLON", "PAS_ENCORE_PUBLIE", "PUBLIE", "OBSOLETE");

    // Templates, blocs de code/widgets/containers : jamais OBSOLETE.
    private static final ObservableList<String> STATUTS_PUBLICATION_RESTREINT = FXCollections.observableArrayList(
            "BROUILLON", "PAS_ENCORE_PUBLIE", "PUBLIE");

    /**
     * Values offered by cbModuleSitemapFrequence. The chosen string is stored unchanged in
     * sitemapFrequence by saveModule. A page whose frequence is null shows an empty combo and is
     * saved back with null.
     */
    private static final ObservableList<String> SITEMAP_FREQUENCES = FXCollections.observableArrayList(
            "ALWAYS", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY", "NEVER");

    /**
     * Choices of the ChoiceDialog that uploaderImage shows after a file is picked. CONTENU is both
     * the preselected entry of that dialog and the label fallback that showImageDetails uses when
     * an image carries no profilPaliers.
     */
    private static final ObservableList<String> PROFILS_PALIERS_IMAGE = FXCollections.observableArrayList(
            "CONTENU", "LOGO_ICONE", "FAVICON");

    // Clé de configuration qui ne peut pas être définie depuis cet écran (gérée par le déploiement du site).
    private static final String CLE_CONFIG_SECRET_KEY = "SITE_SECRET_KEY";

    /**
     * Root of the screen. initSizes binds its size to the session tab area, and initView stacks
     * the HudLoadingOverlay on top of its children so the overlay covers the whole view. Its scene
     * window is the owner passed to both file choosers.
     */
    @FXML
    private StackPane spSiteGesContenu;

    /**
     * Site selector that everything else depends on. siteCourantId reads its selection, and its
     * listener clears every form and reloads all lists whenever the selected site changes.
     */
    @FXML
    private ComboBox<SiteListeDTO> cbSite;

    @FXML
    private TabPane tabPaneEntites;

    /**
     * Enabled only while a site is selected, exactly like the add buttons, because
     * setAllDetailsEnabled gates it on siteCourantId.
     */
    @FXML
    private Button btImporterDebarrasBzh;

    // --- Initialiser depuis le socle ---

    @FXML
    private Button btInitialiserDepuisSocle;

    // --- SiteMetas ---

    @FXML
    private Tab tabMetas;

    @FXML
    private ListView<SiteMetasDTO> listViewMetas;

    @FXML
    private Label lblMetasCount;

    @FXML
    private Button btNouveauMetas;

    @FXML
    private Button btDeleteMetas;

    @FXML
    private StackPane spDetailMetas;

    /**
     * revealDetail and hideDetail switch this form and the placeholder label below it together, so
     * only one of the two is visible and takes layout space in spDetailMetas at any time.
     */
    @FXML
    private VBox vbDetailMetas;

    @FXML
    private Label lblPlaceholderMetas;

    @FXML
    private TextField tfMetasIdentifiant;

    @FXML
    private TextArea taMetasPayload;

    @FXML
    private ComboBox<String> cbMetasStatut;

    /**
     * Shows JDBC whether a meta is displayed or the form is cleared, since showMetasDetails and
     * cleanMetasFields both write that same fixed text.
     */
    @FXML
    private Label lblMetasCanal;

    @FXML
    private Button btSaveMetas;

    // --- SiteConfigCatalogue ---

    @FXML
    private Tab tabConfig;

    @FXML
    private ListView<SiteConfigDTO> listViewConfig;

    @FXML
    private Label lblConfigCount;

    @FXML
    private Button btNouveauConfig;

    @FXML
    private Button btDeleteConfig;

    @FXML
    private StackPane spDetailConfig;

    @FXML
    private VBox vbDetailConfig;

    @FXML
    private Label lblPlaceholderConfig;

    @FXML
    private TextField tfConfigCle;

    @FXML
    private TextArea taConfigValeur;

    @FXML
    private ComboBox<String> cbConfigStatut;

    @FXML
    private Label lblConfigCanal;

    /**
     * Visible only when the displayed line is a real, non-virtual line whose key is exactly
     * SITE_SECRET_KEY. showConfigDetails hides it for every other line, and cleanConfigFields
     * hides it whenever the form is cleared.
     */
    @FXML
    private Label lblConfigBandeauAnomalie;

    /**
     * Visible only for lines whose DTO has ligneVirtuelle set, the same lines whose ConfigCell
     * badge reads "valeur par défaut". It is hidden again by cleanConfigFields.
     */
    @FXML
    private Label lblConfigBandeauDefaut;

    /**
     * Holds "Type attendu : " followed by the DTO's typeAttendu when that value is not blank.
     * Otherwise it holds empty text, so the label takes no visible room.
     */
    @FXML
    private Label lblConfigTypeAttendu;

    @FXML
    private Button btSaveConfig;

    /**
     * The action behind it publishes the configuration of the whole site, not only the selected
     * key. Even so, setConfigEnabled keeps it disabled until a saved line, one that has an id, is
     * selected.
     */
    @FXML
    private Button btPublierConfig;

    // --- SiteRedirection ---

    @FXML
    private Tab tabRedirection;

    @FXML
    private ListView<SiteRedirectionDTO> listViewRedirection;

    @FXML
    private Label lblRedirectionCount;

    @FXML
    private Button btNouveauRedirection;

    @FXML
    private Button btDeleteRedirection;

    @FXML
    private StackPane spDetailRedirection;

    @FXML
    private VBox vbDetailRedirection;

    @FXML
    private Label lblPlaceholderRedirection;

    @FXML
    private TextField tfRedirectionIdentifiant;

    @FXML
    private TextField tfRedirectionUrlFrom;

    @FXML
    private TextField tfRedirectionUrlTo;

    /**
     * Offers four HTTP redirect status codes as strings. saveRedirection copies the chosen value
     * into the payload's code field unchanged, and falls back to 301 when nothing is selected.
     */
    @FXML
    private ComboBox<String> cbRedirectionCode;

    /**
     * Oui/Non choice that maps to the payload's active flag. Only the exact value Oui saves as
     * true, so Non and an empty selection both save as false.
     */
    @FXML
    private ComboBox<String> cbRedirectionActive;

    @FXML
    private ComboBox<String> cbRedirectionStatut;

    @FXML
    private Label lblRedirectionCanal;

    @FXML
    private Button btSaveRedirection;

    @FXML
    private Button btPublierRedirection;

    // --- SiteLienMenu ---

    @FXML
    private Tab tabLienMenu;

    @FXML
    private ListView<SiteLienMenuDTO> listViewLienMenu;

    @FXML
    private Label lblLienMenuCount;

    @FXML
    private Button btNouveauLienMenu;

    @FXML
    private Button btDeleteLienMenu;

    @FXML
    private StackPane spDetailLienMenu;

    @FXML
    private VBox vbDetailLienMenu;

    @FXML
    private Label lblPlaceholderLienMenu;

    @FXML
    private TextField tfLienMenuIdentifiant;

    /**
     * Takes listeLienMenu itself as its items, so the parent candidates follow every list load,
     * save and deletion without a separate refresh. The link being edited appears among its own
     * candidates.
     */
    @FXML
    private ComboBox<SiteLienMenuDTO> cbLienMenuParent;

    @FXML
    private TextField tfLienMenuLibelle;

    @FXML
    private TextField tfLienMenuUrl;

    /**
     * Parsed as an int when the link is saved. A blank field counts as 0, and text that is not a
     * whole number aborts the save with a warning.
     */
    @FXML
    private TextField tfLienMenuOrdre;

    @FXML
    private ComboBox<String> cbLienMenuStatut;

    @FXML
    private Label lblLienMenuCanal;

    @FXML
    private Button btSaveLienMenu;

    // --- SiteModule (Pages) ---

    @FXML
    private Tab tabModule;

    @FXML
    private ListView<SiteModuleDTO> listViewModule;

    @FXML
    private Label lblModuleCount;

    @FXML
    private Button btNouveauModule;

    @FXML
    private Button btDeleteModule;

    @FXML
    private StackPane spDetailModule;

    @FXML
    private VBox vbDetailModule;

    @FXML
    private Label lblPlaceholderModule;

    @FXML
    private TextField tfModuleIdentifiant;

    @FXML
    private ComboBox<String> cbModuleStatut;

    /**
     * Uses listeTemplate itself as its items. An empty selection saves fkTemplate as null, which
     * the converter labels as the default template.
     */
    @FXML
    private ComboBox<SiteTemplateDTO> cbModuleTemplate;

    @FXML
    private ComboBox<SiteModuleDTO> cbModuleParent;

    @FXML
    private DatePicker dpModuleDatePublication;

    /**
     * Hour part of the scheduled publication, read only when the date picker holds a date and
     * checked against 0-23 in saveModule. The minute field below follows the same rule with a
     * range of 0-59.
     */
    @FXML
    private PrileriaIntegerField tfModuleDatePublicationHeure;

    @FXML
    private PrileriaIntegerField tfModuleDatePublicationMinute;

    @FXML
    private Label lblModuleCanal;

    @FXML
    private TextArea taModulePayload;

    @FXML
    private ComboBox<String> cbModuleSitemapExclu;

    /**
     * Free text that saveModule parses into a BigDecimal. Blank text clears the priority, and text
     * that cannot be parsed aborts the save with a warning.
     */
    @FXML
    private TextField tfModuleSitemapPriorite;

    @FXML
    private ComboBox<String> cbModuleSitemapFrequence;

    @FXML
    private TextArea taModuleSchemaOrg;

    @FXML
    private Button btSaveModule;

    @FXML
    private Button btPrevisualiserModule;

    @FXML
    private Button btPublierModule;

    // --- SiteTemplate ---

    @FXML
    private Tab tabTemplate;

    @FXML
    private ListView<SiteTemplateDTO> listViewTemplate;

    @FXML
    private Label lblTemplateCount;

    @FXML
    private Button btNouveauTemplate;

    @FXML
    private Button btDeleteTemplate;

    @FXML
    private StackPane spDetailTemplate;

    @FXML
    private VBox vbDetailTemplate;

    @FXML
    private Label lblPlaceholderTemplate;

    @FXML
    private TextField tfTemplateIdentifiant;

    @FXML
    private ComboBox<String> cbTemplateStatut;

    @FXML
    private Label lblTemplateCanal;

    /**
     * After wrapAsScrollableCodeArea this CodeArea sits inside a VirtualizedScrollPane. The field
     * still points at the CodeArea, which remains the node whose text is read and written. The
     * three block payload areas below are handled the same way.
     */
    @FXML
    private CodeArea taTemplatePayload;

    @FXML
    private Button btSaveTemplate;

    @FXML
    private Button btPublierTemplate;

    // --- SiteBlocsCode ---

    @FXML
    private Tab tabBlocsCode;

    @FXML
    private ListView<SiteBlocsCodeDTO> listViewBlocsCode;

    @FXML
    private Label lblBlocsCodeCount;

    @FXML
    private Button btNouveauBlocsCode;

    @FXML
    private Button btDeleteBlocsCode;

    @FXML
    private StackPane spDetailBlocsCode;

    @FXML
    private VBox vbDetailBlocsCode;

    @FXML
    private Label lblPlaceholderBlocsCode;

    @FXML
    private TextField tfBlocsCodeFilename;

    @FXML
    private ComboBox<String> cbBlocsCodeStatut;

    @FXML
    private TextField tfBlocsCodeNom;

    @FXML
    private TextField tfBlocsCodeDescription;

    @FXML
    private Label lblBlocsCodeCanal;

    @FXML
    private CodeArea taBlocsCodePayload;

    @FXML
    private Button btSaveBlocsCode;

    @FXML
    private Button btPublierBlocsCode;

    // --- SiteBlocsWidget ---

    @FXML
    private Tab tabBlocsWidget;

    @FXML
    private ListView<SiteBlocsWidgetDTO> listViewBlocsWidget;

    @FXML
    private Label lblBlocsWidgetCount;

    @FXML
    private Button btNouveauBlocsWidget;

    @FXML
    private Button btDeleteBlocsWidget;

    @FXML
    private StackPane spDetailBlocsWidget;

    @FXML
    private VBox vbDetailBlocsWidget;

    @FXML
    private Label lblPlaceholderBlocsWidget;

    @FXML
    private TextField tfBlocsWidgetFilename;

    @FXML
    private ComboBox<String> cbBlocsWidgetStatut;

    @FXML
    private TextField tfBlocsWidgetNom;

    @FXML
    private TextField tfBlocsWidgetDescription;

    @FXML
    private Label lblBlocsWidgetCanal;

    @FXML
    private CodeArea taBlocsWidgetPayload;

    @FXML
    private Button btSaveBlocsWidget;

    @FXML
    private Button btPublierBlocsWidget;

    // --- SiteBlocsContainer ---

    @FXML
    private Tab tabBlocsContainer;

    @FXML
    private ListView<SiteBlocsContainerDTO> listViewBlocsContainer;

    @FXML
    private Label lblBlocsContainerCount;

    @FXML
    private Button btNouveauBlocsContainer;

    @FXML
    private Button btDeleteBlocsContainer;

    @FXML
    private StackPane spDetailBlocsContainer;

    @FXML
    private VBox vbDetailBlocsContainer;

    @FXML
    private Label lblPlaceholderBlocsContainer;

    @FXML
    private TextField tfBlocsContainerFilename;

    @FXML
    private ComboBox<String> cbBlocsContainerStatut;

    @FXML
    private TextField tfBlocsContainerNom;

    @FXML
    private TextField tfBlocsContainerDescription;

    @FXML
    private Label lblBlocsContainerCanal;

    @FXML
    private CodeArea taBlocsContainerPayload;

    @FXML
    private Button btSaveBlocsContainer;

    @FXML
    private Button btPublierBlocsContainer;

    // --- SiteImage (Images) ---

    @FXML
    private Tab tabImage;

    @FXML
    private ListView<SiteImageDTO> listViewImage;

    @FXML
    private Label lblImageCount;

    @FXML
    private Button btNouvelleImage;

    @FXML
    private Button btDeleteImage;

    @FXML
    private StackPane spDetailImage;

    @FXML
    private VBox vbDetailImage;

    @FXML
    private Label lblPlaceholderImage;

    @FXML
    private Label lblImageCheminOriginal;

    /**
     * Read-only display. The profile is chosen in the upload dialog, and saveImage only sends the
     * alt text back, so nothing on this screen changes the profile afterwards.
     */
    @FXML
    private Label lblImageProfilPaliers;

    @FXML
    private TextField tfImageAltText;

    /**
     * Displays metadonneesVariantes. saveImage does not read this area, so any text typed here is
     * never sent to the controller.
     */
    @FXML
    private TextArea taImageMetadonnees;

    @FXML
    private Button btSaveImage;

    @FXML
    private Button btCopierCodeImage;

    @FXML
    private Button btSynchroniserImage;

    // --- Listes ---

    private final ObservableList<SiteListeDTO> listeSites = FXCollections.observableArrayList();
    /**
     * Backing lists of the ListViews and of the three combo boxes that reuse them
     * (cbLienMenuParent, cbModuleTemplate and cbModuleParent). They are final so the bindings made
     * once at init stay valid. Their contents change only in place, through setAll, add, set or
     * removeIf, and never by assigning a new list.
     */
    private final ObservableList<SiteMetasDTO> listeMetas = FXCollections.observableArrayList();
    private final ObservableList<SiteConfigDTO> listeConfig = FXCollections.observableArrayList();
    private final ObservableList<SiteRedirectionDTO> listeRedirection = FXCollections.observableArrayList();
    private final ObservableList<SiteLienMenuDTO> listeLienMenu = FXCollections.observableArrayList();
    private final ObservableList<SiteModuleDTO> listeModule = FXCollections.observableArrayList();
    private final ObservableList<SiteTemplateDTO> listeTemplate = FXCollections.observableArrayList();
    private final ObservableList<SiteBlocsCodeDTO> listeBlocsCode = FXCollections.observableArrayList();
    private final ObservableList<SiteBlocsWidgetDTO> listeBlocsWidget = FXCollections.observableArrayList();
    private final ObservableList<SiteBlocsContainerDTO> listeBlocsContainer = FXCollections.observableArrayList();
    private final ObservableList<SiteImageDTO> listeImage = FXCollections.observableArrayList();

    /**
     * Hand-off slots between a service's work lambda and its completion lambda. A lambda cannot
     * assign a captured local variable, so each fetch stores its result here. The completion then
     * copies it into the matching observable list and treats null as an empty list.
     */
    private List<SiteListeDTO> tmpSites = List.of();
    private List<SiteMetasDTO> tmpMetas = List.of();
    private List<SiteConfigDTO> tmpConfig = List.of();
    private List<SiteRedirectionDTO> tmpRedirection = List.of();
    private List<SiteLienMenuDTO> tmpLienMenu = List.of();
    private List<SiteModuleDTO> tmpModule = List.of();
    private List<SiteTemplateDTO> tmpTemplate = List.of();
    private List<SiteBlocsCodeDTO> tmpBlocsCode = List.of();
    private List<SiteBlocsWidgetDTO> tmpBlocsWidget = List.of();
    private List<SiteBlocsContainerDTO> tmpBlocsContainer = List.of();
    private List<SiteImageDTO> tmpImage = List.of();
    /**
     * Result of the last upload, written by the work lambda of uploaderImage and read by its
     * completion lambda to merge, display and select the new image.
     */
    private SiteImageDTO tmpImageUploadee;
    /**
     * Preview identifier returned by pousserEnPrevisualisation. The completion of
     * previsualiserModule reads it to build the preview URL and to store it on moduleDto.
     */
    private String tmpIdentifiantPreview;

    // --- Formulaires ---

    private SiteMetasDTO metasDto;
    /**
     * Each xxxDto field holds the record currently shown in its form: the selected row, a fresh
     * DTO from an add action, or the object a save returned. Save actions write the form into it,
     * while delete and publish actions read its id. The list listeners overwrite it on every
     * selection change, and cleanAllDetails sets it back to null.
     */
    private SiteConfigDTO configDto;
    private SiteRedirectionDTO redirectionDto;
    private SiteLienMenuDTO lienMenuDto;
    private SiteModuleDTO moduleDto;
    private SiteTemplateDTO templateDto;
    private SiteBlocsCodeDTO blocsCodeDto;
    private SiteBlocsWidgetDTO blocsWidgetDto;
    private SiteBlocsContainerDTO blocsContainerDto;
    private SiteImageDTO imageDto;

    /**
     * Loading overlay passed to every startServiceBloquant call on this screen. It is added as the
     * last child of spSiteGesContenu, so it is drawn above the rest of the content.
     */
    private HudLoadingOverlay hudOverlay;

    // Préfixe du message d'erreur serveur signalant un refus par le garde-fou qualité
    // (distingue ce refus d'une vraie panne dans le callback d'erreur de la publication).
    private static final String PREFIXE_GARDE_FOU_QUALITE = "Garde-fou qualité :";

    // Rapports du dernier import et de la dernière initialisation depuis le socle.
    private SiteImportDebarrasBzhRapport tmpRapportImport;
    /**
     * Written by the work lambdas of the import and socle actions and read by their completion
     * lambdas. Each completion shows its report dialog only when the matching field is not null.
     */
    private SiteInitDepuisSocleRapport tmpRapportInitSocle;

    @Override
    @Value("/fxml/SiteGesContenu.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    public void initView() {

        logger.debug("Initialisation de l'IHM de gestion de contenu (024-GESCONTENU)");

        hudOverlay = new HudLoadingOverlay();
        spSiteGesContenu.getChildren().add(hudOverlay);

        initSizes();
        initIcons();
        initComboBoxes();
        initListViews();
        initCodeAreas();
        initEvents();

        initDatas();

        setAllDetailsEnabled(false);
    }



    /**
     * Pref, min and max are bound to the same session values on each axis. The stack pane
     * therefore takes exactly the size of the session's tab content area and follows it whenever
     * that size changes.
     */
    private void initSizes() {

        spSiteGesContenu.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        spSiteGesContenu.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        spSiteGesContenu.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());

        spSiteGesContenu.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        spSiteGesContenu.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        spSiteGesContenu.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
    }

    /**
     * Only the add, delete, upload, import and socle buttons receive a font icon here. Save,
     * publish, copy and sync buttons keep whatever graphic or text the FXML gives them, although
     * copy and sync still get a tooltip below.
     */
    private void initIcons() {
        // Boutons principaux (+ / corbeille) des listes « maîtres »
        setIcon(btNouveauMetas, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteMetas, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauConfig, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteConfig, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauRedirection, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteRedirection, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauLienMenu, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteLienMenu, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauModule, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteModule, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauTemplate, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteTemplate, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauBlocsCode, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteBlocsCode, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauBlocsWidget, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteBlocsWidget, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouveauBlocsContainer, Material.ADD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteBlocsContainer, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);
        setIcon(btNouvelleImage, Material.FILE_UPLOAD, Color.web("#00ff9d"), 16);
        setIcon(btDeleteImage, Material.DELETE_FOREVER, Color.web("#ff2d55"), 16);

        // Action d'import exceptionnelle
        setIcon(btImporterDebarrasBzh, Material.CLOUD_DOWNLOAD, Color.web("#ffb703"), 16);
        btImporterDebarrasBzh.setTooltip(new Tooltip("Importer les pages, meta, configuration et menu depuis site-source.example (toujours en Brouillon, jamais d'écrasement)"));

        // Action d'initialisation depuis le socle : même style exceptionnel que l'import
        setIcon(btInitialiserDepuisSocle, Material.LAYERS, Color.web("#00d9ff"), 16);
        btInitialiserDepuisSocle.setTooltip(new Tooltip("Initialiser le template et les blocs (codes/widgets/containers) depuis le socle AlyoWebSkel actuel (jamais d'écrasement)"));

        // Tooltips des boutons
        btDeleteMetas.setTooltip(new Tooltip("Supprimer cette meta"));
        btDeleteConfig.setTooltip(new Tooltip("Supprimer cette clé de configuration"));
        btDeleteRedirection.setTooltip(new Tooltip("Supprimer cette redirection"));
        btDeleteLienMenu.setTooltip(new Tooltip("Supprimer ce lien de menu"));
        btDeleteModule.setTooltip(new Tooltip("Supprimer cette page"));
        btDeleteTemplate.setTooltip(new Tooltip("Supprimer ce template"));
        btDeleteBlocsCode.setTooltip(new Tooltip("Supprimer ce bloc de code"));
        btDeleteBlocsWidget.setTooltip(new Tooltip("Supprimer ce widget"));
        btDeleteBlocsContainer.setTooltip(new Tooltip("Supprimer ce container"));
        btDeleteImage.setTooltip(new Tooltip("Supprimer cette image"));
        btNouvelleImage.setTooltip(new Tooltip("Uploader une nouvelle image (génère 8 paliers x WebP/JPEG)"));
        btCopierCodeImage.setTooltip(new Tooltip("Copier dans le presse-papiers le code PHP à coller dans un fichier module_*.php"));
        btSynchroniserImage.setTooltip(new Tooltip("Synchroniser les chemins/métadonnées de cette image vers la base du site (site_image_registre)"));
    }

    /**
     * Replaces the button's graphic with a Material font icon of the given colour and pixel size.
     * It also sets the padding to Insets.EMPTY, so the icon is not surrounded by the default
     * button padding.
     */
    private void setIcon(Button btn, Material icon, Color color, int size) {
        FontIcon fi = new FontIcon(icon);
        fi.setIconColor(color);
        fi.setIconSize(size);
        btn.setGraphic(fi);
        btn.setPadding(Insets.EMPTY);
    }

    /**
     * The converters serve display only: each fromString returns null. The null branch of each
     * toString supplies the text for a missing value, such as (racine), the default template label
     * or (page racine), and an empty string for sites.
     */
    private void initComboBoxes() {

        // Sélecteur de site
        cbSite.setItems(listeSites);
        cbSite.setConverter(new StringConverter<>() {
            @Override
            public String toString(SiteListeDTO dto) {
                return dto != null ? StringUtils.defaultString(dto.getNom()) : "";
            }

            @Override
            public SiteListeDTO fromString(String s) {
                return null;
            }
        });
        // JavaFX calls this after the selection has changed. cleanAllDetails runs first, so every
        // form DTO is null when setAllDetailsEnabled(false) runs, and that method already sees the
        // new site through siteCourantId and enables the add buttons for it. A non-null site
        // triggers a full reload. A null site empties the first four lists and refreshes the
        // counters.
        cbSite.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            cleanAllDetails();
            setAllDetailsEnabled(false);
            if (sel != null) {
                chargerToutesLesListes(sel.getId());
            } else {
                listeMetas.clear();
                listeConfig.clear();
                listeRedirection.clear();
                listeLienMenu.clear();
                majCompteurs();
            }
        });

        // Statuts
        cbMetasStatut.setItems(STATUTS_PUBLICATION);
        cbConfigStatut.setItems(STATUTS_PUBLICATION);
        cbRedirectionStatut.setItems(STATUTS_PUBLICATION);
        cbLienMenuStatut.setItems(STATUTS_PUBLICATION);

        // Redirection : code HTTP et activation serveur
        cbRedirectionCode.setItems(FXCollections.observableArrayList("301", "302", "307", "308"));
        cbRedirectionActive.setItems(FXCollections.observableArrayList("Oui", "Non"));

        // Menu : source unique du parent — listeLienMenu (déjà chargée pour le site courant).
        // Le champ parent n'affiche que identifiant_metier, l'id étant porté par l'objet lui-même.
        cbLienMenuParent.setItems(listeLienMenu);
        cbLienMenuParent.setConverter(new StringConverter<>() {
            @Override
            public String toString(SiteLienMenuDTO dto) {
                return dto != null ? StringUtils.defaultString(dto.getIdentifiantMetier()) : "(racine)";
            }

            @Override
            public SiteLienMenuDTO fromString(String s) {
                return null;
            }
        });

        // SiteModule (Pages) — statut complet
        cbModuleStatut.setItems(STATUTS_PUBLICATION);

        // SiteTemplate, SiteBlocsCode/Widget/Container — statut restreint (jamais OBSOLETE)
        cbTemplateStatut.setItems(STATUTS_PUBLICATION_RESTREINT);
        cbBlocsCodeStatut.setItems(STATUTS_PUBLICATION_RESTREINT);
        cbBlocsWidgetStatut.setItems(STATUTS_PUBLICATION_RESTREINT);
        cbBlocsContainerStatut.setItems(STATUTS_PUBLICATION_RESTREINT);

        // SiteModule — indexation sitemap
        cbModuleSitemapExclu.setItems(FXCollections.observableArrayList("Oui", "Non"));
        cbModuleSitemapFrequence.setItems(SITEMAP_FREQUENCES);

        // SiteModule — sélecteur de template : liste alimentée depuis listeTemplate (les templates
        // du site courant). Ce champ reste facultatif : null désigne le template par défaut _defaut.
        cbModuleTemplate.setItems(listeTemplate);
        cbModuleTemplate.setConverter(new StringConverter<>() {
            @Override
            public String toString(SiteTemplateDTO dto) {
                return dto != null ? StringUtils.defaultString(dto.getIdentifiantMetier()) : "(template par défaut _defaut)";
            }

            @Override
            public SiteTemplateDTO fromString(String s) {
                return null;
            }
        });

        // SiteModule — sélecteur de page parente : liste alimentée depuis listeModule (les pages du
        // site courant). Ce champ reste facultatif : null désigne une page racine, sans parent.
        cbModuleParent.setItems(listeModule);
        cbModuleParent.setConverter(new StringConverter<>() {
            @Override
            public String toString(SiteModuleDTO dto) {
                return dto != null ? StringUtils.defaultString(dto.getIdentifiantMetier()) : "(page racine)";
            }

            @Override
            public SiteModuleDTO fromString(String s) {
                return null;
            }
        });
    }

    /**
     * Binds each ListView to its observable list, a cell factory and an empty-list placeholder.
     * Most lists use SimpleCell with a title getter and a status getter. Configuration lines get
     * ConfigCell, which adds default and anomaly badges, and menu links get LienMenuCell, which
     * marks root links and indents child links.
     */
    private void initListViews() {

        listViewMetas.setItems(listeMetas);
        listViewMetas.setCellFactory(lv -> new SimpleCell<>(SiteMetasDTO::getIdentifiantMetier, SiteMetasDTO::getStatutPublication));
        listViewMetas.setPlaceholder(new Label("Aucune meta"));

        listViewConfig.setItems(listeConfig);
        listViewConfig.setCellFactory(lv -> new ConfigCell());
        listViewConfig.setPlaceholder(new Label("Aucune clé de configuration"));

        listViewRedirection.setItems(listeRedirection);
        listViewRedirection.setCellFactory(lv -> new SimpleCell<>(SiteRedirectionDTO::getIdentifiantMetier, SiteRedirectionDTO::getStatutPublication));
        listViewRedirection.setPlaceholder(new Label("Aucune redirection"));

        listViewLienMenu.setItems(listeLienMenu);
        listViewLienMenu.setCellFactory(lv -> new LienMenuCell());
        listViewLienMenu.setPlaceholder(new Label("Aucun lien de menu"));

        listViewModule.setItems(listeModule);
        listViewModule.setCellFactory(lv -> new SimpleCell<>(SiteModuleDTO::getIdentifiantMetier, SiteModuleDTO::getStatutPublication));
        listViewModule.setPlaceholder(new Label("Aucune page"));

        listViewTemplate.setItems(listeTemplate);
        listViewTemplate.setCellFactory(lv -> new SimpleCell<>(SiteTemplateDTO::getIdentifiantMetier, SiteTemplateDTO::getStatutPublication));
        listViewTemplate.setPlaceholder(new Label("Aucun template"));

        listViewBlocsCode.setItems(listeBlocsCode);
        listViewBlocsCode.setCellFactory(lv -> new SimpleCell<>(SiteBlocsCodeDTO::getNom, SiteBlocsCodeDTO::getStatutPublication));
        listViewBlocsCode.setPlaceholder(new Label("Aucun bloc de code"));

        listViewBlocsWidget.setItems(listeBlocsWidget);
        listViewBlocsWidget.setCellFactory(lv -> new SimpleCell<>(SiteBlocsWidgetDTO::getNom, SiteBlocsWidgetDTO::getStatutPublication));
        listViewBlocsWidget.setPlaceholder(new Label("Aucun widget"));

        listViewBlocsContainer.setItems(listeBlocsContainer);
        listViewBlocsContainer.setCellFactory(lv -> new SimpleCell<>(SiteBlocsContainerDTO::getNom, SiteBlocsContainerDTO::getStatutPublication));
        listViewBlocsContainer.setPlaceholder(new Label("Aucun container"));

        listViewImage.setItems(listeImage);
        // The status getter returns an empty string rather than null. StringUtils.defaultString
        // only replaces null, so SimpleCell's BROUILLON fallback never applies here, and image
        // rows show a blank second line under the original file path.
        listViewImage.setCellFactory(lv -> new SimpleCell<>(SiteImageDTO::getCheminFichierOriginal, dto -> ""));
        listViewImage.setPlaceholder(new Label("Aucune image"));

        // Scrollbar verticale fine, appliquée une fois le skin de chaque liste créé
        List.of(listViewMetas, listViewConfig, listViewRedirection, listViewLienMenu, listViewModule, listViewTemplate, listViewBlocsCode, listViewBlocsWidget, listViewBlocsContainer, listViewImage).forEach(lv -> lv.skinProperty().addListener((obs, oldSkin, newSkin) -> {
            // The skin, and with it the vertical ScrollBar, only exists once the list is shown.
            // runLater postpones the lookup until after the skin has built its children, and
            // styleScrollBar simply does nothing if the bar is still missing at that point.
            if (newSkin != null) {
                Platform.runLater(() -> styleScrollBar(lv));
            }
        }));
    }

    /**
     * lookup returns the first node that matches the CSS selector, or null when the list has no
     * vertical bar yet. The narrow width style is applied only when a bar is found.
     */
    private void styleScrollBar(ListView<?> lv) {
        ScrollBar sb = (ScrollBar) lv.lookup(".scroll-bar:vertical");
        if (sb != null) {
            sb.setStyle("-fx-pref-width: 8;");
        }
    }

    /**
     * Chaque {@link CodeArea} est enveloppee dans un {@link VirtualizedScrollPane} qui la
     * remplace directement dans la meme {@link VBox}, et recoit une coloration syntaxique
     * ({@link PhpHtmlSyntaxHighlighter}). Les dimensions (prefHeight/minHeight) et la Vgrow
     * portees par la CodeArea dans le FXML sont reportees sur le VirtualizedScrollPane et
     * annulees sur la CodeArea elle-meme, sans quoi la scrollbar verticale n'apparaitrait
     * jamais (la CodeArea se redimensionnerait pour englober tout son contenu).
     */
    private void initCodeAreas() {

        wrapAsScrollableCodeArea(taTemplatePayload);
        wrapAsScrollableCodeArea(taBlocsCodePayload);
        wrapAsScrollableCodeArea(taBlocsWidgetPayload);
        wrapAsScrollableCodeArea(taBlocsContainerPayload);
    }

    /**
     * Besides wrapping, this adds the ges-code-area style class and subscribes the syntax
     * highlighter to text changes. Highlighting is attached even when the parent is not a VBox,
     * because the subscription sits outside the if/else.
     */
    private void wrapAsScrollableCodeArea(CodeArea codeArea) {

        codeArea.getStyleClass().add("ges-code-area");

        // Read before anything else changes, because these FXML values have to be carried over to
        // the scroll pane, and the CodeArea's own values are reset further down.
        double prefHeight = codeArea.getPrefHeight();
        double minHeight = codeArea.getMinHeight();
        Priority vgrow = VBox.getVgrow(codeArea);

        if (codeArea.getParent() instanceof VBox parentBox) {
            int index = parentBox.getChildren().indexOf(codeArea);
            VirtualizedScrollPane<CodeArea> scrollPane = new VirtualizedScrollPane<>(codeArea);
            scrollPane.setPrefHeight(prefHeight);
            scrollPane.setMinHeight(minHeight);
            // Copied only when the FXML actually set a Vgrow on the CodeArea. Otherwise the scroll
            // pane keeps VBox's default of no vertical growth.
            if (vgrow != null) {
                VBox.setVgrow(scrollPane, vgrow);
            }
            // Pose les dimensions sur le ScrollPane, pas sur la CodeArea elle-meme (sinon elle
            // s'etend a la hauteur de son contenu et la scrollbar verticale n'apparait jamais).
            codeArea.setPrefHeight(-1.0);
            codeArea.setMinHeight(-1.0);
            parentBox.getChildren().set(index, scrollPane);
        } else {
            // Without a VBox parent, no scroll pane is inserted and the CodeArea keeps its FXML
            // heights, so it grows with its content instead of scrolling.
            logger.warn("CodeArea hors VBox — VirtualizedScrollPane non inséré (parent inattendu)");
        }

        // Coloration lexicale incrémentale (debounced)
        codeArea.multiPlainChanges()
                .successionEnds(Duration.ofMillis(300))
                .subscribe(ignore -> codeArea.setStyleSpans(0, PhpHtmlSyntaxHighlighter.computeHighlighting(codeArea.getText())));
    }

    /**
     * Every listener has the same shape: store the selection in the form's DTO field, then either
     * fill and enable the form, or clear and disable it. Selection changes made by code, such as
     * clearSelection in the add actions or select after a save, run these same listeners.
     */
    private void initEvents() {
        listViewMetas.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            metasDto = sel;
            if (sel != null) {
                showMetasDetails(sel);
                setMetasEnabled(true);
            } else {
                cleanMetasFields();
                setMetasEnabled(false);
            }
        });

        listViewConfig.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            configDto = sel;
            if (sel != null) {
                showConfigDetails(sel);
                setConfigEnabled(true);
            } else {
                cleanConfigFields();
                setConfigEnabled(false);
            }
        });

        listViewRedirection.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            redirectionDto = sel;
            if (sel != null) {
                showRedirectionDetails(sel);
                setRedirectionEnabled(true);
            } else {
                cleanRedirectionFields();
                setRedirectionEnabled(false);
            }
        });

        listViewLienMenu.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            lienMenuDto = sel;
            if (sel != null) {
                showLienMenuDetails(sel);
                setLienMenuEnabled(true);
            } else {
                cleanLienMenuFields();
                setLienMenuEnabled(false);
            }
        });

        listViewModule.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            moduleDto = sel;
            if (sel != null) {
                showModuleDetails(sel);
                setModuleEnabled(true);
            } else {
                cleanModuleFields();
                setModuleEnabled(false);
            }
        });

        listViewTemplate.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            templateDto = sel;
            if (sel != null) {
                showTemplateDetails(sel);
                setTemplateEnabled(true);
            } else {
                cleanTemplateFields();
                setTemplateEnabled(false);
            }
        });

        listViewBlocsCode.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            blocsCodeDto = sel;
            if (sel != null) {
                showBlocsCodeDetails(sel);
                setBlocsCodeEnabled(true);
            } else {
                cleanBlocsCodeFields();
                setBlocsCodeEnabled(false);
            }
        });

        listViewBlocsWidget.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            blocsWidgetDto = sel;
            if (sel != null) {
                showBlocsWidgetDetails(sel);
                setBlocsWidgetEnabled(true);
            } else {
                cleanBlocsWidgetFields();
                setBlocsWidgetEnabled(false);
            }
        });

        listViewBlocsContainer.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            blocsContainerDto = sel;
            if (sel != null) {
                showBlocsContainerDetails(sel);
                setBlocsContainerEnabled(true);
            } else {
                cleanBlocsContainerFields();
                setBlocsContainerEnabled(false);
            }
        });

        listViewImage.getSelectionModel().selectedItemProperty().addListener((obs, old, sel) -> {
            imageDto = sel;
            if (sel != null) {
                showImageDetails(sel);
                setImageEnabled(true);
            } else {
                cleanImageFields();
                setImageEnabled(false);
            }
        });
    }

    /**
     * Fetches the site list once. The completion replaces listeSites while cbSite still has no
     * selection, so no site content loads until the user picks a site.
     */
    private void initDatas() {
        startServiceBloquant("Chargement des sites…", () -> tmpSites = controller.getListeSites(), ex -> {
            logger.error("Impossible de charger les sites", ex);
            showException("Chargement des sites", ex);
        }, () -> listeSites.setAll(tmpSites != null ? tmpSites : List.of()), hudOverlay);
    }

    /**
     * All ten fetches run one after another inside a single work lambda. The observable lists
     * change only in the completion lambda, which replaces each list whole and then refreshes the
     * counters. The import and socle actions call this again to reload after they finish.
     */
    private void chargerToutesLesListes(Integer fkSite) {

        startServiceBloquant("Chargement du contenu du site…", () -> {
            tmpMetas = controller.getListeSiteMetasBySite(fkSite);
            tmpConfig = controller.getListeSiteConfigCatalogueBySite(fkSite);
            tmpRedirection = controller.getListeSiteRedirectionBySite(fkSite);
            tmpLienMenu = controller.getListeSiteLienMenuBySite(fkSite);
            tmpModule = controller.getListeSiteModuleBySite(fkSite);
            tmpTemplate = controller.getListeSiteTemplateBySite(fkSite);
            tmpBlocsCode = controller.getListeSiteBlocsCodeBySite(fkSite);
            tmpBlocsWidget = controller.getListeSiteBlocsWidgetBySite(fkSite);
            tmpBlocsContainer = controller.getListeSiteBlocsContainerBySite(fkSite);
            tmpImage = controller.getListeSiteImageBySite(fkSite);
        }, ex -> {
            logger.error("Impossible de charger le contenu du site (fkSite={})", fkSite, ex);
            showException("Chargement du contenu", ex);
        }, () -> {
            listeMetas.setAll(tmpMetas != null ? tmpMetas : List.of());
            listeConfig.setAll(tmpConfig != null ? tmpConfig : List.of());
            listeRedirection.setAll(tmpRedirection != null ? tmpRedirection : List.of());
            listeLienMenu.setAll(tmpLienMenu != null ? tmpLienMenu : List.of());
            // Templates d'abord (alimente cbModuleTemplate), Pages ensuite
            // (alimente cbModuleParent), Blocs enfin.
            listeTemplate.setAll(tmpTemplate != null ? tmpTemplate : List.of());
            listeModule.setAll(tmpModule != null ? tmpModule : List.of());
            listeBlocsCode.setAll(tmpBlocsCode != null ? tmpBlocsCode : List.of());
            listeBlocsWidget.setAll(tmpBlocsWidget != null ? tmpBlocsWidget : List.of());
            listeBlocsContainer.setAll(tmpBlocsContainer != null ? tmpBlocsContainer : List.of());
            listeImage.setAll(tmpImage != null ? tmpImage : List.of());
            majCompteurs();
        }, hudOverlay);
    }

    /**
     * Counters are recomputed from the list sizes rather than updated step by step. Any code that
     * edits one of the lists has to call this afterwards, or the tab counters will show stale
     * numbers.
     */
    private void majCompteurs() {
        lblMetasCount.setText(String.valueOf(listeMetas.size()));
        lblConfigCount.setText(String.valueOf(listeConfig.size()));
        lblRedirectionCount.setText(String.valueOf(listeRedirection.size()));
        lblLienMenuCount.setText(String.valueOf(listeLienMenu.size()));
        lblModuleCount.setText(String.valueOf(listeModule.size()));
        lblTemplateCount.setText(String.valueOf(listeTemplate.size()));
        lblBlocsCodeCount.setText(String.valueOf(listeBlocsCode.size()));
        lblBlocsWidgetCount.setText(String.valueOf(listeBlocsWidget.size()));
        lblBlocsContainerCount.setText(String.valueOf(listeBlocsContainer.size()));
        lblImageCount.setText(String.valueOf(listeImage.size()));
    }

    /**
     * Returns null while no site is selected. The add, upload, import and socle actions abort on
     * null, and setAllDetailsEnabled uses this value to decide whether the buttons that create
     * records are enabled.
     */
    private Integer siteCourantId() {
        SiteListeDTO sel = cbSite.getSelectionModel().getSelectedItem();
        return sel != null ? sel.getId() : null;
    }

    // =========================================================================
    // --- Affichage / nettoyage des champs ---
    // =========================================================================

    private void showMetasDetails(SiteMetasDTO dto) {
        // A null status is displayed as BROUILLON. Because saveMetas sends the combo's current
        // value, opening a status-less meta and saving it stores BROUILLON.
        tfMetasIdentifiant.setText(StringUtils.defaultString(dto.getIdentifiantMetier()));
        taMetasPayload.setText(StringUtils.defaultString(dto.getPayloadStructure()));
        cbMetasStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblMetasCanal.setText("JDBC");
        revealDetail(vbDetailMetas, lblPlaceholderMetas);
    }

    private void cleanMetasFields() {
        tfMetasIdentifiant.clear();
        taMetasPayload.clear();
        cbMetasStatut.setValue(null);
        lblMetasCanal.setText("JDBC");
        hideDetail(vbDetailMetas, lblPlaceholderMetas);
    }

    private void setMetasEnabled(boolean enabled) {
        tfMetasIdentifiant.setDisable(!enabled);
        taMetasPayload.setDisable(!enabled);
        cbMetasStatut.setDisable(!enabled);
        btSaveMetas.setDisable(!enabled);
        btDeleteMetas.setDisable(!enabled);
    }

    private void showConfigDetails(SiteConfigDTO dto) {
        tfConfigCle.setText(StringUtils.defaultString(dto.getCle()));
        taConfigValeur.setText(StringUtils.defaultString(dto.getValeur()));

        // BooleanUtils.toBoolean maps a null ligneVirtuelle to false, so a line without the flag
        // counts as a real line.
        boolean virtuelle = BooleanUtils.toBoolean(dto.getLigneVirtuelle());
        // An exact, case-sensitive match on the key. saveConfig, by contrast, refuses
        // SITE_SECRET_KEY in any letter case.
        boolean anomalieSecretKey = !virtuelle && CLE_CONFIG_SECRET_KEY.equals(dto.getCle());

        // Style suggestion réservé au cas "par défaut" — remis a zero a chaque affichage.
        taConfigValeur.getStyleClass().remove("ges-textarea-suggestion");
        // A virtual line has no status of its own. The combo is cleared and shows an explanatory
        // prompt instead, the key field is locked so that saving creates exactly that key, and the
        // value gets the suggestion style.
        if (virtuelle) {
            cbConfigStatut.setValue(null);
            cbConfigStatut.setPromptText("(non défini — jamais publié)");
            tfConfigCle.setEditable(false);
            taConfigValeur.getStyleClass().add("ges-textarea-suggestion");
        } else {
            cbConfigStatut.setPromptText(null);
            cbConfigStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
            tfConfigCle.setEditable(true);
        }

        lblConfigBandeauDefaut.setVisible(virtuelle);
        lblConfigBandeauDefaut.setManaged(virtuelle);
        lblConfigBandeauAnomalie.setVisible(anomalieSecretKey);
        lblConfigBandeauAnomalie.setManaged(anomalieSecretKey);

        lblConfigTypeAttendu.setText(StringUtils.isNotBlank(dto.getTypeAttendu()) ? "Type attendu : " + dto.getTypeAttendu() : "");
        lblConfigCanal.setText("SCP");
        revealDetail(vbDetailConfig, lblPlaceholderConfig);
    }

    /**
     * Resets every piece of state that showConfigDetails can leave behind: the locked key field,
     * the suggestion style class, the prompt text and both banners. The next record shown
     * therefore starts from a neutral form.
     */
    private void cleanConfigFields() {
        tfConfigCle.clear();
        tfConfigCle.setEditable(true);
        taConfigValeur.clear();
        taConfigValeur.getStyleClass().remove("ges-textarea-suggestion");
        cbConfigStatut.setValue(null);
        cbConfigStatut.setPromptText(null);
        lblConfigCanal.setText("SCP");
        lblConfigBandeauDefaut.setVisible(false);
        lblConfigBandeauDefaut.setManaged(false);
        lblConfigBandeauAnomalie.setVisible(false);
        lblConfigBandeauAnomalie.setManaged(false);
        lblConfigTypeAttendu.setText("");
        hideDetail(vbDetailConfig, lblPlaceholderConfig);
    }

    private void setConfigEnabled(boolean enabled) {
        tfConfigCle.setDisable(!enabled);
        taConfigValeur.setDisable(!enabled);
        cbConfigStatut.setDisable(!enabled);
        btSaveConfig.setDisable(!enabled);
        // Delete and publish need a stored row. A virtual line has no id, so both buttons stay
        // disabled until that line has been saved once and the server has returned an id.
        btDeleteConfig.setDisable(!enabled || configDto == null || configDto.getId() == null);
        btPublierConfig.setDisable(!enabled || configDto == null || configDto.getId() == null);
    }

    private void showRedirectionDetails(SiteRedirectionDTO dto) {
        tfRedirectionIdentifiant.setText(StringUtils.defaultString(dto.getIdentifiantMetier()));
        // Splits the JSON payload into its four parts. A blank payload gives the defaults, code
        // 301 and active, and URL keys that are missing leave their fields empty.
        PayloadRedirection p = PayloadRedirection.fromJson(dto.getPayloadStructure());
        tfRedirectionUrlFrom.setText(StringUtils.defaultString(p.urlFrom));
        tfRedirectionUrlTo.setText(StringUtils.defaultString(p.urlTo));
        cbRedirectionCode.setValue(StringUtils.defaultString(p.code, "301"));
        cbRedirectionActive.setValue(p.active ? "Oui" : "Non");
        cbRedirectionStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblRedirectionCanal.setText("JDBC");
        revealDetail(vbDetailRedirection, lblPlaceholderRedirection);

        // Le bouton Publier exige une redirection déjà sauvegardée (id issu du serveur).
        btPublierRedirection.setDisable(dto.getId() == null);
    }

    private void cleanRedirectionFields() {
        tfRedirectionIdentifiant.clear();
        tfRedirectionUrlFrom.clear();
        tfRedirectionUrlTo.clear();
        cbRedirectionCode.setValue(null);
        cbRedirectionActive.setValue(null);
        cbRedirectionStatut.setValue(null);
        lblRedirectionCanal.setText("JDBC");
        hideDetail(vbDetailRedirection, lblPlaceholderRedirection);
    }

    private void setRedirectionEnabled(boolean enabled) {
        tfRedirectionIdentifiant.setDisable(!enabled);
        tfRedirectionUrlFrom.setDisable(!enabled);
        tfRedirectionUrlTo.setDisable(!enabled);
        cbRedirectionCode.setDisable(!enabled);
        cbRedirectionActive.setDisable(!enabled);
        cbRedirectionStatut.setDisable(!enabled);
        btSaveRedirection.setDisable(!enabled);
        btDeleteRedirection.setDisable(!enabled);
        btPublierRedirection.setDisable(!enabled || redirectionDto == null || redirectionDto.getId() == null);
    }

    private void showLienMenuDetails(SiteLienMenuDTO dto) {
        tfLienMenuIdentifiant.setText(StringUtils.defaultString(dto.getIdentifiantMetier()));

        // Sélection du parent dans la combo (par id, depuis listeLienMenu) ; null = racine.
        cbLienMenuParent.getSelectionModel().clearSelection();
        if (dto.getFkLienParent() != null) {
            // The parent is found by id among the loaded links. If no row matches, the combo stays
            // empty, and a later save then stores no parent because saveLienMenu reads the combo
            // selection.
            listeLienMenu.stream().filter(l -> dto.getFkLienParent().equals(l.getId())).findFirst().ifPresent(cbLienMenuParent.getSelectionModel()::select);
        }

        tfLienMenuLibelle.setText(StringUtils.defaultString(dto.getLibelle()));
        tfLienMenuUrl.setText(StringUtils.defaultString(dto.getUrl()));
        // A null ordre is shown as 0, which matches what addLienMenu puts on a new link.
        tfLienMenuOrdre.setText(dto.getOrdre() != null ? String.valueOf(dto.getOrdre()) : "0");
        cbLienMenuStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblLienMenuCanal.setText("SCP");
        revealDetail(vbDetailLienMenu, lblPlaceholderLienMenu);
    }

    private void cleanLienMenuFields() {
        tfLienMenuIdentifiant.clear();
        cbLienMenuParent.getSelectionModel().clearSelection();
        tfLienMenuLibelle.clear();
        tfLienMenuUrl.clear();
        tfLienMenuOrdre.clear();
        cbLienMenuStatut.setValue(null);
        lblLienMenuCanal.setText("SCP");
        hideDetail(vbDetailLienMenu, lblPlaceholderLienMenu);
    }

    private void setLienMenuEnabled(boolean enabled) {
        tfLienMenuIdentifiant.setDisable(!enabled);
        cbLienMenuParent.setDisable(!enabled);
        tfLienMenuLibelle.setDisable(!enabled);
        tfLienMenuUrl.setDisable(!enabled);
        tfLienMenuOrdre.setDisable(!enabled);
        cbLienMenuStatut.setDisable(!enabled);
        btSaveLienMenu.setDisable(!enabled);
        btDeleteLienMenu.setDisable(!enabled);
    }

    private void showModuleDetails(SiteModuleDTO dto) {
        tfModuleIdentifiant.setText(StringUtils.defaultString(dto.getIdentifiantMetier()));
        cbModuleStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        // Cleared first so that a template picked for the previously shown page does not carry
        // over when this page has none or its id is not in listeTemplate. The parent combo below
        // is reset for the same reason.
        cbModuleTemplate.getSelectionModel().clearSelection();
        if (dto.getFkTemplate() != null) {
            listeTemplate.stream().filter(t -> dto.getFkTemplate().equals(t.getId())).findFirst().ifPresent(cbModuleTemplate.getSelectionModel()::select);
        }

        cbModuleParent.getSelectionModel().clearSelection();
        if (dto.getFkModuleParent() != null) {
            listeModule.stream().filter(m -> dto.getFkModuleParent().equals(m.getId())).findFirst().ifPresent(cbModuleParent.getSelectionModel()::select);
        }
        LocalDateTime datePublication = dto.getDatePublicationProgrammee();
        dpModuleDatePublication.setValue(datePublication != null ? datePublication.toLocalDate() : null);
        // Hour and minute are shown without zero padding, so a publication at 09:05 shows 9 and 5.
        // saveModule parses both back with Integer.valueOf.
        tfModuleDatePublicationHeure.setText(datePublication != null ? String.valueOf(datePublication.getHour()) : "");
        tfModuleDatePublicationMinute.setText(datePublication != null ? String.valueOf(datePublication.getMinute()) : "");
        lblModuleCanal.setText("SCP");
        taModulePayload.setText(StringUtils.defaultString(dto.getPayloadContenu()));
        cbModuleSitemapExclu.setValue(Boolean.TRUE.equals(dto.getSitemapExclu()) ? "Oui" : "Non");
        // toPlainString avoids exponent notation. A priority stored as 1E+1 shows as 10, which
        // saveModule parses back into the same number.
        tfModuleSitemapPriorite.setText(dto.getSitemapPriorite() != null ? dto.getSitemapPriorite().toPlainString() : "");
        cbModuleSitemapFrequence.setValue(dto.getSitemapFrequence());
        taModuleSchemaOrg.setText(StringUtils.defaultString(dto.getPayloadSchemaOrg()));
        revealDetail(vbDetailModule, lblPlaceholderModule);

        // Prévisualiser et Publier exigent une page déjà sauvegardée (id issu du serveur)
        btPrevisualiserModule.setDisable(dto.getId() == null);
        btPublierModule.setDisable(dto.getId() == null);
    }

    private void cleanModuleFields() {
        tfModuleIdentifiant.clear();
        cbModuleStatut.setValue(null);
        cbModuleTemplate.getSelectionModel().clearSelection();
        cbModuleParent.getSelectionModel().clearSelection();
        dpModuleDatePublication.setValue(null);
        tfModuleDatePublicationHeure.clear();
        tfModuleDatePublicationMinute.clear();
        lblModuleCanal.setText("SCP");
        taModulePayload.clear();
        cbModuleSitemapExclu.setValue(null);
        tfModuleSitemapPriorite.clear();
        cbModuleSitemapFrequence.setValue(null);
        taModuleSchemaOrg.clear();
        hideDetail(vbDetailModule, lblPlaceholderModule);
    }

    private void setModuleEnabled(boolean enabled) {
        tfModuleIdentifiant.setDisable(!enabled);
        cbModuleStatut.setDisable(!enabled);
        cbModuleTemplate.setDisable(!enabled);
        cbModuleParent.setDisable(!enabled);
        dpModuleDatePublication.setDisable(!enabled);
        tfModuleDatePublicationHeure.setDisable(!enabled);
        tfModuleDatePublicationMinute.setDisable(!enabled);
        taModulePayload.setDisable(!enabled);
        cbModuleSitemapExclu.setDisable(!enabled);
        tfModuleSitemapPriorite.setDisable(!enabled);
        cbModuleSitemapFrequence.setDisable(!enabled);
        taModuleSchemaOrg.setDisable(!enabled);
        btSaveModule.setDisable(!enabled);
        btDeleteModule.setDisable(!enabled);
        btPrevisualiserModule.setDisable(!enabled || moduleDto == null || moduleDto.getId() == null);
        btPublierModule.setDisable(!enabled || moduleDto == null || moduleDto.getId() == null);
    }

    private void showTemplateDetails(SiteTemplateDTO dto) {
        tfTemplateIdentifiant.setText(StringUtils.defaultString(dto.getIdentifiantMetier()));
        // The CodeArea's text is replaced over the range from 0 to its current length. This counts
        // as a plain-text change, so the debounced highlighter recolours the new payload about 300
        // ms later.
        taTemplatePayload.replaceText(0, taTemplatePayload.getLength(), StringUtils.defaultString(dto.getPayloadContenu()));
        cbTemplateStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblTemplateCanal.setText("SCP");
        revealDetail(vbDetailTemplate, lblPlaceholderTemplate);

        btPublierTemplate.setDisable(dto.getId() == null);
    }

    private void cleanTemplateFields() {
        tfTemplateIdentifiant.clear();
        taTemplatePayload.clear();
        cbTemplateStatut.setValue(null);
        lblTemplateCanal.setText("SCP");
        hideDetail(vbDetailTemplate, lblPlaceholderTemplate);
    }

    private void setTemplateEnabled(boolean enabled) {
        tfTemplateIdentifiant.setDisable(!enabled);
        taTemplatePayload.setDisable(!enabled);
        cbTemplateStatut.setDisable(!enabled);
        btSaveTemplate.setDisable(!enabled);
        btDeleteTemplate.setDisable(!enabled);
        btPublierTemplate.setDisable(!enabled || templateDto == null || templateDto.getId() == null);
    }

    private void showBlocsCodeDetails(SiteBlocsCodeDTO dto) {
        tfBlocsCodeFilename.setText(StringUtils.defaultString(dto.getFilename()));
        tfBlocsCodeNom.setText(StringUtils.defaultString(dto.getNom()));
        tfBlocsCodeDescription.setText(StringUtils.defaultString(dto.getDescription()));
        taBlocsCodePayload.replaceText(0, taBlocsCodePayload.getLength(), StringUtils.defaultString(dto.getPayloadContenu()));
        cbBlocsCodeStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblBlocsCodeCanal.setText("SCP");
        revealDetail(vbDetailBlocsCode, lblPlaceholderBlocsCode);

        btPublierBlocsCode.setDisable(dto.getId() == null);
    }

    private void cleanBlocsCodeFields() {
        tfBlocsCodeFilename.clear();
        tfBlocsCodeNom.clear();
        tfBlocsCodeDescription.clear();
        taBlocsCodePayload.clear();
        cbBlocsCodeStatut.setValue(null);
        lblBlocsCodeCanal.setText("SCP");
        hideDetail(vbDetailBlocsCode, lblPlaceholderBlocsCode);
    }

    private void setBlocsCodeEnabled(boolean enabled) {
        tfBlocsCodeFilename.setDisable(!enabled);
        tfBlocsCodeNom.setDisable(!enabled);
        tfBlocsCodeDescription.setDisable(!enabled);
        taBlocsCodePayload.setDisable(!enabled);
        cbBlocsCodeStatut.setDisable(!enabled);
        btSaveBlocsCode.setDisable(!enabled);
        btDeleteBlocsCode.setDisable(!enabled);
        btPublierBlocsCode.setDisable(!enabled || blocsCodeDto == null || blocsCodeDto.getId() == null);
    }

    private void showBlocsWidgetDetails(SiteBlocsWidgetDTO dto) {
        tfBlocsWidgetFilename.setText(StringUtils.defaultString(dto.getFilename()));
        tfBlocsWidgetNom.setText(StringUtils.defaultString(dto.getNom()));
        tfBlocsWidgetDescription.setText(StringUtils.defaultString(dto.getDescription()));
        taBlocsWidgetPayload.replaceText(0, taBlocsWidgetPayload.getLength(), StringUtils.defaultString(dto.getPayloadContenu()));
        cbBlocsWidgetStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblBlocsWidgetCanal.setText("SCP");
        revealDetail(vbDetailBlocsWidget, lblPlaceholderBlocsWidget);

        btPublierBlocsWidget.setDisable(dto.getId() == null);
    }

    private void cleanBlocsWidgetFields() {
        tfBlocsWidgetFilename.clear();
        tfBlocsWidgetNom.clear();
        tfBlocsWidgetDescription.clear();
        taBlocsWidgetPayload.clear();
        cbBlocsWidgetStatut.setValue(null);
        lblBlocsWidgetCanal.setText("SCP");
        hideDetail(vbDetailBlocsWidget, lblPlaceholderBlocsWidget);
    }

    private void setBlocsWidgetEnabled(boolean enabled) {
        tfBlocsWidgetFilename.setDisable(!enabled);
        tfBlocsWidgetNom.setDisable(!enabled);
        tfBlocsWidgetDescription.setDisable(!enabled);
        taBlocsWidgetPayload.setDisable(!enabled);
        cbBlocsWidgetStatut.setDisable(!enabled);
        btSaveBlocsWidget.setDisable(!enabled);
        btDeleteBlocsWidget.setDisable(!enabled);
        btPublierBlocsWidget.setDisable(!enabled || blocsWidgetDto == null || blocsWidgetDto.getId() == null);
    }

    private void showBlocsContainerDetails(SiteBlocsContainerDTO dto) {
        tfBlocsContainerFilename.setText(StringUtils.defaultString(dto.getFilename()));
        tfBlocsContainerNom.setText(StringUtils.defaultString(dto.getNom()));
        tfBlocsContainerDescription.setText(StringUtils.defaultString(dto.getDescription()));
        taBlocsContainerPayload.replaceText(0, taBlocsContainerPayload.getLength(), StringUtils.defaultString(dto.getPayloadContenu()));
        cbBlocsContainerStatut.setValue(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
        lblBlocsContainerCanal.setText("SCP");
        revealDetail(vbDetailBlocsContainer, lblPlaceholderBlocsContainer);

        btPublierBlocsContainer.setDisable(dto.getId() == null);
    }

    private void cleanBlocsContainerFields() {
        tfBlocsContainerFilename.clear();
        tfBlocsContainerNom.clear();
        tfBlocsContainerDescription.clear();
        taBlocsContainerPayload.clear();
        cbBlocsContainerStatut.setValue(null);
        lblBlocsContainerCanal.setText("SCP");
        hideDetail(vbDetailBlocsContainer, lblPlaceholderBlocsContainer);
    }

    private void setBlocsContainerEnabled(boolean enabled) {
        tfBlocsContainerFilename.setDisable(!enabled);
        tfBlocsContainerNom.setDisable(!enabled);
        tfBlocsContainerDescription.setDisable(!enabled);
        taBlocsContainerPayload.setDisable(!enabled);
        cbBlocsContainerStatut.setDisable(!enabled);
        btSaveBlocsContainer.setDisable(!enabled);
        btDeleteBlocsContainer.setDisable(!enabled);
        btPublierBlocsContainer.setDisable(!enabled || blocsContainerDto == null || blocsContainerDto.getId() == null);
    }

    private void showImageDetails(SiteImageDTO dto) {
        lblImageCheminOriginal.setText(StringUtils.defaultString(dto.getCheminFichierOriginal()));
        // Falls back to CONTENU when the image has no profile, the same value the upload dialog
        // preselects.
        lblImageProfilPaliers.setText(StringUtils.defaultString(dto.getProfilPaliers(), "CONTENU"));
        tfImageAltText.setText(StringUtils.defaultString(dto.getAltText()));
        taImageMetadonnees.setText(StringUtils.defaultString(dto.getMetadonneesVariantes()));
        revealDetail(vbDetailImage, lblPlaceholderImage);
    }

    private void cleanImageFields() {
        lblImageCheminOriginal.setText("");
        lblImageProfilPaliers.setText("");
        tfImageAltText.clear();
        taImageMetadonnees.clear();
        hideDetail(vbDetailImage, lblPlaceholderImage);
    }

    private void setImageEnabled(boolean enabled) {
        // Seul l'alt text est modifiable ; l'upload sert à ajouter une image.
        tfImageAltText.setDisable(!enabled);
        btSaveImage.setDisable(!enabled);
        btDeleteImage.setDisable(!enabled);
        // The copy button also needs a non-blank identifiantSlug, because copierCodeInsertionImage
        // builds the PHP snippet from it and refuses when it is blank.
        btCopierCodeImage.setDisable(!enabled || imageDto == null || imageDto.getId() == null || StringUtils.isBlank(imageDto.getIdentifiantSlug()));
        btSynchroniserImage.setDisable(!enabled || imageDto == null || imageDto.getId() == null);
    }

    /**
     * Visibility and managed are switched together. A node that is invisible but still managed
     * keeps reserving its space, so switching both prevents the form and the placeholder from
     * sharing the pane. hideDetail below does the reverse.
     */
    private void revealDetail(VBox detail, Label placeholder) {
        detail.setVisible(true);
        detail.setManaged(true);
        placeholder.setVisible(false);
        placeholder.setManaged(false);
    }

    private void hideDetail(VBox detail, Label placeholder) {
        detail.setVisible(false);
        detail.setManaged(false);
        placeholder.setVisible(true);
        placeholder.setManaged(true);
    }

    /**
     * Clears every form and forgets every edited DTO, but leaves the list selections untouched.
     * The site listener calls setAllDetailsEnabled(false) right after, and that relies on these
     * DTOs being null to keep the publish buttons off.
     */
    private void cleanAllDetails() {
        cleanMetasFields();
        cleanConfigFields();
        cleanRedirectionFields();
        cleanLienMenuFields();
        cleanModuleFields();
        cleanTemplateFields();
        cleanBlocsCodeFields();
        cleanBlocsWidgetFields();
        cleanBlocsContainerFields();
        cleanImageFields();
        metasDto = null;
        configDto = null;
        redirectionDto = null;
        lienMenuDto = null;
        moduleDto = null;
        templateDto = null;
        blocsCodeDto = null;
        blocsWidgetDto = null;
        blocsContainerDto = null;
        imageDto = null;
    }

    /**
     * Applies the same flag to every per-entity setter. It then always re-enables cbSite, and
     * enables the buttons that create records exactly when a site is selected, whatever the flag
     * is.
     */
    private void setAllDetailsEnabled(boolean enabled) {
        setMetasEnabled(enabled);
        setConfigEnabled(enabled);
        setRedirectionEnabled(enabled);
        setLienMenuEnabled(enabled);
        setModuleEnabled(enabled);
        setTemplateEnabled(enabled);
        setBlocsCodeEnabled(enabled);
        setBlocsWidgetEnabled(enabled);
        setBlocsContainerEnabled(enabled);
        setImageEnabled(enabled);
        cbSite.setDisable(false);
        btNouveauMetas.setDisable(siteCourantId() == null);
        btNouveauConfig.setDisable(siteCourantId() == null);
        btNouveauRedirection.setDisable(siteCourantId() == null);
        btNouveauLienMenu.setDisable(siteCourantId() == null);
        btNouveauModule.setDisable(siteCourantId() == null);
        btNouveauTemplate.setDisable(siteCourantId() == null);
        btNouveauBlocsCode.setDisable(siteCourantId() == null);
        btNouveauBlocsWidget.setDisable(siteCourantId() == null);
        btNouveauBlocsContainer.setDisable(siteCourantId() == null);
        btNouvelleImage.setDisable(siteCourantId() == null);
        // Sans site sélectionné, l'import n'a pas de cible et reste verrouillé comme les boutons « Nouveau ».
        btImporterDebarrasBzh.setDisable(siteCourantId() == null);
        // Même logique : l'initialisation depuis le socle est propre à un site cible.
        btInitialiserDepuisSocle.setDisable(siteCourantId() == null);
    }

    // =========================================================================
    // --- Actions : SiteMetas ---
    // =========================================================================

    @FXML
    private void addMetas() {
        // Guard for the case where the button is triggered without a site selected. Every add
        // action below starts with this same check.
        if (siteCourantId() == null) {
            showMessageWarning("Meta", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        // Clearing the selection fires the list listener, which nulls metasDto and clears the
        // form. The new DTO is created only afterwards, so that listener cannot discard it. The
        // other add actions use the same order.
        listViewMetas.getSelectionModel().clearSelection();
        cleanMetasFields();
        // This DTO has no id yet, so after saving, the object the server returns is appended to
        // the list by remplacerOuAjouter instead of replacing a row.
        metasDto = new SiteMetasDTO();
        metasDto.setFkSite(siteCourantId());
        setMetasEnabled(true);
        revealDetail(vbDetailMetas, lblPlaceholderMetas);
        tfMetasIdentifiant.requestFocus();
    }

    @FXML
    private void saveMetas() {
        // The identifier is the only field that must be filled. The payload may stay empty, in
        // which case trimToNull sends null.
        if (StringUtils.isBlank(tfMetasIdentifiant.getText())) {
            showMessageWarning("Validation", "Meta", "Veuillez saisir un identifiant métier (slug de la page)\n");
            return;
        }
        metasDto.setIdentifiantMetier(StringUtils.trim(tfMetasIdentifiant.getText()));
        metasDto.setPayloadStructure(StringUtils.trimToNull(taMetasPayload.getText()));
        // The combo's value is sent as it is. A new meta whose status was never chosen is
        // therefore sent with a null status, unlike a configuration key, which falls back to
        // BROUILLON.
        metasDto.setStatutPublication(cbMetasStatut.getValue());

        // The returned object replaces metasDto, so the id assigned on the first save is used by
        // every later save and delete.
        startServiceBloquant("Enregistrement de la meta…", () -> metasDto = controller.saveSiteMetas(metasDto), ex -> {
            logger.error("Erreur enregistrement SiteMetas", ex);
            showException("Enregistrement de la meta", ex);
        }, () -> {
            // Replaces the row that has the same id, or appends the object. Selecting it
            // afterwards runs the list listener again, which shows the saved values and enables
            // delete.
            remplacerOuAjouter(listeMetas, metasDto, SiteMetasDTO::getId);
            majCompteurs();
            showMetasDetails(metasDto);
            listViewMetas.getSelectionModel().select(metasDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteMetas() {
        if (metasDto == null || metasDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Meta", "Supprimer définitivement cette meta ?")) {
            return;
        }
        // The id is copied before the service starts, so the removal targets this record even if
        // the selection, and with it metasDto, changes in the meantime.
        Integer idToDelete = metasDto.getId();
        startServiceBloquant("Suppression de la meta…", () -> controller.deleteSiteMetasById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteMetas", ex);
            showException("Suppression de la meta", ex);
        }, () -> {
            // Rows are removed by id rather than by object identity, because the list row and the
            // deleted DTO are not necessarily the same instance.
            listeMetas.removeIf(m -> idToDelete.equals(m.getId()));
            majCompteurs();
            cleanMetasFields();
            metasDto = null;
            setMetasEnabled(false);
        }, hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteConfigCatalogue ---
    // =========================================================================

    @FXML
    private void addConfig() {
        if (siteCourantId() == null) {
            showMessageWarning("Configuration", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewConfig.getSelectionModel().clearSelection();
        cleanConfigFields();
        configDto = new SiteConfigDTO();
        configDto.setFkSite(siteCourantId());
        setConfigEnabled(true);
        revealDetail(vbDetailConfig, lblPlaceholderConfig);
        tfConfigCle.requestFocus();
    }

    @FXML
    private void saveConfig() {
        if (StringUtils.isBlank(tfConfigCle.getText())) {
            showMessageWarning("Validation", "Configuration", "Veuillez saisir une clé de configuration\n");
            return;
        }
        // La clé SITE_SECRET_KEY ne peut pas être définie depuis cet écran.
        if (CLE_CONFIG_SECRET_KEY.equalsIgnoreCase(StringUtils.trim(tfConfigCle.getText()))) {
            showMessageWarning("Sécurité", "Configuration", "La clé SITE_SECRET_KEY est gérée exclusivement par le déploiement du site (003-MODSITES) — elle ne peut pas être définie depuis cet écran.");
            return;
        }
        configDto.setCle(StringUtils.trim(tfConfigCle.getText()));
        configDto.setValeur(StringUtils.trimToNull(taConfigValeur.getText()));
        // Unlike the other forms, a blank status falls back to BROUILLON, which covers a virtual
        // line whose status combo was left empty.
        configDto.setStatutPublication(StringUtils.defaultIfBlank(cbConfigStatut.getValue(), "BROUILLON"));

        startServiceBloquant("Enregistrement de la configuration…", () -> configDto = controller.saveSiteConfig(configDto), ex -> {
            logger.error("Erreur enregistrement SiteConfig", ex);
            showException("Enregistrement de la configuration", ex);
        }, () -> {
            // Clé unique : remplacement par clé, pas par id (les lignes virtuelles n'ont pas d'id)
            remplacerOuAjouterConfigParCle(configDto);
            majCompteurs();
            showConfigDetails(configDto);
            listViewConfig.getSelectionModel().select(configDto);
        }, hudOverlay);
    }

    /** Remplace une ligne de la liste par la clé ({@code cle}), faute d'identifiant côté clés virtuelles. */
    private void remplacerOuAjouterConfigParCle(SiteConfigDTO dto) {
        // Example: saving a virtual line for key X replaces the row whose cle is X, so the list
        // keeps a single row per key, while a key not yet listed is appended. The match is
        // case-sensitive. dto.getCle() is set from a non-blank field in saveConfig before the
        // save.
        int idx = -1;
        for (int i = 0; i < listeConfig.size(); i++) {
            if (dto.getCle().equals(listeConfig.get(i).getCle())) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            listeConfig.set(idx, dto);
        } else {
            listeConfig.add(dto);
        }
    }

    @FXML
    private void deleteConfig() {
        if (configDto == null || configDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Configuration", "Supprimer définitivement cette clé de configuration ?")) {
            return;
        }
        Integer idToDelete = configDto.getId();
        // Captured before the service starts, so the refetch targets the site selected when
        // deletion was confirmed.
        Integer fkSite = siteCourantId();
        startServiceBloquant("Suppression de la configuration…", () -> {
            controller.deleteSiteConfigById(idToDelete);
            // Rafraîchir depuis le serveur : la clé supprimée peut réapparaître en ligne virtuelle
            tmpConfig = fkSite != null ? controller.getListeSiteConfigCatalogueBySite(fkSite) : List.of();
        }, ex -> {
            logger.error("Erreur suppression SiteConfig", ex);
            showException("Suppression de la configuration", ex);
        }, () -> {
            // The whole list is replaced from the refetched data rather than one row being
            // removed, because the server may return the deleted key again as a virtual default
            // line.
            listeConfig.setAll(tmpConfig != null ? tmpConfig : List.of());
            majCompteurs();
            cleanConfigFields();
            configDto = null;
            setConfigEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierConfig() {
        // Acts on the whole site. It compiles and deploys the configuration for fkSite whichever
        // key is selected, and only the button's enabled state depends on the selection.
        Integer fkSite = siteCourantId();
        if (fkSite == null) {
            return;
        }
        if (!showMessageConfirmation("Publication", "Configuration", "Compiler et déployer config/site.php pour ce site ?")) {
            return;
        }
        startServiceBloquant("Publication de config/site.php…", () -> controller.publierConfigSite(fkSite), ex -> {
            logger.error("Erreur publication config/site.php", ex);
            showException("Publication de la configuration", ex);
        }, () -> showMessage("Publication", "Configuration", "config/site.php a été compilé et déployé."), hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteRedirection ---
    // =========================================================================

    @FXML
    private void addRedirection() {
        if (siteCourantId() == null) {
            showMessageWarning("Redirection", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewRedirection.getSelectionModel().clearSelection();
        cleanRedirectionFields();
        redirectionDto = new SiteRedirectionDTO();
        redirectionDto.setFkSite(siteCourantId());
        setRedirectionEnabled(true);
        revealDetail(vbDetailRedirection, lblPlaceholderRedirection);
        tfRedirectionIdentifiant.requestFocus();
    }

    @FXML
    private void saveRedirection() {
        // Every missing field is collected into one message. With the identifier filled but both
        // URLs blank, the warning lists two lines, and nothing is saved.
        StringBuilder erreurs = new StringBuilder();
        if (StringUtils.isBlank(tfRedirectionIdentifiant.getText())) {
            erreurs.append("- Veuillez saisir un identifiant\n");
        }
        if (StringUtils.isBlank(tfRedirectionUrlFrom.getText())) {
            erreurs.append("- Veuillez saisir l'URL source (url_from)\n");
        }
        if (StringUtils.isBlank(tfRedirectionUrlTo.getText())) {
            erreurs.append("- Veuillez saisir l'URL cible (url_to)\n");
        }
        if (erreurs.length() > 0) {
            showMessageWarning("Validation", "Redirection", erreurs.toString());
            return;
        }

        redirectionDto.setIdentifiantMetier(StringUtils.trim(tfRedirectionIdentifiant.getText()));
        // A new payload is built from the form on each save. Only the four known keys are written,
        // and the form values replace whatever the previous payload held.
        PayloadRedirection p = new PayloadRedirection();
        p.urlFrom = StringUtils.trim(tfRedirectionUrlFrom.getText());
        p.urlTo = StringUtils.trim(tfRedirectionUrlTo.getText());
        // With no code selected the payload stores 301, the same default fromJson uses.
        p.code = cbRedirectionCode.getValue() != null ? cbRedirectionCode.getValue() : "301";
        // Only the exact value Oui gives true, so an empty combo saves an inactive redirection.
        p.active = "Oui".equals(cbRedirectionActive.getValue());
        redirectionDto.setPayloadStructure(p.toJson());
        redirectionDto.setStatutPublication(cbRedirectionStatut.getValue());

        startServiceBloquant("Enregistrement de la redirection…", () -> redirectionDto = controller.saveSiteRedirection(redirectionDto), ex -> {
            logger.error("Erreur enregistrement SiteRedirection", ex);
            showException("Enregistrement de la redirection", ex);
        }, () -> {
            remplacerOuAjouter(listeRedirection, redirectionDto, SiteRedirectionDTO::getId);
            majCompteurs();
            showRedirectionDetails(redirectionDto);
            listViewRedirection.getSelectionModel().select(redirectionDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteRedirection() {
        if (redirectionDto == null || redirectionDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Redirection", "Supprimer définitivement cette redirection ?")) {
            return;
        }
        Integer idToDelete = redirectionDto.getId();
        startServiceBloquant("Suppression de la redirection…", () -> controller.deleteSiteRedirectionById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteRedirection", ex);
            showException("Suppression de la redirection", ex);
        }, () -> {
            listeRedirection.removeIf(r -> idToDelete.equals(r.getId()));
            majCompteurs();
            cleanRedirectionFields();
            redirectionDto = null;
            setRedirectionEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierRedirection() {
        // Only the stored id is sent to the controller. The button is enabled only for a
        // redirection that already has one.
        if (redirectionDto == null || redirectionDto.getId() == null) {
            return;
        }
        // Action explicite : applique la redirection sur la table `redirections` du site.
        if (!showMessageConfirmation("Publication", "Redirection", "Appliquer cette redirection sur la table redirections du site ?")) {
            return;
        }
        Integer id = redirectionDto.getId();
        startServiceBloquant("Publication de la redirection…", () -> controller.publierSiteRedirection(id), ex -> {
            logger.error("Erreur publication SiteRedirection", ex);
            showException("Publication de la redirection", ex);
        }, () -> showMessage("Publication", "Redirection", "La redirection a été appliquée sur le site."), hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteLienMenu ---
    // =========================================================================

    @FXML
    private void addLienMenu() {
        if (siteCourantId() == null) {
            showMessageWarning("Lien de menu", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewLienMenu.getSelectionModel().clearSelection();
        cleanLienMenuFields();
        lienMenuDto = new SiteLienMenuDTO();
        lienMenuDto.setFkSite(siteCourantId());
        // The ordre field itself is left blank by cleanLienMenuFields, but saveLienMenu turns
        // blank into 0, so both paths agree.
        lienMenuDto.setOrdre(0);
        setLienMenuEnabled(true);
        revealDetail(vbDetailLienMenu, lblPlaceholderLienMenu);
        tfLienMenuIdentifiant.requestFocus();
    }

    @FXML
    private void saveLienMenu() {
        if (StringUtils.isBlank(tfLienMenuIdentifiant.getText())) {
            showMessageWarning("Validation", "Lien de menu", "Veuillez saisir un identifiant métier\n");
            return;
        }
        lienMenuDto.setIdentifiantMetier(StringUtils.trim(tfLienMenuIdentifiant.getText()));
        SiteLienMenuDTO parent = cbLienMenuParent.getSelectionModel().getSelectedItem();
        // The parent is stored as its id. An empty selection makes the link a root link, which
        // LienMenuCell then marks as [racine].
        lienMenuDto.setFkLienParent(parent != null ? parent.getId() : null);
        lienMenuDto.setLibelle(StringUtils.trimToNull(tfLienMenuLibelle.getText()));
        lienMenuDto.setUrl(StringUtils.trimToNull(tfLienMenuUrl.getText()));

        Integer ordre;
        try {
            // Examples: blank gives 0, " 5 " gives 5 after trimming, and 5.5 or abc raise
            // NumberFormatException, which shows the warning and stops the save.
            ordre = Integer.valueOf(StringUtils.defaultIfBlank(tfLienMenuOrdre.getText(), "0").trim());
        } catch (NumberFormatException ex) {
            showMessageWarning("Validation", "Lien de menu", "L'ordre doit être un nombre entier\n");
            return;
        }
        lienMenuDto.setOrdre(ordre);
        lienMenuDto.setStatutPublication(cbLienMenuStatut.getValue());

        startServiceBloquant("Enregistrement du lien de menu…", () -> lienMenuDto = controller.saveSiteLienMenu(lienMenuDto), ex -> {
            logger.error("Erreur enregistrement SiteLienMenu", ex);
            showException("Enregistrement du lien de menu", ex);
        }, () -> {
            remplacerOuAjouter(listeLienMenu, lienMenuDto, SiteLienMenuDTO::getId);
            majCompteurs();
            showLienMenuDetails(lienMenuDto);
            listViewLienMenu.getSelectionModel().select(lienMenuDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteLienMenu() {
        if (lienMenuDto == null || lienMenuDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Lien de menu", "Supprimer définitivement ce lien de menu ?")) {
            return;
        }
        Integer idToDelete = lienMenuDto.getId();
        startServiceBloquant("Suppression du lien de menu…", () -> controller.deleteSiteLienMenuById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteLienMenu", ex);
            showException("Suppression du lien de menu", ex);
        }, () -> {
            listeLienMenu.removeIf(l -> idToDelete.equals(l.getId()));
            majCompteurs();
            cleanLienMenuFields();
            lienMenuDto = null;
            setLienMenuEnabled(false);
        }, hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteModule (Pages) ---
    // =========================================================================

    @FXML
    private void addModule() {
        if (siteCourantId() == null) {
            showMessageWarning("Page", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewModule.getSelectionModel().clearSelection();
        cleanModuleFields();
        moduleDto = new SiteModuleDTO();
        moduleDto.setFkSite(siteCourantId());
        setModuleEnabled(true);
        revealDetail(vbDetailModule, lblPlaceholderModule);
        tfModuleIdentifiant.requestFocus();
    }

    @FXML
    private void saveModule() {
        if (StringUtils.isBlank(tfModuleIdentifiant.getText())) {
            showMessageWarning("Validation", "Page", "Veuillez saisir un identifiant métier (slug de la page)\n");
            return;
        }

        // Composition date + heure + minute → date_publication_programmee (optionnel). L'heure et
        // la minute se saisissent séparément et sont validées ici (heure 0-23, minute 0-59).
        LocalDateTime datePublicationProgrammee = null;
        // The time fields count only when a date is picked. Example: a date with hour 7 and a
        // blank minute gives that day at 07:00, and with no date the schedule is cleared whatever
        // the time fields hold.
        if (dpModuleDatePublication.getValue() != null) {
            String saisieHeure = StringUtils.trimToNull(tfModuleDatePublicationHeure.getText());
            String saisieMinute = StringUtils.trimToNull(tfModuleDatePublicationMinute.getText());
            Integer heure = null;
            Integer minute = null;
            try {
                // A blank hour or minute counts as 0, while non-numeric text such as 7h jumps to
                // the catch below.
                heure = saisieHeure != null ? Integer.valueOf(saisieHeure) : 0;
                minute = saisieMinute != null ? Integer.valueOf(saisieMinute) : 0;
            } catch (NumberFormatException ex) {
                showMessageWarning("Validation", "Page", "Heure/minute de publication programmée invalide\n");
                return;
            }
            // Integer.valueOf accepts signs and large numbers, so the ranges are checked here.
            // Example: 24 or -1 for the hour is refused.
            if (heure < 0 || heure > 23 || minute < 0 || minute > 59) {
                showMessageWarning("Validation", "Page", "Heure/minute de publication programmée invalide — heure 0-23, minute 0-59\n");
                return;
            }
            // atTime builds the LocalDateTime at the whole minute, with seconds at zero.
            datePublicationProgrammee = dpModuleDatePublication.getValue().atTime(heure, minute);
        }

        moduleDto.setIdentifiantMetier(StringUtils.trim(tfModuleIdentifiant.getText()));
        moduleDto.setStatutPublication(cbModuleStatut.getValue());

        SiteTemplateDTO template = cbModuleTemplate.getSelectionModel().getSelectedItem();
        moduleDto.setFkTemplate(template != null ? template.getId() : null);

        SiteModuleDTO parent = cbModuleParent.getSelectionModel().getSelectedItem();
        moduleDto.setFkModuleParent(parent != null ? parent.getId() : null);

        moduleDto.setDatePublicationProgrammee(datePublicationProgrammee);
        moduleDto.setPayloadContenu(StringUtils.trimToNull(taModulePayload.getText()));

        // Only the exact value Oui excludes the page from the sitemap, so an empty combo saves
        // false.
        moduleDto.setSitemapExclu("Oui".equals(cbModuleSitemapExclu.getValue()));

        String saisiePriorite = StringUtils.trimToNull(tfModuleSitemapPriorite.getText());
        if (saisiePriorite != null) {
            try {
                // BigDecimal keeps the decimal text exactly: 0.8 stays 0.8. Text such as 0,8
                // throws NumberFormatException and aborts the save with a warning.
                moduleDto.setSitemapPriorite(new BigDecimal(saisiePriorite));
            } catch (NumberFormatException ex) {
                showMessageWarning("Validation", "Page", "La priorité sitemap doit être un nombre (ex. 0.8)\n");
                return;
            }
        } else {
            moduleDto.setSitemapPriorite(null);
        }

        moduleDto.setSitemapFrequence(cbModuleSitemapFrequence.getValue());

        moduleDto.setPayloadSchemaOrg(StringUtils.trimToNull(taModuleSchemaOrg.getText()));

        startServiceBloquant("Enregistrement de la page…", () -> moduleDto = controller.saveSiteModule(moduleDto), ex -> {
            logger.error("Erreur enregistrement SiteModule", ex);
            showException("Enregistrement de la page", ex);
        }, () -> {
            remplacerOuAjouter(listeModule, moduleDto, SiteModuleDTO::getId);
            majCompteurs();
            showModuleDetails(moduleDto);
            listViewModule.getSelectionModel().select(moduleDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteModule() {
        if (moduleDto == null || moduleDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Page", "Supprimer définitivement cette page ?")) {
            return;
        }
        Integer idToDelete = moduleDto.getId();
        startServiceBloquant("Suppression de la page…", () -> controller.deleteSiteModuleById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteModule", ex);
            showException("Suppression de la page", ex);
        }, () -> {
            listeModule.removeIf(m -> idToDelete.equals(m.getId()));
            majCompteurs();
            cleanModuleFields();
            moduleDto = null;
            setModuleEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierModule() {
        // Publishing, like preview, needs a stored page, and only its id is passed to the
        // controller.
        if (moduleDto == null || moduleDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Publication", "Page", "Publier cette page (fichier PHP réel, régénération .htaccess, registre site_module) ?")) {
            return;
        }
        Integer id = moduleDto.getId();
        // Un refus du garde-fou qualité serveur est présenté comme un avertissement explicite
        // avec sa cause ; toute autre erreur est affichée comme une exception.
        startServiceBloquant("Publication de la page…", () -> controller.publierSiteModule(id), ex -> {
            // A refusal is recognised by the message prefix alone. An exception whose message is
            // null, or that starts with anything else, goes to showException.
            String msg = ex.getMessage();
            if (null != msg && msg.startsWith(PREFIXE_GARDE_FOU_QUALITE)) {
                logger.warn("Publication de la page refusée par le garde-fou qualité (id={})", id);
                showMessageWarning("Publication refusée", "Garde-fou de qualité non respecté", "Cette page ne peut pas être publiée en l'état : au moins une anomalie de qualité a été détectée.", msg);
            } else {
                logger.error("Erreur publication SiteModule", ex);
                showException("Publication de la page", ex);
            }
        }, () -> showMessage("Publication", "Page", "La page a été publiée sur le site."), hudOverlay);
    }

    @FXML
    private void previsualiserModule() {
        if (moduleDto == null || moduleDto.getId() == null) {
            return;
        }
        // L'URL de prévisualisation est composée côté IHM à partir du nom de domaine du site
        // (déjà connu via cbSite) et de l'identifiant de prévisualisation retourné par le serveur.
        SiteListeDTO site = cbSite.getSelectionModel().getSelectedItem();
        // The preview URL is built from the selected site's nomDomaine, so a blank domain stops
        // here, before the confirmation or any server call.
        if (site == null || StringUtils.isBlank(site.getNomDomaine())) {
            showMessageWarning("Prévisualisation", "Site", "Impossible de composer l'URL de prévisualisation : aucun domaine renseigné pour ce site.");
            return;
        }
        if (!showMessageConfirmation("Prévisualisation", "Page", "Pousser cette page en prévisualisation (fichier PHP réel sur une URL non indexée) ?")) {
            return;
        }
        Integer id = moduleDto.getId();
        String nomDomaine = site.getNomDomaine();
        startServiceBloquant("Prévisualisation de la page…", () -> tmpIdentifiantPreview = controller.pousserEnPrevisualisation(id), ex -> {
            logger.error("Erreur prévisualisation SiteModule", ex);
            showException("Prévisualisation de la page", ex);
        }, () -> {
            // The preview identifier is recorded on the page object in memory only; nothing here
            // saves it back to the server.
            moduleDto.setIdentifiantPreview(tmpIdentifiantPreview);
            // The URL is made of the https scheme, the site's domain, /index.php, and the returned
            // identifier passed as the module query parameter.
            String urlPreview = "https://" + nomDomaine + "/index.php?module=" + tmpIdentifiantPreview;
            // A TextInputDialog is used so the URL sits in an editable text field the user can
            // select and copy. Its result is ignored.
            TextInputDialog dialogUrl = new TextInputDialog(urlPreview);
            dialogUrl.setTitle("Prévisualisation");
            dialogUrl.setHeaderText("URL de prévisualisation (non indexée) :");
            dialogUrl.setContentText("URL :");
            dialogUrl.showAndWait();
        }, hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteTemplate ---
    // =========================================================================

    @FXML
    private void addTemplate() {
        if (siteCourantId() == null) {
            showMessageWarning("Template", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewTemplate.getSelectionModel().clearSelection();
        cleanTemplateFields();
        templateDto = new SiteTemplateDTO();
        templateDto.setFkSite(siteCourantId());
        setTemplateEnabled(true);
        revealDetail(vbDetailTemplate, lblPlaceholderTemplate);
        tfTemplateIdentifiant.requestFocus();
    }

    @FXML
    private void saveTemplate() {
        // Only the identifier is required. An empty payload is sent as null.
        if (StringUtils.isBlank(tfTemplateIdentifiant.getText())) {
            showMessageWarning("Validation", "Template", "Veuillez saisir un identifiant métier\n");
            return;
        }
        templateDto.setIdentifiantMetier(StringUtils.trim(tfTemplateIdentifiant.getText()));
        templateDto.setPayloadContenu(StringUtils.trimToNull(taTemplatePayload.getText()));
        // The statuses offered come from the restricted list, so a template can never be given
        // OBSOLETE here.
        templateDto.setStatutPublication(cbTemplateStatut.getValue());

        startServiceBloquant("Enregistrement du template…", () -> templateDto = controller.saveSiteTemplate(templateDto), ex -> {
            logger.error("Erreur enregistrement SiteTemplate", ex);
            showException("Enregistrement du template", ex);
        }, () -> {
            remplacerOuAjouter(listeTemplate, templateDto, SiteTemplateDTO::getId);
            majCompteurs();
            showTemplateDetails(templateDto);
            listViewTemplate.getSelectionModel().select(templateDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteTemplate() {
        if (templateDto == null || templateDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Template", "Supprimer définitivement ce template ?")) {
            return;
        }
        Integer idToDelete = templateDto.getId();
        startServiceBloquant("Suppression du template…", () -> controller.deleteSiteTemplateById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteTemplate", ex);
            showException("Suppression du template", ex);
        }, () -> {
            listeTemplate.removeIf(t -> idToDelete.equals(t.getId()));
            majCompteurs();
            cleanTemplateFields();
            templateDto = null;
            setTemplateEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierTemplate() {
        if (templateDto == null || templateDto.getId() == null) {
            return;
        }
        // Publishing sends only the template's id, so the button and this guard both require a
        // template that has already been saved.
        if (!showMessageConfirmation("Publication", "Template", "Publier ce template (fichier HTML composé réel) ?")) {
            return;
        }
        Integer id = templateDto.getId();
        startServiceBloquant("Publication du template…", () -> controller.publierSiteTemplate(id), ex -> {
            logger.error("Erreur publication SiteTemplate", ex);
            showException("Publication du template", ex);
        }, () -> showMessage("Publication", "Template", "Le template a été publié sur le site."), hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteBlocsCode ---
    // =========================================================================

    @FXML
    private void addBlocsCode() {
        if (siteCourantId() == null) {
            showMessageWarning("Bloc de code", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewBlocsCode.getSelectionModel().clearSelection();
        cleanBlocsCodeFields();
        blocsCodeDto = new SiteBlocsCodeDTO();
        blocsCodeDto.setFkSite(siteCourantId());
        setBlocsCodeEnabled(true);
        revealDetail(vbDetailBlocsCode, lblPlaceholderBlocsCode);
        tfBlocsCodeFilename.requestFocus();
    }

    @FXML
    private void saveBlocsCode() {
        // File name and name are both required, and their errors are gathered into a single
        // warning. The widget and container forms below follow the same rules.
        StringBuilder erreurs = new StringBuilder();
        if (StringUtils.isBlank(tfBlocsCodeFilename.getText())) {
            erreurs.append("- Veuillez saisir le nom du fichier (filename)\n");
        }
        if (StringUtils.isBlank(tfBlocsCodeNom.getText())) {
            erreurs.append("- Veuillez saisir un nom\n");
        }
        if (erreurs.length() > 0) {
            showMessageWarning("Validation", "Bloc de code", erreurs.toString());
            return;
        }

        blocsCodeDto.setFilename(StringUtils.trim(tfBlocsCodeFilename.getText()));
        blocsCodeDto.setNom(StringUtils.trim(tfBlocsCodeNom.getText()));
        blocsCodeDto.setDescription(StringUtils.trimToNull(tfBlocsCodeDescription.getText()));
        // trimToNull also trims the code itself, so leading and trailing whitespace is dropped,
        // and a payload of only blanks is sent as null.
        blocsCodeDto.setPayloadContenu(StringUtils.trimToNull(taBlocsCodePayload.getText()));
        blocsCodeDto.setStatutPublication(cbBlocsCodeStatut.getValue());

        startServiceBloquant("Enregistrement du bloc de code…", () -> blocsCodeDto = controller.saveSiteBlocsCode(blocsCodeDto), ex -> {
            logger.error("Erreur enregistrement SiteBlocsCode", ex);
            showException("Enregistrement du bloc de code", ex);
        }, () -> {
            remplacerOuAjouter(listeBlocsCode, blocsCodeDto, SiteBlocsCodeDTO::getId);
            majCompteurs();
            showBlocsCodeDetails(blocsCodeDto);
            listViewBlocsCode.getSelectionModel().select(blocsCodeDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteBlocsCode() {
        if (blocsCodeDto == null || blocsCodeDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Bloc de code", "Supprimer définitivement ce bloc de code ?")) {
            return;
        }
        Integer idToDelete = blocsCodeDto.getId();
        startServiceBloquant("Suppression du bloc de code…", () -> controller.deleteSiteBlocsCodeById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteBlocsCode", ex);
            showException("Suppression du bloc de code", ex);
        }, () -> {
            listeBlocsCode.removeIf(b -> idToDelete.equals(b.getId()));
            majCompteurs();
            cleanBlocsCodeFields();
            blocsCodeDto = null;
            setBlocsCodeEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierBlocsCode() {
        if (blocsCodeDto == null || blocsCodeDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Publication", "Bloc de code", "Publier ce bloc de code (fichier PHP réel) ?")) {
            return;
        }
        Integer id = blocsCodeDto.getId();
        startServiceBloquant("Publication du bloc de code…", () -> controller.publierSiteBlocsCode(id), ex -> {
            logger.error("Erreur publication SiteBlocsCode", ex);
            showException("Publication du bloc de code", ex);
        }, () -> showMessage("Publication", "Bloc de code", "Le bloc de code a été publié sur le site."), hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteBlocsWidget ---
    // =========================================================================

    @FXML
    private void addBlocsWidget() {
        if (siteCourantId() == null) {
            showMessageWarning("Widget", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewBlocsWidget.getSelectionModel().clearSelection();
        cleanBlocsWidgetFields();
        blocsWidgetDto = new SiteBlocsWidgetDTO();
        blocsWidgetDto.setFkSite(siteCourantId());
        setBlocsWidgetEnabled(true);
        revealDetail(vbDetailBlocsWidget, lblPlaceholderBlocsWidget);
        tfBlocsWidgetFilename.requestFocus();
    }

    @FXML
    private void saveBlocsWidget() {
        StringBuilder erreurs = new StringBuilder();
        if (StringUtils.isBlank(tfBlocsWidgetFilename.getText())) {
            erreurs.append("- Veuillez saisir le nom du fichier (filename)\n");
        }
        if (StringUtils.isBlank(tfBlocsWidgetNom.getText())) {
            erreurs.append("- Veuillez saisir un nom\n");
        }
        if (erreurs.length() > 0) {
            showMessageWarning("Validation", "Widget", erreurs.toString());
            return;
        }

        // Same mapping as for code blocks: filename and name are trimmed, description and payload
        // become null when blank, and the status comes from the restricted list.
        blocsWidgetDto.setFilename(StringUtils.trim(tfBlocsWidgetFilename.getText()));
        blocsWidgetDto.setNom(StringUtils.trim(tfBlocsWidgetNom.getText()));
        blocsWidgetDto.setDescription(StringUtils.trimToNull(tfBlocsWidgetDescription.getText()));
        blocsWidgetDto.setPayloadContenu(StringUtils.trimToNull(taBlocsWidgetPayload.getText()));
        blocsWidgetDto.setStatutPublication(cbBlocsWidgetStatut.getValue());

        startServiceBloquant("Enregistrement du widget…", () -> blocsWidgetDto = controller.saveSiteBlocsWidget(blocsWidgetDto), ex -> {
            logger.error("Erreur enregistrement SiteBlocsWidget", ex);
            showException("Enregistrement du widget", ex);
        }, () -> {
            remplacerOuAjouter(listeBlocsWidget, blocsWidgetDto, SiteBlocsWidgetDTO::getId);
            majCompteurs();
            showBlocsWidgetDetails(blocsWidgetDto);
            listViewBlocsWidget.getSelectionModel().select(blocsWidgetDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteBlocsWidget() {
        if (blocsWidgetDto == null || blocsWidgetDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Widget", "Supprimer définitivement ce widget ?")) {
            return;
        }
        Integer idToDelete = blocsWidgetDto.getId();
        startServiceBloquant("Suppression du widget…", () -> controller.deleteSiteBlocsWidgetById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteBlocsWidget", ex);
            showException("Suppression du widget", ex);
        }, () -> {
            listeBlocsWidget.removeIf(w -> idToDelete.equals(w.getId()));
            majCompteurs();
            cleanBlocsWidgetFields();
            blocsWidgetDto = null;
            setBlocsWidgetEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierBlocsWidget() {
        if (blocsWidgetDto == null || blocsWidgetDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Publication", "Widget", "Publier ce widget (fichier PHP réel) ?")) {
            return;
        }
        Integer id = blocsWidgetDto.getId();
        startServiceBloquant("Publication du widget…", () -> controller.publierSiteBlocsWidget(id), ex -> {
            logger.error("Erreur publication SiteBlocsWidget", ex);
            showException("Publication du widget", ex);
        }, () -> showMessage("Publication", "Widget", "Le widget a été publié sur le site."), hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteBlocsContainer ---
    // =========================================================================

    @FXML
    private void addBlocsContainer() {
        if (siteCourantId() == null) {
            showMessageWarning("Container", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }
        listViewBlocsContainer.getSelectionModel().clearSelection();
        cleanBlocsContainerFields();
        blocsContainerDto = new SiteBlocsContainerDTO();
        blocsContainerDto.setFkSite(siteCourantId());
        setBlocsContainerEnabled(true);
        revealDetail(vbDetailBlocsContainer, lblPlaceholderBlocsContainer);
        tfBlocsContainerFilename.requestFocus();
    }

    @FXML
    private void saveBlocsContainer() {
        StringBuilder erreurs = new StringBuilder();
        if (StringUtils.isBlank(tfBlocsContainerFilename.getText())) {
            erreurs.append("- Veuillez saisir le nom du fichier (filename)\n");
        }
        if (StringUtils.isBlank(tfBlocsContainerNom.getText())) {
            erreurs.append("- Veuillez saisir un nom\n");
        }
        if (erreurs.length() > 0) {
            showMessageWarning("Validation", "Container", erreurs.toString());
            return;
        }

        // Same mapping as for code blocks, with the form's text trimmed, and the blank description
        // or payload sent as null.
        blocsContainerDto.setFilename(StringUtils.trim(tfBlocsContainerFilename.getText()));
        blocsContainerDto.setNom(StringUtils.trim(tfBlocsContainerNom.getText()));
        blocsContainerDto.setDescription(StringUtils.trimToNull(tfBlocsContainerDescription.getText()));
        blocsContainerDto.setPayloadContenu(StringUtils.trimToNull(taBlocsContainerPayload.getText()));
        blocsContainerDto.setStatutPublication(cbBlocsContainerStatut.getValue());

        startServiceBloquant("Enregistrement du container…", () -> blocsContainerDto = controller.saveSiteBlocsContainer(blocsContainerDto), ex -> {
            logger.error("Erreur enregistrement SiteBlocsContainer", ex);
            showException("Enregistrement du container", ex);
        }, () -> {
            remplacerOuAjouter(listeBlocsContainer, blocsContainerDto, SiteBlocsContainerDTO::getId);
            majCompteurs();
            showBlocsContainerDetails(blocsContainerDto);
            listViewBlocsContainer.getSelectionModel().select(blocsContainerDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteBlocsContainer() {
        if (blocsContainerDto == null || blocsContainerDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Suppression", "Container", "Supprimer définitivement ce container ?")) {
            return;
        }
        Integer idToDelete = blocsContainerDto.getId();
        startServiceBloquant("Suppression du container…", () -> controller.deleteSiteBlocsContainerById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteBlocsContainer", ex);
            showException("Suppression du container", ex);
        }, () -> {
            listeBlocsContainer.removeIf(c -> idToDelete.equals(c.getId()));
            majCompteurs();
            cleanBlocsContainerFields();
            blocsContainerDto = null;
            setBlocsContainerEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void publierBlocsContainer() {
        if (blocsContainerDto == null || blocsContainerDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Publication", "Container", "Publier ce container (fichier PHP réel) ?")) {
            return;
        }
        Integer id = blocsContainerDto.getId();
        startServiceBloquant("Publication du container…", () -> controller.publierSiteBlocsContainer(id), ex -> {
            logger.error("Erreur publication SiteBlocsContainer", ex);
            showException("Publication du container", ex);
        }, () -> showMessage("Publication", "Container", "Le container a été publié sur le site."), hudOverlay);
    }

    // =========================================================================
    // --- Actions : SiteImage (Images) ---
    // =========================================================================

    @FXML
    private void uploaderImage() {
        Integer fkSite = siteCourantId();
        if (fkSite == null) {
            showMessageWarning("Image", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Sélectionner une image à uploader");
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Images (jpg, jpeg, png, webp, gif, bmp)", "*.jpg", "*.jpeg", "*.png", "*.webp", "*.gif", "*.bmp"));
        // The window of the root pane owns the dialog, so it opens modal over this screen. A null
        // result means the user cancelled.
        File fichier = fileChooser.showOpenDialog(spSiteGesContenu.getScene().getWindow());
        if (fichier == null) {
            return;
        }

        TextInputDialog dialogAlt = new TextInputDialog();
        dialogAlt.setTitle("Texte alternatif");
        dialogAlt.setHeaderText("Image : " + fichier.getName());
        dialogAlt.setContentText("Texte alternatif par défaut (alt) :");
        Optional<String> resultatAlt = dialogAlt.showAndWait();
        // Cancelling any of the dialogs stops the upload before anything is read or sent. An empty
        // alt text is accepted and later sent as null.
        if (resultatAlt.isEmpty()) {
            return;
        }
        String altText = resultatAlt.get();

        ChoiceDialog<String> dialogProfil = new ChoiceDialog<>("CONTENU", PROFILS_PALIERS_IMAGE);
        dialogProfil.setTitle("Profil de paliers");
        dialogProfil.setHeaderText("Image : " + fichier.getName());
        dialogProfil.setContentText("Profil de paliers de largeur à générer :");
        Optional<String> resultatProfil = dialogProfil.showAndWait();
        if (resultatProfil.isEmpty()) {
            return;
        }
        String profilPaliers = resultatProfil.get();

        if (!showMessageConfirmation("Upload", "Image", "Uploader " + fichier.getName() + " et générer les variantes (profil " + profilPaliers + ") ?")) {
            return;
        }

        startServiceBloquant("Upload et traitement de l'image (génération des variantes)…", () -> {
            // The file is read inside the work lambda, so an I/O error goes to the error callback.
            // Base64 turns every 3 bytes into 4 characters, so a 300 KB image travels as about 400
            // KB of text.
            byte[] contenu = Files.readAllBytes(fichier.toPath());
            SiteImageUploadRequestDTO requete = new SiteImageUploadRequestDTO();
            requete.setFkSite(fkSite);
            requete.setNomFichierOriginal(fichier.getName());
            requete.setContenuBase64(Base64.getEncoder().encodeToString(contenu));
            requete.setAltText(StringUtils.trimToNull(altText));
            requete.setProfilPaliers(profilPaliers);
            tmpImageUploadee = controller.uploaderEtTraiterImage(requete);
        }, ex -> {
            logger.error("Erreur upload SiteImage", ex);
            showException("Upload de l'image", ex);
        }, () -> {
            // The new image usually has an id the list does not hold yet, so it is appended, then
            // displayed and selected.
            remplacerOuAjouter(listeImage, tmpImageUploadee, SiteImageDTO::getId);
            majCompteurs();
            showImageDetails(tmpImageUploadee);
            listViewImage.getSelectionModel().select(tmpImageUploadee);
        }, hudOverlay);
    }

    @FXML
    private void saveImage() {
        // Only the alt text is written from the form; the other image fields are sent back as they
        // came from the server.
        if (imageDto == null || imageDto.getId() == null) {
            return;
        }
        imageDto.setAltText(StringUtils.trimToNull(tfImageAltText.getText()));

        startServiceBloquant("Enregistrement de l'alt text…", () -> imageDto = controller.saveSiteImage(imageDto), ex -> {
            logger.error("Erreur enregistrement SiteImage", ex);
            showException("Enregistrement de l'image", ex);
        }, () -> {
            remplacerOuAjouter(listeImage, imageDto, SiteImageDTO::getId);
            majCompteurs();
            showImageDetails(imageDto);
            listViewImage.getSelectionModel().select(imageDto);
        }, hudOverlay);
    }

    @FXML
    private void deleteImage() {
        if (imageDto == null || imageDto.getId() == null) {
            return;
        }
        // The confirmation text says the variants are deleted too. That deletion is done by the
        // controller, from the id alone.
        if (!showMessageConfirmation("Suppression", "Image", "Supprimer définitivement cette image (et ses variantes) ?")) {
            return;
        }
        Integer idToDelete = imageDto.getId();
        startServiceBloquant("Suppression de l'image…", () -> controller.deleteSiteImageById(idToDelete), ex -> {
            logger.error("Erreur suppression SiteImage", ex);
            showException("Suppression de l'image", ex);
        }, () -> {
            listeImage.removeIf(i -> idToDelete.equals(i.getId()));
            majCompteurs();
            cleanImageFields();
            imageDto = null;
            setImageEnabled(false);
        }, hudOverlay);
    }

    @FXML
    private void synchroniserImage() {
        if (imageDto == null || imageDto.getId() == null) {
            return;
        }
        if (!showMessageConfirmation("Synchronisation", "Image", "Synchroniser cette image vers le site (site_image_registre) ?")) {
            return;
        }
        Integer id = imageDto.getId();
        // Only the id is sent; the selected image's current form values play no part in the sync.
        startServiceBloquant("Synchronisation de l'image vers le site…", () -> controller.synchroniserSiteImage(id), ex -> {
            logger.error("Erreur synchronisation SiteImage", ex);
            showException("Synchronisation de l'image", ex);
        }, () -> showMessage("Synchronisation", "Image", "L'image a été synchronisée vers le site (site_image_registre)."), hudOverlay);
    }

    @FXML
    private void copierCodeInsertionImage() {
        if (imageDto == null || imageDto.getId() == null) {
            return;
        }

        // Le code d'insertion référence l'image par son identifiant_slug.
        String slug = imageDto.getIdentifiantSlug();
        // A blank slug would produce a snippet with an empty identifier, so copying stops with a
        // warning instead.
        if (StringUtils.isBlank(slug)) {
            showMessageWarning("Image", "Code d'insertion",
                    "Impossible de déterminer l'identifiant de cette image (chemin original manquant ou de format inattendu) — copie annulée.");
            return;
        }

        // The slug is placed between single quotes as the argument of a static PHP call wrapped in
        // an echo tag.
        String code = "<?php echo ZetaImageRegistre::rendre( '" + slug + "' ); ?>";
        ClipboardContent content = new ClipboardContent();
        content.putString(code);
        // Writes plain text to the system clipboard, replacing whatever it held, then shows the
        // copied snippet to the user.
        Clipboard.getSystemClipboard().setContent(content);
        showMessage("Presse-papiers", "Image", "Code d'insertion copié dans le presse-papiers :\n" + code);
    }

    // =========================================================================
    // --- Actions : Import depuis le site source ---
    // =========================================================================

    @FXML
    private void importerDepuisDebarrasBzh() {

        Integer fkSite = siteCourantId();
        if (fkSite == null) {
            showMessageWarning("Import", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Sélectionner le dump SQL de alyo_site_source");
        // Only .sql files are offered. The chosen file is passed to the controller as a File, not
        // read here.
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Fichiers SQL (*.sql)", "*.sql"));
        File fichierDump = fileChooser.showOpenDialog(spSiteGesContenu.getScene().getWindow());
        if (fichierDump == null) {
            return;
        }

        if (!showMessageConfirmation("Import depuis site-source.example", "Site", "Importer les pages, meta, configuration et liens de menu depuis site-source.example sur ce site ?\nDump sélectionné : " + fichierDump.getName() + "\nChaque ligne créée sera publiée IMMÉDIATEMENT sur le site cible (aucune étape manuelle de publication ensuite). Aucune ligne déjà existante ne sera écrasée.")) {
            return;
        }

        startServiceBloquant("Import depuis site-source.example en cours (lecture fichiers + dump SQL + enregistrement + publication)…", () -> tmpRapportImport = controller.importerDepuisDebarrasBzh(fkSite, fichierDump), ex -> {
            logger.error("Erreur import site-source.example (fkSite={})", fkSite, ex);
            showException("Import depuis site-source.example", ex);
        }, () -> {
            // Le rapport d'import est toujours affiché à l'administrateur, quelle que soit l'issue.
            chargerToutesLesListes(fkSite);
            // chargerToutesLesListes starts its own blocking service, so the lists reload while
            // the report is shown. The title prefers errors over the no-publication alert: a
            // report with both gets the errors title.
            if (null != tmpRapportImport) {
                String titre;
                if (tmpRapportImport.aDesErreurs()) {
                    titre = "Import terminé avec erreurs de publication";
                } else if (tmpRapportImport.alerteAucunePublication()) {
                    titre = "Import terminé — AUCUN CONTENU envoyé au serveur";
                } else {
                    titre = "Import terminé";
                }
                showMessageWarning(titre, "Import depuis site-source.example", tmpRapportImport.resumeCourt(), tmpRapportImport.detailComplet());
            }
        }, hudOverlay);
    }

    // =========================================================================
    // --- Actions : Initialiser depuis le socle ---
    // =========================================================================

    @FXML
    private void initialiserDepuisSocle() {

        Integer fkSite = siteCourantId();
        if (fkSite == null) {
            showMessageWarning("Initialisation", "Site", "Veuillez d'abord sélectionner un site");
            return;
        }

        if (!showMessageConfirmation("Initialiser depuis le socle", "Site", "Initialiser le template et les blocs (codes/widgets/containers) sur ce site depuis le socle AlyoWebSkel actuel ?\nCes lignes seront créées avec le contenu réel actuellement déployé (statut Publié). Aucune ligne déjà existante ne sera écrasée.")) {
            return;
        }

        startServiceBloquant("Initialisation depuis le socle AlyoWebSkel en cours (lecture des fichiers + enregistrement)…", () -> tmpRapportInitSocle = controller.initialiserDepuisSocle(fkSite), ex -> {
            logger.error("Erreur initialisation depuis le socle (fkSite={})", fkSite, ex);
            showException("Initialiser depuis le socle", ex);
        }, () -> {
            // The same reload-then-report sequence as the import. Here the title warns that no
            // file was sent when alerteAucunePublication holds and there are no errors.
            chargerToutesLesListes(fkSite);
            if (null != tmpRapportInitSocle) {
                String titre;
                if (tmpRapportInitSocle.aDesErreurs()) {
                    titre = "Initialisation terminée avec erreurs de publication";
                } else if (tmpRapportInitSocle.alerteAucunePublication()) {
                    titre = "Initialisation terminée — AUCUN FICHIER envoyé au serveur";
                } else {
                    titre = "Initialisation terminée";
                }
                showMessageWarning(titre, "Initialiser depuis le socle", tmpRapportInitSocle.resumeCourt(), tmpRapportInitSocle.detailComplet());
            }
        }, hudOverlay);
    }

    // =========================================================================
    // --- Utilitaires ---
    // =========================================================================

    private <T> void remplacerOuAjouter(ObservableList<T> liste, T dto, Function<T, Integer> idExtractor) {
        // Example: with rows holding ids 3 and 7, a DTO with id 7 replaces the row at index 1,
        // while ids 9 or null append. A null id never matches because of the id != null test.
        Integer id = idExtractor.apply(dto);
        int idx = -1;
        for (int i = 0; i < liste.size(); i++) {
            if (id != null && id.equals(idExtractor.apply(liste.get(i)))) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            liste.set(idx, dto);
        } else {
            liste.add(dto);
        }
    }

    /**
     * Mini-modele (url_from / url_to / code / active) du payload JSON de redirection,
     * lu et écrit à la main.
     */
    private static final class PayloadRedirection {

        /**
         * Defaults give a new redirection code 301 and the active state, the same values fromJson
         * falls back to.
         */
        String urlFrom;
        String urlTo;
        String code = "301";
        boolean active = true;

        /**
         * Blank JSON returns the defaults. Otherwise each key is read on its own, so the order of
         * the keys in the text does not matter.
         */
        static PayloadRedirection fromJson(String json) {
            PayloadRedirection p = new PayloadRedirection();
            if (StringUtils.isBlank(json)) {
                return p;
            }
            p.urlFrom = extraireChamp(json, "url_from");
            p.urlTo = extraireChamp(json, "url_to");
            String c = extraireChamp(json, "code");
            if (StringUtils.isNotBlank(c)) {
                p.code = c;
            }
            String a = extraireChamp(json, "active");
            // Anything other than false, including an absent key (null), counts as active. So
            // {"url_from":"/a"} parses as active with code 301.
            p.active = !"false".equalsIgnoreCase(a);
            return p;
        }

        private static String extraireChamp(String json, String champ) {
            // A quoted value is read up to its closing unescaped double quote, and the escapes
            // written by echapper are undone. A bare value runs up to the next comma or closing
            // brace and is trimmed. For {"code":"302","active":false}, "code" gives 302 and
            // "active" gives false. A key that is absent returns null.
            Matcher m = Pattern.compile("\"" + champ + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^\",}]+))").matcher(json);
            if (!m.find()) {
                return null;
            }
            return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2).trim();
        }

        /**
         * Example: urlFrom /a, urlTo /b, code 302, inactive gives
         * {"url_from":"/a","url_to":"/b","code":"302","active":false}. The flag is written as a
         * bare JSON boolean.
         */
        String toJson() {
            return String.format("{\"url_from\":\"%s\",\"url_to\":\"%s\",\"code\":\"%s\",\"active\":%s}", echapper(urlFrom), echapper(urlTo), code, active);
        }

        /**
         * Backslashes are doubled before quotes are escaped. Reversing the order would double the
         * backslash just added for each quote. Example: a"b becomes a\"b, and extraireChamp turns
         * it back into a"b. Null becomes an empty string.
         */
        private static String echapper(String s) {
            return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
        }
    }

    /**
     * Cellule générique « titre + statut ».
     */
    private static final class SimpleCell<T> extends ListCell<T> {

        /**
         * Getters applied to each item, one for the title line and one for the status line. A null
         * title shows —, and a null status shows BROUILLON.
         */
        private final Function<T, String> titre;
        private final Function<T, String> statut;
        private final VBox root;
        private final Label lblTitre;
        private final Label lblStatut;

        /**
         * The labels and their VBox are built once per cell. ListView reuses cells, so updateItem
         * only changes their text and style classes.
         */
        SimpleCell(Function<T, String> titre, Function<T, String> statut) {
            this.titre = titre;
            this.statut = statut;
            this.lblTitre = new Label();
            this.lblTitre.getStyleClass().add("ges-card-title");
            this.lblStatut = new Label();
            this.lblStatut.getStyleClass().add("ges-card-statut");
            this.root = new VBox(2, lblTitre, lblStatut);
        }

        @Override
        protected void updateItem(T dto, boolean empty) {
            super.updateItem(dto, empty);
            // A reused cell can become empty, so its graphic is removed; otherwise it would keep
            // showing the previous item.
            if (empty || dto == null) {
                setGraphic(null);
                return;
            }
            lblTitre.setText(Objects.toString(titre.apply(dto), "—"));
            lblStatut.setText(StringUtils.defaultString(statut.apply(dto), "BROUILLON"));
            // Both card classes are removed before one is added back, so a reused cell never
            // gathers both. The class reflects the selection at the time this cell was last
            // updated.
            root.getStyleClass().removeAll("ges-card", "ges-card-selected");
            root.getStyleClass().add(isSelected() ? "ges-card-selected" : "ges-card");
            setGraphic(root);
            setText(null);
        }
    }

    /**
     * Cellule de configuration : clé + badge. Une ligne virtuelle affiche le badge
     * "valeur par défaut" ; une ligne réelle SITE_SECRET_KEY affiche un badge d'anomalie ;
     * sinon le statut de publication est affiché.
     */
    private static final class ConfigCell extends ListCell<SiteConfigDTO> {

        /**
         * Like SimpleCell, but the second line becomes a badge chosen from the line's virtual flag
         * and key, with its own style class.
         */
        private final VBox root;
        private final Label lblTitre = new Label();
        private final Label lblStatut;

        ConfigCell() {
            this.lblTitre.getStyleClass().add("ges-card-title");
            this.lblStatut = new Label();
            this.lblStatut.getStyleClass().add("ges-card-statut");
            this.root = new VBox(2, lblTitre, lblStatut);
        }

        @Override
        protected void updateItem(SiteConfigDTO dto, boolean empty) {
            super.updateItem(dto, empty);
            if (empty || dto == null) {
                setGraphic(null);
                return;
            }

            lblTitre.setText(Objects.toString(dto.getCle(), "—"));
            boolean virtuelle = BooleanUtils.toBoolean(dto.getLigneVirtuelle());
            boolean anomalieSecretKey = !virtuelle && CLE_CONFIG_SECRET_KEY.equals(dto.getCle());
            // Every badge class is removed first, because a reused cell may have carried a
            // different kind of badge for its previous item.
            lblStatut.getStyleClass().removeAll("ges-card-statut", "ges-card-statut-defaut", "ges-card-statut-anomalie");
            // Only a real line with the exact SITE_SECRET_KEY key gets the anomaly badge. Virtual
            // lines get the default badge, and all other lines show their status.
            if (anomalieSecretKey) {
                lblStatut.setText("⚠ ÉCRASE LA CLÉ RÉELLE");
                lblStatut.getStyleClass().add("ges-card-statut-anomalie");
            } else if (virtuelle) {
                lblStatut.setText("valeur par défaut");
                lblStatut.getStyleClass().add("ges-card-statut-defaut");
            } else {
                lblStatut.setText(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON"));
                lblStatut.getStyleClass().add("ges-card-statut");
            }

            root.getStyleClass().removeAll("ges-card", "ges-card-selected");
            root.getStyleClass().add(isSelected() ? "ges-card-selected" : "ges-card");
            setGraphic(root);
            setText(null);
        }
    }

    /**
     * Cellule des liens de menu : identifiant (marqué racine ou sous-lien selon fkLienParent),
     * statut et ordre.
     */
    private static final class LienMenuCell extends ListCell<SiteLienMenuDTO> {

        /**
         * The first line shows hierarchy, and the second combines status and ordre for each menu
         * link.
         */
        private final VBox root;
        private final Label lblTitre = new Label();
        private final Label lblMeta;

        LienMenuCell() {
            this.lblTitre.getStyleClass().add("ges-card-title");
            this.lblMeta = new Label();
            this.lblMeta.getStyleClass().add("ges-card-statut");
            this.root = new VBox(2, lblTitre, lblMeta);
        }

        @Override
        protected void updateItem(SiteLienMenuDTO dto, boolean empty) {
            super.updateItem(dto, empty);
            if (empty || dto == null) {
                setGraphic(null);
                return;
            }
            // Un lien racine (sans parent) est préfixé [racine], un sous-lien est indenté.
            boolean racine = dto.getFkLienParent() == null;
            // Example: a root link home shows "[racine] home", and a child link shows two spaces,
            // an arrow and its identifier. A null identifier shows —.
            lblTitre.setText((racine ? "[racine] " : "  ↳ ") + Objects.toString(dto.getIdentifiantMetier(), "—"));
            // Example: a link with no status and a null ordre shows "BROUILLON · ordre 0".
            lblMeta.setText(StringUtils.defaultString(dto.getStatutPublication(), "BROUILLON") + " · ordre " + (dto.getOrdre() != null ? dto.getOrdre() : 0));
            root.getStyleClass().removeAll("ges-card", "ges-card-selected");
            root.getStyleClass().add(isSelected() ? "ges-card-selected" : "ges-card");
            setGraphic(root);
            setText(null);
        }
    }
}
