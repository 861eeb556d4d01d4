/*
 * Two tests around the theme CSS. The first drives the theme administration view through three
 * linked tables: themes, the selectors of the chosen theme, and the properties of the chosen
 * selector. It creates, edits, moves and deletes entries, and checks the stored records, the cell
 * texts shown and the main window's CSS after each change. The second switches the user's theme in
 * the preferences view, waits for the CSS to change, then switches back. Cell edits go through
 * Outils.saisir, and choisirTheme clears then reselects a theme so that its selectors are shown
 * again.
 */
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

import java.util.List;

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
		// addTheme appends a row, so the new theme is the last item: size - 1.
		int ligne = surFx(() -> themes.getItems().size() - 1);
		Outils.saisir(themes, champ(vue, "colThemeNom"), ligne, nom);
		Outils.saisir(themes, champ(vue, "colThemeNom"), ligne, nom + " bis");
		// The name is committed twice. The first name no longer exists and the second one is
		// found, so the second commit renamed the same record instead of creating another.
		assertNull(enregistre("PrefThemes", "nom", nom));
		ObjectNode theme = enregistre("PrefThemes", "nom", nom + " bis");
		// texteAffiche gives null until the cell is rendered; this waits until the id column shows
		// the id stored for the renamed theme.
		attendre(() -> theme.path("id").asText().equals(texteAffiche(themes, champ(vue, "colThemeId"), ligne)), "l'id du thème affiché");

		// Un sélecteur et sa propriété dans le thème de l'utilisateur connecté
		Integer actif = SessionUserClient.getInstance().getUser().getPreferences().getFkTheme();
		String selecteur = ".essai" + System.nanoTime();
		choisirTheme(themes, actif);
		int ligneSelecteur = ajouterSelecteur(vue, selecteur);
		ObjectNode enregistre = enregistre("PrefThemesSelector", "selector", selecteur);
		assertEquals(actif.intValue(), enregistre.path("fkPrefTheme").asInt());
		assertEquals(1, enregistre.path("listeProperties").size());
		assertEquals("0.9", enregistre.path("listeProperties").get(0).path("value").asText());
		// The rebuilt CSS separates lines with \r, so the expected block is written with \r.
		attendre(() -> Outils.css().contains(selecteur + " { \r-fx-opacity:0.9;\r}"), "la CSS rechargée avec le sélecteur");
		// The new selector row must show its stored id, just as the theme row did.
		attendre(() -> enregistre.path("id").asText().equals(texteAffiche(selecteurs, champ(vue, "colSelectorId"), ligneSelecteur)), "l'id du sélecteur affiché");
		String id = enregistre.path("listeProperties").get(0).path("id").asText();
		attendre(() -> id.equals(texteAffiche(proprietes, champ(vue, "colPropertiesId"), 0)), "l'id de la propriété affiché");
		// Un autre sélecteur choisi, puis celui-ci à nouveau : sa propriété revient
		selectionner(selecteurs, s -> !selecteur.equals(s.getSelector()));
		selectionner(selecteurs, s -> selecteur.equals(s.getSelector()));
		// After another selector has been chosen, choosing this one again shows its single
		// property again.
		assertEquals(1, (int) surFx(() -> proprietes.getItems().size()));

		// Supprimé avec sa propriété : les deux quittent l'écran, et plus aucun sélecteur n'est choisi
		appelerSansAttendre(vue, "deleteSelector");
		repondreAlerte(ButtonType.OK);
		assertEquals("Thèmes : Suppression confirmée", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("PrefThemesSelector", "selector", selecteur));
		// After the deletion, the property table is empty and the selector has left its table.
		assertTrue(surFx(() -> proprietes.getItems().isEmpty() && selecteurs.getItems().stream().noneMatch(s -> selecteur.equals(s.getSelector()))));
		attendre(() -> !Outils.css().contains(selecteur), "la CSS rechargée sans le sélecteur");
		// With no selector chosen, moveUpSelector only warns, which shows that the deletion left
		// nothing selected.
		appelerSansAttendre(vue, "moveUpSelector");
		assertEquals("Thèmes : Veuillez sélectionner un selecteur avant de pouvoir le déplacer", repondreAlerte(ButtonType.OK));
		choisirTheme(themes, actif);
		// Choosing the theme again refills the selectors without the deleted one.
		assertTrue(surFx(() -> selecteurs.getItems().stream().noneMatch(s -> selecteur.equals(s.getSelector()))));

		// Dans le thème créé : après un autre thème, aucun sélecteur n'est choisi, et le sien revient avec sa propriété
		String autre = ".autre" + System.nanoTime();
		choisirTheme(themes, theme.path("id").asInt());
		ajouterSelecteur(vue, autre);
		choisirTheme(themes, actif);
		// After switching from the new theme to actif, no selector is selected, so the move is
		// refused with a warning.
		appelerSansAttendre(vue, "moveUpSelector");
		assertEquals("Thèmes : Veuillez sélectionner un selecteur avant de pouvoir le déplacer", repondreAlerte(ButtonType.OK));
		choisirTheme(themes, theme.path("id").asInt());
		selectionner(selecteurs, s -> autre.equals(s.getSelector()));
		// The selector has only the property that ajouterSelecteur gave it, so none remain after
		// the deletion.
		supprimerPremierePropriete(vue, 0);
		appelerSansAttendre(vue, "moveUpProperty");
		// The deleted property leaves no property selected.
		assertEquals("Thèmes : Veuillez sélectionner une propriété avant de pouvoir la déplacer", repondreAlerte(ButtonType.OK));
		// Le thème puis le sélecteur choisis à nouveau ne la montrent plus
		choisirTheme(themes, theme.path("id").asInt());
		selectionner(selecteurs, s -> autre.equals(s.getSelector()));
		// Choosing the theme and then the selector again still shows no property, so the deletion
		// holds when the tables are refilled.
		assertTrue(surFx(() -> proprietes.getItems().isEmpty()));

		// Déplacés puis renommés, sélecteurs et propriétés reviennent dans l'ordre de la colonne Ordre
		String deuxieme = ".deux" + System.nanoTime();
		// deuxieme gets -fx-opacity at row 0, and the next lines add -fx-padding with value 2 at
		// row 1.
		ajouterSelecteur(vue, deuxieme);
		appeler(vue, "addProperty");
		Outils.saisir(proprietes, champ(vue, "colPropertiesProperty"), 1, "-fx-padding");
		Outils.saisir(proprietes, champ(vue, "colPropertiesPropertyValue"), 1, "2");
		surFx(() -> {
			proprietes.getSelectionModel().select(1);
			return null;
		});
		// Moving row 1 up puts -fx-padding at row 0.
		appeler(vue, "moveUpProperty");
		// Cochée Critical après le déplacement, la propriété est enregistrée critique
		String idDeplacee = surFx(() -> {
			proprietes.getItems().get(0).getSelectedProperty().set(true);
			return String.valueOf(proprietes.getItems().get(0).getDto().getId());
		});
		assertTrue(enregistre("PrefThemesProperties", "id", idDeplacee).path("critical").asBoolean());
		Outils.saisir(proprietes, champ(vue, "colPropertiesPropertyValue"), 0, "3");
		selectionner(selecteurs, s -> autre.equals(s.getSelector()));
		selectionner(selecteurs, s -> deuxieme.equals(s.getSelector()));
		// Switching to another selector and back keeps -fx-padding before -fx-opacity, which is
		// the order saved by the move.
		assertEquals(List.of("-fx-padding", "-fx-opacity"), surFx(() -> proprietes.getItems().stream().map(p -> p.getDto().getProperty()).toList()));
		appeler(vue, "moveUpSelector");
		// After moveUpSelector, deuxieme is row 0, so the rename applies to it.
		Outils.saisir(selecteurs, champ(vue, "colSelectorSelecteur"), 0, deuxieme + "b");
		choisirTheme(themes, actif);
		choisirTheme(themes, theme.path("id").asInt());
		// Once the theme has been chosen again, the refilled table lists the renamed selector
		// before autre.
		assertEquals(List.of(deuxieme + "b", autre), surFx(() -> selecteurs.getItems().stream().map(PrefThemesSelectorDTO::getSelector).toList()));
		selectionner(selecteurs, s -> (deuxieme + "b").equals(s.getSelector()));
		assertEquals(List.of("-fx-padding", "-fx-opacity"), surFx(() -> proprietes.getItems().stream().map(p -> p.getDto().getProperty()).toList()));

		// Le premier supprimé, une nouvelle propriété puis un nouveau sélecteur suivent le plus grand Ordre
		supprimerPremierePropriete(vue, 1);
		appeler(vue, "addProperty");
		// The table holds two rows, yet the new property gets Ordre 3: it follows the largest
		// Ordre left, not the row count.
		assertEquals(3, (int) surFx(() -> proprietes.getItems().get(1).getDto().getOrdre()));
		appelerSansAttendre(vue, "deleteSelector");
		repondreAlerte(ButtonType.OK);
		assertEquals("Thèmes : Suppression confirmée", repondreAlerte(ButtonType.OK));
		// The deletion updates the table only after it has run, so the test waits for the single
		// remaining row.
		attendre(() -> 1 == selecteurs.getItems().size(), "le sélecteur retiré de la table");
		appeler(vue, "addSelector");
		// As with properties, the new selector gets Ordre 3 with only two rows in the table.
		assertEquals(3, (int) surFx(() -> selecteurs.getItems().get(1).getOrdre()));

		// L'onglet rouvert ne garde aucun choix
		ClientDeTest.rouvrir(MenuEvent.ADM_PREF_THEMES);
		// After the tab is reopened, theme, selector and property are all unselected, so each of
		// the three actions only warns.
		appelerSansAttendre(vue, "deleteTheme");
		assertEquals("Suppression d'un thème : Veuillez selectionner un thème", repondreAlerte(ButtonType.OK));
		appelerSansAttendre(vue, "moveUpSelector");
		assertEquals("Thèmes : Veuillez sélectionner un selecteur avant de pouvoir le déplacer", repondreAlerte(ButtonType.OK));
		appelerSansAttendre(vue, "moveUpProperty");
		assertEquals("Thèmes : Veuillez sélectionner une propriété avant de pouvoir la déplacer", repondreAlerte(ButtonType.OK));

		// Le thème supprimé quitte l'écran avec ses sélecteurs, et plus aucun thème n'est choisi
		choisirTheme(themes, theme.path("id").asInt());
		appelerSansAttendre(vue, "deleteTheme");
		repondreAlerte(ButtonType.OK);
		assertEquals("Suppression d'un thème : Le thème a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("PrefThemes", "nom", nom + " bis"));
		// Deleting the theme empties the selector table, and the following deleteTheme warns
		// because no theme is selected.
		assertTrue(surFx(() -> selecteurs.getItems().isEmpty()));
		appelerSansAttendre(vue, "deleteTheme");
		assertEquals("Suppression d'un thème : Veuillez selectionner un thème", repondreAlerte(ButtonType.OK));
	}

	/**
	 * Ajoute au thème choisi un sélecteur puis, ce sélecteur choisi, sa propriété -fx-opacity à 0.9.
	 *
	 * @return la ligne du sélecteur
	 */
	private static int ajouterSelecteur(AdmThemesView vue, String selecteur) throws Exception {
		// Appends a selector row, waits until it is rendered, commits its name, and selects it so
		// that addProperty targets it. The property is then filled at row 0, which assumes the new
		// selector had no properties.
		TableView<PrefThemesSelectorDTO> selecteurs = champ(vue, "tableSelector");
		TableView<SelectableDTO<PrefThemesPropertiesDTO>> proprietes = champ(vue, "tableProperties");
		appeler(vue, "addSelector");
		int ligne = surFx(() -> selecteurs.getItems().size() - 1);
		// An empty string, unlike null, means the id cell of the new row is rendered but the
		// selector has no id yet.
		attendre(() -> "".equals(texteAffiche(selecteurs, champ(vue, "colSelectorId"), ligne)), "la ligne du sélecteur affichée");
		Outils.saisir(selecteurs, champ(vue, "colSelectorSelecteur"), ligne, selecteur);
		surFx(() -> {
			selecteurs.getSelectionModel().select(ligne);
			return null;
		});
		appeler(vue, "addProperty");
		Outils.saisir(proprietes, champ(vue, "colPropertiesProperty"), 0, "-fx-opacity");
		Outils.saisir(proprietes, champ(vue, "colPropertiesPropertyValue"), 0, "0.9");
		return ligne;
	}

	/**
	 * Supprime la première propriété du sélecteur choisi, puis attend qu'il en reste le nombre donné dans la table.
	 */
	private static void supprimerPremierePropriete(AdmThemesView vue, int restantes) throws Exception {
		// Selects row 0, deletes it, answers the confirmation, checks the result message, then
		// waits because the table shrinks only after the deletion.
		TableView<SelectableDTO<PrefThemesPropertiesDTO>> proprietes = champ(vue, "tableProperties");
		surFx(() -> {
			proprietes.getSelectionModel().select(0);
			return null;
		});
		appelerSansAttendre(vue, "deleteProperty");
		repondreAlerte(ButtonType.OK);
		assertEquals("Thèmes : Suppression confirmée", repondreAlerte(ButtonType.OK));
		attendre(() -> restantes == proprietes.getItems().size(), "la propriété retirée de la table");
	}

	/**
	 * Choisit le thème, aussi à nouveau : la table des sélecteurs se remplit depuis le thème en mémoire.
	 */
	private static void choisirTheme(TableView<PrefThemesDTO> themes, Integer id) throws Exception {
		// The selection is cleared first: selecting the item that is already selected causes no
		// selection change, so the selectors would not be shown again.
		surFx(() -> {
			themes.getSelectionModel().clearSelection();
			return null;
		});
		selectionner(themes, t -> id.equals(t.getId()));
	}

	/**
	 * Le texte affiché dans la cellule de la colonne pour la ligne donnée de la table.
	 */
	private static String texteAffiche(TableView<?> table, TableColumn<?, ?> colonne, int ligne) {
		// Searches the rendered .table-cell nodes for the one bound to this column and row index
		// and returns its text. The result is null when no rendered cell matches, for example
		// while the row is not yet shown.
		return table.lookupAll(".table-cell").stream().map(n -> (TableCell<?, ?>) n).filter(c -> colonne == c.getTableColumn() && ligne == c.getIndex())
				.findFirst().map(TableCell::getText).orElse(null);
	}

	@Test
	void leThemeChoisiParLUtilisateurChangeLaCssDeLaFenetrePrincipale() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.PREF_USER_THEME);
		PreferencesUtilisateurView vue = bean(PreferencesUtilisateurView.class);
		ComboBox<PrefThemesDTO> cbTheme = champ(vue, "cbTheme");
		// The starting theme is saved so the test can restore it at the end and leave the user's
		// preference as it found it.
		Integer avant = SessionUserClient.getInstance().getUser().getPreferences().getFkTheme();
		// The theme is found by name in the store; its id then selects the matching combo item.
		int sombre = enregistre("PrefThemes", "nom", "sombre").path("id").asInt();
		choisir(vue, cbTheme, sombre);
		// The stored preferences record with fkUtilisateur "1" must point to the chosen theme.
		assertEquals(sombre, enregistre("BaseUtilisateursPreferences", "fkUtilisateur", "1").path("fkTheme").asInt());
		// The CSS rebuild happens after the save, so the test polls until the stylesheet contains
		// a declaration taken from that theme.
		attendre(() -> Outils.css().contains("-fx-base:#3c3f41;"), "la CSS du thème sombre");

		choisir(vue, cbTheme, avant);
		assertEquals(avant.intValue(), enregistre("BaseUtilisateursPreferences", "fkUtilisateur", "1").path("fkTheme").asInt());
		// Once the starting theme is back, that declaration must be gone from the CSS.
		attendre(() -> !Outils.css().contains("-fx-base:#3c3f41;"), "la CSS du thème de départ");
	}

	/**
	 * Selects the combo item with the given id and saves through savePreferences. If no item has
	 * that id, get() throws NoSuchElementException.
	 */
	private static void choisir(PreferencesUtilisateurView vue, ComboBox<PrefThemesDTO> cbTheme, int id) throws Exception {
		surFx(() -> {
			cbTheme.getSelectionModel().select(cbTheme.getItems().stream().filter(t -> t.getId() == id).findFirst().get());
			return null;
		});
		appeler(vue, "savePreferences");
	}
}
