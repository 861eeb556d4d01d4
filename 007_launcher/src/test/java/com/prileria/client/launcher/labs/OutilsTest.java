/*
 * Covers two tool screens. The large-file reader is asked for a line range and for the numbers of
 * the lines containing a word in a small temporary log. The server-call diagnostic is checked over
 * a real WebSocket connection. A second client, opened by the test itself, plays the other
 * connection: it must receive what the screen sends, and what it sends back must reach the screen,
 * first as a label change, then as an update alert.
 */
package com.prileria.client.launcher.labs;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.choisirFichier;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.outils.lecteurfichier.OutilsLecteurFichierView;
import com.prileria.client.alyosoftfx.outils.servercall.OutilsServerCallView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.Test;

/**
 * Outils : lecteur de gros fichier et diagnostic du WebSocket.
 */
class OutilsTest {

	@Test
	void leLecteurMontreUnePlageDeLignesEtTrouveLesLignesDUnTexte() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.OUTILS_LECTEUR_FICHIER);
		OutilsLecteurFichierView vue = bean(OutilsLecteurFichierView.class);
		Path fichier = Files.createDirectories(Paths.get("").toAbsolutePath().resolve("lecteur")).resolve("gros.log");
		Files.writeString(fichier, "début\nligne 2 erreur\nligne 3\nligne 4 erreur\nligne 5\nfin erreur\n");
		// The range and the search text are filled before either file choice, because both results
		// below are checked against them.
		surFx(() -> {
			((TextField) champ(vue, "tfLigneDepart")).setText("2");
			((TextField) champ(vue, "tfLigneFin")).setText("4");
			((TextField) champ(vue, "tfContenuRecherche")).setText("erreur");
			return null;
		});
		choisirFichier(vue, "readFile", fichier);
		assertEquals("ligne 2 erreur\nligne 3\nligne 4 erreur\n", surFx(((TextArea) champ(vue, "taFileContent"))::getText));
		choisirFichier(vue, "searchContentInFile", fichier);
		// Line numbers are one-based and joined with " / ".
		assertEquals("2 / 4 / 6", surFx(((TextField) champ(vue, "tfNumeroDeLigne"))::getText));
	}

	@Test
	void leDiagnosticDuWebSocketEnvoieAuxAutresConnexionsEtUneMiseAJourDemandeUnRedemarrage() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.OUTILS_CALL_SERVER);
		OutilsServerCallView vue = bean(OutilsServerCallView.class);
		BlockingQueue<String> recus = new LinkedBlockingQueue<>();
		// Local port and path of the server's WebSocket endpoint. Every text frame received is
		// queued for attendreMessage.
		WebSocketClient autre = new WebSocketClient(new URI("ws://localhost:8095/PrileriaWebSocket")) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(String message) {
				recus.add(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		// connectBlocking returns false if no handshake completes within ten seconds.
		assertTrue(autre.connectBlocking(10, TimeUnit.SECONDS));
		try {
			Label label = champ(vue, "lbRegisterEvent");
			// Registration is confirmed through the label text before any message is exchanged.
			appeler(vue, "registerDevisEvent");
			assertEquals("Event registration OK", surFx(label::getText));
			appeler(vue, "testSendWebSocket");
			// The screen's test send must reach the other connection.
			attendreMessage(recus, "DEBARRAS_DEVIS_CHANGED");
			// Sending the same name back checks the opposite direction, from another connection to
			// the screen, which shows up as the label change.
			autre.send("DEBARRAS_DEVIS_CHANGED");
			attendre(() -> "Event received".equals(label.getText()), "l'événement relayé au client");

			// update must broadcast UPDATE_ALL. Echoing it back makes the screen show the restart
			// alert, which is answered with OK.
			appeler(vue, "update");
			attendreMessage(recus, "UPDATE_ALL");
			autre.send("UPDATE_ALL");
			assertEquals("Mise à jour : Veuillez redémarrer l'application", repondreAlerte(ButtonType.OK));
		} finally {
			// Closing in finally frees the connection even when an assertion fails.
			autre.closeBlocking();
		}
	}

	/**
	 * Skips other frames until the expected text arrives, with each poll waiting up to ten
	 * seconds. A timed-out poll returns null, which never equals the expected text, so the loop
	 * body runs and fails the test. For example, the queue [X, UPDATE_ALL] skips X and stops on
	 * the second frame.
	 */
	private static void attendreMessage(BlockingQueue<String> recus, String attendu) throws InterruptedException {
		for (String message = recus.poll(10, TimeUnit.SECONDS); !attendu.equals(message); message = recus.poll(10, TimeUnit.SECONDS)) {
			assertTrue(null != message, "Message non relayé : " + attendu);
		}
	}
}
