/*
 * Drives a JavaFX dialog that creates or edits one commercial client held as a ComClientDTO.
 * initView must run first: it keeps the DTO, makes the toolbar drag the window, fills the
 * client-type combo, clears the form, registers the type listener and then loads the DTO into the
 * fields. The selected client type decides which of the family, company and SIRET fields are
 * shown, and later which of their values are kept. saveClient copies the fields back into the same
 * DTO, has the controller validate and save it, then closes. cancel sets the client to null, so
 * getClient returns null after a cancel and the saved DTO after a save.
 */
package com.prileria.client.alyosoftfx.commercial.client.dialog;

import com.prileria.client.alyosoftfx.components.complex.select.SelectDTOView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.client.dialog.CommercialClientDialogController;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaUtil;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialClientDialogView
        extends AbstractFXDialogController<CommercialClientDialogController> {

    private static final Logger logger = LogManager.getLogger(CommercialClientDialogView.class);

    // Toolbar
    @FXML
    private BorderPane mainToolBar;

    /**
     * Client type chosen here controls field visibility in showViewTypeClient and which company or
     * succession values updateClient keeps.
     */
    @FXML
    private PrileriaComboBox<Constantes.TYPE_CLIENT> cbTypeClient;

    // FAMILLE
    @FXML
    private Label lbFamille;

    @FXML
    private TextField tfFamille;

    // ENTREPRISE
    @FXML
    private Label lbEntreprise;

    @FXML
    private TextField tfEntreprise;

    // SIRET
    @FXML
    private Label lbSiret;

    @FXML
    private TextField tfSiret;

    // IDENTITE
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

    // ADRESSE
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

    // INFOS
    @FXML
    private TextArea taInformations;

    /**
     * Reloaded from the controller each time findMandataire runs; only the chosen entry's id ends
     * up on the client.
     */
    private List<ComMandataireDTO> listeMandataires;

    // IHM
    private double mouseDragOffsetX = 0;
    private double mouseDragOffsetY = 0;

    // Objet métier (Business Object)
    private ComClientDTO client;

    /**
     * Spring injects the literal path string, which is stored in the fxmlFilePath field inherited
     * from the parent class.
     */
    @Override
    @Value("/fxml/ComClientDialog.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    /**
     * The client must not be null, because setForm reads client.getId(). The order matters:
     * cleanFields runs before setForm so values from an earlier call do not remain, and initEvents
     * runs before setForm so the type selection made there reaches the visibility listener.
     */
    public void initView(ComClientDTO client) {
        logger.debug("Initialisation de la vue d'un client");

        // This same DTO instance is later changed in place by updateClient and findMandataire.
        this.client = client;

        // Move stage
        this.mainToolBar.setOnMousePressed((MouseEvent e) -> {
            // Stores where the press happened inside the scene, so the drag handler can keep that
            // point under the cursor.
            mouseDragOffsetX = e.getSceneX();
            mouseDragOffsetY = e.getSceneY();
        });
        // Window position is the screen cursor minus the press offset. For example, pressing at
        // scene x=40 and dragging to screen x=500 puts the stage at x=460.
        this.mainToolBar.setOnMouseDragged((MouseEvent e) -> {
            Stage mainStage = (Stage) getView().getScene().getWindow();

            mainStage
                    .setX(e.getScreenX() - mouseDragOffsetX);
            mainStage
                    .setY(e.getScreenY() - mouseDragOffsetY);

        });

        // Icons
        initIcons();

        // ComboBox
        initComboBoxes();

        // Clean fields
        cleanFields();

        // Events
        initEvents();

        // Init form
        setForm();
    }

    /**
     * Clears every text input and deselects all civility radios; label and field visibility is
     * left to showViewTypeClient.
     */
    private void cleanFields() {
        // FAMILLE
        this.tfFamille.setText("");

        // ENTREPRISE
        this.tfEntreprise.setText("");

        // SIRET
        this.tfSiret.setText("");

        // IDENTITE
        this.rbCivM.setSelected(false);
        this.rbCivMme.setSelected(false);
        this.rbCivMEtMme.setSelected(false);
        this.rbCivAutre.setSelected(false);

        this.tfNom.setText("");
        this.tfPrenom.setText("");

        // ADRESSE
        this.tfAdresse.setText("");
        this.tfComplement.setText("");
        this.tfCodePostal.setText("");
        this.tfVille.setText("");
        this.tfTelephone.setText("");
        this.tfEmail.setText("");

        // INFOS
        this.taInformations.setText("");
    }

    private void initIcons() {
    }

    private void initComboBoxes() {
        // Liste Type Clients
        ObservableList<Constantes.TYPE_CLIENT> listeTypesClients
                = FXCollections.observableArrayList(Constantes.TYPE_CLIENT.values());
        // Items are ordered by their display text from getTexte, not by enum declaration order.
        Collections.sort(listeTypesClients, (Constantes.TYPE_CLIENT t1, Constantes.TYPE_CLIENT t2) -> t1.getTexte()
                .compareTo(t2.getTexte()));
        this.cbTypeClient.setItems(listeTypesClients);
        // The combo displays getTexte for each item instead of the enum value itself.
        this.cbTypeClient.setCustomConverter((type) -> type.getTexte());
    }

    private void initEvents() {
        this.cbTypeClient.getSelectionModel()
                .selectedItemProperty().
                addListener((observable, oldValue, newValue) -> {
                    // The old and new values are ignored; showViewTypeClient re-reads the current
                    // selection.
                    showViewTypeClient();
                });
    }

    /**
     * With no selection nothing changes. PARTICULIER hides all three optional pairs, PROFESSIONNEL
     * shows company and SIRET, and SUCCESSION shows only family. Any other type leaves visibility
     * as it was.
     */
    private void showViewTypeClient() {
        if (null != this.cbTypeClient.getSelectionModel().getSelectedItem()) {

            if (this.cbTypeClient.getSelectionModel().getSelectedItem().equals(Constantes.TYPE_CLIENT.PARTICULIER)) {
                // Cacher les champs non utilisés
                this.lbFamille.setVisible(false);
                this.tfFamille.setVisible(false);

                this.lbEntreprise.setVisible(false);
                this.tfEntreprise.setVisible(false);

                this.lbSiret.setVisible(false);
                this.tfSiret.setVisible(false);
            } else if (this.cbTypeClient.getSelectionModel().getSelectedItem()
                    .equals(Constantes.TYPE_CLIENT.PROFESSIONNEL)) {
                // Cacher les champs non utilisés
                this.lbFamille.setVisible(false);
                this.tfFamille.setVisible(false);

                this.lbEntreprise.setVisible(true);
                this.tfEntreprise.setVisible(true);

                this.lbSiret.setVisible(true);
                this.tfSiret.setVisible(true);
            } else if (this.cbTypeClient.getSelectionModel().getSelectedItem()
                    .equals(Constantes.TYPE_CLIENT.SUCCESSION)) {
                // Cacher les champs non utilisés
                this.lbFamille.setVisible(true);
                this.tfFamille.setVisible(true);

                this.lbEntreprise.setVisible(false);
                this.tfEntreprise.setVisible(false);

                this.lbSiret.setVisible(false);
                this.tfSiret.setVisible(false);
            }
        }
    }

    private void setForm() {
        // On a fresh combo this changes the selection from null, so the listener runs and hides
        // the three optional pairs before any data is loaded.
        this.cbTypeClient.getSelectionModel().select(Constantes.TYPE_CLIENT.PARTICULIER);

        // Format fields
        tfNom.setTextFormatter(new TextFormatter<>(change -> {
            change.setText(change.getText().toUpperCase());
            return change;
        }));
        tfVille.setTextFormatter(new TextFormatter<>(change -> {
            change.setText(change.getText().toUpperCase());
            return change;
        }));

        // A null id means a new client. Otherwise the stored type string must equal an enum
        // constant name, since valueOf throws for an unknown name or null.
        if (null != client.getId()) {
            // Edition
            this.cbTypeClient.getSelectionModel().select(Constantes.TYPE_CLIENT.valueOf(client.getTypeClient()));

            // Blank DTO values are skipped, so those fields keep the empty text set by
            // cleanFields.
            if (StringUtils.isNotBlank(client.getEntrepriseNom())) {
                this.tfEntreprise.setText(client.getEntrepriseNom());
            }
            if (StringUtils.isNotBlank(client.getEntrepriseSiret())) {
                this.tfSiret.setText(client.getEntrepriseSiret());
            }

            if (StringUtils.isNotBlank(client.getSuccessionFamille())) {
                this.tfFamille.setText(client.getSuccessionFamille());
            }

            // Civility strings are matched exactly, using the same literals updateClient writes
            // back. An unrecognised value deselects all four radios, and a blank value skips this
            // block entirely.
            if (StringUtils.isNotBlank(client.getCivilite())) {
                if (client.getCivilite().equals("M.")) {
                    this.rbCivM.setSelected(true);
                    this.rbCivMme.setSelected(false);
                    this.rbCivMEtMme.setSelected(false);
                    this.rbCivAutre.setSelected(false);
                } else if (client.getCivilite().equals("Mme")) {
                    this.rbCivM.setSelected(false);
                    this.rbCivMme.setSelected(true);
                    this.rbCivMEtMme.setSelected(false);
                    this.rbCivAutre.setSelected(false);
                } else if (client.getCivilite().equals("M. et Mme")) {
                    this.rbCivM.setSelected(false);
                    this.rbCivMme.setSelected(false);
                    this.rbCivMEtMme.setSelected(true);
                    this.rbCivAutre.setSelected(false);
                } else if (client.getCivilite().equals("Autre")) {
                    this.rbCivM.setSelected(false);
                    this.rbCivMme.setSelected(false);
                    this.rbCivMEtMme.setSelected(false);
                    this.rbCivAutre.setSelected(true);
                } else {
                    this.rbCivM.setSelected(false);
                    this.rbCivMme.setSelected(false);
                    this.rbCivMEtMme.setSelected(false);
                    this.rbCivAutre.setSelected(false);
                }
            }

            if (StringUtils.isNotBlank(client.getNom())) {
                this.tfNom.setText(client.getNom());
            }

            if (StringUtils.isNotBlank(client.getPrenom())) {
                this.tfPrenom.setText(client.getPrenom());
            }

            if (StringUtils.isNotBlank(client.getAdresse())) {
                this.tfAdresse.setText(client.getAdresse());
            }

            if (StringUtils.isNotBlank(client.getAdresseComplement())) {
                this.tfComplement.setText(client.getAdresseComplement());
            }

            if (StringUtils.isNotBlank(client.getCodePostal())) {
                this.tfCodePostal.setText(client.getCodePostal());
            }

            if (StringUtils.isNotBlank(client.getVille())) {
                this.tfVille.setText(client.getVille());
            }

            if (StringUtils.isNotBlank(client.getTelephone())) {
                this.tfTelephone.setText(client.getTelephone());
            }

            if (StringUtils.isNotBlank(client.getEmail())) {
                this.tfEmail.setText(client.getEmail());
            }

            if (StringUtils.isNotBlank(client.getInformations())) {
                this.taInformations.setText(client.getInformations());
            }
        } else {
            // Creation
            this.cbTypeClient.getSelectionModel().select(Constantes.TYPE_CLIENT.PARTICULIER);
        }
    }

    public ComClientDTO getClient() {
        return client;
    }

    /**
     * Assumes a type is selected, because getValue() is dereferenced. Company values are kept only
     * for PROFESSIONNEL and family only for SUCCESSION; otherwise they are stored as empty
     * strings. For example, an edited professional switched to SUCCESSION loses its company name
     * and SIRET even though tfEntreprise still shows them.
     */
    private void updateClient() {
        // Entreprise
        if (this.cbTypeClient.getValue().equals(Constantes.TYPE_CLIENT.PROFESSIONNEL)) {
            this.client.setEntrepriseNom(this.tfEntreprise.getText());
            this.client.setEntrepriseSiret(this.tfSiret.getText());
        } else {
            this.client.setEntrepriseNom("");
            this.client.setEntrepriseSiret("");
        }

        // Succession
        if (this.cbTypeClient.getValue().equals(Constantes.TYPE_CLIENT.SUCCESSION)) {
            this.client.setSuccessionFamille(this.tfFamille.getText());
        } else {
            this.client.setSuccessionFamille("");
        }

        // Particulier
        if (this.cbTypeClient.getValue().equals(Constantes.TYPE_CLIENT.PARTICULIER)) {
            this.client.setEntrepriseNom("");
            this.client.setEntrepriseSiret("");
            this.client.setSuccessionFamille("");
        }

        // Civilité
        if (rbCivM.isSelected()) {
            this.client.setCivilite("M.");
        } else if (rbCivMme.isSelected()) {
            this.client.setCivilite("Mme");
        } else if (rbCivMEtMme.isSelected()) {
            this.client.setCivilite("M. et Mme");
        } else if (rbCivAutre.isSelected()) {
            this.client.setCivilite("Autre");
        } else {
            this.client.setCivilite("");
        }

        // Identité
        this.client.setNom(this.tfNom.getText());
        this.client.setPrenom(this.tfPrenom.getText());

        // Adresse
        this.client.setAdresse(this.tfAdresse.getText());
        this.client.setAdresseComplement(this.tfComplement.getText());
        this.client.setCodePostal(this.tfCodePostal.getText());
        this.client.setVille(this.tfVille.getText());
        this.client.setTelephone(this.tfTelephone.getText());
        this.client.setEmail(this.tfEmail.getText());

        // Infos
        this.client.setInformations(this.taInformations.getText());

        // Type client
        this.client.setTypeClient(this.cbTypeClient.getValue().toString());
    }

    /**
     * The DTO is overwritten from the form before validation, so it keeps the typed values even
     * when validation or saving fails.
     */
    @FXML
    private void saveClient() {
        // Init objet
        updateClient();

        // Check saisie
        String erreurs = this.controller.isValid(client);

        // A null, empty or whitespace-only error text counts as valid input. Any other text is
        // shown to the user, and the dialog stays open.
        if (StringUtils.isBlank(erreurs)) {
            try {
                // Enregistrer le client
                client = this.controller.saveClient(client);
                close();
            } catch (PrileriaException ex) {
                ex.printStackTrace();
                logger.error("Erreur lors de l'enregistrement du client");
                showException("Client", ex);
            }
        } else {
            showMessageErreur("Client", "Erreur", erreurs);
        }
    }

    @FXML
    private void cancel() {
        // Discarding the DTO is what makes getClient return null after a cancel, unlike after a
        // save.
        this.client = null;
        close();
    }

    /**
     * Loads the mandataire list and shows it in a selection dialog owned by this stage. Each entry
     * is displayed with the identity text built by PrileriaUtil.
     */
    @FXML
    private void findMandataire() {
        try {
            listeMandataires = this.controller.getListeMandataires();

            SelectDTOView<ComMandataireDTO> selectionView = new SelectDTOView<ComMandataireDTO>(
                    FXCollections.observableArrayList(listeMandataires),
                    cellData -> new SimpleStringProperty(PrileriaUtil.extractIdentiteFromMandataire(cellData)));

            selectionView.setTitle("Selection");
            selectionView.setHeaderText("Selectionner un madantaire :");
            selectionView.initOwner(getStage());
            // showAndWait blocks until the selection dialog closes. Only a chosen mandataire's id
            // is written to the client; closing without a choice leaves the existing link as it
            // was. updateClient never touches this field, so the link survives a later save.
            selectionView.showAndWait().ifPresent(mandataire -> client.setFkMandataire(mandataire.getId()));
        } catch (PrileriaException ex) {
            // A lookup failure is logged and shown; the client's mandataire link is not changed.
            ex.printStackTrace();
            logger.error("Erreur lors de la récupération des mandataires", ex);
            showException("Mandataires", ex);
        }
    }
}
