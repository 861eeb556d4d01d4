package com.prileria.client.control.site.databases;

import com.prileria.client.control.site.serveurs.SiteServeursController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.client.ws.call.RESTClientSiteDatabase;
import com.prileria.client.ws.call.RESTClientSiteDatabaseType;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteDatabaseTypeDTO;
import com.prileria.server.dto.site.SiteServeurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class SiteDatabasesController {

	/** Logger. */
	private static final Logger logger = LogManager.getLogger(SiteDatabasesController.class);

	/** Gestionnaire d'évènements. */
	private IEventManager eventManager;

	/** Controller des serveurs. */
	private SiteServeursController serverController;

	/** Client d'appel aux services de gestion des bases de données. */
	private RESTClientSiteDatabase LOCALrestClientSiteDatabase;

	/** Client d'appel aux services de gestion des types de bases de données. */
	private RESTClientSiteDatabaseType LOCALrestClientSiteDatabaseType;

	/** Liste des types de bases de données. */
	private List<SiteDatabaseTypeDTO> listeDatabasesType = null;

	/**
	 * Cached database list. It stays null until getListeDatabases loads it, and saveDatabase and
	 * deleteDatabase leave it untouched while it is null.
	 */
	private List<SiteDatabaseDTO> listeDatabases = null;

	/**
	 * Constructeur.
	 * 
	 * @param eventManager
	 *            Gestionnaire d'évènements.
	 * @param serverController
	 *            Controller des serveur.
	 */
	public SiteDatabasesController(IEventManager eventManager, SiteServeursController serverController,
			RESTClientSiteDatabase restClientSiteDatabase, RESTClientSiteDatabaseType restClientSiteDatabaseType) {
		this.eventManager = eventManager;
		this.serverController = serverController;

		this.LOCALrestClientSiteDatabase = restClientSiteDatabase;
		this.LOCALrestClientSiteDatabaseType = restClientSiteDatabaseType;
	}

	/**
	 * @return La liste des bases de données.
	 * @throws PrileriaException
	 *             En cas d'erreur.
	 */
	public List<SiteDatabaseDTO> getListeDatabases() throws PrileriaException {
		logger.debug("Recherche de la liste des types de bases de données");

		// The service is called only while the cache is null. Later calls reuse the cached list
		// and do not see changes made elsewhere.
		if (null == this.listeDatabases) {
			this.listeDatabases = this.LOCALrestClientSiteDatabase.getListeSiteDatabase();
		}

		if (null == this.listeDatabases) {
			this.listeDatabases = new ArrayList<SiteDatabaseDTO>();
		}

		// Sorts the cached list in place and returns that same instance, so callers share it.
		Collections.sort(listeDatabases, (s1, s2) -> s1.getId().compareTo(s2.getId()));

		return this.listeDatabases;
	}

	/**
	 * @return La liste des types de bases de données.
	 * @throws PrileriaException
	 *             En cas d'erreur.
	 */
	public List<SiteDatabaseTypeDTO> getListeTypesDatabases() throws PrileriaException {
		logger.debug("Recherche de la liste des types de bases de données");

		// Chargement des données
		if (null == this.listeDatabasesType) {
			// Same one-time load and empty-list fallback as getListeDatabases.
			this.listeDatabasesType = this.LOCALrestClientSiteDatabaseType.getListeSiteDatabaseType();
		}

		// On fournit une liste vide si aucun instance n'a été trouvée
		if (null == this.listeDatabasesType) {
			this.listeDatabasesType = new ArrayList<SiteDatabaseTypeDTO>();
		}

		Collections.sort(listeDatabasesType, (s1, s2) -> s1.getId().compareTo(s2.getId()));

		return this.listeDatabasesType;
	}

	/**
	 * Returns "" when the list is null or empty, or when no server has this id.
	 */
	public String getServerNameFromId(Integer idServeur, List<SiteServeurDTO> listeServeurs) {

		if (null != listeServeurs && !listeServeurs.isEmpty()) {

			for (final SiteServeurDTO serveur : listeServeurs) {
				if (serveur.getId().equals(idServeur)) {
					return serveur.getNom();
				}
			}
		}
		return "";
	}

	/**
	 * @return La liste des serveurs.
	 */
	public List<SiteServeurDTO> getListeServeurs() throws PrileriaException {
		return this.serverController.getListeServeurs();
	}

	/**
	 * Enregistre une base de données.
	 * 
	 * @param database
	 *            Base de données à enregistrer.
	 * @return La base de données enregistrée.
	 * @throws PrileriaException
	 *             En cas d'erreur.
	 */
	public SiteDatabaseDTO saveDatabase(SiteDatabaseDTO database) throws PrileriaException {
		logger.debug("Demande d'enregistrement d'une base de données");

		final SiteDatabaseDTO databaseSaved = this.LOCALrestClientSiteDatabase.saveSiteDatabase(database);

		// On actualise la liste

		// Si c'est une mise à jour, on remplace l'instance actuelle par
		// l'instance DTO retournée
		if (null != database.getId() && null != this.listeDatabases) {
			// If no cached entry has this id, remove(null) changes nothing and the saved instance
			// is simply appended.
			SiteDatabaseDTO databaseToReplace = null;

			// Récupération de l'élement à remplacer à partir de son Id
			for (SiteDatabaseDTO databaseExistant : this.listeDatabases) {
				if (databaseExistant.getId().equals(database.getId())) {
					databaseToReplace = databaseExistant;
				}
			}

			this.listeDatabases.remove(databaseToReplace);

			// The saved instance goes at the end of the list. Id order returns only on the next
			// getListeDatabases call.
			this.listeDatabases.add(databaseSaved);

			// Si c'est une création, on récupère la base avec son nouvel id et
			// on l'ajoute simplement à la liste
		} else if (null != this.listeDatabases) {
			this.listeDatabases.add(databaseSaved);
		}

		// Fired after the cache is updated, so listeners that read the list see the change.
		this.eventManager.fireEvent(SiteEvent.DATABASE_CHANGED, null);

		return databaseSaved;

	}

	/**
	 * Supprimer une base de données.
	 * 
	 * @param database
	 *            Base de données à supprimer.
	 * @throws PrileriaException
	 *             En cas d'erreur
	 * @return Vrai si la suppression s'est correctement passée sinon faux.
	 */
	public boolean deleteDatabase(SiteDatabaseDTO database) throws PrileriaException {
		logger.debug("Suppression d'une base de données");

		// Without an id there is nothing to delete remotely, so the service is not called and no
		// event fires.
		if (null == database || database.getId() == null) {
			return false;
		}

		// Suppression de la base via le service distant.
		final boolean deletion = this.LOCALrestClientSiteDatabase.deleteSiteDatabaseById(database.getId());

		// Si la suppression s'est correctement passé, supprimer la base de la
		// liste
		if (deletion && null != this.listeDatabases) {
			this.listeDatabases.remove(database);
		}

		// This event fires even when the service reports the deletion failed.
		this.eventManager.fireEvent(SiteEvent.DATABASE_CHANGED, null);

		return deletion;
	}
}
