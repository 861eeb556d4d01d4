package com.prileria.client.launcher.droits;

import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.adm.preferences.AdmPreferencesUtilisateurView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.stubs.ServeurStandIn;

import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * ADM_PREFERENCES_UTILISATEUR : le thème et un paramètre d'un utilisateur enregistrés, et
 * affichés quand on le resélectionne.
 */
class AdmPreferencesUtilisateurTest {

	@Test
	void leThemeEtUnParametreDUnUtilisateurSontEnregistres() throws Exception {
		ClientDeTest.connecter();
		// The nanoTime suffix keeps the login unique in a store shared across tests, so every
		// lookup by login below finds only this user.
		String login = "prefs" + System.nanoTime();
		// The "id" of the stored record is kept to filter the stored preferences and parameters
		// belonging to this user.
		int id = ServeurStandIn.getMagasin().enregistrer("BaseUtilisateur", JsonNodeFactory.instance.objectNode().put("nomUtilisateur", login)
				.put("nom", "Leroy").put("prenom", "Anne").put("actif", true)).path("id").asInt();
		// The screen is reopened only after the user is stored, so the list it loads can include
		// the new user.
		ClientDeTest.rouvrir(MenuEvent.ADM_PREFERENCES_UTILISATEUR);
		AdmPreferencesUtilisateurView vue = bean(AdmPreferencesUtilisateurView.class);
		TableView<BaseUtilisateurSafeDTO> utilisateurs = champ(vue, "tableUtilisateurs");
		TableView<BaseUtilisateursParametresDTO> parametres = champ(vue, "tableParametres");
		ComboBox<PrefThemesDTO> cbTheme = champ(vue, "cbTheme");
		attendre(() -> utilisateurs.getItems().stream().anyMatch(u -> login.equals(u.getNomUtilisateur())), "l'utilisateur dans la liste");
		// Selection is made inside surFx, which returns a value, hence the null.
		surFx(() -> {
			utilisateurs.getSelectionModel().select(utilisateurs.getItems().stream().filter(u -> login.equals(u.getNomUtilisateur())).findFirst().get());
			return null;
		});
		// Selecting the user loads its parameters; three rows must be present before the first one
		// is edited.
		attendre(() -> 3 == parametres.getItems().size(), "ses paramètres");
		surFx(() -> {
			cbTheme.getSelectionModel().select(cbTheme.getItems().stream().filter(t -> "sombre".equals(t.getNom())).findFirst().get());
			return null;
		});
		// The code of row 0 is read before saving, to be compared with the single stored
		// parameter.
		String code = surFx(() -> parametres.getItems().get(0).getCode());
		Outils.saisir(parametres, champ(vue, "colValeur"), 0, "/devis/" + login);
		// The save is not awaited because it raises an alert that must be answered with OK on the
		// next line.
		appelerSansAttendre(vue, "enregistrer");
		assertEquals("Enregistrement : Les préférences ont été enregistrées", repondreAlerte(ButtonType.OK));

		// The id node of the "sombre" theme must equal fkTheme of this user's preferences record;
		// the user id is passed as text.
		assertEquals(enregistre("PrefThemes", "nom", "sombre").path("id"), enregistre("BaseUtilisateursPreferences", "fkUtilisateur", "" + id).path("fkTheme"));
		List<ObjectNode> enregistres = ServeurStandIn.getMagasin().liste("BaseUtilisateursParametres").stream()
				.filter(p -> id == p.path("fkUtilisateur").asInt()).toList();
		// Only the edited parameter is stored, although three were shown.
		assertEquals(1, enregistres.size());
		assertEquals(code, enregistres.get(0).path("code").asText());
		assertEquals("/devis/" + login, enregistres.get(0).path("valeur").asText());
		// After saving, the screen must reload and show the chosen theme and the edited value in
		// row 0.
		attendre(() -> null != cbTheme.getValue() && "sombre".equals(cbTheme.getValue().getNom())
				&& ("/devis/" + login).equals(parametres.getItems().get(0).getValeur()), "les préférences rechargées");
	}
}
