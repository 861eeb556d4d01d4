/*
 * Mutable counters and message lists that an import fills in and that are then turned into text
 * for display. Each content type has three public counters (created, ignored, published), which
 * the importer increments directly, and three lists collect skipped keys, skipped files and
 * per-item errors. resumeCourt prints one line per type plus the error count, and detailComplet
 * prints only the lists that are not empty. SiteInitDepuisSocleRapport reuses the two static
 * helpers.
 */
package com.prileria.client.control.site.gescontenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Rapport d'exécution de {@link SiteGesContenuController#importerDepuisDebarrasBzh} : compteurs par
 * type de contenu, clés ignorées (déjà présentes), fichiers ignorés et erreurs par élément.
 */
public class SiteImportDebarrasBzhRapport {

    public int creesModule;
    public int ignoresModule;
    public int publiesModule;
    public int creesMetas;
    public int ignoresMetas;
    public int publiesMetas;
    public int creesConfig;
    public int ignoresConfig;
    public int publiesConfig;
    public int creesLienMenu;
    public int ignoresLienMenu;
    public int publiesLienMenu;

    /**
     * The lists are final, so callers append to them but cannot replace them; insertion order is
     * kept in the detail text.
     */
    public final List<String> clesIgnorees = new ArrayList<>();
    public final List<String> fichiersIgnoresDynamique = new ArrayList<>();
    public final List<String> erreurs = new ArrayList<>();

    public boolean aDesErreurs() {
        return !erreurs.isEmpty();
    }

    /** Vrai quand rien n'a été publié sur le site cible. */
    public boolean alerteAucunePublication() {
        // Example: 0 published modules, metas, configs and menu links sum to 0 and return true,
        // even if items were created.
        return publiesModule + publiesMetas + publiesConfig + publiesLienMenu == 0;
    }

    public String resumeCourt() {
        // The summary ends with the error count and no trailing newline, unlike the per-type lines
        // above it.
        return ligne("Modules", creesModule, ignoresModule, publiesModule)
                + ligne("Metas", creesMetas, ignoresMetas, publiesMetas)
                + ligne("Configs", creesConfig, ignoresConfig, publiesConfig)
                + ligne("Liens de menu", creesLienMenu, ignoresLienMenu, publiesLienMenu)
                + "Erreurs : " + erreurs.size();
    }

    public String detailComplet() {
        return section("Erreurs", erreurs) + section("Clés ignorées (déjà présentes)", clesIgnorees)
                + section("Fichiers ignorés (contenu dynamique)", fichiersIgnoresDynamique);
    }

    /** Ligne de résumé, par exemple "Modules : 3 créé(s), 1 ignoré(s), 3 publié(s)". */
    static String ligne(String libelle, int crees, int ignores, int publies) {
        return libelle + " : " + crees + " créé(s), " + ignores + " ignoré(s), " + publies + " publié(s)\n";
    }

    /** Section du détail (titre puis une entrée par ligne), vide si la liste est vide. */
    static String section(String titre, List<String> entrees) {
        // Example: the title "Erreurs" with entries a and b gives the title line, then a line "-
        // a" and a line "- b", followed by a blank line that separates this section from the next
        // one in detailComplet.
        return entrees.isEmpty() ? "" : titre + " :\n- " + String.join("\n- ", entrees) + "\n\n";
    }
}
