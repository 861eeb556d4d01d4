/*
 * Thin wrapper over the REST client for languages, offering listing, deletion and saving with no
 * local cache. Each method logs, delegates to the client and, on any exception, prints the stack
 * trace and rethrows it as a PrileriaException with the cause attached.
 */
package com.prileria.client.control.adm.langues;

import com.prileria.client.ws.call.RESTClientAdmMots;
import com.prileria.server.dto.base.BaseLangueDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class AdmLanguesController {

	/********************************/
	/*****
	/*****	     ATTRIBUTS 
	/*****
	/*******************************/
	private final static Logger logger = LogManager.getLogger(AdmLanguesController.class);
	
	/********************************/
	/*****
	/*****	    AUTRES ATTRIBUTS
	/*****
	/*******************************/
	private final RESTClientAdmMots restClientAdmMots;

	
	/********************************/
	/*****
	/*****	    CONSTRUCTEURS 
	/*****
	/*******************************/
	
	public AdmLanguesController(final RESTClientAdmMots restClientAdmMots) {
		super();
		this.restClientAdmMots = restClientAdmMots;
	}
	

	/********************************/
	/*****
	/*****	     METHODES 
	/*****
	/*******************************/
	
	
	public List<BaseLangueDTO> getLangues() throws PrileriaException{
		logger.debug("Récupération de la liste des langues");
		// Catching Exception also wraps runtime errors, so callers only ever see
		// PrileriaException, with the cause attached.
		try {
			return restClientAdmMots.getListeLangues();
		} catch (Exception ex) {
			logger.error("Erreur lors de la récurération des langues");
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de la récupération des langues",ex);
		}
	}
	
	public boolean deleteLangue(final BaseLangueDTO langue) throws PrileriaException{
		logger.debug("Suppression d'une langue");
		try {
			// The client's boolean is returned as is. This layer adds no cache or event.
			return restClientAdmMots.deleteLangue(langue);
		} catch (Exception ex) {
			logger.error("Erreur lors de la suppression d'une langue");
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de la suppression d'une langue",ex);
		}
	}
	
	public BaseLangueDTO saveLangue(final BaseLangueDTO langue) throws PrileriaException{
		logger.debug("Enregistrement d'une langue");
		try {
			// What the client hands back is returned, not the object that was passed in.
			BaseLangueDTO langueSaved = restClientAdmMots.saveLangue(langue);
			return langueSaved;
		} catch (Exception ex) {
			logger.error("Erreur lors de l'enregistrement d'une langue");
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de l'enregistrement d'une langue",ex);
		}
	}
	
	

}
