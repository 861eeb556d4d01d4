/*
 * Checks that the decimal field keeps accepted texts and ignores refused ones, with a JavaFX
 * toolkit started once for the class.
 */
package com.prileria.client.alyosoftfx.components.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Saisie décimale : chiffres avec au plus un séparateur (virgule ou point), le reste est refusé.
 */
class PrileriaDecimalFieldTest {

	@BeforeAll
	static void demarrerJavaFX() {
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException dejaDemarre) {
			// Toolkit déjà démarré par une autre classe de test.
		}
	}

	@Test
	void accepteUnNombreDecimalEtRefuseLeReste() {
		PrileriaDecimalField champ = new PrileriaDecimalField("12");
		// Each accepted text replaces the previous one. "" comes last to show that an empty field
		// is allowed.
		for (String accepte : new String[] { "12,5", "12.50", ",5", "7", "510,00 €", "" }) {
			champ.setText(accepte);
			assertEquals(accepte, champ.getText());
		}
		// A known valid text, so every refused case is checked against "3,25".
		champ.setText("3,25");
		// A sign, a second separator, a letter or a space without " €" each break the pattern.
		for (String refuse : new String[] { "1,2,3", "1.2,3", "12a", "-4", "1 000" }) {
			champ.setText(refuse);
			assertEquals("3,25", champ.getText());
		}
		// Refused at construction, so the field keeps its initial empty text.
		assertEquals("", new PrileriaDecimalField("abc").getText());
	}
}
