/*
 * Provides a modal, undecorated dialog that edits the value, type and description of one parameter
 * DTO and saves it through the controller. getAndInitView must be called first: it stores the DTO,
 * fills the form from it, shows the window and blocks until the window is closed. The Stage is
 * built on the first call and reused, while the stylesheet is reloaded from the session CSS on
 * every call. enregistrer validates the form with controleSaisie, copies the fields into the
 * shared DTO, saves it, then closes the window. annuler closes the window without changing the
 * DTO.
 */
package com.prileria.client.alyosoftfx.adm.parametres;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.ImageName;
import com.prileria.client.alyosoftfx.utils.ImagesRepository;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.parametres.AdmParametresController;
import com.prileria.server.constants.Constantes.TYPE_CLASS;
import com.prileria.server.dto.base.BaseParametresDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdmParametresEditView extends AbstractFXController<AdmParametresController> {

    private static final Logger logger = LogManager.getLogger(AdmParametresEditView.class);

    /**
     * Null until the first getAndInitView call, then kept for later calls; closing it is what
     * makes showAndWait return.
     */
    private Stage stage = null;

    @FXML
    private BorderPane mainToolBar;
    @FXML
    private TextField tfCode;
    @FXML
    private PrileriaComboBox<TYPE_CLASS> cbTypeClass;
    @FXML
    private TextArea taValeur;
    @FXML
    private TextArea taDescription;
    /**
     * Pointer position inside the scene when the toolbar is pressed, so the grabbed point stays
     * under the cursor while the window is dragged.
     */
    private double mouseDragOffsetX = 0;
    private double mouseDragOffsetY = 0;

    /**
     * The caller's own DTO instance; updateParametre writes the form values straight into it.
     */
    private BaseParametresDTO parametreDto;

    @Override
    @Value("/fxml/AdmEditParametre.fxml")
    public void setFxmlFilePath(String fxmlFilePath) {
        this.fxmlFilePath = fxmlFilePath;
    }

    /**
     * Returns only after the dialog closes, because showAndWait blocks; by then the DTO holds the
     * saved values or its original ones.
     */
    public Region getAndInitView(BaseParametresDTO parametreDto) {
        this.parametreDto = parametreDto;

        initForm();

        setForm();

        // Installed again on every call, which replaces the handlers from the previous opening.
        mainToolBar.setOnMousePressed(event -> {
            mouseDragOffsetX = event.getSceneX();
            mouseDragOffsetY = event.getSceneY();
        });

        // Example: a press at scene (40,10) followed by a drag to screen (500,300) moves the
        // window to (460,290).
        mainToolBar.setOnMouseDragged(event -> {
            Stage mainStage = (Stage) getView().getScene().getWindow();
            mainStage.setX(event.getScreenX() - mouseDragOffsetX);
            mainStage.setY(event.getScreenY() - mouseDragOffsetY);
        });

        // initStyle and initModality throw once a stage has been shown, so the one-time setup is
        // done only when the stage is created.
        if (null == stage) {
            stage = new Stage();
            stage.initStyle(StageStyle.UNDECORATED);
            stage.getIcons().add(ImagesRepository.getImage(ImageName.ICON_PRILERIA));
            stage.setScene(new Scene(getView()));
            stage.setTitle("PrileriaFX");
            stage.initModality(Modality.APPLICATION_MODAL);
        }

        // Clearing first stops stylesheets from piling up across openings; the session CSS string
        // is passed as a base64 data URL because the stylesheet list takes URLs.
        stage.getScene().getStylesheets().clear();
        stage.getScene().getStylesheets().add("data:text/css;base64,"
                + Base64.getEncoder().encodeToString(SessionIHM.getInstance().getCssString().getBytes(StandardCharsets.UTF_8)));

        stage.centerOnScreen();
        stage.showAndWait();

        return getView();
    }

    private void initForm() {
        // The combo lists every TYPE_CLASS constant and shows each one through its getType() text.
        cbTypeClass.setItems(FXCollections.observableArrayList(TYPE_CLASS.values()));
        cbTypeClass.setCustomConverter(type -> type.getType());

        // The code identifies the parameter, and updateParametre never copies it back into the
        // DTO.
        tfCode.setEditable(false);
    }

    private void setForm() {
        if (StringUtils.isNotBlank(parametreDto.getTypeClass())) {
            // valueOf throws IllegalArgumentException if the stored string is not a constant name.
            cbTypeClass.getSelectionModel().select(TYPE_CLASS.valueOf(parametreDto.getTypeClass()));
        } else {
            cbTypeClass.getSelectionModel().clearSelection();
        }
        if (StringUtils.isNotBlank(parametreDto.getCode())) {
            // A null or blank field shows as empty text, so values from a previous opening never
            // remain.
            tfCode.setText(parametreDto.getCode());
        } else {
            tfCode.setText("");
        }
        if (StringUtils.isNotBlank(parametreDto.getValeur())) {
            taValeur.setText(parametreDto.getValeur());
        } else {
            taValeur.setText("");
        }
        if (StringUtils.isNotBlank(parametreDto.getDescription())) {
            taDescription.setText(parametreDto.getDescription());
        } else {
            taDescription.setText("");
        }
    }

    private void reset() {
        cbTypeClass.getSelectionModel().clearSelection();
        tfCode.setText("");
        taValeur.setText("");
        taDescription.setText("");
    }

    @FXML
    private void annuler() {
        // Cancelling leaves the DTO untouched, since fields are copied into it only in
        // enregistrer.
        reset();
        stage.close();
    }

    /**
     * Order matters: validate, copy the fields into the DTO, save, then close. The dialog closes
     * only after saveParametre returns. A failed save is reported, and the DTO gets back its
     * previous values.
     */
    @FXML
    private void enregistrer() {
        // Snapshot of the three fields that updateParametre overwrites; the code is not saved
        // because it is never changed.
        final String ancienneDescription = parametreDto.getDescription();
        final String ancienneValeur = parametreDto.getValeur();
        final String ancienTypeClass = parametreDto.getTypeClass();
        try {
            String messagesErreurs = controleSaisie();
            // An empty message string means every check passed.
            if (StringUtils.isBlank(messagesErreurs)) {
                updateParametre();
                controller.saveParametre(parametreDto);
                reset();
                stage.close();
            } else {
                // The dialog stays open so the user can correct the input.
                showMessage("Groupe de modules", "Erreur de saisie :", messagesErreurs);
            }
        } catch (PrileriaException ex) {
            logger.error("Erreur lors de la tentative d'enregistrement d'un groupe de module", ex);
            parametreDto.setDescription(ancienneDescription);
            parametreDto.setValeur(ancienneValeur);
            parametreDto.setTypeClass(ancienTypeClass);
            showMessage("Paramètres", "Erreur lors de l'enregistrement :", ex.getMessage());
        }
    }

    private void updateParametre() {

        parametreDto.setDescription(taDescription.getText());
        parametreDto.setValeur(taValeur.getText());
        // Requires a selected type, which controleSaisie has already checked; with no selection,
        // getSelectedItem would return null.
        String typeClass = TYPE_CLASS.getTypeClass(cbTypeClass.getSelectionModel().getSelectedItem().getType()).toString();
        parametreDto.setTypeClass(typeClass);
    }

    private String controleSaisie() throws PrileriaException {
        // Each failed check adds one line ending in "\r"; for example, a blank description with no
        // type gives "- Veuillez saisir une description\r- Veuillez choisir un type\r".
        StringBuilder sbErreurs = new StringBuilder();

        if (StringUtils.isBlank(taValeur.getText())) {
            sbErreurs.append("- Veuillez saisir une valeur").append("\r");
        }
        if (StringUtils.isBlank(taValeur.getText())) {
            sbErreurs.append("- Veuillez saisir une valeur").append("\r");
        }
        if (StringUtils.isBlank(taDescription.getText())) {
            sbErreurs.append("- Veuillez saisir une description").append("\r");
        }
        if (null == cbTypeClass.getSelectionModel().getSelectedItem()) {
            sbErreurs.append("- Veuillez choisir un type").append("\r");
        }
        // The type-specific checks run only for the selected type; with nothing selected, equals
        // is false and they are skipped.
        if (TYPE_CLASS.INTEGER.equals(cbTypeClass.getSelectionModel().getSelectedItem()) && !PrileriaNumericUtils.isInteger(taValeur.getText())) {
            sbErreurs.append("- La valeur saisie n'est pas compatible avec le type entier").append("\r");
        }
        if (TYPE_CLASS.BIGDECIMAL.equals(cbTypeClass.getSelectionModel().getSelectedItem()) && !PrileriaNumericUtils.isNumeric(taValeur.getText())) {
            sbErreurs.append("- La valeur saisie n'est pas compatible avec le type entier").append("\r");
        }
        // BooleanUtils.toBooleanObject returns null for text it does not recognise, such as
        // anything other than forms like true/false, yes/no or on/off.
        if (TYPE_CLASS.BOOLEAN.equals(cbTypeClass.getSelectionModel().getSelectedItem()) && null == BooleanUtils.toBooleanObject(taValeur.getText())) {
            sbErreurs.append("- La valeur saisie n'est pas compatible avec le type booléen").append("\r");
        }

        return sbErreurs.toString();
    }

}
