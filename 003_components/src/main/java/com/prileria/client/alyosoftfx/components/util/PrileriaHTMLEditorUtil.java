/*
 * Static helpers that work on an HTML editor taken as a plain Control.
 */
package com.prileria.client.alyosoftfx.components.util;

import javafx.scene.Node;
import javafx.scene.control.Control;

/**
 * Helpers for the JavaFX HTMLEditor, taken as a plain Control so that this module does not need
 * javafx-web.
 */
public final class PrileriaHTMLEditorUtil {

	/**
	 * Hides the formatting tool bars of an HTML editor, leaving only the editing area. The tool
	 * bars belong to the skin, so they are hidden as soon as the skin exists.
	 */
	public static void hideHTMLEditorToolbars(final Control htmlEditor) {
		// The skin already exists, so the bars can be found at once.
		if (null != htmlEditor.getSkin()) {
			hideToolbars(htmlEditor);
		} else {
			// The listener stays registered, so the bars are hidden again each time the skin
			// changes.
			htmlEditor.skinProperty().addListener((obs, oldSkin, newSkin) -> hideToolbars(htmlEditor));
		}
	}

	private static void hideToolbars(final Control htmlEditor) {
		// Found by the tool-bar style class within the editor's node tree.
		for (Node toolBar : htmlEditor.lookupAll(".tool-bar")) {
			toolBar.setVisible(false);
			// Not managed, so the hidden bars also leave no empty space in the layout.
			toolBar.setManaged(false);
		}
	}

	private PrileriaHTMLEditorUtil() {
	}
}
