/*
 * Checks NUCID parsing and the building of isotopes from parsed ENSDF data. The first test feeds
 * parseNucid each accepted form and each unreadable one. The second runs the real parser on the
 * bundled 135 file and checks that data sets of the same nuclide yield one isotope.
 */
package com.prileria.client.aion.ensdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.prileria.client.aion.ensdf.IsotopeFactoryENSDF.ParsedNucid;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.ensdf.parser.ParserENSDF;
import com.prileria.client.aion.matiere.atome.Isotope;
import com.prileria.client.aion.matiere.particules.factory.TablePeriodiqueElements.Element;

class IsotopeFactoryENSDFTest {

	@Test
	void parseNucid() {
		// A + symbole, blancs ENSDF autour, casse libre
		ParsedNucid pn = IsotopeFactoryENSDF.parseNucid("135BA");
		assertEquals(135, pn.getMassNumber());
		assertEquals(Element.BARYUM, pn.getElement());
		assertFalse(pn.isMassChain());
		// Blanks around the NUCID are ignored, as ENSDF pads the five columns.
		assertEquals(Element.HYDROGENE, IsotopeFactoryENSDF.parseNucid("  1H ").getElement());

		// A seul : chaîne de masse
		pn = IsotopeFactoryENSDF.parseNucid(" 12  ");
		assertTrue(pn.isMassChain());
		assertNull(pn.getElement());

		// A + (Z-100) numérique : 260 et Z=105
		pn = IsotopeFactoryENSDF.parseNucid("26005");
		assertEquals(260, pn.getMassNumber());
		assertEquals(Element.DUBNIUM, pn.getElement());

		// symbole inconnu : élément indéterminé, pas une chaîne de masse
		pn = IsotopeFactoryENSDF.parseNucid("12XX");
		// An unknown symbol still gives a ParsedNucid, only without element. Readable but unknown
		// is kept apart from unreadable.
		assertNull(pn.getElement());
		assertFalse(pn.isMassChain());

		// illisibles
		assertNull(IsotopeFactoryENSDF.parseNucid("BA135"));
		assertNull(IsotopeFactoryENSDF.parseNucid("  "));
		assertNull(IsotopeFactoryENSDF.parseNucid(null));
	}

	@Test
	void unSeulIsotopeParNuclide() throws Exception {
		// 135BA a deux data sets (niveaux adoptés, décroissance) ; BA135 est illisible
		ParsedENSDF parsed = new ParserENSDF().parseFile(Path.of("src/main/resources/ensdf/20251201/isotopes/lourds/ensdf.135"));
		// Two 135BA data sets plus the unreadable BA135 one.
		assertEquals(3, parsed.getDataSets().size());

		List<Isotope> isotopes = IsotopeFactoryENSDF.buildIsotopes(parsed);
		// Three data sets give one isotope: the two 135BA data sets merge and BA135 is dropped.
		assertEquals(1, isotopes.size());
		Isotope ba = isotopes.get(0);
		// The NUCID comes back with the symbol in element case, "135Ba", while the data set holds
		// "135BA".
		assertEquals("135Ba", ba.getNucid());
		assertEquals("135Ba (Baryum)", ba.getNom());
		assertEquals(56, ba.getNbProtons());
		// 135 - 56 = 79.
		assertEquals(79, ba.getNbNeutrons());
	}
}
