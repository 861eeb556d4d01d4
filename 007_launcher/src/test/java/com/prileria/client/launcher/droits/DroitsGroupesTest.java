/*
 * Drives the group-rights screen through its view bean: a group is created, its description
 * changed, a member added then removed, and the group deleted. Each step is checked twice, on the
 * text of the alert the view shows and on the record that enregistre reads back from the server
 * store. A second test saves an empty form and checks that the validation alert lists both missing
 * fields and that the BaseGroupe count is unchanged. The helpers selectionner, saisir and cocher
 * act on the JavaFX controls through surFx, and the group is selected again before every action.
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
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.droits.groupes.DroitsGroupesView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.stubs.ServeurStandIn;

import java.util.Set;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * DROITS_GROUPES : création, modification et suppression d'un groupe, ajout et retrait d'un membre.
 */
class DroitsGroupesTest {

	/**
	 * Waits until the overlay is hidden and the table holds a group named nom, selects that item
	 * on the FX thread, then waits until tfGroupe shows the same name. The form is therefore
	 * loaded before the caller edits or saves it.
	 */
	private static void selectionner(DroitsGroupesView vue, String nom) throws Exception {
		TableView<BaseGroupeDTO> table = champ(vue, "tableGroupe");
		Node overlay = champ(vue, "overlay");
		attendre(() -> !overlay.isVisible() && table.getItems().stream().anyMatch(g -> nom.equals(g.getNom())), "le groupe dans la table");
		surFx(() -> {
			table.getSelectionModel().select(table.getItems().stream().filter(g -> nom.equals(g.getNom())).findFirst().get());
			return null;
		});
		// Without this second wait, a following saisir could run before the form shows the
		// selected group, and its text would go into the wrong record.
		attendre(() -> !overlay.isVisible() && nom.equals(((TextField) champ(vue, "tfGroupe")).getText()), "le groupe affiché");
	}

	/**
	 * Writes both fields in one FX-thread call and does not save; the caller runs saveGroupe
	 * afterwards.
	 */
	private static void saisir(DroitsGroupesView vue, String nom, String description) throws Exception {
		surFx(() -> {
			((TextField) champ(vue, "tfGroupe")).setText(nom);
			((TextField) champ(vue, "tfDescription")).setText(description);
			return null;
		});
	}

	/**
	 * Coche l'utilisateur dans la liste à choix multiple affichée et la valide.
	 */
	@SuppressWarnings("unchecked")
	private static void cocher(String login) throws Exception {
		// addUtilisateur was started without waiting, so the multiple-choice dialog may not exist
		// yet; this waits for any window whose root is a DialogPane holding a ListView.
		attendre(() -> Window.getWindows().stream().anyMatch(f -> f.getScene().getRoot() instanceof DialogPane p && p.getContent() instanceof ListView),
				"la liste des utilisateurs");
		// Finds the same pane again, ticks the SelectableDTO whose user login matches through its
		// selected property, and fires OK so that the dialog returns the ticked users.
		surFx(() -> {
			DialogPane pane = (DialogPane) Window.getWindows().stream().filter(f -> f.getScene().getRoot() instanceof DialogPane p
					&& p.getContent() instanceof ListView).findFirst().get().getScene().getRoot();
			((ListView<SelectableDTO<BaseUtilisateurSafeDTO>>) pane.getContent()).getItems().stream()
					.filter(s -> login.equals(s.getDto().getNomUtilisateur())).findFirst().get().getSelectedProperty().set(true);
			((Button) pane.lookupButton(ButtonType.OK)).fire();
			return null;
		});
	}

	@Test
	void unGroupeEstCreeModifieRecoitUnMembrePuisEstSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.DROITS_GROUPES);
		DroitsGroupesView vue = bean(DroitsGroupesView.class);
		// nanoTime makes the name unique, so enregistre looks up by name and cannot match a group
		// left in the store by an earlier run.
		String nom = "Groupe " + System.nanoTime();
		// appeler is used where no dialog follows; every call that shows an alert or a dialog goes
		// through appelerSansAttendre, and repondreAlerte or cocher then answers it.
		appeler(vue, "addGroupe");
		saisir(vue, nom, "Livreurs");
		appelerSansAttendre(vue, "saveGroupe");
		assertEquals("Enregistrement : Le groupe a été enregistré", repondreAlerte(ButtonType.OK));
		// The description is read from the stored record rather than from the form, so this checks
		// what reached the server.
		assertEquals("Livreurs", enregistre("BaseGroupe", "nom", nom).path("description").asText());

		selectionner(vue, nom);
		saisir(vue, nom, "Livreurs et chauffeurs");
		appelerSansAttendre(vue, "saveGroupe");
		repondreAlerte(ButtonType.OK);
		// The second save updates the same record: the lookup by the unchanged name now finds the
		// new description.
		assertEquals("Livreurs et chauffeurs", enregistre("BaseGroupe", "nom", nom).path("description").asText());

		selectionner(vue, nom);
		appelerSansAttendre(vue, "addUtilisateur");
		cocher("cdurand");
		assertEquals("Enregistrement : Utilisateur(s) enregistré(s)", repondreAlerte(ButtonType.OK));
		// Outils.valeurs collects nomUtilisateur into a set, so the comparison ignores order and
		// requires exactly one member.
		assertEquals(Set.of("cdurand"), Outils.valeurs(enregistre("BaseGroupe", "nom", nom).path("listeUsers"), "nomUtilisateur"));

		selectionner(vue, nom);
		// Only the user just added belongs to the group, so row 0 of the member table is that
		// user.
		TableView<BaseUtilisateurSafeDTO> membres = champ(vue, "tableUtilisateurs");
		surFx(() -> {
			membres.getSelectionModel().select(0);
			return null;
		});
		appelerSansAttendre(vue, "deleteUtilisateur");
		assertEquals("Enregistrement : Le groupe a été enregistré", repondreAlerte(ButtonType.OK));
		// Removing a member shows the group-saved message, and the stored listeUsers then has size
		// 0.
		assertEquals(0, enregistre("BaseGroupe", "nom", nom).path("listeUsers").size());

		selectionner(vue, nom);
		appelerSansAttendre(vue, "deleteGroupe");
		// The first alert is the delete confirmation, answered OK without checking its text; the
		// second alert reports the result.
		repondreAlerte(ButtonType.OK);
		assertEquals("Groupe : Le groupe a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("BaseGroupe", "nom", nom));
	}

	@Test
	void unGroupeSansNomNiDescriptionEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.DROITS_GROUPES);
		DroitsGroupesView vue = bean(DroitsGroupesView.class);
		// The count is taken before the save so the last assertion can show that the refused form
		// stored nothing.
		int avant = ServeurStandIn.getMagasin().liste("BaseGroupe").size();
		appeler(vue, "addGroupe");
		appelerSansAttendre(vue, "saveGroupe");
		assertEquals("Erreurs lors de l'enregistrement : : Veuillez saisir un nom.Veuillez saisir une description.", repondreAlerte(ButtonType.OK));
		assertEquals(avant, ServeurStandIn.getMagasin().liste("BaseGroupe").size());
	}
}
