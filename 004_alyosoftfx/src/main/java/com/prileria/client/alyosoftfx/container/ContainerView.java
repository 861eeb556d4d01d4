package com.prileria.client.alyosoftfx.container;

import com.prileria.client.alyosoftfx.accueil.AccueilView;
import com.prileria.client.alyosoftfx.adm.entreprises.AdmEntreprisesView;
import com.prileria.client.alyosoftfx.adm.historique.AdmHistoriqueView;
import com.prileria.client.alyosoftfx.adm.langues.AdmLanguesView;
import com.prileria.client.alyosoftfx.adm.modules.AdmModulesView;
import com.prileria.client.alyosoftfx.adm.mots.AdmMotsView;
import com.prileria.client.alyosoftfx.adm.parametres.AdmParametresView;
import com.prileria.client.alyosoftfx.adm.preferences.AdmPreferencesUtilisateurView;
import com.prileria.client.alyosoftfx.adm.themes.AdmThemesView;
import com.prileria.client.alyosoftfx.commercial.client.CommercialClientView;
import com.prileria.client.alyosoftfx.commercial.conditionsgenerales.CommercialConditionsGeneralesView;
import com.prileria.client.alyosoftfx.commercial.debarras.criteres.CommercialDebarrasCriteresView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.CommercialDebarrasDevisView;
import com.prileria.client.alyosoftfx.commercial.debarras.devisatraiter.CommercialDebarrasDevisATraiterView;
import com.prileria.client.alyosoftfx.commercial.livrepolice.CommercialLivrePoliceView;
import com.prileria.client.alyosoftfx.commercial.mandataire.CommercialMandataireView;
import com.prileria.client.alyosoftfx.droits.autorisations.DroitsAutorisationsView;
import com.prileria.client.alyosoftfx.droits.groupes.DroitsGroupesView;
import com.prileria.client.alyosoftfx.droits.utilisateurs.DroitsUtilisateursView;
import com.prileria.client.alyosoftfx.footer.FooterView;
import com.prileria.client.alyosoftfx.ia.agents.IaAgentsView;
import com.prileria.client.alyosoftfx.ia.apimanager.IaApiManagerView;
import com.prileria.client.alyosoftfx.immo.biens.ImmoBiensView;
import com.prileria.client.alyosoftfx.immo.credit.ImmoCreditView;
import com.prileria.client.alyosoftfx.labs.autoduc.LabsAutoDUCView;
import com.prileria.client.alyosoftfx.labs.codegenerator.LabsCodeGeneratorView;
import com.prileria.client.alyosoftfx.labs.importcrm.LabsImportCrmView;
import com.prileria.client.alyosoftfx.labs.urlcomp.LabsURLComparatorView;
import com.prileria.client.alyosoftfx.menu.MenuView;
import com.prileria.client.alyosoftfx.outils.lecteurfichier.OutilsLecteurFichierView;
import com.prileria.client.alyosoftfx.outils.servercall.OutilsServerCallView;
import com.prileria.client.alyosoftfx.planningsnew.PlanningNewView;
import com.prileria.client.alyosoftfx.preferences.PreferencesUtilisateurView;
import com.prileria.client.alyosoftfx.preferences.planning.PreferencesPlanningCouleurView;
import com.prileria.client.alyosoftfx.rh.absence.RHAbsenceView;
import com.prileria.client.alyosoftfx.rh.poste.RHPosteView;
import com.prileria.client.alyosoftfx.rh.salarie.RHSalarieView;
import com.prileria.client.alyosoftfx.rh.typecontrat.RHTypeContratView;
import com.prileria.client.alyosoftfx.seo.appels.SEOAppelsTelephoniquesView;
import com.prileria.client.alyosoftfx.seo.googleads.SEOBudgetGoogleAdsIaView;
import com.prileria.client.alyosoftfx.seo.xenutogephi.SEOXenuToGephiView;
import com.prileria.client.alyosoftfx.site.databases.SiteDatabasesView;
import com.prileria.client.alyosoftfx.site.domaines.SiteDomainesView;
import com.prileria.client.alyosoftfx.site.fournisseurs.SiteFournisseursView;
import com.prileria.client.alyosoftfx.site.serveurs.SiteServeursView;
import com.prileria.client.alyosoftfx.site.sites.SiteSitesView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.ImageName;
import com.prileria.client.alyosoftfx.utils.ImagesRepository;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.container.ContainerController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.eventmanager.events.PreferencesEvent;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Controleur de liaison IHM pour {@link ContainerController}.
 * 
 * @see AbstractFXController
 * @see ContainerController
 * @see ContainerView
 * 
 */
@Component
public class ContainerView extends AbstractFXController<ContainerController> {

    /**
     * LOGGER LOG4J2.
     */
    private static final Logger logger = LogManager.getLogger(ContainerView.class);

    /**
     * Controleur de liaison IHM du menu.
     */
    @Autowired
    private MenuView                           menuView;
    /**
     * Controleur de liaison IHM de l'accueil.
     */
    @Autowired
    private AccueilView                        accueilView;
    /**
     * Controleur de liaison IHM du footer.
     */
    @Autowired
    private FooterView                         footerView;
    /**
     * Controleur de liaison IHM des administrations d'entreprises.
     */
    @Autowired
    private AdmEntreprisesView                 admEntreprisesView;
    /**
     * Controleur de liaison IHM pour l'administration de l'historique.
     */
    @Autowired
    private AdmHistoriqueView                  admHistoriqueView;
    /**
     * Controleur de liaison IHM pour l'administration des langues.
     */
    @Autowired
    private AdmLanguesView                     admLanguesView;
    /**
     * Controleur de liaison IHM pour l'administration des modules.
     */
    @Autowired
    private AdmModulesView                     admModulesView;
    /**
     * Controleur de liaison IHM pour l'administration des mots.
     */
    @Autowired
    private AdmMotsView                        admMotsView;
    /**
     * Controleur de liaison IHM pour l'administration des paramètres.
     */
    @Autowired
    private AdmParametresView                  admParametresView;
    /**
     * Controleur de liaison IHM pour l'administration des préférences utilisateur.
     */
    @Autowired
    private AdmPreferencesUtilisateurView      admPreferencesUtilisateurView;
    /**
     * Controleur de liaison IHM pour l'administration des thèmes.
     */
    @Autowired
    private AdmThemesView                      admThemesView;
    /**
     * Controleur de liaison IHM pour l'administration des autorisations.
     */
    @Autowired
    private DroitsAutorisationsView            droitsAutorisationsView;
    /**
     * Controleur de liaison IHM pour l'administration des groupes.
     */
    @Autowired
    private DroitsGroupesView                  droitsGroupesView;
    /**
     * Controleur de liaison IHM pour l'administration des utilisateurs.
     */
    @Autowired
    private DroitsUtilisateursView             droitsUtilisateursView;
    /**
     * Controleur de liaison IHM pour la gestion des clients.
     */
    @Autowired
    private CommercialClientView               commercialClientView;
    /**
     * Controleur de liaison IHM pour la gestion des conditions générales.
     */
    @Autowired
    private CommercialConditionsGeneralesView  conditionsGeneralesView;
    /**
     * Controleur de liaison IHM pour la gestion des critères du module de débarras.
     */
    @Autowired
    private CommercialDebarrasCriteresView     commercialDebarrasCriteresView;
    /**
     * Controleur de liaison IHM pour la gestion des devis du module de débarras.
     */
    @Autowired
    private CommercialDebarrasDevisView        commercialDebarrasDevisView;
    /**
     * Controleur de liaison IHM pour la gestion des devis à traiter du module de débarras.
     */
    @Autowired
    private CommercialDebarrasDevisATraiterView commercialDebarrasDevisATraiterView;
    /**
     * Controleur de liaison IHM pour la gestion du livre de police.
     */
    @Autowired
    private CommercialLivrePoliceView          commercialLivrePoliceView;
    /**
     * Controleur de liaison IHM pour la gestion des mandataires.
     */
    @Autowired
    private CommercialMandataireView           commercialMandataireView;
    /**
     * Controleur de liaison IHM pour la gestion des biens immobiliers.
     */
    @Autowired
    private ImmoBiensView                      immoBienView;
    /**
     * Controleur de liaison IHM pour la gestion des crédits immobiliers.
     */
    @Autowired
    private ImmoCreditView                     immoCreditView;
    /**
     * Controleur de liaison IHM pour le module de collecte de points DoubleU Casino.
     */
    @Autowired
    private LabsAutoDUCView                    labsAutoDUCView;
    /**
     * Controleur de liaison IHM pour le module générateur de code labs.
     */
    @Autowired
    private LabsCodeGeneratorView              labsCodeGeneratorView;
    /**
     * Controleur de liaison IHM pour le module d'import du CRM.
     */
    @Autowired
    private LabsImportCrmView                  labsImportCrmView;
    /**
     * Controleur de liaison IHM pour le module de comparaison d'url.
     */
    @Autowired
    private LabsURLComparatorView              labsComparatorUrlView;
    /**
     * Controleur de liaison IHM pour le module de test de call serveur.
     */
    @Autowired
    private OutilsServerCallView               outilsServerCallView;
    /**
     * Controleur de liaison IHM pour le module de lecture de gros fichiers.
     */
    @Autowired
    private OutilsLecteurFichierView           outilsLecteurFichierView;
    /**
     * Controleur de liaison IHM pour le module de planning.
     */
    @Autowired
    private PlanningNewView                    planningNewView;
    /**
     * Controleur de liaison IHM pour le module de préférences des couleurs de plannings.
     */
    @Autowired
    private PreferencesPlanningCouleurView     prefPlanningCouleur;
    /**
     * Controleur de liaison IHM pour le module de préférences de gestion des thèmes utilisateur.
     */
    @Autowired
    private PreferencesUtilisateurView         prefThemeUserView;
    /**
     * Controleur de liaison IHM pour le module de Ressources Humaines gérant les absences.
     */
    @Autowired
    private RHAbsenceView                      rhAbsenceView;
    /**
     * Controleur de liaison IHM pour le module de Ressources Humaines gérant les postes.
     */
    @Autowired
    private RHPosteView                        rhPosteView;
    /**
     * Controleur de liaison IHM pour le module de Ressources Humaines gérant les salariés.
     */
    @Autowired
    private RHSalarieView                      rhSalarieView;
    /**
     * Controleur de liaison IHM pour le module de Ressources Humaines gérant les types de contrat.
     */
    @Autowired
    private RHTypeContratView                  rhTypeContratView;
    /**
     * Controleur de liaison IHM pour le module AGENTS IA.
     */
    @Autowired
    private IaAgentsView                       iaAgentsView;
    /**
     * Controleur de liaison IHM pour le module gestion des API.
     */
    @Autowired
    private IaApiManagerView                   iaApiManagerView;
    /**
     * Controleur de liaison IHM pour le module SEOAppelsTelephoniques.
     */
    @Autowired
    private SEOAppelsTelephoniquesView         seoAppelsTelephoniquesView;
    /**
     * Controleur de liaison IHM pour le module SEOBudgetGoogleAdsIa.
     */
    @Autowired
    private SEOBudgetGoogleAdsIaView           seoBudgetGoogleAdsIaView;
    /**
     * Controleur de liaison IHM pour le module de transformation de fichier Xenu vers Gephi.
     */
    @Autowired
    private SEOXenuToGephiView                 seoXenuToGephiView;
    /**
     * Controleur de liaison IHM pour le module de gestion des bases de données.
     */
    @Autowired
    private SiteDatabasesView                  siteDatabasesView;
    /**
     * Controleur de liaison IHM pour le module de gestion des domaines.
     */
    @Autowired
    private SiteDomainesView                   siteDomainesView;
    /**
     * Controleur de liaison IHM pour le module de gestion des fournisseurs.
     */
    @Autowired
    private SiteFournisseursView               siteFournisseursView;
    /**
     * Controleur de liaison IHM pour le module de gestion des serveurs.
     */
    @Autowired
    private SiteServeursView                   siteServeursView;
    /**
     * Controleur de liaison IHM pour le module de gestion des sites.
     */
    @Autowired
    private SiteSitesView                      siteSitesView;

    /**
     * Gestionnaire d'évènements.
     */
    @Autowired
    private IEventManager                      eventManager;
    /**
     * Conteneur BorderPane principal.
     */
    @FXML
    private BorderPane                         containerPane;
    /**
     * Conteneur d'outils principal.
     */
    @FXML
    private BorderPane                         mainToolBar;
    /**
     * SplitPane principal.
     */
    @FXML
    private SplitPane                          mainSplit;
    /**
     * Conteneur BorderPane pour le menu d'prileria.
     */
    @FXML
    private BorderPane                         menuPane;
    /**
     * Conteneur BorderPane pour le {@link TabPane} d'prileria.
     */
    @FXML
    private BorderPane                         contentPane;
    /**
     * Conteneur d'onglet.
     */
    @FXML
    private TabPane                            tabPane;
    /**
     * Conteneur BorderPane pour le footer.
     */
    @FXML
    private BorderPane                         footerPane;
    /**
     * Sauvegarde de la taille de la fenêtre d'affichage principal.
     */
    private Rectangle2D                        backupWindowBounds = null;
    /**
     * Etat de la fenêtre maximisée ou non.
     */
    private boolean                            maximized          = false;
    /**
     * Position X d'un drag & drop de la fenêtre.
     */
    private double                             mouseDragOffsetX   = 0;
    /**
     * Position Y d'un drag & drop de la fenêtre.
     */
    private double                             mouseDragOffsetY   = 0;
    /**
     * {@link Map} contenant les différentes pages ouvertes afin d'éviter de les ouvrir plusieurs fois.
     */
    private Map<BaseModuleDTO, Tab>            mapModulesOpen     = new HashMap<>();

    /**
     * {@inheritDoc}
     */
    @Override
    @Value("/fxml/Container.fxml")
    public void setFxmlFilePath(final String filePath) {
        // Spring calls this setter with the literal path from @Value, which fixes the FXML
        // resource path of this controller.
        this.fxmlFilePath = filePath;
    }

    /**
     * Réduit la fenêtre.
     */
    @FXML
    public void reduce() {
        logger.debug("Reduction de la fenêtre.");
        // The stage is undecorated, so this handler stands in for the native minimise button.
        stage.setIconified(true);
    }

    /**
     * Ferme la fenêtre.
     */
    @FXML
    public void close() {
        // Nothing is closed unless the user confirms.
        if (showMessageConfirmation("PrileriaFX", "Fermeture", "Êtes-vous sûr de vouloir fermer l'application ?")) {
            logger.debug("Fermeture de la fenêtre.");
            // The websocket is closed only while it is open, and before the window, so the server
            // connection ends with the main window.
            if (SessionUserClient.getInstance().getWebSocket().isOpen()) {
                SessionUserClient.getInstance().getWebSocket().close();
            }
            stage.close();
        }
    }

    /**
     * Change la taille de la fenêtre par plein écran ou remets la taille par défaut.
     */
    @FXML
    public void toggleMaximize() {
        logger.debug("Modification de la taille de la fenetre.");

        // Once start() has run, this is the same window as the stage field, reached through the
        // scene of the root view.
        final Stage mainStage = (Stage) getView().getScene().getWindow();
        // minX and minY start at 0 and only move down. They end as the smallest screen origin,
        // which is negative when a screen lies left of or above the primary one. Example: screens
        // at (-1920, 0) and (0, 0) give minX = -1920 and minY = 0.
        double minX = 0f;
        double minY = 0f;
        for (final Screen userScreen : Screen.getScreens()) {
            if (userScreen.getBounds().getMinX() < minX) {
                minX = userScreen.getBounds().getMinX();
            }
            if (userScreen.getBounds().getMinY() < minY) {
                minY = userScreen.getBounds().getMinY();
            }
        }

        // The probe is a 1×1 rectangle at the window's top-left corner. It is pushed back to at
        // least the leftmost and topmost screen origin, so a corner dragged past that edge still
        // lands on a screen. Example: minX = -1920 and a window at x = -2000 probe x = -1920. The
        // first screen returned is the one the window is maximised on.
        final Screen screen = Screen.getScreensForRectangle(Math.max(minX, mainStage.getX()), Math.max(minY, mainStage.getY()), 1, 1).get(0);
        if (maximized) {
            maximized = false;
            // Minimise la vue
            SessionIHM.getInstance().setWidth(1300f);
            SessionIHM.getInstance().setHeight(700f);
            // maximized starts false, so the first toggle always takes the maximise branch, and
            // that branch fills the backup. The check only matters if this branch is reached
            // without a backup.
            if (null != backupWindowBounds) {
                mainStage.setX(backupWindowBounds.getMinX());
                mainStage.setY(backupWindowBounds.getMinY());
                mainStage.setWidth(backupWindowBounds.getWidth());
                mainStage.setHeight(backupWindowBounds.getHeight());
            }
            // This runs after the restored X and Y, so the window ends up centred on its screen.
            // Of the backup, only the width and height stay in effect.
            mainStage.centerOnScreen();
        } else {
            // Donne la taille de l'utilisateur sur sa fenêtre
            SessionIHM.getInstance().setWidth(screen.getVisualBounds().getWidth());
            SessionIHM.getInstance().setHeight(screen.getVisualBounds().getHeight());
            // Mode plein écran
            maximized = true;
            // BackUp des informations de la fenêtre
            backupWindowBounds = new Rectangle2D(mainStage.getX(), mainStage.getY(), mainStage.getWidth(), mainStage.getHeight());

            // The stage is placed and sized by hand onto the visual bounds of the screen picked
            // above. The stage's own maximized property is left untouched, and the maximized field
            // alone tracks the state.
            mainStage.setX(screen.getVisualBounds().getMinX());
            mainStage.setY(screen.getVisualBounds().getMinY());
            mainStage.setWidth(screen.getVisualBounds().getWidth());
            mainStage.setHeight(screen.getVisualBounds().getHeight());
        }
    }

    /**
     * Démarre le module.
     */
    public void start() {
        logger.debug("Affichage de la fenêtre principale");
        // Each call creates a new Stage and registers it as the session's main stage.
        stage = new Stage();
        // The stage is registered in the session before it is styled or shown. JavaFX only accepts
        // initStyle before the first show(), so the undecorated style set next must stay ahead of
        // stage.show(). With no native title bar, the handlers of this class and the mainToolBar
        // mouse handlers stand in for it.
        SessionIHM.getInstance().setMainStage(stage);
        // Suppression la barre de titre
        stage.initStyle(StageStyle.UNDECORATED);
        // Centre l'application
        stage.centerOnScreen();

        stage.getIcons().add(ImagesRepository.getImage(ImageName.ICON_PRILERIA));

        stage.setTitle("PrileriaFX");
        // The scene has to be set before initCss(), which writes its stylesheets through
        // stage.getScene().
        stage.setScene(new Scene(view));
        // The CSS is applied before show(), so the window first appears with the user's
        // stylesheet.
        initCss();
        stage.show();
        // Gestion des events souris
        mainToolBar.setOnMousePressed(e -> {
            // A double primary click toggles maximise instead of starting a drag.
            if (e.getButton().equals(MouseButton.PRIMARY) && e.getClickCount() == 2) {
                toggleMaximize();
            } else if (!maximized) {
                // These are the scene coordinates of the press. With no window decoration, the
                // scene origin is the window corner, so this is the grab offset inside the window.
                // The first press of a double click also records it.
                mouseDragOffsetX = e.getSceneX();
                mouseDragOffsetY = e.getSceneY();
            }
        });
        mainToolBar.setOnMouseDragged(e -> {
            // No dragging happens while maximised, so the stage stays on the screen's visual
            // bounds until restored.
            if (!maximized) {
                final Stage mainStage = (Stage) getView().getScene().getWindow();
                // Window corner = pointer position on screen minus grab offset. Example: a grab at
                // sceneX 100 with the pointer at screenX 600 gives X = 500.
                mainStage.setX(e.getScreenX() - mouseDragOffsetX);
                mainStage.setY(e.getScreenY() - mouseDragOffsetY);
            }
        });

        // Init view
        menuPane.setCenter(menuView.getView());
        footerPane.setCenter(footerView.getView());
        // The width follows the session value that toggleMaximize sets, so maximising or restoring
        // resizes the split through this binding.
        mainSplit.prefWidthProperty().bind(SessionIHM.getInstance().getWidth());
        // This is the height left for the split between toolbar and footer. It follows the session
        // height and both laid-out heights. Example: 700 − 40 − 25 = 635.
        mainSplit.prefHeightProperty().bind(SessionIHM.getInstance().getHeight().subtract(mainToolBar.heightProperty()).subtract(footerPane.heightProperty()));
        menuPane.prefHeightProperty().bind(mainSplit.heightProperty());
        menuView.prefHeightProperty().bind(menuPane.heightProperty());
        menuView.prefWidthProperty().bind(menuPane.widthProperty());
        contentPane.prefHeightProperty().bind(mainSplit.heightProperty());
        // The content pane gets what the menu leaves. Example: a split of 1300 with a menu of 250
        // gives 1050.
        contentPane.prefWidthProperty().bind(mainSplit.widthProperty().subtract(menuPane.widthProperty()));
        tabPane.prefHeightProperty().bind(contentPane.heightProperty());
        tabPane.prefWidthProperty().bind(contentPane.widthProperty());
        // The tab pane width is published to the session as a binding. While it is bound, JavaFX
        // rejects set() on that session property.
        SessionIHM.getInstance().getTabContentWidth().bind(tabPane.widthProperty());
        footerPane.prefWidthProperty().bind(SessionIHM.getInstance().getWidth());
        // The menu and footer views are initialised only after being placed in their panes and
        // bound to their sizes.
        menuView.initView();
        footerView.initView();
        // The event handlers are registered here, once per start() call, before the home tab is
        // shown.
        initEvents();
        // The closing policy is set before the first tab is added.
        initView();
        // Affichage de l'accueil
        showAccueil();

        // Calcul de la hauteur du header des onglets et le binding sur la hauteur totale de la vue
        searchTabHeaderHeightAndBindIt();
    }

    /**
     * Initialisation de la vue.
     */
    private void initView() {
        // Tous les onglets sont fermables
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);
    }

    /**
     * Chargement de la CSS de l'utilisateur.
     */
    private void initCss() {
        try {
            // loadCss runs first. If it throws, the session string and the current stylesheets
            // stay as they were. Only PrileriaException is caught here; any other exception goes
            // back to start() or to the CSS_CHANGED handler.
            final String cssUser = controller.loadCss();
            SessionIHM.getInstance().setCssString(cssUser);
            // The list is cleared first, so a reload on CSS_CHANGED replaces the previous user
            // stylesheet instead of stacking on top of it.
            stage.getScene().getStylesheets().clear();
            // The CSS travels inline as a data URI of its UTF-8 bytes in Base64, so no file is
            // written. Example: "a{}" becomes data:text/css;base64,YXt9.
            stage.getScene().getStylesheets().add("data:text/css;base64," + Base64.getEncoder().encodeToString(cssUser.getBytes(StandardCharsets.UTF_8)));
        } catch (final PrileriaException ex) {
            ex.printStackTrace();
            logger.error(ex.getMessage(), ex);
            // Echec de la configuration de la CSS.
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Recherche l'emplacement du {@link Tab} et initialise le binding.
     */
    private void searchTabHeaderHeightAndBindIt() {
        try {
            // On supprime le binding de la hauteur du contenue des onglets
            SessionIHM.getInstance().getTabContentHeight().unbind();
            // On effectue le calcul de la taille des onglets
            SessionIHM.getInstance().getTabHeaderHeight().set(controller.findTabHeight().doubleValue());
            // On réactive le binding avec la nouvelle taille
            SessionIHM.getInstance().getTabContentHeight().bind(tabPane.heightProperty().subtract(SessionIHM.getInstance().getTabHeaderHeight()));
        } catch (final PrileriaException ex) {
            ex.printStackTrace();
            logger.error(ex.getMessage(), ex);
            showException(ex.getMessage(), ex);

            // A header height of 30 is the fallback when measuring fails, so the content height is
            // still bound: a 600 px tab pane leaves 570.
            SessionIHM.getInstance().getTabHeaderHeight().set(30d);
            // On réactive le binding avec la nouvelle taille
            SessionIHM.getInstance().getTabContentHeight().bind(tabPane.heightProperty().subtract(SessionIHM.getInstance().getTabHeaderHeight()));
        }
    }

    /**
     * Initialise les events du {@link ContainerView}.
     */
    private void initEvents() {
        logger.debug("Initialisation des évènements du container");
        eventManager.registerEvent(PreferencesEvent.CSS_CHANGED, (evt, content) -> {
            // On a theme change the CSS is applied again before the tab header is measured, so the
            // height is read under the new stylesheet.
            initCss();
            searchTabHeaderHeightAndBindIt();
        });

        // Affichage des différentes fenêtres
        eventManager.registerEvent(MenuEvent.ADM_ENTREPRISES, (evt, content) -> showAdmEntreprises((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_HISTORIQUE, (evt, content) -> showAdmHistorique((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_LANGUES, (evt, content) -> showAdmLangues((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_MODULES, (evt, content) -> showAdmModules((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_MOTS, (evt, content) -> showAdmMots((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_PARAMETRES, (evt, content) -> showAdmParametres((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_PREFERENCES_UTILISATEUR, (evt, content) -> showAdmPreferencesUtilisateur((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.ADM_PREF_THEMES, (evt, content) -> showAdmThemes((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.COM_CLIENTS, (evt, content) -> showComClient((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.COM_CONDITIONS_GENERALES, (evt, content) -> showComConditionsGenerales((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.COM_LIVRE_POLICE, (evt, content) -> showComLivrePolice((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.COM_MANDATAIRES, (evt, content) -> showComMandataire((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.DEBARRAS_CRITERES, (evt, content) -> showComDebarrasCriteres((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.DEBARRAS_DEVIS, (evt, content) -> showComDebarrasDevis((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.DEBARRAS_DEVIS_A_TRAITER, (evt, content) -> showComDebarrasDevisATraiter((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.DROITS_AUTORISATIONS, (evt, content) -> showDroitsAutorisations((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.DROITS_GROUPES, (evt, content) -> showDroitsGroupes((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.DROITS_UTILISATEURS, (evt, content) -> showDroitsUtilisateurs((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.IMMO_BIENS, (evt, content) -> showImmoBiens((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.IMMO_CREDITS, (evt, content) -> showImmoCredits((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.LABS_AUTODUC, (evt, content) -> showLabsAutoDUC((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.LABS_CODE_GENERATOR, (evt, content) -> showLabsCodeGenerator((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.LABS_COMP_URL, (evt, content) -> showLabsCompUrl((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.LABS_IMPORT_CRM, (evt, content) -> showLabsImportCrm((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.OUTILS_LECTEUR_FICHIER, (evt, content) -> showOutilsLecteurFichier((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.OUTILS_CALL_SERVER, (evt, content) -> showOutilsCallServer((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.PLANNINGS_NEW, (evt, content) -> showPlanningsNew((BaseModuleDTO) content.getContent()));
        // PLANNINGS_SALARIES opens planningNewView, just as PLANNINGS_NEW does; the two differ
        // only in the module key and the tab title.
        eventManager.registerEvent(MenuEvent.PLANNINGS_SALARIES, (evt, content) -> showPlanningsSalaries((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.PREF_USER_COULEURS_PLANNINGS, (evt, content) -> showPrefCouleurPlannings((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.PREF_USER_THEME, (evt, content) -> showPrefThemeUser((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.RH_ABSENCES, (evt, content) -> showRhAbsences((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.RH_POSTES, (evt, content) -> showRhPostes((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.RH_SALARIES, (evt, content) -> showRhSalaries((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.RH_TYPES_CONTRATS, (evt, content) -> showRhTypesContrat((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.IA_AGENTS, (evt, content) -> showIaAgents((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.IA_API_MANAGER, (evt, content) -> showIaApiManager((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SEO_APPELS_TELEPHONIQUES, (evt, content) -> showSeoAppelsTelephoniques((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SEO_BUDGET_GOOGLE_ADS_IA, (evt, content) -> showSeoBudgetGoogleAdsIa((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SEO_XENU_TO_GEPHI, (evt, content) -> showSeoXenuToGephi((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SITE_DATABASES, (evt, content) -> showSiteDatabases((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SITE_DOMAINES, (evt, content) -> showSiteDomaines((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SITE_FOURNISSEURS, (evt, content) -> showSiteFournisseurs((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SITE_SERVEURS, (evt, content) -> showSiteServeurs((BaseModuleDTO) content.getContent()));
        eventManager.registerEvent(MenuEvent.SITE_SITES, (evt, content) -> showSiteSites((BaseModuleDTO) content.getContent()));
    }

    /**
     * Appelé depuis les évènements de fermeture de fenêtre pour supprimer le {@link BaseModuleDTO} de la liste des pages ouvertes.
     * 
     * @param pModule
     *        le module à supprimer
     */
    private void removeTabFromList(final BaseModuleDTO pModule) {
        // This is called from the close request, before the tab leaves the pane. Once the entry is
        // removed, the module opens a new tab on its next menu event.
        mapModulesOpen.remove(pModule);
    }

    /**
     * Affiche la fenêtre d'accueil.
     */
    private void showAccueil() {
        logger.debug("Affichage de la fenêtre d'accueil");
        accueilView.initView();
        final Tab tab = new Tab("Accueil", accueilView.getView());
        // The home tab is not recorded in mapModulesOpen, and no menu event reopens it. Under the
        // ALL_TABS policy the per-tab closable flag still applies, which is what keeps this tab
        // open.
        tab.setClosable(false);
        tabPane.getTabs().add(tab);
        tabPane.getSelectionModel().select(tab);
    }

    /**
     * Affiche la fenêtre des entreprises.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmEntreprises(final BaseModuleDTO pModule) {
        logger.debug("Demande d'affichage de l'administration des entreprises");
        // Open tabs are found through BaseModuleDTO equals and hashCode, so two DTOs equal under
        // them share one tab. A null module misses the map and throws NullPointerException at
        // pModule.getNom() before any tab is added.
        if (null != mapModulesOpen.get(pModule)) {
            // An existing tab is only reselected. Its view keeps its state and initView is not
            // called.
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            // The same injected view object serves every opening, so it is initialised again for
            // the new tab.
            admEntreprisesView.initView();

            // The tab title is the module name from the DTO.
            final Tab tab = new Tab(pModule.getNom(), admEntreprisesView.getView());
            tab.setClosable(true);
            // Removing the entry on close lets the next menu event build a new tab. Without it,
            // the map would point at a tab no longer in the pane, and selecting it would show
            // nothing.
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            // The tab is recorded last, once it is in the pane and selected.
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration d'historique.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmHistorique(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admHistoriqueView, following the same pattern as
        // showAdmEntreprises.
        logger.debug("Demande d'affichage de l'historique des actions utilisateurs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admHistoriqueView.initView();

            final Tab tab = new Tab(pModule.getNom(), admHistoriqueView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration des langues.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmLangues(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admLanguesView, keyed by the module as in
        // showAdmEntreprises.
        logger.debug("Demande d'affichage de l'administration des langues");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admLanguesView.initView();

            final Tab tab = new Tab(pModule.getNom(), admLanguesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration des modules.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmModules(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admModulesView, keyed by the module as in
        // showAdmEntreprises.
        logger.debug("Demande d'affichage de l'administration des modules");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admModulesView.initView();

            final Tab tab = new Tab(pModule.getNom(), admModulesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration des mots.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmMots(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admMotsView. A new tab gets a freshly initialised view.
        logger.debug("Demande d'affichage de l'administration des mots");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admMotsView.initView();

            final Tab tab = new Tab(pModule.getNom(), admMotsView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration des paramètres.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmParametres(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admParametresView. A new tab gets a freshly initialised
        // view.
        logger.debug("Demande d'affichage de l'administration des paramètres");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admParametresView.initView();

            final Tab tab = new Tab(pModule.getNom(), admParametresView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration des préférences utilisateurs.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmPreferencesUtilisateur(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admPreferencesUtilisateurView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des préférences utilisateur");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admPreferencesUtilisateurView.initView();

            final Tab tab = new Tab(pModule.getNom(), admPreferencesUtilisateurView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'administration des thèmes.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showAdmThemes(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of admThemesView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des thèmes");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            admThemesView.initView();

            final Tab tab = new Tab(pModule.getNom(), admThemesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des clients.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComClient(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of commercialClientView. Closing the tab frees the module
        // key.
        logger.debug("Demande d'affichage de la gestion des clients");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            commercialClientView.initView();

            final Tab tab = new Tab(pModule.getNom(), commercialClientView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des conditions générales.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComConditionsGenerales(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of conditionsGeneralesView. Closing the tab frees the module
        // key.
        logger.debug("Demande d'affichage de la gestion des conditions générales");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            conditionsGeneralesView.initView();

            final Tab tab = new Tab(pModule.getNom(), conditionsGeneralesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des mandataires.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComMandataire(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of commercialMandataireView, keyed by the module.
        logger.debug("Demande d'affichage de la gestion des mandataires");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            commercialMandataireView.initView();

            final Tab tab = new Tab(pModule.getNom(), commercialMandataireView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du livre de police.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComLivrePolice(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of commercialLivrePoliceView, keyed by the module.
        logger.debug("Demande d'affichage du livre de police");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            commercialLivrePoliceView.initView();

            final Tab tab = new Tab(pModule.getNom(), commercialLivrePoliceView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des critères.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComDebarrasCriteres(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of commercialDebarrasCriteresView, keyed by the module.
        logger.debug("Demande d'affichage de la gestion des critères");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            commercialDebarrasCriteresView.initView();

            final Tab tab = new Tab(pModule.getNom(), commercialDebarrasCriteresView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des devis.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComDebarrasDevis(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of commercialDebarrasDevisView, keyed by the module.
        logger.debug("Demande d'affichage de la gestion des devis");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            commercialDebarrasDevisView.initView();

            final Tab tab = new Tab(pModule.getNom(), commercialDebarrasDevisView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des devis à traiter.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showComDebarrasDevisATraiter(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of commercialDebarrasDevisATraiterView, keyed by the module.
        logger.debug("Demande d'affichage de la gestion des devis à traiter");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            commercialDebarrasDevisATraiterView.initView();

            final Tab tab = new Tab(pModule.getNom(), commercialDebarrasDevisATraiterView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des autorisations.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showDroitsAutorisations(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of droitsAutorisationsView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des autorisations utilisateurs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            droitsAutorisationsView.initView();

            final Tab tab = new Tab(pModule.getNom(), droitsAutorisationsView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des groupes.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showDroitsGroupes(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of droitsGroupesView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des groupes d'utilisateurs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            droitsGroupesView.initView();

            final Tab tab = new Tab(pModule.getNom(), droitsGroupesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des utilisateurs.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showDroitsUtilisateurs(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of droitsUtilisateursView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des utilisateurs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            droitsUtilisateursView.initView();

            final Tab tab = new Tab(pModule.getNom(), droitsUtilisateursView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des biens immobiliers.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showImmoBiens(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of immoBienView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des biens immobiliers");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            immoBienView.initView();

            final Tab tab = new Tab(pModule.getNom(), immoBienView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des crédits immobiliers.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showImmoCredits(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of immoCreditView, keyed by the module.
        logger.debug("Demande d'affichage de l'administration des crédits immobiliers");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            immoCreditView.initView();

            final Tab tab = new Tab(pModule.getNom(), immoCreditView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du collecteur de points DoubleU Casino.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showLabsAutoDUC(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of labsAutoDUCView, keyed by the module.
        logger.debug("Demande d'affichage du collecteur de points DoubleU Casino");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            labsAutoDUCView.initView();

            final Tab tab = new Tab(pModule.getNom(), labsAutoDUCView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre générateur de code.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showLabsCodeGenerator(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of labsCodeGeneratorView, keyed by the module.
        logger.debug("Demande d'affichage du générateur de code");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            labsCodeGeneratorView.initView();

            final Tab tab = new Tab(pModule.getNom(), labsCodeGeneratorView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre d'import du CRM.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showLabsImportCrm(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of labsImportCrmView, keyed by the module.
        logger.debug("Demande d'affichage du module d'import du CRM");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            labsImportCrmView.initView();

            final Tab tab = new Tab(pModule.getNom(), labsImportCrmView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du comparateur d'URL.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showLabsCompUrl(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of labsComparatorUrlView, keyed by the module.
        logger.debug("Demande d'affichage du comparateur d'URL");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            labsComparatorUrlView.initView();

            final Tab tab = new Tab(pModule.getNom(), labsComparatorUrlView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de l'outil de test de call serveur.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showOutilsCallServer(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of outilsServerCallView, keyed by the module.
        logger.debug("Demande d'affichage de l'outil de test de call serveur");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            outilsServerCallView.initView();

            final Tab tab = new Tab(pModule.getNom(), outilsServerCallView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du lecteur de gros fichiers.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showOutilsLecteurFichier(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of outilsLecteurFichierView, keyed by the module.
        logger.debug("Demande d'affichage de l'outil de lecture de gros fichiers");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            outilsLecteurFichierView.initView();

            final Tab tab = new Tab(pModule.getNom(), outilsLecteurFichierView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre des plannings de salariés.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showPlanningsNew(final BaseModuleDTO pModule) {
        // Opens or reselects a tab of planningNewView for the PLANNINGS_NEW module.
        logger.debug("Demande d'affichage des plannings salariés");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            planningNewView.initView();

            final Tab tab = new Tab(pModule.getNom(), planningNewView.getView());
            // La vue est partagée par les onglets des plannings : seul l'onglet sélectionné la porte
            tab.setOnSelectionChanged(evt -> tab.setContent(tab.isSelected() ? planningNewView.getView() : null));
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre des plannings de salariés.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showPlanningsSalaries(final BaseModuleDTO pModule) {
        // The same planningNewView bean as showPlanningsNew, opened under the PLANNINGS_SALARIES
        // module key and the tab title of that module.
        logger.debug("Demande d'affichage des plannings salariés");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            planningNewView.initView();

            final Tab tab = new Tab(pModule.getNom(), planningNewView.getView());
            // La vue est partagée par les onglets des plannings : seul l'onglet sélectionné la porte
            tab.setOnSelectionChanged(evt -> tab.setContent(tab.isSelected() ? planningNewView.getView() : null));
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre des préférences des couleurs de plannings.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showPrefCouleurPlannings(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of prefPlanningCouleur, keyed by the module.
        logger.debug("Demande d'affichage des préférences des couleurs de plannings");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            prefPlanningCouleur.initView();

            final Tab tab = new Tab(pModule.getNom(), prefPlanningCouleur.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre des préférences de thèmes utilisateur.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showPrefThemeUser(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of prefThemeUserView, keyed by the module.
        logger.debug("Demande d'affichage des préférences de thèmes utilisateur");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            prefThemeUserView.initView();

            final Tab tab = new Tab(pModule.getNom(), prefThemeUserView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des absences.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showRhAbsences(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of rhAbsenceView, keyed by the module.
        logger.debug("Demande d'affichage des absences");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            rhAbsenceView.initView();

            final Tab tab = new Tab(pModule.getNom(), rhAbsenceView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des postes.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showRhPostes(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of rhPosteView, keyed by the module.
        logger.debug("Demande d'affichage des postes");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            rhPosteView.initView();

            final Tab tab = new Tab(pModule.getNom(), rhPosteView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des salariés.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showRhSalaries(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of rhSalarieView, keyed by the module.
        logger.debug("Demande d'affichage des salariés");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            rhSalarieView.initView();

            final Tab tab = new Tab(pModule.getNom(), rhSalarieView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des types de contrat.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showRhTypesContrat(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of rhTypeContratView, keyed by the module.
        logger.debug("Demande d'affichage des types de contrat");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            rhTypeContratView.initView();

            final Tab tab = new Tab(pModule.getNom(), rhTypeContratView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du module AGENTS IA.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showIaAgents(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of iaAgentsView, keyed by the module.
        logger.debug("Demande d'affichage du module Agents IA");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            iaAgentsView.initView();

            final Tab tab = new Tab(pModule.getNom(), iaAgentsView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du module de gestion des API.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showIaApiManager(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of iaApiManagerView, keyed by the module.
        logger.debug("Demande d'affichage du module Gestion des APIs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            iaApiManagerView.initView();

            final Tab tab = new Tab(pModule.getNom(), iaApiManagerView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du module de transformation de fichier Xenu vers Gephi.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSeoXenuToGephi(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of seoXenuToGephiView, keyed by the module.
        logger.debug("Demande d'affichage du module de transformation de fichier Xenu vers Gephi");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            seoXenuToGephiView.initView();

            final Tab tab = new Tab(pModule.getNom(), seoXenuToGephiView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre du module des appels téléphoniques SEO.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSeoAppelsTelephoniques(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of seoAppelsTelephoniquesView, keyed by the module.
        logger.debug("Demande d'affichage du module des appels téléphoniques SEO");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            seoAppelsTelephoniquesView.initView();

            final Tab tab = new Tab(pModule.getNom(), seoAppelsTelephoniquesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre SEO Budget Google Ads IA.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSeoBudgetGoogleAdsIa(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of seoBudgetGoogleAdsIaView, keyed by the module.
        logger.debug("Demande d'affichage du module SEO Budget Google Ads IA");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            seoBudgetGoogleAdsIaView.initView();

            final Tab tab = new Tab(pModule.getNom(), seoBudgetGoogleAdsIaView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des domaines.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSiteDomaines(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of siteDomainesView, keyed by the module.
        logger.debug("Demande d'affichage des domaines");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            siteDomainesView.initView();

            final Tab tab = new Tab(pModule.getNom(), siteDomainesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des fournisseurs.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSiteFournisseurs(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of siteFournisseursView, keyed by the module.
        logger.debug("Demande d'affichage des fournisseurs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            siteFournisseursView.initView();

            final Tab tab = new Tab(pModule.getNom(), siteFournisseursView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des base de données.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSiteDatabases(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of siteDatabasesView, keyed by the module.
        logger.debug("Demande d'affichage des base de données");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            siteDatabasesView.initView();

            final Tab tab = new Tab(pModule.getNom(), siteDatabasesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des serveurs.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSiteServeurs(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of siteServeursView, keyed by the module.
        logger.debug("Demande d'affichage des serveurs");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            siteServeursView.initView();

            final Tab tab = new Tab(pModule.getNom(), siteServeursView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }

    /**
     * Affiche la fenêtre de gestion des sites.
     * 
     * @param pModule
     *        le module à afficher
     */
    private void showSiteSites(final BaseModuleDTO pModule) {
        // Opens or reselects the tab of siteSitesView, keyed by the module.
        logger.debug("Demande d'affichage des sites");
        if (null != mapModulesOpen.get(pModule)) {
            tabPane.getSelectionModel().select(mapModulesOpen.get(pModule));
        } else {
            siteSitesView.initView();

            final Tab tab = new Tab(pModule.getNom(), siteSitesView.getView());
            tab.setClosable(true);
            tab.setOnCloseRequest(evt -> removeTabFromList(pModule));
            tabPane.getTabs().add(tab);
            tabPane.getSelectionModel().select(tab);
            mapModulesOpen.put(pModule, tab);
        }
    }
}
