package com.prileria.client.control.seo.xenutogephi;

import com.prileria.client.control.utils.CSVUtil;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.SEOEvent;
import com.prileria.server.exceptions.PrileriaException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Spring controller, and a singleton by default: its fields persist between calls, so export()
 * must reset its own state at the start of each run.
 */
@Controller
public class SEOXenuToGephiController {

	/** Logger. */
	private static final Logger logger = LogManager.getLogger(SEOXenuToGephiController.class);

	@Autowired
	private IEventManager eventManager;

	/** Fichier XENU source. */
	private File xenuFile;

	/** Repertoire de destination. */
	private File outputDirectory;

	/** Fichier de destination pour les liens. */
	private File linksFile;

	/** Fichier de destination pour les pages. */
	private File pagesFile;

	/** Nombre de lignes en cours pour le fichier XENU. */
	private Integer nbLinesXenuEnCours = 0;

	/** Nombre de lignes en cours pour le fichier GEPHI des pages. */
	private Integer nbLinesGephiPagesEnCours = 0;

	/** Nombre de lignes en cours pour le fichier GEPHI des liens. */
	private Integer nbLinesGephiLinksEnCours = 0;

	public void setXenuFile(File file) {
		this.xenuFile = file;
	}

	public void setOuputDirectory(File directory) {
		this.outputDirectory = directory;
	}

	/**
	 * The path is built from outputDirectory, so setOuputDirectory must be called first: without a
	 * directory the file stays unset. A later change of directory does not move this file.
	 */
	public void setLinksFile(String linksFile) {
		this.linksFile = null == this.outputDirectory ? null : new File(this.outputDirectory.getAbsolutePath() + "/" + linksFile);
	}

	/**
	 * Same rule as setLinksFile: without an output directory the file stays unset.
	 */
	public void setPagesFile(String pagesFile) {
		this.pagesFile = null == this.outputDirectory ? null : new File(this.outputDirectory.getAbsolutePath() + "/" + pagesFile);
	}

	/**
	 * Exporte le fichier XENU vers des fichiers de pages et de liens gephi.
	 * 
	 * @param stringToReplace
	 *            Chaine à supprimer des URL.
	 * @throws FileNotFoundException
	 * @throws PrileriaException
	 * @throws UnsupportedEncodingException
	 */
	public void export(String stringToReplace) throws PrileriaException, FileNotFoundException, UnsupportedEncodingException {

		logger.debug("Export du fichier XENU vers des fichiers de pages et de liens");

		// Progress counters restart at zero on every export. They are fields rather than locals
		// because the event lambdas read them, and a lambda can only capture effectively final
		// locals.
		this.nbLinesXenuEnCours = 0;
		this.nbLinesGephiPagesEnCours = 0;
		this.nbLinesGephiLinksEnCours = 0;

		// On vérifie le fichier source
		if (null == this.xenuFile) {
			throw new PrileriaException("Pas de fichier source");
		}

		// On vérifie le repertoire de destination
		if (null == this.outputDirectory) {
			throw new PrileriaException("Pas de repertoire de destination");
		}

		// On vérifie le fichier de destination des pages
		if (null == this.pagesFile) {
			throw new PrileriaException("Pas de fichier de destination pour les pages");
		}

		// On vérifie le fichier de destination des liens
		if (null == this.linksFile) {
			throw new PrileriaException("Pas de fichier de destination pour les liens");
		}

		// On récupère le contenu du fichier XENU
		final CSVUtil.CSVContent fileContent = CSVUtil.readCsvFile(this.xenuFile, true, Character.toString((char) 9));

		// On notifie le nombre total de lignes du fichier XENU
		eventManager.fireEvent(SEOEvent.XENU_TO_GEPHI_XENU_TOTAL, () -> fileContent.getTotalLines());

		// Il s'agit d'une map contenant tous les entries converties
		// On met en header de cette map le header de gephi l'id est juste
		// un compteur
		// de lignes
		Map<Integer, String[]> mapLinks = new HashMap<Integer, String[]>();
		// Key 1 holds the Gephi header row. Data rows are numbered from 2 because the counter is
		// incremented before each put.
		mapLinks.put(1, new String[] { "source", "target" });
		Integer file1LineToCreate = 1;
		Map<Integer, String[]> mapPages = new HashMap<Integer, String[]>();
		mapPages.put(1, new String[] { "id", "label" });
		Integer file2LineToCreate = 1;

		// Page keys are "cell0 cell5" joined by a space. contains() scans the whole list, so the
		// check costs more as pages accumulate.
		List<String> listePagesExistantes = new ArrayList<String>();

		String file1Col0, file1Col1;
		String file2Col0, file2Col1;

		// Pour chaque entrée du fichier XENU

		Integer moduloLinesTraitees = Math.max(1, Math.round(fileContent.getTotalLines() / 100));

		// Each row needs at least three cells, since cell 2 holds the status. Only rows whose
		// status is "ok" produce links or pages.
		for (final Map.Entry<Integer, String[]> entries : fileContent.getLines().entrySet()) {

			this.nbLinesXenuEnCours++;

			// On n'update que tous les 1%
			if (this.nbLinesXenuEnCours % moduloLinesTraitees == 0 || this.nbLinesXenuEnCours.equals(fileContent.getTotalLines())) {
				// The step is the line count divided by 100 with integer division. 250 lines give
				// 2, so an event fires every 2 lines. Under 200 lines the floor of 1 fires on
				// every line, and the last line always fires.
				eventManager.fireEvent(SEOEvent.XENU_TO_GEPHI_XENU_NB, () -> this.nbLinesXenuEnCours);
			}

			// Uniquement si le status code est sans erreur
			if (entries.getValue()[2].equals("ok")) {

				// On veut la colonne 0 et la colonne 1 de la ligne
				if (StringUtils.isNotBlank(entries.getValue().toString())) {

					file1LineToCreate++;
					// "&apos;" becomes a quote and every occurrence of stringToReplace is removed.
					// A null stringToReplace makes String.replace throw NullPointerException.
					file1Col0 = entries.getValue()[0].replace("&apos;", "'").replace(stringToReplace, "");
					file1Col1 = entries.getValue()[1].replace("&apos;", "'").replace(stringToReplace, "");
					mapLinks.put(file1LineToCreate, new String[] { file1Col0, file1Col1 });
				}

				// Deux cellules pour la map finale, en colonnes 0 et 5
				// (uniquement si la ligne contient 6 éléments)
				if (entries.getValue().length == 6) {

					// Pages come only from rows with exactly six cells: cell 0 gives the id and
					// cell 5 the label.
					file2Col0 = entries.getValue()[0].replace("&apos;", "'").replace(stringToReplace, "");
					file2Col1 = entries.getValue()[5].replace("&apos;", "'").replace(stringToReplace, "");

					// On vérife que la page, identifié par la combinaison des
					// 2 cellules
					// n'existe pas déjà dans la liste. On construit un string
					// issue des 2 cellules
					if (!listePagesExistantes.contains(file2Col0 + " " + file2Col1)) {

						// Si la page n'existe pas déjà, on la créé en
						// ajoutant l'id
						// unique, puis on ajoute l'élément à la liste des
						// pages existantes
						file2LineToCreate++;
						// A repeated id/label pair is skipped, so each page is written once
						// however many rows share it.
						mapPages.put(file2LineToCreate, new String[] { file2Col0, file2Col1 });
						listePagesExistantes.add(file2Col0 + " " + file2Col1);
					}

				}

			}

		}

		// Both totals include the header row.
		eventManager.fireEvent(SEOEvent.XENU_TO_GEPHI_PAGES_TOTAL, () -> mapPages.size());
		eventManager.fireEvent(SEOEvent.XENU_TO_GEPHI_LINKS_TOTAL, () -> mapLinks.size());

		Integer moduloLinesGephiPagesTraitees = Math.max(1, Math.round(mapPages.size() / 100));
		Integer moduloLinesGephiLinksTraitees = Math.max(1, Math.round(mapLinks.size() / 100));

		// Création du fichier des pages

		PrintWriter pageWriter = new PrintWriter(this.pagesFile, "UTF-8");

		for (Map.Entry<Integer, String[]> entryPage : mapPages.entrySet()) {

			this.nbLinesGephiPagesEnCours++;

			// On n'update que tous les 1%
			if (this.nbLinesGephiPagesEnCours % moduloLinesGephiPagesTraitees == 0 || this.nbLinesGephiPagesEnCours.equals(mapPages.size())) {
				eventManager.fireEvent(SEOEvent.XENU_TO_GEPHI_PAGES_NB, () -> this.nbLinesGephiPagesEnCours);
			}
			final StringBuilder sbTmpLine = new StringBuilder();

			final String[] values = entryPage.getValue();
			// Cells are joined with ';' and written without quoting, so a ';' inside a value
			// shifts the following columns.
			for (int col = 0; col < values.length; col++) {
				sbTmpLine.append(values[col]);

				// Si ce n'est pas la dernière colonne, on ajoute le séparateur
				if (col != values.length - 1) {
					sbTmpLine.append(";");
				}
			}
			pageWriter.println(sbTmpLine.toString());

		}

		pageWriter.close();

		// Création du fichier des liens

		PrintWriter linksWriter = new PrintWriter(this.linksFile, "UTF-8");

		for (Map.Entry<Integer, String[]> entryPage : mapLinks.entrySet()) {

			this.nbLinesGephiLinksEnCours++;

			// On n'update que tous les 1%
			if (this.nbLinesGephiLinksEnCours % moduloLinesGephiLinksTraitees == 0 || this.nbLinesGephiLinksEnCours.equals(mapLinks.size())) {
				eventManager.fireEvent(SEOEvent.XENU_TO_GEPHI_LINKS_NB, () -> this.nbLinesGephiLinksEnCours);
			}

			final StringBuilder sbTmpLine = new StringBuilder();

			final String[] values = entryPage.getValue();
			for (int col = 0; col < values.length; col++) {
				sbTmpLine.append(values[col]);

				// Si ce n'est pas la dernière colonne, on ajoute le séparateur
				if (col != values.length - 1) {
					sbTmpLine.append(";");
				}
			}
			linksWriter.println(sbTmpLine.toString());

		}

		linksWriter.close();
	}
}
