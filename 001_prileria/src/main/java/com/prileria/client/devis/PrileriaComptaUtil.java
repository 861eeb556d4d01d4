/*
 * Converts amounts between before-tax (HT), after-tax (TTC) and tax (TVA), with the rate given in
 * percent. Each method turns the rate into a 4-decimal factor and rounds its result half-up to 2
 * decimals.
 */
package com.prileria.client.devis;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class PrileriaComptaUtil {
	public static BigDecimal getHTFromTTC(BigDecimal montantTTC, BigDecimal tauxTVA) {
		// Arrondi 
		MathContext arrondi = new MathContext(500,RoundingMode.HALF_UP);
		
		// Conversion du taux de pourcentage en multiplicater
		tauxTVA = tauxTVA.divide(new BigDecimal(100)).setScale(4,RoundingMode.HALF_UP);
		
		// Calcul du montant HT
		BigDecimal numerateur = montantTTC.setScale(2, RoundingMode.HALF_UP);
		BigDecimal denominateur = BigDecimal.ONE.add(tauxTVA);
		// The 500-digit context lets a non-terminating quotient finish before rounding; 100.00 TTC
		// at rate 20 gives 100.00 / 1.2000 = 83.33.
		BigDecimal montantHT = numerateur.divide(denominateur,arrondi).setScale(2, RoundingMode.HALF_UP);
		
		return montantHT;
	}
	
	public static BigDecimal getTTCFromHT(BigDecimal montantHT, BigDecimal tauxTVA) {
		// Conversion du taux de pourcentage en multiplicater
		tauxTVA = tauxTVA.divide(new BigDecimal(100)).setScale(4,RoundingMode.HALF_UP);
		
		// An HT of 100 at rate 5.5 gives 100.00 × 1.0550 = 105.50.
		BigDecimal montantTTC = montantHT.setScale(2, RoundingMode.HALF_UP).multiply(BigDecimal.ONE.add(tauxTVA)).setScale(2, RoundingMode.HALF_UP);
		
		return montantTTC;
	}
	
	public static BigDecimal getTVAFromHT(BigDecimal montantHT, BigDecimal tauxTVA) {
		// Conversion du taux de pourcentage en multiplicater
		tauxTVA = tauxTVA.divide(new BigDecimal(100)).setScale(4,RoundingMode.HALF_UP);
				
		// Unlike getTTCFromHT, the HT amount is not rounded to 2 decimals before the
		// multiplication.
		return montantHT.multiply(tauxTVA).setScale(2, RoundingMode.HALF_UP);
	}
	
	public static BigDecimal getTVAFromTTC(BigDecimal montantTTC, BigDecimal tauxTVA) {
		// The tax comes from the rounded HT, so 120.00 TTC at rate 20 gives HT 100.00, then TVA
		// 20.00.
		BigDecimal montantHT = getHTFromTTC(montantTTC, tauxTVA);
		
		return getTVAFromHT(montantHT, tauxTVA);
	}
}
