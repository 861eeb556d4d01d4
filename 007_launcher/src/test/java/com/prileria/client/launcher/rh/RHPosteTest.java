/*
 * Drives the job-position screen through its view bean. The first test creates a position, changes
 * its description by selecting its row and saving again, and then deletes it. The second test
 * saves an empty form and expects both required-field messages, with no record added. Each save or
 * delete is started without waiting and unblocked through repondreAlerte, and results are checked
 * in the store or in the table.
 */
package com.prileria.client.launcher.rh;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.rh.poste.RHPosteView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.rh.RHPostesDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * RH_POSTES : création, modification et suppression d'un poste, et contrôle de saisie.
 */
class RHPosteTest {

	@Test
	void unPosteEstCreeModifiePuisSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_POSTES);
		RHPosteView vue = bean(RHPosteView.class);
		TableView<RHPostesDTO> table = champ(vue, "tablePoste");
		// The nanoTime suffix makes the name unique, so every lookup by poste finds only this
		// position.
		String nom = "Poste " + System.nanoTime();
		appeler(vue, "addPoste");
		surFx(() -> {
			((TextField) champ(vue, "tfPoste")).setText(nom);
			((TextArea) champ(vue, "taDescription")).setText("Conduite");
			return null;
		});
		appelerSansAttendre(vue, "savePoste");
		assertEquals("Enregistrement : Le poste a été enregistré", repondreAlerte(ButtonType.OK));
		assertEquals("Conduite", enregistre("RHPostes", "poste", nom).path("description").asText());

		// Selecting the row loads the position into the form, so the next save updates it rather
		// than adding a new one.
		selectionner(table, p -> nom.equals(p.getPoste()));
		surFx(() -> {
			((TextArea) champ(vue, "taDescription")).setText("Conduite et livraison");
			return null;
		});
		appelerSansAttendre(vue, "savePoste");
		repondreAlerte(ButtonType.OK);
		// The lookup is still by name, so a second record with the same name would show the edit
		// as an insert instead.
		assertEquals("Conduite et livraison", enregistre("RHPostes", "poste", nom).path("description").asText());

		// Matching on the new description as well waits for the table row to be refreshed before
		// it is deleted.
		selectionner(table, p -> nom.equals(p.getPoste()) && "Conduite et livraison".equals(p.getDescription()));
		appelerSansAttendre(vue, "deletePoste");
		// The first alert is the delete confirmation; the second carries the result message.
		repondreAlerte(ButtonType.OK);
		assertEquals("Poste : Le poste a été supprimé", repondreAlerte(ButtonType.OK));
		assertEquals(null, enregistre("RHPostes", "poste", nom));
		attendre(() -> table.getItems().stream().noneMatch(p -> nom.equals(p.getPoste())), "le poste retiré de la table");
	}

	@Test
	void unPosteSansNomNiDescriptionEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_POSTES);
		RHPosteView vue = bean(RHPosteView.class);
		// The count is taken before the attempt, so a refused save must leave the store's position
		// count unchanged.
		int avant = ServeurStandIn.getMagasin().liste("RHPostes").size();
		appeler(vue, "addPoste");
		appelerSansAttendre(vue, "savePoste");
		String alerte = repondreAlerte(ButtonType.OK);
		// Both messages must be in one alert, and the alert text is also given as the failure
		// message.
		assertTrue(alerte.contains("Veuillez saisir un poste.") && alerte.contains("Veuillez saisir une description."), alerte);
		assertEquals(avant, ServeurStandIn.getMagasin().liste("RHPostes").size());
	}
}
