package com.prileria.client.alyosoftfx.components.simple;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * Text field that only accepts digits. Any change that would give another text, typed or set, is
 * refused and the text stays as it was.
 */
public class PrileriaIntegerField extends TextField {

	public PrileriaIntegerField() {
		setTextFormatter(new TextFormatter<String>(change -> change.getControlNewText().matches("\\d*") ? change : null));
	}
}
