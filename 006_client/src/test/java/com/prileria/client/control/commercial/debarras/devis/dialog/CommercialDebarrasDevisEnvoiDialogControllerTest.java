/*
 * Runs the send dialog's two address-extraction methods on one mixed input, and on blank and null
 * input.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Extraction des adresses de destination d'un devis : séparateurs, doublons, adresses invalides.
 */
class CommercialDebarrasDevisEnvoiDialogControllerTest {

	private final CommercialDebarrasDevisEnvoiDialogController controller = new CommercialDebarrasDevisEnvoiDialogController();

	@Test
	void separeLesAdressesValidesDesInvalides() {
		// The input uses a semicolon, a comma, spaces and a tab as separators and repeats one
		// address. The expected lists show that the duplicate is kept once, that order is
		// preserved, and that "x@y" is rejected even though it contains an at sign.
		String saisie = " client@exemple.fr; autre.client@exemple.com,client@exemple.fr  sans-arobase\tx@y ";
		assertEquals(List.of("client@exemple.fr", "autre.client@exemple.com"), controller.extractEmailsClient(saisie));
		assertEquals(List.of("sans-arobase", "x@y"), controller.extractEmailsInvalides(saisie));
		assertEquals(List.of(), controller.extractEmailsClient("  "));
		assertEquals(List.of(), controller.extractEmailsInvalides(null));
	}
}
