/*
 * Client-side cache and form validation for user accounts, backed by a REST client.
 * getUtilisateurs loads the list lazily and registers a USER_CHANGED listener once, so each later
 * event reloads the list from the server. deleteUtilisateur and saveUtilisateur edit that cached
 * list in place, so getUtilisateurs must have run before them. Neither of them fires an event.
 */
package com.prileria.client.control.droits.utilisateurs;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DroitsEvent;
import com.prileria.client.ws.call.RESTClientBaseUtilisateur;
import com.prileria.server.dto.base.BaseUtilisateurDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class DroitsUtilisateursController {

    private final IEventManager eventManager;
    private final RESTClientBaseUtilisateur restClientBaseUtilisateur;
    private final static Logger logger = LogManager.getLogger(DroitsUtilisateursController.class);
    /**
     * Null until the first getUtilisateurs call, then replaced by the REST client's result on each
     * reload.
     */
    private List<BaseUtilisateurDTO> listeUtilisateurs = null;
    /**
     * If the first fetch throws after registration, the list stays null and the load branch runs
     * again. This flag stops a duplicate listener then.
     */
    private boolean userListenerRegistered = false;

    public DroitsUtilisateursController(IEventManager eventManager, RESTClientBaseUtilisateur restClientBaseUtilisateur) {
        this.eventManager = eventManager;
        this.restClientBaseUtilisateur = restClientBaseUtilisateur;
    }

    public List<BaseUtilisateurDTO> getUtilisateurs() throws PrileriaException {
        logger.debug("Recherche de la liste des utilisateurs");
        if(null == listeUtilisateurs){
            if(!userListenerRegistered){
                eventManager.registerEventPrio(DroitsEvent.USER_CHANGED, (evt, content) -> {
                    try{
                        this.updateUtilisateurs();
                    } catch(PrileriaException e){
                        throw new RuntimeException(e);
                    }
                });
                userListenerRegistered = true;
            }
            // This is the only direct fetch; later refreshes come only through USER_CHANGED.
            this.updateUtilisateurs();
        }

        // A null server response becomes an empty list, so the delete and save edits have a list
        // to work on.
        if(null == listeUtilisateurs){
            listeUtilisateurs = new ArrayList<BaseUtilisateurDTO>();
        }

        return listeUtilisateurs;
    }

    private void updateUtilisateurs() throws PrileriaException{
        // The result is sorted ascending by id; a null result is left null.
        listeUtilisateurs = this.restClientBaseUtilisateur.getListeBaseUtilisateur();
        // Tri par identifiant
        if(null != listeUtilisateurs){
            Collections.sort(listeUtilisateurs, (s1,s2) -> s1.getId().compareTo(s2.getId()));
        }
    }

    public boolean deleteUtilisateur(BaseUtilisateurDTO userSelected) throws PrileriaException {
        boolean deletion = this.restClientBaseUtilisateur.deleteBaseUtilisateurById(userSelected.getId());
        if(deletion){
            // The cache changes only on reported success, and no USER_CHANGED is fired here.
            listeUtilisateurs.remove(userSelected);
        }

        return deletion;
    }

    /**
     * Each message ends with "\r", and an empty result means valid. password must not be null,
     * because equals is called on it.
     */
    public String isValid(BaseUtilisateurDTO user, String password, String passwordConfirmation){
        StringBuilder sbControle = new StringBuilder();

        // A password is required only for a new user (null id). An existing user with an empty
        // password and an empty confirmation passes both password checks.
        if(null == user.getId() && StringUtils.isBlank(password)){
            sbControle.append("Veuillez saisir un mot de passe.").append("\r");
        }
        if(!password.equals(passwordConfirmation)){
            sbControle.append("Les mots de passe ne correspondent pas.").append("\r");
        }
        if(StringUtils.isBlank(user.getCivilite())){
            sbControle.append("Veuillez choisir une civilité.").append("\r");
        }
        if(StringUtils.isBlank(user.getNom())){
            sbControle.append("Veuillez saisir un nom.").append("\r");
        }
        if(StringUtils.isBlank(user.getPrenom())){
            sbControle.append("Veuillez saisir un prénom.").append("\r");
        }
        if(StringUtils.isBlank(user.getEmail())){
            sbControle.append("Veuillez saisir une adresse email.").append("\r");
        }
        if(StringUtils.isBlank(user.getNomUtilisateur())){
            sbControle.append("Veuillez saisir un nom d'utilisateur.").append("\r");
        }

        return sbControle.toString();
    }

    public boolean saveUtilisateur(BaseUtilisateurDTO userSelected) throws PrileriaException {
        // A non-null id means an update: the cached entry with the saved id is swapped for the
        // server's returned version. Otherwise the saved user is appended.
        boolean isModification = !(null == userSelected.getId());

        BaseUtilisateurDTO userSaved = this.restClientBaseUtilisateur.saveBaseUtilisateur(userSelected);

        if(isModification){
            BaseUtilisateurDTO userToRemove = null;
            // The scan keeps the last match, so only one entry per id is removed.
            for(BaseUtilisateurDTO userToAnalyze : listeUtilisateurs){
                if(userToAnalyze.getId().equals(userSaved.getId())){
                    userToRemove = userToAnalyze;
                }
            }
            listeUtilisateurs.remove(userToRemove);
        }

        listeUtilisateurs.add(userSaved);

        // Tri par identifiant
        Collections.sort(listeUtilisateurs, (s1,s2) -> s1.getId().compareTo(s2.getId()));

        // Returns true whenever saveBaseUtilisateur returns without throwing.
        return true;
    }
}
