package com.prileria.client.launcher.rh;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.surFx;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.container.ContainerView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.stubs.ServeurStandIn;

import java.util.function.Predicate;

import javafx.event.Event;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

/**
 * Lectures du magasin du serveur de remplacement et gestes communs aux tests des écrans RH et immobilier.
 */
final class OutilsRH {

	private OutilsRH() {
	}

	/**
	 * Le premier enregistrement de l'entité dont le champ vaut la valeur, ou null.
	 */
	static ObjectNode enregistre(String entite, String champ, String valeur) {
		return ServeurStandIn.getMagasin().liste(entite).stream().filter(o -> valeur.equals(o.path(champ).asText())).findFirst().orElse(null);
	}

	/**
	 * Attend la ligne dans la table puis la sélectionne comme un clic.
	 */
	static <T> T selectionner(TableView<T> table, Predicate<T> ligne) throws Exception {
		attendre(() -> table.getItems().stream().anyMatch(ligne), "la ligne dans la table");
		return surFx(() -> {
			T item = table.getItems().stream().filter(ligne).findFirst().get();
			table.getSelectionModel().select(item);
			return item;
		});
	}

	static void attendreDialogue(AbstractFXDialogController<?> dialogue, boolean affiche) throws Exception {
		attendre(() -> affiche == (null != dialogue.getStage() && dialogue.getStage().isShowing()), affiche ? "le dialogue" : "la fermeture du dialogue");
	}

	/**
	 * Ferme l'onglet de l'écran comme sa croix puis le rouvre par le menu.
	 */
	static void rouvrir(MenuEvent evenement) throws Exception {
		Tab onglet = ClientDeTest.ouvrir(evenement);
		TabPane tabPane = champ(bean(ContainerView.class), "tabPane");
		surFx(() -> {
			Event.fireEvent(onglet, new Event(Tab.TAB_CLOSE_REQUEST_EVENT));
			return tabPane.getTabs().remove(onglet);
		});
		ClientDeTest.ouvrir(evenement);
	}
}
