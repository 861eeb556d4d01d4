package com.prileria.client.launcher.commercial;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.commercial.conditionsgenerales.CommercialConditionsGeneralesView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComConditionsGeneralesDTO;
import com.prileria.stubs.ServeurStandIn;

import java.time.LocalDate;

import javafx.scene.control.ButtonType;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.web.HTMLEditor;

import org.junit.jupiter.api.Test;

/**
 * COM_CONDITIONS_GENERALES : conditions d'une entreprise avec leurs dates de validité et leur contenu HTML.
 */
class CommercialConditionsGeneralesTest {

	@Test
	void desConditionsSontCreeesModifieesPuisSupprimees() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_CONDITIONS_GENERALES);
		CommercialConditionsGeneralesView vue = bean(CommercialConditionsGeneralesView.class);
		TableView<ComConditionsGeneralesDTO> table = champ(vue, "tableConditionsGenerales");
		PrileriaComboBox<BaseEntreprisesDTO> cbEntreprise = champ(vue, "cbEntreprise");
		String nom = "CG " + System.nanoTime();

		// The enterprise list loads asynchronously, so the test waits for the entry it will pick
		// before creating anything.
		attendre(() -> cbEntreprise.getItems().stream().anyMatch(e -> "Brocante Partenaire".equals(e.getNom())), "les entreprises");
		appeler(vue, "addCondition");
		surFx(() -> {
			((TextField) champ(vue, "tfNom")).setText(nom);
			cbEntreprise.getSelectionModel().select(cbEntreprise.getItems().stream().filter(e -> "Brocante Partenaire".equals(e.getNom())).findFirst().get());
			((DatePicker) champ(vue, "dpDateDebut")).setValue(LocalDate.of(2030, 1, 1));
			((DatePicker) champ(vue, "dpDateFin")).setValue(LocalDate.of(2030, 12, 31));
			((HTMLEditor) champ(vue, "heContenu")).setHtmlText("<p>Paiement à <b>30 jours</b>.</p>");
			return null;
		});
		// Saving reports success in an alert that must be answered before the store is read.
		appelerSansAttendre(vue, "saveCondition");
		assertEquals("Enregistrement : Les conditions générales ont été enregistrées", repondreAlerte(ButtonType.OK));
		// The enterprise picked is stored under key 3, and both dates are stored as ISO text.
		assertEquals(3, enregistre("ComConditionsGenerales", "nom", nom).path("fkEntreprise").asInt());
		assertEquals("2030-01-01", enregistre("ComConditionsGenerales", "nom", nom).path("debut").asText());
		assertEquals("2030-12-31", enregistre("ComConditionsGenerales", "nom", nom).path("fin").asText());
		// contains is used because the HTML editor returns the fragment wrapped in its own
		// document markup.
		assertTrue(enregistre("ComConditionsGenerales", "nom", nom).path("contenu").asText().contains("<b>30 jours</b>"));

		// Modification : la sélection remplit le détail
		selectionner(table, c -> nom.equals(c.getNom()));
		// Selecting the row fills the date pickers and the enterprise combo from the record.
		assertEquals(LocalDate.of(2030, 12, 31), surFx(() -> ((DatePicker) champ(vue, "dpDateFin")).getValue()));
		assertEquals("Brocante Partenaire", surFx(() -> cbEntreprise.getValue().getNom()));
		surFx(() -> {
			((DatePicker) champ(vue, "dpDateFin")).setValue(LocalDate.of(2031, 6, 30));
			((HTMLEditor) champ(vue, "heContenu")).setHtmlText("<p>Paiement comptant.</p>");
			return null;
		});
		appelerSansAttendre(vue, "saveCondition");
		repondreAlerte(ButtonType.OK);
		assertEquals("2031-06-30", enregistre("ComConditionsGenerales", "nom", nom).path("fin").asText());
		assertTrue(enregistre("ComConditionsGenerales", "nom", nom).path("contenu").asText().contains("Paiement comptant."));
		// Exactly one row with this name shows that the save updated the record rather than adding
		// a copy.
		attendre(() -> table.getItems().stream().filter(c -> nom.equals(c.getNom())).count() == 1, "une seule ligne modifiée");

		// Choisie après une condition qui en a une, la condition sans date de fin la garde vide
		selectionner(table, c -> nom.equals(c.getNom()));
		selectionner(table, c -> Integer.valueOf(1).equals(c.getId()));
		assertNull(surFx(() -> ((DatePicker) champ(vue, "dpDateFin")).getValue()));
		appelerSansAttendre(vue, "saveCondition");
		repondreAlerte(ButtonType.OK);
		// asText(null) yields null for a missing or null node, so the assertion holds only when
		// the saved record 1 has no end date.
		assertNull(enregistre("ComConditionsGenerales", "id", "1").path("fin").asText(null));

		// Matching on the new end date as well picks the refreshed row.
		selectionner(table, c -> nom.equals(c.getNom()) && LocalDate.of(2031, 6, 30).equals(c.getFin()));
		appelerSansAttendre(vue, "deleteCondition");
		// Deletion shows a confirmation, then a result alert, and both texts are checked as the
		// view displays them.
		assertEquals("Suppression : Êtes-vous sûr de vouloir supprimer ces conditions générales ?", repondreAlerte(ButtonType.OK));
		assertEquals("Condition générale : Les conditions gnéérales ont été supprimées", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("ComConditionsGenerales", "nom", nom));
		attendre(() -> table.getItems().stream().noneMatch(c -> nom.equals(c.getNom())), "les conditions retirées de la table");
	}

	@Test
	void desConditionsSansNomNiDateSontRefusees() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.COM_CONDITIONS_GENERALES);
		CommercialConditionsGeneralesView vue = bean(CommercialConditionsGeneralesView.class);
		int avant = ServeurStandIn.getMagasin().liste("ComConditionsGenerales").size();
		appeler(vue, "addCondition");
		appelerSansAttendre(vue, "saveCondition");
		String alerte = repondreAlerte(ButtonType.OK);
		// Both messages, each ending in a carriage return, must appear in one alert, so the view
		// gathers every failed check before showing it. The unchanged store size shows nothing was
		// saved.
		assertTrue(alerte.contains("Veuillez saisir un nom\r") && alerte.contains("Veuillez selectionner une date de début\r"), alerte);
		assertEquals(avant, ServeurStandIn.getMagasin().liste("ComConditionsGenerales").size());
	}
}
