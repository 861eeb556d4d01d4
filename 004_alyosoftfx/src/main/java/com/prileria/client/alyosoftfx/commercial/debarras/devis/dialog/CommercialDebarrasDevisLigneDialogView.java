/*
 * Edits one line of a clearance quote in a draggable dialog. initView stores the line, fills the
 * fields from it, and then attaches listeners that recompute the total whenever the count or unit
 * price text changes. Saving copies the fields back into the same line object and closes the
 * dialog. Cancelling drops the reference before closing, so getLigne lets the caller tell which
 * path was taken.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.components.simple.PrileriaIntegerField;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisLigneDialogController;
import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialDebarrasDevisLigneDialogView extends AbstractFXDialogController<CommercialDebarrasDevisLigneDialogController> {
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresDialogController.class);

	// ------------------------------------------------------------------------------------------------------
	// Composants JavaFX
	// ------------------------------------------------------------------------------------------------------
	@FXML
	private BorderPane mainToolBar;

	@FXML
	private Label lbDesignation;

	@FXML
	private PrileriaDecimalField tfDuree;
	
	@FXML
	private PrileriaIntegerField tfNbDouilles;

	@FXML
	private PrileriaIntegerField tfTarifDouille;

	@FXML
	private PrileriaIntegerField tfTotal;

	@FXML
	private TextArea taRemarques;

	@FXML
	private TextArea taRemarquesPersonnelles;

	/**
	 * Scene coordinates of the last press on the toolbar, used as the grab point while the window
	 * is dragged.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;

	/**
	 * The line being edited. Save writes the fields into this same instance, and cancel sets it to
	 * null.
	 */
	private ComDebarrasDevisLigneDTO ligne;

	@Override
	@Value(value = "/fxml/ComDebDevisLigneDialog.fxml")
	public void setFxmlFilePath(String fxmlFilePath) {
		this.fxmlFilePath = fxmlFilePath;
	}
	
	/**
	 * Initialisation de la dialog
	 */
	public void initView(ComDebarrasDevisLigneDTO ligne) {
		logger.debug("Initialisation de l'IHM de détail d'une ligne de devis");

		this.ligne = ligne;
		
		// Example: a press at scene point (30, 10) followed by a drag to screen point (500, 300)
		// moves the stage to (470, 290), which keeps the grabbed point under the pointer.
		mainToolBar.setOnMousePressed(event -> {
		    mouseDragOffsetX = event.getSceneX();
	        mouseDragOffsetY = event.getSceneY();
	    });
		
		mainToolBar.setOnMouseDragged(event -> {
	        Stage mainStage = (Stage) this.getView().getScene().getWindow();
	        mainStage.setX(event.getScreenX() - mouseDragOffsetX);
	        mainStage.setY(event.getScreenY() - mouseDragOffsetY);
	    });

		// Clearing first means a value absent from this line does not keep text from a line shown
		// earlier in the same view.
		cleanFields();
		setForm();
		// Listeners are attached only after setForm has filled the fields, which is why setForm
		// computes the total with an explicit call.
		initEvents();
	}
	
	/**
	 * Vide les champs de la dialog
	 */
	private void cleanFields() {
		lbDesignation.setText("");
		tfDuree.setText("");
		tfNbDouilles.setText("");
		tfTarifDouille.setText("");
		tfTotal.setText("");
		taRemarques.setText("");
		taRemarquesPersonnelles.setText("");
	}
	
	/**
	 * Mise à jour des champs de la dialog à partir de la ligne
	 */
	private void setForm() {
		// Each field is filled only when the line has a value; otherwise it keeps the empty string
		// from cleanFields.
		if (StringUtils.isNotBlank(ligne.getDesignation())) {
			lbDesignation.setText(ligne.getDesignation());
		}
		if (null != ligne.getDureeEstimee()) {
			tfDuree.setText(PrileriaNumericUtils.bigDecimalToString(ligne.getDureeEstimee()));
		}
		if (null != ligne.getNbLuminaires()) {
			tfNbDouilles.setText(String.valueOf(ligne.getNbLuminaires()));
		}
		if (null != ligne.getTarifLuminaires()) {
			tfTarifDouille.setText(String.valueOf(ligne.getTarifLuminaires()));
		}
		// This runs after both the count and the price are set, so an existing line opens with its
		// total already shown.
		calculDouilles();
		if (StringUtils.isNotBlank(ligne.getRemarques())) {
			taRemarques.setText(ligne.getRemarques());
		}
		if (StringUtils.isNotBlank(ligne.getRemarquesPersonnelles())) {
			taRemarquesPersonnelles.setText(ligne.getRemarquesPersonnelles());
		}
	}

	/**
	 * Initialise les évènements liés à la dialog
	 */
	private void initEvents() {
		tfNbDouilles.textProperty().addListener((observable, oldValue, newValue) -> {
			calculDouilles();
		});
		
		tfTarifDouille.textProperty().addListener((observable, oldValue, newValue) -> {
			calculDouilles();
		});
	}
	
	/**
	 * Calcul sur le nombre de luminaires et le tarif luminaire
	 */
	private void calculDouilles() {
		// The total is recomputed only when both texts are non-blank, and both are parsed as int;
		// for example, 4 fittings at 12 gives 48.
		if (StringUtils.isNotBlank(tfNbDouilles.getText()) && StringUtils.isNotBlank(tfTarifDouille.getText())) {
			tfTotal.setText(String.valueOf(Integer.parseInt(tfNbDouilles.getText()) * Integer.parseInt(tfTarifDouille.getText())));
		}
	}

	/**
	 * Mise à jour de la ligne à partir des champs de la dialog
	 * 
	 * @throws PrileriaException
	 */
	private void updateLigne() throws PrileriaException {
		
		// A blank field writes null rather than keeping the old value, so clearing a field in the
		// dialog erases that value from the line.
		if (StringUtils.isNotBlank(tfDuree.getText())) {
			ligne.setDureeEstimee(PrileriaNumericUtils.stringToBigDecimal(tfDuree.getText()));
		}
		else {
			ligne.setDureeEstimee(null);
		}
		
		if (StringUtils.isNotBlank(tfNbDouilles.getText())) {
			// The count is stored as an int parsed from the field text.
			ligne.setNbLuminaires(Integer.parseInt(tfNbDouilles.getText()));
		}
		else {
			ligne.setNbLuminaires(null);
		}

		if (StringUtils.isNotBlank(tfTarifDouille.getText())) {
			// The unit price goes back to the line through the decimal parser, unlike the count
			// above.
			ligne.setTarifLuminaires(PrileriaNumericUtils.stringToBigDecimal(tfTarifDouille.getText()));
		}
		else {
			ligne.setTarifLuminaires(null);
		}
		
		if (StringUtils.isNotBlank(taRemarques.getText())) {
			ligne.setRemarques(taRemarques.getText());
		}
		else {
			ligne.setRemarques(null);
		}
		
		if (StringUtils.isNotBlank(taRemarquesPersonnelles.getText())) {
			ligne.setRemarquesPersonnelles(taRemarquesPersonnelles.getText());
		}
		else {
			ligne.setRemarquesPersonnelles(null);
		}
	}

	/**
	 * @return the ligne
	 */
	public ComDebarrasDevisLigneDTO getLigne() {
		return ligne;
	}


	// ------------------------------------------------------------------------------------------------------
	// Actions JavaFX
	// ------------------------------------------------------------------------------------------------------

	/**
	 * Sauvegarde de la ligne via la dialog
	 */
	@FXML
	private void saveLigneDetail() {
		// The dialog closes only when updateLigne completes. On an PrileriaException it stays
		// open, and fields written before the failure keep their new values in the line.
		try {
			// Récupération des informations de la ligne de détail
			updateLigne();
			
			close();
		} catch (PrileriaException ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de l'enregistrement du détail de la ligne", ex);
			
			// The exception message is shown to the user after being printed and logged.
			showException(ex.getMessage(), ex);
		}
	}

	/**
	 * Action du bouton Cancel => On quitte la dialog
	 */
	@FXML
	private void cancel() {
		// After cancel, getLigne returns null, whereas a successful save leaves the edited line in
		// place.
		ligne = null;
		close();
	}

}
