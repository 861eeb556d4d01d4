/*
 * Shared helper for the commercial tests that picks an item in a selection dialog. It finds a
 * showing window whose root is a DialogPane holding a ListView, selects the first item matching a
 * predicate, then fires OK.
 */
package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.surFx;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.stage.Window;

/**
 * Outil commun des tests commerciaux : choix dans une liste de sélection.
 */
final class Dialogues {

	private Dialogues() {
	}

	/** Choisit dans la liste de sélection affichée (SelectDTOView) le premier élément qui vérifie la condition, puis OK. */
	@SuppressWarnings("unchecked")
	static <T> void choisir(java.util.function.Predicate<T> condition) throws Exception {
		// The window is searched for again on each check until one shows, since the dialog opens
		// asynchronously.
		attendre(() -> null != selection(), "la liste de sélection");
		surFx(() -> {
			DialogPane pane = selection();
			ListView<T> liste = (ListView<T>) pane.getContent();
			// orElseThrow fails the call when no item matches; the OK button is then fired, as a
			// click would be.
			liste.getSelectionModel().select(liste.getItems().stream().filter(condition).findFirst().orElseThrow());
			((Button) pane.lookupButton(ButtonType.OK)).fire();
			return null;
		});
	}

	/**
	 * Returns the first matching pane, or null when no selection dialog is showing.
	 */
	private static DialogPane selection() {
		// Window.getWindows is copied first so that windows opening or closing during the loop do
		// not disturb the iteration.
		for (Window fenetre : new ArrayList<>(Window.getWindows())) {
			if (fenetre.isShowing() && null != fenetre.getScene() && fenetre.getScene().getRoot() instanceof DialogPane pane
					&& pane.getContent() instanceof ListView) {
				return pane;
			}
		}
		return null;
	}
}
