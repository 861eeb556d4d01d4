/*
 * Provides text formatters for input fields, currently one that uppercases typed or pasted text.
 */
package com.prileria.client.alyosoftfx.utils;

import javafx.scene.control.TextFormatter;

/**
 * Formateurs de saisie partagés par les vues.
 */
public class PrileriaFXFormatters {

	/**
	 * Met en majuscules tout texte saisi. Un formateur ne sert qu'à un seul champ, d'où une
	 * nouvelle instance à chaque appel.
	 */
	public static TextFormatter<String> uppercaseFormatter() {
		return new TextFormatter<>(change -> {
			// Only the inserted text of the change is uppercased, so typing "abc" or pasting it
			// both give "ABC", and deletions, whose text is empty, pass through unchanged.
			change.setText(change.getText().toUpperCase());
			return change;
		});
	}
}
