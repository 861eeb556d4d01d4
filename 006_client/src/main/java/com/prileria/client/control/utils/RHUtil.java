/*
 * Keeps only the RHSalariesDTO entries that have at least one contract in listeContrats covering
 * the given date.
 */
package com.prileria.client.control.utils;

import com.prileria.server.dto.rh.RHContratsDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class RHUtil {

	public static final List<RHSalariesDTO> getListeSalariesActifs(LocalDateTime date, List<RHSalariesDTO> listeSalariesAFiltrer,
			List<RHContratsDTO> listeContrats) {
		List<RHSalariesDTO> listeSalariesActifs = new ArrayList<>();
		boolean salarieActif = false;
		for (RHSalariesDTO salarie : listeSalariesAFiltrer) {
			salarieActif = false;

			for (RHContratsDTO contrat : listeContrats) {
				if (contrat.getSalarie().getId().equals(salarie.getId())) {
					// Because && binds tighter than ||, a contract counts when the date is
					// strictly after dateDebut and dateFin is either null or strictly after the
					// date. A date equal to either bound does not count. Short-circuiting also
					// keeps isBefore from ever receiving a null dateFin.
					if (date.isAfter(contrat.getDateDebut()) && null == contrat.getDateFin()
							|| (date.isAfter(contrat.getDateDebut()) && date.isBefore(contrat.getDateFin()))) {
						salarieActif = true;
					}

				}
			}

			if (salarieActif) {
				listeSalariesActifs.add(salarie);
			}
		}
		return listeSalariesActifs;
	}
}
