/*
 * Builds the menu for the user held in SessionUserClient. It fetches all groups and finds the ones
 * listing the session user. It flags the user as administrator when they are in the group named
 * Administrateurs. It then keeps either every module group or only the modules the user may reach
 * through one of their groups or directly. The result is kept in listeModules, so only the first
 * successful call fetches module groups and later calls return that same list.
 */
package com.prileria.client.control.menu;

import com.prileria.client.ws.call.RESTClientAdmModules;
import com.prileria.client.ws.call.RESTClientBaseGroupe;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class MenuController {
    private final static Logger logger = LogManager.getLogger(MenuController.class);

    private final RESTClientBaseGroupe restClientBaseGroupe;
    private final RESTClientAdmModules restClientAdmModules;

    /**
     * Cache of the menu; null until the first successful getMenus call and never reset here, so
     * later server changes are not seen by this instance.
     */
    private List<BaseGroupeModuleDTO> listeModules = null;

    public MenuController(RESTClientBaseGroupe restClientBaseGroupe, RESTClientAdmModules restClientAdmModules) {
        this.restClientBaseGroupe = restClientBaseGroupe;
        this.restClientAdmModules = restClientAdmModules;
    }

    public List<BaseGroupeModuleDTO> getMenus() throws PrileriaException {
        try {
            logger.debug("Demande de récupération des menus");
            // Groups are fetched on every call, even when the cached menu is returned below.
            List<BaseGroupeDTO> listeDesGroupes = restClientBaseGroupe.getListeBaseGroupe();
            List<BaseGroupeDTO> listeDesGroupesDeLUtilisateur = new ArrayList<>();

            for (BaseGroupeDTO groupePossible : listeDesGroupes) {
                for (BaseUtilisateurSafeDTO userInGroup : groupePossible.getListeUsers()) {
                    // Matching is by id; a group is added once per matching entry in its user
                    // list.
                    if (userInGroup.getId().equals(SessionUserClient.getInstance().getUser().getId())) {
                        listeDesGroupesDeLUtilisateur.add(groupePossible);
                    }
                }
            }

            List<BaseGroupeModuleDTO> listeGroupesModules = new ArrayList<>();
            if (null == listeModules) {
                List<BaseGroupeModuleDTO> listeGroupeModulesTmp = restClientAdmModules.getListeGroupesModules();

                // If several groups carry this name, the last one in the list wins.
                BaseGroupeDTO groupeAdministrateur = null;
                for (BaseGroupeDTO groupePossible : listeDesGroupes) {
                    if (groupePossible.getNom().equals("Administrateurs")) {
                        groupeAdministrateur = groupePossible;
                    }
                }
                if (null != groupeAdministrateur) {
                    for (BaseUtilisateurSafeDTO administrateur : groupeAdministrateur.getListeUsers()) {
                        if (SessionUserClient.getInstance().getUser().getId().equals(administrateur.getId())) {
                            // The flag is only ever set to true here, never cleared.
                            SessionUserClient.getInstance().setAdministrateur(true);
                        }
                    }
                }

                if (SessionUserClient.getInstance().isAdministrateur()) {
                    listeModules = listeGroupeModulesTmp;
                } else {
                    // First pass: a module group is kept when any of its modules is allowed for
                    // one of the user's groups or for the user's id directly; contains stops it
                    // being added twice.
                    for (BaseGroupeModuleDTO groupeModule : listeGroupeModulesTmp) {
                        for (BaseModuleDTO module : groupeModule.getListeModules()) {
                            for (BaseGroupeDTO groupeAutorise : module.getListeGroupesAutorises()) {
                                for (BaseGroupeDTO groupesDeLUtilisateur : listeDesGroupesDeLUtilisateur) {
                                    if (groupeAutorise.getId().equals(groupesDeLUtilisateur.getId())) {
                                        if (!listeGroupesModules.contains(groupeModule)) {
                                            listeGroupesModules.add(groupeModule);
                                        }
                                    }
                                }
                            }

                            for (BaseUtilisateurSafeDTO utilisateurAutorise : module.getListeUtilisateursAutorises()) {
                                if (utilisateurAutorise.getId().equals(SessionUserClient.getInstance().getUser().getId())) {
                                    if (!listeGroupesModules.contains(groupeModule)) {
                                        listeGroupesModules.add(groupeModule);
                                    }
                                }
                            }
                        }
                    }

                    // Second pass: each kept group's module list is cleared and refilled in place
                    // with only its allowed modules, so the DTOs returned by the REST client are
                    // modified. Example: a group with modules A and B where only B lists one of
                    // the user's groups keeps just B.
                    for (BaseGroupeModuleDTO groupe : listeGroupesModules) {
                        List<BaseModuleDTO> listeModulesTmp = new ArrayList<>();
                        for (BaseModuleDTO moduleTmp : groupe.getListeModules()) {
                            for (BaseGroupeDTO groupeAutorise : moduleTmp.getListeGroupesAutorises()) {
                                for (BaseGroupeDTO groupesDeLUtilisateur : listeDesGroupesDeLUtilisateur) {
                                    if (groupesDeLUtilisateur.getId().equals(groupeAutorise.getId())) {
                                        if (!listeModulesTmp.contains(moduleTmp)) {
                                            listeModulesTmp.add(moduleTmp);
                                        }
                                    }
                                }
                            }

                            for (BaseUtilisateurSafeDTO userAutorise : moduleTmp.getListeUtilisateursAutorises()) {
                                if (userAutorise.getId().equals(SessionUserClient.getInstance().getUser().getId())) {
                                    if (!listeModulesTmp.contains(moduleTmp)) {
                                        listeModulesTmp.add(moduleTmp);
                                    }
                                }
                            }

                        }
                        groupe.getListeModules().clear();
                        groupe.getListeModules().addAll(listeModulesTmp);
                    }

                    listeModules = listeGroupesModules;
                }
            }

            return listeModules;
        } catch (Exception ex) {
            logger.error("Erreur lors de la récupération des menus.", ex);
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de la récupération des menus.", ex);
        }
    }
}
