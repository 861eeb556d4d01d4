package com.prileria.client.alyosoftfx.components.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Saisie entière : seulement des chiffres, le reste est refusé.
 */
class PrileriaIntegerFieldTest {

	@BeforeAll
	static void demarrerJavaFX() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException dejaDemarre) {
			// Toolkit déjà démarré par une autre classe de test.
		}
	}

	@Test
	void accepteDesChiffresEtRefuseLeReste() {
		PrileriaIntegerField champ = new PrileriaIntegerField();
		champ.setText("0830");
		assertEquals("0830", champ.getText());
		for (String refuse : new String[] { "8,5", "8.5", "-8", "8h", " 8" }) {
			champ.setText(refuse);
			assertEquals("0830", champ.getText());
		}
		champ.replaceText(0, 4, "19");
		assertEquals("19", champ.getText());
		champ.replaceText(2, 2, "x");
		assertEquals("19", champ.getText());
	}
}
