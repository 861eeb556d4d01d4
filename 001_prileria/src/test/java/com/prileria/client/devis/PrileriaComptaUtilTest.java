/*
 * Checks the VAT helpers of PrileriaComptaUtil with rates given as percentages, 20 and 5.5. It
 * covers conversions between HT and TTC and the VAT amounts, each rounded to two decimals.
 */
package com.prileria.client.devis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class PrileriaComptaUtilTest {

	private static final BigDecimal TVA_20 = new BigDecimal("20");
	private static final BigDecimal TVA_5_5 = new BigDecimal("5.5");

	@Test
	void htDepuisTTCArrondiAuCentime() {
		// BigDecimal equals compares scale, so these expectations also require results with
		// exactly two decimals: 100.00, not 100.
		assertEquals(new BigDecimal("100.00"), PrileriaComptaUtil.getHTFromTTC(new BigDecimal("120"), TVA_20));
		assertEquals(new BigDecimal("100.00"), PrileriaComptaUtil.getHTFromTTC(new BigDecimal("105.50"), TVA_5_5));
		// 100 / 1.2 = 83.333...
		assertEquals(new BigDecimal("83.33"), PrileriaComptaUtil.getHTFromTTC(new BigDecimal("100"), TVA_20));
	}

	@Test
	void ttcEtTVADepuisHT() {
		assertEquals(new BigDecimal("120.00"), PrileriaComptaUtil.getTTCFromHT(new BigDecimal("100"), TVA_20));
		assertEquals(new BigDecimal("20.00"), PrileriaComptaUtil.getTVAFromHT(new BigDecimal("100"), TVA_20));
		// 5.5% of 100 is 5.5, padded to scale 2 as 5.50.
		assertEquals(new BigDecimal("5.50"), PrileriaComptaUtil.getTVAFromHT(new BigDecimal("100"), TVA_5_5));
	}

	@Test
	void tvaDepuisTTCCalculeeSurLeHTArrondi() {
		// HT = 83.33, TVA = 83.33 x 0.20 = 16.666 -> 16.67 ; HT + TVA redonne le TTC
		BigDecimal tva = PrileriaComptaUtil.getTVAFromTTC(new BigDecimal("100"), TVA_20);

		assertEquals(new BigDecimal("16.67"), tva);
		assertEquals(new BigDecimal("100.00"), PrileriaComptaUtil.getHTFromTTC(new BigDecimal("100"), TVA_20).add(tva));
	}
}
