/*
 * Drives the client's startup through the ClientDeTest helpers in a fixed method order, each test
 * relying on what the previous one left: a refused password with the login window still up, then a
 * login that opens the session and WebSocket and hides that window, then every distinct menu event
 * opened as a tab while the footer's loading messages are recorded. The class-level Order puts
 * this class first when test classes are ordered by that annotation.
 */
package com.prileria.client.launcher;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.authentication.AuthenticationView;
import com.prileria.client.alyosoftfx.footer.FooterView;
import com.prileria.client.alyosoftfx.menu.MenuView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseModuleDTO;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Démarrage du client : authentification refusée puis acceptée, et chaque entrée du menu ouvre son onglet.
 */
@Order(1)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DemarrageTest {

	@Test
	@Order(1)
	void unMauvaisMotDePasseEstRefuseEtLaFenetreReste() throws Exception {
		// demarrer is called only in this test, and the later tests use connecter, so this one
		// must stay first.
		ClientDeTest.demarrer();
		ClientDeTest.saisirAuthentification(ClientDeTest.LOGIN, "mauvais");
		AuthenticationView vue = bean(AuthenticationView.class);
		Label label = champ(vue, "lbAuthentication");
		// The error text is polled with attendre instead of being read once; the window still
		// showing afterwards shows that the refusal did not close the login.
		attendre(() -> "Erreur d'authentification".equals(label.getText()), "le message d'erreur");
		assertTrue(surFx(() -> vue.getView().getScene().getWindow().isShowing()));
	}

	@Test
	@Order(2)
	void laConnexionOuvreLaFenetrePrincipaleEtLeWebSocket() throws Exception {
		ClientDeTest.connecter();
		assertNotNull(SessionUserClient.getInstance().getUser());
		assertTrue(SessionUserClient.getInstance().getWebSocket().isOpen());
		assertTrue(surFx(() -> !bean(AuthenticationView.class).getView().getScene().getWindow().isShowing()));
	}

	@Test
	@Order(3)
	void chaqueEntreeDuMenuOuvreSonOnglet() throws Exception {
		ClientDeTest.connecter();
		// Le générateur de code lit les entités du poste de développement, à côté du dossier de lancement.
		Files.createDirectories(Paths.get(Paths.get("").toAbsolutePath() + "Server\\entities\\src\\main\\java\\com\\alyosoft\\server\\entities\\"));
		Map<?, BaseModuleDTO> modules = champ(bean(MenuView.class), "mapModulesInMenu");
		Set<String> evenements = new TreeSet<>();
		modules.values().forEach(m -> evenements.add(m.getEventName()));
		// The TreeSet collapses modules that share an event name and sorts the rest, so 44 counts
		// distinct events, not menu entries, and the tabs below open in alphabetical order.
		assertEquals(44, evenements.size(), "Événements du menu : " + evenements);
		// Le pied de page montre chaque chargement lancé par les écrans.
		List<String> chargements = new CopyOnWriteArrayList<>();
		Label messageAttente = champ(bean(FooterView.class), "messageAttente");
		surFx(() -> {
			// Every change of the footer text is recorded, so a message quickly replaced by the
			// next one is still seen; the copy-on-write list lets the listener add entries while
			// the test thread reads them at the end.
			messageAttente.textProperty().addListener((obs, ancien, texte) -> chargements.add(texte));
			return null;
		});
		for (String evenement : evenements) {
			// valueOf throws for a name with no MenuEvent constant, so a module carrying an
			// unknown event fails the test here.
			Tab tab = ClientDeTest.ouvrir(MenuEvent.valueOf(evenement));
			assertNotNull(surFx(tab::getContent), evenement);
			assertNull(ClientDeTest.alerteAffichee(), "Alerte à l'ouverture de " + evenement);
		}
		assertTrue(chargements.contains("Récupération de la liste des clients"), "Chargements : " + chargements);
	}
}
