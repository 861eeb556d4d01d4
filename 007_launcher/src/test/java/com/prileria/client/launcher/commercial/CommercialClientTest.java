package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.attendreFermeture;
import static com.prileria.client.launcher.ClientDeTest.attendreOuverture;
import static com.prileria.client.launcher.commercial.Dialogues.choisir;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.alyosoftfx.commercial.client.CommercialClientView;
import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.TYPE_CLIENT;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;

import javafx.scene.control.ButtonType;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * COM_CLIENTS : filtre, création et modification dans la fenêtre du client (avec le choix du mandataire), suppression.
 */
class CommercialClientTest {

	@Test
	void unClientEstCreeFiltreModifiePuisSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_CLIENTS);
		CommercialClientView vue = bean(CommercialClientView.class);
		CommercialClientDialogView dialogue = bean(CommercialClientDialogView.class);
		TableView<ComClientDTO> table = champ(vue, "tableClient");
		// The nanoTime suffix keeps the name unique, so both the store lookups and the name filter
		// find only this client.
		String nom = "DURAND" + System.nanoTime();

		appelerSansAttendre(vue, "addClient");
		attendreOuverture(dialogue);
		surFx(() -> {
			((RadioButton) champ(dialogue, "rbCivMme")).setSelected(true);
			((TextField) champ(dialogue, "tfNom")).setText(nom);
			((TextField) champ(dialogue, "tfAdresse")).setText("7 rue des Lilas");
			((TextField) champ(dialogue, "tfVille")).setText("Lyon");
			return null;
		});
		// The mandatary search opens its own chooser, and choisir picks the row whose name
		// matches. The store holds that mandatary under key 1.
		appelerSansAttendre(dialogue, "findMandataire");
		choisir((ComMandataireDTO m) -> "Bernard".equals(m.getNom()));
		appelerSansAttendre(dialogue, "saveClient");
		attendreFermeture(dialogue);
		// The saved record has type PARTICULIER and mandatary key 1, and the city typed in mixed
		// case comes back in upper case.
		assertEquals("PARTICULIER", enregistre("ComClient", "nom", nom).path("typeClient").asText());
		assertEquals(1, enregistre("ComClient", "nom", nom).path("fkMandataire").asInt());
		assertEquals("LYON", enregistre("ComClient", "nom", nom).path("ville").asText());

		// Filtre : nom puis type
		surFx(() -> {
			((TextField) champ(vue, "tfFiltreNom")).setText(nom);
			return null;
		});
		attendre(() -> table.getItems().size() == 1 && nom.equals(table.getItems().get(0).getNom()), "le client seul filtré par son nom");
		// A SUCCESSION type filter on top of the name filter empties the list, which shows that
		// both filters apply at once. Switching to PARTICULIER brings the client back so it can be
		// selected.
		surFx(() -> {
			((PrileriaComboBox<TYPE_CLIENT>) champ(vue, "cbFiltreTypeClient")).getSelectionModel().select(TYPE_CLIENT.SUCCESSION);
			return null;
		});
		attendre(() -> table.getItems().isEmpty(), "aucun client de ce nom dans les successions");
		surFx(() -> {
			((PrileriaComboBox<TYPE_CLIENT>) champ(vue, "cbFiltreTypeClient")).getSelectionModel().select(TYPE_CLIENT.PARTICULIER);
			return null;
		});

		selectionner(table, c -> nom.equals(c.getNom()));
		appelerSansAttendre(vue, "editClient");
		attendreOuverture(dialogue);
		// The edit dialog opens filled from the selected client, checked here on its address.
		assertEquals("7 rue des Lilas", surFx(() -> ((TextField) champ(dialogue, "tfAdresse")).getText()));
		surFx(() -> {
			((TextField) champ(dialogue, "tfTelephone")).setText("0477000000");
			return null;
		});
		appelerSansAttendre(dialogue, "saveClient");
		attendreFermeture(dialogue);
		assertEquals("0477000000", enregistre("ComClient", "nom", nom).path("telephone").asText());
		// Changing only the phone keeps mandatary key 1, so the dialog carries over the fields it
		// did not change.
		assertEquals(1, enregistre("ComClient", "nom", nom).path("fkMandataire").asInt());

		// Matching on the new phone as well ensures that the row picked already carries the saved
		// change.
		selectionner(table, c -> nom.equals(c.getNom()) && "0477000000".equals(c.getTelephone()));
		appelerSansAttendre(vue, "deleteClient");
		// Deletion asks for confirmation, then reports success in a second alert, and both are
		// answered in order.
		assertEquals("Confirmation : Êtes-vous sûr de vouloir supprimer ce client ?", repondreAlerte(ButtonType.OK));
		assertEquals("Suppression : Le client a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("ComClient", "nom", nom));
		attendre(() -> table.getItems().isEmpty(), "le client retiré de la table");
		// Both filters are reset so that the screen is left unfiltered.
		surFx(() -> {
			((TextField) champ(vue, "tfFiltreNom")).setText("");
			((PrileriaComboBox<TYPE_CLIENT>) champ(vue, "cbFiltreTypeClient")).getSelectionModel().clearSelection();
			return null;
		});
	}

	@Test
	void unClientSansNomEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_CLIENTS);
		CommercialClientView vue = bean(CommercialClientView.class);
		CommercialClientDialogView dialogue = bean(CommercialClientDialogView.class);
		// Comparing the store size before and after shows that the refused save and the cancel
		// created nothing.
		int avant = com.prileria.stubs.ServeurStandIn.getMagasin().liste("ComClient").size();
		appelerSansAttendre(vue, "addClient");
		attendreOuverture(dialogue);
		appelerSansAttendre(dialogue, "saveClient");
		assertEquals("Erreur : Veuillez saisir un nom\r", repondreAlerte(ButtonType.OK));
		appelerSansAttendre(dialogue, "cancel");
		attendreFermeture(dialogue);
		assertEquals(avant, com.prileria.stubs.ServeurStandIn.getMagasin().liste("ComClient").size());
	}
}
