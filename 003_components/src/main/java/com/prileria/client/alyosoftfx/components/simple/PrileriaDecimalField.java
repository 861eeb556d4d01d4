/*
 * Text field that refuses any change whose whole resulting text does not match the decimal
 * pattern.
 */
package com.prileria.client.alyosoftfx.components.simple;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * Text field that only accepts a positive decimal number: digits with at most one separator, comma
 * or dot ("12,5", "12.5", ",5"), with an optional " €" suffix for amounts ("510,00 €"). Any change that would give another text, typed or set, is refused
 * and the text stays as it was.
 */
public class PrileriaDecimalField extends TextField {

	/**
	 * "12,5", ",5", "510,00 €" and "" match. "1,2,3", "-4" and "1 000" do not.
	 */
	private static final String FORMAT_DECIMAL = "\\d*([.,]\\d*)?( €)?";

	public PrileriaDecimalField() {
		this("");
	}

	public PrileriaDecimalField(String text) {
		// Returning null drops the change, so the previous text stays.
		setTextFormatter(new TextFormatter<String>(change -> change.getControlNewText().matches(FORMAT_DECIMAL) ? change : null));
		// Goes through the filter, so new PrileriaDecimalField("abc") keeps an empty text.
		setText(text);
	}
}
