/*
 * Checks that typing into the integer field accepts only digits, while setText may still place a
 * decimal text. Replacing the whole text with a decimal, signed, suffixed or space-led string, or
 * inserting a letter at the caret, must leave the text unchanged, and a plain digit string must
 * replace it.
 */
package com.prileria.client.alyosoftfx.components.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Saisie entière : la frappe n'accepte que des chiffres, le code peut aussi poser un nombre décimal.
 */
class PrileriaIntegerFieldTest {

	@BeforeAll
	static void demarrerJavaFX() {
		try {
			// Controls need the JavaFX toolkit. startup throws IllegalStateException when another
			// test class has already started it, and that exception is ignored.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException dejaDemarre) {
			// Toolkit déjà démarré par une autre classe de test.
		}
	}

	@Test
	void laFrappeNAccepteQueDesChiffres() {
		PrileriaIntegerField champ = new PrileriaIntegerField();
		champ.setText("70,00");
		assertEquals("70,00", champ.getText());
		champ.setText("12.50");
		champ.setText("null");
		assertEquals("12.50", champ.getText());
		champ.setText("0830");
		for (String refuse : new String[] { "8,5", "8.5", "-8", "8h", " 8" }) {
			champ.replaceText(0, 4, refuse);
			assertEquals("0830", champ.getText());
		}
		champ.replaceText(0, 4, "19");
		assertEquals("19", champ.getText());
		champ.positionCaret(2);
		champ.replaceSelection("x");
		assertEquals("19", champ.getText());
	}
}
