/*
 * Dialog view for creating or editing a field of a criterion. initView takes the parent criterion
 * and the field, lets the top bar drag the window, resets the name field and the visibility combo
 * box, and copies an existing field into them. On save the inputs are written back into the field,
 * checked by the controller's isValid and saved through saveChamp. getChamp then returns the saved
 * field, or null after cancel.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog;

import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresChampDialogController;
import com.prileria.server.constants.Constantes.VISIBILITE;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.exceptions.PrileriaException;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialDebarrasCriteresChampDialogView extends AbstractFXDialogController<CommercialDebarrasCriteresChampDialogController> {
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresChampDialogView.class);
	
	/**
	 * Composants JAVAFX
	 */
	@FXML private BorderPane mainToolBar;
	@FXML private TextField tfNom;
	@FXML private PrileriaComboBox<VISIBILITE> cbVisibilite;

	/**
	 * Autres...
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	/**
	 * Parent criterion, not shown in the form and only handed to saveChamp.
	 */
	private ComDebarrasCriteresDTO critere;
	private ComDebarrasCriteresChampsDTO champ;

	@Override
	@Value("/fxml/ComDebCriteresChampDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}
	
	public void initView(ComDebarrasCriteresDTO critere, ComDebarrasCriteresChampsDTO champ) {
		this.critere = critere;
		this.champ = champ;
		
		// Drag & Drop de la fenêtre en clickant sur la barre en haut
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});

		// Déplacement de la fenêtre
		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) getView().getScene().getWindow();
			// Example: pressed at scene x 40 and the cursor now at screen x 500, so the window's
			// left edge moves to 460.
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		// Clearing runs before setForm, so a new field with a null id starts with empty inputs and
		// no selected visibility.
		cleanFields();
		initComboBoxes();
		setForm();
	}

	private void cleanFields() {
		tfNom.setText("");
		cbVisibilite.getSelectionModel().clearSelection();
	}

	private void initComboBoxes() {
		cbVisibilite.setItems(FXCollections.observableArrayList(VISIBILITE.values()));
		cbVisibilite.setCustomConverter(visibilite -> {
			return visibilite.getTexte();
		});
	}

	private void setForm() {
		// A null id marks a field not yet saved, which keeps the blank inputs left by cleanFields.
		if (null != champ.getId()) {
			tfNom.setText(champ.getNom());
			// The stored visibility must be the name of a VISIBILITE constant. valueOf throws
			// IllegalArgumentException for any other text and NullPointerException for null.
			cbVisibilite.getSelectionModel().select(VISIBILITE.valueOf(champ.getVisibilite()));
		}
	}
	
	private void updateCritere() {
		champ.setNom(tfNom.getText());
		// No selection is stored as null. Otherwise the constant's toString() is stored, which
		// setForm reads back with valueOf, so both must give the constant name.
		champ.setVisibilite(null == cbVisibilite.getValue() ? null : cbVisibilite.getValue().toString());
	}
	
	public ComDebarrasCriteresChampsDTO getChamp() {
		return champ;
	}
	
	@FXML
	private void saveCritere() {
		// Form values go into champ before validation, because isValid checks the object, not the
		// controls.
		this.updateCritere();
		
		String erreurs = controller.isValid(champ);
		
		// isValid returns the error text, where blank means valid. Otherwise the text is shown and
		// the dialog stays open for correction.
		if (StringUtils.isBlank(erreurs)) {
			try {
				// On success the field returned by the controller replaces the local one. On
				// PrileriaException the dialog stays open.
				champ = controller.saveChamp(critere, champ);
				close();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement du champ");
				showException("Champ", ex);
			}
		} else {
			showMessageErreur("Champ", "Erreur", erreurs);
		}
	}

	@FXML
	private void cancel() {
		// A null champ tells the caller of getChamp that the dialog was cancelled rather than
		// saved.
		champ = null;
		close();
	}
}
