package com.prileria.server.utils;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class PrileriaStringUtils {

	public static final String TABULATION = "\t";
	public static final String TABULATION_DOUBLE = "\t" + "\t";
	public static final String TABULATION_TRIPLE = "\t" + "\t" + "\t";
	public static final String TABULATION_QUAD = "\t" + "\t" + "\t" + "\t";

	/**
	 * Cette fonction retire les accents d'une String + tous les caractères
	 * spéciaux et les remplace avec un espace
	 * 
	 * @param String à traiter
	 * @return String sans caractères accentués et sans caractères spéciaux
	 */
	public static String normalizeString(final String chaine) {
		String sansAccent = deleteAccent(chaine);

		// Every character that is not an ASCII letter becomes a space, including digits and
		// accented letters missing from deleteAccent's table. Runs of spaces then collapse to one.
		// Example: "Crème brûlée!" gives "creme brulee ". Null input gives "".
		String cleanString = sansAccent.replaceAll("[^a-zA-Z]", " ").replaceAll("( ){2,}", " ").toLowerCase();

		return cleanString;
	}

	/**
	 * Cette fonction retire les accents d'une Word + les apostrophes (ce qui
	 * comprend les élisions)
	 * 
	 * @param word à traiter
	 * @return String sans caractères accentués et sans apostrophes
	 */
	public static String normalizeWord(final String chaine) {
		String sansAccent = deleteAccent(chaine);
		// Only the ASCII apostrophe is replaced. Case is kept.
		String spaceReplaceApostrophe = sansAccent.replace("'", " ");

		return spaceReplaceApostrophe;
	}

	/**
	 * Cette fonction permet de retirer les accents d'un mot
	 * 
	 * @param chaineAvecAccent
	 * @return chaine sans accent
	 */
	public static String deleteAccent(final String chaineAvecAccent) {
		final StringBuffer result = new StringBuffer();

		// Null and empty input both return "".
		if ((chaineAvecAccent == null) || (chaineAvecAccent.length() == 0)) {
			return result.toString();
		}

		char c;
		int index = -1;

		// Both strings must stay the same length and aligned, since the nth character maps to the
		// nth replacement. Only lowercase letters are listed, so uppercase accented letters pass
		// through unchanged.
		final String chars = "àâäéèêëîïôöùûüç";
		final String replace = "aaaeeeeiioouuuc";

		for (int i = 0; i < chaineAvecAccent.length(); i++) {
			c = chaineAvecAccent.charAt(i);

			if ((index = chars.indexOf(c)) != -1) {
				result.append(replace.charAt(index));
			} else {
				result.append(c);
			}
		}

		return result.toString();
	}
	
	/**
	 * Met la première lettre de la String donnée en entrée à minuscule.
	 * 
	 * @param strSource
	 * @return	La même chaîne de caractères passée en entrée mais avec la première lettre
	 * 			en minuscule
	 */
	public static String firstLetterOnlyToLowerCase(String strSource) {
		// Blank input, including whitespace only, returns "" rather than the input.
		if (StringUtils.isNotBlank(strSource)) {
			char firstChar = strSource.charAt(0);

			String firstLetterLowered = String.valueOf(firstChar).toLowerCase();

			return firstLetterLowered + strSource.substring(1);
		}else {
			return "";
		}
	}
	
	/**
	 * Met la première lettre de la String donnée en entrée à majuscule.
	 * 
	 * @param strSource
	 * @return	La même chaîne de caractères passée en entrée mais avec la première lettre
	 * 			en majuscule
	 */
	public static String firstLetterOnlyToUpperCase(String strSource) {
		// Blank input, including whitespace only, returns "" rather than the input.
		if (StringUtils.isNotBlank(strSource)) {
			char firstChar = strSource.charAt(0);

			String firstLetterUppered = String.valueOf(firstChar).toUpperCase();

			return firstLetterUppered + strSource.substring(1);
		}else {
			return "";
		}
	}
	
	/**
	 * Fonction escapant les apostrophes dans une String pour les enregistrer en base
	 * Exemple : la chaîne "Political Correct Man (L'homme politiquement correct)" deviendra "Political Correct Man (L\'homme politiquement correct)"
	 * 
	 * @param source
	 */
	public static String escapeCharacters(String source) {
		// A null source throws NullPointerException.
		return source.replace("'", "\\'");  
	}

	/**
	 * Fonction découpant une chaîne de caractères en plusieurs lignes
	 * 
	 * @param input
	 * @param maxLineLength
	 */
	public static String splitLine(String input, int maxLineLength) {
		// The length test always counts one leading space, so lines break early. Example: "aa bb
		// cc" with max 5 gives "aa \nbb \ncc". A word longer than max stays whole.
		String[] tokens = input.split("\\s+");
		StringBuilder output = new StringBuilder(input.length());
		int lineLen = 0;

		for (int i = 0; i < tokens.length; i++) {
			String word = tokens[i];

			if (lineLen + (" " + word).length() > maxLineLength) {
				if (i > 0) {
					output.append("\n");
				}
				lineLen = 0;
			}

			if (i < tokens.length - 1 && lineLen + (word + " ").length() + tokens[i + 1].length() <= maxLineLength) {
				word += " ";
			}

			output.append(word);
			lineLen += word.length();
		}

		return output.toString();
	}
	
	/**
	 * Fonction permettant de traduire un objet de type Integer en String. Si l'objet est
	 * null, alors on retourne une String vide.
	 * 
	 * @param intToString
	 * @return	String ne contenant pas "null"
	 */
	public static String safeString(Integer intToString) {
		if (null != intToString) {
			return safeString(intToString.toString());
		}else {
			return "";
		}
	}
	
	/**
	 * Fonction permettant de traduire un objet de type BigDecimal en String. Si l'objet est
	 * null, alors on retourne une String vide.
	 * 
	 * @param bigDToString
	 * @return	String ne contenant pas "null"
	 */
	public static String safeString(BigDecimal bigDToString) {
		if (null != bigDToString) {
			return safeString(bigDToString.toString());
		}else {
			return "";
		}
	}
	
	/**
	 * Fonction retournant un String de type 07, 08, 09, etc a partir d'un entier
	 * 
	 * @param intToString
	 * @return	String ne contenant pas "null"
	 */
	public static String safeStringHour(Integer intToString) {
		// Values from 0 to 9 are padded. For example, 7 gives "07".
		if (null != intToString) {
			if(intToString >= 0 && intToString < 10) {
				return "0" + intToString;
			}
			return safeString(intToString.toString());
		}else {
			return "";
		}
	}
	
	/**
	 * Fonction permettant de traduire une String qui contiendrait "null" en String 
	 * vide
	 * 
	 * @param stringToSafe
	 * @return	String ne contenant pas "null"
	 */
	public static String safeString(String stringToSafe) {
		// Blank input and "null" in any case give "". Otherwise the string is returned with its
		// spaces kept.
		if(StringUtils.isNotBlank(stringToSafe) && !"null".equals(stringToSafe.toLowerCase())) {
			return stringToSafe;
		}else {
			return "";
		}
	}
	
	/**
	 * Fonction permettant de tester si un objet contient quelque chose (pas de 
	 * remplissage qui contient des 1, 2 ou 3 espaces)
	 * 
	 * @param stringToTest
	 */
	public static String defaultString(String stringToTest, String returnIfBlank) {
		// Whitespace-only input counts as blank and gets the default.
		if(StringUtils.isNotBlank(stringToTest)) {
			return stringToTest;
		}
		else {
			return returnIfBlank;
		}
	}
	
	/**
	 * Fonction permettant de tester si un objet contient quelque chose (pas de 
	 * remplissage qui contient des 1, 2 ou 3 espaces).
	 * Si la chaîne en entrée est vide, alors la fonction renvoie une chaîne vide.
	 * 
	 * @param stringToTest
	 */
	public static String defaultString(String stringToTest) {
		return defaultString(stringToTest, "");
	}
	
	/**
	 * Construit le message affiché pour une exception en y ajoutant le message
	 * de la cause réelle lorsqu'elle existe.
	 *
	 * @param ex exception à analyser (peut être {@code null})
	 * @return le message d'origine (ou le nom de la classe) suivi du message de la
	 *         cause si elle diffère, sinon le message d'origine, ou {@code null}
	 *         si {@code ex} est {@code null}
	 */
	public static String messageAvecCauseReelle(final Throwable ex) {
		if (null == ex) {
			return null;
		}
		final String message = ex.getMessage();
		final Throwable cause = ex.getCause();
		// Only the direct cause is read. Example: "save failed" caused by "disk full" gives "save
		// failed — cause réelle : disk full".
		if (null != cause && cause != ex && !StringUtils.isBlank(cause.getMessage())) {
			final String prefixe = null != message ? message : ex.getClass().getSimpleName();
			return prefixe + " — cause réelle : " + cause.getMessage();
		}
		return message;
	}

}
