/*
 * Checks that ParserENSDF splits fixed-column ENSDF records into data sets and fields. It reads
 * one file from the main resources and one file written into a JUnit temporary directory. The
 * first test checks identification, cross-reference, level, continuation, gamma and reference
 * fields, with a blank line ending the first data set. The second builds 80-column lines with
 * String.format to check parent, normalization and general comment records. Both tests first
 * require getUnparsedLines to be empty, so any line the parser does not recognise fails them
 * before the field checks run.
 */
package com.prileria.client.aion.ensdf.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.prileria.client.aion.ensdf.datas.CrossReferenceRecordENSDF;
import com.prileria.client.aion.ensdf.datas.IsotopeENSDF;
import com.prileria.client.aion.ensdf.datas.LevelRecordENSDF;
import com.prileria.client.aion.ensdf.datas.NormalizationRecordENSDF;
import com.prileria.client.aion.ensdf.datas.ParentRecordENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.ensdf.datas.ReferenceRecordENSDF;

class ParserENSDFTest {

	@Test
	void enregistrementsEtContinuations() throws Exception {
		// The path is relative, so it resolves against the working directory and the test must run
		// from the module directory.
		ParsedENSDF parsed = new ParserENSDF().parseFile(Path.of("src/main/resources/ensdf/20251201/isotopes/ensdf.012"));
		assertTrue(parsed.getUnparsedLines().isEmpty());
		// la ligne vide clôt le premier data set
		assertEquals(2, parsed.getDataSets().size());

		// ID (col 8 vide, DSID), X, L, continuation (col 6), G rattaché au niveau courant
		IsotopeENSDF c12 = parsed.getDataSets().get(0);
		assertEquals("12C", c12.getId().getNucid());
		assertEquals("ADOPTED LEVELS, GAMMAS", c12.getId().getDsid());
		CrossReferenceRecordENSDF x = c12.getCrossReferences().get(0);
		assertEquals("A", x.getCode());
		assertEquals("12B B- DECAY", x.getSets());
		assertEquals(2, c12.getLevels().size());
		// Index 1 selects the second of the two levels. Its gamma list holds the G record, and the
		// empty unplaced list checked below shows that no gamma was left outside a level.
		LevelRecordENSDF niveau = c12.getLevels().get(1);
		assertEquals("4439.82", niveau.getEnergy());
		assertEquals("2+", niveau.getSpinParity());
		assertEquals(1, niveau.getContinuationLines().size());
		assertTrue(niveau.getContinuationLines().get(0).contains("XREF=A"));
		assertEquals("E2", niveau.getGammas().get(0).getMult());
		assertTrue(c12.getUnplacedGammas().isEmpty());

		// R : colonnes de la référence
		IsotopeENSDF refs = parsed.getDataSets().get(1);
		// The NUCID of the reference data set is compared as the raw column text "12", with no
		// element symbol.
		assertEquals("12", refs.getId().getNucid());
		ReferenceRecordENSDF r = refs.getReferences().get(0);
		assertEquals("1990AJ01", r.getKey());
		assertEquals("NUCL.PHYS.", r.getJournal());
		assertEquals("A506", r.getVolume());
		assertEquals("1", r.getPage());
		assertEquals("1990", r.getYear());
	}

	@Test
	void parentEtCommentaireGeneral(@TempDir Path dossier) throws Exception {
		// P : noyau parent col 1-5, énergie col 10-19, J col 22-39 ; commentaire général : C en col 7, col 8 vide
		Path fichier = dossier.resolve("ensdf.135");
		// Each line is padded to 80 characters with %-80s. In the N line, "%-5s  N " fills columns
		// 1-9 and each later field starts after two spaces, so "0.9870" lands at columns 42-49 and
		// "15" right after it at 50-55.
		Files.write(fichier, List.of(
				String.format("%-80s", "135BA    135CS B- DECAY"),
				String.format("%-80s", "135CS  P 0.0         7/2+              2.3E+6 Y  3"),
				// N : NR col 10-19, NT 22-29, BR 32-39, NB 42-49 et son incertitude 50-55
				String.format("%-80s", String.format("%-5s  N %-10s  %-8s  %-8s  %-8s%-6s", "135BA", "1.0", "1.0", "1.0", "0.9870", "15")),
				String.format("%-80s", "135BA C  texte general")));
		ParsedENSDF parsed = new ParserENSDF().parseFile(fichier);
		assertTrue(parsed.getUnparsedLines().isEmpty());

		IsotopeENSDF ba135 = parsed.getDataSets().get(0);
		ParentRecordENSDF parent = ba135.getParents().get(0);
		assertEquals("135CS", parent.getParentNucid());
		assertEquals("0.0", parent.getEnergy());
		assertEquals("7/2+", parent.getJpi());
		NormalizationRecordENSDF normalisation = ba135.getNormalizations().get(0);
		// NR, NT and BR all hold "1.0" here, so this check alone cannot tell BR (columns 32-39)
		// apart from the other two fields.
		assertEquals("1.0", normalisation.getBr());
		assertEquals("0.9870", normalisation.getNb());
		assertEquals("15", normalisation.getDnb());
		// col 8 vide : le commentaire reste général, il n'est pas rattaché au P qui précède
		assertEquals(1, ba135.getGeneralComments().size());
		assertEquals("texte general", ba135.getGeneralComments().get(0).getText());
		assertTrue(parent.getComments().isEmpty());
	}
}
