/*
 * Administration screen for companies: a table lists BaseEntreprisesDTO rows and a details pane
 * edits one of them. initView binds sizes to the session tab area, sets icons, wires the columns
 * and the selection listener, then loads data. The load runs controller.getListeEntreprises in a
 * background Service, refills the shared list on the FX thread and binds it to the table on
 * success. Selecting a row, or clicking add, sets entrepriseSelected. The form is copied into
 * entrepriseSelected before saving. A save or delete that succeeds clears the form and reloads the
 * list.
 */
package com.prileria.client.alyosoftfx.adm.entreprises;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.entreprises.AdmEntreprisesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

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
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.javafx.FontIcon;
import org.kordamp.ikonli.material.Material;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Interface graphique de la fenêtre d'administration des entreprises
 *  
 */

@Component
public class AdmEntreprisesView extends AbstractFXController<AdmEntreprisesController> {

    /** LOGGER */
    private static final Logger logger = LogManager.getLogger(AdmEntreprisesView.class);

    /** Event manager */
    @Autowired
    private IEventManager eventManager;

    @FXML private BorderPane bpAdmEntreprises;
    @FXML private TitledPane tpListeEntreprises;
    @FXML private TableView<BaseEntreprisesDTO> tableEntreprises;
    @FXML private TableColumn<BaseEntreprisesDTO, String> colId;
    @FXML private TableColumn<BaseEntreprisesDTO, String> colEntreprise;
    @FXML private TableColumn<BaseEntreprisesDTO, String> colAdresse;
    @FXML private TableColumn<BaseEntreprisesDTO, String> colSiret;

    @FXML private Button btAddEntreprise;
    @FXML private Button btDeleteEntreprise;

    @FXML private TitledPane tpAdmEntreprisesDetails;
    @FXML private TextField tfId;
    @FXML private TextField tfNom;
    @FXML private PrileriaComboBox<Constantes.TYPE_ENTREPRISE> cbTypeEntreprise;
    @FXML private TextField tfAdresse;
    @FXML private TextField tfAdresseComplement;
    @FXML private TextField tfCodePostal;
    @FXML private TextField tfVille;
    @FXML private TextField tfSiret;
    @FXML private TextField tfCapital;
    @FXML private TextField tfCodeApe;
    @FXML private TextField tfTelephone;
    @FXML private TextField tfEmail;
    @FXML private CheckBox cbActive;
    @FXML private TextArea taInformations;
    @FXML private Button btSave;

    /** Liste des entreprises */
    private ObservableList<BaseEntreprisesDTO> listeEntreprises = FXCollections.observableArrayList();
    /** Entreprise actuellement selectionnée */
    private BaseEntreprisesDTO entrepriseSelected;

    /**
     * Setter du chemin du fichier FXML pour l'interface graphique
     *
     * @param filePath Chemin du fichier FXML
     */
    @Override
    @Value("/fxml/AdmEntreprises.fxml")
    public void setFxmlFilePath(String filePath) {
        // Spring injects the @Value literal, so the layout always comes from
        // "/fxml/AdmEntreprises.fxml".
        this.fxmlFilePath = filePath;
    }

    public void initView() {
        logger.debug("Initialisation de l'administration des entreprises");
        // initSizes binds against the details pane height and initEvents adds the selection
        // listener before initDatas starts filling the table.
        initSizes();
        initIcons();
        initTableView();
        initEvents();
        initDatas();
    }

    private void initSizes() {
        // Min, pref and max are all bound to the session tab size, so the border pane always
        // matches the tab content area.
        bpAdmEntreprises.prefWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpAdmEntreprises.maxWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpAdmEntreprises.minWidthProperty().bind(SessionIHM.getInstance().getTabContentWidth());
        bpAdmEntreprises.prefHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpAdmEntreprises.minHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());
        bpAdmEntreprises.maxHeightProperty().bind(SessionIHM.getInstance().getTabContentHeight());

        // The list pane takes whatever height the details pane leaves, e.g. a 800 px tab with a
        // 300 px details pane gives the list 500 px.
        tpListeEntreprises.prefHeightProperty().bind(bpAdmEntreprises.heightProperty().subtract(tpAdmEntreprisesDetails.heightProperty()));
        tpListeEntreprises.minHeightProperty().bind(bpAdmEntreprises.heightProperty().subtract(tpAdmEntreprisesDetails.heightProperty()));
        tpListeEntreprises.maxHeightProperty().bind(bpAdmEntreprises.heightProperty().subtract(tpAdmEntreprisesDetails.heightProperty()));
    }

    /**
     * Initialisation des icones
     */
    private void initIcons() {
        FontIcon addIcon = new FontIcon(Material.ADD);
        FontIcon deleteIcon = new FontIcon(Material.DELETE_FOREVER);

        addIcon.setIconColor(Color.LIGHTGREEN);
        // Both icons are 20 px and the buttons get zero padding so that the icon fills each
        // button.
        addIcon.setIconSize(20);
        deleteIcon.setIconColor(Color.RED);
        deleteIcon.setIconSize(20);

        btAddEntreprise.setGraphic(addIcon);
        btAddEntreprise.setTooltip(new Tooltip("Ajouter"));
        btAddEntreprise.setPadding(Insets.EMPTY);
        btDeleteEntreprise.setGraphic(deleteIcon);
        btDeleteEntreprise.setPadding(Insets.EMPTY);
        btDeleteEntreprise.setTooltip(new Tooltip("Supprimer"));
    }

    /**
     * Initialisation de la tableview listant les entreprises
     */
    @SuppressWarnings("unchecked")
    private void initTableView() {
        // Under this policy the columns fill the table width, with the last column taking any
        // leftover width.
        tableEntreprises.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

        // The four max widths are in the ratio 1:2:5:2 (214748364.8 times 2 is 429496729.6, times
        // 5 is 1073741824), so the address column has the largest cap.
        colId.setMaxWidth(214748364.8d);
        colEntreprise.setMaxWidth(429496729.6d);
        colAdresse.setMaxWidth(1073741824d);
        colSiret.setMaxWidth(429496729.6d);

        colId.setCellValueFactory(cellData -> {
            // String.valueOf on a null id object gives the text "null" in this column, while the
            // details form shows an empty field for the same case.
            return new SimpleStringProperty(String.valueOf(cellData.getValue().getId()));
        });
        colEntreprise.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(cellData.getValue().getNom());
        });
        colAdresse.setCellValueFactory(cellData -> {
            // The address cell is built from the whole DTO by the shared helper, not from a single
            // field.
            return new SimpleStringProperty(PrileriaUtil.extractAdresseFromEntreprise(cellData.getValue()));
        });
        colSiret.setCellValueFactory(cellData -> {
            return new SimpleStringProperty(cellData.getValue().getSiret());
        });
    }

    /**
     * Initialisation des évènements
     */
    private void initEvents() {
        tableEntreprises.getSelectionModel().selectedItemProperty().addListener((obs, oldSelection, newSelection) -> {
            // A null selection, such as when the items are cleared, is ignored, so the form keeps
            // its last values.
            if (null != newSelection) {
                entrepriseSelected = tableEntreprises.getSelectionModel().getSelectedItem();
                // Save is enabled only once a row is chosen or add is clicked.
                btSave.setDisable(false);
                showEntrepriseDetails();
            }
        });
    }


    /**
     * Réinitialisation des données de la table et des ComboBox avec la liste actuelle des entreprises
     */
    private void initDatas() {
        logger.debug("Initialisation des données");
        // A new Service is built on each call, so each reload, including the ones after save and
        // delete, runs its own background task.
        Service<Void> service = new Service<Void>() {
            @Override
            protected Task<Void> createTask() {
                return new Task<Void>() {
                    @Override
                    protected Void call() throws Exception {
                        logger.debug("Récupération de la liste des utilisateurs");
                        // This call runs on the Service worker thread, off the FX thread.
                        List<BaseEntreprisesDTO> listeEntreprisesTmp = controller.getListeEntreprises();
                        // The table shows this list, so it changes on the FX thread.
                        Platform.runLater(() -> {
                            listeEntreprises.clear();

                            // A null result leaves the table empty instead of failing.
                            if (null != listeEntreprisesTmp) {
                                listeEntreprises.addAll(listeEntreprisesTmp);
                            }
                        });
                        return null;
                    }
                };
            }
        };

        // The handlers below are set on the FX thread right after start; the Service reports its
        // state changes on that same thread.
        service.start();
        service.setOnRunning(workerStateEvent -> eventManager.fireEvent(FooterEvent.LOADING, () -> "Récupération de la liste des entreprises"));
        // The footer always shows the error; the exception dialog appears only when the Service
        // recorded an exception.
        service.setOnFailed(wse -> {
            logger.debug("Erreur lors de la récupération des entreprises");
            eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur lors de la récupération des entreprises");
            if (null != service.getException()) {
                logger.error("Erreur lors de la récupération des entreprises.");
                showException(service.getException().getMessage(), service.getException());
            }
        });
        // The list update was queued with runLater before call() returned, so it is ahead of this
        // success handler in the FX queue.
        service.setOnSucceeded(workerStateEvent -> {
            eventManager.fireEvent(FooterEvent.READY, null);
            logger.debug("Récupération des utilisateurs terminée");
            // The combo box items are rebuilt on every successful load.
            initComboBoxes();
            tableEntreprises.setItems(listeEntreprises);
        });
    }

    /**
     * Initialisation des ComboBox
     */
    private void initComboBoxes() {
        // The items are every TYPE_ENTREPRISE constant; the converter shows each one's getTexte()
        // text instead of its name.
        cbTypeEntreprise.setItems(FXCollections.observableArrayList(Constantes.TYPE_ENTREPRISE.values()));
        cbTypeEntreprise.setCustomConverter(type -> type.getTexte());
    }

    /**
     * Affichage des détails d'une entreprise
     */
    private void showEntrepriseDetails() {
        // Each text field gets the DTO value when it is not blank and "" otherwise, so values from
        // the previous company never stay in the form.
        if (null != entrepriseSelected) {
            if (null != entrepriseSelected.getId()) {
                tfId.setText(String.valueOf(entrepriseSelected.getId()));
            } else {
                tfId.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getNom())) {
                tfNom.setText(entrepriseSelected.getNom());
            } else {
                tfNom.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getAdresse())) {
                tfAdresse.setText(entrepriseSelected.getAdresse());
            } else {
                tfAdresse.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getAdresseComplement())) {
                tfAdresseComplement.setText(entrepriseSelected.getAdresseComplement());
            } else {
                tfAdresseComplement.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getCodePostal())) {
                tfCodePostal.setText(entrepriseSelected.getCodePostal());
            } else {
                tfCodePostal.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getVille())) {
                tfVille.setText(entrepriseSelected.getVille());
            } else {
                tfVille.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getSiret())) {
                tfSiret.setText(entrepriseSelected.getSiret());
            } else {
                tfSiret.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getCapitalSocial())) {
                tfCapital.setText(entrepriseSelected.getCapitalSocial());
            } else {
                tfCapital.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getCodeApe())) {
                tfCodeApe.setText(entrepriseSelected.getCodeApe());
            } else {
                tfCodeApe.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getTelephone())) {
                tfTelephone.setText(entrepriseSelected.getTelephone());
            } else {
                tfTelephone.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getEmail())) {
                tfEmail.setText(entrepriseSelected.getEmail());
            } else {
                tfEmail.setText("");
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getTypeEntreprise())) {
                // The stored string must match a constant name exactly; Enum.valueOf throws
                // IllegalArgumentException for any other non-blank value.
                cbTypeEntreprise.getSelectionModel().select(Constantes.TYPE_ENTREPRISE.valueOf(entrepriseSelected.getTypeEntreprise()));
            } else {
                cbTypeEntreprise.getSelectionModel().clearSelection();
            }
            if (StringUtils.isNotBlank(entrepriseSelected.getInformations())) {
                taInformations.setText(entrepriseSelected.getInformations());
            } else {
                taInformations.setText("");
            }
            // BooleanUtils maps a null active flag to false, so the check box is unticked for
            // null.
            cbActive.setSelected(BooleanUtils.toBoolean(entrepriseSelected.getActive()));
        } else {
            clearDetails();
        }
    }

    /**
     * Nettoyage des détails de l'entreprise
     */
    private void clearDetails() {
        // Only the widgets are reset; entrepriseSelected and the table selection keep their
        // values.
        tfId.setText("");
        tfNom.setText("");
        tfAdresse.setText("");
        tfAdresseComplement.setText("");
        tfCodePostal.setText("");
        tfVille.setText("");
        tfSiret.setText("");
        tfCapital.setText("");
        tfCodeApe.setText("");
        tfTelephone.setText("");
        tfEmail.setText("");
        cbTypeEntreprise.getSelectionModel().clearSelection();
        cbActive.setSelected(false);
        taInformations.setText("");
    }

    /**
     * Mise à jour des données de l'entreprise selectionnée par les données de l'interface graphique
     */
    private void updateEntreprise() {
        // The form values are written into the selected DTO itself. For an existing row, that is
        // the same object that is held in listeEntreprises.
        entrepriseSelected.setNom(tfNom.getText());
        entrepriseSelected.setAdresse(tfAdresse.getText());
        entrepriseSelected.setAdresseComplement(tfAdresseComplement.getText());
        entrepriseSelected.setCodePostal(tfCodePostal.getText());
        entrepriseSelected.setVille(tfVille.getText());
        entrepriseSelected.setSiret(tfSiret.getText());
        entrepriseSelected.setCapitalSocial(tfCapital.getText());
        entrepriseSelected.setCodeApe(tfCodeApe.getText());
        entrepriseSelected.setTelephone(tfTelephone.getText());
        entrepriseSelected.setEmail(tfEmail.getText());
        Constantes.TYPE_ENTREPRISE typeEntreprise = cbTypeEntreprise.getSelectionModel().getSelectedItem();
        // No selected type is stored as null; otherwise the enum's toString() is stored, and
        // showEntrepriseDetails later reads it back with valueOf.
        entrepriseSelected.setTypeEntreprise(null != typeEntreprise ? typeEntreprise.toString() : null);
        // The check box value is stored as a Boolean object.
        entrepriseSelected.setActive(cbActive.selectedProperty().getValue());
        entrepriseSelected.setInformations(taInformations.getText());
    }

    /**
     * Gestion de la demande d'ajout d'une entreprise
     */
    @FXML
    private void addEntreprise() {
        logger.debug("Clic sur la demande d'ajout d'une entreprise");
        // The new DTO has no id and is not added to the table; it reaches the list only through a
        // successful save and the reload after it.
        entrepriseSelected = new BaseEntreprisesDTO();
        clearDetails();
        btSave.setDisable(false);
    }

    /**
     * Gestion de la demande de suppression d'une entreprise
     */
    @FXML
    private void deleteEntreprise() {
        logger.debug("Clic sur la demande de suppression d'une entreprise");
        if (null != entrepriseSelected) {
            // Nothing is deleted unless the user confirms the dialog.
            if (showMessageConfirmation("Entreprise", "Suppression", "Êtes-vous sûr de vouloir supprimer cette entreprise ?")) {
                try {
                    // A false result shows no message and leaves the form and the save button as
                    // they are.
                    if (controller.deleteEntreprise(entrepriseSelected.getId())) {
                        showMessage("Suppression", "Entreprise", "L'entreprise a été supprimé");
                        clearDetails();
                        // initDatas reloads from the controller so the table no longer lists the
                        // deleted company.
                        initDatas();
                        btSave.setDisable(true);
                    }
                } catch (PrileriaException ex) {
                    logger.error("Erreur lors de la suppression de l'entreprise", ex);
                    ex.printStackTrace();
                    showException(ex.getMessage(), ex);
                }
            }
        } else {
            // This branch is reached only before any row is selected or add is clicked.
            showMessage("Entreprise", "Selection", "Veuillez selectionner une entreprise");
        }
    }

    /**
     * Gestion de la demande d'enregistrement d'une entreprise
     */
    @FXML
    private void saveEntreprise() {
        logger.debug("Clic sur la demande d'enregistrement d'une entreprise");
        // The form must be copied into the DTO first, because isValid and saveEntreprise both read
        // entrepriseSelected.
        updateEntreprise();
        // isValid returns the error text to display; a blank or null string means the DTO is
        // valid.
        String erreurs = controller.isValid(entrepriseSelected);

        if (StringUtils.isBlank(erreurs)) {
            try {
                // A false result gets its own error dialog. Only an PrileriaException is handled
                // as an exception.
                if (controller.saveEntreprise(entrepriseSelected)) {
                    showMessage("Entreprise", "Enregistrement", "L'entreprise a été enregistré");
                    clearDetails();
                    initDatas();
                    btSave.setDisable(true);
                } else {
                    showMessageErreur("Entreprise", "Enregistrement", "Erreur lors de l'enregistrement de l'entreprise");
                }
            } catch (PrileriaException ex) {
                logger.error("Erreur lors de l'enregistrement de l'entreprise", ex);
                ex.printStackTrace();
                // The dialog message here is the fixed word "Enregistrement", while the delete
                // path passes the exception's own message.
                showException("Enregistrement", ex);
            }
        } else {
            // The validation text from the controller is shown as the dialog body, and nothing is
            // sent to be saved.
            showMessageErreur("Entreprise", "Erreurs lors de l'enregistrement :", erreurs);
        }
    }


}
