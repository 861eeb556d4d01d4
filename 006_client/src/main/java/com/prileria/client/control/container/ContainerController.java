/*
 * Chooses the CSS theme for the current user and reads the tab height out of it. loadCss fetches
 * every theme from the server and caches the list. findTabHeight reuses that cached list and
 * repeats the same choice, so loadCss must run first, or findTabHeight finds no theme and throws.
 * The user's preferred theme wins over the one named default.
 */
package com.prileria.client.control.container;

import com.prileria.client.css.CSSUtil;
import com.prileria.client.ws.call.RESTClientPrefThemes;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.base.PrefThemesPropertiesDTO;
import com.prileria.server.dto.base.PrefThemesSelectorDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.stereotype.Controller;

@Controller
public class ContainerController {

    private final static String SELECTOR_TAB_HEIGHT = ".tab";
    private final static String PROPERTY_TAB_HEIGHT = "-fx-pref-height";

    private final RESTClientPrefThemes restClientPrefThemes;

    /**
     * Set only by loadCss; null until then.
     */
    private List<PrefThemesDTO> listeThemes = null;

    public ContainerController(RESTClientPrefThemes restClientPrefThemes) {
        this.restClientPrefThemes = restClientPrefThemes;
    }

    public String loadCss() throws PrileriaException {
        this.listeThemes = this.restClientPrefThemes.getListePrefThemes();

        PrefThemesDTO themeParDefaut = null;
        PrefThemesDTO themeUtilisateur = null;
        PrefThemesDTO themeToUse = null;

        // One pass finds both candidates; with several matches the last one in the list is kept.
        if (null != listeThemes && !listeThemes.isEmpty()) {
            for (PrefThemesDTO theme : listeThemes) {
                if (theme.getNom().equals("default")) {
                    themeParDefaut = theme;
                }

                // A user with no preferences matches no theme here, which leaves only the default
                // one.
                if (null != SessionUserClient.getInstance().getUser().getPreferences()
                        && theme.getId().equals(SessionUserClient.getInstance().getUser().getPreferences().getFkTheme())) {
                    themeUtilisateur = theme;
                }
            }
        }

        if (null != themeParDefaut) {
            themeToUse = themeParDefaut;
        }

        // Applied after the default so that the user's theme, when found, overrides it; with
        // neither found an exception is raised.
        if (null != themeUtilisateur) {
            themeToUse = themeUtilisateur;
        }

        if (null == themeToUse) {
            throw new PrileriaException("Erreur lors de la sélection du thème CSS.");
        }

        return CSSUtil.extractCSSFromDTO(themeToUse);
    }

    public BigDecimal findTabHeight() throws PrileriaException {
        PrefThemesDTO themeParDefaut = null;
        PrefThemesDTO themeUtilisateur = null;
        PrefThemesDTO themeToUse = null;

        if (null != this.listeThemes && !this.listeThemes.isEmpty()) {
            for (PrefThemesDTO theme : this.listeThemes) {
                if (theme.getNom().equals("default")) {
                    themeParDefaut = theme;
                }

                if (null != SessionUserClient.getInstance().getUser().getPreferences()
                        && theme.getId().equals(SessionUserClient.getInstance().getUser().getPreferences().getFkTheme())) {
                    themeUtilisateur = theme;
                }
            }
        }

        if (null != themeParDefaut) {
            themeToUse = themeParDefaut;
        }

        if (null != themeUtilisateur) {
            themeToUse = themeUtilisateur;
        }

        if (null != themeToUse) {
            // Looks for the .tab selector and then its -fx-pref-height property; the first match
            // is returned.
            for (PrefThemesSelectorDTO selector : themeToUse.getListeSelectors()) {
                if (selector.getSelector().equals(SELECTOR_TAB_HEIGHT)) {
                    for (PrefThemesPropertiesDTO property : selector.getListeProperties()) {
                        if (property.getProperty().equals(PROPERTY_TAB_HEIGHT)) {
                            // The stored value is parsed as a number and 5 is added, so a value of
                            // 30 gives 35.
                            return (new BigDecimal(property.getValue())).add(new BigDecimal(5));
                        }
                    }
                }
            }
        }

        // Reached when no theme was chosen or the chosen theme has no tab height entry.
        throw new PrileriaException("Impossible de trouver la hauteur d'un onglet.");
    }

}
