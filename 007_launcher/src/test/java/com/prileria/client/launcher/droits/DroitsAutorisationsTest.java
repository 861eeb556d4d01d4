package com.prileria.client.launcher.droits;

import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.droits.autorisations.DroitsAutorisationsView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseAuthorizationsSpecialesDTO;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.stubs.ServeurStandIn;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;

import org.junit.jupiter.api.Test;

/**
 * DROITS_AUTORISATIONS : groupes de modules, modules et autorisations spéciales accordés au groupe
 * Commerciaux et à cdurand ; sa connexion suivante montre exactement les modules accordés.
 */
class DroitsAutorisationsTest {

	/**
	 * Coche ou décoche la case d'une ligne : groupe de modules ou autorisation spéciale par son nom,
	 * module par son événement.
	 */
	private static boolean cocher(TreeItem<?> racine, String nom, boolean coche) {
		// This is a depth-first search that stops at the first match, so a name present twice only
		// changes its first occurrence in tree order.
		for (TreeItem<?> item : racine.getChildren()) {
			SelectableDTO<?> ligne = (SelectableDTO<?>) item.getValue();
			Object dto = ligne.getDto();
			// Modules are matched by event name and groups of modules by name. Any other value is
			// cast to BaseAuthorizationsSpecialesDTO and matched by name.
			String libelle = dto instanceof BaseModuleDTO m ? m.getEventName()
					: dto instanceof BaseGroupeModuleDTO g ? g.getNom() : ((BaseAuthorizationsSpecialesDTO) dto).getNom();
			if (nom.equals(libelle)) {
				// No save call follows a toggle; the test reads the store right after accorder, so
				// toggling the property is expected to persist the right.
				ligne.getSelectedProperty().set(coche);
				return true;
			}
			// When nothing matches at this level, the search goes into the children of this item
			// before moving to the next sibling.
			if (cocher(item, nom, coche)) {
				return true;
			}
		}
		// Returning false makes the caller's assertTrue fail when a name is missing from the tree.
		return false;
	}

	/**
	 * With true it grants Immobilier, FACTURATION and RH_POSTES and removes COM_LIVRE_POLICE. With
	 * false it does the exact opposite, so calling it with true and then false restores the
	 * initial state.
	 */
	private static void accorder(DroitsAutorisationsView vue, boolean accorde) throws Exception {
		TableView<BaseGroupeDTO> groupes = champ(vue, "tableGroupes");
		TableView<BaseUtilisateurSafeDTO> utilisateurs = champ(vue, "tableUtilisateurs");
		surFx(() -> {
			// The group must be selected before its trees are ticked, and the user before the user
			// trees, because the trees apply to the selected row.
			groupes.getSelectionModel().select(groupes.getItems().stream().filter(g -> "Commerciaux".equals(g.getNom())).findFirst().get());
			assertTrue(cocher(((TreeTableView<?>) champ(vue, "ttvAutorisationsGroupes")).getRoot(), "Immobilier", accorde));
			assertTrue(cocher(((TreeTableView<?>) champ(vue, "ttvAutorisationsGroupes")).getRoot(), "COM_LIVRE_POLICE", !accorde));
			assertTrue(cocher(((TreeTableView<?>) champ(vue, "tableGroupesAutorisationsSpeciales")).getRoot(), "FACTURATION", accorde));
			utilisateurs.getSelectionModel().select(utilisateurs.getItems().stream().filter(u -> "cdurand".equals(u.getNomUtilisateur())).findFirst().get());
			assertTrue(cocher(((TreeTableView<?>) champ(vue, "ttvAutorisationsUtilisateurs")).getRoot(), "RH_POSTES", accorde));
			assertTrue(cocher(((TreeTableView<?>) champ(vue, "tableUtilisateurAutorisationsSpeciales")).getRoot(), "FACTURATION", accorde));
			return null;
		});
	}

	@Test
	void laConnexionSuivanteMontreExactementLesModulesAccordes() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.DROITS_AUTORISATIONS);
		DroitsAutorisationsView vue = bean(DroitsAutorisationsView.class);
		TableView<BaseGroupeDTO> groupes = champ(vue, "tableGroupes");
		// This waits until the group tree has a root and the Commerciaux row exists, because
		// cocher and the selections need both.
		attendre(() -> null != ((TreeTableView<?>) champ(vue, "ttvAutorisationsGroupes")).getRoot()
				&& groupes.getItems().stream().anyMatch(g -> "Commerciaux".equals(g.getNom())), "les groupes et les modules");
		try {
			accorder(vue, true);
			assertTrue(Outils.valeurs(enregistre("BaseGroupe", "nom", "Commerciaux").path("listeAutorisationsSpeciales"), "nom").contains("FACTURATION"));
			assertTrue(Outils.valeurs(enregistre("BaseUtilisateur", "nomUtilisateur", "cdurand").path("listeAutorisationsSpeciales"), "nom")
					.contains("FACTURATION"));
			String idGroupe = enregistre("BaseGroupe", "nom", "Commerciaux").path("id").asText();
			String idUtilisateur = enregistre("BaseUtilisateur", "nomUtilisateur", "cdurand").path("id").asText();
			// A TreeSet gives a sorted failure message; equality with the menu set does not depend
			// on order.
			Set<String> accordes = new TreeSet<>();
			for (ObjectNode module : ServeurStandIn.getMagasin().liste("BaseModule")) {
				// A module counts as granted when its authorized groups contain the group id, or
				// its authorized users contain the user id, with ids compared as text.
				if (Outils.valeurs(module.path("listeGroupesAutorises"), "id").contains(idGroupe)
						|| Outils.valeurs(module.path("listeUtilisateursAutorises"), "id").contains(idUtilisateur)) {
					accordes.add(module.path("eventName").asText());
				}
			}
			// IMMO_BIENS and IMMO_CREDITS are expected through the Immobilier group of modules,
			// and RH_POSTES through the user tree. COM_CLIENTS must already be granted by the
			// store's data.
			assertTrue(accordes.containsAll(List.of("IMMO_BIENS", "IMMO_CREDITS", "RH_POSTES", "COM_CLIENTS")), accordes.toString());
			assertFalse(accordes.contains("COM_LIVRE_POLICE"));
			// The menu returned by Outils.pendant for cdurand must match the computed set exactly,
			// with nothing extra and nothing missing.
			assertEquals(accordes, Outils.pendant("cdurand", "durand", Outils::menu));
		} finally {
			accorder(vue, false);
		}
		// This checks that the reversal in finally removed FACTURATION from the group in the
		// store.
		assertFalse(Outils.valeurs(enregistre("BaseGroupe", "nom", "Commerciaux").path("listeAutorisationsSpeciales"), "nom").contains("FACTURATION"));
	}
}
