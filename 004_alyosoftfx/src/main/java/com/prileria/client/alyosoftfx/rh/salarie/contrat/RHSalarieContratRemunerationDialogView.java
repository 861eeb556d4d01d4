/*
 * Small dialog that holds the pay DTO given to initView and hands it back through getRemuneration.
 * Saving closes and keeps the DTO, while cancelling clears it first, so the caller tells the two
 * apart by a null result.
 */
package com.prileria.client.alyosoftfx.rh.salarie.contrat;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.control.rh.salarie.contrat.RHSalarieContratRemunerationDialogController;
import com.prileria.server.dto.rh.RHContratsRemunerationDTO;

import javafx.fxml.FXML;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RHSalarieContratRemunerationDialogView
		extends AbstractFXDialogController<RHSalarieContratRemunerationDialogController> {

	// ====================== Attributs ========================

	private RHContratsRemunerationDTO remuneration;

	// ====================== Getters / Setters ========================
	@Override
	@Value("/fxml/RHSalarieContratRemuneration.fxml")
	public void setFxmlFilePath(final String filePath) {
		this.fxmlFilePath = filePath;
	}

	/**
	 * Each call replaces the previous DTO, so a null left by an earlier cancel does not carry
	 * over.
	 */
	public void initView(final RHContratsRemunerationDTO remunerationToEdit) {
		// Protection des paramètres
		this.remuneration = remunerationToEdit;
	}

	// ====================== Methodes ========================
	public RHContratsRemunerationDTO getRemuneration() {
		return remuneration;
	}

	@FXML
	private void saveRemuneration() {
		// Closing with the DTO kept makes getRemuneration return the object passed to initView.
		this.close();
	}

	@FXML
	private void cancel() {
		// getRemuneration returns null after cancel, which tells the caller nothing was saved.
		remuneration = null;
		this.close();
	}

}
