/*
 * Gives the word-administration screens their reference lists and their saves and deletes as
 * direct REST calls, and builds a SQL import script from a tab-separated word file. parseFile
 * reads the file with CSVUtil, locates the six expected columns, resolves type, gender, number and
 * language ids by calling this class's own list methods, and writes one INSERT statement per word
 * next to the source file. valeur and the two sql helpers turn cells and ids into SQL literals.
 */
package com.prileria.client.control.adm.mots;

import com.prileria.client.control.utils.CSVUtil;
import com.prileria.client.control.utils.SQLUtil;
import com.prileria.client.ws.call.RESTClientAdmMots;
import com.prileria.client.ws.proxies.ProxyWSClientAdmBase;
import com.prileria.server.dto.base.BaseLangueDTO;
import com.prileria.server.dto.base.BaseMotsConjPersonneDTO;
import com.prileria.server.dto.base.BaseMotsConjTempsDTO;
import com.prileria.server.dto.base.BaseMotsDTO;
import com.prileria.server.dto.base.BaseMotsGenreDTO;
import com.prileria.server.dto.base.BaseMotsNombreDTO;
import com.prileria.server.dto.base.BaseMotsTypeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Passes the word table calls through to the REST client without caching. The word list goes
 * through the version-checked cache of ProxyWSClientAdmBase.
 */
@Controller
public class AdmMotsController {

	private final static Logger logger = LogManager.getLogger(AdmMotsController.class);

	/** Table et colonnes du script d'import des mots. */
	private static final String INSERT_MOT = SQLUtil.INSERT_INTO
			+ " base_mots (mot, phonetique, lemme, mot_normalized, fk_langue, fk_type, fk_genre, fk_nombre) " + SQLUtil.VALUES + " (";

	/** Colonnes lues dans le fichier de mots (format Lexique : tabulations, ligne d'en-tête). */
	private static final List<String> COLONNES = Arrays.asList("ortho", "phon", "lemme", "cgram", "genre", "nombre");

	/**
	 * Used for every call except the word list.
	 */
	private final RESTClientAdmMots restClientAdmMots;
	private final ProxyWSClientAdmBase proxyWSClientAdmBase;

	public AdmMotsController(final RESTClientAdmMots restClientAdmMots, final ProxyWSClientAdmBase proxyWSClientAdmBase) {
		this.restClientAdmMots = restClientAdmMots;
		this.proxyWSClientAdmBase = proxyWSClientAdmBase;
	}

	public List<BaseLangueDTO> getLangues() throws PrileriaException {
		logger.debug("Récupération de la liste des langues");
		return restClientAdmMots.getListeLangues();
	}

	public List<BaseMotsTypeDTO> getListeBaseMotsType() throws PrileriaException {
		return restClientAdmMots.getListeBaseMotsType();
	}

	public List<BaseMotsGenreDTO> getListeBaseMotsGenre() throws PrileriaException {
		return restClientAdmMots.getListeBaseMotsGenre();
	}

	public List<BaseMotsNombreDTO> getListeBaseMotsNombre() throws PrileriaException {
		return restClientAdmMots.getListeBaseMotsNombre();
	}

	public List<BaseMotsConjTempsDTO> getListeBaseMotsConjTemps() throws PrileriaException {
		return restClientAdmMots.getListeBaseMotsConjTemps();
	}

	public List<BaseMotsConjPersonneDTO> getListeBaseMotsConjPersonnes() throws PrileriaException {
		return restClientAdmMots.getListeBaseMotsConjPersonnes();
	}

	/**
	 * The only call made through the proxy instead of the REST client.
	 */
	public List<BaseMotsDTO> getListeBaseMots() throws PrileriaException {
		logger.debug("Récupération de la liste des mots");
		return proxyWSClientAdmBase.getListeBaseMots();
	}

	public boolean deleteBaseTypeMot(final BaseMotsTypeDTO type) throws PrileriaException {
		return restClientAdmMots.deleteBaseMotType(type);
	}

	public boolean deleteBaseGenreMot(final BaseMotsGenreDTO genre) throws PrileriaException {
		return restClientAdmMots.deleteBaseMotGenre(genre);
	}

	public boolean deleteBaseNombreMot(final BaseMotsNombreDTO nombre) throws PrileriaException {
		return restClientAdmMots.deleteBaseMotNombre(nombre);
	}

	public BaseMotsTypeDTO saveBaseMotType(final BaseMotsTypeDTO type) throws PrileriaException {
		return restClientAdmMots.saveBaseMotType(type);
	}

	public BaseMotsGenreDTO saveBaseMotGenre(final BaseMotsGenreDTO genre) throws PrileriaException {
		return restClientAdmMots.saveBaseMotGenre(genre);
	}

	public BaseMotsNombreDTO saveBaseMotNombre(final BaseMotsNombreDTO nombre) throws PrileriaException {
		return restClientAdmMots.saveBaseMotNombre(nombre);
	}

	/**
	 * Convertit un fichier de mots au format Lexique (tabulations, en-tête avec les colonnes ortho,
	 * phon, lemme, cgram, genre, nombre) en script SQL d'insertion écrit à côté du fichier lu
	 * (même nom suivi de ".sql"). Type, genre et nombre sont rapprochés par libellé (sans tenir
	 * compte de la casse) des tables de paramètres ; la langue est celle de code "fr". Un libellé
	 * inconnu donne NULL.
	 *
	 * @param file fichier à lire, null si l'utilisateur a annulé
	 * @return le script généré, null si aucun fichier
	 * @throws PrileriaException en cas d'erreur de lecture, d'écriture ou de colonne absente
	 */
	public File parseFile(final File file) throws PrileriaException {
		if (null == file) {
			return null;
		}
		logger.debug("Importation du fichier de mots " + file);
		// The second argument marks the first line as a header and "\t" is the separator.
		CSVUtil.CSVContent content = CSVUtil.readCsvFile(file, true, "\t");

		// index[i] is the position of COLONNES.get(i) in the header, e.g. a header "ortho freq
		// phon lemme cgram genre nombre" gives {0, 2, 3, 4, 5, 6}; the code below reads index[0]
		// to index[5] in COLONNES order, so that order must not change.
		int[] index = new int[COLONNES.size()];
		// A file without headers gives an empty list, so the first column search fails and the
		// import stops with an exception.
		List<String> headers = Arrays.asList(null != content.getHeaders() ? content.getHeaders() : new String[0]);
		for (int i = 0; i < index.length; i++) {
			index[i] = headers.indexOf(COLONNES.get(i));
			if (index[i] < 0) {
				throw new PrileriaException("Colonne '" + COLONNES.get(i) + "' absente du fichier " + file.getName());
			}
		}

		Map<String, Integer> types = new HashMap<>();
		// Labels are keyed in lower case so "NOM" in the file matches "Nom" in the table; if two
		// labels differ only by case, the later id wins.
		getListeBaseMotsType().forEach(t -> types.put(StringUtils.lowerCase(t.getType()), t.getId()));
		Map<String, Integer> genres = new HashMap<>();
		getListeBaseMotsGenre().forEach(g -> genres.put(StringUtils.lowerCase(g.getGenre()), g.getId()));
		Map<String, Integer> nombres = new HashMap<>();
		getListeBaseMotsNombre().forEach(n -> nombres.put(StringUtils.lowerCase(n.getNombre()), n.getId()));
		Integer fkLangue = null;
		// If several languages have code "fr", the last one is used; with none, fkLangue stays
		// null and every row gets NULL.
		for (BaseLangueDTO langue : getLangues()) {
			if ("fr".equalsIgnoreCase(langue.getCodeLangue())) {
				fkLangue = langue.getId();
			}
		}

		// Les lignes sont numérotées à partir de 1 après l'en-tête.
		List<String> lignesSql = new ArrayList<>();
		for (int numLigne = 1; numLigne <= content.getTotalLines(); numLigne++) {
			String[] ligne = content.getLines().get(numLigne);
			String mot = valeur(ligne, index[0]);
			// Rows with a blank or missing word produce no statement and are not counted in the
			// final log.
			if (StringUtils.isBlank(mot)) {
				continue;
			}
			String lemme = valeur(ligne, index[2]);
			// The values follow the INSERT_MOT column order; mot_normalized is the lemma with
			// accents removed, e.g. "été" gives 'ete', and a type, gender or number label absent
			// from the maps becomes NULL.
			lignesSql.add(INSERT_MOT + sql(mot) + ", " + sql(valeur(ligne, index[1])) + ", " + sql(lemme) + ", "
					+ sql(StringUtils.stripAccents(lemme)) + ", " + sql(fkLangue) + ", "
					+ sql(types.get(StringUtils.lowerCase(valeur(ligne, index[3])))) + ", "
					+ sql(genres.get(StringUtils.lowerCase(valeur(ligne, index[4])))) + ", "
					+ sql(nombres.get(StringUtils.lowerCase(valeur(ligne, index[5])))) + ");");
		}

		// getAbsoluteFile guarantees a parent folder for a relative path, e.g. words.tsv in the
		// working directory gives words.tsv.sql there.
		File script = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".sql");
		try {
			// Files.write with no options creates or truncates the script, one statement per line.
			Files.write(script.toPath(), lignesSql, StandardCharsets.UTF_8);
		} catch (IOException ex) {
			logger.error("Erreur lors de l'écriture du script d'import des mots", ex);
			throw new PrileriaException("Erreur lors de l'écriture du script d'import des mots", ex);
		}
		logger.debug(lignesSql.size() + " mots écrits dans " + script);
		return script;
	}

	/** Valeur d'une colonne, null si la ligne est plus courte (split supprime les colonnes vides de fin). */
	private static String valeur(final String[] ligne, final int index) {
		// Blank cells count as absent, so they become NULL rather than an empty string.
		return index < ligne.length && StringUtils.isNotBlank(ligne[index]) ? ligne[index] : null;
	}

	/** Littéral SQL : NULL, ou la chaine entre apostrophes avec les apostrophes doublées. */
	private static String sql(final String valeur) {
		// Example: O'Brien becomes 'O''Brien'.
		return null == valeur ? "NULL" : "'" + valeur.replace("'", "''") + "'";
	}

	/** Littéral SQL d'un identifiant : NULL ou le nombre. */
	private static String sql(final Integer id) {
		// Ids are written unquoted, e.g. 12 stays 12.
		return null == id ? "NULL" : id.toString();
	}
}
