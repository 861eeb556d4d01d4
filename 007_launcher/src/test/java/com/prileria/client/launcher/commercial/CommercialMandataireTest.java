/*
 * Runs the mandataire screen end to end: creation in its dialog, an edit, a client added from the
 * mandataire list, deletion of the client and then of the mandataire. Each step is checked against
 * the records returned by ServeurStandIn.getMagasin(). Each dialog is opened with
 * appelerSansAttendre and awaited with attendreOuverture, then filled through surFx and saved.
 * attendreFermeture is awaited before the store is read. The second test checks that saving with
 * no name shows an error and leaves the number of stored mandataires unchanged.
 */
package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.attendreFermeture;
import static com.prileria.client.launcher.ClientDeTest.attendreOuverture;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.commercial.mandataire.CommercialMandataireView;
import com.prileria.client.alyosoftfx.commercial.mandataire.dialog.CommercialMandataireDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.TYPE_MANDATAIRE;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * COM_MANDATAIRES : création et modification dans la fenêtre du mandataire, ses clients, suppression.
 */
class CommercialMandataireTest {

	@Test
	void unMandataireEstCreeModifieAvecSesClientsPuisSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_MANDATAIRES);
		CommercialMandataireView vue = bean(CommercialMandataireView.class);
		CommercialMandataireDialogView dialogue = bean(CommercialMandataireDialogView.class);
		CommercialClientDialogView dialogueClient = bean(CommercialClientDialogView.class);
		TableView<ComMandataireDTO> table = champ(vue, "tableMandataire");
		TableView<ComClientDTO> tableClients = champ(vue, "tableClient");
		// The nanoTime suffix makes the name unique, so enregistre can find the record by nom.
		String nom = "NOTAIRE" + System.nanoTime();

		appelerSansAttendre(vue, "addMandataire");
		attendreOuverture(dialogue);
		// The discount is typed with a decimal comma, "30,5", and the check below expects the
		// stored value 30.5.
		surFx(() -> {
			((PrileriaComboBox<TYPE_MANDATAIRE>) champ(dialogue, "cbTypeMandataire")).getSelectionModel().select(TYPE_MANDATAIRE.NOTAIRE);
			((TextField) champ(dialogue, "tfNotaire")).setText("Étude du Parc");
			((TextField) champ(dialogue, "tfNom")).setText(nom);
			((TextField) champ(dialogue, "tfRemiseFixe")).setText("30,5");
			return null;
		});
		appelerSansAttendre(dialogue, "saveMandataire");
		attendreFermeture(dialogue);
		// Each check calls enregistre again and reads the stored record by nom.
		assertEquals("NOTAIRE", enregistre("ComMandataire", "nom", nom).path("typeMandataire").asText());
		assertEquals("Étude du Parc", enregistre("ComMandataire", "nom", nom).path("notaireCabinet").asText());
		assertEquals(30.5, enregistre("ComMandataire", "nom", nom).path("remiseFixe").asDouble());

		selectionner(table, m -> nom.equals(m.getNom()));
		appelerSansAttendre(vue, "editMandataire");
		attendreOuverture(dialogue);
		surFx(() -> {
			((TextField) champ(dialogue, "tfTelephone")).setText("0140000000");
			return null;
		});
		appelerSansAttendre(dialogue, "saveMandataire");
		attendreFermeture(dialogue);
		assertEquals("0140000000", enregistre("ComMandataire", "nom", nom).path("telephone").asText());
		// The id read after the edit is compared below with the client's fkMandataire.
		int id = enregistre("ComMandataire", "nom", nom).path("id").asInt();

		// Un client ajouté depuis la liste du mandataire lui est rattaché, puis affiché sous le mandataire sélectionné
		String client = "CLIENT" + System.nanoTime();
		// The mandataire is selected before addClient, and the fkMandataire check shows the new
		// client was linked to it.
		selectionner(table, m -> nom.equals(m.getNom()));
		appelerSansAttendre(vue, "addClient");
		attendreOuverture(dialogueClient);
		surFx(() -> {
			((TextField) champ(dialogueClient, "tfNom")).setText(client);
			return null;
		});
		appelerSansAttendre(dialogueClient, "saveClient");
		attendreFermeture(dialogueClient);
		assertEquals(id, enregistre("ComClient", "nom", client).path("fkMandataire").asInt());
		attendre(() -> tableClients.getItems().stream().anyMatch(c -> client.equals(c.getNom())), "le client sous le mandataire");
		// Clearing and then reselecting the mandataire before counting shows the client table
		// holds exactly the one client linked to it.
		surFx(() -> {
			table.getSelectionModel().clearSelection();
			return null;
		});
		selectionner(table, m -> nom.equals(m.getNom()));
		selectionner(tableClients, c -> client.equals(c.getNom()));
		assertEquals(1, surFx(() -> tableClients.getItems().size()));

		// Deletion shows two alerts in turn, a confirmation and then a result. Each is answered
		// with OK and checked by its text.
		appelerSansAttendre(vue, "deleteClient");
		assertEquals("Confirmation : Êtes-vous sûr de vouloir supprimer ce client ?", repondreAlerte(ButtonType.OK));
		assertEquals("Suppression : Le client a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("ComClient", "nom", client));

		selectionner(table, m -> nom.equals(m.getNom()));
		appelerSansAttendre(vue, "deleteMandataire");
		assertEquals("Confirmation : Êtes-vous sûr de vouloir supprimer ce mandataire ?", repondreAlerte(ButtonType.OK));
		assertEquals("Suppression : Le mandataire a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("ComMandataire", "nom", nom));
		// The store is checked first. The table is then awaited, not asserted at once, because its
		// row goes away only after the deletion.
		attendre(() -> table.getItems().stream().noneMatch(m -> nom.equals(m.getNom())), "le mandataire retiré de la table");
	}

	@Test
	void unMandataireSansNomEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_MANDATAIRES);
		CommercialMandataireDialogView dialogue = bean(CommercialMandataireDialogView.class);
		// This count is taken before the dialog opens. It is compared at the end to show that
		// nothing was stored.
		int avant = ServeurStandIn.getMagasin().liste("ComMandataire").size();
		appelerSansAttendre(bean(CommercialMandataireView.class), "addMandataire");
		attendreOuverture(dialogue);
		appelerSansAttendre(dialogue, "saveMandataire");
		// The expected message ends with a carriage return, and the comparison is exact.
		assertEquals("Erreur : Veuillez saisir un nom\r", repondreAlerte(ButtonType.OK));
		// The dialog stays open after the error and is closed with cancel.
		appelerSansAttendre(dialogue, "cancel");
		attendreFermeture(dialogue);
		assertEquals(avant, ServeurStandIn.getMagasin().liste("ComMandataire").size());
	}
}
