/*
 * Lets the user edit the label and value of one supplementary service on a quote, changing the DTO
 * passed in. initView keeps the DTO, makes the toolbar drag the window, then fills the fields from
 * it. Saving copies the fields into the DTO and asks the controller for an error text, closing
 * only when that text is blank. Cancelling sets the DTO to null before closing, so getPrestaSup
 * returns null afterwards.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisPrestaSupDialogController;
import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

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
 * Boite de dialogue pour la saisie d'une prestation supplémentaire
 */
@Component
public class CommercialDebarrasDevisPrestaSupDialogView
		extends AbstractFXDialogController<CommercialDebarrasDevisPrestaSupDialogController> {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisPrestaSupDialogView.class);

	@FXML
	private BorderPane mainToolBar;

	@FXML
	private TextField tfLibelle;
	@FXML
	private PrileriaDecimalField tfValeur;

	/**
	 * Pour la gestion de la fenêtre
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	/**
	 * The DTO is changed in place by updatePrestaSup and set to null on cancel; initView must set
	 * it before any save, since updatePrestaSup dereferences it.
	 */
	private ComDebarrasDevisPrestaSupDTO prestaSup;

	@Override
	@Value("/fxml/ComDebDevisPrestaSupDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComDebarrasDevisPrestaSupDTO prestaSup) {
		logger.debug("Initialisation de l'IHM des prestations suppl\u00e9mentaires");

		this.prestaSup = prestaSup;

		// The press position is kept in scene coordinates, so subtracting it from the screen
		// position while dragging keeps the grabbed point under the cursor: pressed at sceneX 40,
		// dragged to screenX 500, the stage moves to x 460.
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});

		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) getView().getScene().getWindow();
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		cleanFields();
		initFields();
	}

	/**
	 * Efface les valeurs des champs de saisie
	 */
	private void cleanFields() {
		tfLibelle.setText("");
		tfValeur.setText("");
	}

	private void initFields() {
		tfLibelle.setText(prestaSup.getLibelle());
		tfValeur.setText(PrileriaNumericUtils.bigDecimalToString(prestaSup.getValeur()));
	}

	private void updatePrestaSup() throws PrileriaException {
		prestaSup.setLibelle(tfLibelle.getText());
		// The label is written before the value is parsed, so if parsing throws PrileriaException
		// the DTO already holds the new label.
		prestaSup.setValeur(PrileriaNumericUtils.stringToBigDecimal(tfValeur.getText()));
	}

	public ComDebarrasDevisPrestaSupDTO getPrestaSup() {
		return prestaSup;
	}

	/**
	 * Evénement : Enregistrement ou mise à jour d'une prestation supplémentaire
	 * Cette mise à jour n'est pas enregistrée en base
	 */
	@FXML
	private void savePrestaSup() {
		try {
			updatePrestaSup();
			// The DTO is changed before validation, so an invalid entry stays in it while the
			// dialog remains open for correction.
			String erreurs = controller.isValid(prestaSup);
			// A null, empty or whitespace-only error text counts as valid.
			if (StringUtils.isBlank(erreurs)) {
				close();
			} else {
				showMessageErreur("Prestation suppl\u00e9mentaire", "Erreur", erreurs);
			}
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de la mise \u00e0 jour de la prestation supplementaire", ex);
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Annuler la saisie de la prestation supplémentaire
	 */
	@FXML
	private void cancel() {
		// A null result is how the dialog reports that the entry was cancelled.
		prestaSup = null;
		close();
	}

}
