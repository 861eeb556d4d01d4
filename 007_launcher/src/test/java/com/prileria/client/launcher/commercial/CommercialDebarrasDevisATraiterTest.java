/*
 * Drives the running client end to end, turning a quote taken on the phone into a full debarras
 * quote. It stores a new phone quote directly in the Magasin store and sends PHONE_DEVIS_NEW over
 * a WebSocket so the open screen shows it. It then selects the quote, converts it through the
 * quote dialog and answers the save alerts in their fixed order. The saved quote is read back from
 * the store to check that its lines, extra services, criteria, site address and new client were
 * carried over. Finally the test waits until the phone quote is flagged as processed, hidden from
 * the table, and its client is listed in COM_CLIENTS.
 */
package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.modifierChamp;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.attendreFermeture;
import static com.prileria.client.launcher.ClientDeTest.attendreOuverture;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.commercial.client.CommercialClientView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devisatraiter.CommercialDebarrasDevisATraiterView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasPhoneDevisLightDTO;
import com.prileria.stubs.ServeurStandIn;

import java.net.URI;
import java.time.LocalDateTime;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.Test;

/**
 * DEBARRAS_DEVIS_A_TRAITER : un devis pris au téléphone, annoncé par le WebSocket (PHONE_DEVIS_NEW), est converti en
 * devis complet puis marqué traité.
 */
class CommercialDebarrasDevisATraiterTest {

	/**
	 * Single scenario; the conversion and its later checks share the unique name built below, so
	 * the steps cannot be split apart.
	 */
	@Test
	void unDevisTelephoneArriveEstConvertiEnDevisPuisMarqueTraite() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_CLIENTS);
		// The client table is taken before the other screen opens, so the last check can watch it
		// receive the client created by the conversion.
		TableView<ComClientDTO> clients = champ(bean(CommercialClientView.class), "tableClient");
		ClientDeTest.ouvrir(MenuEvent.DEBARRAS_DEVIS_A_TRAITER);
		CommercialDebarrasDevisATraiterView vue = bean(CommercialDebarrasDevisATraiterView.class);
		CommercialDebarrasDevisDialogView dialogue = bean(CommercialDebarrasDevisDialogView.class);
		TableView<ComDebarrasPhoneDevisLightDTO> table = champ(vue, "tableDevis");
		// Waits for a phone quote that already exists in the store, so the table's first load is
		// finished before the new quote is announced.
		attendre(() -> table.getItems().stream().anyMatch(d -> "Fontaine".equals(d.getPhoneClient().getClientNom())), "les devis téléphone du serveur");

		// Un devis saisi sur le téléphone arrive dans le serveur, qui l'annonce aux clients par le WebSocket
		String nom = "TEL" + System.nanoTime();
		// The text block is filled with the current time cut to whole seconds and the unique name,
		// which is the key every later lookup filters on.
		ObjectNode telephone = (ObjectNode) new ObjectMapper().readTree("""
				{"dateDevis": "%s", "devisTraite": false, "fkUtilisateur": 1, "fkEntreprise": 1,
				 "phoneClient": {"typeClient": "PARTICULIER", "clientCivilite": "M.", "clientNom": "%s", "clientPrenom": "Jules",
				  "clientAdresse": "3 rue Caulaincourt", "clientCodePostal": "75018", "clientVille": "Paris", "clientTelephone": "0600000001",
				  "debarrasAdresse": "5 rue Lepic", "debarrasCodePostal": "75018", "debarrasVille": "Paris"},
				 "volume": 8, "coutAuMetreCube": 45, "valeur": 20, "nbDouilles": 0, "tarifParDouilles": 5, "montantLuminaires": 0, "remise": 0,
				 "total": 340, "materielNecessaire": "Camion", "remarques": "Cave à vider",
				 "listeLignes": [{"numeroLigne": 1, "etage": "Sous-sol", "piece": "Cave", "designation": "Cartons et vélos", "volume": 8, "valeur": 20}],
				 "listePrestaSup": [{"libelle": "Nettoyage", "valeur": 40}], "listeCriteres": [{"fkCritereChamp": 3, "fkValeurPredefinie": 6}]}
				""".formatted(LocalDateTime.now().withNano(0), nom));
		// enregistrer returns the stored node with its assigned id, which is kept to compare with
		// fkPhoneDevis and to poll devisTraite later.
		int idTelephone = ServeurStandIn.getMagasin().enregistrer("ComDebarrasPhoneDevis", telephone).get("id").asInt();
		// All handlers are empty because this socket only sends the announcement and ignores
		// whatever comes back.
		WebSocketClient telephoneWs = new WebSocketClient(new URI("ws://localhost:8095/PrileriaWebSocket")) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(String message) {
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		// connectBlocking returns only once the handshake has ended, so send is never called on a
		// socket that is not yet open.
		telephoneWs.connectBlocking();
		// The row is expected to appear only after this message reaches the screen; selectionner
		// below runs before the socket is closed.
		telephoneWs.send("PHONE_DEVIS_NEW");

		// Conversion par double clic sur la ligne, puis enregistrement du devis complet
		ComDebarrasPhoneDevisLightDTO ligne = selectionner(table, d -> nom.equals(d.getPhoneClient().getClientNom()));
		// Le téléphone ne se déconnecte qu'une fois l'annonce relayée : fermé aussitôt après l'ouverture, le client
		// WebSocket coupe la connexion sans attendre le serveur, qui perd alors le message pas encore lu.
		telephoneWs.closeBlocking();
		// The row found above is written into devisSelected before editDevis runs, because
		// editDevis works on that field rather than on the table selection.
		modifierChamp(vue, "devisSelected", ligne);
		appelerSansAttendre(vue, "editDevis");
		attendreOuverture(dialogue);
		TextField numero = champ(dialogue, "tfNumeroDevis");
		// A non-blank number shows the dialog has finished loading from the phone quote; saving
		// earlier would save a half-filled form.
		attendre(() -> org.apache.commons.lang3.StringUtils.isNotBlank(numero.getText()), "le numéro du devis");
		appelerSansAttendre(dialogue, "saveDevis");
		// Each alert reads "title : text"; CANCEL skips the spell check, then OK twice confirms
		// the save and closes its notice.
		assertEquals("Contrôle orthographique : Voulez-vous lancer le contrôle orthographique ?", repondreAlerte(ButtonType.CANCEL));
		assertEquals("Enregistrement : Poursuivre l'enregistrement du devis ?", repondreAlerte(ButtonType.OK));
		assertEquals("Devis : Devis enregistré", repondreAlerte(ButtonType.OK));
		// The number is read on the FX thread after the save, since that number is the only key
		// used to find the stored quote.
		String numeroDevis = surFx(numero::getText);
		appelerSansAttendre(dialogue, "fermer");
		attendreFermeture(dialogue);

		// enregistre looks the quote up in ComDebarrasDevis by its numero field.
		ObjectNode devis = enregistre("ComDebarrasDevis", "numero", numeroDevis);
		// fkPhoneDevis links the full quote back to the id the phone quote got from the store.
		assertEquals(idTelephone, devis.path("fkPhoneDevis").asInt());
		assertEquals("Cartons et vélos", devis.path("listeLignes").path(0).path("designation").asText());
		// The key changes from listePrestaSup on the phone quote to
		// listePrestationsSupplementaires on the full quote.
		assertEquals("Nettoyage", devis.path("listePrestationsSupplementaires").path(0).path("libelle").asText());
		// findParents gathers every node holding fkCritereChamp; the one for field 3 must carry
		// value 6 from the phone input, and get fails if it is missing.
		assertEquals(6, devis.path("listeCriteres").findParents("fkCritereChamp").stream().filter(c -> 3 == c.path("fkCritereChamp").asInt())
				.findFirst().get().path("fkValeurPredefinie").asInt());
		assertEquals("5 rue Lepic", devis.path("adresse").asText());
		// fkClient points to a ComClient whose nom is the phone client's name, so the conversion
		// created that client.
		assertEquals(nom, ServeurStandIn.getMagasin().parId("ComClient", devis.path("fkClient").numberValue()).path("nom").asText());
		// The processed flag is written after the save, so it is polled instead of read once.
		attendre(() -> ServeurStandIn.getMagasin().parId("ComDebarrasPhoneDevis", idTelephone).path("devisTraite").asBoolean(), "le devis téléphone traité");
		// Once the quote is processed it must leave the to-process table, while the pre-existing
		// quote loaded at the start may stay.
		attendre(() -> table.getItems().stream().noneMatch(d -> nom.equals(d.getPhoneClient().getClientNom())), "le devis traité masqué");
		// COM_CLIENTS receives the new client without being reopened, through the table captured
		// at the start.
		attendre(() -> clients.getItems().stream().anyMatch(c -> nom.equals(c.getNom())), "le nouveau client dans COM_CLIENTS");
	}
}
