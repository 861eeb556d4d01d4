/*
 * Dialog view for creating or renaming a criterion, editing only its name. initView stores the
 * criterion, lets the top bar drag the window and fills the name field when the criterion already
 * has an id. saveCritere copies the name back, validates it with the controller, saves it and
 * closes. cancel closes with getCritere returning null.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresDialogController;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.exceptions.PrileriaException;

import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Controleur d'un critères (création ou mise à jour)
 */
@Component
public class CommercialDebarrasCriteresDialogView extends AbstractFXDialogController<CommercialDebarrasCriteresDialogController> {
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresDialogController.class);

	/**
	 * Composants JAVAFX
	 */
	@FXML private BorderPane mainToolBar;
	@FXML private TextField tfNom;

	/**
	 * Autres...
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	private ComDebarrasCriteresDTO critere;

	@Override
	@Value("/fxml/ComDebCriteresDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComDebarrasCriteresDTO critere) {
		this.critere = critere;

		// Drag & Drop de la fenêtre en clickant sur la barre en haut
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});

		// Déplacement de la fenêtre
		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) getView().getScene().getWindow();
			// Example: pressed at scene x 15 and dragged to screen x 300, so the window's left
			// edge goes to 285.
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		// Clearing first means a criterion with a null id opens with an empty name.
		cleanFields();
		setForm();
	}

	private void cleanFields() {
		tfNom.setText("");
	}

	private void setForm() {
		if (null != critere.getId()) {
			tfNom.setText(critere.getNom());
		}
	}

	private void updateCritere() {
		// This edits the passed criterion in place, so the caller's object already holds the typed
		// name even if validation or saving then fails.
		critere.setNom(tfNom.getText());
	}

	public ComDebarrasCriteresDTO getCritere() {
		return critere;
	}

	@FXML
	private void saveCritere() {
		this.updateCritere();

		// A blank result from isValid means no errors. Otherwise the text is shown and the dialog
		// stays open.
		String erreurs = controller.isValid(critere);

		if (StringUtils.isBlank(erreurs)) {
			try {
				// The controller's result replaces the local criterion, so getCritere returns the
				// saved one. On PrileriaException the dialog stays open.
				critere = controller.saveCritere(critere);
				close();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement du critere");
				showException("Critère", ex);
			}
		} else {
			showMessageErreur("Critère", "Erreur", erreurs);
		}
	}

	@FXML
	private void cancel() {
		// Nulling the criterion lets the caller of getCritere tell a cancel apart from a save.
		critere = null;
		close();
	}
}
