/*
 * Links the bundled ENSDF isotopes to the bundled GNDS reactions map and checks the result per
 * NUCID. Data sets without a matching protare must end with empty lists. The resolved file path of
 * an entry is also checked.
 */
package com.prileria.client.aion.gnds.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.prileria.client.aion.ensdf.datas.IsotopeENSDF;
import com.prileria.client.aion.ensdf.datas.ParsedENSDF;
import com.prileria.client.aion.ensdf.parser.ParserENSDF;

class ENSDF_GNDS_LinkHelperTest {

	@Test
	void lieLesProtaresALeurNuclideCible() throws Exception {
		// The 135 data sets come from the lourds subfolder, so the directory is read with its
		// subfolders.
		ParsedENSDF parsed = new ParserENSDF().parseDirectory(Path.of("src/main/resources/ensdf/20251201/isotopes"));
		Path allMap = Path.of("src/main/resources/gnds/reactions/all.map");
		ENSDF_GNDS_LinkHelper.linkGNDSWithENSDF(parsed, allMap);

		// all.map importe neutrons.map (n+H1, n+C12) puis cite photon+C12
		Map<String, List<String>> liens = new TreeMap<>();
		for (IsotopeENSDF ds : parsed.getDataSets()) {
			List<String> protares = liens.computeIfAbsent(ds.getId().getNucid(), k -> new ArrayList<>());
			ds.getGndsEntries().forEach(e -> protares.add(e.getProjectile() + "+" + e.getTarget()));
		}
		// 3H has no protare. "12" is a mass chain and BA135 is unreadable, so all three get
		// nothing.
		assertEquals(Map.of(
				"1H", List.of("n+H1"),
				"3H", List.of(),
				"12C", List.of("n+C12", "photon+C12"),
				"12", List.of(),
				"135BA", List.of(),
				"BA135", List.of()), liens);

		// chemins résolus depuis le dossier de la map
		assertEquals(allMap.resolveSibling("neutrons/n-001_H_001.xml"), parsed.getDataSets().stream()
				.filter(ds -> ds.getId().getNucid().equals("1H")).findFirst().get().getGndsEntries().get(0).getPath());
	}
}
