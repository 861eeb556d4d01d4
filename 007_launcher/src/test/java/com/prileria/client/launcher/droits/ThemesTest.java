package com.prileria.client.launcher.droits;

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

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.adm.themes.AdmThemesView;
import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.preferences.PreferencesUtilisateurView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.base.PrefThemesPropertiesDTO;
import com.prileria.server.dto.base.PrefThemesSelectorDTO;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * ADM_PREF_THEMES et PREF_USER_THEME : thèmes, sélecteurs et propriétés modifiés, thème choisi par
 * l'utilisateur ; la fenêtre principale recharge sa CSS.
 */
class ThemesTest {

	@Test
	void themesSelecteursEtProprietesModifiesRechargentLaCss() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_PREF_THEMES);
		AdmThemesView vue = bean(AdmThemesView.class);
		TableView<PrefThemesDTO> themes = champ(vue, "tableTheme");
		TableView<PrefThemesSelectorDTO> selecteurs = champ(vue, "tableSelector");
		TableView<SelectableDTO<PrefThemesPropertiesDTO>> proprietes = champ(vue, "tableProperties");
		String nom = "Thème " + System.nanoTime();
		appeler(vue, "addTheme");
		int ligne = surFx(() -> themes.getItems().size() - 1);
		Outils.saisir(themes, champ(vue, "colThemeNom"), ligne, nom);
		Outils.saisir(themes, champ(vue, "colThemeNom"), ligne, nom + " bis");
		assertNull(enregistre("PrefThemes", "nom", nom));
		ObjectNode theme = enregistre("PrefThemes", "nom", nom + " bis");

		// Un sélecteur et sa propriété dans le thème de l'utilisateur connecté
		Integer actif = SessionUserClient.getInstance().getUser().getPreferences().getFkTheme();
		String selecteur = ".essai" + System.nanoTime();
		choisirTheme(themes, actif);
		appeler(vue, "addSelector");
		int ligneSelecteur = surFx(() -> selecteurs.getItems().size() - 1);
		Outils.saisir(selecteurs, champ(vue, "colSelectorSelecteur"), ligneSelecteur, selecteur);
		surFx(() -> {
			selecteurs.getSelectionModel().select(ligneSelecteur);
			return null;
		});
		appeler(vue, "addProperty");
		Outils.saisir(proprietes, champ(vue, "colPropertiesProperty"), 0, "-fx-opacity");
		Outils.saisir(proprietes, champ(vue, "colPropertiesPropertyValue"), 0, "0.9");
		ObjectNode enregistre = enregistre("PrefThemesSelector", "selector", selecteur);
		assertEquals(actif.intValue(), enregistre.path("fkPrefTheme").asInt());
		assertEquals(1, enregistre.path("listeProperties").size());
		assertEquals("0.9", enregistre.path("listeProperties").get(0).path("value").asText());
		attendre(() -> Outils.css().contains(selecteur + " { \r-fx-opacity:0.9;\r}"), "la CSS rechargée avec le sélecteur");
		String id = enregistre.path("listeProperties").get(0).path("id").asText();
		attendre(() -> id.equals(texteAffiche(proprietes, champ(vue, "colPropertiesId"))), "l'id de la propriété affiché");
		surFx(() -> {
			proprietes.getSelectionModel().select(0);
			return null;
		});
		appelerSansAttendre(vue, "deleteProperty");
		repondreAlerte(ButtonType.OK);
		assertEquals("Thèmes : Suppression confirmée", repondreAlerte(ButtonType.OK));
		attendre(() -> proprietes.getItems().isEmpty(), "la propriété retirée de la table");
		// Le thème puis le sélecteur choisis à nouveau ne la montrent plus
		choisirTheme(themes, actif);
		selectionner(selecteurs, s -> selecteur.equals(s.getSelector()));
		assertTrue(surFx(() -> proprietes.getItems().isEmpty()));

		appelerSansAttendre(vue, "deleteSelector");
		repondreAlerte(ButtonType.OK);
		assertEquals("Thèmes : Suppression confirmée", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("PrefThemesSelector", "selector", selecteur));
		attendre(() -> !Outils.css().contains(selecteur), "la CSS rechargée sans le sélecteur");
		choisirTheme(themes, actif);
		assertTrue(surFx(() -> selecteurs.getItems().stream().noneMatch(s -> selecteur.equals(s.getSelector()))));

		choisirTheme(themes, theme.path("id").asInt());
		appelerSansAttendre(vue, "deleteTheme");
		repondreAlerte(ButtonType.OK);
		assertEquals("Suppression d'un thème : Le thème a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("PrefThemes", "nom", nom + " bis"));
	}

	/**
	 * Choisit le thème, aussi à nouveau : la table des sélecteurs se remplit depuis le thème en mémoire.
	 */
	private static void choisirTheme(TableView<PrefThemesDTO> themes, Integer id) throws Exception {
		surFx(() -> {
			themes.getSelectionModel().clearSelection();
			return null;
		});
		selectionner(themes, t -> id.equals(t.getId()));
	}

	/**
	 * Le texte affiché dans la cellule de la colonne pour la première ligne de la table.
	 */
	private static String texteAffiche(TableView<?> table, TableColumn<?, ?> colonne) {
		return table.lookupAll(".table-cell").stream().map(n -> (TableCell<?, ?>) n).filter(c -> colonne == c.getTableColumn() && 0 == c.getIndex())
				.map(TableCell::getText).findFirst().orElse(null);
	}

	@Test
	void leThemeChoisiParLUtilisateurChangeLaCssDeLaFenetrePrincipale() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.PREF_USER_THEME);
		PreferencesUtilisateurView vue = bean(PreferencesUtilisateurView.class);
		ComboBox<PrefThemesDTO> cbTheme = champ(vue, "cbTheme");
		Integer avant = SessionUserClient.getInstance().getUser().getPreferences().getFkTheme();
		int sombre = enregistre("PrefThemes", "nom", "sombre").path("id").asInt();
		choisir(vue, cbTheme, sombre);
		assertEquals(sombre, enregistre("BaseUtilisateursPreferences", "fkUtilisateur", "1").path("fkTheme").asInt());
		attendre(() -> Outils.css().contains("-fx-base:#3c3f41;"), "la CSS du thème sombre");

		choisir(vue, cbTheme, avant);
		assertEquals(avant.intValue(), enregistre("BaseUtilisateursPreferences", "fkUtilisateur", "1").path("fkTheme").asInt());
		attendre(() -> !Outils.css().contains("-fx-base:#3c3f41;"), "la CSS du thème de départ");
	}

	private static void choisir(PreferencesUtilisateurView vue, ComboBox<PrefThemesDTO> cbTheme, int id) throws Exception {
		surFx(() -> {
			cbTheme.getSelectionModel().select(cbTheme.getItems().stream().filter(t -> t.getId() == id).findFirst().get());
			return null;
		});
		appeler(vue, "savePreferences");
	}
}
