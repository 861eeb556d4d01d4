/*
 * Forwards domain listing, saving and deletion straight to RESTClientSiteDomaine and logs each
 * call at debug level. It keeps no state besides the injected client, so every call goes to the
 * server.
 */
package com.prileria.client.control.site.domaines;

import com.prileria.client.ws.call.RESTClientSiteDomaine;
import com.prileria.server.dto.site.SiteDomaineDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Transmet les appels au client REST des domaines sans cache.
 */
@Controller
public class SiteDomainesController {

	private static final Logger logger = LogManager.getLogger(SiteDomainesController.class);

	private final RESTClientSiteDomaine restClientSiteDomaine;

	public SiteDomainesController(RESTClientSiteDomaine restClientSiteDomaine) {
		this.restClientSiteDomaine = restClientSiteDomaine;
	}

	/**
	 * @return la liste de tous les domaines, tous fournisseurs confondus
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public List<SiteDomaineDTO> getListeDomaines() throws PrileriaException {
		logger.debug("Récupération de la liste des domaines");
		// Each call queries the server again, so callers that need the list several times should
		// keep their own copy.
		return restClientSiteDomaine.getListeSiteDomaine();
	}

	/**
	 * @param domaine domaine à enregistrer
	 * @return le domaine enregistré (copie du serveur)
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public SiteDomaineDTO saveDomaine(SiteDomaineDTO domaine) throws PrileriaException {
		// The whole DTO is sent, and the caller should carry on with the returned object, since it
		// reflects what the server stored.
		logger.debug("Enregistrement d'un domaine (id={})", domaine.getId());
		return restClientSiteDomaine.saveSiteDomaine(domaine);
	}

	/**
	 * @param domaine domaine à supprimer
	 * @return true si la suppression a réussi
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public Boolean deleteDomaine(SiteDomaineDTO domaine) throws PrileriaException {
		logger.debug("Suppression d'un domaine (id={})", domaine.getId());
		// Only the id reaches the server, so the domain passed in must be non-null and already
		// carry its id.
		return restClientSiteDomaine.deleteSiteDomaineById(domaine.getId());
	}
}
