/*
 * Reads a delimited text file into a CSVContent holding an optional header row, the data rows
 * keyed by line number, and row and column counts. readCsvFile streams the file once, splitting
 * each line with the splitter, which String.split treats as a regex. Read errors become
 * PrileriaException, and the reader is closed in every case.
 */
package com.prileria.client.control.utils;

import com.prileria.server.exceptions.PrileriaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CSVUtil {

	// Logger
	private static final Logger logger = LogManager.getLogger(CSVUtil.class);

	public static CSVContent readCsvFile(File csvFile, boolean headerEnabled, String splitter) throws PrileriaException {
		logger.debug("Extraction du contenu d'un fichier CSV " + csvFile.toString());
		CSVContent content = new CSVContent();
		BufferedReader reader = null;
		String line = "";
		boolean columnsCounted = false;
		int numLine = 0;

		try {
			reader = new BufferedReader(new FileReader(csvFile));
			while ((line = reader.readLine()) != null) {
				numLine++;
				// On compte le nombre de colonnes à partir de la première ligne.
				if (!columnsCounted) {
					// The column count comes from the first line only, and split drops trailing
					// empty fields, so "a;b;;" with ";" counts 2 columns.
					content.setTotalColumns(line.split(splitter).length);
					columnsCounted = true;
					// Il ne faut pas compter la première ligne.
					numLine--;
				}
				// On ajoute la ligne.
				if (headerEnabled) {
					// With a header, the first line becomes the headers and data rows are keyed
					// from 1. Without one, the first line is stored under key 0 because numLine
					// was decremented.
					content.setHeaders(line.split(splitter));
					headerEnabled = false;
				} else {
					content.addLine(numLine, line.split(splitter));
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.error("Impossible de trouver le fichier", e);
			throw new PrileriaException("Impossible de trouver le fichier", e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Erreur de lecture du fichier", e);
			throw new PrileriaException("Erreur de lecture du fichier fichier", e);
		} finally {
			if (reader != null) {
				try {
					// A close failure is only logged, so it does not hide the returned content or
					// an exception already thrown.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					logger.error("Erreur de lecture du fichier", e);
				}
			}
		}

		return content;
	}


	public static class CSVContent {

		private String[] headers;
		private Map<Integer, String[]> lines = new HashMap<>();
		private int totalLines;
		private int totalColumns;

		public CSVContent() {
		}

		public String[] getHeaders() {
			return headers;
		}

		public void setHeaders(String[] headers) {
			this.headers = headers;
		}

		/**
		 * totalLines counts calls, so reusing a key overwrites the map entry but still raises the
		 * count.
		 */
		public void addLine(int numLine, String[] contentLine) {
			this.lines.put(numLine, contentLine);
			this.totalLines++;
		}

		public int getTotalLines() {
			return totalLines;
		}

		public void setTotalColumns(int totalColumns) {
			this.totalColumns = totalColumns;
		}

		public int getTotalColumns() {
			return totalColumns;
		}

		public Map<Integer, String[]> getLines() {
			return lines;
		}

	}

}
