/*
 * Tests the AI agent screen and the API manager screen. The agent test first checks the
 * empty-question alert, then waits for an answer built from the question, the number of ComClient
 * records in the Magasin and the context. The API manager test seeds an inactive registry directly
 * in the Magasin. It then drives the manager through synchronisation, filtering by version, a test
 * call refused and then accepted around activation, the logs, and an OVH access request. Every
 * stage is checked in the view controls or in the store.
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
import static com.prileria.client.launcher.site.SiteTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prileria.client.alyosoftfx.ia.agents.IaAgentsView;
import com.prileria.client.alyosoftfx.ia.apimanager.IaApiManagerView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.ia.ApiCallLogDTO;
import com.prileria.server.dto.ia.ApiEndpointDTO;
import com.prileria.server.dto.ia.ApiRegistryDTO;
import com.prileria.stubs.Magasin;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;

/**
 * Agent IA et gestionnaire d'API.
 */
class IaTest {

	@Test
	void lAgentRepondALaQuestionDansSonContexte() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.IA_AGENTS);
		IaAgentsView vue = bean(IaAgentsView.class);
		// An empty question exercises the validation path; the alert blocks, so the call is not
		// waited on.
		saisir(vue, "taQuestion", "");
		appelerSansAttendre(vue, "executer");
		assertEquals("Question : Veuillez saisir une question", repondreAlerte(ButtonType.OK));

		saisir(vue, "taQuestion", "Combien de clients ?", "taContexte", "Tableau de bord");
		appeler(vue, "executer");
		TextArea reponse = champ(vue, "taReponse");
		// The reply is filled in asynchronously, so the test waits for non-empty text before
		// reading it on the FX thread.
		attendre(() -> !reponse.getText().isEmpty(), "la réponse de l'agent");
		String texte = surFx(reponse::getText);
		assertTrue(texte.startsWith("Question : Combien de clients ?\n"), texte);
		// The client count in the reply must match the ComClient records currently in the store,
		// so it follows whatever earlier tests added.
		assertTrue(texte.contains("Données : " + ServeurStandIn.getMagasin().liste("ComClient").size() + " clients"), texte);
		assertTrue(texte.endsWith("\nContexte : Tableau de bord"), texte);
	}

	/**
	 * Sélectionne le premier endpoint affiché et teste son appel, d'un seul geste (la liste se recharge).
	 */
	static void testerAppel(IaApiManagerView vue, TableView<ApiEndpointDTO> endpoints) throws Exception {
		// Selection and call run in one FX task because the endpoint list reloads; with two
		// separate tasks a reload could drop the selection before testerAppel reads it.
		surFx(() -> {
			endpoints.getSelectionModel().select(0);
			return appeler(vue, "testerAppel");
		});
	}

	@Test
	void leGestionnaireDApiSynchroniseTesteActiveEtDemandeLAccesOvh() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.IA_API_MANAGER);
		IaApiManagerView vue = bean(IaApiManagerView.class);
		Magasin magasin = ServeurStandIn.getMagasin();
		String nom = "API " + System.nanoTime();
		// The registry is written straight into the store with actif false and two GET endpoints,
		// in versions 1.0 and 2.0. The id of the returned node is kept to read the record back
		// after activation.
		int id = magasin.enregistrer("ApiRegistry", new ObjectMapper().readTree("{\"nom\": \"" + nom + "\", \"actif\": false, \"specification\": ["
				+ "{\"methode\": \"GET\", \"endpoint\": \"/v1/a\", \"version\": \"1.0\"}, {\"methode\": \"GET\", \"endpoint\": \"/v2/b\", \"version\": \"2.0\"}]}"))
				.get("id").asInt();
		TableView<ApiRegistryDTO> apis = champ(vue, "tableApis");
		// initDatas reloads the table so the new API is listed. The selection is then cleared so
		// that toggleActif reaches its no-selection alert.
		appeler(vue, "initDatas");
		surFx(() -> {
			apis.getSelectionModel().clearSelection();
			return null;
		});
		appelerSansAttendre(vue, "toggleActif");
		assertEquals("Sélection : Veuillez sélectionner une API", repondreAlerte(ButtonType.OK));

		selectionner(apis, nom, null);
		TextArea resultat = champ(vue, "taResultat");
		ComboBox<String> versions = champ(vue, "cbVersions");
		TableView<ApiEndpointDTO> endpoints = champ(vue, "tableEndpoints");
		appeler(vue, "synchroniser");
		attendre(() -> "2 point(s) d'entrée ajouté(s)".equals(resultat.getText()), "la synchronisation");
		// The two endpoints give two version entries and two endpoint rows; choosing 2.0 next must
		// leave the single /v2/b row.
		attendre(() -> 2 == versions.getItems().size() && 2 == endpoints.getItems().size(), "les versions et endpoints");
		surFx(() -> {
			versions.setValue("2.0");
			return null;
		});
		attendre(() -> 1 == endpoints.getItems().size() && "/v2/b".equals(endpoints.getItems().get(0).getEndpoint()), "les endpoints de la version 2.0");

		// Test d'un appel : refusé tant que l'API est inactive, accepté une fois activée
		testerAppel(vue, endpoints);
		// While the API is inactive the result starts with code 503. After toggleActif, both the
		// stored record and the selected row must show actif true before the second call, which
		// must return 200.
		attendre(() -> resultat.getText().startsWith("Code HTTP : 503"), "l'appel refusé");
		appeler(vue, "toggleActif");
		attendre(() -> magasin.parId("ApiRegistry", id).path("actif").asBoolean() && apis.getSelectionModel().getSelectedItem().getActif(), "l'activation");
		testerAppel(vue, endpoints);
		attendre(() -> resultat.getText().startsWith("Code HTTP : 200"), "l'appel accepté");
		TableView<ApiCallLogDTO> logs = champ(vue, "tableLogs");
		// Two log rows are expected, one per test call, with the 200 call first; the recent-logs
		// view must then list more than these two.
		attendre(() -> 2 == logs.getItems().size() && 200 == logs.getItems().get(0).getCodeHttp(), "les logs de l'API");
		appeler(vue, "afficherLogsRecents");
		attendre(() -> logs.getItems().size() > 2, "les logs récents");

		appeler(vue, "demanderAccesOvh");
		attendre(() -> resultat.getText().startsWith("URL de validation : http://localhost:8080/ovh/validation?credentialToken="), "l'accès OVH");
		// The greedy .* drops everything up to the last '=', leaving the credential token, which
		// must equal the consumerKey of a stored OvhCredential.
		String cle = surFx(resultat::getText).replaceFirst(".*=", "");
		assertTrue(magasin.liste("OvhCredential").stream().anyMatch(o -> cle.equals(o.path("consumerKey").asText())));
	}
}
