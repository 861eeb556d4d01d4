/*
 * Keeps typing to digits while letting code set decimal text. It checks twice: replaceText for
 * typed input and the formatter for every text.
 */
package com.prileria.client.alyosoftfx.components.simple;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * Text field whose typing only accepts digits: a typed or pasted text holding anything else is
 * refused. A text set by the code may also be a decimal number with a comma or a dot, such as a
 * saved amount. Any other text, typed or set, is refused and the text stays as it was.
 */
public class PrileriaIntegerField extends TextField {

	public PrileriaIntegerField() {
		// Checks the whole new text, including text set by code, so "12,50" set by code is kept.
		setTextFormatter(new TextFormatter<String>(change -> change.getControlNewText().matches("\\d*([.,]\\d*)?") ? change : null));
	}

	@Override
	public void replaceText(int start, int end, String text) {
		// Only the inserted piece is checked. Typing "," after "5" is dropped here, although the
		// formatter would accept "5,".
		if (text.matches("\\d*")) {
			super.replaceText(start, end, text);
		}
	}
}
