package com.prileria.server.utils;

import com.prileria.server.exceptions.PrileriaException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classe utilitaire pour les manipulations de nombres
 */

public class PrileriaNumericUtils {


	private static final Logger logger = LogManager.getLogger(PrileriaNumericUtils.class);

	/**
	 * Formater un entier avec séparateur de milliers
	 * 
	 * @param intToBeautify entier à formater
	 * @return l'entier formaté
	 */
	public static String integerBeautifier(Integer intToBeautify) {

         NumberFormat formatter = NumberFormat.getInstance(Locale.FRENCH);

        // The trailing space in the pattern is a literal suffix. Groups of three use the default
        // locale's separator, e.g. 1234567 gives "1,234,567 " in an English locale.
        formatter = new DecimalFormat("##,###.## ");

        return formatter.format(intToBeautify);
	}

	/**
	 * Convertir une chaine (éventuellement à point flottant) en nombre à point
	 * fixe
	 * 
	 * @param string chaine à convertir
	 * @return un nombre à point fixe
	 * @throws PrileriaException
	 */
	public static BigDecimal stringToBigDecimal(String string) throws PrileriaException {

		try {

			// S'il s'agit d'une chaine numérique
			if (StringUtils.isNotBlank(string)) {

				// The comma becomes a dot, so 12,5 parses as 12.5. A value with both, such as
				// 1,234.5, fails and is rethrown as PrileriaException. Blank input returns null.
				return (new BigDecimal(string.replace(",", ".")));

			} else {
				return null;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("Erreur lors de la conversion de la chaine '" + string + "' en BigDecimal.", ex);
			throw new PrileriaException("Erreur lors de la conversion de la chaine '" + string + "' en BigDecimal.", ex);
		}

	}

	/**
	 * Convertir un BigDecimal en chaine
	 * 
	 * @param number         Nombre
	 * @param nbDecimalDigit Nombre de décimales
	 * @return la chaine formatée
	 */
	public static String bigDecimalToString(BigDecimal number, int nbDecimalDigit) {
		// CEILING rounds toward positive infinity, so with 2 digits 1.231 gives 1.24 and -1.239
		// gives -1.23. The decimal separator follows the default locale.
		number = number.setScale(nbDecimalDigit, RoundingMode.CEILING);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(nbDecimalDigit);
		df.setMinimumFractionDigits(nbDecimalDigit);
		df.setGroupingUsed(false);
		return df.format(number);
	}

	/**
	 * Vérifier que la chaine passée en paramètre est un entier (Validation standard
	 * base 10)
	 * 
	 * @param s Chaine à valider
	 * @return
	 */
	public static boolean isInteger(String s) {
		return isInteger(s, 10);
	}

	/**
	 * Vérifier que la chaine passée en paramètre est un entier (Validation standard
	 * base 10 ou hexadécimale)
	 * 
	 * @param s     Chaine à valider
	 * @param radix Base radix
	 * @return
	 */
	public static boolean isInteger(String s, int radix) {
		if (s.isEmpty()) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Only a leading minus is accepted and the length is not checked, so digit strings
			// beyond int range still return true.
			if (i == 0 && s.charAt(i) == '-') {
				if (s.length() == 1) {
					return false;
				}

			} else {
				if (Character.digit(s.charAt(i), radix) < 0) {
					return false;
				}
			}

		}

		return true;
	}

	public static String bigDecimalToString(BigDecimal nombre) {

		if (null != nombre) {
			// toString can use exponent notation, e.g. 1E+3.
			return nombre.toString().replace(".", ",");
		} else {
			return "";
		}
	}

	/**
	 * Déterminer si le nombre passé en paramètre est un nombre
	 * 
	 * @param number
	 * @return
	 * @throws PrileriaException
	 */

	public static boolean isNumeric(String number) throws PrileriaException {
		boolean isNumeric = false;

		if (null != number) {

			try {

				// S'il s'agit d'un nombre à point flottant
				if (number.contains(",") || number.contains(".")) {
					stringToBigDecimal(number);

				} else { // S'il s'agit d'un nombre à point fixe
					stringToInteger(number);

				}

			} catch (IllegalArgumentException | PrileriaException ex) {
				// Integer-branch failures, including overflow and blank input, and decimal
				// conversion failures give false.
				return false;
			}

			isNumeric = true;

		}

		return isNumeric;
	}

	/**
	 * Transformer une chaine en Integer
	 * 
	 * @param value Chaine à convertir
	 * @return Entier signé 32 bits
	 */
	public static Integer stringToInteger(String value) {

		// Eliminer les espaces qu'aurait pu mettre l'utilisateur
		value = value.replace(" ", "");

		// Only plain spaces are removed, so 1 000 gives 1000. A null value throws before this
		// check.
		if (StringUtils.isNotBlank(value)) {
			return Integer.valueOf(value);
		} else {

			throw new IllegalArgumentException(value + " ne peux pas être transformé en Integer.");

		}

	}

	/**
	 * Convertir un nombre à point fixe en nombre à point flottant
	 * 
	 * @param integer Instance de Integer à convertir
	 * @return
	 * @throws PrileriaException
	 */
	public static BigDecimal integerToBigDecimal(Integer integer) throws PrileriaException {

		if (null != integer) {

			return stringToBigDecimal(String.valueOf(integer));

		} else {
			return null;
		}
	}
}
