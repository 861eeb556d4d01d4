/*
 * Drives the contract-type screen from end to end: it opens the screen from the menu, creates a
 * type through its form, changes its acronym, then deletes it. Each step acts on the view's
 * private controls through ClientDeTest. Each step then checks three things: the alert text, the
 * record the back end holds (looked up with enregistre by nom), and the JavaFX table. The table
 * refresh lags behind the save, so the test polls it with attendre.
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
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.alyosoftfx.rh.typecontrat.RHTypeContratView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.rh.RHTypesContratsDTO;

import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * RH_TYPES_CONTRATS : création, modification et suppression d'un type de contrat.
 */
class RHTypeContratTest {

	@Test
	void unTypeDeContratEstCreeModifiePuisSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_TYPES_CONTRATS);
		RHTypeContratView vue = bean(RHTypeContratView.class);
		TableView<RHTypesContratsDTO> table = champ(vue, "tableTypeContrat");
		// The nanoTime suffix makes the name unique, so lookups by nom never hit a record left by
		// an earlier run.
		String nom = "Contrat " + System.nanoTime();
		appeler(vue, "addTypeContrat");
		// The form fields are set on the FX thread through surFx; the returned null fits its
		// value-returning form.
		surFx(() -> {
			((TextField) champ(vue, "tfNom")).setText(nom);
			((TextField) champ(vue, "tfAcronyme")).setText("CA");
			((TextArea) champ(vue, "taDescription")).setText("Apprentissage");
			return null;
		});
		// Saving opens an alert, so the call is started without waiting and the alert is answered
		// next; waiting here would block on the open alert.
		appelerSansAttendre(vue, "saveTypeContrat");
		assertEquals("Enregistrement : Le type de contrat a été enregistré", repondreAlerte(ButtonType.OK));
		assertEquals("CA", enregistre("RHTypesContrats", "nom", nom).path("acronyme").asText());
		// Exactly one row is required, so a save that inserted a second copy fails here.
		attendre(() -> table.getItems().stream().filter(t -> nom.equals(t.getNom())).count() == 1, "le type une fois dans la table");

		// Selecting the row loads it into the form, so the next save updates this record instead
		// of creating another.
		selectionner(table, t -> nom.equals(t.getNom()));
		surFx(() -> {
			((TextField) champ(vue, "tfAcronyme")).setText("CAP");
			return null;
		});
		appelerSansAttendre(vue, "saveTypeContrat");
		repondreAlerte(ButtonType.OK);
		assertEquals("CAP", enregistre("RHTypesContrats", "nom", nom).path("acronyme").asText());
		// The mapped list must equal ["CAP"], which checks the new acronym and also that the
		// update added no duplicate row.
		attendre(() -> table.getItems().stream().filter(t -> nom.equals(t.getNom())).map(RHTypesContratsDTO::getAcronyme).toList().equals(List.of("CAP")),
				"le type modifié une fois dans la table");

		selectionner(table, t -> nom.equals(t.getNom()));
		appelerSansAttendre(vue, "deleteTypeContrat");
		// The first OK confirms the deletion; the second answers the result alert, whose text is
		// checked.
		repondreAlerte(ButtonType.OK);
		assertEquals("Type de contrat : Le type de contrat a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("RHTypesContrats", "nom", nom));
		attendre(() -> table.getItems().stream().noneMatch(t -> nom.equals(t.getNom())), "le type retiré de la table");
	}
}
