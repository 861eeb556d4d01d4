/*
 * Dialog view for adding or editing one predefined value of a criterion field. initView receives
 * the parent field and the value, lets the top bar drag the window, and shows the existing text
 * for a value that has an id. saveValeur writes the text into the value, lets the controller check
 * it, saves it under the parent field and closes. getValeur returns the saved object, or null
 * after cancel.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresValeursPredefiniesDialogController;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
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

@Component
public class CommercialDebarrasCriteresValeurPredefinieDialogView extends AbstractFXDialogController<CommercialDebarrasCriteresValeursPredefiniesDialogController> {
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresValeurPredefinieDialogView.class);

	/**
	 * Composants JAVAFX
	 */
	@FXML private BorderPane mainToolBar;
	@FXML private TextField tfValeur;

	/**
	 * Autres...
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	/**
	 * Parent field, not shown in the form and only handed to saveValeur.
	 */
	private ComDebarrasCriteresChampsDTO champ;
	private ComDebarrasCriteresValeursPredefiniesDTO valeur;

	@Override
	@Value("/fxml/ComDebCriteresValeursPredefiniesDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComDebarrasCriteresChampsDTO champ, ComDebarrasCriteresValeursPredefiniesDTO valeur) {
		this.champ = champ;
		this.valeur = valeur;

		// Drag & Drop de la fenêtre en clickant sur la barre en haut
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});

		// Déplacement de la fenêtre
		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) getView().getScene().getWindow();
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		// Clearing before filling makes a new value with a null id open with an empty text field.
		cleanFields();
		setForm();
	}

	private void cleanFields() {
		tfValeur.setText("");
	}

	private void setForm() {
		// A null id marks a value not yet saved.
		if (null != valeur.getId()) {
			tfValeur.setText(valeur.getValeur());
		}
	}

	private void updateValeur() {
		// The text is stored as typed and untrimmed. The controller's isValid decides whether
		// empty or blank text is accepted.
		valeur.setValeur(tfValeur.getText());
	}

	public ComDebarrasCriteresValeursPredefiniesDTO getValeur() {
		return valeur;
	}

	@FXML
	private void saveValeur() {
		this.updateValeur();

		String erreurs = controller.isValid(valeur);

		if (StringUtils.isBlank(erreurs)) {
			try {
				// The returned value replaces the local one, so getValeur gives the saved object.
				// On PrileriaException the dialog stays open with the error shown.
				valeur = controller.saveValeur(champ, valeur);
				close();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement de la valeur");
				showException("Valeur", ex);
			}
		} else {
			showMessageErreur("Valeur", "Erreur", erreurs);
		}
	}

	@FXML
	private void cancel() {
		// A null value tells the caller of getValeur that the dialog was cancelled.
		valeur = null;
		close();
	}
}
