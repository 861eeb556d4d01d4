package com.prileria.server.utils;

import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComDebarrasDatesInterventionDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDebarrasSplittedDTO;
import com.prileria.server.dto.planning.PlanningDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisSplittedDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.planning.PlanningHotelSplittedDTO;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that copy planning entries and split a multi-day entry into one entry per day, or
 * one entry per night for hotels.
 */
public class PrileriaPlanningUtil {

	/**
	 * Fonction permettant de faire une copie avec les valeurs d'un devis
	 * 
	 * @param devisToCopy
	 * @return une copie du devis à l'exception de la clé primaire
	 */
	public static PlanningDevisDTO copyPlanningDevis(PlanningDevisDTO devisToCopy) {
		// A null input gives null. The primary key is never set, so the copy has none.
		PlanningDevisDTO devisCopy = null;

		if (null != devisToCopy) {
			devisCopy = new PlanningDevisDTO();
			devisCopy.setAdresse(devisToCopy.getAdresse());
			devisCopy.setCivilite(devisToCopy.getCivilite());
			devisCopy.setCodePostal(devisToCopy.getCodePostal());
			devisCopy.setComplement(devisToCopy.getComplement());
			devisCopy.setDebut(devisToCopy.getDebut());
			devisCopy.setEmail(devisToCopy.getEmail());
			devisCopy.setEntrepriseNom(devisToCopy.getEntrepriseNom());
			devisCopy.setEntrepriseSiret(devisToCopy.getEntrepriseSiret());
			devisCopy.setFin(devisToCopy.getFin());
			devisCopy.setFkMandataire(devisToCopy.getFkMandataire());
			devisCopy.setFkPlanning(devisToCopy.getFkPlanning());
			devisCopy.setInformations(devisToCopy.getInformations());
			devisCopy.setNom(devisToCopy.getNom());
			devisCopy.setPrenom(devisToCopy.getPrenom());
			devisCopy.setSuccessionFamille(devisToCopy.getSuccessionFamille());
			devisCopy.setTelephone(devisToCopy.getTelephone());
			devisCopy.setTypeClient(devisToCopy.getTypeClient());
			devisCopy.setVille(devisToCopy.getVille());
		}

		return devisCopy;
	}

	/**
	 * Fonction permettant de faire une copie avec les valeurs d'un débarras
	 * 
	 * @param debarrasToCopy
	 * @return une copie du débarras à l'exception de la clé primaire
	 */
	public static PlanningDebarrasDTO copyPlanningDebarras(PlanningDebarrasDTO debarrasToCopy) {
		// A null input gives null. The primary key is never set, so the copy has none.
		PlanningDebarrasDTO debarrasCopy = null;

		if (null != debarrasToCopy) {
			debarrasCopy = new PlanningDebarrasDTO();
			debarrasCopy.setAdresse(debarrasToCopy.getAdresse());
			debarrasCopy.setCivilite(debarrasToCopy.getCivilite());
			debarrasCopy.setCodePostal(debarrasToCopy.getCodePostal());
			debarrasCopy.setComplement(debarrasToCopy.getComplement());
			debarrasCopy.setDebut(debarrasToCopy.getDebut());
			debarrasCopy.setEmail(debarrasToCopy.getEmail());
			debarrasCopy.setEntrepriseNom(debarrasToCopy.getEntrepriseNom());
			debarrasCopy.setEntrepriseSiret(debarrasToCopy.getEntrepriseSiret());
			debarrasCopy.setFin(debarrasToCopy.getFin());
			debarrasCopy.setFkClient(debarrasToCopy.getFkClient());
			debarrasCopy.setFkDevis(debarrasToCopy.getFkDevis());
			debarrasCopy.setFkMandataire(debarrasToCopy.getFkMandataire());
			debarrasCopy.setFkPlanning(debarrasToCopy.getFkPlanning());
			debarrasCopy.setFkPlanningDevis(debarrasToCopy.getFkPlanningDevis());
			debarrasCopy.setInformations(debarrasToCopy.getInformations());
			debarrasCopy.setNom(debarrasToCopy.getNom());
			debarrasCopy.setPrenom(debarrasToCopy.getPrenom());
			debarrasCopy.setSuccessionFamille(debarrasToCopy.getSuccessionFamille());
			debarrasCopy.setTelephone(debarrasToCopy.getTelephone());
			debarrasCopy.setTypeDebarras(debarrasToCopy.getTypeDebarras());
			debarrasCopy.setVille(debarrasToCopy.getVille());
			debarrasCopy.setVolume(debarrasToCopy.getVolume());
		}

		return debarrasCopy;
	}

	/**
	 * Fonction permettant de faire une copie avec les valeurs d'une hotel
	 * 
	 * @param hotelToCopy
	 * @return une copie de l'hotel à l'exception de la clé primaire
	 */
	public static PlanningHotelDTO copyPlanningHotel(PlanningHotelDTO hotelToCopy) {
		// A null input gives null. The primary key is never set, so the copy has none.
		PlanningHotelDTO hotelCopy = null;

		if (null != hotelToCopy) {
			hotelCopy = new PlanningHotelDTO();
			hotelCopy.setAdresse(hotelToCopy.getAdresse());
			hotelCopy.setCodePostal(hotelToCopy.getCodePostal());
			hotelCopy.setComplement(hotelToCopy.getComplement());
			hotelCopy.setDebut(hotelToCopy.getDebut());
			hotelCopy.setEmail(hotelToCopy.getEmail());
			hotelCopy.setFin(hotelToCopy.getFin());
			hotelCopy.setFkPlanning(hotelToCopy.getFkPlanning());
			hotelCopy.setInformations(hotelToCopy.getInformations());
			hotelCopy.setNom(hotelToCopy.getNom());
			hotelCopy.setPreregle(hotelToCopy.getPreregle());
			hotelCopy.setPrix(hotelToCopy.getPrix());
			hotelCopy.setTelephone(hotelToCopy.getTelephone());
			hotelCopy.setVille(hotelToCopy.getVille());
		}

		return hotelCopy;
	}

	/**
	 * Fonction permettant de scinder un devis multi-jours en plusieurs devis 1 jour
	 * 
	 * @param devisToExplode
	 */
	public static PlanningDevisSplittedDTO explodePlanningDevis(PlanningDevisDTO devisToExplode) {
		// Debut and fin must be non-null. A same-day entry goes into the list as the original
		// instance itself, not as a copy. Example: Mon 14:00 to Wed 11:00 gives Mon 14:00-19:00,
		// Tue 08:00-19:00 and Wed 08:00-11:00.
		List<PlanningDevisDTO> planningDevisExploded = new ArrayList<>();

		// On récupère les informations de debut et fin du devis
		LocalDateTime debut = devisToExplode.getDebut();
		LocalDateTime fin = devisToExplode.getFin();

		if (debut.toLocalDate().isEqual(fin.toLocalDate())) {
			planningDevisExploded.add(devisToExplode);
		} else {
			// 8h d'attention pour la date la plus tôt
			LocalDateTime newDebut = null;
			// 19h d'attention pour la date la plus tard
			LocalDateTime newEnd = null;
			PlanningDevisDTO devisCopy = null;

			LocalDateTime dateTmp = debut;

			// The loop includes fin's day and stops only on the day after it. It relies on fin
			// being on or after debut's day.
			while (!dateTmp.toLocalDate().isEqual(fin.toLocalDate().plusDays(1))) {
				newDebut = null;
				newEnd = null;

				// dateTmp keeps debut's time of day, so only the first pass equals debut. Every
				// later day starts at 08:00.
				if (dateTmp.equals(debut)) {
					newDebut = debut;
				} else {
					newDebut = LocalDateTime.of(dateTmp.toLocalDate(), LocalTime.of(8, 0, 0));
				}

				// Only the last day keeps fin's exact time. Every other day ends at 19:00.
				if (dateTmp.toLocalDate().equals(fin.toLocalDate())) {
					newEnd = fin;
				} else {
					newEnd = LocalDateTime.of(dateTmp.toLocalDate(), LocalTime.of(19, 0, 0));
				}

				// Each day gets its own copy, so the input keeps its original bounds and can be
				// returned as the entry to replace.
				devisCopy = copyPlanningDevis(devisToExplode);
				devisCopy.setDebut(newDebut);
				devisCopy.setFin(newEnd);

				planningDevisExploded.add(devisCopy);

				dateTmp = dateTmp.plusDays(1);
			}
		}

		PlanningDevisSplittedDTO split = new PlanningDevisSplittedDTO();
		split.setDevisToReplace(devisToExplode);
		split.setListeDevisReplace(planningDevisExploded);

		return split;
	}

	/**
	 * Fonction permettant de scinder un debarras multi-jours en plusieurs debarras
	 * 1 jour
	 * 
	 * @param debarrasToExplode
	 */
	public static PlanningDebarrasSplittedDTO explodePlanningDebarras(PlanningDebarrasDTO debarrasToExplode) {
		// Same splitting and preconditions as the quote version. A same-day entry is returned
		// unchanged, with no intervention date added.
		List<PlanningDebarrasDTO> planningDebarrasExploded = new ArrayList<>();

		// On récupère les informations de debut et fin du debarras
		LocalDateTime debut = debarrasToExplode.getDebut();
		LocalDateTime fin = debarrasToExplode.getFin();

		if (debut.toLocalDate().isEqual(fin.toLocalDate())) {
			planningDebarrasExploded.add(debarrasToExplode);
		} else {
			// 8h d'attention pour la date la plus tôt
			LocalDateTime newDebut = null;
			// 19h d'attention pour la date la plus tard
			LocalDateTime newEnd = null;
			PlanningDebarrasDTO debarrasCopy = null;

			LocalDateTime dateTmp = debut;

			while (!dateTmp.toLocalDate().isEqual(fin.toLocalDate().plusDays(1))) {
				newDebut = null;
				newEnd = null;

				if (dateTmp.equals(debut)) {
					newDebut = debut;
				} else {
					newDebut = LocalDateTime.of(dateTmp.toLocalDate(), LocalTime.of(8, 0, 0));
				}

				if (dateTmp.toLocalDate().equals(fin.toLocalDate())) {
					newEnd = fin;
				} else {
					newEnd = LocalDateTime.of(dateTmp.toLocalDate(), LocalTime.of(19, 0, 0));
				}

				debarrasCopy = copyPlanningDebarras(debarrasToExplode);
				debarrasCopy.setDebut(newDebut);
				debarrasCopy.setFin(newEnd);

				// Pour un débarras, la journée est aussi enregistrée comme date d'intervention
				if (debarrasCopy.getTypeDebarras().equals(Constantes.TYPE_DEBARRAS.DEBARRAS.toString())) {
					ComDebarrasDatesInterventionDTO datesIntervention = new ComDebarrasDatesInterventionDTO();
					datesIntervention.setDebut(newDebut);
					datesIntervention.setFin(newEnd);
					datesIntervention.setFkDevis(debarrasToExplode.getFkDevis());
					debarrasCopy.getListeDatesIntervention().add(datesIntervention);
				}

				planningDebarrasExploded.add(debarrasCopy);

				dateTmp = dateTmp.plusDays(1);
			}

		}

		PlanningDebarrasSplittedDTO split = new PlanningDebarrasSplittedDTO();
		split.setDebarrasToReplace(debarrasToExplode);
		split.setListeDebarrasReplace(planningDebarrasExploded);

		return split;
	}

	/**
	 * Fonction permettant de scinder un hotel multi-jours en plusieurs hotel 1 jour
	 * 
	 * @param hotelToExplode
	 */
	public static PlanningHotelSplittedDTO explodePlanningHotel(PlanningHotelDTO hotelToExplode) {
		// Debut and fin must be non-null. Example: Mon 20:00 to Thu 07:00 gives three nights:
		// Mon-Tue, Tue-Wed and Wed-Thu, each 20:00 to 07:00.
		List<PlanningHotelDTO> planningHotelExploded = new ArrayList<>();

		// On récupère les informations de debut et fin du hotel
		LocalDateTime debut = hotelToExplode.getDebut();
		LocalDateTime fin = hotelToExplode.getFin();

		// A stay that starts and ends on the same date is rejected.
		if (debut.toLocalDate().isEqual(fin.toLocalDate())) {
			// Ce cas ne doit pas se produire puisque l'hotel ne doit être réservé que sur
			// des nuits complètes
			throw new IllegalStateException("Un hotel ne peut pas être reservé sur une journée : uniquement pour une nuit");
		} else if (debut.toLocalDate().isEqual(fin.toLocalDate().minusDays(1))) {
			// Si l'hotel est réservé pour uen nuit complète : pas besoin de le scinder
			// En revanche, je le copie afin d'assurer de ne pas modifier directement
			// l'instance
			planningHotelExploded.add(copyPlanningHotel(hotelToExplode));
		} else {
			// 20h pour la date la plus tôt
			LocalDateTime newDebut = null;
			// 7h d'attention pour la date la plus tard
			LocalDateTime newEnd = null;
			PlanningHotelDTO hotelCopy = null;

			LocalDateTime dateTmp = debut;

			while (!dateTmp.toLocalDate().isEqual(fin.toLocalDate().plusDays(1))) {
				newDebut = null;
				newEnd = null;

				if (dateTmp.equals(debut)) {
					newDebut = debut;
				} else {
					newDebut = LocalDateTime.of(dateTmp.toLocalDate(), LocalTime.of(20, 0, 0));
				}

				if (dateTmp.toLocalDate().equals(fin.toLocalDate())) {
					newEnd = fin;
				} else {
					// Each night ends at 07:00 on the following day.
					newEnd = LocalDateTime.of(dateTmp.toLocalDate().plusDays(1), LocalTime.of(7, 0, 0));
				}

				hotelCopy = copyPlanningHotel(hotelToExplode);
				hotelCopy.setDebut(newDebut);
				hotelCopy.setFin(newEnd);

				// Si l'hotel est réparti sur la même journée, alors il n'y aura pas de linéaire
				// à générer
				if (!hotelCopy.getDebut().toLocalDate().equals(hotelCopy.getFin().toLocalDate())) {
					planningHotelExploded.add(hotelCopy);
				}

				dateTmp = dateTmp.plusDays(1);
			}
		}
		PlanningHotelSplittedDTO split = new PlanningHotelSplittedDTO();
		split.setHotelToReplace(hotelToExplode);
		split.setListeHotelReplace(planningHotelExploded);

		return split;
	}
}
