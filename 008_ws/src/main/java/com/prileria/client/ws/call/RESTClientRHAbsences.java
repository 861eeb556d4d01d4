/*
 * Client for the RHAbsences endpoint that offers list, fetch-by-id, save and delete, plus two
 * filtered reads: one by the salarie id and one by a date-time interval. Each method logs at debug
 * level, obtains the endpoint from the ObjectFactory through ws(), makes one remote call returning
 * a JAX-RS Response, and lets JsonResponseUtil convert that Response into the declared type. The
 * class keeps no mutable state, so its methods can be called in any order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.rh.WSRHAbsences;
import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.rh.RHAbsencesDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientRHAbsences {
	private static final Logger logger = LogManager.getLogger(RESTClientRHAbsences.class);

	private final ObjectFactory<WSRHAbsences> wsFactory;
	private final JsonResponseUtil json;

	// Constructeur avec injection des dépendances.
	public RESTClientRHAbsences(ObjectFactory<WSRHAbsences> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json = json;
	}

	// Méthode utilitaire pour obtenir l'instance du Web Service.
	private WSRHAbsences ws() {
		return wsFactory.getObject();
	}

	public List<RHAbsencesDTO> getListeRHAbsences() throws PrileriaException {
		logger.debug("Récupération de la liste des RHAbsences");
		Response r = ws().getListeRHAbsences();
		return json.extractJSONResult(r, new TypeReference<List<RHAbsencesDTO>>() {
		});
	}

	public RHAbsencesDTO getRHAbsencesById(Integer id) throws PrileriaException {
		logger.debug("Récupération RHAbsences id={}", id);
		Response r = ws().getRHAbsencesById(id);
		return json.extractJSONResult(r, new TypeReference<RHAbsencesDTO>() {
		});
	}

	public RHAbsencesDTO saveRHAbsences(RHAbsencesDTO dto) throws PrileriaException {
		// Only the id is logged, and only when dto is non-null, so logging cannot throw; the dto
		// itself goes to the endpoint unchanged.
		logger.debug("Enregistrement RHAbsences (id={})", (dto != null ? dto.getId() : null));
		Response r = ws().saveRHAbsences(dto);
		return json.extractJSONResult(r, new TypeReference<RHAbsencesDTO>() {
		});
	}

	public Boolean deleteRHAbsencesById(Integer id) throws PrileriaException {
		logger.debug("Suppression RHAbsences id={}", id);
		Response r = ws().deleteRHAbsencesById(id);
		return json.extractJSONResultBoolean(r, Boolean.class);
	}

	/**
	 * Uses the same List<RHAbsencesDTO> TypeReference as getListeRHAbsences, so both reads yield
	 * the same element type and only the endpoint method differs.
	 */
	public List<RHAbsencesDTO> getListeRHAbsencesByIdSalarie(Integer idSalarie) throws PrileriaException {
		logger.debug("Récupération des absences pour idSalarie={}", idSalarie);
		Response r = ws().getListeRHAbsencesByIdSalarie(idSalarie);
		return json.extractJSONResult(r, new TypeReference<List<RHAbsencesDTO>>() {
		});
	}

	public List<RHAbsencesDTO> getListeAbsencesInIntervalle(IntervalleLocalDateTimeDTO intervalle)
			throws PrileriaException {
		// The interval object itself is formatted into the debug message, so its string form
		// appears in the log.
		logger.debug("Récupération des absences sur intervalle {}", intervalle);
		Response r = ws().getListeAbsencesInIntervalle(intervalle);
		return json.extractJSONResult(r, new TypeReference<List<RHAbsencesDTO>>() {
		});
	}

}
