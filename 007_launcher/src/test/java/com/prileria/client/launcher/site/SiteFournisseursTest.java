/*
 * Drives the supplier and domain screens end to end: each test opens a view from the menu, fetches
 * its bean, reaches its controls by field name and invokes its handlers by name. Control values
 * are set inside surFx lambdas, and each outcome is checked both in the view's lists and through
 * parNom lookups on stored records, polling with attendre until it appears. Handlers that raise a
 * confirmation or validation alert are started with appelerSansAttendre, and the alert is then
 * answered with repondreAlerte. The tests rely on existing suppliers named "Hébergeur local" and
 * "Registrar local".
 */
package com.prileria.client.launcher.site;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.site.SiteTest.choisir;
import static com.prileria.client.launcher.site.SiteTest.parNom;
import static com.prileria.client.launcher.ClientDeTest.saisir;
import static com.prileria.client.launcher.site.SiteTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.site.domaines.SiteDomainesView;
import com.prileria.client.alyosoftfx.site.fournisseurs.SiteFournisseursView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.site.SiteDomaineDTO;
import com.prileria.server.dto.site.SiteFournisseurDTO;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Fournisseurs (et l'onglet de leurs domaines) et domaines : création, modification, suppression.
 */
class SiteFournisseursTest {

	@Test
	void unFournisseurSeCreeSeModifieSeSupprimeEtMontreSesDomaines() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SITE_FOURNISSEURS);
		SiteFournisseursView vue = bean(SiteFournisseursView.class);
		ListView<SiteFournisseurDTO> liste = champ(vue, "listViewFournisseurs");
		// The nanoTime suffix gives each run a name unlikely to clash with records left by earlier
		// runs.
		String nom = "Fournisseur " + System.nanoTime();
		appeler(vue, "addFournisseur");
		appelerSansAttendre(vue, "saveFournisseur");
		// Saving an empty form must report both missing fields, each on its own line prefixed by
		// "- ", and the returned alert text is compared verbatim.
		assertEquals("Fournisseur : - Veuillez saisir un nom de fournisseur\n- Veuillez sélectionner un type\n", repondreAlerte(ButtonType.OK));

		saisir(vue, "tfNom", nom, "tfUrl", "http://localhost/fournisseur");
		ComboBox<String> type = champ(vue, "cbType");
		ComboBox<String> actif = champ(vue, "cbActif");
		// surFx returns its lambda's result, so lambdas that only change controls return null.
		surFx(() -> {
			type.setValue("MANUAL");
			actif.setValue("Oui");
			return null;
		});
		appeler(vue, "saveFournisseur");
		// parNom yields null while no record has that name, so this polls until the save is
		// visible.
		attendre(() -> null != parNom("SiteFournisseur", nom), "le fournisseur enregistré");
		assertTrue(parNom("SiteFournisseur", nom).path("actif").asBoolean());

		attendre(() -> liste.getItems().stream().anyMatch(f -> nom.equals(f.getNom())), "le fournisseur dans la liste");
		// Selecting the new supplier makes the next save update it rather than create another one.
		surFx(() -> {
			liste.getSelectionModel().select(liste.getItems().stream().filter(f -> nom.equals(f.getNom())).findFirst().get());
			return null;
		});
		saisir(vue, "tfUrl", "http://localhost/autre");
		appeler(vue, "saveFournisseur");
		attendre(() -> "http://localhost/autre".equals(parNom("SiteFournisseur", nom).path("url").asText()), "l'URL modifiée");

		appelerSansAttendre(vue, "deleteFournisseur");
		repondreAlerte(ButtonType.OK);
		attendre(() -> null == parNom("SiteFournisseur", nom), "la suppression du fournisseur");
		attendre(() -> liste.getItems().stream().noneMatch(f -> nom.equals(f.getNom())), "le fournisseur retiré de la liste");
		// Once the selected supplier is deleted, the selection must end up empty.
		assertNull(surFx(() -> liste.getSelectionModel().getSelectedItem()));

		// Onglet des domaines du fournisseur
		surFx(() -> {
			// findFirst().get() throws if "Registrar local" is missing, so the test needs that
			// supplier to exist, with "prileria.localhost" among its domains.
			liste.getSelectionModel().select(liste.getItems().stream().filter(f -> "Registrar local".equals(f.getNom())).findFirst().get());
			((TabPane) champ(vue, "tabPaneDetails")).getSelectionModel().select(champ(vue, "tabDomaines"));
			return null;
		});
		ListView<String> domaines = champ(vue, "listDomainesDuFournisseur");
		attendre(() -> domaines.getItems().contains("prileria.localhost"), "les domaines du fournisseur");
	}

	@Test
	void unFournisseurSeCreeAlorsQuUnAutreEstSelectionne() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SITE_FOURNISSEURS);
		SiteFournisseursView vue = bean(SiteFournisseursView.class);
		ListView<SiteFournisseurDTO> liste = champ(vue, "listViewFournisseurs");
		String nom = "Fournisseur " + System.nanoTime();
		// Waiting for the list first keeps the get() below from failing on a list that is still
		// loading.
		attendre(() -> liste.getItems().stream().anyMatch(f -> "Hébergeur local".equals(f.getNom())), "les fournisseurs");
		SiteFournisseurDTO selectionne = surFx(() -> {
			liste.getSelectionModel().select(liste.getItems().stream().filter(f -> "Hébergeur local".equals(f.getNom())).findFirst().get());
			return liste.getSelectionModel().getSelectedItem();
		});

		// Nouveau fournisseur pendant qu'un autre est sélectionné : le formulaire reste ouvert
		appeler(vue, "addFournisseur");
		saisir(vue, "tfNom", nom);
		ComboBox<String> type = champ(vue, "cbType");
		surFx(() -> {
			type.setValue("OVH");
			return null;
		});
		appeler(vue, "saveFournisseur");
		attendre(() -> liste.getItems().stream().anyMatch(f -> nom.equals(f.getNom())), "le nouveau fournisseur dans la liste");
		// The earlier selection must still be in the list, keep its name, and keep its MANUAL type
		// on the server; otherwise saving the new OVH supplier would have overwritten the supplier
		// that was selected.
		assertTrue(surFx(() -> liste.getItems().contains(selectionne)));
		assertEquals("Hébergeur local", selectionne.getNom());
		assertEquals("MANUAL", parNom("SiteFournisseur", "Hébergeur local").path("type").asText());
	}

	@Test
	void unDomaineSeCreeSeModifieEtSeSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SITE_DOMAINES);
		SiteDomainesView vue = bean(SiteDomainesView.class);
		TableView<SiteDomaineDTO> table = champ(vue, "tableDomaines");
		String nom = "domaine-" + System.nanoTime() + ".localhost";
		ComboBox<SiteFournisseurDTO> fournisseurs = champ(vue, "cbFournisseur");
		// Both the supplier combo and the table must be loaded before the form is used, since
		// choisir needs suppliers to pick from.
		attendre(() -> !fournisseurs.getItems().isEmpty() && !table.getItems().isEmpty(), "le chargement des domaines");
		appeler(vue, "addDomaine");
		appelerSansAttendre(vue, "enregistrer");
		assertEquals("Domaine : Veuillez saisir le nom du domaine et choisir son fournisseur", repondreAlerte(ButtonType.OK));

		saisir(vue, "tfNom", nom);
		choisir(fournisseurs, "Hébergeur local");
		appeler(vue, "enregistrer");
		attendre(() -> null != parNom("SiteDomaine", nom), "le domaine enregistré");
		// The stored domain must point at supplier id 2, the id this test expects for "Hébergeur
		// local".
		assertEquals(2, parNom("SiteDomaine", nom).path("fournisseur").path("id").asInt());

		// Filtre par fournisseur
		choisir(champ(vue, "cbFiltreFournisseur"), "Hébergeur local");
		// The non-empty check matters because allMatch on an empty list is true, which would pass
		// before the filtered rows arrive.
		attendre(() -> !table.getItems().isEmpty() && table.getItems().stream().allMatch(d -> 2 == d.getFournisseur().getId()), "le filtre");
		SiteDomaineDTO domaine = selectionner(table, nom, null);
		saisir(vue, "tfNom", "www." + nom);
		appeler(vue, "enregistrer");
		attendre(() -> null != parNom("SiteDomaine", "www." + nom), "le domaine modifié");

		selectionner(table, "www." + nom, domaine);
		ComboBox<SiteFournisseurDTO> filtre = champ(vue, "cbFiltreFournisseur");
		// Selecting the renamed domain must leave the filter combo on supplier 2.
		assertTrue(surFx(() -> null != filtre.getSelectionModel().getSelectedItem() && 2 == filtre.getSelectionModel().getSelectedItem().getId()));
		appelerSansAttendre(vue, "deleteDomaine");
		repondreAlerte(ButtonType.OK);
		attendre(() -> null == parNom("SiteDomaine", "www." + nom), "la suppression du domaine");
		// Clears the supplier filter chosen earlier, so the view is no longer left filtered.
		appeler(vue, "resetFiltre");
	}
}
