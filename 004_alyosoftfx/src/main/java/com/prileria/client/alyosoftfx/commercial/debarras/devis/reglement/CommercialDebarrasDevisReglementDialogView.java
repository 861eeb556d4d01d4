/*
 * Records one payment (date, mode, amount) for a quote. initView keeps the quote and the payment
 * DTO, clears the fields, reloads the payment modes from the enum and binds them to the combo box.
 * Saving first checks that all three fields are filled, copies them into the DTO with the quote
 * id, hands it to the controller's saveReglement and keeps the object returned, closing on
 * success. Cancelling sets the payment to null before closing, so getReglement then returns null.
 */
package com.prileria.client.alyosoftfx.commercial.debarras.devis.reglement;

import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisEnvoiDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.components.simple.PrileriaDecimalField;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.commercial.debarras.devis.reglement.CommercialDebarrasDevisReglementDialogController;
import com.prileria.server.constants.Constantes.MODE_REGLEMENT;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaNumericUtils;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class CommercialDebarrasDevisReglementDialogView
		extends AbstractFXDialogController<CommercialDebarrasDevisReglementDialogController> {

	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisEnvoiDialogView.class);

	@FXML
	private DatePicker dpDate;
	@FXML
	private PrileriaComboBox<MODE_REGLEMENT> cbMode;
	@FXML
	private PrileriaDecimalField tfMontant;

	private ComDebarrasDevisReglementDTO reglement;
	private ComDebarrasDevisLightDTO devis;

	/**
	 * Listes
	 */
	private ObservableList<MODE_REGLEMENT> listeModeReglement = FXCollections.observableArrayList();

	@Override
	@Value("/fxml/ComDebDevisReglementDialog.fxml")
	public void setFxmlFilePath(String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Initialisation de la boite de dialogue d'un reglement
	 */
	public void initView(ComDebarrasDevisLightDTO devis, ComDebarrasDevisReglementDTO reglement) {
		logger.debug("Initialisation de l'IHM des r\u00e8glements");

		this.devis = devis;
		this.reglement = reglement;
		clearFields();
		initDatas();
		initComboBoxes();
	}

	/**
	 * Efface les valeurs des fields de saisie
	 */
	private void clearFields() {
		dpDate.setValue(null);
		cbMode.getSelectionModel().clearSelection();
		tfMontant.setText("");
	}

	/**
	 * Charge les données(listes) nécessaires au bon fonctionnement de la fenêtre
	 */
	private void initDatas() {
		// La liste des modes de règlement
		listeModeReglement.clear();
		// The list is cleared first so repeated initView calls do not duplicate modes; entries
		// follow the enum's declaration order.
		for (MODE_REGLEMENT modeReglement : MODE_REGLEMENT.values()) {
			listeModeReglement.add(modeReglement);
		}
	}

	/**
	 * Initialisation des données de la boite de dialogue
	 */
	private void initComboBoxes() {
		cbMode.setItems(listeModeReglement);
	}

	/**
	 * Evénement : Enregistrer
	 */
	@FXML
	private void saveReglement() {
		// isValid ensures the date and mode are non-null before they are dereferenced below; the
		// amount is only known to be non-blank and can still fail parsing.
		if (isValid()) {
			try {
				// atStartOfDay stores the chosen day at midnight.
				reglement.setDateReglement(dpDate.getValue().atStartOfDay());
				reglement.setFkDevis(devis.getId());
				reglement.setMontant(PrileriaNumericUtils.stringToBigDecimal(tfMontant.getText()));
				// The DTO receives the value from getModeReglement, not the enum constant itself.
				reglement.setMode(cbMode.getSelectionModel().getSelectedItem().getModeReglement());
				// The field is replaced by the object the controller returns, which getReglement
				// exposes; if an exception is thrown, the dialog stays open and the DTO keeps the
				// fields already set.
				reglement = controller.saveReglement(reglement);

				close();
			} catch (PrileriaException ex) {
				ex.printStackTrace();
				logger.error("Erreur lors de l'enregistrement d'un reglement pour un devis", ex);
				showException("PrileriaFX", ex);
			}
		} else {
			// The message does not say which field is missing.
			showMessageErreur("PrileriaFX", "R\u00e8glement", "Donn\u00e9es manquantes");
		}
	}

	public ComDebarrasDevisReglementDTO getReglement() {
		return reglement;
	}

	/**
	 * Permet de valider la saisie des différents champs
	 * 
	 * @return true si tous les champs obligatoires sont renseignés
	 */
	private boolean isValid() {
		// All three checks run, and any single missing field makes the result false.
		boolean valid = true;

		if (null == dpDate.getValue()) {
			valid = false;
		}
		if (null == cbMode.getSelectionModel().getSelectedItem()) {
			valid = false;
		}
		if (StringUtils.isBlank(tfMontant.getText())) {
			valid = false;
		}

		return valid;
	}

	/**
	 * Annuler la saisie du règlement
	 */
	@FXML
	private void cancel() {
		// A null result is how the dialog reports that the payment entry was cancelled.
		reglement = null;

		close();
	}
}
