package com.prileria.client.control.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class PrileriaComptaUtil {

	public static BigDecimal getHTFromTTC(BigDecimal montantTTC,
			BigDecimal tauxTVA) {

		MathContext arrondi;
		arrondi = new MathContext(500, RoundingMode.HALF_UP);

		// Turns a percentage into a four-decimal coefficient, 20 -> 0.2000; finer rates are
		// rounded, 5.555 -> 0.0556.
		tauxTVA = tauxTVA.divide(new BigDecimal(100)).setScale(4,
				RoundingMode.HALF_UP);

		// Arrondir le montant TTC à 2 chiffres après la virgule pour être
		// sûr de n'avoir pas plus de deux chiffres après la virgule
		// (5,655=>5,66)
		BigDecimal numerateur;
		numerateur = montantTTC.setScale(2, RoundingMode.HALF_UP);
		BigDecimal denominateur;
		denominateur = BigDecimal.ONE.add(tauxTVA);

		// The 500-digit context stops non-terminating quotients such as 100 / 1.2000 from throwing
		// ArithmeticException; the result is then rounded to cents, 83.33.
		BigDecimal montantHT = numerateur.divide(denominateur, arrondi)
				.setScale(2, RoundingMode.HALF_UP);

		return montantHT;

	}

	public static BigDecimal getTTCFromHT(BigDecimal montantHT,
			BigDecimal tauxTVA) {

		tauxTVA = tauxTVA.divide(new BigDecimal(100)).setScale(4,
				RoundingMode.HALF_UP);

		// Arrondir le montant HT à 2 chiffres après la virgule pour être
		// sûr de n'avoir pas plus de deux chiffres après la virgule
		// (65,2289=>65,23)
		BigDecimal montantTTC = montantHT.setScale(2, RoundingMode.HALF_UP)
				.multiply(BigDecimal.ONE.add(tauxTVA))
				.setScale(2, RoundingMode.HALF_UP);

		return montantTTC;

	}

	public static BigDecimal getTVAFromHT(BigDecimal montantHT,
			BigDecimal tauxTVA) {

		// diviser le taux de TVA (en pourcentage) par 100 pour obtenir
		// un coefficient
		tauxTVA = tauxTVA.divide(new BigDecimal(100)).setScale(4,
				RoundingMode.HALF_UP);

		// Unlike getTTCFromHT, the HT amount is not rounded first.
		BigDecimal montantTVA = montantHT.multiply(tauxTVA)
				.setScale(2, RoundingMode.HALF_UP);

		return montantTVA;

	}

	/**
	 * VAT comes from the HT already rounded to cents: 10.00 TTC at 20% gives 8.33 HT, then 1.67
	 * VAT.
	 */
	public static BigDecimal getTVAFromTTC(BigDecimal montantTTC,
			BigDecimal tauxTVA) {

		// Connaitre le montant HT
		BigDecimal montantHT = getHTFromTTC(montantTTC, tauxTVA);

		// En deduire le montant de la TVA
		BigDecimal montantTVA = getTVAFromHT(montantHT, tauxTVA);

		return montantTVA;
	}
}
