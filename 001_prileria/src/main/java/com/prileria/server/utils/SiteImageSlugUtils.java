package com.prileria.server.utils;

import java.util.regex.Pattern;

/**
 * Extraction de l'identifiant / slug à partir du chemin ou du nom d'un fichier image de site.
 *
 * <p>
 * Convention : {@code <slug>-original.<ext>} ; le slug est la partie avant {@code -original.}.
 */
public final class SiteImageSlugUtils {

    /**
     * The pattern is anchored at the end, and the extension must be non-empty with no dot or
     * slash. For example, "x-original.tar.gz" does not match.
     */
    private static final Pattern SUFFIXE_ORIGINAL = Pattern.compile("-original\\.[^./]+$");

    private SiteImageSlugUtils() {
    }

    /**
     * Extrait le slug (identifiant) à partir du nom ou chemin d'un fichier.
     *
     * <ul>
     * <li>{@code pages-secondaires/demenagement-petite-ecurie-original.webp} → {@code demenagement-petite-ecurie}</li>
     * <li>{@code demenagement-secondaire-maison-a-vendre-original.webp} → {@code demenagement-secondaire-maison-a-vendre}</li>
     * <li>{@code _lot-quotidien-2026-05-17-original.jpg} → {@code _lot-quotidien-2026-05-17}</li>
     * <li>Fichier sans {@code -original.ext} → {@code null}</li>
     * </ul>
     *
     * @param cheminFichierOriginal chemin ou nom seul du fichier
     * @return le slug, ou {@code null} si le nom ne respecte pas la convention
     */
    public static String extraireIdentifiantSlug(final String cheminFichierOriginal) {
        if (null == cheminFichierOriginal || cheminFichierOriginal.isBlank()) {
            return null;
        }

        String nomFichier = cheminFichierOriginal;
        // Only '/' separates directories, so a backslash path is kept whole.
        final int idxSlash = cheminFichierOriginal.lastIndexOf('/');
        if (idxSlash >= 0) {
            nomFichier = cheminFichierOriginal.substring(idxSlash + 1);
        }

        final String slug = SUFFIXE_ORIGINAL.matcher(nomFichier).replaceFirst("");
        // An unchanged name means the suffix was absent.
        if (slug.equals(nomFichier)) {
            return null;
        }
        // A name like "-original.webp" leaves an empty slug, which returns null.
        return slug.isBlank() ? null : slug;
    }
}
