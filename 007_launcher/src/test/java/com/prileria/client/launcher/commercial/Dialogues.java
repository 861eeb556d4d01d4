package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.surFx;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.stubs.ServeurStandIn;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.stage.Window;

/**
 * Outils communs des tests commerciaux : fenêtres de dialogue, choix dans une liste, lignes de table
 * et enregistrements du stand-in.
 */
final class Dialogues {

	private Dialogues() {
	}

	/** Attend l'affichage d'une boîte de dialogue de l'application. */
	static void attendreOuverture(AbstractFXDialogController<?> dialogue) throws Exception {
		attendre(() -> null != dialogue.getStage() && dialogue.getStage().isShowing(), "la fenêtre " + dialogue.getClass().getSimpleName());
	}

	/** Attend la fermeture d'une boîte de dialogue de l'application. */
	static void attendreFermeture(AbstractFXDialogController<?> dialogue) throws Exception {
		attendre(() -> !dialogue.getStage().isShowing(), "la fermeture de " + dialogue.getClass().getSimpleName());
	}

	/** Choisit dans la liste de sélection affichée (SelectDTOView) le premier élément qui vérifie la condition, puis OK. */
	@SuppressWarnings("unchecked")
	static <T> void choisir(java.util.function.Predicate<T> condition) throws Exception {
		attendre(() -> null != selection(), "la liste de sélection");
		surFx(() -> {
			DialogPane pane = selection();
			ListView<T> liste = (ListView<T>) pane.getContent();
			liste.getSelectionModel().select(liste.getItems().stream().filter(condition).findFirst().orElseThrow());
			((Button) pane.lookupButton(ButtonType.OK)).fire();
			return null;
		});
	}

	private static DialogPane selection() {
		for (Window fenetre : new ArrayList<>(Window.getWindows())) {
			if (fenetre.isShowing() && null != fenetre.getScene() && fenetre.getScene().getRoot() instanceof DialogPane pane
					&& pane.getContent() instanceof ListView) {
				return pane;
			}
		}
		return null;
	}

	/**
	 * Sélectionne la première ligne de la table qui vérifie la condition (attendue), et recommence tant qu'un
	 * rechargement de l'écran (en tâche de fond) retire la sélection dans la demi-seconde.
	 */
	static <T> T selectionner(TableView<T> table, java.util.function.Predicate<T> condition) throws Exception {
		for (int essai = 0;; essai++) {
			attendre(() -> table.getItems().stream().anyMatch(condition), "la ligne dans " + table.getId());
			T ligne = surFx(() -> {
				T trouvee = table.getItems().stream().filter(condition).findFirst().get();
				table.getSelectionModel().select(trouvee);
				return trouvee;
			});
			Thread.sleep(500);
			if (essai > 20 || surFx(() -> ligne == table.getSelectionModel().getSelectedItem())) {
				return ligne;
			}
		}
	}

	/** L'enregistrement du stand-in dont le champ vaut la valeur, ou null. */
	static ObjectNode enregistre(String entite, String champ, String valeur) {
		return ServeurStandIn.getMagasin().liste(entite).stream().filter(o -> valeur.equals(o.path(champ).asText())).findFirst().orElse(null);
	}
}
