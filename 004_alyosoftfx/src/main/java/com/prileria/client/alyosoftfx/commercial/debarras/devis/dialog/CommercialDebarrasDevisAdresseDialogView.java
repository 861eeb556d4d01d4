/*
 * Dialog view for editing the site address held in a quote: street, complement, postal code and
 * city. initView stores the quote, lets the top bar drag the window and copies the quote's
 * non-blank address parts into the fields. saveAdresse writes the fields back into the same quote
 * object, validates it with the controller and closes when it is valid. No save call is made here,
 * so the edited values live only in that object, which getDevis returns.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.devis.dialog.CommercialDebarrasDevisAdresseDialogController;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;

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
public class CommercialDebarrasDevisAdresseDialogView extends AbstractFXDialogController<CommercialDebarrasDevisAdresseDialogController> {
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisAdresseDialogView.class);

	/**
	 * Press position inside the scene. While dragging, the window is placed at the screen position
	 * minus this offset, keeping the grabbed point under the cursor.
	 */
	private double mouseDragOffsetX = 0;
	private double mouseDragOffsetY = 0;
	
	@FXML private BorderPane mainToolBar;
	@FXML private TextField tfAdresse;
	@FXML private TextField tfComplement;
	@FXML private TextField tfCodePostal;
	@FXML private TextField tfVille;
	
	private ComDebarrasDevisDTO devis;
	
	@Override
	@Value("/fxml/ComDebDevisAdresseDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	public void initView(ComDebarrasDevisDTO devis) {
		logger.debug("Initialisation de la vue de l'adresse d'un chantier");
		this.devis = devis;

		// Drag & Drop de la fenêtre en clickant sur la barre en haut
		mainToolBar.setOnMousePressed(event -> {
			mouseDragOffsetX = event.getSceneX();
			mouseDragOffsetY = event.getSceneY();
		});
		// Deplacement de la fenêtre
		mainToolBar.setOnMouseDragged(event -> {
			Stage mainStage = (Stage) this.getView().getScene().getWindow();
			mainStage.setX(event.getScreenX() - mouseDragOffsetX);
			mainStage.setY(event.getScreenY() - mouseDragOffsetY);
		});

		setForm();
	}
	
	
	private void setForm() {
		// A null quote leaves the fields as they are. Each part is copied only when it is
		// non-blank, so a blank part keeps whatever text the field already holds.
		if(null != devis) {
			if(StringUtils.isNotBlank(devis.getAdresse())) {
				tfAdresse.setText(devis.getAdresse());
			}
			if(StringUtils.isNotBlank(devis.getAdresseComplement())) {
				tfComplement.setText(devis.getAdresseComplement());
			}
			if(StringUtils.isNotBlank(devis.getCodePostal())) {
				tfCodePostal.setText(devis.getCodePostal());
			}
			if(StringUtils.isNotBlank(devis.getVille())) {
				tfVille.setText(devis.getVille());
			}
		}
	}
	
	public ComDebarrasDevisDTO getDevis() {
		return this.devis;
	}
	
	private void updateAdresse() {
		// devis must not be null here, unlike in setForm. Blank input (null, empty or only spaces,
		// as isNotBlank tests it) is stored as an empty string, never null. Other text is kept
		// untrimmed, so " abc " keeps its spaces.
		if(StringUtils.isNotBlank(tfAdresse.getText())) {
			devis.setAdresse(tfAdresse.getText());
		} else {
			devis.setAdresse("");
		}
		
		if(StringUtils.isNotBlank(tfComplement.getText())) {
			devis.setAdresseComplement(tfComplement.getText());
		} else {
			devis.setAdresseComplement("");
		}
		if(StringUtils.isNotBlank(tfCodePostal.getText())) {
			devis.setCodePostal(tfCodePostal.getText());
		} else {
			devis.setCodePostal("");
		}
		if(StringUtils.isNotBlank(tfVille.getText())) {
			devis.setVille(tfVille.getText());
		} else {
			devis.setVille("");
		}
	}
	
	
	@FXML
	private void saveAdresse() {
		this.updateAdresse();
		
		// A blank result from isValid means the address is accepted. Otherwise the errors are
		// shown and the dialog stays open.
		String erreurs = controller.isValid(devis);
		if (StringUtils.isBlank(erreurs)) {
			this.close();
		} else {
			showMessageErreur("Devis", "Adresse", erreurs);
		}
	}

	@FXML
	private void cancel() {
		// cancel does not reset devis, so getDevis returns the same object after either button.
		// That object still holds any values written by an earlier save attempt that validation
		// rejected.
		this.close();
	}
}
