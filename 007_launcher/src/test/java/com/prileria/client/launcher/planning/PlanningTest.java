/*
 * Exercises the week planning view against the records in the ServeurStandIn store. Each test
 * shows the week containing its date with afficher, acts on the CalendarFX view through synthetic
 * mouse and key events or through private handlers, then waits until the store reflects the
 * change. Created entries follow a fixed sequence: creerParDoubleClic makes a blank entry in a
 * planning's column, ouvrirDetails opens the matching dialog, the dialog's save is invoked,
 * attendreEnregistrement finds the single stored record by name, and deplacerPuisSupprimer moves
 * that record one day and deletes it. Names carry System.nanoTime so that records left by earlier
 * tests in the same store do not match.
 */
package com.prileria.client.launcher.planning;

import static com.prileria.client.launcher.ClientDeTest.alerteAffichee;
import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.lancerSurFx;
import static com.prileria.client.launcher.ClientDeTest.ouvrir;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calendarfx.model.Calendar;
import com.calendarfx.model.CalendarSource;
import com.calendarfx.model.Entry;
import com.calendarfx.view.CalendarView;
import com.calendarfx.view.DateControl;
import com.calendarfx.view.DetailedWeekView;
import com.calendarfx.view.EntryViewBase;
import com.calendarfx.view.WeekDayView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.plannings.debarras.PlanningDebarrasDialogView;
import com.prileria.client.alyosoftfx.plannings.debarras.SelectionDevisDialogView;
import com.prileria.client.alyosoftfx.plannings.debarras.SelectionInterventionDialogView;
import com.prileria.client.alyosoftfx.plannings.devis.PlanningDevisDialogView;
import com.prileria.client.alyosoftfx.plannings.hotel.PlanningHotelDialogView;
import com.prileria.client.alyosoftfx.planningsnew.PlanningNewView;
import com.prileria.client.alyosoftfx.preferences.planning.PreferencesPlanningCouleurView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.server.constants.Constantes.TYPE_DEBARRAS;
import com.prileria.server.dto.planning.Plannifiable;
import com.prileria.server.dto.planning.PlanningCouleurDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.stubs.Magasin;
import com.prileria.stubs.ServeurStandIn;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

/**
 * Planning de la semaine (PLANNINGS_NEW, PLANNINGS_SALARIES) : données du serveur, visites de devis, interventions et
 * nuits d'hôtel créées dans leurs dialogues, déplacées et supprimées, export ; couleurs des plannings.
 */
class PlanningTest {

	@Test
	void laSemaineMontreVisitesInterventionsHotelsAbsencesEtFeries() throws Exception {
		// La vue, partagée par les deux entrées du menu, s'affiche dans l'onglet choisi
		ouvrir(MenuEvent.PLANNINGS_SALARIES);
		// Opening PLANNINGS_NEW in between makes the view leave the salaried tab, so the third
		// call has to bring it back.
		ouvrir(MenuEvent.PLANNINGS_NEW);
		Tab onglet = ouvrir(MenuEvent.PLANNINGS_SALARIES);
		assertTrue(surFx(() -> bean(PlanningNewView.class).getView() == onglet.getContent() && bean(PlanningNewView.class).getView().getParent().isVisible()));
		ouvrir(MenuEvent.PLANNINGS_NEW);
		// For the first stored record of each entity, the entry on its start day must carry that
		// record as its user object, have the same start and sit in the calendar named after its
		// planning.
		for (String entite : new String[] { "PlanningDevis", "PlanningDebarras", "PlanningHotel" }) {
			ObjectNode enregistrement = magasin().liste(entite).get(0);
			LocalDateTime debut = LocalDateTime.parse(enregistrement.get("debut").asText());
			CalendarView cv = afficher(debut.toLocalDate());
			String planning = magasin().parId("Planning", enregistrement.get("fkPlanning").numberValue()).get("label").asText();
			// The DTO class name stripped of Planning and DTO must end the entity name:
			// PlanningHotelDTO gives Hotel, which ends PlanningHotel. This keeps an id shared by
			// two entities from matching the wrong entry.
			Entry<?> entree = surFx(() -> entree(cv, debut.toLocalDate(), e -> e.getUserObject() instanceof Plannifiable p
					&& enregistrement.get("id").asInt() == p.getId() && entite.endsWith(p.getClass().getSimpleName().replaceAll("Planning|DTO", ""))));
			assertEquals(debut, entree.getStartAsLocalDateTime(), entite);
			assertEquals(planning, entree.getCalendar().getName(), entite);
		}
		ObjectNode absence = magasin().liste("RHAbsences").get(0);
		// Only the first ten characters, the ISO date, are parsed, so a stored time part is
		// ignored.
		LocalDate debutAbsence = LocalDate.parse(absence.get("dateDebut").asText().substring(0, 10));
		CalendarView cv = afficher(debutAbsence);
		String nom = magasin().parId("RHSalaries", absence.get("fkSalarie").numberValue()).get("nom").asText();
		// The absence is found by the employee's name in the entry title. It must be a full-day
		// entry in the Congés calendar.
		Entry<?> conge = surFx(() -> entree(cv, debutAbsence, e -> e.getTitle().contains(nom)));
		assertTrue(conge.isFullDay());
		assertEquals("Congés", conge.getCalendar().getName());
		// Uses a holiday of next year that falls Monday to Friday (getValue 1 to 5).
		LocalDate ferie = PrileriaDateUtils.getJourFeries(LocalDate.now().getYear() + 1).stream()
				.filter(d -> d.getDayOfWeek().getValue() <= 5).findFirst().get();
		CalendarView cvFerie = afficher(ferie);
		assertTrue(surFx(() -> jour(cvFerie, ferie).getStyleClass().contains("holiday-day")));
		// The background is polled, not asserted once, until its first fill is the holiday colour.
		attendre(() -> null != jour(cvFerie, ferie).getBackground()
				&& Color.web("#fde9e9").equals(jour(cvFerie, ferie).getBackground().getFills().get(0).getFill()), "le jour férié dessiné");
		// The neighbour checked is the day before for a Friday and the day after otherwise, so it
		// stays in the same week. It must not get the holiday class.
		assertTrue(surFx(() -> !jour(cvFerie, ferie.plusDays(ferie.getDayOfWeek().getValue() == 5 ? -1 : 1)).getStyleClass().contains("holiday-day")));
		assertNull(alerteAffichee());
	}

	@Test
	void uneVisiteDeDevisEstCreeeDansSonDialogueDeplaceeEtSupprimee() throws Exception {
		ouvrir(MenuEvent.PLANNINGS_NEW);
		// Two days after the week's first day, so the entry stays inside the displayed week.
		LocalDate jour = PrileriaDateUtils.getPremierJourDeLaSemaine(LocalDate.now()).plusDays(2);
		CalendarView cv = afficher(jour);
		Entry<?> entree = creerParDoubleClic(cv, "Devis", jour.atTime(16, 0));
		PlanningDevisDialogView dialogue = bean(PlanningDevisDialogView.class);
		ouvrirDetails(cv, entree, dialogue);
		// Contrôle de saisie : nom et code postal obligatoires
		appelerSansAttendre(dialogue, "saveDevis");
		String message = repondreAlerte(ButtonType.OK);
		assertTrue(message.contains("- Nom") && message.contains("- Code postal"), message);
		String nom = "VISITE" + System.nanoTime();
		surFx(() -> {
			((TextField) champ(dialogue, "tfNom")).setText(nom);
			((TextField) champ(dialogue, "tfCodePostal")).setText("75010");
			return null;
		});
		appeler(dialogue, "saveDevis");
		ObjectNode visite = attendreEnregistrement("PlanningDevis", nom);
		// The first 16 characters of the ISO value are the date plus hours and minutes, so seconds
		// are ignored. 16:00 is the time that was double-clicked.
		assertEquals(jour.atTime(16, 0).toString(), visite.get("debut").asText().substring(0, 16));
		assertEquals(planning("Devis"), visite.get("fkPlanning").asInt());
		deplacerPuisSupprimer(cv, entree, "PlanningDevis", visite);
	}

	@Test
	void uneInterventionEstPriseDUnDevisAPlanifierOuDUneVisite() throws Exception {
		ouvrir(MenuEvent.PLANNINGS_NEW);
		LocalDate jour = PrileriaDateUtils.getPremierJourDeLaSemaine(LocalDate.now()).plusDays(3);
		CalendarView cv = afficher(jour);
		PlanningDebarrasDialogView dialogue = bean(PlanningDebarrasDialogView.class);

		// Depuis un devis à planifier (SelectionInterventionDialogView)
		String nom = "DEVISPLAN" + System.nanoTime();
		// The client and the devis are copies of the first stored records with a null id, and the
		// returned nodes carry the assigned ids. The devis drops its child lists and points to the
		// new client. Its volume 33 and mandataire 1 are checked later on the intervention.
		ObjectNode client = magasin().enregistrer("ComClient", magasin().liste("ComClient").get(0).put("nom", nom).putNull("id")
				.put("informations", "Infos " + nom));
		ObjectNode devis = magasin().enregistrer("ComDebarrasDevis", magasin().liste("ComDebarrasDevis").get(0)
				.remove(List.of("listeLignes", "listeCriteres", "listePrestationsSupplementaires")).putNull("id").put("numero", nom)
				.put("identiteClient", nom).put("fkClient", client.get("id").asInt()).put("volume", 33).put("valide", true).put("fkMandataire", 1)
				.put("remarques", "Remarques " + nom));
		Entry<?> entree = creerParDoubleClic(cv, "Equipe 2", jour.atTime(9, 0));
		ouvrirDetails(cv, entree, dialogue);
		SelectionInterventionDialogView selection = bean(SelectionInterventionDialogView.class);
		// The selection dialog is opened without waiting. choisir then waits for it to list the
		// new devis by numero.
		appelerSansAttendre(dialogue, "selectionnerIntervention");
		choisir(selection, champ(selection, "tableIntervention"), d -> nom.equals(champ(d, "numero")));
		appeler(selection, "selectionnerIntervention");
		// The client field containing the unique name shows that the dialog was filled from the
		// chosen devis.
		attendre(() -> ((TextField) champ(dialogue, "tfClient")).getText().contains(nom), "le client du devis");
		// Un autre type garde les remarques du devis et les informations du client
		surFx(() -> {
			((ComboBox<TYPE_DEBARRAS>) champ(dialogue, "cbTypeDebarras")).getSelectionModel().select(TYPE_DEBARRAS.FINITION);
			return null;
		});
		appeler(dialogue, "saveDebarras");
		ObjectNode intervention = attendreEnregistrement("PlanningDebarras", nom);
		assertEquals("FINITION", intervention.get("typeDebarras").asText());
		// Saving must leave the devis remarks and the client information unchanged in the store,
		// while the intervention takes the devis id, volume and mandataire.
		assertEquals("Remarques " + nom, magasin().parId("ComDebarrasDevis", devis.get("id").numberValue()).get("remarques").asText());
		assertEquals("Infos " + nom, magasin().parId("ComClient", client.get("id").numberValue()).get("informations").asText());
		assertEquals(devis.get("id").asInt(), intervention.get("fkDevis").asInt());
		assertEquals(33, intervention.get("volume").asInt());
		assertEquals(1, intervention.get("fkMandataire").asInt());
		assertEquals(planning("Equipe 2"), intervention.get("fkPlanning").asInt());
		deplacerPuisSupprimer(cv, entree, "PlanningDebarras", intervention);

		// Depuis une visite plannifiée (SelectionDevisDialogView) : une option
		String nomVisite = "VISITEOPT" + System.nanoTime();
		// A copy of the first stored visit, under a new name, is the visit to pick.
		ObjectNode visite = magasin().enregistrer("PlanningDevis", magasin().liste("PlanningDevis").get(0).putNull("id").put("nom", nomVisite));
		Entry<?> option = creerParDoubleClic(cv, "Equipe 2", jour.atTime(14, 0));
		ouvrirDetails(cv, option, dialogue);
		surFx(() -> {
			((ComboBox<TYPE_DEBARRAS>) champ(dialogue, "cbTypeDebarras")).getSelectionModel().select(TYPE_DEBARRAS.OPTION);
			return null;
		});
		SelectionDevisDialogView selectionDevis = bean(SelectionDevisDialogView.class);
		appelerSansAttendre(dialogue, "selectionnerDevis");
		choisir(selectionDevis, champ(selectionDevis, "tableDevis"), v -> nomVisite.equals(champ(v, "nom")));
		appeler(selectionDevis, "selectionnerDevis");
		attendre(() -> ((TextField) champ(dialogue, "tfClient")).getText().contains(nomVisite), "le client de la visite");
		surFx(() -> {
			((TextField) champ(dialogue, "tfVolume")).setText("12");
			return null;
		});
		appeler(dialogue, "saveDebarras");
		ObjectNode intervOption = attendreEnregistrement("PlanningDebarras", nomVisite);
		assertEquals("OPTION", intervOption.get("typeDebarras").asText());
		// The option's client, reached through fkClient, must point back to the chosen visit
		// through fkPlanningDevis.
		assertEquals(visite.get("id").asInt(), magasin().parId("ComClient", intervOption.get("fkClient").numberValue()).get("fkPlanningDevis").asInt());
		deplacerPuisSupprimer(cv, option, "PlanningDebarras", intervOption);
	}

	@Test
	void uneNuitDHotelEstCreeeDansSonDialogueDeplaceeEtSupprimee() throws Exception {
		ouvrir(MenuEvent.PLANNINGS_NEW);
		LocalDate jour = PrileriaDateUtils.getPremierJourDeLaSemaine(LocalDate.now()).plusDays(1);
		CalendarView cv = afficher(jour);
		// Un double clic le soir crée la nuit de 20 h à 7 h le lendemain
		Entry<?> entree = creerParDoubleClic(cv, "Equipe 1", jour.atTime(21, 0));
		// The click lands near 21:00, yet the entry ends at 07:00 the next day, and after saving
		// the stored start is 20:00.
		assertEquals(jour.plusDays(1).atTime(7, 0), surFx(entree::getEndAsLocalDateTime));
		PlanningHotelDialogView dialogue = bean(PlanningHotelDialogView.class);
		ouvrirDetails(cv, entree, dialogue);
		appelerSansAttendre(dialogue, "saveHotel");
		String message = repondreAlerte(ButtonType.OK);
		assertTrue(message.contains("- Nom") && message.contains("- Code postal"), message);
		String nom = "HOTEL" + System.nanoTime();
		surFx(() -> {
			((TextField) champ(dialogue, "tfNom")).setText(nom);
			((TextField) champ(dialogue, "tfCodePostal")).setText("69001");
			return null;
		});
		appeler(dialogue, "saveHotel");
		ObjectNode hotel = attendreEnregistrement("PlanningHotel", nom);
		assertEquals(jour.atTime(20, 0).toString(), hotel.get("debut").asText().substring(0, 16));
		assertEquals(planning("Equipe 1"), hotel.get("fkPlanning").asInt());
		deplacerPuisSupprimer(cv, entree, "PlanningHotel", hotel);
	}

	@Test
	void lExportRendLeFichierEcritDesDonneesDeLaSemaine() throws Exception {
		ouvrir(MenuEvent.PLANNINGS_NEW);
		LocalDate lundi = PrileriaDateUtils.getPremierJourDeLaSemaine(LocalDate.now());
		CalendarView cv = afficher(lundi);
		// The export button is found by its CSS id inside the calendar view. It is fired without
		// waiting because its result arrives as an alert.
		Button export = surFx(() -> (Button) cv.lookup("#export-button"));
		lancerSurFx(export::fire);
		// Sous Xvfb le bureau n'ouvre pas de navigateur : le client donne l'adresse du fichier
		String message = repondreAlerte(ButtonType.OK);
		assertTrue(message.startsWith("Devis : Le système ne permet pas d'ouvrir le fichier file:"), message);
		// The file URI runs from the first "file:" in the message to its end. It is read back as
		// the exported HTML.
		String html = Files.readString(Paths.get(URI.create(message.substring(message.indexOf("file:")))));
		assertTrue(html.contains("Semaine du " + lundi), html);
		// Every stored visit must appear in the HTML exactly when its start date lies in [Monday,
		// Monday + 7 days). A visit on the following Monday, for example, must be absent.
		for (ObjectNode visite : magasin().liste("PlanningDevis")) {
			LocalDate jour = LocalDate.parse(visite.get("debut").asText().substring(0, 10));
			assertEquals(!jour.isBefore(lundi) && jour.isBefore(lundi.plusDays(7)), html.contains(visite.get("nom").asText()), visite.toString());
		}
	}

	@Test
	void uneCouleurDePlanningEnregistreeRepeintLePlanning() throws Exception {
		ouvrir(MenuEvent.PLANNINGS_NEW);
		// La semaine d'une visite de devis (planning "Devis", id 1 : couleur style1) un jour de semaine
		LocalDate jour = magasin().liste("PlanningDevis").stream().map(v -> LocalDate.parse(v.get("debut").asText().substring(0, 10)))
				.filter(d -> d.getDayOfWeek().getValue() <= 5).findFirst().get();
		CalendarView cv = afficher(jour);
		ouvrir(MenuEvent.PREF_USER_COULEURS_PLANNINGS);
		PreferencesPlanningCouleurView vue = bean(PreferencesPlanningCouleurView.class);
		TableView<PlanningCouleurDTO> table = champ(vue, "tableCouleurs");
		attendre(() -> !table.getItems().isEmpty(), "les couleurs");
		// The red component changes from run to run, so the waits below cannot be met by a colour
		// saved earlier.
		int rouge = (int) (System.nanoTime() % 200) + 20;
		surFx(() -> {
			table.getSelectionModel().select(table.getItems().stream().filter(c -> "style1".equals(c.getLabel())).findFirst().get());
			ColorPicker cp = champ(vue, "cpCouleur");
			cp.setValue(Color.rgb(rouge, 10, 20));
			// The picker's ActionEvent is fired by hand after its value is set, as a user's choice
			// would fire it.
			cp.fireEvent(new ActionEvent());
			return null;
		});
		appeler(vue, "enregistrer");
		attendre(() -> magasin().liste("PlanningCouleur").stream().anyMatch(c -> "style1".equals(c.get("label").asText()) && rouge == c.get("red").asInt()),
				"la couleur enregistrée");
		// De retour sur le planning, la visite est dessinée de la couleur enregistrée
		ouvrir(MenuEvent.PLANNINGS_NEW);
		// The visit's entry view must be drawn with a border whose left stroke is the saved
		// colour. lookupAll scans every node of the day column.
		attendre(() -> jour(cv, jour).lookupAll("*").stream().anyMatch(n -> n instanceof EntryViewBase<?> v && v.getEntry().getUserObject() instanceof PlanningDevisDTO
				&& null != v.getBorder() && Color.rgb(rouge, 10, 20).equals(v.getBorder().getStrokes().get(0).getLeftStroke())), "la visite repeinte");
	}

	/**
	 * Affiche la semaine de la date (comme les flèches de la barre) et attend son chargement.
	 */
	private static CalendarView afficher(LocalDate date) throws Exception {
		PlanningNewView vue = bean(PlanningNewView.class);
		CalendarView cv = champ(vue, "calendarView");
		LocalDate lundi = PrileriaDateUtils.getPremierJourDeLaSemaine(date);
		// Waits for any load already running, so that lastLoadedDate is not read mid-load.
		attendre(() -> !(Boolean) champ(vue, "loadInFlight"), "le chargement du planning");
		// The week changes only when its Monday differs. Wednesday and Friday of the loaded week,
		// for example, both skip setDate.
		if (!lundi.equals(champ(vue, "lastLoadedDate"))) {
			surFx(() -> {
				cv.setDate(date);
				return null;
			});
			// The new week counts as shown once lastLoadedDate is its Monday, no load is running
			// and the date has a column.
			attendre(() -> lundi.equals(champ(vue, "lastLoadedDate")) && !(Boolean) champ(vue, "loadInFlight") && null != jour(cv, date),
					"le planning de la semaine du " + lundi);
		}
		// A fixed pause gives the view time to draw its entries after the load flags settle.
		Thread.sleep(300);
		return cv;
	}

	/**
	 * Returns the day column for the date, or null when the date is outside the displayed week.
	 */
	private static WeekDayView jour(CalendarView cv, LocalDate date) {
		return cv.getWeekPage().getDetailedWeekView().getWeekView().getWeekDayViews().stream().filter(j -> date.equals(j.getDate())).findFirst()
				.orElse(null);
	}

	/**
	 * Returns the first calendar in any source whose display name matches. A missing name fails
	 * the test.
	 */
	private static Calendar<?> calendrier(CalendarView cv, String nom) {
		for (CalendarSource source : cv.getCalendarSources()) {
			for (Calendar<?> c : source.getCalendars()) {
				if (nom.equals(c.getName())) {
					return c;
				}
			}
		}
		throw new AssertionError("Pas de planning " + nom);
	}

	private static Magasin magasin() {
		return ServeurStandIn.getMagasin();
	}

	private static int planning(String label) {
		// Returns the id of the first stored Planning with this label. get() throws when there is
		// none.
		return magasin().liste("Planning").stream().filter(p -> label.equals(p.get("label").asText())).findFirst().get().get("id").asInt();
	}

	/**
	 * Returns the first entry, across all calendars, that lies on the date and meets the
	 * condition. findEntries groups entries by date.
	 */
	private static Entry<?> entree(CalendarView cv, LocalDate date, Predicate<Entry<?>> condition) {
		for (CalendarSource source : cv.getCalendarSources()) {
			for (Calendar<?> c : source.getCalendars()) {
				for (List<Entry<?>> entrees : c.findEntries(date, date, ZoneId.systemDefault()).values()) {
					for (Entry<?> e : entrees) {
						if (condition.test(e)) {
							return e;
						}
					}
				}
			}
		}
		throw new AssertionError("Aucune entrée le " + date);
	}

	/**
	 * Double clic dans la colonne du planning, à l'heure donnée : l'entrée vierge créée.
	 */
	private static Entry<?> creerParDoubleClic(CalendarView cv, String nomPlanning, LocalDateTime quand) throws Exception {
		// The planning's calendar is made visible first, because its column must exist before it
		// can be clicked. The pause lets the layout update.
		Calendar<?> cal = surFx(() -> calendrier(cv, nomPlanning));
		surFx(() -> {
			cv.setCalendarVisibility(cal, true);
			return null;
		});
		Thread.sleep(300);
		surFx(() -> {
			WeekDayView jour = jour(cv, quand.toLocalDate());
			double x = -1;
			// Scans the column from the left at mid-height until getCalendarAt returns the target
			// calendar, then moves 3 pixels inside it.
			for (double i = 1; i < jour.getWidth() && x < 0; i++) {
				Optional<Calendar> c = jour.getCalendarAt(i, jour.getHeight() / 2);
				if (c.isPresent() && c.get() == cal) {
					x = i + 3;
				}
			}
			double y = 0;
			// Moves down one pixel at a time until the time under the point reaches the wanted
			// time plus five minutes, for example 16:05 for 16:00, so the click falls inside the
			// slot.
			while (jour.getZonedDateTimeAt(x, y).toLocalTime().isBefore(quand.toLocalTime().plusMinutes(5))) {
				y++;
			}
			Point2D scene = jour.localToScene(x, y);
			Point2D ecran = jour.localToScreen(x, y);
			// Fires a synthesized MOUSE_CLICKED with click count 2, the primary button down and
			// still since press, at matching scene and screen coordinates, with a pick result on
			// the column.
			Event.fireEvent(jour, new MouseEvent(MouseEvent.MOUSE_CLICKED, scene.getX(), scene.getY(), ecran.getX(), ecran.getY(), MouseButton.PRIMARY, 2,
					false, false, false, false, true, false, false, true, false, true, new PickResult(jour, scene.getX(), scene.getY())));
			return null;
		});
		// The new entry is the one in that calendar that has no user object yet, which sets it
		// apart from stored records.
		return surFx(() -> entree(cv, quand.toLocalDate(), e -> e.getCalendar() == cal && null == e.getUserObject()));
	}

	/**
	 * Ouvre le dialogue de l'entrée comme un double clic sur l'entrée (détails CalendarFX) et attend qu'il s'affiche.
	 */
	private static void ouvrirDetails(CalendarView cv, Entry<?> entree, AbstractFXDialogController<?> dialogue) throws Exception {
		DetailedWeekView vue = cv.getWeekPage().getDetailedWeekView();
		WeekDayView jour = surFx(() -> jour(cv, entree.getStartDate()));
		// Calls the view's entry-details callback directly, with the day column as owner and zero
		// coordinates. It runs without waiting because the dialog stays open.
		lancerSurFx(() -> vue.getEntryDetailsCallback().call(new DateControl.EntryDetailsParameter(null, vue, entree, jour, jour, 0, 0)));
		attendre(() -> null != dialogue.getStage() && dialogue.getStage().isShowing(), "le dialogue");
	}

	/**
	 * Sélectionne la ligne voulue dans le tableau du dialogue de sélection affiché.
	 */
	private static <T> void choisir(AbstractFXDialogController<?> dialogue, TableView<T> table, Predicate<T> condition) throws Exception {
		// Waits for the dialog to show and for the table to hold the wanted row, then selects the
		// first match.
		attendre(() -> null != dialogue.getStage() && dialogue.getStage().isShowing() && table.getItems().stream().anyMatch(condition), "la ligne à choisir");
		surFx(() -> {
			table.getSelectionModel().select(table.getItems().stream().filter(condition).findFirst().get());
			return null;
		});
	}

	private static ObjectNode attendreEnregistrement(String entite, String nom) throws Exception {
		List<ObjectNode> trouves = new ArrayList<>();
		// The list is cleared on each poll, so only the last pass counts. path() lets records
		// without a nom be skipped instead of throwing.
		attendre(() -> {
			trouves.clear();
			magasin().liste(entite).stream().filter(o -> o.path("nom").asText().contains(nom)).forEach(trouves::add);
			return !trouves.isEmpty();
		}, nom + " enregistré");
		// Exactly one match is required, so a duplicate save fails here, and no alert may be
		// showing.
		assertEquals(1, trouves.size());
		assertNull(alerteAffichee());
		return trouves.get(0);
	}

	/**
	 * Glisse l'entrée au lendemain (même heures), vérifie le serveur, puis la supprime (touche Suppr, confirmation).
	 */
	private static void deplacerPuisSupprimer(CalendarView cv, Entry<?> entree, String entite, ObjectNode enregistrement) throws Exception {
		Number id = enregistrement.get("id").numberValue();
		LocalDateTime debut = LocalDateTime.parse(enregistrement.get("debut").asText());
		// Waits until the entry's user object has an id, so that the move below applies to the
		// stored record.
		attendre(() -> null != ((Plannifiable) entree.getUserObject()).getId(), "l'entrée enregistrée");
		surFx(() -> {
			// Both ends shift by one day, which keeps the duration. A night from 20:00 to 07:00
			// still crosses midnight.
			entree.setInterval(entree.getStartAsLocalDateTime().plusDays(1), entree.getEndAsLocalDateTime().plusDays(1));
			return null;
		});
		// The stored start is compared to the minute with the original start plus one day.
		attendre(() -> debut.plusDays(1).toString().equals(magasin().parId(entite, id).get("debut").asText().substring(0, 16)), "le déplacement enregistré");
		DetailedWeekView vue = cv.getWeekPage().getDetailedWeekView();
		// The entry becomes the only selection and DELETE is fired on the week view. This runs
		// without waiting because a confirmation alert follows.
		lancerSurFx(() -> {
			vue.getSelections().clear();
			vue.getSelections().add(entree);
			Event.fireEvent(vue, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.DELETE, false, false, false, false));
		});
		assertEquals("Suppression : Êtes-vous sûr de vouloir supprimer cette entrée ?", repondreAlerte(ButtonType.OK));
		// Removal is checked both in the store and on screen, where a removed entry no longer has
		// a calendar.
		attendre(() -> null == magasin().parId(entite, id), entite + " supprimé");
		attendre(() -> null == entree.getCalendar(), "l'entrée retirée du planning");
	}
}
