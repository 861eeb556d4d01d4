/*
 * Static helpers that turn planning business objects into CalendarFX objects. They sort plannings,
 * build one Calendar per planning, compute the date range shown by the current view page, and
 * build one Entry per quote visit, clearance or hotel booking. Each builder stores the source
 * object as the entry's user object, so code handling an entry can get the business data back from
 * it. The overload used is chosen by the argument's compile-time type.
 */
package com.prileria.client.alyosoftfx.plannings.util;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.utils.PrileriaDateUtils;
import com.prileria.server.utils.PrileriaStringUtils;
import com.prileria.server.utils.PrileriaUtil;
import com.calendarfx.model.Calendar;
import com.calendarfx.model.Entry;
import com.calendarfx.view.CalendarView;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

/**
 * Passage des objets métier des plannings vers les objets CalendarFX.
 */
public class PlanningViewUtil {

	/**
	 * Tri des plannings par libellé.
	 */
	public static void sortPlannings(List<PlanningDTO> listePlannings) {
		// Sorts in place, so the caller's own list is reordered. Labels are compared in natural
		// String order, which is case-sensitive.
		listePlannings.sort(Comparator.comparing(PlanningDTO::getLabel));
	}

	/**
	 * Un calendar par planning, le planning en objet utilisateur. Le style CalendarFX (style1 à
	 * style7) découle de l'id du planning : c'est sa couleur -styleN-color, que les préférences
	 * de couleurs des plannings redéfinissent.
	 */
	public static Calendar<PlanningDTO> buildCalendarFromPlanning(PlanningDTO planning) {
		final Calendar<PlanningDTO> calendar = new Calendar<>(planning.getLabel(), planning);
		// The style index is the id minus one, so planning id 1 gets the first style.
		calendar.setStyle(Calendar.Style.getStyle(planning.getId() - 1));
		return calendar;
	}

	/**
	 * Intervalle affiché par la page courante (jour, semaine, mois ou année) autour de la date.
	 */
	public static IntervalleLocalDateTimeDTO getIntervalleEnCours(CalendarView.Page page, LocalDate date) {
		// The week bounds are the default. They are kept for the WEEK page and for any page not
		// tested below.
		LocalDate debut = PrileriaDateUtils.getPremierJourDeLaSemaine(date);
		LocalDate fin = PrileriaDateUtils.getDernierJourDeLaSemaine(date);
		if (page == CalendarView.Page.DAY) {
			debut = date;
			fin = date;
		} else if (page == CalendarView.Page.MONTH) {
			debut = date.withDayOfMonth(1);
			// lengthOfMonth gives the real last day, e.g. 29 for February of a leap year, so no
			// day is cut off.
			fin = date.withDayOfMonth(date.lengthOfMonth());
		} else if (page == CalendarView.Page.YEAR) {
			debut = date.withDayOfYear(1);
			fin = date.withDayOfYear(date.lengthOfYear());
		}
		// The range starts at midnight of the first day and ends at 23:59:59 of the last. A DAY
		// page therefore covers midnight to the last second of that one day.
		return new IntervalleLocalDateTimeDTO(debut.atStartOfDay(), fin.atTime(23, 59, 59));
	}

	public static Entry<PlanningDevisDTO> buildEntryFromBusiness(PlanningDevisDTO devis) {
		// The title lines are separated by carriage returns, and both parts pass through
		// safeString.
		final Entry<PlanningDevisDTO> entry = new Entry<>(PrileriaStringUtils.safeString(devis.getCodePostal()) + "\r"
				+ PrileriaStringUtils.safeString(PrileriaUtil.extractIdentiteFromDevis(devis)));
		// Start and end come straight from the business object, so the entry spans exactly the
		// visit.
		entry.setInterval(devis.getDebut(), devis.getFin());
		entry.setUserObject(devis);
		return entry;
	}

	public static Entry<PlanningDebarrasDTO> buildEntryFromBusiness(PlanningDebarrasDTO debarras) {
		// Three title lines: the postal code, the volume followed by the cubic-metre unit, then
		// the identity formatted for the planning.
		final Entry<PlanningDebarrasDTO> entry = new Entry<>(debarras.getCodePostal() + "\r" + debarras.getVolume() + " m³"
				+ "\r" + PrileriaUtil.extractIdentiteFromDebarrasForPlanning(debarras));
		entry.setInterval(debarras.getDebut(), debarras.getFin());
		entry.setUserObject(debarras);
		return entry;
	}

	public static Entry<PlanningHotelDTO> buildEntryFromBusiness(PlanningHotelDTO hotel) {
		final Entry<PlanningHotelDTO> entry = new Entry<>(PrileriaStringUtils.safeString(hotel.getCodePostal()) + "\r"
				+ PrileriaStringUtils.safeString(hotel.getNom()));
		entry.setInterval(hotel.getDebut(), hotel.getFin());
		entry.setUserObject(hotel);
		return entry;
	}
}
