/*
 * Client-side controller for user preferences: it caches the theme list fetched over REST, loads
 * the current user's preference record using the session user's id, and saves preferences. Saving
 * puts the returned record in the session and fires CSS_CHANGED. The listener registered on the
 * first uncached theme fetch then reloads the theme list, so the cache is refreshed after each
 * save only once getListeThemes has been called.
 */
package com.prileria.client.control.preferences;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PreferencesEvent;
import com.prileria.client.ws.call.RESTClientBaseUtilisateursPreferences;
import com.prileria.client.ws.call.RESTClientPrefThemes;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseUtilisateursPreferencesDTO;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class PreferencesUtilisateurController {
    private static final Logger logger = LogManager.getLogger(PreferencesUtilisateurController.class);
    private final IEventManager eventManager;
    private final RESTClientPrefThemes restClientPrefThemes;
    private final RESTClientBaseUtilisateursPreferences restClientBaseUtilisateursPreferences;

    private List<PrefThemesDTO> listeThemes = new ArrayList<>();
    /**
     * Keeps the CSS_CHANGED listener from being registered more than once, since getListeThemes
     * re-enters its fetch branch whenever the list is empty.
     */
    private boolean themeListenerRegistered = false;

    public PreferencesUtilisateurController(IEventManager eventManager,
            RESTClientPrefThemes restClientPrefThemes,
            RESTClientBaseUtilisateursPreferences restClientBaseUtilisateursPreferences) {
        this.eventManager = eventManager;
        this.restClientPrefThemes = restClientPrefThemes;
        this.restClientBaseUtilisateursPreferences = restClientBaseUtilisateursPreferences;

    }

    public List<PrefThemesDTO> getListeThemes() throws PrileriaException {
        // A null or empty list counts as not loaded, so an empty answer from the server triggers a
        // new fetch on every call.
        if (null == listeThemes || listeThemes.isEmpty()) {

            if (!themeListenerRegistered) {
                eventManager.registerEvent(PreferencesEvent.CSS_CHANGED, (evt, data) -> {
                    try {
                        reloadListeThemes();
                    } catch (PrileriaException ex) {
                        ex.printStackTrace();
                        logger.error("Erreur lors du rechargement des thèmes");
                        // Rethrown unchecked because the event callback cannot throw the checked
                        // exception.
                        throw new RuntimeException(ex);
                    }
                });
                themeListenerRegistered = true;
            }
            reloadListeThemes();

            // Replacing a null result here means callers always receive a non-null list.
            if (null == listeThemes) {
                listeThemes = new ArrayList<>();
            }
        }
        return listeThemes;
    }

    private void reloadListeThemes() throws PrileriaException {
        listeThemes = restClientPrefThemes.getListePrefThemes();
    }

    public BaseUtilisateursPreferencesDTO getPreferencesUtilisateur() throws PrileriaException {
        // Needs a session whose salarie and utilisateur are already set; that user id selects
        // which preference record is fetched.
        Integer idUser = SessionUserClient.getInstance().getSalarie().getUtilisateur().getId();

        BaseUtilisateursPreferencesDTO userPreference = restClientBaseUtilisateursPreferences.getBaseUtilisateursPreferencesByFkUtilisateur(idUser);
        return userPreference;
    }

    public BaseUtilisateursPreferencesDTO savePreferencesUtilisateur(BaseUtilisateursPreferencesDTO preferencesUtilisateur) throws PrileriaException {
        BaseUtilisateursPreferencesDTO preferencesSaved = restClientBaseUtilisateursPreferences.saveBaseUtilisateursPreferences(preferencesUtilisateur);
        // La fenêtre principale recharge sa CSS avec le thème choisi
        SessionUserClient.getInstance().getUser().setPreferences(preferencesSaved);
        // Fired after the session update so listeners that read the session see the saved record;
        // the payload is null because the theme listener ignores its data.
        eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
        return preferencesSaved;
    }

}
