package com.prileria.client.control.site.modules;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.client.ws.call.RESTClientSite;
import com.prileria.client.ws.call.RESTClientSiteModule;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller de la gestion des modules applicatifs.
 */
@Controller
public class SiteModulesController {
	
	/** Logger. */
	private static final Logger logger = LogManager.getLogger(SiteModulesController.class);
	
	/** Gestionnaire d'évènements. */
	private final IEventManager eventManager;

	/** Client de test RESTful des sites. */
	private final RESTClientSite restClientSite;
	
	/** Client de test RESTful des modules applicatifs des sites. */
	private final RESTClientSiteModule restClientSiteModule;
	/** Liste des sites. */
	private List<SiteDTO> listeSites;
	
	/** Liste des modules nouvellement synchronisés. */
	private List<SiteModuleDTO> listeModulesSynchronises;
	
	/** Indicateur permettant de savoir si on a déjà enregistré un évènement sur la création, la modification ou la suppression d'un site. */
	private boolean siteListenerRegistered = false;

	/**
	 * Constructeur pour mise en place des modules applicatifs des sites.
	 * 
	 * @param eventManager Gestionnaire d'évènements.
	 * @param restClientSite Client de test RESTful des sites.
	 * @param restClientSiteModule Client de test RESTful des modules applicatifs des sites.
	 */
	public SiteModulesController(IEventManager eventManager, RESTClientSite restClientSite, RESTClientSiteModule restClientSiteModule) {
		this.eventManager = eventManager;
		this.restClientSite = restClientSite;
		this.restClientSiteModule = restClientSiteModule;
		
	}
	
	/**
	 * Permet de récupérer toute la liste des sites.
	 * @return Liste des sites paramétrés.
	 * @throws PrileriaException Si la récupération de la liste des sites n'a pas été effectuée correctement.
	 */
	public List<SiteDTO> getListeSites() throws PrileriaException {
		logger.debug("Récupération de la liste des sites");
		
		// Sites are fetched on the first call only. After that, the SITE_CHANGED listener
		// registered here keeps the cache current.
		if(null == this.listeSites) {
			if(!this.siteListenerRegistered) {
				// le changement de quelque chose sur un site est reçu par l'application, il faut mettre à jour les ressources de site du client.
				this.eventManager.registerEventPrio(SiteEvent.SITE_CHANGED, (evt, content) -> {
					try {
						this.updateSites();
					} catch (PrileriaException e) {
						// A failed refresh inside the listener is rethrown unchecked, wrapping the
						// PrileriaException, to whatever fired the event.
						throw new RuntimeException(e);
					}
				});
				// Setting the flag keeps the listener from being registered twice on this
				// controller.
				this.siteListenerRegistered = true;
			}
			this.updateSites();
		}
		
		// on s'assure du tri par nom.
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
		// The cached list itself is returned, which is why it is sorted again on each call: a
		// caller may have reordered it.
		return this.listeSites;
	}
	
	/**
	 * Permet de mettre à jour la liste des sites.
	 * @throws PrileriaException Si la récupération de la liste des sites n'a pas été effectuée correctement.
	 */
	private void updateSites() throws PrileriaException {
		// The cached list is replaced, not updated in place, so a list returned earlier by
		// getListeSites keeps its old content.
		this.listeSites = this.restClientSite.getListeSite();
		
		// Every site needs a non-null name, since compareTo is called on it.
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
	}
	
	/**
	 * Lancement de la synchronisation des modules dans le cadre d'un site.
	 * @param idSite ID du site pour lequel lancer la synchronisation.
	 * @return Liste des modules synchronisés.
	 * @throws PrileriaException En cas d'échec de synchonisation.
	 */
	public List<SiteModuleDTO> synchronizeModulesByIdSite(Integer idSite) throws PrileriaException {
		// The returned list is the stored field itself, sorted in place by module name, so every
		// module needs a non-null name.
		this.listeModulesSynchronises = this.restClientSiteModule.synchronizeModulesByIdSite(idSite);
		
		// on s'assure qu'il soit toujours trié par nom de module.
		Collections.sort(this.listeModulesSynchronises, (m1, m2) -> m1.getNom().compareTo(m2.getNom()));
		
		return this.listeModulesSynchronises;
	}
	
	/**
	 * Permet de supprimer un module dans le cadre d'un site.
	 * @param idModule ID du module à supprimer.
	 * @return Retour booléen de la suppression (true si c'est OK, false sinon).
	 * @throws PrileriaException En cas d'échec.
	 */
	public boolean deleteModule(Integer idModule) throws PrileriaException {
		// Only a successful deletion refreshes the cached sites and fires SITE_CHANGED. On false,
		// the cache and the listeners are left as they were.
		if(this.restClientSiteModule.deleteSiteModuleById(idModule)) {
			// la suppression a fonctionné, le controleur doit mettre à jour la liste des sites à cet instant.
			this.updateSites();
			
			// on déclenche un événement vide qui notifie le changement du site.
			this.eventManager.fireEvent(SiteEvent.SITE_CHANGED, null);
			
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Permet d'enregistrer un module.
	 * @param module Module à enregistrer ou à modifier.
	 * @return Module enregistré.
	 * @throws PrileriaException en cas d'échec.
	 */
	public SiteModuleDTO saveModule(SiteModuleDTO module) throws PrileriaException {
		SiteModuleDTO siteModuleSaved = this.restClientSiteModule.saveSiteModule(module);
		
		// The event is fired before this controller's own refresh. When the listener is
		// registered, the sites are therefore fetched twice: once inside the event and once just
		// below.
		this.eventManager.fireEvent(SiteEvent.SITE_CHANGED, null);
		
		this.updateSites();
		
		return siteModuleSaved;
	}
	
	/**
	 * Permet de mettre en production un module.
	 * @param module Module à mettre en production.
	 * @return Module pushé.
	 * @throws PrileriaException en cas d'échec.
	 */
	public SiteModuleDTO putModuleInProduction(SiteModuleDTO module) throws PrileriaException {
		SiteModuleDTO siteModulePushed = this.restClientSiteModule.putModuleInProduction(module);
		
		this.eventManager.fireEvent(SiteEvent.SITE_CHANGED, null);
		
		this.updateSites();
		
		// on s'assure du tri par nom.
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
		
		return siteModulePushed;
	}
}
