package com.prileria.client.launcher.commercial;

import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static com.prileria.client.launcher.ClientDeTest.attendreFermeture;
import static com.prileria.client.launcher.ClientDeTest.attendreOuverture;
import static com.prileria.client.launcher.ClientDeTest.enregistre;
import static com.prileria.client.launcher.ClientDeTest.selectionner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.alyosoftfx.commercial.debarras.criteres.CommercialDebarrasCriteresView;
import com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresChampDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresDialogView;
import com.prileria.client.alyosoftfx.commercial.debarras.criteres.dialog.CommercialDebarrasCriteresValeurPredefinieDialogView;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.VISIBILITE;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.stubs.ServeurStandIn;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * DEBARRAS_CRITERES : critères, leurs champs (visibilité) et leurs valeurs prédéfinies, créés, modifiés, déplacés et
 * supprimés dans leurs fenêtres.
 */
class CommercialDebarrasCriteresTest {

	private final CommercialDebarrasCriteresView vue;
	private final CommercialDebarrasCriteresDialogView dialogueCritere;
	private final CommercialDebarrasCriteresChampDialogView dialogueChamp;
	private final CommercialDebarrasCriteresValeurPredefinieDialogView dialogueValeur;
	private final TableView<ComDebarrasCriteresDTO> criteres;
	private final TableView<ComDebarrasCriteresChampsDTO> champs;
	private final TableView<ComDebarrasCriteresValeursPredefiniesDTO> valeurs;

	/**
	 * JUnit builds a new instance for each test method by default, so the screen is opened and the
	 * controls fetched again for every test.
	 */
	CommercialDebarrasCriteresTest() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.DEBARRAS_CRITERES);
		vue = bean(CommercialDebarrasCriteresView.class);
		dialogueCritere = bean(CommercialDebarrasCriteresDialogView.class);
		dialogueChamp = bean(CommercialDebarrasCriteresChampDialogView.class);
		dialogueValeur = bean(CommercialDebarrasCriteresValeurPredefinieDialogView.class);
		criteres = champ(vue, "tableCriteres");
		champs = champ(vue, "tableChamps");
		valeurs = champ(vue, "tableValeurs");
	}

	@Test
	void criteresChampsEtValeursSontCreesModifiesDeplacesPuisSupprimes() throws Exception {
		// Two names with separate nanoTime values, so store lookups by name find only this run's
		// criteria.
		String a = "Pièces " + System.nanoTime();
		String b = "Volume " + System.nanoTime();

		// Critères : création, déplacement, modification
		saisir("addCritere", dialogueCritere, "tfNom", a, null, "saveCritere");
		saisir("addCritere", dialogueCritere, "tfNom", b, null, "saveCritere");
		// B, created right after A, gets A's ordre plus 1. Moving B up swaps the two values; for
		// example, A 7 and B 8 become A 8 and B 7.
		int ordreA = enregistre("ComDebarrasCriteres", "nom", a).path("ordre").asInt();
		assertEquals(ordreA + 1, enregistre("ComDebarrasCriteres", "nom", b).path("ordre").asInt());
		selectionner(criteres, c -> b.equals(c.getNom()));
		appeler(vue, "moveUpCritere");
		assertEquals(ordreA, enregistre("ComDebarrasCriteres", "nom", b).path("ordre").asInt());
		assertEquals(ordreA + 1, enregistre("ComDebarrasCriteres", "nom", a).path("ordre").asInt());
		// The table refreshes asynchronously, so the test waits until B sits just before A.
		attendre(() -> criteres.getItems().indexOf(ligne(criteres, b)) + 1 == criteres.getItems().indexOf(ligne(criteres, a)), "B avant A");
		selectionner(criteres, c -> a.equals(c.getNom()));
		// The criterion is renamed through the edit dialog. Its id is then read by the new name
		// and used below as the fkCritere of its fields.
		saisir("editCritere", dialogueCritere, "tfNom", a + " meublées", null, "saveCritere");
		String renomme = a + " meublées";
		int idA = enregistre("ComDebarrasCriteres", "nom", renomme).path("id").asInt();

		// Champs : création avec leur visibilité, modification (l'ordre reste), déplacement, modification
		selectionner(criteres, c -> renomme.equals(c.getNom()));
		// The criterion is selected again before each add so that the new field goes under it. The
		// field dialog's save handler is saveCritere.
		saisir("addChamp", dialogueChamp, "tfNom", "Surface", VISIBILITE.PRIVEE, "saveCritere");
		selectionner(criteres, c -> renomme.equals(c.getNom()));
		saisir("addChamp", dialogueChamp, "tfNom", "Étage", VISIBILITE.PUBLIQUE, "saveCritere");
		assertEquals("PRIVEE", champDuCritere(idA, "Surface").path("visibilite").asText());
		choisirChamp(renomme, "Étage");
		// An edit that changes nothing must keep the ordre 2 that Étage got as the second field.
		saisir("editChamp", dialogueChamp, "tfNom", "Étage", VISIBILITE.PUBLIQUE, "saveCritere");
		assertEquals(2, champDuCritere(idA, "Étage").path("ordre").asInt());
		choisirChamp(renomme, "Étage");
		// Moving Étage up swaps its ordre with Surface's, so 2 and 1 become 1 and 2.
		appeler(vue, "moveUpChamp");
		assertEquals(1, champDuCritere(idA, "Étage").path("ordre").asInt());
		assertEquals(2, champDuCritere(idA, "Surface").path("ordre").asInt());
		// Un nouveau champ vient après le plus grand ordre, quel que soit le rang de la liste
		selectionner(criteres, c -> renomme.equals(c.getNom()));
		saisir("addChamp", dialogueChamp, "tfNom", "Escalier", VISIBILITE.PUBLIQUE, "saveCritere");
		// After the swap, Étage is 1 and Surface 2, so Escalier gets 2 + 1 = 3.
		assertEquals(3, champDuCritere(idA, "Escalier").path("ordre").asInt());
		choisirChamp(renomme, "Surface");
		// Renaming Surface and switching it to PUBLIQUE checks that the edit dialog saves
		// visibility, not only the name.
		saisir("editChamp", dialogueChamp, "tfNom", "Surface habitable", VISIBILITE.PUBLIQUE, "saveCritere");
		assertEquals("PUBLIQUE", champDuCritere(idA, "Surface habitable").path("visibilite").asText());

		// Valeurs prédéfinies du champ Étage : création, modification (l'ordre reste), déplacement, modification, suppression
		choisirChamp(renomme, "Étage");
		// choisirChamp comes before each dialog so that the value goes to Étage of the renamed
		// criterion. RDC then 1er get ordre 1 and 2.
		saisir("addValeur", dialogueValeur, "tfValeur", "RDC", null, "saveValeur");
		choisirChamp(renomme, "Étage");
		saisir("addValeur", dialogueValeur, "tfValeur", "1er", null, "saveValeur");
		int idEtage = champDuCritere(idA, "Étage").path("id").asInt();
		choisirChamp(renomme, "Étage");
		selectionner(valeurs, v -> "1er".equals(v.getValeur()));
		saisir("editValeur", dialogueValeur, "tfValeur", "1er", null, "saveValeur");
		assertEquals(2, valeurDuChamp(idEtage, "1er").path("ordre").asInt());
		choisirChamp(renomme, "Étage");
		selectionner(valeurs, v -> "1er".equals(v.getValeur()));
		// Moving 1er up gives 1er ordre 1 and RDC ordre 2, and the 2e added next gets 3.
		appeler(vue, "moveUpValeur");
		assertEquals(1, valeurDuChamp(idEtage, "1er").path("ordre").asInt());
		assertEquals(2, valeurDuChamp(idEtage, "RDC").path("ordre").asInt());
		choisirChamp(renomme, "Étage");
		saisir("addValeur", dialogueValeur, "tfValeur", "2e", null, "saveValeur");
		assertEquals(3, valeurDuChamp(idEtage, "2e").path("ordre").asInt());
		choisirChamp(renomme, "Étage");
		selectionner(valeurs, v -> "RDC".equals(v.getValeur()));
		saisir("editValeur", dialogueValeur, "tfValeur", "Rez-de-chaussée", null, "saveValeur");
		// Renaming keeps the value under the same field, checked through fkChamp.
		assertEquals(idEtage, valeurDuChamp(idEtage, "Rez-de-chaussée").path("fkChamp").asInt());
		choisirChamp(renomme, "Étage");
		selectionner(valeurs, v -> "1er".equals(v.getValeur()));
		// Deleting the value asks for confirmation, then reports the result, and the value is then
		// gone from the store.
		appelerSansAttendre(vue, "deleteValeur");
		assertEquals("Confirmation : Êtes-vous sûr de vouloir supprimer cette valeur ?", repondreAlerte(ButtonType.OK));
		assertEquals("Valeur : La valeur a été supprimée", repondreAlerte(ButtonType.OK));
		assertNull(valeurDuChamp(idEtage, "1er"));

		// Suppressions du champ puis des critères
		choisirChamp(renomme, "Surface habitable");
		appelerSansAttendre(vue, "deleteChamp");
		assertEquals("Confirmation : Êtes-vous sûr de vouloir supprimer ce champ ?", repondreAlerte(ButtonType.OK));
		assertEquals("Critère : Le critère a été supprimée", repondreAlerte(ButtonType.OK));
		assertNull(champDuCritere(idA, "Surface habitable"));
		// The renamed criterion and B are deleted in turn, each with a confirmation and a result
		// alert.
		for (String nom : new String[] { renomme, b }) {
			selectionner(criteres, c -> nom.equals(c.getNom()));
			appelerSansAttendre(vue, "deleteCritere");
			assertEquals("Confirmation : Êtes-vous sûr de vouloir supprimer ce critère ?", repondreAlerte(ButtonType.OK));
			assertEquals("Critère : Le critère a été supprimée", repondreAlerte(ButtonType.OK));
			assertNull(enregistre("ComDebarrasCriteres", "nom", nom));
		}
		// Étage was never deleted on its own, so its absence shows that deleting its criterion
		// also removed its fields.
		assertNull(enregistre("ComDebarrasCriteresChamps", "id", String.valueOf(idEtage)));
		// Waiting on B, deleted last, covers the table refresh after both deletions.
		attendre(() -> null == ligne(criteres, b), "les critères retirés de la table");
	}

	@Test
	void lesFenetresRefusentUnNomUneVisibiliteOuUneValeurVides() throws Exception {
		// The field count is taken first so that the test can show the refused field dialog stored
		// nothing.
		int avant = ServeurStandIn.getMagasin().liste("ComDebarrasCriteresChamps").size();
		appelerSansAttendre(vue, "addCritere");
		attendreOuverture(dialogueCritere);
		appelerSansAttendre(dialogueCritere, "saveCritere");
		assertEquals("Erreur : Veuillez saisir un nom\r", repondreAlerte(ButtonType.OK));
		appelerSansAttendre(dialogueCritere, "cancel");
		attendreFermeture(dialogueCritere);

		// Accès and its field Ascenseur are rows the store already holds. A criterion must be
		// selected before the field dialog can be opened for it.
		selectionner(criteres, c -> "Accès".equals(c.getNom()));
		appelerSansAttendre(vue, "addChamp");
		attendreOuverture(dialogueChamp);
		appelerSansAttendre(dialogueChamp, "saveCritere");
		// Both failed checks come in one alert, each message ending in a carriage return.
		assertEquals("Erreur : Veuillez saisir un nom\rVeuillez saisir une visibilité\r", repondreAlerte(ButtonType.OK));
		appelerSansAttendre(dialogueChamp, "cancel");
		attendreFermeture(dialogueChamp);
		assertEquals(avant, ServeurStandIn.getMagasin().liste("ComDebarrasCriteresChamps").size());

		choisirChamp("Accès", "Ascenseur");
		appelerSansAttendre(vue, "addValeur");
		attendreOuverture(dialogueValeur);
		appelerSansAttendre(dialogueValeur, "saveValeur");
		assertEquals("Erreur : Veuillez saisir une valeur\r", repondreAlerte(ButtonType.OK));
		appelerSansAttendre(dialogueValeur, "cancel");
		attendreFermeture(dialogueValeur);
	}

	/**
	 * Ouvre une fenêtre par le gestionnaire de l'écran, saisit le texte (et la visibilité) puis enregistre.
	 */
	private void saisir(String gestionnaire, AbstractFXDialogController<?> dialogue, String champTexte, String texte, VISIBILITE visibilite,
			String enregistrer) throws Exception {
		// Each handler is started without waiting. The test then waits for the dialog to show,
		// fills it, saves it, and goes on only once the dialog has closed.
		appelerSansAttendre(vue, gestionnaire);
		attendreOuverture(dialogue);
		surFx(() -> {
			((TextField) champ(dialogue, champTexte)).setText(texte);
			// A null visibility leaves the combo untouched, as for the criterion and value
			// dialogs.
			if (null != visibilite) {
				((PrileriaComboBox<VISIBILITE>) champ(dialogue, "cbVisibilite")).getSelectionModel().select(visibilite);
			}
			return null;
		});
		appelerSansAttendre(dialogue, enregistrer);
		attendreFermeture(dialogue);
	}

	/** Sélectionne le critère puis son champ (la liste des champs suit le critère sélectionné). */
	private void choisirChamp(String critere, String champ) throws Exception {
		// The criterion comes first because the field table is filled from it. Selecting the field
		// then lets the values table show that field's values.
		ClientDeTest.selectionner(criteres, c -> critere.equals(c.getNom()));
		ClientDeTest.selectionner(champs, c -> champ.equals(c.getNom()));
	}

	/**
	 * Returns the first row with this name, or null when the table has none.
	 */
	private static ComDebarrasCriteresDTO ligne(TableView<ComDebarrasCriteresDTO> table, String nom) {
		return table.getItems().stream().filter(c -> nom.equals(c.getNom())).findFirst().orElse(null);
	}

	/**
	 * Reads the store directly and matches both the parent key and the name, since the same field
	 * name can occur under other criteria. Returns null when nothing matches, which the deletion
	 * checks rely on.
	 */
	private static com.fasterxml.jackson.databind.node.ObjectNode champDuCritere(int idCritere, String nom) {
		return ServeurStandIn.getMagasin().liste("ComDebarrasCriteresChamps").stream()
				.filter(c -> c.path("fkCritere").asInt() == idCritere && nom.equals(c.path("nom").asText())).findFirst().orElse(null);
	}

	/**
	 * The same store lookup for preset values, by field key and exact text, with null when none
	 * matches.
	 */
	private static com.fasterxml.jackson.databind.node.ObjectNode valeurDuChamp(int idChamp, String valeur) {
		return ServeurStandIn.getMagasin().liste("ComDebarrasCriteresValeursPredefinies").stream()
				.filter(v -> v.path("fkChamp").asInt() == idChamp && valeur.equals(v.path("valeur").asText())).findFirst().orElse(null);
	}
}
