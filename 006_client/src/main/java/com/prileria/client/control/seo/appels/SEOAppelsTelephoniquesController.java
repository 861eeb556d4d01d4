/*
 * Passes the phone-call screen's requests to the phone-call REST client: reading calls by period
 * or those not yet attributed, saving a call, linking it to a quote, attributing it to a campaign
 * with a confidence, excluding it from ads attribution and setting its source. Only
 * getAppelsParPeriode reshapes its arguments before the call.
 */
package com.prileria.client.control.seo.appels;

import com.prileria.client.ws.call.RESTClientSeoAppelTelephonique;
import com.prileria.server.dto.seo.SeoAppelTelephoniqueDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.time.LocalDate;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller du module des appels téléphoniques SEO.
 */
@Controller
public class SEOAppelsTelephoniquesController {

	private static final Logger logger = LogManager.getLogger(SEOAppelsTelephoniquesController.class);

	/**
	 * Client REST des appels téléphoniques
	 */
	private final RESTClientSeoAppelTelephonique restClientSeoAppelTelephonique;

	public SEOAppelsTelephoniquesController(RESTClientSeoAppelTelephonique restClientSeoAppelTelephonique) {
		this.restClientSeoAppelTelephonique = restClientSeoAppelTelephonique;
	}

	/**
	 * Récupère les appels du premier jour au dernier jour inclus.
	 */
	public List<SeoAppelTelephoniqueDTO> getAppelsParPeriode(LocalDate debut, LocalDate fin) throws PrileriaException {
		logger.debug("Récupération des appels du {} au {}", debut, fin);
		// The inclusive day range becomes a start-inclusive, end-exclusive time range, e.g. debut
		// on the 1st and fin on the 31st of a month give midnight of the 1st up to midnight of the
		// next month's 1st; debut and fin must not be null.
		return restClientSeoAppelTelephonique.getAppelsParPeriode(debut.atStartOfDay(), fin.plusDays(1).atStartOfDay());
	}

	public List<SeoAppelTelephoniqueDTO> getAppelsNonAttribues() throws PrileriaException {
		// Returns the calls the server marks as not yet attributed.
		return restClientSeoAppelTelephonique.getAppelsNonAttribues();
	}

	public SeoAppelTelephoniqueDTO enregistrerAppel(SeoAppelTelephoniqueDTO appel) throws PrileriaException {
		return restClientSeoAppelTelephonique.enregistrerAppel(appel);
	}

	public SeoAppelTelephoniqueDTO lierDevis(Long idAppel, Integer idDevis) throws PrileriaException {
		return restClientSeoAppelTelephonique.lierDevis(idAppel, idDevis);
	}

	public SeoAppelTelephoniqueDTO attribuerCampagne(Long idAppel, Integer fkCampagne, Double confiance) throws PrileriaException {
		// The confidence value is sent with the campaign id as given, without any check here.
		return restClientSeoAppelTelephonique.attribuerCampagne(idAppel, fkCampagne, confiance);
	}

	public SeoAppelTelephoniqueDTO exclureAttributionAds(Long idAppel) throws PrileriaException {
		return restClientSeoAppelTelephonique.exclureAttributionAds(idAppel);
	}

	public SeoAppelTelephoniqueDTO definirSource(Long idAppel, String source) throws PrileriaException {
		return restClientSeoAppelTelephonique.definirSource(idAppel, source);
	}
}
