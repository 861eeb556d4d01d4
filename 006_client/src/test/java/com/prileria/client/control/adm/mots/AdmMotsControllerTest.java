/*
 * Checks that parseFile turns a tab-separated Lexique file into one SQL insert per word line. The
 * controller gets an anonymous RESTClientAdmMots whose lookup methods return fixed language, type,
 * gender and number rows, so the expected foreign keys are known without a server. The test writes
 * a temporary file with a header and three rows, then compares every line of the generated script.
 */
package com.prileria.client.control.adm.mots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.prileria.client.ws.call.RESTClientAdmMots;
import com.prileria.server.dto.base.BaseLangueDTO;
import com.prileria.server.dto.base.BaseMotsGenreDTO;
import com.prileria.server.dto.base.BaseMotsNombreDTO;
import com.prileria.server.dto.base.BaseMotsTypeDTO;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Import d'un fichier de mots (format Lexique) en script SQL d'insertion.
 */
class AdmMotsControllerTest {

	/**
	 * The constructor arguments are null because only the overridden lookup methods are used. The
	 * ids 3, 1, 2, 5 and 7 set here are the ones the expected inserts must contain.
	 */
	private final AdmMotsController controller = new AdmMotsController(new RESTClientAdmMots(null, null, null) {
		@Override
		public List<BaseLangueDTO> getListeLangues() {
			BaseLangueDTO francais = new BaseLangueDTO();
			francais.setId(3);
			francais.setCodeLangue("FR");
			return List.of(francais);
		}

		@Override
		public List<BaseMotsTypeDTO> getListeBaseMotsType() {
			BaseMotsTypeDTO nom = new BaseMotsTypeDTO();
			nom.setId(1);
			nom.setType("NOM");
			BaseMotsTypeDTO verbe = new BaseMotsTypeDTO();
			verbe.setId(2);
			// The type is "ver" in lower case while the file says "VER", so the expected fk_type
			// of 2 for été shows that the type match ignores case.
			verbe.setType("ver");
			return List.of(nom, verbe);
		}

		@Override
		public List<BaseMotsGenreDTO> getListeBaseMotsGenre() {
			BaseMotsGenreDTO masculin = new BaseMotsGenreDTO();
			masculin.setId(5);
			masculin.setGenre("m");
			return List.of(masculin);
		}

		@Override
		public List<BaseMotsNombreDTO> getListeBaseMotsNombre() {
			BaseMotsNombreDTO pluriel = new BaseMotsNombreDTO();
			pluriel.setId(7);
			pluriel.setNombre("p");
			return List.of(pluriel);
		}
	}, null);

	@Test
	void genereUneInsertionParMot(@TempDir Path dossier) throws Exception {
		// The rows are a full noun row, a verb with empty gender and number, and an adverb row
		// with only four columns whose type has no match, so all its keys must be NULL.
		File fichier = Files.writeString(dossier.resolve("Lexique.tsv"), "ortho\tphon\tlemme\tcgram\tgenre\tnombre\tfreqfilms\n"
				+ "chats\tSa\tchat\tNOM\tm\tp\t3.1\n" + "été\tete\têtre\tVER\t\t\t2\n" + "aujourd'hui\toZuRdHi\taujourd'hui\tADV\n").toFile();

		File script = controller.parseFile(fichier);

		String debut = "INSERT INTO base_mots (mot, phonetique, lemme, mot_normalized, fk_langue, fk_type, fk_genre, fk_nombre) VALUES (";
		// The expected lines show that mot_normalized is the lemma without accents (chats gives
		// chat, été gives etre) and that apostrophes are doubled for SQL.
		assertEquals(List.of(debut + "'chats', 'Sa', 'chat', 'chat', 3, 1, 5, 7);",
				debut + "'été', 'ete', 'être', 'etre', 3, 2, NULL, NULL);",
				debut + "'aujourd''hui', 'oZuRdHi', 'aujourd''hui', 'aujourd''hui', 3, NULL, NULL, NULL);"),
				Files.readAllLines(script.toPath()));
		// A null file gives null instead of an exception.
		assertNull(controller.parseFile(null));
	}
}
