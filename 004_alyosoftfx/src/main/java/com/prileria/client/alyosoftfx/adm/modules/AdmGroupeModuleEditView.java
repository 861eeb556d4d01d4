/*
 * Shows a modal, undecorated dialog for editing one group of modules, loaded from the FXML path
 * Spring injects. getAndInitView copies the DTO into the form, opens the window and blocks until
 * it closes. On save, enregistrer validates the fields with controleSaisie, writes them into the
 * same DTO through updateGroupe and hands it to the controller. Both buttons clear the form with
 * reset before closing the window, which is reused on the next opening.
 */
package com.prileria.client.alyosoftfx.adm.modules;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.ImageName;
import com.prileria.client.alyosoftfx.utils.ImagesRepository;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.adm.modules.AdmModulesController;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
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
public class AdmGroupeModuleEditView extends AbstractFXController<AdmModulesController> {
  private final static Logger logger = LogManager.getLogger(AdmGroupeModuleEditView.class);
  /**
   * Built on the first opening only and kept afterwards, so later calls reuse the same window and
   * scene.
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
  private CheckBox cbExpanded;

  /**
   * Cursor position inside the scene at the moment the title bar was pressed, read by the drag
   * handler.
   */
  private double mouseDragOffsetX = 0;
  private double mouseDragOffsetY = 0;
  /**
   * The DTO being edited; it is modified in place, so the caller sees the saved values through its
   * own reference.
   */
  private BaseGroupeModuleDTO groupeModuleDto;

  @Override
  @Value("/fxml/AdmEditGroupeModules.fxml")
  public void setFxmlFilePath(final String filePath) {
    this.fxmlFilePath = filePath;
  }

  public Region getAndInitView(final BaseGroupeModuleDTO groupeModulesDto) {
    this.groupeModuleDto = groupeModulesDto;
    setForm();
    // Each setOn call replaces the previous handler, so repeated openings do not stack handlers.
    // Example: pressing at scene (30, 10) and dragging to screen (500, 300) puts the window at
    // (470, 290), keeping the grabbed point under the cursor.
    mainToolBar.setOnMousePressed((MouseEvent event) -> {
      mouseDragOffsetX = event.getSceneX();
      mouseDragOffsetY = event.getSceneY();
    });
    mainToolBar.setOnMouseDragged((MouseEvent event) -> {
      Stage mainStage = ((Stage) getView().getScene().getWindow());
      mainStage.setX(event.getScreenX() - mouseDragOffsetX);
      mainStage.setY(event.getScreenY() - mouseDragOffsetY);
    });
    // JavaFX allows initStyle and initModality only before a stage is first shown, so this setup
    // runs once.
    if (null == stage) {
      stage = new Stage();
      stage.initStyle(StageStyle.UNDECORATED);
      stage.getIcons().add(ImagesRepository.getImage(ImageName.ICON_PRILERIA));
      stage.setScene(new Scene(getView()));
      stage.setTitle("PrileriaFX");
      stage.initModality(Modality.APPLICATION_MODAL);
    }
    // The session CSS is reapplied on each opening as a base64 data URI; clearing first keeps a
    // single sheet instead of adding one more each time.
    stage.getScene().getStylesheets().clear();
    stage.getScene().getStylesheets().add("data:text/css;base64," + Base64.getEncoder()
        .encodeToString(SessionIHM.getInstance().getCssString().getBytes(StandardCharsets.UTF_8)));
    stage.centerOnScreen();
    // Blocks until annuler or enregistrer closes the stage, so the view is returned only after
    // editing ends.
    stage.showAndWait();
    return getView();
  }

  /**
   * A field is set only for a non-null or non-blank value; otherwise it keeps its content, which
   * reset leaves empty. BooleanUtils.toBoolean turns a null expanded flag into an unchecked box.
   */
  private void setForm() {
    if (null != groupeModuleDto.getOrdre()) {
      tfOrdre.setText(String.valueOf(groupeModuleDto.getOrdre()));
    }
    if (StringUtils.isNotBlank(groupeModuleDto.getNom())) {
      tfNom.setText(groupeModuleDto.getNom());
    }
    if (StringUtils.isNotBlank(groupeModuleDto.getDescription())) {
      taDescription.setText(groupeModuleDto.getDescription());
    }
    cbExpanded.setSelected(BooleanUtils.toBoolean(groupeModuleDto.getExpanded()));
  }

  /**
   * Returns an empty string when the input is valid, otherwise one line per problem separated by
   * "\r". The two ordre checks exclude each other: a blank field gives the first message, text
   * such as "abc" the second.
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
      sbErreurs.append("- Veuillez saisir une description");
    }
    return sbErreurs.toString();
  }

  /**
   * Runs only after controleSaisie returned no message, which is what rejects a non-integer ordre
   * before parseInt sees it.
   */
  private void updateGroupe() {
    groupeModuleDto.setDescription(taDescription.getText());
    groupeModuleDto.setExpanded(cbExpanded.isSelected());
    groupeModuleDto.setNom(tfNom.getText());
    groupeModuleDto.setOrdre(Integer.parseInt(tfOrdre.getText()));
  }

  /**
   * Leaves the reused form empty for the next opening.
   */
  private void reset() {
    tfNom.setText("");
    tfOrdre.setText("");
    taDescription.setText("");
    cbExpanded.setSelected(false);
  }

  @FXML
  private void annuler() {
    // Closes without writing anything into the DTO.
    reset();
    stage.close();
  }

  @FXML
  private void enregistrer() {
    // A failed save is logged and reported. The dialog stays open with its input, and the DTO gets
    // back its previous values.
    final Integer ancienOrdre = groupeModuleDto.getOrdre();
    final String ancienNom = groupeModuleDto.getNom();
    final String ancienneDescription = groupeModuleDto.getDescription();
    final Boolean ancienExpanded = groupeModuleDto.getExpanded();
    try {
      // Validation, DTO update and save run in that order; reset and close come after the save, so
      // an exception from saveGroupe skips them.
      String messagesErreurs = controleSaisie();
      if (StringUtils.isBlank(messagesErreurs)) {
        updateGroupe();
        controller.saveGroupe(groupeModuleDto);
        reset();
        stage.close();
      } else {
        showMessage("Groupe de modules", "Erreur de saisie :", messagesErreurs);
      }
    } catch (PrileriaException ex) {
      logger.error("Erreur lors de la tentative d'enregistrement d'un groupe de module", ex);
      groupeModuleDto.setOrdre(ancienOrdre);
      groupeModuleDto.setNom(ancienNom);
      groupeModuleDto.setDescription(ancienneDescription);
      groupeModuleDto.setExpanded(ancienExpanded);
      showMessage("Groupe de modules", "Erreur lors de l'enregistrement :", ex.getMessage());
    }
  }

}
