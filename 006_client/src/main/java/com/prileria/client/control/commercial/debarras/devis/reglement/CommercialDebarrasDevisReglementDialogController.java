/*
 * Spring controller that saves a devis règlement through its one REST client, which it receives by
 * constructor injection. The single method logs the call and returns whatever the REST client
 * returns.
 */
package com.prileria.client.control.commercial.debarras.devis.reglement;

import com.prileria.client.ws.call.RESTClientComDebarrasDevisReglement;
import com.prileria.server.dto.commercial.ComDebarrasDevisReglementDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisReglementDialogController {

	
	private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisReglementDialogController.class);
	

	private final RESTClientComDebarrasDevisReglement restClientComDebarrasDevisReglement;
	
	
	
	public CommercialDebarrasDevisReglementDialogController(RESTClientComDebarrasDevisReglement restClientComDebarrasDevisReglement) {
		super();
		this.restClientComDebarrasDevisReglement = restClientComDebarrasDevisReglement;
	}




	/**
	 * Adds no checks or changes of its own. Any PrileriaException thrown by the REST client goes
	 * straight to the caller.
	 */
	public ComDebarrasDevisReglementDTO saveReglement(ComDebarrasDevisReglementDTO reglement) throws PrileriaException {
		
		logger.debug("Enregistrement d'un reglement pour un devis");
		
		return restClientComDebarrasDevisReglement.saveComDebarrasDevisReglement(reglement);
	}
	
	
}
