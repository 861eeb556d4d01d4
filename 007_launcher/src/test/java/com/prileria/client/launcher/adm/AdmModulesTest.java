/*
 * Covers the module administration screen and its two edit dialogs, AdmGroupeModuleEditView and
 * AdmModuleEditView, through private helpers that open a dialog with an action of the screen, fill
 * it and save it. The first test builds two groups and two modules, renames one, moves a module
 * and a group up, checks the stored ordre values and a freshly built menu, then deletes
 * everything; the second saves incomplete dialogs and expects the listed input errors. Rows are
 * chosen with selectionner before each action, since the actions work on the current selection.
 */
package com.prileria.client.launcher.adm;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.modifierChamp;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.adm.modules.AdmGroupeModuleEditView;
import com.prileria.client.alyosoftfx.adm.modules.AdmModuleEditView;
import com.prileria.client.alyosoftfx.adm.modules.AdmModulesView;
import com.prileria.client.alyosoftfx.menu.MenuView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.menu.MenuController;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.client.ws.call.RESTClientAdmModules;
import com.prileria.client.ws.call.RESTClientBaseGroupe;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.stubs.ServeurStandIn;

import java.util.List;
import java.util.function.Predicate;

import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

import org.junit.jupiter.api.Test;

/**
 * ADM_MODULES : groupes de modules et modules créés, modifiés, réordonnés et supprimés dans leurs fenêtres
 * d'édition ; le menu de la connexion suivante suit ; contrôle de saisie des deux fenêtres.
 */
class AdmModulesTest {

	/**
	 * Clears the table's selection first, so choosing the row already selected still registers as
	 * a new selection.
	 */
	private static <T> void selectionner(TableView<T> table, Predicate<T> critere) throws Exception {
		surFx(() -> {
			table.getSelectionModel().clearSelection();
			return null;
		});
		ClientDeTest.selectionner(table, critere);
	}

	private static void ouvrirEdition(AdmModulesView vue, String action, AbstractFXController<?> edition) throws Exception {
		appelerSansAttendre(vue, action);
		// The scene may be null before the dialog is first shown, so it is tested before its
		// window.
		attendre(() -> null != edition.getView().getScene() && edition.getView().getScene().getWindow().isShowing(), "la fenêtre d'édition");
	}

	/**
	 * Ouvre la fenêtre d'édition par l'action de l'écran, la remplit et l'enregistre.
	 */
	private static void editer(AdmModulesView vue, String action, AbstractFXController<?> edition, int ordre, String nom, String evenement)
			throws Exception {
		ouvrirEdition(vue, action, edition);
		surFx(() -> {
			((TextField) champ(edition, "tfOrdre")).setText(String.valueOf(ordre));
			((TextField) champ(edition, "tfNom")).setText(nom);
			((TextArea) champ(edition, "taDescription")).setText("Description de " + nom);
			// A null event marks a group: groups get the expanded box ticked, which the menu check
			// relies on, while modules get an event name.
			if (null != evenement) {
				((TextField) champ(edition, "tfEventName")).setText(evenement);
			} else {
				((CheckBox) champ(edition, "cbExpanded")).setSelected(true);
			}
			return null;
		});
		appeler(edition, "enregistrer");
		// The dialog closing is the sign that the save was accepted.
		attendre(() -> !edition.getView().getScene().getWindow().isShowing(), "la fermeture de la fenêtre d'édition");
	}

	private static int ordre(String entite, String nom) {
		// get returns null for a missing ordre field, so a record lacking it fails with an
		// exception; enregistre must also find the name.
		return ClientDeTest.enregistre(entite, "nom", nom).get("ordre").asInt();
	}

	@Test
	void groupesEtModulesSontCreesModifiesReordonnesPuisSupprimesEtLeMenuSuit() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_MODULES);
		AdmModulesView vue = bean(AdmModulesView.class);
		AdmGroupeModuleEditView editionGroupe = bean(AdmGroupeModuleEditView.class);
		AdmModuleEditView editionModule = bean(AdmModuleEditView.class);
		TableView<BaseGroupeModuleDTO> groupes = champ(vue, "tableGroupes");
		TableView<BaseModuleDTO> modules = champ(vue, "tableModules");
		attendre(() -> !groupes.getItems().isEmpty(), "les groupes de modules");
		// The new groups take the next two ordre values after the existing count n, for example 4
		// and 5 when three groups exist.
		int n = surFx(() -> groupes.getItems().size());
		String a = "Groupe A " + System.nanoTime();
		String b = a.replace("Groupe A", "Groupe B");
		Predicate<BaseGroupeModuleDTO> groupeA = g -> a.equals(g.getNom());
		editer(vue, "addGroupe", editionGroupe, n + 1, a, null);
		editer(vue, "addGroupe", editionGroupe, n + 2, b, null);
		selectionner(groupes, groupeA);
		editer(vue, "addModule", editionModule, 1, a + " langues", "ADM_LANGUES");
		selectionner(groupes, groupeA);
		editer(vue, "addModule", editionModule, 2, a + " paramètres", "ADM_PARAMETRES");
		selectionner(groupes, groupeA);
		// With group A selected the module table lists A's modules, where ordre 2 is the
		// paramètres module about to be renamed.
		selectionner(modules, m -> m.getOrdre() == 2);
		editer(vue, "editModule", editionModule, 2, a + " réglages", "ADM_PARAMETRES");
		assertEquals("ADM_PARAMETRES", ClientDeTest.enregistre("BaseModule", "nom", a + " réglages").get("eventName").asText());

		selectionner(groupes, groupeA);
		selectionner(modules, m -> m.getOrdre() == 2);
		appeler(vue, "moveUpModule");
		selectionner(groupes, g -> b.equals(g.getNom()));
		appeler(vue, "moveUpGroupe");
		// Trace: moving the ordre 2 module up swaps it with ordre 1, so réglages becomes 1 and
		// langues 2; moving B up swaps it with A, so B gets n+1 and A n+2.
		assertEquals(List.of(n + 1, n + 2, 1, 2), List.of(ordre("BaseGroupeModule", b), ordre("BaseGroupeModule", a),
				ordre("BaseModule", a + " réglages"), ordre("BaseModule", a + " langues")));

		// Le menu de la connexion suivante : un MenuController neuf et un MenuView neuf.
		MenuView menu = ClientDeTest.connecter().getAutowireCapableBeanFactory().createBean(MenuView.class);
		// The new view gets a new controller built from the two REST clients, so the tree is read
		// from the current groups and modules.
		modifierChamp(menu, "controller", new MenuController(bean(RESTClientBaseGroupe.class), bean(RESTClientAdmModules.class)));
		List<TreeItem<String>> arbre = surFx(() -> {
			menu.initView();
			return ((TreeView<String>) champ(menu, "tvMenu")).getRoot().getChildren();
		});
		List<String> noms = arbre.stream().map(TreeItem::getValue).toList();
		// B must sit directly before A, the order the moved ordre values give.
		assertEquals(noms.indexOf(b) + 1, noms.indexOf(a), noms.toString());
		TreeItem<String> itemA = arbre.get(noms.indexOf(a));
		assertTrue(itemA.isExpanded());
		// Module children follow their ordre, so réglages comes before langues.
		assertEquals(List.of(a + " réglages", a + " langues"), itemA.getChildren().stream().map(TreeItem::getValue).toList());

		selectionner(groupes, groupeA);
		selectionner(modules, m -> m.getOrdre() == 2);
		// The screen asks for confirmation, then reports the result in a second alert.
		appelerSansAttendre(vue, "deleteModule");
		repondreAlerte(ButtonType.OK);
		assertEquals("Suppression : module supprimé", repondreAlerte(ButtonType.OK));
		assertNull(ClientDeTest.enregistre("BaseModule", "nom", a + " langues"));
		for (String groupe : List.of(a, b)) {
			selectionner(groupes, g -> groupe.equals(g.getNom()));
			appelerSansAttendre(vue, "deleteGroupe");
			repondreAlerte(ButtonType.OK);
			assertEquals("Suppression : Groupe de module supprimé", repondreAlerte(ButtonType.OK));
			assertNull(ClientDeTest.enregistre("BaseGroupeModule", "nom", groupe));
		}
		// Deleting group A also removed its remaining réglages module.
		assertNull(ClientDeTest.enregistre("BaseModule", "nom", a + " réglages"));
		// Every group made here starts with Groupe, so none may remain in the table.
		attendre(() -> groupes.getItems().stream().noneMatch(g -> g.getNom().startsWith("Groupe ")), "les groupes retirés de la table");
	}

	@Test
	void lesFenetresDEditionRefusentUneSaisieIncomplete() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_MODULES);
		AdmModulesView vue = bean(AdmModulesView.class);
		AdmGroupeModuleEditView editionGroupe = bean(AdmGroupeModuleEditView.class);
		AdmModuleEditView editionModule = bean(AdmModuleEditView.class);
		int avant = ServeurStandIn.getMagasin().liste("BaseGroupeModule").size();
		ouvrirEdition(vue, "addGroupe", editionGroupe);
		appelerSansAttendre(editionGroupe, "enregistrer");
		// The empty group dialog reports order, name and description as missing, joined by
		// carriage returns.
		assertEquals("Erreur de saisie : : - Veuillez saisir un ordre\r- Veuillez saisir un nom\r- Veuillez saisir une description",
				repondreAlerte(ButtonType.OK));
		appeler(editionGroupe, "annuler");

		// A module is added into the group with ordre 1, which must already exist.
		selectionner(champ(vue, "tableGroupes"), (BaseGroupeModuleDTO g) -> g.getOrdre() == 1);
		ouvrirEdition(vue, "addModule", editionModule);
		surFx(() -> {
			((TextField) champ(editionModule, "tfOrdre")).setText("premier");
			return null;
		});
		appelerSansAttendre(editionModule, "enregistrer");
		// A non-numeric ordre gives a type error, and modules also require an event name.
		assertEquals("Erreur de saisie : : - L'ordre n'est pas de type nombre entier\r- Veuillez saisir un nom\r- Veuillez saisir une description\r"
				+ "- Veuillez saisir un nom d'évènement", repondreAlerte(ButtonType.OK));
		appeler(editionModule, "annuler");
		// Neither refused dialog changed the group count.
		assertEquals(avant, ServeurStandIn.getMagasin().liste("BaseGroupeModule").size());
	}
}
