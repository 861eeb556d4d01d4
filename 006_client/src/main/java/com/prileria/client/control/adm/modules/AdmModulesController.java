/*
 * Manages a cached tree of module groups, each holding its own list of modules, and keeps it in
 * step with the server through the REST client. getListeGroupesModules must be called first. It
 * loads listeGroupesModules once, and every other method except getModules reads or mutates that
 * list. Saves and deletions go to the server first and then patch the cache. Moves swap the ordre
 * of the selected item with its neighbour at one step away and persist both items through
 * saveGroupe or saveModule. Each data method wraps any exception in a PrileriaException.
 */
package com.prileria.client.control.adm.modules;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.ws.call.RESTClientAdmModules;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class AdmModulesController {

	/********************************/
	/*****
	/*****	     ATTRIBUTS 
	/*****
	/*******************************/
	private final static Logger logger = LogManager.getLogger(AdmModulesController.class);
	
	
	/********************************/
	/*****
	/*****	    AUTRES ATTRIBUTS
	/*****
	/*******************************/
	private final IEventManager eventManager;
	private final RESTClientAdmModules restClientAdmModules;
	/**
	 * Null until the first load. Nothing here resets it, so the cache is fetched from the server
	 * only once.
	 */
	private List<BaseGroupeModuleDTO> listeGroupesModules = null;
	
	/********************************/
	/*****
	/*****	    CONSTRUCTEURS 
	/*****
	/*******************************/
	public AdmModulesController(
			final IEventManager eventManager,
			final RESTClientAdmModules restClientAdmModules) {
		super();
		this.eventManager = eventManager;
		this.restClientAdmModules = restClientAdmModules;
	}
	

	/********************************/
	/*****
	/*****	     METHODES 
	/*****
	/*******************************/
	public void getModules() {
		// This only signals FooterEvent.READY and carries no data.
		eventManager.fireEvent(FooterEvent.READY, null);
	}
	
	/**
	 * Récupération de la liste des groupes de modules
	 * @return
	 * @throws PrileriaException
	 */
	public List<BaseGroupeModuleDTO> getListeGroupesModules() throws PrileriaException{
		logger.debug("Récupération de la liste des groupes de modules");
		try {
			if(null == listeGroupesModules) {
				listeGroupesModules = restClientAdmModules.getListeGroupesModules();
			}
			// The cache is sorted in place by ascending ordre on every call, and that same list
			// object is returned.
			Collections.sort(listeGroupesModules, (g1, g2) -> g1.getOrdre().compareTo(g2.getOrdre()));
			return listeGroupesModules;
			
		} catch (Exception ex) {
			logger.error("Erreur lors de la récupération des groupes de modules",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de la récupération des groupes de modules",ex);
		}
	}
	
	/**
	 * Ajout d'un groupe de modules
	 * @param groupe
	 * @return
	 * @throws PrileriaException
	 */
	public BaseGroupeModuleDTO saveGroupe(final BaseGroupeModuleDTO groupe) throws PrileriaException{
		try {
			// The server is called first, so the cache changes only if the save does not throw.
			BaseGroupeModuleDTO groupeSaved = restClientAdmModules.saveGroupeModules(groupe);
			// The argument's id decides the path. A non-null id replaces the cached group with
			// that id by the server copy, while a null id means a plain addition.
			if(null != groupe.getId()) {
				BaseGroupeModuleDTO groupeToUpdate = null;
				for(BaseGroupeModuleDTO groupeExistant : listeGroupesModules) {
					if(groupeExistant.getId().equals(groupe.getId())) {
						groupeToUpdate = groupeExistant;
					}
				}
				if(null != groupeToUpdate) {
					listeGroupesModules.remove(groupeToUpdate);
				}
			}
			// The saved group is appended at the end without sorting. Callers that need ordre
			// order rely on a later sort.
			listeGroupesModules.add(groupeSaved);
			return groupeSaved;
		} catch (Exception ex) {
			logger.error("Erreur lors de l'ajout du groupe de modules",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de l'ajout du groupe de modules",ex);
		}
	}
	
	/**
	 * Suppression d'un groupe de modules
	 * @param groupe
	 * @return
	 * @throws PrileriaException
	 */
	public boolean deleteGroupe(final BaseGroupeModuleDTO groupe) throws PrileriaException{
		try {
			boolean deletion = restClientAdmModules.deleteGroupeModules(groupe.getId());
			if(deletion) {
				// List.remove uses the DTO's equals, so the argument must be the cached instance
				// or equal to it.
				listeGroupesModules.remove(groupe);
			}
			return deletion;
		} catch (Exception ex) {
			logger.error("Erreur lors de la suppression du groupe de modules",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de la suppression du groupe de modules",ex);
		}
	}
	
	/**
	 * Déplacement Haut d'un groupe
	 * @param groupeModuleSelected
	 * @return
	 * @throws PrileriaException
	 */
	public List<BaseGroupeModuleDTO> moveUpGroupe(final BaseGroupeModuleDTO groupeModuleSelected) throws PrileriaException{
		try {
			// Example: a selected group with ordre 3 looks for the group with ordre 2. That group
			// moves to 3 and the selected one to 2. If no group has ordre 2, only the selected
			// group changes.
			Integer ordreDeCeluiQuiRemonte = groupeModuleSelected.getOrdre();
			Integer ordreDeCeluiQuiDescend = ordreDeCeluiQuiRemonte - 1;
			
			//Recherche du groupe qui descend
			BaseGroupeModuleDTO groupToRemove = null;
			// The search runs before the selected group's ordre changes. Otherwise the selected
			// group would carry the sought value itself.
			for(BaseGroupeModuleDTO groupe : listeGroupesModules) {
				if(ordreDeCeluiQuiDescend.equals(groupe.getOrdre())) {	//Le groupe qui descend
					groupToRemove = groupe;
				}
			}
			//Déplacement vers le bas d'un niveau
			if(null != groupToRemove) {
				groupToRemove.setOrdre(groupToRemove.getOrdre() + 1);
				// saveGroupe swaps the cached instance for the server copy and appends it at the
				// end of the list.
				saveGroupe(groupToRemove);
			}
			
			//Déplacement d'un niveau pour le groupe sélectionné
			groupeModuleSelected.setOrdre(groupeModuleSelected.getOrdre() - 1);
			saveGroupe(groupeModuleSelected);
			
			// A re-sort is needed because each saveGroupe call appended its saved copy at the end.
			Collections.sort(listeGroupesModules, (g1, g2) -> g1.getOrdre().compareTo(g2.getOrdre()));
			
			return listeGroupesModules;
		} catch (Exception ex) {
			logger.error("Erreur lors du déplacement du groupe de modules au niveau supérieur",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors du déplacement du groupe de modules au niveau supérieur",ex);
		}
	}
	
	/**
	 * Déplacement Bas d'un groupe
	 * @param groupeModuleSelected
	 * @return
	 * @throws PrileriaException
	 */
	public List<BaseGroupeModuleDTO> moveDownGroupe(final BaseGroupeModuleDTO groupeModuleSelected) throws PrileriaException{
		try {
			// Example: a selected group with ordre 3 looks for ordre 4. That group moves to 3 and
			// the selected one to 4.
			Integer ordreDeCeluiQuiDescend = groupeModuleSelected.getOrdre();
			Integer ordreDeCeluiQuiRemonte = ordreDeCeluiQuiDescend + 1;
			
			//Recherche du groupe qui remonte
			BaseGroupeModuleDTO groupToRemove = null;
			for(BaseGroupeModuleDTO groupe : listeGroupesModules) {
				if(ordreDeCeluiQuiRemonte.equals(groupe.getOrdre())) {	//Le groupe qui remonte
					groupToRemove = groupe;
				}
			}
			//Déplacement vers le haut d'un niveau
			if(null != groupToRemove) {
				groupToRemove.setOrdre(groupToRemove.getOrdre() - 1);
				saveGroupe(groupToRemove);
			}
			
			//Déplacement d'un niveau pour le groupe sélectionné
			groupeModuleSelected.setOrdre(groupeModuleSelected.getOrdre() + 1);
			saveGroupe(groupeModuleSelected);
			
			Collections.sort(listeGroupesModules, (g1, g2) -> g1.getOrdre().compareTo(g2.getOrdre()));
			
			return listeGroupesModules;
		} catch (Exception ex) {
			logger.error("Erreur lors du déplacement du groupe de modules au niveau inférieur",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors du déplacement du groupe de modules au niveau inférieur",ex);
		}
	}
	
	/**
	 * Ajout d'un module
	 * @param module
	 * @return
	 * @throws PrileriaException
	 */
	public BaseModuleDTO saveModule(final BaseModuleDTO module) throws PrileriaException{
		try {
			BaseModuleDTO moduleSaved = restClientAdmModules.saveModule(module);
			//Recherche du groupe parent
			BaseGroupeModuleDTO groupeParent = null;
			// The parent is the group whose id equals the module's fkGroupe. If no group matches,
			// the cache is left alone but the saved module is still returned.
			for(BaseGroupeModuleDTO groupe : listeGroupesModules) {
				if(groupe.getId().equals(module.getFkGroupe())) {
					groupeParent = groupe;
				}
			}
			if(null != groupeParent) {
				// Only an existing module, one whose argument id is non-null, has its cached copy
				// removed before the server copy is added.
				if(null != module.getId()) {
					BaseModuleDTO dtoToRemove = null;
					for(BaseModuleDTO moduleExistant : groupeParent.getListeModules()) {
						if(moduleExistant.getId().equals(module.getId())) {
							dtoToRemove = moduleExistant;
						}
					}
					if(null != dtoToRemove) {
						groupeParent.getListeModules().remove(dtoToRemove);
					}
				}
				// The module is appended to its group's list. Module lists are never sorted in
				// this class.
				groupeParent.getListeModules().add(moduleSaved);
			}
			
			return moduleSaved;
		} catch (Exception ex) {
			logger.error("Erreur lors de l'ajout du groupe de modules",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de l'ajout du groupe de modules",ex);
		}
	}
	
	/**
	 * Suppression d'un module
	 * @param module
	 * @return
	 * @throws PrileriaException
	 */
	public boolean deleteModule(final BaseModuleDTO module) throws PrileriaException{
		try {
			boolean deletion = restClientAdmModules.deleteModule(module.getId());
			if(deletion) {
				//Recherche du groupe parent
				BaseGroupeModuleDTO groupeToUpdate = null;
				for(BaseGroupeModuleDTO groupe : listeGroupesModules) {
					if(groupe.getId().equals(module.getFkGroupe())) {
						groupeToUpdate = groupe;
					}
				}
				if(null != groupeToUpdate) {
					// As for groups, removal relies on the module DTO's equals matching the cached
					// entry.
					groupeToUpdate.getListeModules().remove(module);
				}
			}
			return deletion;
		} catch (Exception ex) {
			logger.error("Erreur lors de la suppression du module",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors de la suppression du module",ex);
		}
	}
	
	/**
	 * Déplacement Haut d'un module
	 * @param moduleSelected
	 * @return
	 * @throws PrileriaException
	 */
	public List<BaseGroupeModuleDTO> moveUpModule(final BaseModuleDTO moduleSelected) throws PrileriaException{
		try {
			//Recherche du groupe parent
			List<BaseModuleDTO> listeModules = null;
			// The sibling list is located through the module's fkGroupe. The last matching group
			// wins.
			for(BaseGroupeModuleDTO groupe : listeGroupesModules) {
				if(groupe.getId().equals(moduleSelected.getFkGroupe())) {
					listeModules = groupe.getListeModules();
				}
			}
			
			// Example: a selected module with ordre 2 looks for its sibling with ordre 1. The
			// sibling moves to 2 and the selected module to 1.
			Integer ordreDeCeluiQuiRemonte = moduleSelected.getOrdre();
			Integer ordreDeCeluiQuiDescend = ordreDeCeluiQuiRemonte - 1;
			
			//Recherche du module qui descend
			BaseModuleDTO moduleToRemove = null;
			// When the parent is not found or has no modules, only the selected module's ordre
			// changes.
			if(null != listeModules && !listeModules.isEmpty()) {
				for(BaseModuleDTO module : listeModules) {
					if(ordreDeCeluiQuiDescend.equals(module.getOrdre())) {	//Le module qui descend
						moduleToRemove = module;
					}
				}	
			}
			//Déplacement vers le bas d'un niveau
			if(null != moduleToRemove) {
				moduleToRemove.setOrdre(moduleToRemove.getOrdre() + 1);
				// saveModule replaces the sibling in the parent's list with the server copy.
				saveModule(moduleToRemove);
			}
			
			//Déplacement d'un niveau pour le module sélectionné
			moduleSelected.setOrdre(moduleSelected.getOrdre() - 1);
			saveModule(moduleSelected);
			
			// Only the groups are re-sorted. The modules inside the parent stay in the order in
			// which saveModule appended them.
			Collections.sort(listeGroupesModules, (g1, g2) -> g1.getOrdre().compareTo(g2.getOrdre()));
			return listeGroupesModules;
		} catch (Exception ex) {
			logger.error("Erreur lors du déplacement du groupe de modules au niveau supérieur",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors du déplacement du groupe de modules au niveau supérieur",ex);
		}
	}
	
	/**
	 * Déplacement Bas d'un module
	 * @param moduleSelected
	 * @return
	 * @throws PrileriaException
	 */
	public List<BaseGroupeModuleDTO> moveDownModule(final BaseModuleDTO moduleSelected) throws PrileriaException{
		try {
			//Recherche du groupe parent
			List<BaseModuleDTO> listeModules = null;
			for(BaseGroupeModuleDTO groupe : listeGroupesModules) {
				if(groupe.getId().equals(moduleSelected.getFkGroupe())) {
					listeModules = groupe.getListeModules();
				}
			}
			
			Integer ordreDeCeluiQuiDescend = moduleSelected.getOrdre();
			// Example: a selected module with ordre 2 looks for the sibling with ordre 3. The
			// sibling moves to 2 and the selected module to 3.
			Integer ordreDeCeluiQuiRemonte = ordreDeCeluiQuiDescend + 1;
			
			//Recherche du module qui remonte
			BaseModuleDTO moduleToRemove = null;
			if(null != listeModules && !listeModules.isEmpty()) {
				for(BaseModuleDTO module : listeModules) {
					if(ordreDeCeluiQuiRemonte.equals(module.getOrdre())) {	//Le module qui remonte
						moduleToRemove = module;
					}
				}
			}
			//Déplacement vers le haut d'un niveau
			if(null != moduleToRemove) {
				moduleToRemove.setOrdre(moduleToRemove.getOrdre() - 1);
				saveModule(moduleToRemove);
			}
			
			//Déplacement d'un niveau pour le module sélectionné
			moduleSelected.setOrdre(moduleSelected.getOrdre() + 1);
			saveModule(moduleSelected);
			
			// As in moveUpModule, this sorts the groups by ordre but leaves each group's module
			// list unsorted.
			Collections.sort(listeGroupesModules, (g1, g2) -> g1.getOrdre().compareTo(g2.getOrdre()));
			
			return listeGroupesModules;
		} catch (Exception ex) {
			logger.error("Erreur lors du déplacement du groupe de modules au niveau inférieur",ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors du déplacement du groupe de modules au niveau inférieur",ex);
		}
	}
	

}
