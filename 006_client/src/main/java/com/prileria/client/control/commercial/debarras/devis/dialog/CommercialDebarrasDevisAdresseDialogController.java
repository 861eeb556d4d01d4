/*
 * Checks that a quote's address, postal code and city are not blank. It returns the French error
 * messages for the missing ones joined together, or an empty string when all three are filled.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisAdresseDialogController {
	public String isValid(ComDebarrasDevisDTO devis) {
		StringBuilder sbErreurs = new StringBuilder();

		if (StringUtils.isBlank(devis.getAdresse())) {
			sbErreurs.append("Veuillez saisir une adresse.");
		}

		if (StringUtils.isBlank(devis.getCodePostal())) {
			sbErreurs.append("Veuillez saisir un code postal");
		}

		if (StringUtils.isBlank(devis.getVille())) {
			sbErreurs.append("Veuillez saisir une ville");
		}

		return sbErreurs.toString();

	}
}
