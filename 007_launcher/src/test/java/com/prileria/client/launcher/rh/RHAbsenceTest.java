/*
 * Drives the absence screen and its add/edit dialog, both taken as view beans.
 * saisirNouvelleAbsence opens the screen and the add dialog, waits for the employee list, and
 * fills employee 2, RTT and the dates. ouvrirDialogue is the one way the dialog is opened, so
 * every test waits for its reload before typing. The first test saves with set hours, finds the
 * absence through the employee and month filters, edits it, deletes it, and then clears the
 * filters. The second test checks that an end date before the start date is refused with nothing
 * saved.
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

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.components.basejfx.controls.PrileriaTimePicker;
import com.prileria.client.alyosoftfx.components.simple.PrileriaComboBox;
import com.prileria.client.alyosoftfx.rh.absence.RHAbsenceView;
import com.prileria.client.alyosoftfx.rh.absence.dialog.RHAbsenceDialogView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.constants.Constantes.TYPE_ABSENCE;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;

/**
 * RH_ABSENCES : une absence saisie dans le dialogue (dates et heures au sélecteur d'heure), retrouvée par les
 * filtres, modifiée puis supprimée ; et le contrôle des dates du dialogue.
 */
class RHAbsenceTest {

	/**
	 * The screen and the dialog are looked up once per test instance and are reused across each
	 * opening of the dialog.
	 */
	private final RHAbsenceView vue = bean(RHAbsenceView.class);
	private final RHAbsenceDialogView dialogue = bean(RHAbsenceDialogView.class);

	RHAbsenceTest() throws Exception {
		ClientDeTest.connecter();
	}

	/**
	 * Ouvre le dialogue d'ajout et y choisit la salariée Durand (id 2 des données de départ), le motif et les dates.
	 */
	private void saisirNouvelleAbsence(LocalDate debut, LocalDate fin, String informations) throws Exception {
		ClientDeTest.ouvrir(MenuEvent.RH_ABSENCES);
		ouvrirDialogue("addAbsence");
		PrileriaComboBox<RHSalariesDTO> cbSalarie = champ(dialogue, "cbSalarie");
		// The dialog loads its employees after it opens, so the selection waits until employee 2
		// is in the list.
		attendre(() -> cbSalarie.getItems().stream().anyMatch(s -> s.getId() == 2), "les salariés actifs");
		surFx(() -> {
			cbSalarie.getSelectionModel().select(cbSalarie.getItems().stream().filter(s -> s.getId() == 2).findFirst().get());
			((PrileriaComboBox<TYPE_ABSENCE>) champ(dialogue, "cbTypeAbsence")).getSelectionModel().select(TYPE_ABSENCE.RTT);
			((DatePicker) champ(dialogue, "dpDateDebut")).setValue(debut);
			((DatePicker) champ(dialogue, "dpDateFin")).setValue(fin);
			((TextArea) champ(dialogue, "taInformations")).setText(informations);
			return null;
		});
	}

	/**
	 * Ouvre le dialogue par l'action de l'écran et attend la fin de son chargement, qui remplace la liste des
	 * types d'absence puis affiche l'absence : le dialogue garde sinon la saisie de l'ouverture précédente.
	 */
	private void ouvrirDialogue(String action) throws Exception {
		// Only the identity of the current list object is kept, not its contents.
		Object types = surFx(() -> ((PrileriaComboBox<?>) champ(dialogue, "cbTypeAbsence")).getItems());
		appelerSansAttendre(vue, action);
		attendreOuverture(dialogue);
		// A reference comparison (!=) is used because the reloaded type list can hold the same
		// values as the old one; only a new list object proves that the reload has run.
		attendre(() -> types != ((PrileriaComboBox<?>) champ(dialogue, "cbTypeAbsence")).getItems(), "le chargement du dialogue");
	}

	@Test
	void uneAbsenceEstCreeeFiltreeModifieePuisSupprimee() throws Exception {
		String informations = "Absence " + System.nanoTime();
		saisirNouvelleAbsence(LocalDate.of(2031, 5, 5), LocalDate.of(2031, 5, 6), informations);
		surFx(() -> {
			// Une demi-heure de la liste, puis une heure tapée au clavier
			((PrileriaTimePicker) champ(dialogue, "tpHeureDebut")).getSelectionModel().select(LocalTime.of(9, 30));
			PrileriaTimePicker tpHeureFin = champ(dialogue, "tpHeureFin");
			tpHeureFin.getEditor().setText("16:45");
			// commitValue turns the typed "16:45" into the picker's value; without it the save
			// would not see the typed time.
			tpHeureFin.commitValue();
			return null;
		});
		appelerSansAttendre(dialogue, "saveAbsence");
		attendreFermeture(dialogue);
		ObjectNode absence = enregistre("RHAbsences", "informations", informations);
		// Each date is joined with its picked time: 2031-05-05 with 09:30 gives
		// 2031-05-05T09:30:00, and 2031-05-06 with 16:45 gives 2031-05-06T16:45:00.
		assertEquals("2 RTT 2031-05-05T09:30:00 2031-05-06T16:45:00", absence.path("fkSalarie").asText() + " " + absence.path("typeAbsence").asText()
				+ " " + absence.path("dateDebut").asText() + " " + absence.path("dateFin").asText());

		// Filtres : la salariée et le mois de mai 2031
		PrileriaComboBox<RHSalariesDTO> cbFiltreSalarie = champ(vue, "cbFiltreSalarie");
		// The filter list can hold null entries, so they are skipped before reading an id.
		attendre(() -> cbFiltreSalarie.getItems().stream().anyMatch(s -> null != s && s.getId() == 2), "les salariés du filtre");
		surFx(() -> {
			cbFiltreSalarie.getSelectionModel().select(cbFiltreSalarie.getItems().stream().filter(s -> null != s && s.getId() == 2).findFirst().get());
			((DatePicker) champ(vue, "dpFiltreDateDebut")).setValue(LocalDate.of(2031, 5, 1));
			((DatePicker) champ(vue, "dpFiltreDateFin")).setValue(LocalDate.of(2031, 5, 31));
			return null;
		});
		TableView<RHAbsencesDTO> table = champ(vue, "tableAbsences");
		// With employee 2 and May 2031 as filters, the table must hold exactly this one absence.
		assertEquals(List.of(informations), surFx(() -> table.getItems().stream().map(RHAbsencesDTO::getInformations).toList()));

		selectionner(table, a -> informations.equals(a.getInformations()));
		ouvrirDialogue("editAbsence");
		attendre(() -> informations.equals(((TextArea) champ(dialogue, "taInformations")).getText()), "l'absence dans le dialogue");
		surFx(() -> {
			((PrileriaTimePicker) champ(dialogue, "tpHeureFin")).getSelectionModel().select(LocalTime.of(18, 0));
			((CheckBox) champ(dialogue, "cbAbsenceValide")).setSelected(true);
			return null;
		});
		appelerSansAttendre(dialogue, "saveAbsence");
		attendreFermeture(dialogue);
		absence = enregistre("RHAbsences", "informations", informations);
		assertEquals("2031-05-06T18:00:00 true", absence.path("dateFin").asText() + " " + absence.path("acceptation").asText());
		// Le rechargement qui suit l'enregistrement garde les filtres
		Thread.sleep(500);
		attendre(() -> table.getItems().stream().map(RHAbsencesDTO::getInformations).toList().equals(List.of(informations)), "la table filtrée");

		selectionner(table, a -> informations.equals(a.getInformations()));
		appelerSansAttendre(vue, "deleteAbsence");
		repondreAlerte(ButtonType.OK);
		assertEquals("Absence : L'absence a été supprimée", repondreAlerte(ButtonType.OK));
		assertNull(enregistre("RHAbsences", "informations", informations));
		attendre(() -> table.getItems().isEmpty(), "la table filtrée vide");
		// The filters are reset because the same view bean is reused when later tests open the
		// screen; otherwise they would still hide other absences.
		surFx(() -> {
			cbFiltreSalarie.getSelectionModel().clearSelection();
			((DatePicker) champ(vue, "dpFiltreDateDebut")).setValue(null);
			((DatePicker) champ(vue, "dpFiltreDateFin")).setValue(null);
			return null;
		});
	}

	@Test
	void uneAbsenceQuiFinitAvantDeCommencerEstRefusee() throws Exception {
		String informations = "Refus " + System.nanoTime();
		saisirNouvelleAbsence(LocalDate.of(2031, 6, 9), LocalDate.of(2031, 6, 2), informations);
		appelerSansAttendre(dialogue, "saveAbsence");
		// The alert text ends with a carriage return, which the expected string must include.
		assertEquals("Erreur : La date de début est après la date de fin\r", repondreAlerte(ButtonType.OK));
		appeler(dialogue, "cancel");
		attendreFermeture(dialogue);
		assertNull(enregistre("RHAbsences", "informations", informations));
	}
}
