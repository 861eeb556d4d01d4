/*
 * Exercises the user-accounts screen. A created account is stored with its password, and a later
 * edit without a new password keeps that password. The account can log in through Outils.pendant,
 * and deletion removes it. A second test saves an incomplete form with two different passwords and
 * checks both the validation messages and the unchanged count. Records are read directly from the
 * raw BaseUtilisateur entries of the store.
 */
package com.prileria.client.launcher.droits;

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

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.droits.utilisateurs.DroitsUtilisateursView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseUtilisateurDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * DROITS_UTILISATEURS : création, modification et suppression d'un compte, qui peut se connecter.
 */
class DroitsUtilisateursTest {

	/**
	 * Scans the raw BaseUtilisateur entries for the first one whose nomUtilisateur equals login,
	 * and returns null when none matches, which the final assertNull relies on.
	 */
	private static ObjectNode compte(String login) {
		return ServeurStandIn.getMagasin().brut("BaseUtilisateur").stream().map(e -> e.getValue())
				.filter(o -> login.equals(o.path("nomUtilisateur").asText())).findFirst().orElse(null);
	}

	/**
	 * Waits until the overlay is hidden and the login is listed, then selects it. It does not wait
	 * for the form to show the account afterwards.
	 */
	private static void selectionner(DroitsUtilisateursView vue, String login) throws Exception {
		TableView<BaseUtilisateurDTO> table = champ(vue, "tableUtilisateurs");
		attendre(() -> !((Node) champ(vue, "overlay")).isVisible() && table.getItems().stream().anyMatch(u -> login.equals(u.getNomUtilisateur())),
				"le compte dans la table");
		surFx(() -> {
			table.getSelectionModel().select(table.getItems().stream().filter(u -> login.equals(u.getNomUtilisateur())).findFirst().get());
			return null;
		});
	}

	@Test
	void unCompteEstCreeModifiePeutSeConnecterPuisEstSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.DROITS_UTILISATEURS);
		DroitsUtilisateursView vue = bean(DroitsUtilisateursView.class);
		// A login unique to this run also gives a unique email address, built from it.
		String login = "compte" + System.nanoTime();
		appeler(vue, "addUtilisateur");
		// ClientDeTest.saisir takes alternating field names and values; both password fields get
		// the same text so the check on matching passwords passes.
		saisir(vue, "tfUtilisateur", login, "tfNom", "Bernard", "tfPrenom", "Luc", "tfEmail", login + "@localhost", "tfTelephone", "0102030405",
				"tfPassword", "secret", "tfPasswordConfirmation", "secret");
		// Civility and active state are set directly on the controls; the second test shows that a
		// missing civility is refused.
		surFx(() -> {
			((RadioButton) champ(vue, "rbCivM")).setSelected(true);
			((javafx.scene.control.CheckBox) champ(vue, "cbActif")).setSelected(true);
			return null;
		});
		appelerSansAttendre(vue, "saveUtilisateur");
		assertEquals("Enregistrement : L'utilisateur a été enregistré", repondreAlerte(ButtonType.OK));
		// The stored motDePasse is compared with the typed text as it stands.
		assertEquals("secret", compte(login).path("motDePasse").asText());

		// Modification sans nouveau mot de passe : l'ancien reste
		selectionner(vue, login);
		// Only tfNom changes; the password fields are left alone, and the login with the original
		// password below shows the password was kept.
		saisir(vue, "tfNom", "Bernardin");
		appelerSansAttendre(vue, "saveUtilisateur");
		repondreAlerte(ButtonType.OK);
		assertEquals("Bernardin", compte(login).path("nom").asText());
		// pendant logs in as the new account and returns the session user's login, then logs the
		// administrator back in; the next line checks that the session was restored.
		assertEquals(login, Outils.pendant(login, "secret", () -> SessionUserClient.getInstance().getUser().getNomUtilisateur()));
		assertEquals(ClientDeTest.LOGIN, SessionUserClient.getInstance().getUser().getNomUtilisateur());

		selectionner(vue, login);
		appelerSansAttendre(vue, "deleteUtilisateur");
		// The first answer confirms the deletion; the second alert reports the result.
		repondreAlerte(ButtonType.OK);
		assertEquals("Utilisateur : L'utilisateur a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(compte(login));
	}

	@Test
	void unCompteIncompletAuxMotsDePasseDifferentsEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.DROITS_UTILISATEURS);
		DroitsUtilisateursView vue = bean(DroitsUtilisateursView.class);
		int avant = ServeurStandIn.getMagasin().brut("BaseUtilisateur").size();
		appeler(vue, "addUtilisateur");
		// Only the two passwords are filled, with different values, so several validation errors
		// are raised at once.
		saisir(vue, "tfPassword", "secret", "tfPasswordConfirmation", "autre");
		appelerSansAttendre(vue, "saveUtilisateur");
		String alerte = repondreAlerte(ButtonType.OK);
		// contains is used rather than equals, so the order of the messages and any other messages
		// do not matter; the full alert text is the failure message.
		assertTrue(alerte.startsWith("Erreurs lors de l'enregistrement :") && alerte.contains("Les mots de passe ne correspondent pas.")
				&& alerte.contains("Veuillez choisir une civilité.") && alerte.contains("Veuillez saisir un nom d'utilisateur."), alerte);
		assertEquals(avant, ServeurStandIn.getMagasin().brut("BaseUtilisateur").size());
	}
}
