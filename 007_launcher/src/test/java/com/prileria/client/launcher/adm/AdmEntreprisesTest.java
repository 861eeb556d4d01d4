/*
 * Exercises the companies screen through its view methods and fields: one test creates a company,
 * reads it back from the store with ClientDeTest.enregistre, edits its city and deletes it, and
 * the other saves an empty form and expects a validation alert with no new record. Methods that
 * raise an alert are called with appelerSansAttendre and each alert is then answered by
 * repondreAlerte, in the order the screen shows them.
 */
package com.prileria.client.launcher.adm;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.saisir;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.adm.entreprises.AdmEntreprisesView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.TYPE_ENTREPRISE;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * ADM_ENTREPRISES : création, modification et suppression d'une entreprise, et champs obligatoires.
 */
class AdmEntreprisesTest {

	/**
	 * Selects the row whose nom equals the given name; rows are matched by name because the
	 * generated name is the only key the test holds.
	 */
	private static void selectionner(TableView<BaseEntreprisesDTO> table, String nom) throws Exception {
		ClientDeTest.selectionner(table, e -> nom.equals(e.getNom()));
	}

	@Test
	void uneEntrepriseEstCreeeModifieePuisSupprimee() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_ENTREPRISES);
		AdmEntreprisesView vue = bean(AdmEntreprisesView.class);
		TableView<BaseEntreprisesDTO> table = champ(vue, "tableEntreprises");
		PrileriaComboBox<TYPE_ENTREPRISE> type = champ(vue, "cbTypeEntreprise");
		// The type combo fills asynchronously; selecting PARTENAIRE before its items arrive would
		// leave no type chosen.
		attendre(() -> !type.getItems().isEmpty(), "les types d'entreprise");
		// nanoTime makes the name unique, so lookups by nom find only this run's record even when
		// other companies already exist.
		String nom = "Recyclerie " + System.nanoTime();
		appeler(vue, "addEntreprise");
		surFx(() -> {
			saisir(vue, "tfNom", nom);
			saisir(vue, "tfAdresse", "3 rue du Four");
			saisir(vue, "tfCodePostal", "69001");
			saisir(vue, "tfVille", "Lyon");
			saisir(vue, "tfSiret", "11122233300044");
			saisir(vue, "taInformations", "Ouverte le samedi");
			type.getSelectionModel().select(TYPE_ENTREPRISE.PARTENAIRE);
			return null;
		});
		appelerSansAttendre(vue, "saveEntreprise");
		assertEquals("Enregistrement : L'entreprise a été enregistré", repondreAlerte(ButtonType.OK));
		// enregistre returns the stored record as a JSON node; path yields empty text instead of
		// null for a missing field, so a lost field fails the equality rather than throwing.
		assertEquals("PARTENAIRE", ClientDeTest.enregistre("BaseEntreprises", "nom", nom).path("typeEntreprise").asText());
		assertEquals("Ouverte le samedi", ClientDeTest.enregistre("BaseEntreprises", "nom", nom).path("informations").asText());

		// Selecting the row loads it into the form, which the two reads below confirm before the
		// city is changed.
		selectionner(table, nom);
		assertEquals("Lyon", surFx(() -> ((TextField) champ(vue, "tfVille")).getText()));
		assertEquals("Ouverte le samedi", surFx(() -> ((TextArea) champ(vue, "taInformations")).getText()));
		surFx(() -> {
			saisir(vue, "tfVille", "Villeurbanne");
			return null;
		});
		appelerSansAttendre(vue, "saveEntreprise");
		repondreAlerte(ButtonType.OK);
		assertEquals("Villeurbanne", ClientDeTest.enregistre("BaseEntreprises", "nom", nom).path("ville").asText());

		selectionner(table, nom);
		// Deletion shows two alerts: the first OK confirms the request, the second alert reports
		// the result.
		appelerSansAttendre(vue, "deleteEntreprise");
		repondreAlerte(ButtonType.OK);
		assertEquals("Entreprise : L'entreprise a été supprimé", repondreAlerte(ButtonType.OK));
		// enregistre gives null when no record has that name, proving the stored deletion; the
		// table update is polled separately.
		assertNull(ClientDeTest.enregistre("BaseEntreprises", "nom", nom));
		attendre(() -> table.getItems().stream().noneMatch(e -> nom.equals(e.getNom())), "l'entreprise retirée de la table");
	}

	@Test
	void uneEntrepriseSansNomNiAdresseEstRefusee() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_ENTREPRISES);
		AdmEntreprisesView vue = bean(AdmEntreprisesView.class);
		int avant = ServeurStandIn.getMagasin().liste("BaseEntreprises").size();
		appeler(vue, "addEntreprise");
		appelerSansAttendre(vue, "saveEntreprise");
		String alerte = repondreAlerte(ButtonType.OK);
		// startsWith lets further errors follow the two checked ones, which are joined by a
		// carriage return.
		assertTrue(alerte.startsWith("Erreurs lors de l'enregistrement : : Veuillez saisir un nom.\rVeuillez saisir une adresse."), alerte);
		// The unchanged count shows the refused save created nothing.
		assertEquals(avant, ServeurStandIn.getMagasin().liste("BaseEntreprises").size());
	}
}
