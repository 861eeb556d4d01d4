/*
 * Client-side cache and form validation for user groups, backed by REST calls. Groups are loaded
 * lazily on the first getListeGroupes call and held in listeGroupes. deleteGroupe and saveGroupe
 * edit that same list in place, so getListeGroupes must have run before them, and both fire
 * GROUP_CHANGED. The user list is also loaded lazily: on that first load a USER_CHANGED listener
 * is registered, and each later event reloads the list from the server. Members of a single group
 * are never cached.
 */
package com.prileria.client.control.droits.groupes;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.client.ws.call.RESTClientBaseGroupe;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurSafe;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class DroitsGroupesController {

    private final static Logger logger = LogManager.getLogger(DroitsGroupesController.class);

    private final IEventManager eventManager;
    private final RESTClientBaseGroupe restClientBaseGroupe;
    private final RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe;
    /**
     * Null until the first getListeGroupes call. After that, the same list object is handed to
     * callers and edited by deleteGroupe and saveGroupe.
     */
    private List<BaseGroupeDTO> listeGroupes = null;
    /**
     * Null until the first load, then replaced by whatever the REST client returns each time
     * updateUtilisateurs runs. Callers still holding the previous reference keep the old contents.
     */
    private List<BaseUtilisateurSafeDTO> listeUsers = null;
    /**
     * If the first fetch throws after the listener is registered, listeUsers stays null and the
     * next call re-enters the load branch. This flag stops a second listener being added then.
     */
    private boolean userListenerRegistered = false;

    public DroitsGroupesController(IEventManager eventManager, RESTClientBaseGroupe restClientBaseGroupe, RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe){
        this.eventManager = eventManager;
        this.restClientBaseGroupe = restClientBaseGroupe;
        this.restClientBaseUtilisateurSafe = restClientBaseUtilisateurSafe;
    }

    /**
     * Permet de récupérer la liste complète des groupes d'utilisateurs
     */
    public List<BaseGroupeDTO> getListeGroupes() throws PrileriaException {

        logger.debug("Récupération de la liste des groupes d'utilisateurs");
        // Only the first call reaches the server; later calls reuse the cache even if server data
        // has changed.
        if(null == listeGroupes){
            listeGroupes = this.restClientBaseGroupe.getListeBaseGroupe();
        }
        // A null response becomes an empty list, so callers and the later add and remove calls
        // never see null. The list is then re-sorted in place by ascending id on every call.
        if(null == listeGroupes){
            listeGroupes = new ArrayList<BaseGroupeDTO>();
        }
        // Tri par identifiant
        Collections.sort(listeGroupes, (s1,s2) -> (s1.getId().compareTo(s2.getId())));
        return listeGroupes;
    }

    /**
     * Permet la suppression d'un groupe d'utilisateurs par son identifiant
     * @param groupe Le groupe d'utilisateurs à supprimer
     */
    public boolean deleteGroupe(BaseGroupeDTO groupe) throws PrileriaException {
        // The group is dropped from the cache only when the server reports success. List.remove
        // drops the first element equal to the passed object.
        boolean deletion = this.restClientBaseGroupe.deleteBaseGroupeById(groupe.getId());
        if(deletion){
            listeGroupes.remove(groupe);
        }

        // Fired whether or not the deletion succeeded.
        eventManager.fireEvent(DroitsEvent.GROUP_CHANGED, null);
        return deletion;
    }

    /**
     * Permet de récupérer la liste complète des utilisateurs
     * @return La liste des utilisteurs
     */
    public List<BaseUtilisateurSafeDTO> getListeUtilisateurs() throws PrileriaException {
        logger.debug("Recherche de la liste des utilisateurs");
        if(null == listeUsers){
            if(!userListenerRegistered){
                // The handler rethrows the checked PrileriaException unchecked. A failed reload
                // therefore surfaces from the event handler rather than being swallowed.
                eventManager.registerEventPrio(DroitsEvent.USER_CHANGED, (evt, content) -> {
                    try{
                        this.updateUtilisateurs();
                    } catch(PrileriaException e){
                        throw new RuntimeException(e);
                    }
                });
                userListenerRegistered = true;
            }
            // This is the only direct fetch; after it, refreshes come only from USER_CHANGED
            // events.
            this.updateUtilisateurs();
        }

        if(null == listeUsers){
            listeUsers = new ArrayList<BaseUtilisateurSafeDTO>();
        }

        return listeUsers;
    }

    /**
     * Permet de récupérer la liste des utilisateurs associés à un groupe d'utilisateurs par l'identifiant du groupe
     * @param idGroupe L'identifiant du groupe d'utilisateurs
     * @return La liste des utilisateurs associés au groupe d'utilisateurs
     */
    public List<BaseUtilisateurSafeDTO> getListeUtilisateursByGroupe(Integer idGroupe) throws PrileriaException{
        // No caching: each call is a server round trip, and the list is returned as received,
        // without sorting.
        return this.restClientBaseUtilisateurSafe.getListeBaseUtilisateurByIdGroupe(idGroupe);
    }

    private void updateUtilisateurs() throws PrileriaException{
        // A null result stays null here. getListeUtilisateurs turns it into an empty list, but a
        // reload triggered by an event leaves it null.
        listeUsers = this.restClientBaseUtilisateurSafe.getListeBaseUtilisateurSafe();
        // Tri par identifiant
        if(null != listeUsers){
            Collections.sort(listeUsers, (s1,s2) -> s1.getId().compareTo(s2.getId()));
        }
    }

    /**
     * Returns the messages joined with no separator, or an empty string when valid. isBlank treats
     * null, empty and whitespace-only as missing. Example: a blank name and a blank description
     * give "Veuillez saisir un nom.Veuillez saisir une description."
     */
    public String isValid(BaseGroupeDTO groupe){
        StringBuilder sbControle = new StringBuilder();

        if(StringUtils.isBlank(groupe.getNom())){
            sbControle.append("Veuillez saisir un nom.");
        }

        if(StringUtils.isBlank(groupe.getDescription())){
            sbControle.append("Veuillez saisir une description.");
        }

        return sbControle.toString();
    }

    public boolean saveGroupe(BaseGroupeDTO groupe) throws PrileriaException {

        // A non-null id marks an existing group. Its cached copy, matched by id, is replaced by
        // the version the server returns; a new group is simply appended.
        boolean isModification = !(null == groupe.getId());

        BaseGroupeDTO groupeSaved = this.restClientBaseGroupe.saveBaseGroupe(groupe);

        if(isModification){
            BaseGroupeDTO groupeToRemove = null;
            // The scan keeps the last match, so if several entries share the id, only that one is
            // removed.
            for(BaseGroupeDTO groupeToAnalyze : listeGroupes){
                if(groupeToAnalyze.getId().equals(groupeSaved.getId())){
                    groupeToRemove = groupeToAnalyze;
                }
            }
            listeGroupes.remove(groupeToRemove);
        }

        listeGroupes.add(groupeSaved);

        // Tri par identifiant
        Collections.sort(listeGroupes, (s1,s2) -> (s1.getId().compareTo(s2.getId())));
        // Listeners are notified only after the cache is updated and re-sorted. The method returns
        // true whenever the save call returns without throwing.
        eventManager.fireEvent(DroitsEvent.GROUP_CHANGED, null);

        return true;
    }
}
