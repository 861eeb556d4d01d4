package com.prileria.client.control.site.modules.metas;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.SiteEvent;
import com.prileria.client.ws.call.RESTClientSite;
import com.prileria.client.ws.call.RESTClientSiteModule;
import com.prileria.client.ws.call.RESTClientSiteModuleMeta;
import com.prileria.client.ws.call.RESTClientSiteModuleMetaBase;
import com.prileria.server.dto.site.SiteDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.dto.site.SiteModuleMetaBaseDTO;
import com.prileria.server.dto.site.SiteModuleMetaDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.PrileriaSEOUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Controller de la gestion des métas des contenus SEO.
 */
@Controller
public class SiteModulesMetasController {

	/** Logger. */
	private static final Logger logger = LogManager.getLogger(SiteModulesMetasController.class);
	
	/** Gestionnaire d'évènements. */
	private final IEventManager eventManager;
	
	/** Client de test RESTful des sites. */
	private final RESTClientSite restClientSite;

	/** Client de test RESTful des modules applicatifs des sites. */
	private final RESTClientSiteModule restClientSiteModule;

	/** Client de test RESTful des métas des modules applicatifs des sites. */
	private final RESTClientSiteModuleMeta restClientSiteModuleMeta;

	/** Client de test RESTful des métas de base des modules applicatifs des sites. */
	private final RESTClientSiteModuleMetaBase restClientSiteModuleMetaBase;
	
	/** Liste des sites. */
	private List<SiteDTO> listeSites;
	
	/** Liste des méta de base des modules de sites. */
	private List<SiteModuleMetaBaseDTO> listeMetasBase;
	
	/** Indicateur permettant de savoir si on a déjà enregistré un évènement sur la création, la modification ou la suppression d'un site. */
	private boolean siteListenerRegistered = false;

	/**
	 * Constructeur pour la mise en place des métadonnées des modules d'un site.
	 * @param eventManager Gestionnaire d'évènements.
	 * @param restClientSite Client de test RESTful des sites.
	 * @param restClientSiteModule Client RESTful de test pour la gestion des modules applicatif des sites.
	 * @param restClientSiteModuleMeta Client RESTful de test pour la gestion des métadonnées des modules applicatifs des sites.
	 * @param restClientSiteModuleMetaBase Client RESTful de test pour la gestion des métadonnées de base des modules applicatifs des sites.
	 */
	public SiteModulesMetasController(IEventManager eventManager, RESTClientSite restClientSite, RESTClientSiteModule restClientSiteModule, RESTClientSiteModuleMeta restClientSiteModuleMeta, RESTClientSiteModuleMetaBase restClientSiteModuleMetaBase) {
		this.eventManager = eventManager;
		this.restClientSite = restClientSite;
		this.restClientSiteModule = restClientSiteModule;
		
		this.restClientSiteModuleMeta = restClientSiteModuleMeta;
		this.restClientSiteModuleMetaBase = restClientSiteModuleMetaBase;
	}
	
	/**
	 * Permet de récupérer toute la liste des sites.
	 * @return Liste des sites paramétrés.
	 * @throws PrileriaException Si la récupération de la liste des sites n'a pas été effectuée correctement.
	 */
	public List<SiteDTO> getListeSites() throws PrileriaException {
		logger.debug("Récupération de la liste des sites");
		
		if(null == this.listeSites) {
			if(!this.siteListenerRegistered) {
				// le changement de quelque chose sur un site est reçu par l'application, il faut mettre à jour les ressources de site du client.
				this.eventManager.registerEventPrio(SiteEvent.SITE_CHANGED, (evt, content) -> {
					try {
						this.updateSites();
					} catch (PrileriaException e) {
						throw new RuntimeException(e);
					}
				});
				this.siteListenerRegistered = true;
			}
			this.updateSites();
		}
		
		// on s'assure du tri par nom.
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
		return this.listeSites;
	}
	
	/**
	 * Permet de mettre à jour la liste des sites.
	 * @throws PrileriaException Si la récupération de la liste des sites n'a pas été effectuée correctement.
	 */
	private void updateSites() throws PrileriaException {
		this.listeSites = this.restClientSite.getListeSite();
		
		Collections.sort(this.listeSites, (s1, s2) -> s1.getNom().compareTo(s2.getNom()));
	}
	
	/**
	 * Permet de récupérer la liste des métas de base.
	 * @return liste des métas de base des sites.
	 * @throws PrileriaException en cas d'échec.
	 */
	public List<SiteModuleMetaBaseDTO> getListeMetasBase() throws PrileriaException {
		// Base metas are fetched once and never reloaded, since no listener clears them.
		if(null == this.listeMetasBase) {
			this.listeMetasBase = this.restClientSiteModuleMetaBase.getListeSiteModuleMetaBase();
		}
		
		// on s'assure du tri par id.
		Collections.sort(this.listeMetasBase, (m1, m2) -> m1.getId().compareTo(m2.getId()));
		return listeMetasBase;
	}
	
	/**
	 * Permet de contrôler la saisie du titre et de la description du module afin de déterminer s'il est possible d'effectuer la génération des métadonnées du module.
	 * @param titre Titre servant à contrôler s'il faut activer ou non la génération des métadonnées.
	 * @param description Description servant à contrôler s'il faut activer ou non la génération des métadonnées.
	 * @return Vrai si les valeurs sont correctes, faux sinon.
	 */
	public boolean controleSaisieTitreEtDescription(String titre, String description) {
		// Both lengths must pass. The description is not checked when the title fails.
		return PrileriaSEOUtils.checkTitleLength(titre) && PrileriaSEOUtils.checkDescriptionLength(description);
	}
	
	/**
	 * Permet de générer les métadonnées à partir des métadonnées de bases existantes.
	 * @param site Site pour lequel on sauvegarde le module et les métadonnéss associées.
	 * @param module Module conteneur des métadonnées.
	 * @param titre Titre du module.
	 * @param description Description du module.
	 * @return Module enregistré à jour avec les métadonnées associées.
	 * @throws PrileriaException en cas d'échec de génération des métadonnées.
	 */
	public SiteModuleDTO generateMetas(SiteDTO site, SiteModuleDTO module, String titre, String description) throws PrileriaException {
		// récupération de la liste des métas de base.
		this.getListeMetasBase();
		
		List<SiteModuleMetaDTO> listeMetas = new ArrayList<>();
		// on crée les métas du module à partir des métas de base.
		for(SiteModuleMetaBaseDTO metaDeBase: this.listeMetasBase) {
			SiteModuleMetaDTO meta = new SiteModuleMetaDTO();
			
			meta.setFkMetaBase(metaDeBase.getId());
			meta.setFkModule(module.getId());
			meta.setAttribut1(metaDeBase.getAttribut1());
			meta.setAttribut1Valeur(metaDeBase.getAttribut1Valeur());
			meta.setAttribut2(metaDeBase.getAttribut2());
			meta.setAttribut2Valeur(metaDeBase.getAttribut2Valeur());
			
			// s'il n'y a pas d'image, on ignore la création de la métadonnée correspondante.
			boolean metaToIgnore = false;
			// Blank covers null, empty and whitespace-only image URLs. In that case the value
			// below is still filled in, but the meta is dropped. attribut1Valeur must be non-null
			// for every base meta.
			if(StringUtils.isBlank(module.getImageUrl()) && metaDeBase.getAttribut1Valeur().contains("image")) {
				// pas d'image, on ignore la méta.
				metaToIgnore = true;
			}
			
			// adaptation des valeurs de la méta au module.
			if(metaDeBase.getAttribut1Valeur().contains("image")) {
				meta.setAttribut2Valeur("https://www." + site.getNom() + "/images/" + module.getImageUrl());
			}
			if(metaDeBase.getAttribut1Valeur().contains("description")) {
				meta.setAttribut2Valeur(description);
			}
			if(metaDeBase.getAttribut1Valeur().contains("title")) {
				meta.setAttribut2Valeur(titre);
			}
			if(metaDeBase.getAttribut1Valeur().contains("url")) {
				meta.setAttribut2Valeur("https://www." + site.getNom() + "/" + module.getUrl());
			}
			if(metaDeBase.getAttribut1Valeur().contains("site_name")) {
				meta.setAttribut2Valeur("www." + site.getNom());
			}
			
			// si la métadonnée n'est pas à ignorer, on l'ajoute.
			if(!metaToIgnore) {
				listeMetas.add(meta);
			}
		}
		// remplacement de la liste des métadonnées précédentes par celle générée.
		module.getListeMetas().clear();
		// The argument's meta list is replaced before the save. If the save fails, the caller's
		// module still holds the generated metas.
		module.getListeMetas().addAll(listeMetas);
		
		// enregistrement du module.
		module = this.restClientSiteModule.saveSiteModule(module);
		
		// on met à jour le module dans la liste des sites pour prendre en compte les nouvelles métas.
		for(SiteDTO siteInListe: this.listeSites) {
			// This loop reads the cached listeSites, so getListeSites must have loaded it before
			// generateMetas runs. The cache is patched here directly; no SITE_CHANGED is fired.
			SiteDTO siteToUpdate = null;
			if(siteInListe.getId().equals(site.getId())) {
				siteToUpdate = siteInListe;
				
				// maintenant qu'on a récupéré le site à mettre à jour, on fait la même chose sur le module.
				SiteModuleDTO moduleToUpdate = null;
				// Ids are compared with equals, so each module id must be non-null. If several
				// modules match, the last one is the one replaced.
				for(SiteModuleDTO moduleInListe: siteInListe.getListeModules()) {
					if(moduleInListe.getId().equals(module.getId())) {
						moduleToUpdate = moduleInListe;
					}
				}
				
				// When the saved module is not found in the cached site, the cache is left
				// unchanged.
				if(null != siteToUpdate && null != moduleToUpdate) {
					// on supprime l'ancien module de la liste et on ajoute le nouveau module.
					siteToUpdate.getListeModules().remove(moduleToUpdate);
					// The saved module is appended at the end and nothing re-sorts it, so the
					// site's module order is not kept.
					siteToUpdate.getListeModules().add(module);
				}
			}
		}
		
		return module;
	}
	
	/**
	 * Méthode de contrôle de la saisie d'une métadonnés.
	 * @param attribut1 Attribut 1 de la métadonnée à contrôler.
	 * @param attribut1Valeur Valeur de l'attribut 1 de la métadonnée à contrôler.
	 * @param attribut2 Attribut 2 de la métadonnée à contrôler.
	 * @param attribut2Valeur Valeur de l'attribut 2 de la métadonnée à contrôler.
	 * @return Vrai si la métadonnée est correcte, faux sinon.
	 */
	public boolean controleSaisieMeta(String attribut1, String attribut1Valeur, String attribut2, String attribut2Valeur) {
		// All four fields must contain non-whitespace text.
		return StringUtils.isNotBlank(attribut1) && StringUtils.isNotBlank(attribut1Valeur) &&
				StringUtils.isNotBlank(attribut2) && StringUtils.isNotBlank(attribut2Valeur);
	}
	
	/**
	 * Permet d'enregistrer une métadonnée.
	 * @param meta Métadonnée à sauvegarder.
	 * @return Métadonnée sauvegardée.
	 * @throws PrileriaException en cas d'échec de sauvegarde.
	 */
	public SiteModuleMetaDTO saveMeta(SiteModuleMetaDTO meta) throws PrileriaException {
		// enregistrement de la métadonnée.
		meta = this.restClientSiteModuleMeta.saveSiteModuleMeta(meta);
		// When getListeSites has registered the listener, this event reloads the cached sites.
		this.eventManager.fireEvent(SiteEvent.SITE_CHANGED, null);
		
		return meta;
	}
	
	/**
	 * Procédure mettant en production toutes les métadonnées du module.
	 * @param moduleSelected Module pour lequel pusher en production toutes les métadonnées associées.
	 * @throws PrileriaException en cas d'échec de mise en production.
	 */
	public void putMetasInProduction(SiteModuleDTO moduleSelected) throws PrileriaException {
		// No SITE_CHANGED is fired, so cached sites keep their previous state.
		this.restClientSiteModuleMeta.putMetasInProduction(moduleSelected);
	}
}
