/*
 * Pins down PrileriaDateUtils behaviour on 2024 calendar data: month and week bounds, French
 * public holidays, interval overlap, week-number labels, date formats, and filtering a date list
 * between two bounds. The le helper builds a 2024 date-time on a whole hour, which keeps each case
 * short.
 */
package com.prileria.server.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class PrileriaDateUtilsTest {

	private static LocalDateTime le(int mois, int jour, int heure) {
		return LocalDateTime.of(2024, mois, jour, heure, 0);
	}

	@Test
	void bornesDuMois() {
		assertEquals(LocalDate.of(2024, 2, 1), PrileriaDateUtils.getPremierJourDuMois(le(2, 15, 10)));
		// 2024 is a leap year, so February ends on the 29th; the method accepts both LocalDateTime
		// and LocalDate.
		assertEquals(LocalDate.of(2024, 2, 29), PrileriaDateUtils.getDernierJourDuMois(le(2, 15, 10)));
		assertEquals(LocalDate.of(2023, 4, 30), PrileriaDateUtils.getDernierJourDuMois(LocalDate.of(2023, 4, 10)));
		// A date that is already the last day returns itself, and December does not roll over into
		// the next year.
		assertEquals(LocalDate.of(2023, 12, 31), PrileriaDateUtils.getDernierJourDuMois(LocalDate.of(2023, 12, 31)));
	}

	@Test
	void joursDeLaSemaine() {
		LocalDate mercredi = LocalDate.of(2024, 6, 5);
		LocalDate dimanche = LocalDate.of(2024, 6, 9);

		assertEquals(LocalDate.of(2024, 6, 3), PrileriaDateUtils.getPremierJourDeLaSemaine(mercredi));
		// Weeks run from Monday to Sunday, so Sunday 9 June belongs to the week that starts on
		// Monday 3 June.
		assertEquals(LocalDate.of(2024, 6, 3), PrileriaDateUtils.getPremierJourDeLaSemaine(dimanche));
		assertEquals(dimanche, PrileriaDateUtils.getDernierJourDeLaSemaine(mercredi));
		assertEquals(LocalDate.of(2024, 6, 7), PrileriaDateUtils.getDernierVendrediDeLaSemaine(mercredi));
		// Le samedi renvoie au vendredi de la semaine suivante
		assertEquals(LocalDate.of(2024, 6, 14), PrileriaDateUtils.getDernierVendrediDeLaSemaine(LocalDate.of(2024, 6, 8)));
	}

	@Test
	void joursFeries() {
		// Exactly eleven dates, in calendar order. In 2024 Easter Sunday falls on 31 March, so
		// Easter Monday is 1 April, Ascension is 9 May and Whit Monday is 20 May; Easter Sunday
		// itself is not listed.
		assertEquals(List.of(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 4, 1), LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 8),
				LocalDate.of(2024, 5, 9), LocalDate.of(2024, 5, 20), LocalDate.of(2024, 7, 14), LocalDate.of(2024, 8, 15),
				LocalDate.of(2024, 11, 1), LocalDate.of(2024, 11, 11), LocalDate.of(2024, 12, 25)), PrileriaDateUtils.getJourFeries(2024));
		// Lundi de Pâques d'autres années
		assertTrue(PrileriaDateUtils.getJourFeries(2025).contains(LocalDate.of(2025, 4, 21)));
		assertTrue(PrileriaDateUtils.getJourFeries(2019).contains(LocalDate.of(2019, 4, 22)));
		// Easter fell on 23 March in 2008, so this checks an Easter Monday in March.
		assertTrue(PrileriaDateUtils.getJourFeries(2008).contains(LocalDate.of(2008, 3, 24)));
	}

	@Test
	void intersectionDIntervalles() {
		IntervalleLocalDateTimeDTO intervalle = new IntervalleLocalDateTimeDTO(le(6, 5, 10), le(6, 5, 12));

		assertTrue(PrileriaDateUtils.isIntervalleIntersect(intervalle, le(6, 5, 9), le(6, 5, 11)));
		assertTrue(PrileriaDateUtils.isIntervalleIntersect(intervalle, le(6, 5, 11), le(6, 5, 13)));
		assertTrue(PrileriaDateUtils.isIntervalleIntersect(intervalle, le(6, 5, 9), le(6, 5, 13)));
		// An interval that starts exactly at the end (12h) counts as overlapping, while one that
		// ends exactly at the start (10h, below) does not.
		assertTrue(PrileriaDateUtils.isIntervalleIntersect(intervalle, le(6, 5, 12), le(6, 5, 14)));
		assertFalse(PrileriaDateUtils.isIntervalleIntersect(intervalle, le(6, 5, 8), le(6, 5, 10)));
		assertFalse(PrileriaDateUtils.isIntervalleIntersect(intervalle, le(6, 5, 13), le(6, 5, 14)));
	}

	@Test
	void numerosDeSemaine() {
		Locale localeParDefaut = Locale.getDefault();
		// The expected week numbers assume French week rules. The previous default locale is
		// restored in finally, so other tests are unaffected.
		Locale.setDefault(Locale.FRANCE);
		try {
			// 3 to 7 June 2024 all fall in week 23, giving a single label; 5 to 12 June spans
			// weeks 23 and 24.
			assertEquals("S23", PrileriaDateUtils.extractNumerosDeSemaineFromIntervalle(le(6, 3, 8), le(6, 7, 18)));
			assertEquals("De S23 à S24", PrileriaDateUtils.extractNumerosDeSemaineFromIntervalle(le(6, 5, 8), le(6, 12, 18)));
			assertEquals("A partir de S23", PrileriaDateUtils.extractNumerosDeSemaineFromIntervalle(le(6, 5, 8), null));
			assertEquals("Jusque S24", PrileriaDateUtils.extractNumerosDeSemaineFromIntervalle(null, le(6, 12, 18)));
			// With neither bound set, the label is an empty string rather than null.
			assertEquals("", PrileriaDateUtils.extractNumerosDeSemaineFromIntervalle(null, null));
		} finally {
			Locale.setDefault(localeParDefaut);
		}
	}

	@Test
	void formatsDeDates() {
		LocalDateTime date = LocalDateTime.of(2024, 6, 3, 14, 30, 5);

		assertEquals("2024-06-03", PrileriaDateUtils.localDateTimeToDateString(date));
		assertEquals("2024-06-03 14:30:05", PrileriaDateUtils.localDateTimeToDateTimeString(date));
		assertEquals("14:30", PrileriaDateUtils.localDateTimeToHourString(date));
		assertEquals("14:30", PrileriaDateUtils.localTimeToString(LocalTime.of(14, 30)));
		assertEquals("03/06/2024", PrileriaDateUtils.localDateToDateStringFormatFr(date.toLocalDate()));
		// Day and month names are in French, and the day of the month is zero-padded.
		assertEquals("lundi 03 juin", PrileriaDateUtils.extractDateFormateeSansHeureSansAnnee(date.toLocalDate()));
		// A null date gives an empty string, not an exception.
		assertEquals("", PrileriaDateUtils.localDateTimeToDateString(null));
		assertEquals("", PrileriaDateUtils.localDateToDateStringFormatFr(null));
	}

	@Test
	void datesEntreDeuxBornesIncluses() {
		List<LocalDate> dates = List.of(LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 8), LocalDate.of(2024, 5, 9), LocalDate.of(2024, 7, 14));

		// Both bounds are inclusive: 1 and 8 May are kept, and 9 May is dropped.
		assertEquals(List.of(LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 8)),
				PrileriaDateUtils.getDatesBetween(dates, LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 8)));
		// An empty input list gives null, not an empty list.
		assertNull(PrileriaDateUtils.getDatesBetween(List.of(), LocalDate.of(2024, 5, 1), LocalDate.of(2024, 5, 8)));
	}
}
