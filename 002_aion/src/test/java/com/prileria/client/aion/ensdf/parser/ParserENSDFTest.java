package com.prileria.client.aion.ensdf.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.prileria.client.aion.ensdf.datas.CrossReferenceRecordENSDF;
import com.prileria.client.aion.ensdf.datas.IsotopeENSDF;
import com.prileria.client.aion.ensdf.datas.LevelRecordENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.ensdf.datas.ReferenceRecordENSDF;

class ParserENSDFTest {

	@Test
	void enregistrementsEtContinuations() throws Exception {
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
		LevelRecordENSDF niveau = c12.getLevels().get(1);
		assertEquals("4439.82", niveau.getEnergy());
		assertEquals("2+", niveau.getSpinParity());
		assertEquals(1, niveau.getContinuationLines().size());
		assertTrue(niveau.getContinuationLines().get(0).contains("XREF=A"));
		assertEquals("E2", niveau.getGammas().get(0).getMult());
		assertTrue(c12.getUnplacedGammas().isEmpty());

		// R : colonnes de la référence
		IsotopeENSDF refs = parsed.getDataSets().get(1);
		assertEquals("12", refs.getId().getNucid());
		ReferenceRecordENSDF r = refs.getReferences().get(0);
		assertEquals("1990AJ01", r.getKey());
		assertEquals("NUCL.PHYS.", r.getJournal());
		assertEquals("A506", r.getVolume());
		assertEquals("1", r.getPage());
		assertEquals("1990", r.getYear());
	}
}
