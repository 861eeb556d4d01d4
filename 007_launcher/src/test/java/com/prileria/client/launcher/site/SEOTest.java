/*
 * Runs three SEO scenarios. The Xenu export turns a tab-separated crawl file into pages.csv and
 * links.csv. The call screen records, links, attributes, excludes and re-sources a phone call,
 * checked through appel against the SeoAppelTelephonique records. The Google Ads budget advisor
 * gets two messages in a new conversation, then one of its proposals is accepted and another
 * rejected. Each scenario calls the view's handlers by name, polls with attendre for asynchronous
 * refreshes, and checks the records in the ServeurStandIn store.
 */
package com.prileria.client.launcher.site;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.saisir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.seo.appels.SEOAppelsTelephoniquesView;
import com.prileria.client.alyosoftfx.seo.googleads.SEOBudgetGoogleAdsIaView;
import com.prileria.client.alyosoftfx.seo.xenutogephi.SEOXenuToGephiView;
import com.prileria.client.control.seo.xenutogephi.SEOXenuToGephiController;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.seo.SeoAppelTelephoniqueDTO;
import com.prileria.server.dto.seo.SeoIaConversationDTO;
import com.prileria.server.dto.seo.SeoIaMessageDTO;
import com.prileria.server.dto.seo.SeoIaPropositionDTO;
import com.prileria.stubs.ServeurStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/**
 * Xenu vers Gephi, appels téléphoniques et conseiller IA du budget Google Ads.
 */
class SEOTest {

	@Test
	void unExportXenuDonneLesFichiersGephiDesPagesEtDesLiens() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SEO_XENU_TO_GEPHI);
		SEOXenuToGephiView vue = bean(SEOXenuToGephiView.class);
		appeler(vue, "export");
		// Before any source file is set, export only raises this alert, which has nothing after
		// the colon.
		assertEquals("Pas de fichier source : ", repondreAlerte(ButtonType.OK));
		// The xenu folder under the working directory is created if missing and serves as both
		// input and output folder.
		Path dossier = Files.createDirectories(Paths.get("").toAbsolutePath().resolve("xenu"));
		String site = "https://www.site-client.example";
		// The header is followed by four data lines: three ok HTML links between /, /a and /b, and
		// one not-found line from /b with fewer columns.
		Path xenu = Files.writeString(dossier.resolve("xenu.txt"), "Address\tLink\tStatus\tType\tSize\tTitle\n"
				+ site + "/\t" + site + "/a\tok\ttext/html\t100\tAccueil\n"
				+ site + "/a\t" + site + "/\tok\ttext/html\t50\tPage A\n"
				+ site + "/b\t" + site + "/x\tnot found\n"
				+ site + "/\t" + site + "/b\tok\ttext/html\t100\tAccueil\n");
		// Ce que fait readFile une fois le fichier choisi dans la fenêtre du système
		bean(SEOXenuToGephiController.class).setXenuFile(xenu.toFile());
		bean(SEOXenuToGephiController.class).setOuputDirectory(dossier.toFile());
		saisir(vue, "tfXenuFile", "xenu.txt", "tfOutputDirectory", dossier.toString());
		appeler(vue, "export");
		Label liens = champ(vue, "lbNbLinesLinksTraitees");
		// Spaces are stripped so the label's layout does not matter; 4/4 means all four data lines
		// were counted, the not-found one included.
		attendre(() -> liens.getText().replace(" ", "").startsWith("4/4liens"), "l'export des liens");
		// Worked result: the site prefix is removed from each path. / appears twice as an ok
		// address but yields one page row. /b, whose only own line is not found, yields none.
		// Links keep the three ok rows in file order and drop /b to /x.
		assertEquals(List.of("id;label", "/;Accueil", "/a;Page A"), Files.readAllLines(dossier.resolve("pages.csv")));
		assertEquals(List.of("source;target", "/;/a", "/a;/", "/;/b"), Files.readAllLines(dossier.resolve("links.csv")));
	}

	/**
	 * Finds the call record by caller number in the store, or null, so polls can treat null as not
	 * yet saved.
	 */
	static ObjectNode appel(String numero) {
		return ServeurStandIn.getMagasin().liste("SeoAppelTelephonique").stream().filter(a -> numero.equals(a.path("numeroAppelant").asText()))
				.findFirst().orElse(null);
	}

	@Test
	void unAppelSEnregistreSeLieAUnDevisSAttribueSExclutEtPrendSaSource() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SEO_APPELS_TELEPHONIQUES);
		SEOAppelsTelephoniquesView vue = bean(SEOAppelsTelephoniquesView.class);
		TableView<SeoAppelTelephoniqueDTO> table = champ(vue, "tableAppels");
		// "09" plus the first eight digits of nanoTime gives a ten-digit number that differs
		// between runs; for example 123456789012345 gives 0912345678.
		String numero = "09" + String.valueOf(System.nanoTime()).substring(0, 8);
		// Waiting for a seeded call ensures the month's list has loaded before the form is used.
		attendre(() -> table.getItems().stream().anyMatch(a -> "0677889900".equals(a.getNumeroAppelant())), "les appels du mois");
		// Both fields are emptied to reach the required-number alert.
		saisir(vue, "tfNumero", "", "tfSource", "");
		appelerSansAttendre(vue, "enregistrerAppel");
		assertEquals("Enregistrement : Veuillez saisir le numéro appelant", repondreAlerte(ButtonType.OK));

		saisir(vue, "tfNumero", numero);
		appeler(vue, "enregistrerAppel");
		attendre(() -> null != appel(numero), "l'appel enregistré");

		appeler(vue, "afficherNonAttribues");
		// The filtered list must hold only calls without a campaign and must include the new call,
		// which has none yet.
		attendre(() -> table.getItems().stream().allMatch(a -> null == a.getFkCampagneGoogleAds())
				&& table.getItems().stream().anyMatch(a -> numero.equals(a.getNumeroAppelant())), "les appels non attribués");
		surFx(() -> {
			table.getSelectionModel().select(table.getItems().stream().filter(a -> numero.equals(a.getNumeroAppelant())).findFirst().get());
			return null;
		});
		saisir(vue, "tfDevis", "3", "tfCampagne", "1", "tfConfiance", "0,8");
		appeler(vue, "lierDevis");
		attendre(() -> 3 == appel(numero).path("fkDevis").asInt(), "la liaison au devis");
		appeler(vue, "attribuerCampagne");
		// Attributing to campaign 1 must also set sourceAppel to GOOGLE_ADS. Excluding then sets
		// HORS_ADS and leaves the campaign as JSON null.
		attendre(() -> 1 == appel(numero).path("fkCampagneGoogleAds").asInt(), "l'attribution à la campagne");
		assertEquals(0.8, appel(numero).path("confianceAttribution").asDouble());
		assertEquals("GOOGLE_ADS", appel(numero).path("sourceAppel").asText());
		appeler(vue, "exclureAttributionAds");
		attendre(() -> "HORS_ADS".equals(appel(numero).path("sourceAppel").asText()), "l'exclusion de l'attribution Ads");
		assertTrue(appel(numero).path("fkCampagneGoogleAds").isNull());
		saisir(vue, "tfSource", "SEO");
		appeler(vue, "definirSource");
		attendre(() -> "SEO".equals(appel(numero).path("sourceAppel").asText()), "la source");

		appeler(vue, "rechercherAppels");
		// rechercherAppels reloads the period's list, which must now show the call with its SEO
		// source.
		attendre(() -> table.getItems().stream().anyMatch(a -> numero.equals(a.getNumeroAppelant()) && "SEO".equals(a.getSourceAppel())), "l'appel de la période");
	}

	@Test
	void leConseillerRepondEtSesPropositionsSAcceptentOuSeRejettent() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.SEO_BUDGET_GOOGLE_ADS_IA);
		SEOBudgetGoogleAdsIaView vue = bean(SEOBudgetGoogleAdsIaView.class);
		TableView<SeoIaConversationDTO> conversations = champ(vue, "tableConversations");
		TableView<SeoIaMessageDTO> messages = champ(vue, "tableMessages");
		TableView<SeoIaPropositionDTO> propositions = champ(vue, "tablePropositions");
		String titre = "Budget " + System.nanoTime();
		// Waiting for a seeded conversation ensures the table has loaded before a new one is
		// started.
		attendre(() -> conversations.getItems().stream().anyMatch(c -> "Budget Google Ads du mois".equals(c.getTitre())), "les conversations");
		saisir(vue, "tfTitre", titre);
		appeler(vue, "demarrerConversation");
		attendre(() -> null != conversations.getSelectionModel().getSelectedItem() && titre.equals(conversations.getSelectionModel().getSelectedItem().getTitre()),
				"la conversation démarrée");
		// The id of the selected conversation is what ties the stored propositions to this run.
		Integer conversation = surFx(() -> conversations.getSelectionModel().getSelectedItem().getId());

		// Each send adds the user message and the advisor's reply, so after round n the table
		// holds 2n rows; n copies i because the lambda needs an effectively final value.
		for (int i = 1; i <= 2; i++) {
			int n = i;
			saisir(vue, "taMessage", "Faut-il changer le budget ?");
			appeler(vue, "envoyerMessage");
			attendre(() -> messages.getItems().size() == 2 * n, "la réponse du conseiller");
		}
		// Row 1 is the advisor's first reply.
		assertTrue(surFx(() -> messages.getItems().get(1).getContenu().startsWith("Sur 30 jours : ")));
		List<ObjectNode> miennes = ServeurStandIn.getMagasin().liste("SeoIaProposition").stream()
				.filter(p -> conversation == p.path("conversationId").asInt()).toList();
		// Two messages must have left exactly two proposals for this conversation in the store.
		assertEquals(2, miennes.size());

		// The first proposal is accepted. The second is rejected, first without a motive to get
		// the alert, then with one. Each must then leave the pending table.
		for (int i = 0; i < 2; i++) {
			int id = miennes.get(i).path("id").asInt();
			attendre(() -> propositions.getItems().stream().anyMatch(p -> id == p.getId()), "la proposition en attente");
			surFx(() -> {
				propositions.getSelectionModel().select(propositions.getItems().stream().filter(p -> id == p.getId()).findFirst().get());
				return null;
			});
			if (0 == i) {
				appeler(vue, "accepterProposition");
			} else {
				saisir(vue, "tfMotifRejet", "");
				appelerSansAttendre(vue, "rejeterProposition");
				assertEquals("Rejet : Veuillez saisir le motif du rejet", repondreAlerte(ButtonType.OK));
				saisir(vue, "tfMotifRejet", "Trop tôt");
				appeler(vue, "rejeterProposition");
			}
			attendre(() -> propositions.getItems().stream().noneMatch(p -> id == p.getId()), "la proposition traitée");
		}
		// Acceptance is stored as VALIDEE; rejection is stored as REJETEE together with its
		// motive.
		assertEquals("VALIDEE", ServeurStandIn.getMagasin().parId("SeoIaProposition", miennes.get(0).path("id").asInt()).path("statut").asText());
		ObjectNode rejetee = ServeurStandIn.getMagasin().parId("SeoIaProposition", miennes.get(1).path("id").asInt());
		assertEquals("REJETEE", rejetee.path("statut").asText());
		assertEquals("Trop tôt", rejetee.path("motifRejet").asText());
	}
}
