/*
 * Runs the application entry point on the bundled sample data and checks its whole console output.
 * System.out is swapped for a buffer during the call. The working directory must be 002_aion,
 * because the data paths are relative.
 */
package com.prileria.client.aion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Lance aion comme le README (dossier de travail 002_aion) sur le jeu d'exemple livré.
 */
class StartTest {

	@Test
	void afficheLesIsotopesParElementPuisMasse() throws Exception {
		// sortie capturée en UTF-8 : la comparaison ne dépend pas de l'encodage de la plateforme
		final PrintStream sortie = System.out;
		final ByteArrayOutputStream capture = new ByteArrayOutputStream();
		// The autoflush PrintStream writes each println into the buffer straight away.
		System.setOut(new PrintStream(capture, true, StandardCharsets.UTF_8));
		try {
			Start.main(new String[0]);
		} finally {
			// Restored in finally, so a failing run does not leave later tests printing into the
			// buffer.
			System.setOut(sortie);
		}

		// The unreadable NUCID line comes first. Isotopes follow, ordered by element (H, C, Ba)
		// and then by mass (1H before 3H). The trailing "" means the output ends with an empty
		// line.
		assertEquals(List.of(
				"NUCID illisible (parseNucid=null) : 'BA135'",
				"NUCID 1H (Hydrogène) : Protons (1) / Neutrons (0)",
				"NUCID 3H (Hydrogène) : Protons (1) / Neutrons (2)",
				"NUCID 12C (Carbone) : Protons (6) / Neutrons (6)",
				"NUCID 135Ba (Baryum) : Protons (56) / Neutrons (79)",
				""),
				capture.toString(StandardCharsets.UTF_8).lines().toList());
	}
}
