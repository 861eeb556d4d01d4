/*
 * Has the same report shape as SiteImportDebarrasBzhRapport, with created, ignored and published
 * counters for the template and the three kinds of blocks, plus lists of skipped keys and errors.
 * The initialiser increments the public fields directly. resumeCourt and detailComplet reuse the
 * other report's package-level helpers, so both reports print in the same format.
 */
package com.prileria.client.control.site.gescontenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Rapport d'exécution de {@link SiteGesContenuController#initialiserDepuisSocle} : compteurs par
 * ressource du socle, clés ignorées (déjà présentes) et erreurs par ressource.
 */
public class SiteInitDepuisSocleRapport {

    public int creesTemplate;
    public int ignoresTemplate;
    public int publiesTemplate;
    public int creesBlocsCode;
    public int ignoresBlocsCode;
    public int publiesBlocsCode;
    public int creesBlocsWidget;
    public int ignoresBlocsWidget;
    public int publiesBlocsWidget;
    public int creesBlocsContainer;
    public int ignoresBlocsContainer;
    public int publiesBlocsContainer;

    /**
     * There is no list of skipped files here, so detailComplet has at most two sections: the
     * errors first, then the skipped keys.
     */
    public final List<String> clesIgnorees = new ArrayList<>();
    public final List<String> erreurs = new ArrayList<>();

    public boolean aDesErreurs() {
        return !erreurs.isEmpty();
    }

    /** Vrai quand aucun fichier n'a été publié sur le site. */
    public boolean alerteAucunePublication() {
        // Example: 1 template created but 0 published in every category sums to 0, so the alert is
        // raised even though something was created.
        return publiesTemplate + publiesBlocsCode + publiesBlocsWidget + publiesBlocsContainer == 0;
    }

    public String resumeCourt() {
        return SiteImportDebarrasBzhRapport.ligne("Template", creesTemplate, ignoresTemplate, publiesTemplate)
                + SiteImportDebarrasBzhRapport.ligne("Blocs code", creesBlocsCode, ignoresBlocsCode, publiesBlocsCode)
                + SiteImportDebarrasBzhRapport.ligne("Blocs widget", creesBlocsWidget, ignoresBlocsWidget, publiesBlocsWidget)
                + SiteImportDebarrasBzhRapport.ligne("Blocs container", creesBlocsContainer, ignoresBlocsContainer, publiesBlocsContainer)
                + "Erreurs : " + erreurs.size();
    }

    public String detailComplet() {
        return SiteImportDebarrasBzhRapport.section("Erreurs", erreurs)
                + SiteImportDebarrasBzhRapport.section("Clés ignorées (déjà présentes)", clesIgnorees);
    }
}
