package com.prileria.client.control.rh.salarie.absence;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.RHEvent;
import com.prileria.client.ws.call.RESTClientRHAbsences;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class RHSalarieAbsenceController {

	private static final Logger logger = LogManager.getLogger(RHSalarieAbsenceController.class);

	private final IEventManager eventManager;

	private final RESTClientRHAbsences restClientRHAbsences;

	/**
	 * Constructeur
	 * 
	 * @param eventManager
	 * @param restClientRHAbsences
	 */
	public RHSalarieAbsenceController(IEventManager eventManager, RESTClientRHAbsences restClientRHAbsences) {
		super();
		this.eventManager = eventManager;
		this.restClientRHAbsences = restClientRHAbsences;
	}

	/**
	 * Méthode permettant de vérifier la validité du formulaire d'absence
	 * 
	 * @param absence
	 * @return
	 */
	public String isValid(RHAbsencesDTO absence) {
		// Returns every message found, each ending with "\r". An empty string means the absence is
		// valid. A null absence throws.
		logger.debug("Controle de la validité d'une absence");
		// Préparation de la StringBuilder
		StringBuilder sbErreurs = new StringBuilder();

		/* --------------------------- */
		// type
		/* -------------------------- */
		if (StringUtils.isBlank(absence.getTypeAbsence())) {
			sbErreurs.append("Veuillez selectionner un motif d'absence").append("\r");
		}

		/* --------------------------- */
		// Dates
		/* -------------------------- */
		if (null == absence.getDateDebut()) {
			sbErreurs.append("Veuillez selectionner une date de début").append("\r");
		}
		if (null == absence.getDateFin()) {
			sbErreurs.append("Veuillez selectionner une date de fin").append("\r");
		}
		// The order check runs only when both dates are set, so a missing date gives only its own
		// message. Equal dates pass because isAfter is strict.
		if (null != absence.getDateDebut() && null != absence.getDateFin()) {
			if (absence.getDateDebut().isAfter(absence.getDateFin())) {
				sbErreurs.append("La date de début est après la date de fin").append("\r");
			}
		}

		return sbErreurs.toString();
	}

	/**
	 * Méthode permettant d'enregistrer une absence
	 * 
	 * @param absence
	 * @return
	 * @throws PrileriaException
	 */
	public RHAbsencesDTO saveAbsence(RHAbsencesDTO absence) throws PrileriaException {
		logger.debug("Enregistrement d'une absence");
		// The change event is sent only once saving has succeeded, so it is not sent when
		// saving throws.
		RHAbsencesDTO saved = restClientRHAbsences.saveRHAbsences(absence);

		// Notification du changement des absences
		eventManager.fireEvent(RHEvent.ABSENCES_CHANGED, null);
		return saved;
	}

}
