package com.prileria.client.control.site.serveurs;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.client.ws.call.RESTClientSiteServeur;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class SiteServeursController {


	// Logger
	private static final Logger logger = LogManager.getLogger(SiteServeursController.class);

	private final IEventManager eventManager;
	private final RESTClientSiteServeur restClientSiteServeur;

	/**
	 * Cache filled on the first getListeServeurs call. saveServeur and deleteServeur change it in
	 * place, so they expect it to be loaded already.
	 */
	private List<SiteServeurDTO> listeServeurs = null;

	public SiteServeursController(IEventManager eventManager, RESTClientSiteServeur restClientSiteServeur) {
		this.eventManager = eventManager;
		this.restClientSiteServeur = restClientSiteServeur;
	}

	/**
	 * Récupération de la liste des serveurs, chargée une seule fois puis triée par ID.
	 * @return la liste des serveurs.
	 * @throws PrileriaException
	 */
	public List<SiteServeurDTO> getListeServeurs() throws PrileriaException {
		logger.debug("R\u00e9cup\u00e9ration de la liste des serveurs");
		if (null == this.listeServeurs) {
			this.listeServeurs = this.restClientSiteServeur.getListeSiteServeur();
		}
		if (null == this.listeServeurs) {
			this.listeServeurs = new ArrayList<>();
		}

		// The list is sorted again on every call, which puts entries appended by saveServeur back
		// in order. Every id must be non-null. The cached list itself is returned, so callers see
		// later changes to it.
		Collections.sort(listeServeurs, (s1, s2) -> s1.getId().compareTo(s2.getId()));

		return this.listeServeurs;
	}

	/**
	 * Sauvegarde d'un serveur.
	 * @param serveur le serveur à sauvegarder.
	 * @return le serveur sauvegardé.
	 * @throws PrileriaException
	 */
	public SiteServeurDTO saveServeur(SiteServeurDTO serveur) throws PrileriaException {
		logger.debug("Demande d'enregistrement d'un serveur");
		SiteServeurDTO serverSaved = this.restClientSiteServeur.saveSiteServeur(serveur);
		// An existing id replaces the cached entry with that id by the returned server. If no
		// entry matches, remove(null) changes nothing and the saved server is only appended.
		if (null != serveur.getId()) {
			SiteServeurDTO serverToReplace = null;
			for (SiteServeurDTO serveurExistant : this.listeServeurs) {
				if (serveurExistant.getId().equals(serveur.getId())) {
					serverToReplace = serveurExistant;
				}
			}
			this.listeServeurs.remove(serverToReplace);
			this.listeServeurs.add(serverSaved);
		} else {
			this.listeServeurs.add(serverSaved);
		}
		this.eventManager.fireEvent((IEventType) SiteEvent.SERVER_CHANGED, null);
		return serverSaved;
	}

	/**
	 * Suppression d'un serveur.
	 * @param server le serveur à supprimer
	 * @return <code>true</code> si la suppression s'est déroulée sans encombre, sinon <code>false</code>.
	 * @throws PrileriaException
	 */
	public boolean deleteServeur(SiteServeurDTO server) throws PrileriaException {
		logger.debug("Suppression d'un serveur");
		if (null != server && null != server.getId()) {
			// The cache entry is removed only when the server call succeeds, and it is matched by
			// equals on the given DTO. The event is fired even when deletion fails.
			boolean deletion = this.restClientSiteServeur.deleteSiteServeurById(server.getId());
			if (deletion) {
				this.listeServeurs.remove(server);
			}
			this.eventManager.fireEvent((IEventType) SiteEvent.SERVER_CHANGED, null);
			return deletion;
		} else {
			return false;
		}
	}

}
