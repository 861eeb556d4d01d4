/*
 * Tests creation, editing and deletion of servers, databases and sites, and provides the parNom,
 * selectionner and choisir helpers that the other site tests import. Each test first provokes a
 * validation alert. It then saves a record and checks it in the store, edits it after selecting
 * its row, and deletes it through a confirmation alert followed by a result alert.
 */
package com.prileria.client.launcher.site;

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
import com.prileria.client.alyosoftfx.site.databases.SiteDatabasesView;
import com.prileria.client.alyosoftfx.site.serveurs.SiteServeursView;
import com.prileria.client.alyosoftfx.site.sites.SiteSitesView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Serveurs, bases de données et sites : création, modification, suppression.
 */
class SiteTest {

	/**
	 * L'enregistrement de l'entité dont le champ nom vaut la valeur donnée, ou null.
	 */
	static ObjectNode parNom(String entite, String nom) {
		// The store is read directly and the first match is returned, or null if there is none; a
		// record without nom gives an empty string from asText, so it never matches a real name.
		return ServeurStandIn.getMagasin().liste(entite).stream().filter(o -> nom.equals(o.path("nom").asText())).findFirst().orElse(null);
	}


	/**
	 * Sélectionne dans la table la ligne de ce nom une fois la table rechargée : la ligne n'est plus
	 * l'objet modifié avant l'enregistrement (ancien, ou null).
	 * @return l'objet de la ligne
	 */
	static <T> T selectionner(TableView<T> table, String nom, T ancien) throws Exception {
		// Skipping ancien ensures that the matched row is the object reloaded after a save, not
		// the one still shown before the reload; with null, any row of that name matches. The name
		// is read with champ, so any DTO with a nom field works.
		return ClientDeTest.selectionner(table, o -> o != ancien && nom.equals(champ(o, "nom")));
	}

	/**
	 * Choisit dans la liste déroulante l'élément de ce nom, une fois chargé.
	 */
	static <T> void choisir(ComboBox<T> liste, String nom) throws Exception {
		// The combo loads asynchronously, so the test waits for the item, using the name as the
		// wait description, before selecting it on the FX thread.
		attendre(() -> liste.getItems().stream().anyMatch(o -> nom.equals(champ(o, "nom"))), nom);
		surFx(() -> {
			liste.getSelectionModel().select(liste.getItems().stream().filter(o -> nom.equals(champ(o, "nom"))).findFirst().get());
			return null;
		});
	}

	@Test
	void unServeurSeCreeSeModifieEtSeSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SITE_SERVEURS);
		SiteServeursView vue = bean(SiteServeursView.class);
		String nom = "serveur-" + System.nanoTime();
		appeler(vue, "addServeur");
		appelerSansAttendre(vue, "saveServeur");
		// With an empty form, the alert must mention the missing name.
		assertTrue(repondreAlerte(ButtonType.OK).contains("Veuillez saisir un nom"));

		saisir(vue, "tfNom", nom, "tfIPv4", "127.0.0.2", "tfUsername", "deploy", "tfPassword", "secret");
		appelerSansAttendre(vue, "saveServeur");
		assertEquals("Serveur : Le serveur a été enregistré", repondreAlerte(ButtonType.OK));
		assertEquals("127.0.0.2", parNom("SiteServeur", nom).path("ipv4").asText());

		// Le serveur sans IPv6 choisi après un serveur qui en a une
		selectionner(champ(vue, "tableServeur"), "serveur-web-1", null);
		SiteServeurDTO serveur = selectionner(champ(vue, "tableServeur"), nom, null);
		appeler(vue, "editServeur");
		saisir(vue, "tfIPv4", "127.0.0.3");
		appelerSansAttendre(vue, "saveServeur");
		repondreAlerte(ButtonType.OK);
		assertEquals("127.0.0.3", parNom("SiteServeur", nom).path("ipv4").asText());
		// ipv6 must stay empty, so the IPv6 of the server selected just before was not carried
		// over into this save.
		assertEquals("", parNom("SiteServeur", nom).path("ipv6").asText());

		// The row object from before the edit is passed so the reloaded row is picked.
		selectionner(champ(vue, "tableServeur"), nom, serveur);
		appelerSansAttendre(vue, "deleteServeur");
		repondreAlerte(ButtonType.OK);
		// The first OK confirms; the second answers the result alert checked here.
		assertEquals("Serveur : Le serveur a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(parNom("SiteServeur", nom));

		// Les sites hébergés sur le serveur sélectionné
		selectionner(champ(vue, "tableServeur"), "serveur-web-1", null);
		TableView<SiteDTO> sites = champ(vue, "tableSites");
		// Selecting serveur-web-1 fills tableSites with its sites, which are read on the FX
		// thread.
		assertTrue(surFx(() -> sites.getItems().stream().anyMatch(s -> "Site vitrine".equals(s.getNom()))));
	}

	@Test
	void uneBaseDeDonneesSeCreeSeModifieEtSeSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SITE_DATABASES);
		SiteDatabasesView vue = bean(SiteDatabasesView.class);
		String nom = "base_" + System.nanoTime();
		appeler(vue, "addDatabase");
		// A non-numeric port triggers the integer-type alert.
		saisir(vue, "tfNom", nom, "tfPort", "port");
		appelerSansAttendre(vue, "saveDatabase");
		assertTrue(repondreAlerte(ButtonType.OK).contains("Le port n'est pas de type entier"));

		choisir(champ(vue, "cbServeur"), "serveur-web-1");
		choisir(champ(vue, "cbType"), "PostgreSQL");
		saisir(vue, "tfPort", "5432", "tfUsername", "site", "tfPassword", "secret");
		appelerSansAttendre(vue, "saveDatabase");
		assertEquals("Base de données : La base de données a été enregistré", repondreAlerte(ButtonType.OK));
		// Choosing serveur-web-1 must store fkServeur 1, and the type must be stored as a nested
		// databaseType node.
		assertEquals(1, parNom("SiteDatabase", nom).path("fkServeur").asInt());
		assertEquals("PostgreSQL", parNom("SiteDatabase", nom).path("databaseType").path("nom").asText());

		SiteDatabaseDTO base = selectionner(champ(vue, "tableDatabases"), nom, null);
		appeler(vue, "editDatabase");
		saisir(vue, "tfPort", "5433");
		appelerSansAttendre(vue, "saveDatabase");
		repondreAlerte(ButtonType.OK);
		// The edited port must be stored as the integer 5433.
		assertEquals(5433, parNom("SiteDatabase", nom).path("port").asInt());

		selectionner(champ(vue, "tableDatabases"), nom, base);
		appelerSansAttendre(vue, "deleteDatabase");
		repondreAlerte(ButtonType.OK);
		assertEquals("Base de données : La base de données a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(parNom("SiteDatabase", nom));
	}

	@Test
	void unSiteSeCreeSeModifieEtSeSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SITE_SITES);
		SiteSitesView vue = bean(SiteSitesView.class);
		String nom = "site-" + System.nanoTime();
		appeler(vue, "addSite");
		saisir(vue, "tfNom", nom);
		appelerSansAttendre(vue, "saveSite");
		// A name alone is not enough: without a server the alert asks for one.
		assertTrue(repondreAlerte(ButtonType.OK).contains("Veuillez selectionner un serveur"));

		choisir(champ(vue, "cbServeur"), "serveur-web-1");
		choisir(champ(vue, "cbDatabase"), "site_prileria");
		saisir(vue, "tfPath", "/var/www/" + nom, "tfUsername", "deploy", "tfPassword", "secret");
		appelerSansAttendre(vue, "saveSite");
		assertEquals("Site : Le site a été enregistré", repondreAlerte(ButtonType.OK));
		assertEquals(1, parNom("Site", nom).path("fkServeur").asInt());
		// The site keeps the server as fkServeur and the database as a nested node; tfPath is
		// stored as absolutePath, as the edit check shows.
		assertEquals("site_prileria", parNom("Site", nom).path("database").path("nom").asText());

		SiteDTO site = selectionner(champ(vue, "tableSites"), nom, null);
		appeler(vue, "editSite");
		saisir(vue, "tfPath", "/srv/" + nom);
		appelerSansAttendre(vue, "saveSite");
		repondreAlerte(ButtonType.OK);
		assertEquals("/srv/" + nom, parNom("Site", nom).path("absolutePath").asText());

		selectionner(champ(vue, "tableSites"), nom, site);
		appelerSansAttendre(vue, "deleteSite");
		repondreAlerte(ButtonType.OK);
		assertEquals("Site : Le site a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(parNom("Site", nom));
	}
}
