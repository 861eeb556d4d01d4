/*
 * Relays supplier listing, saving and deletion to RESTClientSiteFournisseur and logs each request
 * at debug level. Because this controller keeps no list of its own, the caller must update or
 * reload its list from the values that come back after a save or a delete.
 */
package com.prileria.client.control.site.fournisseurs;

import com.prileria.client.ws.call.RESTClientSiteFournisseur;
import com.prileria.server.dto.site.SiteFournisseurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Transmet les appels au client REST des fournisseurs sans cache : la vue tient sa propre liste.
 */
@Controller
public class SiteFournisseursController {

	private static final Logger logger = LogManager.getLogger(SiteFournisseursController.class);

	private final RESTClientSiteFournisseur restClientSiteFournisseur;

	public SiteFournisseursController(RESTClientSiteFournisseur restClientSiteFournisseur) {
		this.restClientSiteFournisseur = restClientSiteFournisseur;
	}

	/**
	 * @return la liste des fournisseurs
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public List<SiteFournisseurDTO> getListeFournisseurs() throws PrileriaException {
		logger.debug("Récupération de la liste des fournisseurs");
		// Every call makes a fresh server round trip, and the list comes back as the client
		// returns it.
		return restClientSiteFournisseur.getListeSiteFournisseur();
	}

	/**
	 * @param fournisseur fournisseur à enregistrer
	 * @return le fournisseur enregistré (copie du serveur)
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public SiteFournisseurDTO saveFournisseur(SiteFournisseurDTO fournisseur) throws PrileriaException {
		logger.debug("Enregistrement d'un fournisseur (id={})", fournisseur.getId());
		// The returned DTO is the one to put in the view's list in place of the edited one, since
		// it holds whatever the server assigned on saving.
		return restClientSiteFournisseur.saveSiteFournisseur(fournisseur);
	}

	/**
	 * @param fournisseur fournisseur à supprimer
	 * @return true si la suppression a réussi
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public Boolean deleteFournisseur(SiteFournisseurDTO fournisseur) throws PrileriaException {
		logger.debug("Suppression d'un fournisseur (id={})", fournisseur.getId());
		// Only the id is sent, so the supplier must be non-null and already saved; the Boolean
		// comes straight from the client.
		return restClientSiteFournisseur.deleteSiteFournisseurById(fournisseur.getId());
	}
}
