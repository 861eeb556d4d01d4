/*
 * Serves the data of the rights screen: permission groups, users, module groups with their
 * modules, and special authorizations. Each is fetched from its REST client and cached in a field.
 * Groups and users are reloaded by listeners on GROUP_CHANGED and USER_CHANGED, which are
 * registered on their first load. Modules and special authorizations are fetched once and then
 * patched in memory after each save. The module save methods need getListeModules to have run,
 * since they walk the cached module list.
 */
package com.prileria.client.control.droits.autorisations;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.client.ws.call.RESTClientAdmModules;
import com.prileria.client.ws.call.RESTClientBaseAuthorizationsSpeciales;
import com.prileria.client.ws.call.RESTClientBaseGroupe;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurSafe;
import com.prileria.server.dto.base.BaseAuthorizationsSpecialesDTO;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class DroitsAutorisationsController {

    private static final Logger logger = LogManager.getLogger(DroitsAutorisationsController.class);

    private final IEventManager eventManager;

    private final RESTClientBaseGroupe restClientBaseGroupe;

    private final RESTClientAdmModules restClientAdmModules;

    private final RESTClientBaseAuthorizationsSpeciales restClientBaseAuthorizationsSpeciales;

    private final RESTClientBaseUtilisateurSafe restClientbaseUtilisateurSafe;

    /**
     * Each list stays null until first requested; null, not empty, means not yet loaded.
     */
    private List<BaseGroupeDTO> listeGroupes = null;
    private List<BaseUtilisateurSafeDTO> listeUtilisateurs = null;
    private List<BaseGroupeModuleDTO> listeModules = null;
    private List<BaseAuthorizationsSpecialesDTO> listeAutorisationsSpeciales = null;

    /**
     * Ensure each listener is registered only once across loads.
     */
    private boolean groupeListenerRegistered = false;
    private boolean userListenerRegistered = false;

    public DroitsAutorisationsController(IEventManager eventManager,
                                         RESTClientBaseGroupe restClientBaseGroupe,
                                         RESTClientAdmModules restClientAdmModules,
                                         RESTClientBaseAuthorizationsSpeciales restClientBaseAuthorizationsSpeciales,
                                         RESTClientBaseUtilisateurSafe restClientbaseUtilisateurSafe) {
        this.eventManager = eventManager;
        this.restClientBaseGroupe = restClientBaseGroupe;
        this.restClientAdmModules = restClientAdmModules;
        this.restClientBaseAuthorizationsSpeciales = restClientBaseAuthorizationsSpeciales;
        this.restClientbaseUtilisateurSafe = restClientbaseUtilisateurSafe;
    }

    public List<BaseGroupeModuleDTO> getListeModules() throws PrileriaException {
        try {
            logger.debug("Demande de récupération des menus");
            // Cached after the first successful fetch; the module list has no listener, so only
            // the save methods below change it.
            if (null == this.listeModules) {
                this.listeModules = this.restClientAdmModules.getListeGroupesModules();
            }

            return this.listeModules;
        } catch (Exception ex) {
            logger.error("Erreur lors de la récupération des menus.", ex);
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de la récupération des menus.", ex);
        }
    }

    public List<BaseGroupeDTO> getListeGroupes() throws PrileriaException {
        logger.debug("Recherche de la liste des groupes");

        // Only null triggers a load, so an empty list already loaded is returned as is, without
        // another request.
        if (null == this.listeGroupes) {
            if (!this.groupeListenerRegistered) {
                this.eventManager.registerEventPrio(DroitsEvent.GROUP_CHANGED, (evt, content) -> {
                    try {
                        this.updateGroupes();
                    } catch (PrileriaException e) {
                        // The listener cannot throw the checked PrileriaException, so it is
                        // wrapped in an unchecked exception.
                        throw new RuntimeException(e);
                    }
                });
                this.groupeListenerRegistered = true;
            }

            this.updateGroupes();
        }

        if (null == this.listeGroupes) {
            this.listeGroupes = new ArrayList<>();
        }

        return this.listeGroupes;
    }

    /**
     * Replaces the cached groups with the server's list sorted by ascending id. The GROUP_CHANGED
     * listener also calls it, so a refresh swaps the whole list rather than editing it.
     */
    private void updateGroupes() throws PrileriaException {
        this.listeGroupes = this.restClientBaseGroupe.getListeBaseGroupe();
        Collections.sort(this.listeGroupes, (s1, s2) -> s1.getId().compareTo(s2.getId()));
    }

    public List<BaseUtilisateurSafeDTO> getListeUtilisateurs() throws PrileriaException {
        logger.debug("Recherche de la liste des utilisateurs");

        if (null == this.listeUtilisateurs) {

            if (!this.userListenerRegistered) {
                // Same single registration as for groups, on USER_CHANGED; a failed reload inside
                // the listener surfaces as a RuntimeException wrapping the PrileriaException.
                this.eventManager.registerEventPrio(DroitsEvent.USER_CHANGED, (evt, content) -> {
                    try {
                        this.updateUtilisateurs();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                this.userListenerRegistered = true;
            }

            this.updateUtilisateurs();
        }

        if (null == this.listeUtilisateurs) {
            this.listeUtilisateurs = new ArrayList<>();
        }

        return this.listeUtilisateurs;
    }

    /**
     * Replaces the cached users with the server's list sorted by ascending id.
     */
    private void updateUtilisateurs() throws PrileriaException {
        this.listeUtilisateurs = this.restClientbaseUtilisateurSafe.getListeBaseUtilisateurSafe();
        Collections.sort(this.listeUtilisateurs, (s1, s2) -> s1.getId().compareTo(s2.getId()));
    }

    /**
     * Saves one module, then swaps it into every cached module group whose module list holds an
     * equal module. The match is removed and the saved copy appended, so it moves to the end of
     * that group's list; groups with a null or empty list are skipped.
     */
    public void saveModuleAutorisation(BaseModuleDTO module) throws PrileriaException {
        BaseModuleDTO moduleSaved = this.restClientAdmModules.saveModule(module);

        // Fails if getListeModules has not loaded the list yet.
        for (BaseGroupeModuleDTO groupeModuleInMemory : this.listeModules) {
            if (null != groupeModuleInMemory.getListeModules() && !groupeModuleInMemory.getListeModules().isEmpty()) {
                BaseModuleDTO moduleToReplace = null;
                for (BaseModuleDTO moduleInMemory : groupeModuleInMemory.getListeModules()) {
                    if (moduleInMemory.equals(module)) {
                        moduleToReplace = module;
                    }
                }

                if (null != moduleToReplace) {
                    groupeModuleInMemory.getListeModules().remove(moduleToReplace);
                    groupeModuleInMemory.getListeModules().add(moduleSaved);
                    moduleToReplace = null;
                }
            }

        }
    }

    /**
     * Saves a module group, replaces the equal cached group with the server's copy, and re-sorts
     * by ordre so the replacement returns to its place. A group not yet in the cache is not added,
     * though the list is still sorted.
     */
    public void saveGroupeModuleAutorisation(BaseGroupeModuleDTO groupe) throws PrileriaException {
        BaseGroupeModuleDTO groupeModuleSaved = this.restClientAdmModules.saveGroupeModules(groupe);

        BaseGroupeModuleDTO groupeToReplace = null;

        for (BaseGroupeModuleDTO groupeModuleInMemory : this.listeModules) {
            if (groupeModuleInMemory.equals(groupe)) {
                groupeToReplace = groupeModuleInMemory;
            }
        }

        if (null != groupeToReplace) {
            this.listeModules.remove(groupeToReplace);
            this.listeModules.add(groupeModuleSaved);
        }

        // For example, with ordre values 1, 3, 2 after appending, the sort restores 1, 2, 3.
        Collections.sort(this.listeModules, (s1, s2) -> s1.getOrdre().compareTo(s2.getOrdre()));
    }

    /**
     * Fetched once and cached with no listener; a null result is stored as null and fetched again
     * on the next call.
     */
    public List<BaseAuthorizationsSpecialesDTO> getListeAutorisations() throws PrileriaException {
        if (null == this.listeAutorisationsSpeciales) {
            this.listeAutorisationsSpeciales = this.restClientBaseAuthorizationsSpeciales.getListeBaseAuthorizationsSpeciales();
        }

        return this.listeAutorisationsSpeciales;
    }

    /**
     * Returns the server's saved copy without updating listeGroupes or firing GROUP_CHANGED, so
     * the cached groups keep their old data until something else reloads them.
     */
    public BaseGroupeDTO saveGroupeAutorisationSpeciale(BaseGroupeDTO groupe) throws PrileriaException {
        return this.restClientBaseGroupe.saveBaseGroupe(groupe);
    }

    /**
     * Same as for groups: the cached users are left unchanged and no USER_CHANGED is fired.
     */
    public BaseUtilisateurSafeDTO saveUtilisateurAutorisationSpeciale(BaseUtilisateurSafeDTO utilisateur) throws PrileriaException {
        return this.restClientbaseUtilisateurSafe.saveBaseUtilisateurSafeAutorisationSpeciales(utilisateur);
    }
}
