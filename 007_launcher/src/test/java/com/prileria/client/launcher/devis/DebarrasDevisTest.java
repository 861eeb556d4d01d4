/*
 * Exercises the debarras quote list and its editor against the running client and the Magasin
 * store. Each test seeds clients and quotes directly in the store, reopens the list so it reloads,
 * then drives views through their private fields and methods and answers alerts in the order they
 * come. Results are checked in the widgets and in the stored JSON, and also in generated PDFs,
 * received mails and recorded SMS. The static helpers at the end share one pattern: find a row or
 * field, act on the FX thread, then wait for a condition showing the screen has settled.
 */
package com.prileria.client.launcher.devis;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.attendreFermeture;
import static com.prileria.client.launcher.ClientDeTest.attendreOuverture;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.saisir;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.commercial.client.dialog.CommercialClientDialogView;
import com.prileria.client.alyosoftfx.commercial.client.selection.CommercialClientSelectionDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.CommercialDebarrasDevisView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisEnvoiDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisGenerationOptionDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisLigneDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.dialog.CommercialDebarrasDevisPrestaSupDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.devis.reglement.CommercialDebarrasDevisReglementDialogView;
import com.prileria.client.alyosoftfx.components.object.SelectableDTO;
import com.prileria.client.alyosoftfx.outils.orthographe.OutilsOrthographeDialogView;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.MODE_REGLEMENT;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;
import com.prileria.stubs.Magasin;
import com.prileria.stubs.ServeurStandIn;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.languagetool.rules.RuleMatch;

/**
 * Devis de débarras (DEBARRAS_DEVIS) : liste et filtres, éditeur de devis, contrôle orthographique,
 * PDF, règlements et facturation, envoi par e-mail et SMS.
 */
@SuppressWarnings("unchecked")
class DebarrasDevisTest {

	/**
	 * Used only to build JSON nodes for the store.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Runs before every test so each one starts with a connected client.
	 */
	@BeforeEach
	void connecter() throws Exception {
		ClientDeTest.connecter();
	}

	@Test
	void laListeSeFiltreParClientAdresseDateEtTelephone() throws Exception {
		// The nanoTime suffix makes the client filter match only the two quotes seeded here.
		String nom = "FILTRE" + System.nanoTime();
		// Same client name, different city, phone and age (5 and 40 days back), so each filter
		// below keeps exactly one quote.
		ObjectNode lyon = devisEnMagasin(nom, "Lyon", "0478000001", LocalDate.now().minusDays(5));
		devisEnMagasin(nom, "Nantes", "0240000002", LocalDate.now().minusDays(40));
		CommercialDebarrasDevisView vue = ouvrirListe();

		// Lower-case input still keeps both rows, so the client filter ignores case.
		saisir(vue, "tfFiltreClient", nom.toLowerCase());
		assertEquals(2, affiches(vue).size());
		saisir(vue, "tfFiltreAdresse", "lyon");
		assertEquals(List.of(lyon.get("numero").asText()), affiches(vue));
		saisir(vue, "tfFiltreAdresse", "");
		// A start date 10 days back keeps the 5-day-old quote and drops the 40-day-old one.
		surFx(() -> {
			((DatePicker) champ(vue, "dpFiltreDevisDebut")).setValue(LocalDate.now().minusDays(10));
			return null;
		});
		assertEquals(List.of(lyon.get("numero").asText()), affiches(vue));
		surFx(() -> {
			((DatePicker) champ(vue, "dpFiltreDevisDebut")).setValue(null);
			return null;
		});
		// The "0240" prefix matches only the second quote's phone.
		saisir(vue, "tfFiltreTelephone", "0240");
		assertEquals(1, affiches(vue).size());
		// Filters are emptied again so later uses of the same view see the full list.
		saisir(vue, "tfFiltreTelephone", "");
		saisir(vue, "tfFiltreClient", "");
	}

	@Test
	void unNouveauDevisCalculeSesTotauxEtSEnregistre() throws Exception {
		// Un devis enregistré sans remise ni luminaires rouvre à son propre tarif (50.00 €/m³, comme
		// l'éditeur l'enregistre) : le curseur, le total et l'acompte de moitié le suivent
		ObjectNode aCinquante = ServeurStandIn.getMagasin().enregistrer("ComDebarrasDevis", devisEnMagasin("TARIF" + System.nanoTime(), "Lyon",
				"0478000004", LocalDate.now().minusDays(1)).put("tarifAuCube", new BigDecimal("50.00")).putNull("tarifParDouille"));
		CommercialDebarrasDevisView vue = ouvrirListe();
		CommercialDebarrasDevisDialogView editeur = editer(vue, aCinquante);
		// The rate is shown without decimals, and the slider holds the same value.
		assertEquals("50", texte(editeur, "tfTarif"));
		assertEquals(50d, ((Slider) champ(editeur, "slTarif")).getValue());
		assertEquals("500,00 €", texte(editeur, "tfTotal"));
		assertTrue(texte(editeur, "taConditionsReglement").contains("accompagné de la moitié du règlement"));
		// Un tarif tapé au-delà du curseur (250 €/m³, le curseur s'arrête à 200) est celui du total enregistré
		saisir(editeur, "tfTarif", "250");
		appelerSansAttendre(editeur, "saveDevis");
		// CANCEL declines the spell check and OK confirms the save.
		repondreAlerte(ButtonType.CANCEL);
		repondreAlerte(ButtonType.OK);
		assertEquals("Devis : Devis enregistré", repondreAlerte(ButtonType.OK));
		ObjectNode aDeuxCentCinquante = ServeurStandIn.getMagasin().parId("ComDebarrasDevis", aCinquante.get("id").numberValue());
		assertEquals(250, aDeuxCentCinquante.get("tarifAuCube").asInt());
		assertEquals(2500, aDeuxCentCinquante.get("total").asInt());
		// Le détail d'une ligne rouvre avec son total : 2 douilles à 12 font 24
		CommercialDebarrasDevisLigneDialogView detail = bean(CommercialDebarrasDevisLigneDialogView.class);
		// The loop opens the first line twice: the first pass shows an empty total and saves 2
		// douilles at 12, and the second shows their 24.
		Object ligne = ((List<?>) champ(editeur, "listeLignes")).get(0);
		for (String total : new String[] { "", "24" }) {
			appelerSansAttendre(editeur, "showDetailLigne", ligne);
			attendreOuverture(detail);
			assertEquals(total, texte(detail, "tfTotal"));
			saisir(detail, "tfNbDouilles", "2", "tfTarifDouille", "12");
			appeler(detail, "saveLigneDetail");
			attendreFermeture(detail);
		}
		appeler(editeur, "fermer");
		// Le numéro suit le plus grand du jour, même quand des numéros avant lui ont été supprimés
		String jour = "D" + LocalDate.now().toString().replace("-", "") + "-";
		// A quote numbered 90 for today means the next new quote must take 91.
		ServeurStandIn.getMagasin().enregistrer("ComDebarrasDevis", devisEnMagasin("NUMERO" + System.nanoTime(), "Lyon", "0478000003", LocalDate.now()).put("numero", jour + "90"));
		appelerSansAttendre(vue, "addDevis");
		attendreOuverture(editeur);
		TextField numero = champ(editeur, "tfNumeroDevis");
		List<?> lignes = champ(editeur, "listeLignes");
		// A new quote opens with five empty lines, and the number is ready only after loading.
		attendre(() -> numero.getText().equals(jour + "91") && 5 == lignes.size(), "le numéro du devis");
		// Le client du devis ouvert avant ne reste pas
		appelerSansAttendre(editeur, "adresseChantierClient");
		assertEquals("Selection : Aucun client n'est selectionné", repondreAlerte(ButtonType.OK));
		// Un autre nouveau devis, ouvert après celui-ci : ses luminaires restent vides
		appeler(editeur, "fermer");
		appelerSansAttendre(vue, "addDevis");
		attendreOuverture(editeur);
		// The first new quote was closed without saving, so the second one takes the same number
		// 91.
		attendre(() -> numero.getText().equals(jour + "91") && 5 == lignes.size(), "le second devis");

		// Les lignes vides sont refusées
		appelerSansAttendre(editeur, "saveDevis");
		// Rows 1 and 2 are named as empty, separated by carriage returns.
		assertTrue(repondreAlerte(ButtonType.OK).contains("Veuillez verifier les lignes : \r- 1\r- 2"));

		// Nouveau client
		String nom = "CREE" + System.nanoTime();
		CommercialClientDialogView clientVue = bean(CommercialClientDialogView.class);
		appelerSansAttendre(editeur, "nouveauClient");
		attendreOuverture(clientVue);
		surFx(() -> {
			((RadioButton) champ(clientVue, "rbCivM")).setSelected(true);
			// Each pair is a field name and its text, set in one pass on the FX thread.
			for (String[] c : new String[][] { { "tfNom", nom }, { "tfPrenom", "Marc" }, { "tfAdresse", "3 place Bellecour" },
					{ "tfCodePostal", "69002" }, { "tfVille", "Lyon" }, { "tfTelephone", "0600000001" }, { "tfEmail", "marc@localhost" } }) {
				((TextInputControl) champ(clientVue, c[0])).setText(c[1]);
			}
			return null;
		});
		appeler(clientVue, "saveClient");
		// The label carries the new name once the saved client is attached to the quote.
		attendre(() -> ((javafx.scene.control.Label) champ(editeur, "lbClient")).getText().contains(nom), "le client choisi");
		// The site address is copied from the client; its city is later stored as "LYON".
		appeler(editeur, "adresseChantierClient");

		// Deux lignes remplies, les trois autres supprimées
		TableView<?> table = champ(editeur, "tableDevis");
		// Volumes 4 + 6 give 10 m³ and values 60 + 40 give 100.
		String[][] saisies = { { "Armoire", "4", "60" }, { "Piano", "6", "40" } };
		for (int i = 0; i < 2; i++) {
			cellule(table, champ(editeur, "colDesignation"), i, saisies[i][0]);
			cellule(table, champ(editeur, "colVolume"), i, saisies[i][1]);
			cellule(table, champ(editeur, "colValeur"), i, saisies[i][2]);
		}
		// Deleting row index 2 three times removes rows 3, 4 and 5 in turn as the rows below shift
		// up, leaving the two filled ones.
		for (int i = 0; i < 3; i++) {
			surFx(() -> {
				table.getSelectionModel().select(2);
				return null;
			});
			appeler(editeur, "deleteLine");
		}
		// Critère « Ascenseur » = « Oui »
		TableView<?> criteres = champ(editeur, "tableCriteres");
		// Setting "Oui" on the first criterion is what the final check finds as fkValeurPredefinie
		// 1.
		cellule(criteres, champ(editeur, "colCritereValeur"), 0, "Oui");

		// Prestation supplémentaire de 50
		CommercialDebarrasDevisPrestaSupDialogView presta = bean(CommercialDebarrasDevisPrestaSupDialogView.class);
		appelerSansAttendre(editeur, "addPrestaSup");
		attendreOuverture(presta);
		surFx(() -> {
			((TextField) champ(presta, "tfLibelle")).setText("Nettoyage");
			((TextField) champ(presta, "tfValeur")).setText("50");
			return null;
		});
		appeler(presta, "savePrestaSup");

		// Enregistré une première fois sans luminaires
		appelerSansAttendre(editeur, "saveDevis");
		repondreAlerte(ButtonType.CANCEL);
		repondreAlerte(ButtonType.OK);
		assertEquals("Devis : Devis enregistré", repondreAlerte(ButtonType.OK));

		// Remises (2 €/m³ et 20 €) et 3 luminaires à 5 € :
		// 10 m³ x 60 - 100 - 20 - 20 + 15 + 50 = 525
		saisir(editeur, "tfRemiseTarif", "2");
		saisir(editeur, "tfRemiseEuro", "20");
		saisir(editeur, "tfNbLuminaires", "3");
		saisir(editeur, "tfTarifParLuminaire", "5");
		// The volume uses a point and two decimals, while the total uses a comma and the euro
		// sign.
		assertEquals("10.00", texte(editeur, "tfVolume"));
		assertEquals("525,00 €", texte(editeur, "tfTotal"));

		appelerSansAttendre(editeur, "saveDevis");
		assertTrue(repondreAlerte(ButtonType.CANCEL).contains("Voulez-vous lancer le contrôle orthographique"));
		repondreAlerte(ButtonType.OK);
		assertEquals("Devis : Devis enregistré", repondreAlerte(ButtonType.OK));
		appeler(editeur, "fermer");

		// The number is read from the editor field after closing, and enMagasin fails with that
		// number if the quote is absent.
		ObjectNode enregistre = enMagasin(numero.getText());
		assertEquals(525, enregistre.get("total").asInt());
		assertEquals(nom, ServeurStandIn.getMagasin().parId("ComClient", enregistre.get("fkClient").numberValue()).get("nom").asText());
		assertEquals("LYON", enregistre.get("ville").asText());
		assertEquals(2, enregistre.get("listeLignes").size());
		assertEquals("Nettoyage", enregistre.get("listePrestationsSupplementaires").get(0).get("libelle").asText());
		assertTrue(enregistre.get("listeCriteres").toString().contains("\"fkValeurPredefinie\":1"));
		// The list reloads after the save, so the new number is polled.
		attendre(() -> numeros(vue).contains(numero.getText()), "le devis dans la liste");
	}

	@Test
	void leControleOrthographiqueCorrigeIgnoreEtAjouteAuDictionnaire() throws Exception {
		// The seeded line is stored again with a designation holding the four words the spell
		// check flags below.
		ObjectNode devis = devisEnMagasin("ORTHO" + System.nanoTime(), "Lyon", "0478000003", LocalDate.now());
		ObjectNode ligne = (ObjectNode) devis.get("listeLignes").get(0);
		ServeurStandIn.getMagasin().enregistrer("ComDebarrasDevisLigne", ligne.put("designation", "armoir et comode en chêne et tabel kwazibuk"));
		String autre = "CHOIX" + System.nanoTime();
		// A second client, whose id is expected as fkClient after the selection.
		int idAutre = devisEnMagasin(autre, "Lyon", "0478000007", LocalDate.now()).get("fkClient").asInt();
		// Le mandataire d'un devis ouvert avant ne reste pas
		CommercialDebarrasDevisView vue = ouvrirListe();
		// Quote id 2 of the store is opened and closed first; the final
		// remiseMandataireCoutMetreCube check of 0 shows nothing from it carried over.
		appeler(editer(vue, ServeurStandIn.getMagasin().parId("ComDebarrasDevis", 2)), "fermer");
		CommercialDebarrasDevisDialogView editeur = editer(vue, devis);

		// Un autre client existant, choisi après filtrage
		CommercialClientSelectionDialogView selection = bean(CommercialClientSelectionDialogView.class);
		appelerSansAttendre(editeur, "selectClient");
		attendreOuverture(selection);
		// The lower-case filter narrows the selection table before the row is picked.
		saisir(selection, "tfFiltreClient", autre.toLowerCase());
		selectionner((TableView<ComClientDTO>) champ(selection, "tableClient"), c -> autre.equals(c.getNom()));
		appeler(selection, "selectionClient");
		attendre(() -> ((javafx.scene.control.Label) champ(editeur, "lbClient")).getText().contains(autre), "le client choisi");

		appelerSansAttendre(editeur, "saveDevis");
		// OK here starts the spell check, unlike the other saves that answer CANCEL.
		repondreAlerte(ButtonType.OK);
		OutilsOrthographeDialogView ortho = bean(OutilsOrthographeDialogView.class);
		// Le premier contrôle charge LanguageTool
		for (long fin = System.currentTimeMillis() + 120000; System.currentTimeMillis() < fin && !surFx(() -> null != ortho.getStage() && ortho.getStage().isShowing());) {
			Thread.sleep(200);
		}
		attendreOuverture(ortho);
		TableView<RuleMatch> erreurs = champ(ortho, "tableErreurs");
		// All four words must be listed before any correction starts.
		attendre(() -> 4 == erreurs.getItems().size(), "les quatre fautes");
		// Un mot corrigé après un autre plus loin dans la phrase
		corriger(ortho, "comode", "commode");
		corriger(ortho, "Armoir", "Armoire");
		choisirErreur(ortho, "tabel");
		appeler(ortho, "ignorer");
		choisirErreur(ortho, "kwazibuk");
		appeler(ortho, "ajoutDico");
		// Each correction, ignore or dictionary addition takes its row out, so none is left.
		assertEquals(0, surFx(() -> erreurs.getItems().size()));
		// Only the corrected words change; the ignored and added words stay as typed.
		assertEquals("Armoire et commode en chêne et tabel kwazibuk", texte(ortho, "taPhrase"));
		appeler(ortho, "valider");
		// Les autres textes du devis gardent leurs éventuelles fautes
		String alerte = null;
		// Up to 60 s at 100 ms steps: whenever the dialog shows a further text ready (overlay
		// hidden), it is cancelled, until an alert appears.
		for (long fin = System.currentTimeMillis() + 60000; null == alerte && System.currentTimeMillis() < fin; Thread.sleep(100)) {
			if (surFx(() -> null != ortho.getStage() && ortho.getStage().isShowing() && !((Node) champ(ortho, "overlay")).isVisible())) {
				appeler(ortho, "annuler");
			}
			alerte = ClientDeTest.alerteAffichee();
		}
		assertEquals("Devis : Contrôle orthographique terminé", repondreAlerte(ButtonType.OK));
		// The middle OK confirms the save, as in the sequence without spell check.
		repondreAlerte(ButtonType.OK);
		assertEquals("Devis : Devis enregistré", repondreAlerte(ButtonType.OK));
		appeler(editeur, "fermer");

		ObjectNode enregistre = ServeurStandIn.getMagasin().parId("ComDebarrasDevis", devis.get("id").numberValue());
		assertEquals("Armoire et commode en chêne et tabel kwazibuk", enregistre.get("listeLignes").get(0).get("designation").asText());
		assertEquals(devis.get("numero").asText(), enregistre.get("numero").asText());
		assertEquals(idAutre, enregistre.get("fkClient").asInt());
		assertEquals(0, enregistre.path("remiseMandataireCoutMetreCube").asInt());
		// The word added to the dictionary is stored as an OrthoDictionnaire entry.
		assertTrue(ServeurStandIn.getMagasin().liste("OrthoDictionnaire").stream().anyMatch(mot -> "kwazibuk".equals(mot.path("mot").asText())));
	}

	@Test
	void lePdfEstGenereAvecSesOptionsPuisEnregistre() throws Exception {
		ObjectNode devis = devisEnMagasin("PDF" + System.nanoTime(), "Lyon", "0478000004", LocalDate.now());
		// Un client à deux adresses, des remarques et du matériel sur plusieurs lignes (retours CRLF)
		ServeurStandIn.getMagasin().enregistrer("ComClient", MAPPER.createObjectNode().put("id", devis.get("fkClient").asInt()).put("email", "a@exemple.fr, b@exemple.fr"));
		ServeurStandIn.getMagasin().enregistrer("ComDebarrasDevis", MAPPER.createObjectNode().put("id", devis.get("id").asInt())
				.put("remarques", "ligne 1\r\nligne 2").put("materielNecessaire", "Gants\r\nSacs"));
		CommercialDebarrasDevisDialogView editeur = editer(ouvrirListe(), devis);
		Number id = devis.get("id").numberValue();

		appeler(editeur, "generateDevis");
		assertEquals("Devis : Génération terminée", repondreAlerte(ButtonType.OK));
		ObjectNode genere = ServeurStandIn.getMagasin().parId("ComDebarrasDevis", id);
		// The PDF folder is the DEVIS_DIRECTORY parameter; orElseThrow fails if it is not stored.
		String repertoire = ServeurStandIn.getMagasin().liste("BaseParametres").stream().filter(p -> "DEVIS_DIRECTORY".equals(p.path("code").asText()))
				.findFirst().orElseThrow().get("valeur").asText();
		String texte = texteDuPdf(new File(repertoire, genere.get("fichier").asText()));
		assertTrue(texte.contains("Buffet"));
		// The two addresses appear joined by " / ", and each CRLF-separated line appears in the
		// text.
		assertTrue(texte.contains("a@exemple.fr / b@exemple.fr") && texte.contains("ligne 2") && texte.contains("Sacs"), texte);

		CommercialDebarrasDevisGenerationOptionDialogView options = bean(CommercialDebarrasDevisGenerationOptionDialogView.class);
		appelerSansAttendre(editeur, "personnaliserDevis");
		attendreOuverture(options);
		surFx(() -> {
			((CheckBox) champ(options, "cbOverrideNom")).setSelected(true);
			((TextField) champ(options, "tfNomOverride")).setText("Nom imposé Zéphyr");
			return null;
		});
		appelerSansAttendre(options, "generer");
		assertEquals("Personnalisation : Le devis a été généré", repondreAlerte(ButtonType.OK));
		// The override name is stored under optionsGeneration.nomOverride.
		assertEquals("Nom imposé Zéphyr", ServeurStandIn.getMagasin().parId("ComDebarrasDevis", id).get("optionsGeneration").get("nomOverride").asText());

		// Ouverture : le PDF est téléchargé dans un dossier temporaire puis confié au bureau du
		// système ; sans visionneuse (Xvfb), l'échec de l'ouverture est affiché.
		long avant = System.currentTimeMillis() - 1000;
		appelerSansAttendre(editeur, "ouvrirDevis");
		// A one-slot array lets the lambda keep the file it found.
		File[] telecharge = new File[1];
		attendre(() -> null != (telecharge[0] = telecharge(genere.get("fichier").asText(), avant)) && !((Node) champ(editeur, "overlay")).isVisible(),
				"le PDF téléchargé");
		// Leaves time for a failure alert to show; it is answered only if one is present.
		Thread.sleep(1000);
		if (null != ClientDeTest.alerteAffichee()) {
			repondreAlerte(ButtonType.OK);
		}
		// The downloaded copy carries the override name, so it comes from the second generation.
		assertTrue(texteDuPdf(telecharge[0]).contains("Zéphyr"));
		appeler(editeur, "fermer");
	}

	@Test
	void unReglementSAjouteEtSeSupprimeEtLaFacturationSEnregistre() throws Exception {
		ObjectNode devis = devisEnMagasin("REGL" + System.nanoTime(), "Lyon", "0478000005", LocalDate.now());
		Number id = devis.get("id").numberValue();
		CommercialDebarrasDevisView vue = ouvrirListe();
		// Selecting the quote in the list loads its payments and invoice fields into the list
		// view.
		choisir(vue, devis);

		CommercialDebarrasDevisReglementDialogView reglement = bean(CommercialDebarrasDevisReglementDialogView.class);
		appelerSansAttendre(vue, "addReglement");
		attendreOuverture(reglement);
		// Saving the empty form shows the missing-data alert instead of storing anything.
		appelerSansAttendre(reglement, "saveReglement");
		assertEquals("Règlement : Données manquantes", repondreAlerte(ButtonType.OK));
		surFx(() -> {
			((DatePicker) champ(reglement, "dpDate")).setValue(LocalDate.now());
			((ComboBox<MODE_REGLEMENT>) champ(reglement, "cbMode")).getSelectionModel().select(MODE_REGLEMENT.VIREMENT);
			((TextField) champ(reglement, "tfMontant")).setText("150");
			return null;
		});
		appeler(reglement, "saveReglement");
		TableView<ComDebarrasDevisReglementDTO> reglements = champ(vue, "tableReglements");
		// The VIREMENT mode is shown as "Virement".
		attendre(() -> 1 == reglements.getItems().size() && "Virement".equals(reglements.getItems().get(0).getMode()), "le règlement affiché");
		// Counts stored payments whose fkDevis is this quote's id.
		assertEquals(1, ServeurStandIn.getMagasin().liste("ComDebarrasDevisReglement").stream().filter(r -> id.intValue() == r.path("fkDevis").asInt()).count());

		surFx(() -> {
			reglements.getSelectionModel().select(0);
			return null;
		});
		// Deletes the payment selected at index 0.
		appelerSansAttendre(vue, "deleteReglement");
		assertEquals("Règlement : Le réglement a été supprimé", repondreAlerte(ButtonType.OK));
		assertEquals(0, ServeurStandIn.getMagasin().liste("ComDebarrasDevisReglement").stream().filter(r -> id.intValue() == r.path("fkDevis").asInt()).count());

		// The invoice fields are filled on the list view and saved by its own saveDevis, not by
		// the editor.
		surFx(() -> {
			((CheckBox) champ(vue, "cbDevisSigne")).setSelected(true);
			((CheckBox) champ(vue, "cbFacture")).setSelected(true);
			return null;
		});
		saisir(vue, "tfNumeroFacture", "F-2024-77");
		saisir(vue, "tfMontantReajuste", "480");
		saisir(vue, "taInfosReglement", "Solde par virement");
		appeler(vue, "saveDevis");
		ObjectNode enregistre = ServeurStandIn.getMagasin().parId("ComDebarrasDevis", id);
		assertEquals("F-2024-77", enregistre.get("numeroFacture").asText());
		assertEquals(480, enregistre.get("totalReajuste").asInt());
		assertEquals("Solde par virement", enregistre.get("infosReglements").asText());
		assertTrue(enregistre.get("facture").asBoolean() && enregistre.get("devisSigne").asBoolean());

		// Relu après rechargement de l'écran
		choisir(ouvrirListe(), devis);
		assertEquals("F-2024-77", texte(vue, "tfNumeroFacture"));
	}

	@Test
	void leDevisPartParEmailAvecSesPiecesJointesEtLeSmsEstNote() throws Exception {
		String nom = "MAIL" + System.nanoTime();
		ObjectNode devis = devisEnMagasin(nom, "Lyon", "0478000006", LocalDate.now());
		CommercialDebarrasDevisDialogView editeur = editer(ouvrirListe(), devis);
		CommercialDebarrasDevisEnvoiDialogView envoi = bean(CommercialDebarrasDevisEnvoiDialogView.class);
		appelerSansAttendre(editeur, "envoyerDevis");
		attendreOuverture(envoi);
		// The address devisEnMagasin gave the client, which the dialog fills in as recipient.
		String email = nom.toLowerCase() + "@client.example";
		assertEquals(email, texte(envoi, "tfPour"));

		// An invalid recipient is refused before anything is sent.
		saisir(envoi, "tfPour", "pas-une-adresse");
		appelerSansAttendre(envoi, "envoyer");
		assertEquals("Destinataires : Aucune adresse email valide saisie.", repondreAlerte(ButtonType.OK));

		saisir(envoi, "tfPour", email);
		// Pièce jointe choisie comme par le sélecteur de fichiers
		Path jointe = Files.writeString(Files.createTempFile("plan-", ".txt"), "Plan d'accès");
		surFx(() -> {
			((List<String>) champ(envoi, "listeFichiersJoints")).add(jointe.toString());
			((CheckBox) champ(envoi, "cbEnvoyerSMS")).setSelected(true);
			return null;
		});
		appelerSansAttendre(envoi, "envoyer");
		assertEquals("Envoi : Le devis a été envoyé", repondreAlerte(ButtonType.OK));
		appeler(editeur, "fermer");

		GreenMail greenMail = ServeurStandIn.getGreenMail();
		MimeMultipart parties = null;
		// Keeps the mail sent only to this address; if none matches, parties stays null and the
		// next line fails.
		for (MimeMessage m : greenMail.getReceivedMessagesForDomain("client.example")) {
			if (email.equals(InternetAddress.toString(m.getAllRecipients()))) {
				assertEquals("Devis débarras de maison", m.getSubject());
				parties = (MimeMultipart) m.getContent();
			}
		}
		// Three parts: the quote PDF first and the added file third.
		assertEquals(3, parties.getCount());
		assertEquals(devis.get("numero").asText() + ".pdf", parties.getBodyPart(0).getFileName());
		assertEquals(jointe.getFileName().toString(), parties.getBodyPart(2).getFileName());
		int copies = 0;
		// The sender account's Sent folder must hold exactly one copy addressed to this client.
		for (StoredMessage m : greenMail.getManagers().getImapHostManager().getFolder(greenMail.getUserManager().getUser("prileria@localhost"), "Sent")
				.getMessages()) {
			copies += email.equals(InternetAddress.toString(m.getMimeMessage().getAllRecipients())) ? 1 : 0;
		}
		assertEquals(1, copies);
		// The SMS is recorded with the quote id and the client's phone, and the quote gets a
		// dateEnvoi.
		assertTrue(ServeurStandIn.getMagasin().liste("SmsEnvoye").stream()
				.anyMatch(sms -> devis.get("id").asInt() == sms.path("idDevis").asInt() && "0478000006".equals(sms.path("telephone").asText())));
		assertTrue(ServeurStandIn.getMagasin().parId("ComDebarrasDevis", devis.get("id").numberValue()).hasNonNull("dateEnvoi"));
	}

	// ----------------------------------------------------------------------------------------

	static CommercialDebarrasDevisView ouvrirListe() throws Exception {
		// Opens the menu entry, and the list view is then looked up as a bean.
		ClientDeTest.ouvrir(MenuEvent.DEBARRAS_DEVIS);
		CommercialDebarrasDevisView vue = bean(CommercialDebarrasDevisView.class);
		// Recharger comme après l'enregistrement d'un client et d'un devis
		surFx(() -> {
			// Both change events are fired on the FX thread so the view reloads clients and
			// quotes.
			bean(IEventManager.class).fireEvent(CommercialEvent.CLIENT_CHANGED, null);
			bean(IEventManager.class).fireEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED, null);
			return null;
		});
		// The store's count at this moment is what the reloaded list must reach.
		List<ObjectNode> devis = ServeurStandIn.getMagasin().liste("ComDebarrasDevis");
		List<?> listeDevis = champ(vue, "listeDevis");
		Map<Integer, String> identites = champ(vue, "mapIdentiteClient");
		// Un chargement commencé avant CLIENT_CHANGED a pu lire les clients d'avant ceux rangés ici : on attend aussi ceux des devis
		attendre(() -> {
			// Size and map are read while holding listeDevis's monitor, so no other holder of that
			// lock interleaves with the check.
			synchronized (listeDevis) {
				// Ready once the row count equals the store and every quote's fkClient has an
				// identity in mapIdentiteClient.
				return listeDevis.size() == devis.size() && devis.stream().allMatch(d -> identites.containsKey(d.path("fkClient").asInt()));
			}
		}, "la liste des devis et leurs clients");
		return vue;
	}

	/**
	 * Un client et son devis d'une ligne, sans luminaires, rangés directement chez le serveur de remplacement.
	 */
	static ObjectNode devisEnMagasin(String nom, String ville, String telephone, LocalDate date) {
		// The client is stored first so its assigned id can fill fkClient.
		Magasin m = ServeurStandIn.getMagasin();
		ObjectNode client = m.enregistrer("ComClient", MAPPER.createObjectNode().put("typeClient", "PARTICULIER").put("civilite", "M.")
				.put("nom", nom).put("prenom", "Luc").put("adresse", "8 rue Neuve").put("codePostal", "01000").put("ville", ville)
				.put("telephone", telephone).put("email", nom.toLowerCase() + "@client.example"));
		// A unique "T" number, 09:00 on the given day, and volume 10 at 50 €/m³ for a total of
		// 500.
		ObjectNode devis = MAPPER.createObjectNode().put("numero", "T" + System.nanoTime()).put("dateDevis", date + "T09:00:00")
				.put("fkClient", client.get("id").asInt()).put("fkEntreprise", 1).put("fkSalarie", 1).put("fkUtilisateur", 1)
				.put("identiteClient", "M. Luc " + nom).put("adresse", "8 rue Neuve").put("codePostal", "01000").put("ville", ville)
				.put("volume", 10).put("tarifAuCube", 50).put("valeur", 0).put("total", 500).put("valide", false).put("avecDetail", true)
				.put("montantTotalDouilles", 0).put("tarifParDouille", 0).put("conditionsIntervention", "")
				.put("conditionsReglement", "").put("remarques", "").put("materielNecessaire", "");
		// The single line carries the full volume of 10 and a value of 0.
		devis.putArray("listeLignes").addObject().put("numeroLigne", 1).put("designation", "Buffet").put("volume", 10).put("valeur", 0);
		return m.enregistrer("ComDebarrasDevis", devis);
	}

	/**
	 * Finds a stored quote by numero, failing with that number if it is absent.
	 */
	static ObjectNode enMagasin(String numero) {
		return ServeurStandIn.getMagasin().liste("ComDebarrasDevis").stream().filter(d -> numero.equals(d.path("numero").asText())).findFirst()
				.orElseThrow(() -> new AssertionError("Devis absent du serveur : " + numero));
	}

	/**
	 * Reads the row numbers on the FX thread; numeros itself runs unwrapped inside wait
	 * conditions.
	 */
	static List<String> affiches(CommercialDebarrasDevisView vue) throws Exception {
		return surFx(() -> numeros(vue));
	}

	static List<String> numeros(CommercialDebarrasDevisView vue) {
		TableView<SelectableDTO<ComDebarrasDevisLightDTO>> table = champ(vue, "tableDevis");
		// Numbers in display order, so filter results can be compared with exact lists.
		return table.getItems().stream().map(d -> d.getDto().getNumero()).toList();
	}

	static void choisir(CommercialDebarrasDevisView vue, ObjectNode devis) throws Exception {
		TableView<SelectableDTO<ComDebarrasDevisLightDTO>> table = champ(vue, "tableDevis");
		// Matches rows on the quote id, not on the number.
		selectionner(table, d -> devis.get("id").asInt() == d.getDto().getId());
	}

	/**
	 * Ouvre l'éditeur sur un devis de la liste et attend son chargement (il garde son numéro).
	 */
	static CommercialDebarrasDevisDialogView editer(CommercialDebarrasDevisView vue, ObjectNode devis) throws Exception {
		// The quote must be selected in the list before editDevis is called.
		choisir(vue, devis);
		CommercialDebarrasDevisDialogView editeur = bean(CommercialDebarrasDevisDialogView.class);
		appelerSansAttendre(vue, "editDevis");
		attendreOuverture(editeur);
		// Loaded once the number matches, lines exist and the overlay is hidden; earlier edits
		// could be overwritten.
		attendre(() -> ((TextField) champ(editeur, "tfNumeroDevis")).getText().equals(devis.get("numero").asText()) && !((List<?>) champ(editeur, "listeLignes")).isEmpty()
				&& !((Node) champ(editeur, "overlay")).isVisible(), "le devis dans l'éditeur");
		return editeur;
	}

	static void choisirErreur(OutilsOrthographeDialogView ortho, String mot) throws Exception {
		surFx(() -> {
			TableView<RuleMatch> erreurs = champ(ortho, "tableErreurs");
			TableColumn<RuleMatch, String> colonne = champ(ortho, "colMotErreur");
			// Picks the error by the word shown in colMotErreur; orElseThrow fails if that word is
			// not listed.
			erreurs.getSelectionModel().select(erreurs.getItems().stream().filter(e -> mot.equals(colonne.getCellData(e))).findFirst().orElseThrow());
			return null;
		});
	}

	static void corriger(OutilsOrthographeDialogView ortho, String mot, String correction) throws Exception {
		choisirErreur(ortho, mot);
		surFx(() -> {
			((TableView<String>) champ(ortho, "tableSuggestions")).getSelectionModel().select(correction);
			return null;
		});
		appeler(ortho, "corriger");
	}

	static File telecharge(String nom, long apres) {
		// Only folders named "prileria-" and changed at or after apres are searched.
		File[] dossiers = new File(System.getProperty("java.io.tmpdir")).listFiles(f -> f.getName().startsWith("prileria-") && f.lastModified() >= apres);
		// The first non-empty file of that name is returned, or null so the wait keeps trying.
		return Arrays.stream(dossiers).map(d -> new File(d, nom)).filter(f -> f.length() > 0).findFirst().orElse(null);
	}

	static String texteDuPdf(File pdf) throws Exception {
		// try-with-resources closes the loaded document after its text is extracted.
		try (PDDocument document = Loader.loadPDF(pdf)) {
			return new PDFTextStripper().getText(document);
		}
	}

	static String texte(Object vue, String champ) throws Exception {
		// Reads any text field or area on the FX thread.
		return surFx(() -> ((TextInputControl) champ(vue, champ)).getText());
	}

	/**
	 * Valide une saisie dans une cellule, comme la touche Entrée à la fin de l'édition.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void cellule(TableView table, TableColumn colonne, int ligne, String valeur) throws Exception {
		surFx(() -> {
			// A commit event sent straight to the column runs its edit-commit handler with the
			// value, without putting any cell into editing.
			Event.fireEvent(colonne, new TableColumn.CellEditEvent(table, new TablePosition(table, ligne, colonne), TableColumn.editCommitEvent(), valeur));
			return null;
		});
	}

}
