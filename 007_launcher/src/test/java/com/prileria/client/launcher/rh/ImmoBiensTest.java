/*
 * Drives the property screen through its view bean to check that a new apartment is saved with its
 * typed values, and that a saved apartment can be edited. It opens the screen and waits for the
 * property list and the type list. It fills and saves the form, then reads the result back from
 * the store returned by ServeurStandIn.getMagasin(). It then adds a second record straight into
 * that store and reopens the screen. Each save is launched without waiting and then unblocked by
 * answering its alert with OK, and the next step waits for the store or the table to show the
 * result.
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
import static com.prileria.client.launcher.ClientDeTest.rouvrir;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.immo.biens.ImmoBiensView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.immo.ImmoBienDTO;
import com.prileria.server.dto.immo.ImmoEtatDTO;
import com.prileria.server.dto.immo.ImmoTypeDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * IMMO_BIENS : un appartement saisi, enregistré, retrouvé dans la liste à la réouverture de l'écran, puis modifié.
 */
class ImmoBiensTest {

	@Test
	void unAppartementEstEnregistrePuisModifie() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.IMMO_BIENS);
		// The view and its controls are fetched once and reused after rouvrir below, so later
		// lookups work on these same objects.
		ImmoBiensView vue = bean(ImmoBiensView.class);
		TableView<ImmoBienDTO> table = champ(vue, "tableBiens");
		ComboBox<ImmoTypeDTO> cbType = champ(vue, "cbType");
		ComboBox<ImmoEtatDTO> cbEtat = champ(vue, "cbAppartEtat");
		// The form's combo boxes are filled from loaded lists, so picking "Appartement" before
		// both lists arrive would fail in findFirst().get().
		attendre(() -> !table.getItems().isEmpty() && !cbType.getItems().isEmpty(), "les biens et leurs types");
		// The nanoTime prefix makes the address unique to this run, so every lookup by adresse
		// matches only the record created here.
		String adresse = System.nanoTime() + " rue Garibaldi";
		appeler(vue, "addBien");
		surFx(() -> {
			cbType.getSelectionModel().select(cbType.getItems().stream().filter(t -> "Appartement".equals(t.getType())).findFirst().get());
			((TextField) champ(vue, "tfAdresse")).setText(adresse);
			((TextField) champ(vue, "tfCodePostal")).setText("69003");
			((TextField) champ(vue, "tfVille")).setText("Lyon");
			((TextField) champ(vue, "tfPays")).setText("France");
			cbEtat.getSelectionModel().select(cbEtat.getItems().stream().filter(e -> "Neuf".equals(e.getEtat())).findFirst().get());
			((TextField) champ(vue, "tfAppartSurfaceHabitable")).setText("62,5");
			((TextField) champ(vue, "tfAppartNombrePieces")).setText("3");
			((TextField) champ(vue, "tfAppartEtage")).setText("2");
			((RadioButton) champ(vue, "rbAppartAscenseurOui")).setSelected(true);
			return null;
		});
		appelerSansAttendre(vue, "saveDescriptif");
		repondreAlerte(ButtonType.OK);
		attendre(() -> null != enregistre("ImmoBiens", "adresse", adresse), "le bien enregistré");
		ObjectNode bien = enregistre("ImmoBiens", "adresse", adresse);
		// All six values are joined into one string so a single failure message shows every field;
		// "62,5" typed in the form must come back as 62.5 and the Oui radio as true.
		assertEquals("Appartement Neuf 62.5 3 2 true", bien.path("type").path("type").asText() + " " + bien.path("etat").path("etat").asText() + " "
				+ bien.path("surfaceHabitable").asText() + " " + bien.path("nombreDePiece").asText() + " " + bien.path("etage").asText() + " "
				+ bien.path("ascenseur").asText());

		// Un second appartement, sans étage ni ascenseur
		String autreAdresse = System.nanoTime() + " rue Garibaldi";
		// The second apartment copies the first record into the store with a new address, minus
		// id, etage and ascenseur, so the store gives it a fresh id and it has no floor or lift.
		int autreId = ServeurStandIn.getMagasin().enregistrer("ImmoBiens", bien.deepCopy().put("adresse", autreAdresse).without(java.util.List.of("id", "etage", "ascenseur")))
				.get("id").asInt();

		rouvrir(MenuEvent.IMMO_BIENS);
		// addBien runs before the row is selected, so the 62.5 read next comes from loading the
		// selected row and is shown with a dot even though it was typed with a comma.
		appeler(vue, "addBien");
		selectionner(table, b -> adresse.equals(b.getAdresse()));
		assertEquals("62.5", surFx(() -> ((TextField) champ(vue, "tfAppartSurfaceHabitable")).getText()));
		surFx(() -> {
			((TextField) champ(vue, "tfAppartSurfaceHabitable")).setText("64");
			return null;
		});
		appelerSansAttendre(vue, "saveDescriptif");
		repondreAlerte(ButtonType.OK);
		attendre(() -> "64".equals(enregistre("ImmoBiens", "adresse", adresse).path("surfaceHabitable").asText()), "le bien modifié enregistré");
		// An unchanged id shows that the second save updated the existing record rather than
		// inserting a copy.
		assertEquals(bien.get("id"), enregistre("ImmoBiens", "adresse", adresse).get("id"));
		// Comparing against a one-element list checks both the new label text ("Appartement - 64
		// m² - Lyon (69003)") and that the edited property appears exactly once in the table.
		attendre(() -> table.getItems().stream().filter(b -> adresse.equals(b.getAdresse())).map(((TableColumn<ImmoBienDTO, String>) champ(vue, "colBien"))::getCellData).toList()
				.equals(java.util.List.of("Appartement - 64 m² - Lyon (69003)")), "le bien modifié une fois dans la liste");

		// Le premier puis le second : le formulaire ne garde ni l'étage ni l'ascenseur du premier
		selectionner(table, b -> adresse.equals(b.getAdresse()));
		// Selecting the first property and then the second one checks that the form does not carry
		// the first one's floor and lift into the save of the second.
		selectionner(table, b -> autreAdresse.equals(b.getAdresse()));
		appelerSansAttendre(vue, "saveDescriptif");
		repondreAlerte(ButtonType.OK);
		// The copy had no etage key, so waiting for that key to appear shows that the form's save
		// has reached the store.
		attendre(() -> ServeurStandIn.getMagasin().parId("ImmoBiens", autreId).has("etage"), "le second bien enregistré");
		// étage vide, ascenseur null
		ObjectNode autre = ServeurStandIn.getMagasin().parId("ImmoBiens", autreId);
		// etage must read as empty text and ascenseur as the text null, giving " null" once they
		// are joined with a space.
		assertEquals(" null", autre.path("etage").asText() + " " + autre.path("ascenseur").asText());
	}
}
