/*
 * Drives the salarié screen with its contract, absence and remuneration dialogs, plus the add
 * dialog of the absence screen. Each saved or deleted record is checked in
 * ServeurStandIn.getMagasin(). The first test creates a salarié and edits it. It then adds a
 * contract and checks that this makes the salarié appear in the absence screen's choice list.
 * After adding an absence, it deletes the absence, the contract and the salarié. The second test
 * checks the validation messages of each form and that no absence or contract was stored by them.
 * Controls are set through surFx, and dialogs are awaited with attendreOuverture and
 * attendreFermeture.
 */
package com.prileria.client.launcher.rh;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.rh.absence.RHAbsenceView;
import com.prileria.client.alyosoftfx.rh.absence.dialog.RHAbsenceDialogView;
import com.prileria.client.alyosoftfx.rh.salarie.RHSalarieView;
import com.prileria.client.alyosoftfx.rh.salarie.absence.RHSalarieAbsenceDialogView;
import com.prileria.client.alyosoftfx.rh.salarie.contrat.RHSalarieContratDialogView;
import com.prileria.client.alyosoftfx.rh.salarie.contrat.RHSalarieContratRemunerationDialogView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.TYPE_ABSENCE;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.utils.PrileriaUtil;
import com.prileria.stubs.ServeurStandIn;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * RH_SALARIES : un salarié créé, modifié, avec un contrat et une absence saisis dans leurs dialogues, puis
 * supprimé ; et les contrôles de saisie du salarié, du contrat et de l'absence.
 */
class RHSalarieTest {

	/**
	 * Field initializers run before the constructor body, so these beans are fetched before
	 * connecter is called.
	 */
	private final RHSalarieView vue = bean(RHSalarieView.class);
	private final RHSalarieContratDialogView dialogueContrat = bean(RHSalarieContratDialogView.class);
	private final RHSalarieAbsenceDialogView dialogueAbsence = bean(RHSalarieAbsenceDialogView.class);
	private final RHSalarieContratRemunerationDialogView dialogueRemuneration = bean(RHSalarieContratRemunerationDialogView.class);
	private final RHAbsenceView vueAbsences = bean(RHAbsenceView.class);
	private final RHAbsenceDialogView dialogueAbsences = bean(RHAbsenceDialogView.class);

	/**
	 * JUnit creates a new instance for each test method by default, so connecter runs before every
	 * test.
	 */
	RHSalarieTest() throws Exception {
		ClientDeTest.connecter();
	}

	private TableView<RHSalariesDTO> tableSalaries() {
		return champ(vue, "tableSalarie");
	}

	/**
	 * Crée un salarié par le formulaire et le sélectionne dans la table.
	 */
	private RHSalariesDTO creerSalarie(String nom) throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_SALARIES);
		appeler(vue, "addSalarie");
		surFx(() -> {
			((RadioButton) champ(vue, "rbCivMme")).setSelected(true);
			((TextField) champ(vue, "tfSalarieNom")).setText(nom);
			((TextField) champ(vue, "tfSalariePrenom")).setText("Anne");
			return null;
		});
		appelerSansAttendre(vue, "saveSalarie");
		assertEquals("Enregistrement : Le salarié a été enregistré", repondreAlerte(ButtonType.OK));
		// The table is searched with the upper-cased name, matching the upper-cased nom used for
		// the store lookup in the test.
		return selectionner(tableSalaries(), s -> nom.toUpperCase().equals(s.getNom()));
	}

	/**
	 * Ouvre le dialogue de contrat du salarié sélectionné et attend ses listes.
	 */
	private void ouvrirDialogueContrat(RHSalariesDTO salarie) throws Exception {
		appelerSansAttendre(vue, "addContrat");
		attendreOuverture(dialogueContrat);
		// The wait ends once tfSalarie shows the identity that PrileriaUtil builds from this
		// salarié, which means the form was loaded for that person.
		attendre(() -> PrileriaUtil.extractIdentiteFromSalarie(salarie).equals(((TextField) champ(dialogueContrat, "tfSalarie")).getText()),
				"le formulaire du contrat");
	}

	/**
	 * Ouvre le dialogue d'ajout de l'écran des absences, attend son chargement et rend les ids des salariés
	 * qu'il propose, puis l'annule.
	 */
	private List<Integer> salariesProposesPourUneAbsence() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_ABSENCES);
		// The items list is captured before the dialog opens. Once the list held by the combo is a
		// different instance, compared by reference, the dialog has loaded.
		Object types = surFx(() -> ((PrileriaComboBox<?>) champ(dialogueAbsences, "cbTypeAbsence")).getItems());
		appelerSansAttendre(vueAbsences, "addAbsence");
		attendreOuverture(dialogueAbsences);
		attendre(() -> types != ((PrileriaComboBox<?>) champ(dialogueAbsences, "cbTypeAbsence")).getItems(), "le chargement du dialogue");
		List<Integer> ids = surFx(() -> ((PrileriaComboBox<RHSalariesDTO>) champ(dialogueAbsences, "cbSalarie")).getItems().stream()
				.map(RHSalariesDTO::getId).toList());
		appeler(dialogueAbsences, "cancel");
		attendreFermeture(dialogueAbsences);
		return ids;
	}

	@Test
	void unSalarieAvecContratEtAbsenceEstCreeModifiePuisSupprime() throws Exception {
		String nom = "Essai" + System.nanoTime();
		// Dialogue de l'écran des absences ouvert une première fois avant l'embauche
		salariesProposesPourUneAbsence();
		RHSalariesDTO salarie = creerSalarie(nom);
		ObjectNode enregistre = enregistre("RHSalaries", "nom", nom.toUpperCase());
		assertEquals("Mme", enregistre.path("civilite").asText());
		int id = enregistre.get("id").asInt();

		surFx(() -> {
			((TextField) champ(vue, "tfSalarieVille")).setText("Lyon");
			return null;
		});
		appelerSansAttendre(vue, "saveSalarie");
		repondreAlerte(ButtonType.OK);
		// The city typed as "Lyon" is expected in the store as "LYON".
		assertEquals("LYON", ServeurStandIn.getMagasin().parId("RHSalaries", id).path("ville").asText());
		salarie = selectionner(tableSalaries(), s -> s.getId() == id);

		// Contrat : entreprise, type, poste et date de début choisis dans le dialogue
		ouvrirDialogueContrat(salarie);
		surFx(() -> {
			// Index 0 picks the first entry of each list, whatever the data holds.
			for (String combo : new String[] { "cbEntreprise", "cbTypeContrat", "cbPoste" }) {
				((PrileriaComboBox<?>) champ(dialogueContrat, combo)).getSelectionModel().select(0);
			}
			((DatePicker) champ(dialogueContrat, "dpDateDebut")).setValue(LocalDate.of(2025, 3, 1));
			return null;
		});
		appelerSansAttendre(dialogueContrat, "saveContrat");
		attendreFermeture(dialogueContrat);
		ObjectNode contrat = ServeurStandIn.getMagasin().liste("RHContrats").stream().filter(c -> c.path("salarie").path("id").asInt() == id)
				.findFirst().get();
		// The start date chosen in the picker is stored as a date-time with the time 00:00:00.
		assertEquals("2025-03-01T00:00:00", contrat.path("dateDebut").asText());
		// Sous contrat, le salarié est proposé à la réouverture de ce dialogue
		assertTrue(salariesProposesPourUneAbsence().contains(id));
		ClientDeTest.ouvrir(MenuEvent.RH_SALARIES);
		salarie = selectionner(tableSalaries(), s -> s.getId() == id);
		TableView<RHContratsDTO> tableContrats = champ(vue, "tableContrats");
		selectionner(tableContrats, c -> c.getId() == contrat.get("id").asInt());

		// Modification annulée (date de fin saisie), puis nouveau contrat : le dialogue s'ouvre vide
		appelerSansAttendre(vue, "editContrat");
		attendreOuverture(dialogueContrat);
		// The wait lasts until the dialog shows the saved start date; only then is the end date
		// changed before cancelling.
		attendre(() -> LocalDate.of(2025, 3, 1).equals(((DatePicker) champ(dialogueContrat, "dpDateDebut")).getValue()), "le contrat dans le dialogue");
		surFx(() -> {
			((DatePicker) champ(dialogueContrat, "dpDateFin")).setValue(LocalDate.of(2025, 12, 31));
			return null;
		});
		appeler(dialogueContrat, "cancel");
		attendreFermeture(dialogueContrat);
		ouvrirDialogueContrat(salarie);
		// Arrays.asList is used because List.of rejects null elements. The two date pickers and
		// the three combos are all read through their common ComboBoxBase type.
		assertEquals(Arrays.asList(null, null, null, null, null), surFx(() -> Stream.of("dpDateDebut", "dpDateFin", "cbEntreprise", "cbTypeContrat", "cbPoste")
				.map(c -> ((ComboBoxBase<?>) champ(dialogueContrat, c)).getValue()).toList()));
		appeler(dialogueContrat, "cancel");
		attendreFermeture(dialogueContrat);

		// Absence : congés du 2 au 4 avril, heures par défaut du dialogue
		appelerSansAttendre(vue, "addAbsence");
		attendreOuverture(dialogueAbsence);
		surFx(() -> {
			((PrileriaComboBox<TYPE_ABSENCE>) champ(dialogueAbsence, "cbTypeAbsence")).getSelectionModel().select(TYPE_ABSENCE.CONGES);
			((DatePicker) champ(dialogueAbsence, "dpDateDebut")).setValue(LocalDate.of(2025, 4, 2));
			((DatePicker) champ(dialogueAbsence, "dpDateFin")).setValue(LocalDate.of(2025, 4, 4));
			return null;
		});
		appelerSansAttendre(dialogueAbsence, "saveAbsence");
		attendreFermeture(dialogueAbsence);
		ObjectNode absence = enregistre("RHAbsences", "fkSalarie", String.valueOf(id));
		// Only days were chosen, so the times 08:00:00 and 19:00:00 come from the dialog's default
		// hours.
		assertEquals("CONGES 2025-04-02T08:00:00 2025-04-04T19:00:00", absence.path("typeAbsence").asText() + " "
				+ absence.path("dateDebut").asText() + " " + absence.path("dateFin").asText());
		TableView<RHAbsencesDTO> tableAbsences = champ(vue, "tableAbsences");
		selectionner(tableAbsences, a -> a.getId() == absence.get("id").asInt());

		// The first alert of each deletion is answered with OK without a check; the text of the
		// second alert is checked.
		appelerSansAttendre(vue, "deleteAbsence");
		repondreAlerte(ButtonType.OK);
		assertEquals("Absence : L'absence a été supprimée", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("RHAbsences", "fkSalarie", String.valueOf(id)));

		selectionner(tableContrats, c -> c.getId() == contrat.get("id").asInt());
		appelerSansAttendre(vue, "deleteContrat");
		repondreAlerte(ButtonType.OK);
		assertEquals("Contrat : Le contrat a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(ServeurStandIn.getMagasin().parId("RHContrats", contrat.get("id").asInt()));

		selectionner(tableSalaries(), s -> s.getId() == id);
		appelerSansAttendre(vue, "deleteSalarie");
		repondreAlerte(ButtonType.OK);
		assertEquals("Salarie : Le salarié a été supprimé", repondreAlerte(ButtonType.OK));
		assertNull(ServeurStandIn.getMagasin().parId("RHSalaries", id));
		attendre(() -> tableSalaries().getItems().stream().noneMatch(s -> s.getId() == id),
				"le salarié retiré de la table");
	}

	@Test
	void lesSaisiesIncompletesSontRefusees() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_SALARIES);
		appeler(vue, "addSalarie");
		appelerSansAttendre(vue, "saveSalarie");
		String alerte = repondreAlerte(ButtonType.OK);
		// All three missing-field messages appear in one alert. The alert text is passed as the
		// failure message so it shows if the check fails.
		assertTrue(alerte.contains("Veuillez choisir une civilité.") && alerte.contains("Veuillez saisir un nom.")
				&& alerte.contains("Veuillez saisir un prenom."), alerte);

		// Dialogues ouverts pour M. Bonnet (id 3 des données de départ), puis annulés
		RHSalariesDTO salarie = selectionner(tableSalaries(), s -> s.getId() == 3);
		// This count is taken before the contract dialog. The final check then shows that neither
		// the refused save nor the remuneration dialog stored a contract.
		int contrats = ServeurStandIn.getMagasin().liste("RHContrats").size();
		ouvrirDialogueContrat(salarie);
		appelerSansAttendre(dialogueContrat, "saveContrat");
		alerte = repondreAlerte(ButtonType.OK);
		assertTrue(alerte.contains("Veuillez choisir une date de début.") && alerte.contains("Veuillez choisir une entreprise.")
				&& alerte.contains("Veuillez choisir un type de contrat.") && alerte.contains("Veuillez choisir un poste."), alerte);
		// Le dialogue de rémunération se quitte par chacun de ses deux boutons
		for (String bouton : new String[] { "cancel", "saveRemuneration" }) {
			// The contract dialog stays open after the refused save, so addRemuneration is called
			// from it once per button.
			appelerSansAttendre(dialogueContrat, "addRemuneration");
			attendreOuverture(dialogueRemuneration);
			appeler(dialogueRemuneration, bouton);
			attendreFermeture(dialogueRemuneration);
		}
		appeler(dialogueContrat, "cancel");

		appelerSansAttendre(vue, "addAbsence");
		attendreOuverture(dialogueAbsence);
		surFx(() -> {
			((PrileriaComboBox<TYPE_ABSENCE>) champ(dialogueAbsence, "cbTypeAbsence")).getSelectionModel().select(TYPE_ABSENCE.RTT);
			((DatePicker) champ(dialogueAbsence, "dpDateDebut")).setValue(LocalDate.of(2025, 4, 4));
			((DatePicker) champ(dialogueAbsence, "dpDateFin")).setValue(LocalDate.of(2025, 4, 2));
			return null;
		});
		appelerSansAttendre(dialogueAbsence, "saveAbsence");
		// A start after the end is refused with this exact message, which ends in a carriage
		// return.
		assertEquals("Erreur : La date de début est après la date de fin\r", repondreAlerte(ButtonType.OK));
		appeler(dialogueAbsence, "cancel");
		attendreFermeture(dialogueAbsence);
		// No stored absence starts on the start day typed above, so the refused absence was not
		// saved.
		assertTrue(ServeurStandIn.getMagasin().liste("RHAbsences").stream().noneMatch(a -> a.path("dateDebut").asText().startsWith("2025-04-04")));
		assertEquals(contrats, ServeurStandIn.getMagasin().liste("RHContrats").size());
	}
}
