package com.prileria.client.control.site.modules.content;

import com.prileria.client.control.site.modules.SiteModulesController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.client.ws.call.RESTClientSite;
import com.prileria.client.ws.call.RESTClientSiteModuleContent;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteModuleContentDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller de la gestion des contenus du module.
 */
@Controller
public class SiteModulesContentController {

	/** Logger. */
	private static final Logger logger = LogManager.getLogger(SiteModulesController.class);
	
	/** Gestionnaire d'évènements. */
	private final IEventManager eventManager;
	
	/** Client de test RESTful des sites. */
	private final RESTClientSite restClientSite;

	/** Client de test RESTful des contenus des modules applicatifs des sites. */
	private final RESTClientSiteModuleContent restClientSiteModuleContent;
	
	/** Liste des sites. */
	private List<SiteDTO> listeSites;
	
	/** Indicateur permettant de savoir si on a déjà enregistré un évènement sur la création, la modification ou la suppression d'un site. */
	private boolean siteListenerRegistered = false;

	/**
	 * Constructeur pour la mise en place des contenus des modules d'un site.
	 * @param eventManager Gestionnaire d'évènements.
	 * @param restClientSite Client de test RESTful des sites.
	 * @param restClientSiteModuleContent Client RESTful de test pour la gestion des contenus des modules applicatifs des sites.
	 */
	public SiteModulesContentController(IEventManager eventManager, RESTClientSite restClientSite, RESTClientSiteModuleContent restClientSiteModuleContent) {
		this.eventManager = eventManager;
		this.restClientSite = restClientSite;
		
		this.restClientSiteModuleContent = restClientSiteModuleContent;
	}
	
	/**
	 * Permet de récupérer toute la liste des sites.
	 * @return Liste des sites paramétrés.
	 * @throws PrileriaException Si la récupération de la liste des sites n'a pas été effectuée correctement.
	 */
	public List<SiteDTO> getListeSites() throws PrileriaException {
		logger.debug("Récupération de la liste des sites");
		
		// Sites are fetched on the first call only. The flag below ensures that a single listener
		// keeps the cache current afterwards.
		if(null == this.listeSites) {
			if(!this.siteListenerRegistered) {
				// le changement de quelque chose sur un site est reçu par l'application, il faut mettre à jour les ressources de site du client.
				this.eventManager.registerEventPrio(SiteEvent.SITE_CHANGED, (evt, content) -> {
					try {
						this.updateSites();
					} catch (PrileriaException e) {
						// A failed refresh inside the listener is rethrown unchecked, wrapping the
						// PrileriaException.
						throw new RuntimeException(e);
					}
				});
				this.siteListenerRegistered = true;
			}
			this.updateSites();
		}
		
		// on s'assure du tri par nom.
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
		// The cached list itself is returned, so it is re-sorted on each call in case a caller
		// reordered it.
		return this.listeSites;
	}
	
	/**
	 * Permet de mettre à jour la liste des sites.
	 * @throws PrileriaException Si la récupération de la liste des sites n'a pas été effectuée correctement.
	 */
	private void updateSites() throws PrileriaException {
		// Replacing the reference leaves lists returned earlier with their old content.
		this.listeSites = this.restClientSite.getListeSite();
		
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
	}
	
	/**
	 * Permet de supprimer un contenu dans le cadre d'un module.
	 * @param id ID du contenu à supprimer.
	 * @return Retour booléen de la suppression (true si c'est OK, false sinon).
	 * @throws PrileriaException En cas d'échec.
	 */
	public boolean deleteContent(Integer id) throws PrileriaException {
		logger.debug("Suppression du contenu " + id);
		
		boolean deletion = this.restClientSiteModuleContent.deleteSiteModuleContentById(id);
		
		// SITE_CHANGED is fired whenever the REST call returns, even when it reports false. Only
		// an exception skips it.
		this.eventManager.fireEvent(SiteEvent.SITE_CHANGED, null);
		
		return deletion;
	}
	
	/**
	 * Permet d'enregistrer un contenu.
	 * @param content Contenu à enregistrer ou à modifier.
	 * @return Contenu enregistré.
	 * @throws PrileriaException en cas d'échec.
	 */
	public SiteModuleContentDTO saveContent(SiteModuleContentDTO content) throws PrileriaException {
		logger.debug("Enregistrement d'un contenu");
		
		// The content returned is the one given back by the REST client, not the argument passed
		// in.
		content = this.restClientSiteModuleContent.saveSiteModuleContent(content);
		
		// This method does not refresh the sites itself. The cache follows only through the
		// listener, which exists once getListeSites has been called.
		this.eventManager.fireEvent(SiteEvent.SITE_CHANGED, null);
		
		return content;
	}
	
	/**
	 * Permet de pusher un contenu en production.
	 * @param content Contenu à pusher en production.
	 * @return TRUE si l'exécution s'est bien déroulée, false sinon.
	 * @throws PrileriaException Exception métier en cas d'erreur.
	 */
	public Boolean putInProduction(SiteModuleContentDTO content) throws PrileriaException {
		logger.debug("Mise en production d'un contenu");
		
		// No SITE_CHANGED is fired here, so no cached site list is refreshed by this call.
		return this.restClientSiteModuleContent.putContentInProduction(content);
	}
}
