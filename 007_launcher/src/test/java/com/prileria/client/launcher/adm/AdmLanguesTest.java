/*
 * Runs the languages screen through one full cycle and one refusal: a uniquely named language is
 * added, found in the store, renamed and deleted, with the table filter narrowing rows between
 * steps, and saving a cleared form without pressing add must raise an alert. Each save or delete
 * goes through appelerSansAttendre and an answered alert before its effect is polled.
 */
package com.prileria.client.launcher.adm;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.alyosoftfx.adm.langues.AdmLanguesView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseLangueDTO;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * ADM_LANGUES : création, modification et suppression d'une langue ; enregistrement sans langue choisie.
 */
class AdmLanguesTest {

	@Test
	void uneLangueEstCreeeModifieePuisSupprimee() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_LANGUES);
		AdmLanguesView vue = bean(AdmLanguesView.class);
		TableView<BaseLangueDTO> table = champ(vue, "tableLangues");
		TextField langue = champ(vue, "tfLangue");
		String nom = "Occitan " + System.nanoTime();
		// Waits until the initial list has arrived before adding.
		attendre(() -> !table.getItems().isEmpty(), "les langues");
		appeler(vue, "addLangue");
		surFx(() -> {
			langue.setText(nom);
			((TextField) champ(vue, "tfCodeLangue")).setText("oc");
			return null;
		});
		appelerSansAttendre(vue, "enregistrer");
		repondreAlerte(ButtonType.OK);
		attendre(() -> table.getItems().stream().anyMatch(l -> nom.equals(l.getLangue())), "la langue dans la table");
		assertEquals("oc", ClientDeTest.enregistre("BaseLangues", "langue", nom).path("codeLangue").asText());

		surFx(() -> {
			((TextField) champ(vue, "tfFiltreLangue")).setText(nom.toUpperCase());
			return null;
		});
		assertEquals(1, (int) surFx(() -> table.getItems().size()));
		ClientDeTest.selectionner(table, l -> nom.equals(l.getLangue()));
		surFx(() -> {
			langue.setText(nom + " (Languedoc)");
			return null;
		});
		appelerSansAttendre(vue, "enregistrer");
		repondreAlerte(ButtonType.OK);
		// langueSelected returning to null marks the end of the save, after which the store is
		// read under the new name.
		attendre(() -> null == champ(vue, "langueSelected"), "la fin de l'enregistrement");
		assertEquals("oc", ClientDeTest.enregistre("BaseLangues", "langue", nom + " (Languedoc)").path("codeLangue").asText());

		surFx(() -> {
			((TextField) champ(vue, "tfFiltreLangue")).setText("Languedoc");
			return null;
		});
		ClientDeTest.selectionner(table, l -> (nom + " (Languedoc)").equals(l.getLangue()));
		appelerSansAttendre(vue, "deleteLangue");
		repondreAlerte(ButtonType.OK);
		attendre(() -> table.getItems().isEmpty(), "la langue retirée de la table");
		assertNull(ClientDeTest.enregistre("BaseLangues", "langue", nom + " (Languedoc)"));
		// resetFiltre undoes the Languedoc filter set above.
		appeler(vue, "resetFiltre");
	}

	@Test
	void enregistrerSansAjouterNiChoisirDeLangueEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_LANGUES);
		AdmLanguesView vue = bean(AdmLanguesView.class);
		// clearForm drops any selection or pending addition, so enregistrer finds neither and must
		// refuse.
		appeler(vue, "clearForm");
		appelerSansAttendre(vue, "enregistrer");
		assertEquals("Création d'une langue : Veuillez cliquer sur ajouter une langue avant de l'enregistrer", repondreAlerte(ButtonType.OK));
	}
}
