/*
 * Shows an administration screen for languages: a filtered table, a detail form and add, delete
 * and save buttons. The full list in listeLangues is loaded once through the inherited controller
 * on a background Service. filtrer copies the matching rows into listeLanguesAff, which is what
 * the table shows. Picking a row copies it into the form and sets langueSelected, which is the
 * object that save and delete act on. initView must run before anything else: it starts the
 * loading, binds the layout and then registers the listeners.
 */
package com.prileria.client.alyosoftfx.adm.langues;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.langues.AdmLanguesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.dto.base.BaseLangueDTO;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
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
 * The inherited controller field supplies getLangues, deleteLangue and saveLangue, and every call
 * to them runs inside a Task, off the FX thread.
 */
@Component
public class AdmLanguesView extends AbstractFXController<AdmLanguesController> {

    private static final Logger logger = LogManager.getLogger(AdmLanguesView.class);

    /**
     * Gestionnaire d'évènements de l'application
     */
    @Autowired
    private IEventManager eventManager;

    /**
     * These containers have their sizes bound in initView, so sizes set in the FXML are overridden
     * once the view is initialised.
     */
    @FXML private BorderPane bpAdmLangues;
    @FXML private TitledPane tpLanguesFiltres;
    @FXML private TitledPane tpLanguesDetails;
    @FXML private TitledPane tpLangues;
    @FXML private BorderPane bpLanguesTable;

    /* Les filtres */
    @FXML private TextField tfFiltreLangue;
    @FXML private TextField tfFiltreCodeLangue;

    /* La table */
    @FXML private TableView<BaseLangueDTO> tableLangues;
    /**
     * The cell value factories for these columns are only set in showListeLangues, after the first
     * load succeeds, so before that the table renders no values.
     */
    @FXML private TableColumn<BaseLangueDTO, Integer> colId;
    @FXML private TableColumn<BaseLangueDTO, String>  colLangue;
    @FXML private TableColumn<BaseLangueDTO, String>  colCode;

    /* La gestion de l'ajout / suppression */
    @FXML private Button btAddLangue;
    @FXML private Button btDeleteLangue;

    /* Le détail */
    @FXML private TextField tfLangue;
    @FXML private TextField tfCodeLangue;

    /**
     * Holds the complete list as loaded and then patched locally by delete and save; it is never
     * handed to the table itself.
     */
    private ObservableList<BaseLangueDTO> listeLangues = FXCollections.observableArrayList();
    /**
     * Holds the subset that passes the current filters; filtrer rebuilds it, and it is the list
     * set as the table's items.
     */
    private ObservableList<BaseLangueDTO> listeLanguesAff = FXCollections.observableArrayList();

    /**
     * Holds the language being edited. It is a table row, a fresh empty DTO after addLangue, or
     * null, in which case enregistrer refuses to save.
     */
    private BaseLangueDTO langueSelected = null;

    /**
     * Met-à-jour le chemin du fichier FXML (utilisé par la classe AbstractFXController pour afficher l'IHM).
     * @param filePath
     */
    @Override
    @Value("/fxml/AdmLangue.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * initDatas only starts the background load and returns at once, so the table fills later
     * through runLater and the success handler, after this method has finished.
     */
    public void initView() {
        logger.debug("Initialisation de l'administration des langues");
        initDatas();
        logger.debug("Initialisation de l'IHM de la liste des langues.");

        // Les limites de la page
        this.bpAdmLangues.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        this.bpAdmLangues.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        this.bpAdmLangues.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        this.bpAdmLangues.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        this.bpAdmLangues.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        this.bpAdmLangues.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        // Les tpLangues
        this.tpLangues.minHeightProperty().bind(this.bpAdmLangues.heightProperty().subtract(this.tpLanguesFiltres.heightProperty()).subtract(this.tpLanguesDetails.heightProperty()));
        this.tpLangues.prefHeightProperty().bind(this.bpAdmLangues.heightProperty().subtract(this.tpLanguesFiltres.heightProperty()).subtract(this.tpLanguesDetails.heightProperty()));
        this.tpLangues.maxHeightProperty().bind(this.bpAdmLangues.heightProperty().subtract(this.tpLanguesFiltres.heightProperty()).subtract(this.tpLanguesDetails.heightProperty()));

        // Binding all three width properties makes each titled pane span the full width of the
        // screen.
        this.tpLanguesFiltres.minWidthProperty().bind(this.bpAdmLangues.widthProperty());
        this.tpLanguesFiltres.prefWidthProperty().bind(this.bpAdmLangues.widthProperty());
        this.tpLanguesFiltres.maxWidthProperty().bind(this.bpAdmLangues.widthProperty());

        this.tpLangues.minWidthProperty().bind(this.bpAdmLangues.widthProperty());
        this.tpLangues.prefWidthProperty().bind(this.bpAdmLangues.widthProperty());
        this.tpLangues.maxWidthProperty().bind(this.bpAdmLangues.widthProperty());

        this.tpLanguesDetails.minWidthProperty().bind(this.bpAdmLangues.widthProperty());
        this.tpLanguesDetails.prefWidthProperty().bind(this.bpAdmLangues.widthProperty());
        this.tpLanguesDetails.maxWidthProperty().bind(this.bpAdmLangues.widthProperty());

        // La table
        this.bpLanguesTable.minHeightProperty().bind(this.tpLangues.heightProperty().subtract(25));
        this.bpLanguesTable.prefHeightProperty().bind(this.tpLangues.heightProperty().subtract(25));
        this.bpLanguesTable.maxHeightProperty().bind(this.tpLangues.heightProperty().subtract(25));

        this.bpLanguesTable.minWidthProperty().bind(this.tpLangues.widthProperty());
        this.bpLanguesTable.prefWidthProperty().bind(this.tpLangues.widthProperty());
        this.bpLanguesTable.maxWidthProperty().bind(this.tpLangues.widthProperty());

        this.tableLangues.minHeightProperty().bind(this.bpLanguesTable.heightProperty());
        this.tableLangues.prefHeightProperty().bind(this.bpLanguesTable.heightProperty());
        this.tableLangues.maxHeightProperty().bind(this.bpLanguesTable.heightProperty());

        // The table is kept 26 narrower than its pane, so a pane width of 1000 gives a table width
        // of 974.
        this.tableLangues.minWidthProperty().bind(this.bpLanguesTable.widthProperty().subtract(26.0));
        this.tableLangues.prefWidthProperty().bind(this.bpLanguesTable.widthProperty().subtract(26.0));
        this.tableLangues.maxWidthProperty().bind(this.bpLanguesTable.widthProperty().subtract(26.0));

        // Under this policy the columns always fill the table width exactly, and the last column
        // takes any space left over.
        this.tableLangues.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        // The max widths stand in the ratio 10:45:45 for id, name and code, and all are far above
        // any real screen width.
        this.colId.setMaxWidth(1f * Integer.MAX_VALUE * 0.1);
        this.colLangue.setMaxWidth(1f * Integer.MAX_VALUE * 0.45);
        this.colCode.setMaxWidth(1f * Integer.MAX_VALUE * 0.45);

        // Les boutons d'ajout et suppression d'une langue.
        FontIcon addIcon = new FontIcon(Material.ADD);
        FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);
        addIcon.setIconColor(Color.LIGHTGREEN);
        addIcon.setIconSize(20);
        deleteIcon.setIconColor(Color.RED);
        deleteIcon.setIconSize(20);
        this.btAddLangue.setGraphic(addIcon);

        this.btAddLangue.setPadding(Insets.EMPTY);
        this.btAddLangue.setTooltip(new Tooltip("Ajouter"));
        this.btDeleteLangue.setGraphic(deleteIcon);
        this.btDeleteLangue.setPadding(Insets.EMPTY);
        this.btDeleteLangue.setTooltip(new Tooltip("Supprimer"));

        // The listeners are registered last, once the table and the text fields are fully set up.
        initEvents();
    }

    /**
     * Initialisation des données de la vue.
     */
    private void initDatas() {
        logger.debug("Initialisation des données d'administration des langues");
        try {
            // The Service runs the Task on a background thread, so getLangues never blocks the FX
            // thread.
            Service<Void> service = new Service<Void>() {
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() throws Exception {
                            logger.debug("Récupération de la liste des langues");
                            final List<BaseLangueDTO> listeLanguesTmp = controller.getLangues();
                            // The table shows this list, so it changes on the FX thread.
                            Platform.runLater(() -> {
                                listeLangues.clear();
                                listeLangues.addAll(listeLanguesTmp);
                            });
                            return null;
                        }
                    };
                }
            };
            service.start();

            // The handlers are attached after start(), which still works because the worker's
            // state changes reach the FX thread later, after this method has returned.
            service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Authentification utilisateur"));
            // A failed load marks the footer as an error, and shows a dialog only if the worker
            // recorded an exception.
            service.setOnFailed(wse -> {
                logger.debug("Erreur lors de la récupération des langues");
                eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des langues");
                if(null != service.getException()) {
                    logger.error("Erreur lors de la récupération des données pour l'administration des langues.");
                    showException(service.getException().getMessage(), service.getException());
                }
            });
            // The footer is reset with a null message, and then the freshly loaded list is
            // filtered and shown.
            service.setOnSucceeded(workerStateEvent -> {
                eventManager.fireEvent(FooterEvent.READY, null);
                showListeLangues();
                logger.debug("Récupération des langues terminé");
            });
        } catch(Exception ex) {
            logger.error("Erreur lors de la récupération des langues", ex);
            ex.printStackTrace();
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Affiche la liste des langues de manière visuelle.
     */
    private void showListeLangues() {
        // Both the delete and save success handlers call this method again, so each call
        // re-filters the list and reinstalls the three cell factories.
        logger.debug("Remplissage de la liste des langues.");

        // On applique d'abord les filtres (voir méthodes filtrer())
        filtrer();

        // Ensuite on associe les colonnes de la table avec les propréités des langues
        colId.setCellValueFactory(cellData -> new SimpleIntegerProperty(cellData.getValue().getId()).asObject());
        colLangue.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getLangue()));
        colCode.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCodeLangue()));
    }

    /**
     * Initialise les divers évènements.
     */
    private void initEvents() {
        // Evénement lors de la sélection d'une langue
        this.tableLangues.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
                this.langueSelected = this.tableLangues.getSelectionModel().getSelectedItem();
                setForm();
        });

        // Filtrer sur le code langue
        this.tfFiltreCodeLangue.textProperty().addListener(chg -> filtrer());

        // Filtrer sur la libellé de la langue
        this.tfFiltreLangue.textProperty().addListener(chg -> filtrer());
    }

    /**
     * Filtre le tableau pour appliquer les filtres courant.
     */
    private void filtrer() {
        logger.debug("Filtrage.");
        // The same listeLanguesAff instance is cleared, refilled and passed to setItems, so the
        // table always points at one list.
        this.listeLanguesAff.clear();
        for(BaseLangueDTO langue : this.listeLangues) {
            if(testFilter(langue)) {
                this.listeLanguesAff.add(langue);
            }
        }
        this.tableLangues.setItems(this.listeLanguesAff);
    }

    /**
     * Applique la fonction de test sur une langue donnée.
     * Retourne true si elle ne ne viole aucun filtre courant de l'IHM, sinon false.
     * @param dto
     * @return
     */
    private boolean testFilter(BaseLangueDTO dto) {
        // The two filters are combined with AND, and a blank or null field applies no constraint.
        // Each one is a case-insensitive substring test: a name filter of "an" keeps "Français",
        // because "FRANÇAIS" contains "AN".
        String langue = this.tfFiltreLangue.getText();
        String codeLangue = this.tfFiltreCodeLangue.getText();

        if(StringUtils.isNotBlank(langue)) {
            boolean test = dto.getLangue().toUpperCase().contains(langue.toUpperCase());
            if(!test) {
                return false;
            }
        }

        // The code filter works the same way; for example, "f" keeps the code "fr".
        if(StringUtils.isNotBlank(codeLangue)) {
            boolean test = dto.getCodeLangue().toUpperCase().contains(codeLangue.toUpperCase());
            if(!test) {
                return false;
            }
        }

        return true;
    }

    /**
     * Remplissage du formulaire avec la langue courante.
     */
    private void setForm() {
        // If nothing is selected, the form keeps whatever it already shows.
        if(null != this.langueSelected) {
            this.tfLangue.setText(this.langueSelected.getLangue());
            this.tfCodeLangue.setText(this.langueSelected.getCodeLangue());
        }
    }

    /**
     * Nettoie le formulaire.
     */
    public void clearForm() {
        // Clearing the selection fires the selection listener, which sets langueSelected to null;
        // the explicit assignment just below only makes the state certain.
        this.tableLangues.getSelectionModel().clearSelection();
        this.langueSelected = null;
        this.tfLangue.setText("");
        this.tfCodeLangue.setText("");
    }

    /**
     * Réinitialise les filtres.
     */
    @FXML
    private void resetFiltre() {
        // Each setText that changes the text fires that field's listener, so filtrer runs again
        // and the full list reappears.
        this.tfFiltreLangue.setText("");
        this.tfFiltreCodeLangue.setText("");
    }

    /**
     * Permet d'ajouter une langue.
     */
    @FXML
    private void addLangue() {
        logger.debug("Clic sur la demande d'ajout d'une langue");
        // clearForm must run first, because it sets langueSelected to null. The new empty DTO
        // assigned after it is what tells enregistrer to create rather than update.
        clearForm();
        this.langueSelected = new BaseLangueDTO();
    }

    /**
     * Permet de supprimer une langue.
     */
    @FXML
    private void deleteLangue() {
        logger.debug("Clic sur la demande de suppression d'une langue.");
        try {
            // The confirmation dialog returns the user's choice before any work starts; if the
            // user declines, nothing is sent to the controller.
            if(showMessageConfirmation("Langue", "Suppression", "Êtes-vous sûr de vouloir supprimer la langue ?")) {
                Service<Void> service = new Service<Void>() {
                    @Override
                    protected Task<Void> createTask() {
                        return new Task<Void>() {
                            @Override
                            protected Void call() throws Exception {
                                logger.debug("Suppression d'une langue");
                                // The task reads langueSelected when it runs on the background
                                // thread, not when the button was clicked.
                                controller.deleteLangue(langueSelected);
                                return null;
                            }
                        };
                    }
                };
                service.start();

                service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Suppression d'une langue"));
                service.setOnFailed(wse -> {
                    logger.debug("Erreur lors de la suppression d'une langue");
                    eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la supression d'une langue");
                    if (null != service.getException()) {
                        logger.error("Erreur lors de la suppression d'une langue.");
                        showException(service.getException().getMessage(), service.getException());
                    }
                });
                // The local list is changed only after the controller call succeeds. The remove
                // must happen before clearForm, because clearForm sets langueSelected to null.
                service.setOnSucceeded(workerStateEvent -> {
                    eventManager.fireEvent(FooterEvent.READY, null);
                    this.listeLangues.remove(this.langueSelected);
                    clearForm();
                    showListeLangues();
                    logger.debug("Suppression de la langue terminé");
                });

            }
        } catch(Exception ex) {
            logger.error("Erreur lors de la suppression d'une langue", ex);
            ex.printStackTrace();
            showException(ex.getMessage(), ex);
        }
    }

    /**
     * Permet d'enregistrer une langue.
     */
    @FXML
    private void enregistrer() {
        logger.debug("Clic sur la demande d'enregistrement d'une langue.");
        try {
            // A null selection means the user neither picked a row nor pressed add, so the user
            // gets a message instead of a save.
            if(null != this.langueSelected) {
                if(showMessageConfirmation("Langue", "Enregistrement", "Êtes-vous sûr de vouloir enregistrer la langue ?")) {
                    // The form text is copied into the DTO before the service starts. For a row
                    // picked from the table this is the same object held in listeLangues.
                    this.langueSelected.setCodeLangue(this.tfCodeLangue.getText());
                    this.langueSelected.setLangue(this.tfLangue.getText());
                    Service<BaseLangueDTO> service = new Service<BaseLangueDTO>() {
                        @Override
                        protected Task<BaseLangueDTO> createTask() {
                            return new Task<BaseLangueDTO>() {
                                @Override
                                protected BaseLangueDTO call() throws Exception {
                                    // The DTO returned by the controller, not the edited one, is
                                    // what the success handler puts into the list.
                                    return controller.saveLangue(langueSelected);
                                }
                            };
                        }
                    };
                    service.start();

                    service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Enregistrement d'une langue"));
                    // On failure the form is cleared, which also sets langueSelected to null.
                    service.setOnFailed(wse -> {
                        logger.debug("Erreur lors de l'enregistrement d'une langue");
                        eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de l'enregistrement d'une langue");
                        clearForm();
                        if (null != service.getException()) {
                            logger.error("Erreur lors de l'enregistrement d'une langue.");
                            showException(service.getException().getMessage(), service.getException());
                        }
                    });
                    service.setOnSucceeded(workerStateEvent -> {
                        eventManager.fireEvent(FooterEvent.READY, null);
                        // The entry whose id equals the saved id is removed, and the saved DTO is
                        // appended at the end. Saving id 3, for example, drops the old entry with
                        // id 3 and adds the returned one last; a new language with no matching id
                        // is simply appended.
                        BaseLangueDTO langueSaved = service.getValue();
                        BaseLangueDTO langueToReplace = null;
                        for(BaseLangueDTO langueExistante : this.listeLangues) {
                            if(langueExistante.getId().equals(langueSaved.getId())) {
                                langueToReplace = langueExistante;
                            }
                        }
                        if(null != langueToReplace) {
                            this.listeLangues.remove(langueToReplace);
                        }
                        this.listeLangues.add(langueSaved);
                        // The list is re-filtered and shown first, and the form is cleared
                        // afterwards.
                        showListeLangues();
                        clearForm();
                        logger.debug("Enregistrement de la langue terminé");
                    });
                }
            } else {
                showMessage("Erreur", "Création d'une langue", "Veuillez cliquer sur ajouter une langue avant de l'enregistrer");
            }
        } catch(Exception ex) {
            // As in the other handlers, only synchronous errors land here, such as a failing
            // dialog or a failure to start the service.
            logger.error("Erreur lors de l'enregistrement d'une langue", ex);
            ex.printStackTrace();
            showException(ex.getMessage(), ex);
        }

    }
}
