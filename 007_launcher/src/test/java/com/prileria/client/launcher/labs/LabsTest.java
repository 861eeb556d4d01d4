/*
 * Drives three lab screens against the store held by ServeurStandIn. The CRM import must add its
 * clients to the store exactly once, and they must then appear in the commercial client table. The
 * URL comparator is given three temporary files and judged only by what its analysis prints to
 * standard output. AutoDUC's embedded browser is pointed at the ServeurStandIn page and must end
 * on the page that follows the login post. Private fields and handlers are reached by their string
 * names, so renaming a view member breaks these tests only at run time.
 */
package com.prileria.client.launcher.labs;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.choisirFichier;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.commercial.client.CommercialClientView;
import com.prileria.client.alyosoftfx.labs.autoduc.LabsAutoDUCView;
import com.prileria.client.alyosoftfx.labs.importcrm.LabsImportCrmView;
import com.prileria.client.alyosoftfx.labs.urlcomp.LabsURLComparatorView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.stubs.ServeurStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javafx.scene.control.TableView;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Labs : import CRM, comparateur d'URL et AutoDUC.
 */
class LabsTest {

	@Test
	void lImportCrmAjouteSesClientsALaListeDesClients() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.LABS_IMPORT_CRM);
		// The handler is invoked by name. The null alert check right after it shows that the
		// import ended without raising a dialog.
		appeler(bean(LabsImportCrmView.class), "launchImport");
		assertNull(ClientDeTest.alerteAffichee());
		// Counting the matches on the email, instead of only testing for presence, also catches an
		// import that inserts the same client twice. path() keeps records without an email from
		// throwing.
		assertEquals(1, ServeurStandIn.getMagasin().liste("ComClient").stream().filter(c -> "thomas.girard@localhost".equals(c.path("email").asText())).count());
		ClientDeTest.ouvrir(MenuEvent.COM_CLIENTS);
		TableView<ComClientDTO> table = champ(bean(CommercialClientView.class), "tableClient");
		// The names are waited for rather than asserted once. containsAll lets clients already in
		// the store stay in the table alongside the imported ones.
		attendre(() -> table.getItems().stream().map(ComClientDTO::getNom).toList().containsAll(List.of("Girard", "Lambert", "Mercier")), "les clients importés");
	}

	@Test
	void leComparateurDonneLesAnciennesUrlSansPageNiRedirection() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.LABS_COMP_URL);
		LabsURLComparatorView vue = bean(LabsURLComparatorView.class);
		// The files go under a urls folder in the working directory. createDirectories accepts a
		// folder that already exists, and writeString overwrites files left by an earlier run.
		Path dossier = Files.createDirectories(Paths.get("").toAbsolutePath().resolve("urls"));
		String ancien = "https://www.ancien-site.example/";
		// This is a tab-separated list with a header row. Of the five old URLs, contact has a new
		// page, debarras-lyon has a rewrite, the logo is an asset under wp-content and the last
		// one is on another host, so the asserts expect only tarifs to remain.
		Path anciennes = Files.writeString(dossier.resolve("ancien.txt"), "Address\tStatus\n" + ancien + "contact\t200\n" + ancien + "debarras-lyon\t200\n"
				+ ancien + "tarifs\t200\n" + ancien + "wp-content/logo.png\t200\nhttps://autre.example/tarifs\t200\n");
		Path nouvelles = Files.writeString(dossier.resolve("nouveau.txt"), "Address\tStatus\nhttps://www.nouveau-site.example/contact\t200\n");
		// The rule's pattern ^debarras-lyon$ is what exempts the old debarras-lyon URL in the
		// asserts below.
		Path apache = Files.writeString(dossier.resolve("apache.conf"), "RewriteEngine On\nRewriteRule ^debarras-lyon$ /debarras/lyon [R=301,L]\n");
		choisirFichier(vue, "readDebarras", anciennes);
		choisirFichier(vue, "readGso", nouvelles);
		choisirFichier(vue, "readApache", apache);
		PrintStream sortie = System.out;
		ByteArrayOutputStream resultat = new ByteArrayOutputStream();
		// analyze reports through System.out, so the stream is swapped for a UTF-8 buffer with
		// autoflush. The finally block restores it even when the call fails.
		System.setOut(new PrintStream(resultat, true, StandardCharsets.UTF_8));
		try {
			appeler(vue, "analyze");
		} finally {
			System.setOut(sortie);
		}
		List<String> lignes = resultat.toString(StandardCharsets.UTF_8).lines().toList();
		// The remaining old URL must be a whole line. The message argument dumps every line when
		// the assertion fails.
		assertTrue(lignes.contains(ancien + "tarifs"), lignes.toString());
		// Substring checks reject any line that mentions an excluded URL, not only exact matches.
		assertFalse(lignes.stream().anyMatch(l -> l.contains("contact") || l.contains("lyon") || l.contains("wp-content") || l.contains("autre.example")), lignes.toString());
	}

	@Test
	void autoDucChargeLaPageDeConnexionRemplitEtPosteLeFormulaire() throws Exception {
		// The property is set before the screen is opened again with rouvrir, so that the AutoDUC
		// view uses the ServeurStandIn URL.
		System.setProperty(LabsAutoDUCView.PROPERTY_URL, ServeurStandIn.URL_AUTODUC);
		ClientDeTest.rouvrir(MenuEvent.LABS_AUTODUC);
		WebView webView = champ(bean(LabsAutoDUCView.class), "webView");
		// The document is null before the first load, and the connecte element exists only on the
		// page reached after the form is posted, so both are tested in one condition.
		attendre(() -> null != webView.getEngine().getDocument() && null != webView.getEngine().getDocument().getElementById("connecte"), "la page après l'envoi");
		// WebView documents belong to the JavaFX application thread, so the DOM is read through
		// surFx.
		Element connecte = surFx(() -> webView.getEngine().getDocument().getElementById("connecte"));
		assertEquals("Connecté : utilisateur@mail.example", surFx(connecte::getTextContent));
	}
}
