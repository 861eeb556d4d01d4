/*
 * Produces two journal entries by saving and deleting a uniquely named language through
 * RESTClientAdmMots, then checks the history screen: moving the end date to yesterday reloads the
 * list without today's entries, restoring today shows both, and the action, user and identifier
 * filters narrow them to the deletion, whose detail appears in the text area. The detail filter
 * holds the language name throughout, so only this test's entries are counted.
 */
package com.prileria.client.launcher.adm;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.adm.historique.AdmHistoriqueView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.client.ws.call.RESTClientAdmMots;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseHistorisationDTO;
import com.prileria.server.dto.base.BaseLangueDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;

import java.time.LocalDate;
import java.util.List;

import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.Test;

/**
 * ADM_HISTORIQUE : le journal d'une période, rechargé quand la période change, puis filtré.
 */
class AdmHistoriqueTest {

	@Test
	void leJournalDeLaPeriodeMontreLEnregistrementEtLaSuppressionFiltres() throws Exception {
		ClientDeTest.connecter();
		String nom = "Breton " + System.nanoTime();
		BaseLangueDTO langue = new BaseLangueDTO();
		langue.setLangue(nom);
		langue.setCodeLangue("br");
		RESTClientAdmMots client = bean(RESTClientAdmMots.class);
		BaseLangueDTO enregistree = client.saveLangue(langue);
		// deleteLangue receives the saved DTO, which carries the id used by the identifier filter
		// below.
		client.deleteLangue(enregistree);

		ClientDeTest.ouvrir(MenuEvent.ADM_HISTORIQUE);
		AdmHistoriqueView vue = bean(AdmHistoriqueView.class);
		TableView<BaseHistorisationDTO> table = champ(vue, "tableHistorique");
		List<BaseHistorisationDTO> charges = champ(vue, "listeHistorique");
		DatePicker fin = champ(vue, "dpFiltreDateFin");
		attendre(() -> !table.getItems().isEmpty(), "le journal");
		surFx(() -> {
			fin.setValue(LocalDate.now().minusDays(1));
			((TextField) champ(vue, "tfFiltreDetail")).setText(nom);
			return null;
		});
		// The condition holds once every loaded entry is dated before today, which shows the list
		// was reloaded for the new end date rather than only filtered.
		attendre(() -> charges.stream().noneMatch(h -> !h.getDate().toLocalDate().isBefore(LocalDate.now())), "le journal jusqu'à hier");
		assertEquals(0, (int) surFx(() -> table.getItems().size()));
		surFx(() -> {
			fin.setValue(LocalDate.now());
			return null;
		});
		// Two rows: the save and the delete of the language, both dated today and matching the
		// detail filter.
		attendre(() -> table.getItems().size() == 2, "l'enregistrement et la suppression de la langue");

		PrileriaComboBox<String> action = champ(vue, "cbFiltreAction");
		PrileriaComboBox<BaseUtilisateurSafeDTO> utilisateur = champ(vue, "cbFiltreUtilisateur");
		surFx(() -> {
			action.getSelectionModel().select("Suppression");
			utilisateur.getSelectionModel().select(utilisateur.getItems().stream()
					.filter(u -> u.getId().equals(SessionUserClient.getInstance().getUser().getId())).findFirst().get());
			((TextField) champ(vue, "tfFiltreIdentifiant")).setText(String.valueOf(enregistree.getId()));
			table.getSelectionModel().select(0);
			return null;
		});
		// Null unless exactly one row remains, so filters that keep too many rows or none fail at
		// the next line.
		BaseHistorisationDTO suppression = surFx(() -> table.getItems().size() == 1 ? table.getItems().get(0) : null);
		assertEquals("BaseLangues.deleteLangue", suppression.getService() + "." + suppression.getMethode());
		// Selecting row 0 must fill the details area with that entry's detail text.
		assertEquals(suppression.getDetail(), surFx(() -> ((TextArea) champ(vue, "taDetails")).getText()));
		// La liste garde la largeur de l'onglet
		assertTrue(surFx(() -> table.getWidth() <= ((Region) champ(vue, "bpAdmHistorique")).getWidth()));
		// Clears all four filters, leaving the screen unfiltered.
		surFx(() -> {
			action.getSelectionModel().select("");
			utilisateur.getSelectionModel().clearSelection();
			((TextField) champ(vue, "tfFiltreIdentifiant")).setText("");
			((TextField) champ(vue, "tfFiltreDetail")).setText("");
			return null;
		});
	}
}
