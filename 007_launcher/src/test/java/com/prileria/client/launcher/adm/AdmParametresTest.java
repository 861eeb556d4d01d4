package com.prileria.client.launcher.adm;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prileria.client.alyosoftfx.adm.parametres.AdmParametresEditView;
import com.prileria.client.alyosoftfx.adm.parametres.AdmParametresView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseParametresDTO;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;

/**
 * ADM_PARAMETRES : liste des paramètres, modification d'un paramètre dans sa fenêtre d'édition et contrôle de sa valeur.
 */
class AdmParametresTest {

	@Test
	void unParametreEstModifieDansSaFenetre() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_PARAMETRES);
		AdmParametresView vue = bean(AdmParametresView.class);
		AdmParametresEditView edition = bean(AdmParametresEditView.class);
		TableView<BaseParametresDTO> table = champ(vue, "tableParametres");
		// The list loads asynchronously, so the selection waits until the TAUX_TVA row is present.
		attendre(() -> table.getItems().stream().anyMatch(p -> "TAUX_TVA".equals(p.getCode())), "les paramètres");
		surFx(() -> {
			table.getSelectionModel().select(table.getItems().stream().filter(p -> "TAUX_TVA".equals(p.getCode())).findFirst().get());
			return null;
		});
		appelerSansAttendre(vue, "editParam");
		// The edit window counts as open once its view has a scene whose window is showing.
		attendre(() -> null != edition.getView().getScene() && edition.getView().getScene().getWindow().isShowing(), "la fenêtre d'édition");
		TextArea valeur = champ(edition, "taValeur");
		assertEquals("20", surFx(valeur::getText));

		surFx(() -> {
			valeur.setText("vingt");
			return null;
		});
		appelerSansAttendre(edition, "enregistrer");
		// A word instead of a number fails the integer check, and the alert text keeps its
		// trailing carriage return.
		assertEquals("Erreur de saisie : : - La valeur saisie n'est pas compatible avec le type entier\r", repondreAlerte(ButtonType.OK));
		// Un point de trop : refusée de la même façon, rien n'est enregistré
		surFx(() -> {
			valeur.setText("1.2.3");
			return null;
		});
		appelerSansAttendre(edition, "enregistrer");
		assertEquals("Erreur de saisie : : - La valeur saisie n'est pas compatible avec le type entier\r", repondreAlerte(ButtonType.OK));
		// Reading the store after both refusals shows that neither attempt reached the server, so
		// the value is still 20.
		assertEquals("20", ClientDeTest.enregistre("BaseParametres", "code", "TAUX_TVA").path("valeur").asText());

		String description = "Taux réduit " + System.nanoTime();
		surFx(() -> {
			valeur.setText("5.5");
			((TextArea) champ(edition, "taDescription")).setText(description);
			return null;
		});
		// appeler waits here because a valid save raises no alert, and the window closing marks
		// its end. 5.5 passes where 1.2.3 did not, and the store then records BIGDECIMAL as the
		// type.
		appeler(edition, "enregistrer");
		attendre(() -> !edition.getView().getScene().getWindow().isShowing(), "la fermeture de la fenêtre");
		assertEquals("5.5", ClientDeTest.enregistre("BaseParametres", "code", "TAUX_TVA").path("valeur").asText());
		assertEquals("BIGDECIMAL", ClientDeTest.enregistre("BaseParametres", "code", "TAUX_TVA").path("typeClass").asText());
		// The list refreshes asynchronously, so the check waits for a row that carries both the
		// new description and the new value.
		attendre(() -> table.getItems().stream().anyMatch(p -> description.equals(p.getDescription()) && "5.5".equals(p.getValeur())),
				"le paramètre modifié dans la liste");
	}
}
