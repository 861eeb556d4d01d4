package com.prileria.server.utils;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Classe utilitaire pour la manipulation des dates
 *
 */
public class PrileriaDateUtils {

	public static final String localDateTimeToDateString(LocalDateTime localDateTime) {
		if (null != localDateTime) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
			return localDateTime.format(formatter);
		} else {
			return "";
		}
	}

	public static final String localDateTimeToHourString(LocalDateTime localDateTime) {
		if (null != localDateTime) {

			// kk counts hours 1 to 24, so midnight prints as 24:00.
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("kk:mm");
			return localDateTime.format(formatter);
		} else {
			return "";
		}
	}

	public static final String localDateTimeToDateStringFormatFr(LocalDateTime localDateTime) {
		if (null != localDateTime) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
			return localDateTime.format(formatter);
		} else {
			return "";
		}
	}

	/**
	 * Transformer une date et une heure au format String yyyy-MM-dd HH:mm:ss
	 * 
	 * @param localDateTime date à transformer en String
	 * @return date transformée au format String
	 */
	public static final String localDateTimeToDateTimeString(LocalDateTime localDateTime) {
		if (null != localDateTime) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
			return localDateTime.format(formatter);
		} else {
			return "";
		}
	}

	/**
	 * Transformer une date et une heure en Calendar
	 * 
	 * @param localDateTime date à transformer en Calendar
	 * @return date transformée en Calendar
	 */
	public static final Calendar localDateTimeToCalendar(LocalDateTime localDateTime) {
		ZoneId zoneId = ZoneId.systemDefault();
		// The time is read in the JVM default zone, and a time skipped by a daylight-saving change
		// moves forward by the gap. A null input throws.
		Date date = Date.from(localDateTime.atZone(zoneId).toInstant());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static final Calendar localDateToCalendar(LocalDate localDate) {
		return localDateTimeToCalendar(localDate.atStartOfDay());
	}

	public static final String localTimeToString(LocalTime localTime) {
		if (null != localTime) {

			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm");
			return localTime.format(formatter);
		} else {
			return "";
		}
	}

	public static final String localDateToDateString(LocalDate localDate) {
		if (null != localDate) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
			return localDate.format(formatter);
		} else {
			return "";
		}
	}

	public static final String localDateToDateStringFormatFr(LocalDate localDate) {
		if (null != localDate) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
			return localDate.format(formatter);
		} else {
			return "";
		}
	}

	// UTILITAIRES
	/**
	 * Extrait les numéros de semaine de l'intervalle [Date calendrier;Date
	 * calendrier] passé en paramètre
	 * 
	 * @param dateDebut
	 * @param dateFin
	 * @return
	 */
	public static String extractNumerosDeSemaineFromIntervalle(LocalDateTime dateDebut, LocalDateTime dateFin) {
		Integer numSemaineDepart = null;
		Integer numSemaineFin = null;

		if (null != dateDebut) {
			numSemaineDepart = getNumeroSemaine(dateDebut);

			if (null != dateFin) {
				numSemaineFin = getNumeroSemaine(dateFin);

				// Only the week numbers are compared, so dates in different years with the same
				// number give a single S label.
				if (numSemaineDepart.equals(numSemaineFin)) {
					return "S" + numSemaineDepart;
				} else {
					return "De S" + numSemaineDepart + " à S" + numSemaineFin;
				}
			} else {
				return "A partir de S" + numSemaineDepart;
			}

		} else if (null != dateFin) {
			numSemaineFin = getNumeroSemaine(dateFin);
			return "Jusque S" + numSemaineFin;
		} else {
			return "";
		}
	}

	/**
	 * Renvoyer le numéro de semaine d'une date selon la locale par défaut
	 * 
	 * @param date Instance de LocalDateTime
	 * @return Integer : le numéro de la semaine
	 */
	public static Integer getNumeroSemaine(LocalDateTime date) {
		// The first day of the week and the minimal days come from the JVM default locale, so the
		// same date can get different numbers under other locales.
		return date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
	}

	/**
	 * Renvoyer le numéro de semaine d'une date selon la locale par défaut
	 * 
	 * @param date Instance de LocalDate
	 * @return Integer : le numéro de la semaine
	 */
	public static Integer getNumeroSemaine(LocalDate date) {
		return date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
	}

	/**
	 * Déterminer le premier jour du mois passé en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getPremierJourDuMois(LocalDateTime date) {
		return getPremierJourDuMois(date.toLocalDate());
	}

	/**
	 * Déterminer le premier jour du mois passé en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getPremierJourDuMois(LocalDate date) {
		return LocalDate.of(date.getYear(), date.getMonth(), 1);
	}

	/**
	 * Déterminer le dernier jour du mois passé en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getDernierJourDuMois(LocalDateTime date) {
		return getDernierJourDuMois(date.toLocalDate());
	}

	/**
	 * Déterminer le premier jour de l'année 2YYY passée en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getPremierJourDeLAnnee(LocalDate date) {
		return getPremierJourDeLAnnee(date.atStartOfDay());
	}

	/**
	 * Déterminer le premier jour de l'année 2YYY passée en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getPremierJourDeLAnnee(LocalDateTime date) {
		return LocalDate.of(date.getYear(), Month.JANUARY, 1);
	}

	/**
	 * Déterminer le dernier jour de l'année 2YYY passée en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getDernierJourDeLAnnee(LocalDate date) {
		return getDernierJourDeLAnnee(date.atStartOfDay());
	}

	/**
	 * Déterminer le dernier jour de l'année 2YYY passée en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getDernierJourDeLAnnee(LocalDateTime date) {
		return LocalDate.of(date.getYear(), Month.DECEMBER, 31);
	}

	/**
	 * Déterminer le dernier jour du mois passé en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getDernierJourDuMois(LocalDate date) {

		// The day is defaulted to 31 and the SMART resolver clamps it to the month's length. For
		// example, 2024-02 gives 2024-02-29 and 2023-04 gives 2023-04-30.
		DateTimeFormatter dtf = new DateTimeFormatterBuilder().parseDefaulting(ChronoField.DAY_OF_MONTH, 31L).appendPattern("uuuu-MM").toFormatter(Locale.FRANCE);

		return LocalDate.parse(YearMonth.from(date).toString(), dtf);
	}

	/**
	 * Obtenir le premier jour de la semaine de la date passée en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getPremierJourDeLaSemaine(LocalDate date) {

		// Si l'on est lundi on le retourne
		if (date.getDayOfWeek().equals(DayOfWeek.MONDAY)) {
			return date;
		} else {
			// The French week starts on Monday, so this adjuster stays within the Monday to Sunday
			// week. For example, Sunday 2024-06-09 gives Monday 2024-06-03.
			return date.with(WeekFields.of(Locale.FRANCE).getFirstDayOfWeek());
		}

	}

	/**
	 * Obtenir le dernier jour de la semaine de la date passée en paramètre
	 * 
	 * @param date
	 * @return
	 */
	public static LocalDate getDernierJourDeLaSemaine(LocalDate date) {
		// A Sunday returns itself, which matches the Monday week start above.
		return date.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
	}

	/**
	 * Obtenir le dernier vendredi de la semaine de la date passée en paramètre
	 * 
	 * @param date
	 * @return la date du vendredi de la semaine
	 */
	public static LocalDate getDernierVendrediDeLaSemaine(LocalDate date) {
		// Si l'on est vendredi on le retourne
		if (date.getDayOfWeek().equals(DayOfWeek.FRIDAY)) {
			return date;
		} else {
			// Saturday and Sunday move forward to the following week's Friday. For example,
			// Saturday 2024-06-08 gives 2024-06-14.
			return date.with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
		}
	}

	/**
	 * Calculer les jours fériés pour une année donnée
	 * 
	 * @param annee int Identifiant de l'année
	 * @return une une liste de dates représentant les jours fériés de l'année
	 */
	public static List<LocalDate> getJourFeries(int annee) {

		List<LocalDate> datesFeries = new ArrayList<>();

		// Jour de l'an
		LocalDate jourAn = LocalDate.of(annee, 1, 1);
		datesFeries.add(jourAn);

		// Pâques et les autres fêtes variables
		LocalDate pacques = calculLundiPacques(annee);
		// Easter Monday, not Easter Sunday, goes in the list, and Ascension and Pentecost below
		// are counted from it.
		datesFeries.add(pacques);

		// 1er mai
		LocalDate premierMai = LocalDate.of(annee, 5, 1);
		datesFeries.add(premierMai);

		// 8 mai
		LocalDate huitMai = LocalDate.of(annee, 5, 8);
		datesFeries.add(huitMai);

		// Ascension (39 jours après Pâques)
		LocalDate ascension = LocalDate.of(annee, pacques.getMonth(), pacques.getDayOfMonth());
		// pacques is Easter Monday, so 38 days later is the Thursday 39 days after Easter Sunday.
		// For example, 2024-04-01 plus 38 gives 2024-05-09.
		ascension = ascension.plusDays(38);
		datesFeries.add(ascension);

		// Pentecôte (50 jours après Pâques)
		LocalDate pentecote = LocalDate.of(annee, pacques.getMonth(), pacques.getDayOfMonth());
		// 49 days after Easter Monday is Pentecost Monday. For example, 2024-04-01 plus 49 gives
		// 2024-05-20.
		pentecote = pentecote.plusDays(49);
		datesFeries.add(pentecote);

		// 14 juillet
		LocalDate quatorzeJuillet = LocalDate.of(annee, 7, 14);
		datesFeries.add(quatorzeJuillet);

		// 15 août
		LocalDate assomption = LocalDate.of(annee, 8, 15);
		datesFeries.add(assomption);

		// Toussaint
		LocalDate toussaint = LocalDate.of(annee, 11, 1);
		datesFeries.add(toussaint);

		// 11 novembre
		LocalDate armistice = LocalDate.of(annee, 11, 11);
		datesFeries.add(armistice);

		// Noël
		LocalDate noel = LocalDate.of(annee, 12, 25);
		datesFeries.add(noel);

		// Trier la liste des jours fériés par ordre croissant
		Collections.sort(datesFeries, (d1, d2) -> d1.compareTo(d2));

		// The list is sorted because Ascension and Pentecost can fall after 8 May. When Ascension
		// falls on 1 or 8 May, as on 2008-05-01, that date is listed twice.
		return datesFeries;
	}

	/**
	 * Calculer la date du lundi de Pâques pour l'année donnée
	 * 
	 * @param annee Identifiant de l'année
	 * @return La date du lundi de Pâques
	 */
	private static LocalDate calculLundiPacques(int annee) {

		// Calcul de la date du dimanche de Pâques
		int siecle = annee / 100;
		int anneeDuSiecle = annee % 100;
		int decalageSolaire = (3 * (siecle + 25)) / 4;
		int decalageLunaire = (3 * (siecle + 25)) % 4;
		int correctionLunaire = (8 * (siecle + 11)) / 25;
		int cycleMetonique = (5 * siecle + anneeDuSiecle) % 19;
		int epacte = (19 * cycleMetonique + decalageSolaire - correctionLunaire) % 30;
		int correctionEpacte = (cycleMetonique + 11 * epacte) / 319;
		int quotientDimanche = (60 * (5 - decalageLunaire) + anneeDuSiecle) / 4;
		int resteDimanche = (60 * (5 - decalageLunaire) + anneeDuSiecle) % 4;
		int joursJusquAuDimanche = (2 * quotientDimanche - resteDimanche - epacte + correctionEpacte) % 7;
		// For 2024, epacte is 4 and joursJusquAuDimanche is 5, so the sum is 123. That gives month
		// 123/31 = 3 and day 123%31 + 1 = 31: Easter Sunday is 31 March, and the method returns 1
		// April.
		int numeroMois = (epacte - correctionEpacte + joursJusquAuDimanche + 114) / 31;
		int jourBrut = (epacte - correctionEpacte + joursJusquAuDimanche + 114) % 31;
		int jour = jourBrut + 1;
		int mois = numeroMois;

		// Construire une instance de LocalDate pour le jour et le mois calculés
		LocalDate date = LocalDate.of(annee, mois, jour);

		// Ajouter un jour pour obtenir le lundi de Pâques
		date = date.plusDays(1);

		return date;
	}

	public static final String extractDateFormateeSansHeureSansAnnee(LocalDate date) {
		// Day and month names come out in French, e.g. lundi 03 juin for 2024-06-03.
		return date.format(DateTimeFormatter.ofPattern("EEEE dd MMMM", Locale.FRANCE));
	}

	/**
	 * Récupérer les dates situées dans l'intervalle endDate - startDate
	 * 
	 * @param dates
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static List<LocalDate> getDatesBetween(List<LocalDate> dates, LocalDate startDate, LocalDate endDate) {

		List<LocalDate> listeDates = null;

		if (null != dates && (!dates.isEmpty())) {
			listeDates = new ArrayList<>();

			for (LocalDate localDate : dates) {

				// Both bounds are inclusive, and the input order is kept.
				if ((localDate.isBefore(endDate) || localDate.isEqual(endDate)) && (localDate.isAfter(startDate) || localDate.isEqual(startDate))) {

					listeDates.add(localDate);
				}

			}
		}

		// This is null, not an empty list, when dates is null or empty.
		return listeDates;
	}

	/**
	 * Vérifier qu'un intervalle de dates coupe (chevauche ou inclut)
	 * un autre intervalle de dates
	 * 
	 * @param intervalle IntervalleLocalDateTimeDTO
	 * @param debut      DateTime de départ du nouvel intervalle
	 * @param fin        DateTime d'arrivée du nouvel intervalle
	 * @return
	 */
	public static boolean isIntervalleIntersect(IntervalleLocalDateTimeDTO intervalle, LocalDateTime debut, LocalDateTime fin) {

		// Les dates d'arrivée et de départ sont--elles comprises dans l'intervalle
		// encours ?
		LocalDateTime debutIntervalle = intervalle.getDebut();
		LocalDateTime finIntervalle = intervalle.getFin();

		// Equal starts, equal ends, or a new start on the existing end count as intersecting. A
		// new end equal to the existing start alone does not. Any null date throws.
		if ((debut.isBefore(debutIntervalle) && fin.isAfter(debutIntervalle))
				|| (debut.isBefore(finIntervalle) && fin.isAfter(finIntervalle))
				|| (debut.isAfter(debutIntervalle) && fin.isBefore(finIntervalle))
				|| debut.equals(intervalle.getFin()) || fin.equals(intervalle.getFin())
				|| debut.equals(debutIntervalle)) {

			return true;

		} else {
			return false;
		}

	}

}
