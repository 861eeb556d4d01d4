/*
 * Helpers shared by the rights and theme tests. pendant switches the session to another account
 * and always restores the administrator afterwards. menu rebuilds the module events a
 * MenuController returns, saisir commits a cell edit, css reads the main window's stylesheet, and
 * valeurs collects one field from a JSON array. They work on the client singletons
 * SessionUserClient and SessionIHM and on beans from ClientDeTest.bean, so their effects are
 * visible to the calling tests.
 */
package com.prileria.client.launcher.droits;

import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.surFx;

import com.fasterxml.jackson.databind.JsonNode;
import com.prileria.client.alyosoftfx.menu.MenuView;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.authentication.AuthenticationController;
import com.prileria.client.control.menu.MenuController;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.client.ws.call.RESTClientAdmModules;
import com.prileria.client.ws.call.RESTClientBaseGroupe;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.constants.Constantes.SYSTEM;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;

import org.java_websocket.client.WebSocketClient;

/**
 * Outils des tests des droits et des thèmes : connexion d'un autre utilisateur, saisie dans une
 * cellule, CSS de la fenêtre principale, enregistrements du serveur de remplacement.
 */
final class Outils {

	/**
	 * The class only has static helpers and is never instantiated.
	 */
	private Outils() {
	}

	/**
	 * Connecte l'utilisateur par l'AuthenticationController du client, exécute l'action puis
	 * reconnecte l'administrateur.
	 */
	static <T> T pendant(String login, String motDePasse, Callable<T> action) throws Exception {
		// The administrator flag is saved before anything changes, because the try block forces it
		// to false for the action and finally must put it back.
		boolean administrateur = SessionUserClient.getInstance().isAdministrateur();
		try {
			connecter(login, motDePasse);
			SessionUserClient.getInstance().setAdministrateur(false);
			return action.call();
		} finally {
			// finally runs even when the action or the first login throws, so the tests that
			// follow still find the administrator logged in with its own flag.
			connecter(ClientDeTest.LOGIN, ClientDeTest.MOT_DE_PASSE);
			SessionUserClient.getInstance().setAdministrateur(administrateur);
		}
	}

	private static void connecter(String login, String motDePasse) throws Exception {
		// L'ancien WebSocket reste ouvert pendant la connexion (sinon un événement en reconnecterait un autre),
		// puis il est fermé.
		WebSocketClient ancien = SessionUserClient.getInstance().getWebSocket();
		// The login runs with SYSTEM.PREPRODUCTION; closeBlocking only returns once the previous
		// socket is closed.
		bean(AuthenticationController.class).login(SYSTEM.PREPRODUCTION, login, motDePasse);
		ancien.closeBlocking();
	}

	/**
	 * Les événements des modules du menu que MenuView construit pour l'utilisateur connecté.
	 */
	static Set<String> menu() throws Exception {
		// A TreeSet keeps the events sorted and removes duplicates, so a module listed in two
		// groups appears once.
		Set<String> evenements = new TreeSet<>();
		// A fresh MenuController is built on the REST client beans, and getMenus returns the
		// groups with their modules for the session user.
		for (BaseGroupeModuleDTO groupe : new MenuController(bean(RESTClientBaseGroupe.class), bean(RESTClientAdmModules.class)).getMenus()) {
			groupe.getListeModules().forEach(m -> evenements.add(m.getEventName()));
		}
		return evenements;
	}

	/**
	 * Valide une saisie dans une cellule, comme la touche Entrée après l'édition.
	 */
	static <S> void saisir(TableView<S> table, TableColumn<S, String> colonne, int ligne, String valeur) throws Exception {
		// Builds a CellEditEvent at (ligne, colonne) carrying the new value and passes it straight
		// to the column's onEditCommit handler, so no cell editor has to be open; a column without
		// a handler makes this throw NullPointerException.
		surFx(() -> {
			colonne.getOnEditCommit().handle(new TableColumn.CellEditEvent<>(table, new TablePosition<>(table, ligne, colonne),
					TableColumn.editCommitEvent(), valeur));
			return null;
		});
	}

	/**
	 * La CSS de la fenêtre principale (à lire sur le thread JavaFX).
	 */
	static String css() {
		// The first stylesheet of the main scene is read as a data URI. Only the text after the
		// first comma is Base64-decoded as UTF-8, so for data:...;base64,XYZ only XYZ is decoded.
		// Without a comma, indexOf returns -1 and the whole string is decoded.
		String uri = SessionIHM.getInstance().getMainStage().getScene().getStylesheets().get(0);
		return new String(Base64.getDecoder().decode(uri.substring(uri.indexOf(',') + 1)), StandardCharsets.UTF_8);
	}

	/**
	 * Le champ donné des éléments d'une liste JSON.
	 */
	static Set<String> valeurs(JsonNode liste, String champ) {
		// A JsonNode iterates over its elements, and path returns a missing node whose asText is
		// empty. An element without the field therefore contributes "", and the set drops
		// duplicates.
		return StreamSupport.stream(liste.spliterator(), false).map(n -> n.path(champ).asText()).collect(Collectors.toSet());
	}
}
