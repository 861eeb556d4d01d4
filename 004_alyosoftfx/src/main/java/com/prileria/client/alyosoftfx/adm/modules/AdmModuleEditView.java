/*
 * Shows a modal, undecorated dialog for editing one module, including its event name, from the
 * FXML path Spring injects. getAndInitView fills the form from the DTO, shows the window and waits
 * until it closes. enregistrer checks the input with controleSaisie, copies it into that DTO with
 * updateModule and passes it to the controller. Cancelling or saving clears the form through
 * reset, since the same window serves the next opening.
 */
package com.prileria.client.alyosoftfx.adm.modules;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.ImageName;
import com.prileria.client.alyosoftfx.utils.ImagesRepository;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.modules.AdmModulesController;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AdmModuleEditView extends AbstractFXController<AdmModulesController> {
  private final static Logger logger = LogManager.getLogger(AdmModuleEditView.class);
  /**
   * Created on the first call to getAndInitView and reused by every later one.
   */
  private Stage stage = null;

  @FXML
  private BorderPane mainToolBar;
  @FXML
  private TextField tfOrdre;
  @FXML
  private TextField tfNom;
  @FXML
  private TextArea taDescription;
  @FXML
  private TextField tfEventName;

  /**
   * Scene coordinates of the press on the title bar; the drag handler subtracts them from the
   * screen position.
   */
  private double mouseDragOffsetX = 0;
  private double mouseDragOffsetY = 0;
  /**
   * Edited in place by updateModule, so the caller holding this object sees the new values after a
   * save.
   */
  private BaseModuleDTO moduleDto;

  @Override
  @Value("/fxml/AdmEditModules.fxml")
  public void setFxmlFilePath(final String filePath) {
    this.fxmlFilePath = filePath;
  }

  public Region getAndInitView(final BaseModuleDTO moduleDto) {
    this.moduleDto = moduleDto;
    setForm();
    // setOn replaces any handler from an earlier opening. Pressing at scene (20, 5) and dragging
    // to screen (400, 200) moves the window to (380, 195).
    mainToolBar.setOnMousePressed((MouseEvent event) -> {
      mouseDragOffsetX = event.getSceneX();
      mouseDragOffsetY = event.getSceneY();
    });
    mainToolBar.setOnMouseDragged((MouseEvent event) -> {
      Stage mainStage = ((Stage) getView().getScene().getWindow());
      mainStage.setX(event.getScreenX() - mouseDragOffsetX);
      mainStage.setY(event.getScreenY() - mouseDragOffsetY);
    });
    // Style and modality can only be set before the stage's first showing, hence the one-time
    // block.
    if (null == stage) {
      stage = new Stage();
      stage.initStyle(StageStyle.UNDECORATED);
      stage.getIcons().add(ImagesRepository.getImage(ImageName.ICON_PRILERIA));
      stage.setScene(new Scene(getView()));
      stage.setTitle("PrileriaFX");
      stage.initModality(Modality.APPLICATION_MODAL);
    }
    // Replaces the stylesheet with the current session CSS, encoded as a data URI, so each opening
    // carries exactly one sheet.
    stage.getScene().getStylesheets().clear();
    stage.getScene().getStylesheets().add("data:text/css;base64," + Base64.getEncoder()
        .encodeToString(SessionIHM.getInstance().getCssString().getBytes(StandardCharsets.UTF_8)));
    stage.centerOnScreen();
    // Waits here until the dialog is closed by annuler or enregistrer.
    stage.showAndWait();
    return getView();
  }

  /**
   * Null or blank DTO values leave the matching field as it is, empty after a previous reset.
   */
  private void setForm() {
    if (null != moduleDto.getOrdre()) {
      tfOrdre.setText(String.valueOf(moduleDto.getOrdre()));
    }
    if (StringUtils.isNotBlank(moduleDto.getNom())) {
      tfNom.setText(moduleDto.getNom());
    }
    if (StringUtils.isNotBlank(moduleDto.getDescription())) {
      taDescription.setText(moduleDto.getDescription());
    }
    if (StringUtils.isNotBlank(moduleDto.getEventName())) {
      tfEventName.setText(moduleDto.getEventName());
    }
  }

  /**
   * An empty result means valid input; each problem adds a "\r"-separated line. A blank ordre and
   * a non-integer ordre are reported separately, never both.
   */
  private String controleSaisie() {
    StringBuilder sbErreurs = new StringBuilder();
    if (StringUtils.isBlank(tfOrdre.getText())) {
      sbErreurs.append("- Veuillez saisir un ordre").append("\r");
    }
    if ((StringUtils.isNotBlank(tfOrdre.getText())) && (!PrileriaNumericUtils.isInteger(tfOrdre.getText()))) {
      sbErreurs.append("- L'ordre n'est pas de type nombre entier").append("\r");
    }
    if (StringUtils.isBlank(tfNom.getText())) {
      sbErreurs.append("- Veuillez saisir un nom").append("\r");
    }
    if (StringUtils.isBlank(taDescription.getText())) {
      sbErreurs.append("- Veuillez saisir une description").append("\r");
    }
    if (StringUtils.isBlank(tfEventName.getText())) {
      sbErreurs.append("- Veuillez saisir un nom d'\u00e9v\u00e8nement");
    }
    return sbErreurs.toString();
  }

  /**
   * Called only once controleSaisie is empty, which is what screens out a non-integer ordre before
   * parseInt.
   */
  private void updateModule() {
    moduleDto.setDescription(taDescription.getText());
    moduleDto.setEventName(tfEventName.getText());
    moduleDto.setNom(tfNom.getText());
    moduleDto.setOrdre(Integer.parseInt(tfOrdre.getText()));
  }

  /**
   * Clears the reused form so the next module does not inherit these values.
   */
  private void reset() {
    tfNom.setText("");
    tfOrdre.setText("");
    taDescription.setText("");
    tfEventName.setText("");
  }

  @FXML
  private void annuler() {
    // Leaves the DTO untouched.
    reset();
    stage.close();
  }

  @FXML
  private void enregistrer() {
    // On PrileriaException the error is logged and shown, and the DTO gets its previous values
    // back. The form stays open.
    final String ancienneDescription = moduleDto.getDescription();
    final String ancienEventName = moduleDto.getEventName();
    final String ancienNom = moduleDto.getNom();
    final Integer ancienOrdre = moduleDto.getOrdre();
    try {
      // The DTO is changed only after validation passes, and the form is cleared and closed only
      // after saveModule returns.
      String messagesErreurs = controleSaisie();
      if (StringUtils.isBlank(messagesErreurs)) {
        updateModule();
        controller.saveModule(moduleDto);
        reset();
        stage.close();
      } else {
        showMessage("Modules", "Erreur de saisie :", messagesErreurs);
      }
    } catch (PrileriaException ex) {
      moduleDto.setDescription(ancienneDescription);
      moduleDto.setEventName(ancienEventName);
      moduleDto.setNom(ancienNom);
      moduleDto.setOrdre(ancienOrdre);
      logger.error("Erreur lors de la tentative d'enregistrement d'un module", ex);
      // The user sees a fixed text; the exception's own message goes only to the log.
      showMessage("Modules", "Erreur d'enregistrement :", "Le module n'a pas pu \u00eatre enregistr\u00e9");
    }
  }

}
