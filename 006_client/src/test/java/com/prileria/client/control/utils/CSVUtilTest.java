/*
 * Reads a small tab-separated file through CSVUtil.readCsvFile with a header row, then checks the
 * headers, the counts and the content of each line.
 */
package com.prileria.client.control.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Lecture CSV : en-tête à part, lignes numérotées à partir de 1, colonnes vides de fin supprimées.
 */
class CSVUtilTest {

	@Test
	void litEnTeteEtLignes(@TempDir Path dossier) throws Exception {
		File fichier = Files.writeString(dossier.resolve("xenu.txt"), "Address\tStatus\tTitle\nhttp://localhost/a\t200\tA\nhttp://localhost/b\t404\t\n").toFile();
		CSVUtil.CSVContent contenu = CSVUtil.readCsvFile(fichier, true, "\t");
		assertArrayEquals(new String[] { "Address", "Status", "Title" }, contenu.getHeaders());
		assertEquals(3, contenu.getTotalColumns());
		assertEquals(2, contenu.getTotalLines());
		// Lines are keyed from 1, and the header is not counted in getTotalLines. The second row's
		// empty Title is dropped, so its array has two items while getTotalColumns stays 3.
		assertArrayEquals(new String[] { "http://localhost/a", "200", "A" }, contenu.getLines().get(1));
		assertArrayEquals(new String[] { "http://localhost/b", "404" }, contenu.getLines().get(2));
	}
}
