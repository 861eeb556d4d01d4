/*
 * Gives the audience-tracking screen its two data sources. The list of site databases comes
 * through SiteDatabasesController rather than through a REST client of its own, so this screen
 * sees the same list as the databases screen. The metrics for one database over a date range come
 * from RESTClientSiteTracking.
 */
package com.prileria.client.control.site.tracking;

import com.prileria.client.control.site.databases.SiteDatabasesController;
import com.prileria.client.ws.call.RESTClientSiteTracking;
import com.prileria.server.dto.site.SiteDatabaseDTO;
import com.prileria.server.dto.site.SiteTrackingRestitutionDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Consultation du tracking d'audience. Les bases viennent de SiteDatabasesController, dont le cache
 * est partagé.
 */
@Controller
public class SiteTrackingController {

	private static final Logger logger = LogManager.getLogger(SiteTrackingController.class);

	private final SiteDatabasesController databaseController;
	private final RESTClientSiteTracking restClientSiteTracking;

	public SiteTrackingController(SiteDatabasesController databaseController, RESTClientSiteTracking restClientSiteTracking) {
		this.databaseController = databaseController;
		this.restClientSiteTracking = restClientSiteTracking;
	}

	/**
	 * @return la liste des bases de données des sites
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public List<SiteDatabaseDTO> getListeDatabases() throws PrileriaException {
		// This is pure delegation: errors and any caching are whatever SiteDatabasesController
		// does.
		return databaseController.getListeDatabases();
	}

	/**
	 * @param fkDatabase identifiant de la base du site
	 * @param debut date de début (yyyy-MM-dd)
	 * @param fin date de fin (yyyy-MM-dd)
	 * @return les métriques de la période
	 * @throws PrileriaException en cas d'erreur de communication
	 */
	public SiteTrackingRestitutionDTO getRestitution(Integer fkDatabase, String debut, String fin) throws PrileriaException {
		logger.debug("Récupération de la restitution du tracking (fkDatabase={}, {} -> {})", fkDatabase, debut, fin);
		// debut and fin go to the client as given, with no check here on their format or their
		// order.
		return restClientSiteTracking.getRestitution(fkDatabase, debut, fin);
	}
}
