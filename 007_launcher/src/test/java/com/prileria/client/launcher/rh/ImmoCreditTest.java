/*
 * Exercises the loan simulator screen: it types the loan fields, checks the generated amortization
 * table row by row, then saves, reloads and deletes the loan. It also checks that an unreadable
 * rate and a loan with no table are both refused. The two tests share one view bean and are run in
 * a fixed order through @Order. The refusal test must run first, because it expects exactly one
 * alert for one unreadable rate. Text fields are written on the FX thread through saisir, and
 * cellule reads back computed cells.
 */
package com.prileria.client.launcher.rh;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.lancerSurFx;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static com.prileria.client.launcher.ClientDeTest.rouvrir;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.immo.credit.ImmoCreditView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.immo.ImmoEmpruntDTO;
import com.prileria.server.dto.immo.ImmoEmpruntMensualiteDTO;
import com.prileria.stubs.ServeurStandIn;

import java.time.LocalDate;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * IMMO_CREDITS : le simulateur calcule le tableau d'amortissement depuis le montant, les taux et la durée saisis ; le
 * crédit est enregistré, retrouvé à la réouverture puis supprimé ; et les saisies refusées (d'abord : chaque
 * réouverture de l'écran ajoute ses écouteurs, et un taux illisible serait alors signalé une fois par ouverture).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ImmoCreditTest {

	/**
	 * JUnit makes a new instance for each test method by default, so this lookup and the
	 * connection in the constructor are repeated for every test.
	 */
	private final ImmoCreditView vue = bean(ImmoCreditView.class);

	ImmoCreditTest() throws Exception {
		ClientDeTest.connecter();
	}

	/**
	 * Runs setText on the FX thread and waits for it to finish, so the table has been rebuilt from
	 * the new text before the next assertion reads it.
	 */
	private void saisir(String champ, String texte) throws Exception {
		surFx(() -> {
			((TextField) champ(vue, champ)).setText(texte);
			return null;
		});
	}

	/**
	 * Le texte d'une cellule du tableau d'amortissement.
	 */
	private String cellule(String colonne, int ligne) throws Exception {
		TableView<ImmoEmpruntMensualiteDTO> table = champ(vue, "tableAmortissement");
		// A negative row index reads the last row: with 240 rows, -1 becomes index 239.
		return surFx(() -> ((TableColumn<ImmoEmpruntMensualiteDTO, String>) champ(vue, colonne)).getCellData(ligne < 0 ? table.getItems().size() - 1 : ligne));
	}

	/**
	 * Order 2: this runs after the refusal test, on a screen that has already been opened once.
	 */
	@Test
	@Order(2)
	void unCreditEstCalculeEnregistrePuisSupprime() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.IMMO_CREDITS);
		String nom = "Crédit " + System.nanoTime();
		appeler(vue, "addCredit");
		saisir("tfNom", nom);
		surFx(() -> {
			((DatePicker) champ(vue, "dpDateDebut")).setValue(LocalDate.of(2026, 1, 5));
			return null;
		});
		saisir("tfTauxNominal", "3,6");
		saisir("tfTauxAssurance", "0,36");
		saisir("tfDuree", "240");
		saisir("tfMontant", "100000");

		// 100 000 € à 3,6 % sur 240 mois : 585,11 € de capital et intérêts, 30 € d'assurance
		TableView<ImmoEmpruntMensualiteDTO> amortissement = champ(vue, "tableAmortissement");
		assertEquals(240, surFx(() -> amortissement.getItems().size()));
		// Traced for row 0: interest is 100000 × 3.6 % / 12 = 300.00, so capital repaid is 585.11
		// − 300.00 = 285.11; insurance is 100000 × 0.36 % / 12 = 30.00; the payment is 585.11 +
		// 30.00 = 615.11; and capital left is 100000 − 285.11 = 99714.89.
		assertEquals("2026 - 1 615.11 285.11 300.00 30.00 99714.89",
				String.join(" ", cellule("colAmortissementDate", 0), cellule("colAmortissementMensualite", 0), cellule("colAmortissementCapitalRembourse", 0),
						cellule("colAmortissementMontantInterets", 0), cellule("colAmortissementMontantAssurance", 0), cellule("colAmortissementCapitalRestant", 0)));
		// 240 monthly rows starting in January 2026 end in December 2045, where the capital left
		// must be exactly 0.
		assertEquals("2045 - 12 0", cellule("colAmortissementDate", -1) + " " + cellule("colAmortissementCapitalRestant", -1));
		// The desired-payment field is filled in from the computed payment of row 0.
		assertEquals("615.11", surFx(() -> ((TextField) champ(vue, "tfMensualiteSouhaitee")).getText()));
		assertTrue(surFx(() -> ((Label) champ(vue, "lbCompteRendu")).getText()).startsWith("Montant de l'emprunt : 100000 €"));

		// Une durée plus courte refait le tableau
		saisir("tfDuree", "180");
		// Changing only the duration rebuilds the table with 180 rows, with no explicit call.
		assertEquals(180, surFx(() -> amortissement.getItems().size()));

		appelerSansAttendre(vue, "saveCredit");
		assertEquals("Crédit : Enregistrement effectuée avec succès", repondreAlerte(ButtonType.OK));
		ObjectNode credit = enregistre("ImmoEmprunt", "nom", nom);
		// The comma rates "3,6" and "0,36" must be stored as 3.6 and 0.36, and the saved duration
		// is the latest one, 180.
		assertEquals("100000 3.6 0.36 180", credit.path("montant").asText() + " " + credit.path("tauxNominal").asText() + " "
				+ credit.path("tauxAssurance").asText() + " " + credit.path("duree").asText());
		// The saved loan holds one monthly row per month of the 180-month table.
		assertEquals(180, credit.path("listeMensualite").size());

		rouvrir(MenuEvent.IMMO_CREDITS);
		TableView<ImmoEmpruntDTO> credits = champ(vue, "tableCredit");
		selectionner(credits, c -> nom.equals(c.getNom()));
		assertEquals("180", surFx(() -> ((TableColumn<ImmoEmpruntDTO, String>) champ(vue, "colCreditDuree")).getCellData(credits.getSelectionModel().getSelectedItem())));
		// Selecting the reloaded loan rebuilds its amortization table with the same 180 rows.
		assertEquals(180, surFx(() -> amortissement.getItems().size()));

		// Two alerts follow the delete: first a confirmation answered with OK, then the success
		// message.
		appelerSansAttendre(vue, "deleteCredit");
		repondreAlerte(ButtonType.OK);
		assertEquals("Crédit : Suppression effectuée avec succès", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("ImmoEmprunt", "nom", nom));
		// The loan's monthly rows must also be gone from the store: none may keep an fkEmprunt
		// equal to the deleted loan's id.
		assertTrue(ServeurStandIn.getMagasin().liste("ImmoEmpruntMensualite").stream().noneMatch(m -> m.path("fkEmprunt").equals(credit.get("id"))));
		attendre(() -> credits.getItems().stream().noneMatch(c -> nom.equals(c.getNom())), "le crédit retiré de la liste");
	}

	/**
	 * Order 1: each opening of the screen adds its listeners again, so this test must come first
	 * for one unreadable rate to raise exactly one alert.
	 */
	@Test
	@Order(1)
	void unTauxIllisibleEtUnCreditSansTableauSontRefuses() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.IMMO_CREDITS);
		appeler(vue, "addCredit");
		// lancerSurFx is used here rather than surFx because typing "trois" opens a blocking
		// alert; the alert is answered on the next line.
		lancerSurFx(() -> ((TextField) champ(vue, "tfTauxNominal")).setText("trois"));
		assertEquals("Nombre : Veuillez saisir un nombre", repondreAlerte(ButtonType.OK));
		saisir("tfTauxNominal", "1,62");

		int avant = ServeurStandIn.getMagasin().liste("ImmoEmprunt").size();
		// Only a rate was typed, so no table exists. Saving gives two alerts in turn, and the
		// store's loan count must stay the same.
		appelerSansAttendre(vue, "saveCredit");
		assertEquals("Crédit : Impossible d'enregistrer le crédit étant donné que le tableau d'amortissement n'existe pas", repondreAlerte(ButtonType.OK));
		assertEquals("Crédit : Erreur lors de l'enregistrement du crédit", repondreAlerte(ButtonType.OK));
		assertEquals(avant, ServeurStandIn.getMagasin().liste("ImmoEmprunt").size());
		// The table stays empty; List.of() equals any empty list, whatever its type.
		assertEquals(List.of(), surFx(() -> ((TableView<?>) champ(vue, "tableAmortissement")).getItems()));
	}
}
