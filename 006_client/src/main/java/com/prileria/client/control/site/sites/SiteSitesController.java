package com.prileria.client.control.site.sites;

import com.prileria.client.control.site.databases.SiteDatabasesController;
import com.prileria.client.control.site.serveurs.SiteServeursController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.client.ws.call.RESTClientSite;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Keeps its own cached site list. Servers and databases come from their controllers, so their
 * caches are shared.
 */
@Controller
public class SiteSitesController {

	// Logger
	private static final Logger logger = LogManager.getLogger(SiteSitesController.class);

	private final IEventManager eventManager;
	private final SiteServeursController serverController;
	private final SiteDatabasesController databaseController;
	private final RESTClientSite restClientSite;

	/**
	 * Loaded on the first getListeSites call. deleteSite and saveSite change it in place, so it
	 * must be loaded first.
	 */
	private List<SiteDTO> listeSites = null;

	public SiteSitesController(IEventManager eventManager, SiteServeursController serverController, SiteDatabasesController databaseController, RESTClientSite restClientSite) {
		this.eventManager = eventManager;
		this.serverController = serverController;
		this.databaseController = databaseController;
		this.restClientSite = restClientSite;
	}

	/**
	 * Récupération de la liste des sites, chargée une seule fois puis triée par ID.
	 * @return la liste des sites.
	 * @throws PrileriaException
	 */
	public List<SiteDTO> getListeSites() throws PrileriaException {
		logger.debug("Recherche de la liste des types de bases de donn\u00e9es");
		if (null == this.listeSites) {
			this.listeSites = this.restClientSite.getListeSite();
		}
		if (null == this.listeSites) {
			this.listeSites = new ArrayList<>();
		}

		// The list is sorted on every call, so sites appended by saveSite are put back in id
		// order. Ids must be non-null.
		Collections.sort(listeSites, (s1, s2) -> s1.getId().compareTo(s2.getId()));

		return this.listeSites;
	}

	/**
	 * Recherche du nom d'un serveur à partir de son ID.
	 * @param idServeur l'ID du serveur à traiter.
	 * @return le nom du serveur trouvé ou une chaine vide si aucun serveur n'a été trouvé.
	 */
	public String getServerNameFromId(Integer idServeur) {
		// A failure to load servers is only logged, and the method returns an empty string, the
		// same as for an unknown id. A null idServeur never matches.
		try {
			List<SiteServeurDTO> listeServeurs = this.serverController.getListeServeurs();
			if (null != listeServeurs && !listeServeurs.isEmpty()) {
				for (SiteServeurDTO serveur : listeServeurs) {
					if (serveur.getId().equals(idServeur)) {
						return serveur.getNom();
					}
				}
			}
		} catch (PrileriaException ex) {
			logger.error("Erreur lors de la r\u00e9cup\u00e9ration des serveurs");
		}
		return "";
	}

	/**
	 * Same cached list as SiteServeursController, not a copy.
	 */
	public List<SiteServeurDTO> getListeServeurs() throws PrileriaException {
		return this.serverController.getListeServeurs();
	}

	public List<SiteDatabaseDTO> getListeDatabases() throws PrileriaException {
		return this.databaseController.getListeDatabases();
	}

	/**
	 * Suppression d'un site.
	 * @param site le site à supprimer.
	 * @return <code>true</code> si la suppression s'est déroulée sans encombre ou <code>false</code> si jamais il y a eu une erreur pendant le processus de suppression.
	 * @throws PrileriaException
	 */
	public boolean deleteSite(SiteDTO site) throws PrileriaException {
		logger.debug("Suppression d'un site");
		if (null != site && null != site.getId()) {
			// The cache is updated only on success, matched by equals on the given DTO.
			// SITE_CHANGED is fired in both cases.
			boolean deletion = this.restClientSite.deleteSiteById(site.getId());
			if (deletion) {
				this.listeSites.remove(site);
			}
			this.eventManager.fireEvent((IEventType) SiteEvent.SITE_CHANGED, null);
			return deletion;
		} else {
			return false;
		}
	}

	/**
	 * Enregistrement d'un site.
	 * @param site le site à enregistrer.
	 * @return le site enregistré.
	 * @throws PrileriaException
	 */
	public SiteDTO saveSite(SiteDTO site) throws PrileriaException {
		logger.debug("Demande d'enregistrement d'un site");
		SiteDTO siteSaved = this.restClientSite.saveSite(site);
		// The entry with the same id is replaced by the returned site. A new site is appended and
		// sorted on the next read.
		if (null != site.getId()) {
			SiteDTO siteToReplace = null;
			for (SiteDTO siteExistant : this.listeSites) {
				if (siteExistant.getId().equals(site.getId())) {
					siteToReplace = siteExistant;
				}
			}
			this.listeSites.remove(siteToReplace);
			this.listeSites.add(siteSaved);
		} else {
			this.listeSites.add(siteSaved);
		}
		this.eventManager.fireEvent((IEventType) SiteEvent.SITE_CHANGED, null);
		return siteSaved;
	}


}
