/*
 * Drives the AdmMotsView screen through the ClientDeTest helpers and checks the records returned
 * by ServeurStandIn.getMagasin(). Fields and handlers of the view are addressed by their names as
 * strings. Type, genre and nombre rows are created, then used to import a tab-separated word file
 * whose generated SQL is compared line for line, then renamed and deleted. The word list is then
 * checked for its text and type filters, for its cache files keyed by the BASE_MOTS_VERSION
 * parameter, and for the genre filter. Reads and writes of controls go through surFx, and each
 * action that finishes later is followed by attendre on a condition before anything is asserted.
 */
package com.prileria.client.launcher.adm;

import static com.prileria.client.launcher.ClientDeTest.alerteAffichee;
import static com.prileria.client.launcher.ClientDeTest.appeler;
import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.attendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.modifierChamp;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.adm.mots.AdmMotsView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;
import com.prileria.server.dto.base.BaseMotsDTO;
import com.prileria.server.dto.base.BaseMotsGenreDTO;
import com.prileria.server.dto.base.BaseMotsTypeDTO;
import com.prileria.stubs.ServeurStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * ADM_MOTS : tables des types, genres et nombres, import d'un fichier de mots, liste des mots et ses filtres, cache
 * de la liste.
 */
class AdmMotsTest {

	/**
	 * These are suffixes for names such as tableType, tfGenre, saveNombre and BaseMotsType. The
	 * order Type, Genre, Nombre also fixes the order of the three ids in the expected SQL.
	 */
	private static final String[] TABLES = { "Type", "Genre", "Nombre" };

	/**
	 * La ligne de la table (Type, Genre, Nombre) qui a cet id, ou null.
	 */
	private static Object ligne(TableView<?> table, int id) {
		// The rows belong to three different DTO types, so getId is called by reflection. A row
		// without that method raises an IllegalStateException instead of being skipped.
		return table.getItems().stream().filter(o -> {
			try {
				// Boxing id lets equals compare it with the Integer that invoke returns; a null
				// result from getId simply gives false.
				return Integer.valueOf(id).equals(o.getClass().getMethod("getId").invoke(o));
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}).findFirst().orElse(null);
	}

	@SuppressWarnings("unchecked")
	private static void selectionner(TableView<?> table, int id) throws Exception {
		surFx(() -> {
			// The selection is cleared first, so the row the predicate picks becomes a new
			// selection and not one left over from an earlier step.
			table.getSelectionModel().clearSelection();
			return null;
		});
		// The predicate compares by identity with the row that ligne finds, so only the row
		// instance currently in the table with that id matches.
		ClientDeTest.selectionner((TableView<Object>) table, o -> o == ligne(table, id));
	}

	/**
	 * Ajoute une ligne à la table, ou modifie celle de l'id donné, et attend son enregistrement.
	 * @return l'id enregistré
	 */
	private static int enregistrer(AdmMotsView vue, String table, Integer id, String libelle) throws Exception {
		// A null id creates a row through add<Table>. Any other id selects the existing row, so
		// save<Table> updates it.
		if (null == id) {
			appeler(vue, "add" + table);
		} else {
			selectionner(champ(vue, "table" + table), id);
		}
		surFx(() -> {
			((TextField) champ(vue, "tf" + table)).setText(libelle);
			return null;
		});
		appelerSansAttendre(vue, "save" + table);
		repondreAlerte(ButtonType.OK);
		// The save is over once <table>Selected is null again, for example typeSelected for Type.
		// The stored id is then looked up by its label, which the nanoTime suffix keeps unique.
		attendre(() -> null == champ(vue, table.toLowerCase() + "Selected"), libelle + " enregistré");
		int enregistre = ClientDeTest.enregistre("BaseMots" + table, table.toLowerCase(), libelle).get("id").asInt();
		assertNotNull(surFx(() -> ligne(champ(vue, "table" + table), enregistre)));
		return enregistre;
	}

	@Test
	void lesTypesGenresEtNombresSontEditesEtServentALImportDUnFichier() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_MOTS);
		AdmMotsView vue = bean(AdmMotsView.class);
		attendre(() -> !((TableView<?>) champ(vue, "tableNombre")).getItems().isEmpty(), "les tables de paramètres");
		// The nanoTime suffix keeps labels and the file name distinct between runs against the
		// same store.
		String suffixe = " " + System.nanoTime();
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			ids[i] = enregistrer(vue, TABLES[i], null, TABLES[i] + suffixe);
		}

		// The type cell is "TYPE …" and the genre cell "genre …", while the stored labels start
		// with "Type" and "Genre". The import must therefore match labels regardless of case for
		// the expected ids to appear.
		Path fichier = Files.writeString(Paths.get("").toAbsolutePath().resolve("lexique" + suffixe.trim() + ".tsv"),
				"ortho\tphon\tlemme\tcgram\tgenre\tnombre\nvite\tvit\tvite\tTYPE" + suffixe + "\tgenre" + suffixe + "\tNombre" + suffixe + "\n");
		ClientDeTest.choisirFichier(vue, "importMot", fichier);
		assertEquals(List.of("INSERT INTO base_mots (mot, phonetique, lemme, mot_normalized, fk_langue, fk_type, fk_genre, fk_nombre) VALUES ('vite', 'vit', 'vite', 'vite', "
				+ ClientDeTest.enregistre("BaseLangues", "codeLangue", "fr").get("id") + ", " + ids[0] + ", " + ids[1] + ", " + ids[2] + ");"),
				Files.readAllLines(Paths.get(fichier + ".sql")));

		for (int i = 0; i < 3; i++) {
			// Saving with an existing id must return that same id, which shows the row was updated
			// and no new row inserted.
			assertEquals(ids[i], enregistrer(vue, TABLES[i], ids[i], TABLES[i] + suffixe + " modifié"));
			TableView<?> table = champ(vue, "table" + TABLES[i]);
			selectionner(table, ids[i]);
			appelerSansAttendre(vue, "delete" + TABLES[i]);
			repondreAlerte(ButtonType.OK);
			int id = ids[i];
			// The id is copied into a local variable so the lambda can capture it. The loop index
			// i is not effectively final and could not be used inside the lambda.
			attendre(() -> null == ligne(table, id), TABLES[i] + " retiré de la table");
			assertNull(ServeurStandIn.getMagasin().parId("BaseMots" + TABLES[i], id));
		}
	}

	@Test
	void enregistrerSansAjouterNiChoisirDeLigneEstRefuse() throws Exception {
		ClientDeTest.ouvrir(MenuEvent.ADM_MOTS);
		AdmMotsView vue = bean(AdmMotsView.class);
		// noms and boutons are aligned by index with TABLES and build the refusal text expected
		// for each table.
		String[] noms = { "type de mot", "genre de mot", "type de nombre de mot" };
		String[] boutons = { "un type de mot", "un genre de mot", "un type de nombre mot" };
		for (int i = 0; i < 3; i++) {
			// clearForm leaves no row added or selected, which is the state in which a save must
			// be refused.
			appeler(vue, "clearForm" + TABLES[i]);
			appelerSansAttendre(vue, "save" + TABLES[i]);
			assertEquals("Création d'un " + noms[i] + " : Veuillez cliquer sur ajouter " + boutons[i] + " avant de l'enregistrer",
					repondreAlerte(ButtonType.OK));
		}
	}

	/**
	 * Rouvre l'écran et attend que la liste des mots et les six listes de paramètres soient rechargées.
	 */
	private static TableView<BaseMotsDTO> rouvrirLaListe(AdmMotsView vue) throws Exception {
		TableView<BaseMotsDTO> table = champ(vue, "tableMots");
		// All six flags are reset to false and the table is cleared before reopening. Waiting
		// until every flag is true again and the table is not empty shows the lists were reloaded
		// by this opening.
		List<String> chargements = List.of("langueLoaded", "typeLoaded", "genreLoaded", "nombreLoaded", "tempsLoaded", "personnesLoaded");
		surFx(() -> {
			table.getItems().clear();
			chargements.forEach(c -> modifierChamp(vue, c, false));
			return null;
		});
		ClientDeTest.rouvrir(MenuEvent.ADM_MOTS);
		attendre(() -> !table.getItems().isEmpty() && chargements.stream().allMatch(c -> champ(vue, c)), "les listes de l'écran");
		return table;
	}

	private static boolean affiche(TableView<BaseMotsDTO> table, String mot) throws Exception {
		return surFx(() -> table.getItems().stream().anyMatch(m -> mot.equals(m.getMot())));
	}

	@Test
	void laListeDesMotsSeFiltreEtVientDuCacheTantQueSaVersionNeChangePas() throws Exception {
		ClientDeTest.connecter();
		AdmMotsView vue = bean(AdmMotsView.class);
		// This is the cache directory the screen uses. Each file is named BASE_MOTS_VERSION
		// followed by the parameter value, for example BASE_MOTS_VERSION3 for the value 3.
		Path cache = Paths.get("C:/PrileriaFX/cache");
		ObjectNode parametre = ClientDeTest.enregistre("BaseParametres", "code", "BASE_MOTS_VERSION");
		int version = parametre.path("valeur").asInt();
		TableView<BaseMotsDTO> table = rouvrirLaListe(vue);
		assertTrue(Files.readString(cache.resolve("BASE_MOTS_VERSION" + version)).contains("\"armoire\""));

		ComboBox<BaseMotsTypeDTO> type = champ(vue, "cbFiltreType");
		surFx(() -> {
			((TextField) champ(vue, "tfFiltreMot")).setText("ARM");
			return null;
		});
		// Typing "ARM" leaves only "armoire", so the word filter matches regardless of case.
		assertEquals(List.of("armoire"), surFx(() -> table.getItems().stream().map(BaseMotsDTO::getMot).toList()));
		// Colonnes après l'Id : mot, langue, genre, type, nombre, lemme, lemme normalisé, phonétique
		assertEquals(List.of("armoire", "Français", "Féminin", "Nom", "Singulier", "armoire", "armoire", "AR"),
				surFx(() -> table.getColumns().stream().skip(1).map(c -> String.valueOf(c.getCellData(0))).toList()));
		surFx(() -> {
			((TextField) champ(vue, "tfFiltreMot")).setText("");
			// The word filter is emptied before Verbe is chosen, so only the type filter applies,
			// and it leaves the single word "débarrasser".
			type.getSelectionModel().select(type.getItems().stream().filter(t -> "Verbe".equals(t.getType())).findFirst().get());
			return null;
		});
		assertEquals(List.of("débarrasser"), surFx(() -> table.getItems().stream().map(BaseMotsDTO::getMot).toList()));
		surFx(() -> {
			type.getSelectionModel().clearSelection();
			return null;
		});

		// Le serveur reçoit un mot : tant que la version ne change pas, l'écran lit le cache.
		String mot = "bahut" + System.nanoTime();
		// The new word is a copy of the stored armoire record with its id removed and a unique
		// word set.
		ObjectNode nouveau = ClientDeTest.enregistre("BaseMots", "mot", "armoire");
		nouveau.remove("id");
		ServeurStandIn.getMagasin().enregistrer("BaseMots", nouveau.put("mot", mot));
		// The version is unchanged, so the reopened list does not show the new word.
		assertFalse(affiche(rouvrirLaListe(vue), mot));
		// Raising the parameter by one makes the new word appear. The cache is then written under
		// the new version and the old version's file is gone, as the two Files.exists checks show.
		ServeurStandIn.getMagasin().enregistrer("BaseParametres", parametre.put("valeur", String.valueOf(version + 1)));
		assertTrue(affiche(rouvrirLaListe(vue), mot));
		assertTrue(Files.exists(cache.resolve("BASE_MOTS_VERSION" + (version + 1))));
		assertFalse(Files.exists(cache.resolve("BASE_MOTS_VERSION" + version)));
	}

	@Test
	void leFiltreDeGenreNeGardeQueLesMotsDeCeGenreMemeApresUnVerbeSansGenre() throws Exception {
		ClientDeTest.connecter();
		AdmMotsView vue = bean(AdmMotsView.class);
		// Un nom féminin de plus, rangé après le verbe sans genre (débarrasser), puis une nouvelle version de la liste.
		String mot = "commode" + System.nanoTime();
		// The word is copied from armoire, so it shares armoire's genre. The version is raised
		// right away so that the reopened list includes the new word.
		ObjectNode nouveau = ClientDeTest.enregistre("BaseMots", "mot", "armoire");
		nouveau.remove("id");
		ServeurStandIn.getMagasin().enregistrer("BaseMots", nouveau.put("mot", mot));
		ObjectNode parametre = ClientDeTest.enregistre("BaseParametres", "code", "BASE_MOTS_VERSION");
		ServeurStandIn.getMagasin().enregistrer("BaseParametres", parametre.put("valeur", String.valueOf(parametre.path("valeur").asInt() + 1)));
		TableView<BaseMotsDTO> table = rouvrirLaListe(vue);

		ComboBox<BaseMotsGenreDTO> genre = champ(vue, "cbFiltreGenre");
		BaseMotsGenreDTO feminin = surFx(() -> {
			BaseMotsGenreDTO choisi = genre.getItems().stream().filter(g -> "Féminin".equals(g.getGenre())).findFirst().get();
			genre.getSelectionModel().select(choisi);
			return choisi;
		});
		// Every row must carry the Féminin id. The null alert check below shows that filtering
		// past a word without a genre raises no alert.
		assertTrue(surFx(() -> table.getItems().stream().allMatch(m -> feminin.getId().equals(m.getFkGenre()))));
		assertTrue(affiche(table, "armoire") && affiche(table, mot));
		assertNull(alerteAffichee());
		surFx(() -> {
			genre.getSelectionModel().clearSelection();
			return null;
		});
	}
}
