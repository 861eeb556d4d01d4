/*
 * Reads the socle's template file and its three block folders from a fixed local root, and turns
 * each readable file into a DTO for the given site. lireSocle drives the work: it handles the
 * template, then calls lireDossier once per folder with a lambda that builds the DTO type for that
 * folder, while lireFichier reads every file as UTF-8. All of them share one InitSourceResult, so
 * a read failure is recorded there and the scan goes on instead of stopping. Nothing is saved
 * here; the caller gets DTOs already marked PUBLIE.
 */
package com.prileria.client.control.site.gescontenu;

import com.prileria.server.dto.site.SiteBlocsCodeDTO;
import com.prileria.server.dto.site.SiteBlocsContainerDTO;
import com.prileria.server.dto.site.SiteBlocsWidgetDTO;
import com.prileria.server.dto.site.SiteTemplateDTO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lecture du socle AlyoWebSkel : le template ({@code template/template.html}) et les blocs des
 * dossiers {@code blocs_code/}, {@code blocs_widget/} et {@code blocs_container/}, transformés en
 * DTO prêts à enregistrer pour un site (statut PUBLIE, contenu réel du socle).
 */
public final class SiteInitDepuisSocleUtils {

    private static final Logger logger = LogManager.getLogger(SiteInitDepuisSocleUtils.class);

    /** Racine du socle, à côté de celle du site source lu par {@link SiteImportDebarrasBzhUtils}. */
    private static final String RACINE_SOCLE = "C:/Workspaces/AlyoWebSkel";
    /**
     * This is the fixed business identifier of the single template; blocks take their name from
     * their file name instead.
     */
    private static final String IDENTIFIANT_TEMPLATE = "template";
    private static final String STATUT_PUBLIE = "PUBLIE";

    /**
     * Résultat de la lecture. Les erreurs de lecture sont listées au lieu d'interrompre la lecture.
     */
    public static class InitSourceResult {
        /** Template du socle, null s'il est absent ou illisible. */
        public SiteTemplateDTO template;
        /**
         * Each list is filled in the sorted file-name order of its folder and stays empty when the
         * folder is missing.
         */
        public final List<SiteBlocsCodeDTO> blocsCode = new ArrayList<>();
        public final List<SiteBlocsWidgetDTO> blocsWidget = new ArrayList<>();
        public final List<SiteBlocsContainerDTO> blocsContainer = new ArrayList<>();
        /** Fichiers en erreur de lecture ("nom : message"). */
        public final List<String> fichiersEnErreur = new ArrayList<>();
    }

    /**
     * Lit le socle et construit les DTO du site.
     *
     * @param fkSite clé étrangère du site à initialiser
     * @return les DTO lus et les fichiers en erreur
     */
    public static InitSourceResult lireSocle(Integer fkSite) {
        InitSourceResult resultat = new InitSourceResult();

        // RACINE_SOCLE is an absolute local path, so on a machine without it the template and all
        // three folders are only logged as missing, and the result is empty with no errors listed.
        // A template that exists but cannot be read goes to fichiersEnErreur and leaves template
        // null.
        File fichierTemplate = new File(RACINE_SOCLE + "/template/template.html");
        if (fichierTemplate.isFile()) {
            String contenu = lireFichier(fichierTemplate, resultat);
            if (null != contenu) {
                resultat.template = new SiteTemplateDTO();
                resultat.template.setFkSite(fkSite);
                resultat.template.setIdentifiantMetier(IDENTIFIANT_TEMPLATE);
                resultat.template.setPayloadContenu(contenu);
                resultat.template.setStatutPublication(STATUT_PUBLIE);
            }
        } else {
            logger.warn("Template du socle introuvable : {}", fichierTemplate.getAbsolutePath());
        }

        // Each lambda captures fkSite and resultat, and nom is the file name with its extension,
        // so substringBeforeLast gives the block name: "header.html" becomes "header", "a.b.html"
        // becomes "a.b", and a name with no dot stays whole.
        lireDossier("blocs_code", resultat, (nom, contenu) -> {
            SiteBlocsCodeDTO dto = new SiteBlocsCodeDTO();
            dto.setFkSite(fkSite);
            dto.setFilename(nom);
            dto.setNom(StringUtils.substringBeforeLast(nom, "."));
            dto.setPayloadContenu(contenu);
            dto.setStatutPublication(STATUT_PUBLIE);
            resultat.blocsCode.add(dto);
        });
        lireDossier("blocs_widget", resultat, (nom, contenu) -> {
            SiteBlocsWidgetDTO dto = new SiteBlocsWidgetDTO();
            dto.setFkSite(fkSite);
            dto.setFilename(nom);
            dto.setNom(StringUtils.substringBeforeLast(nom, "."));
            dto.setPayloadContenu(contenu);
            dto.setStatutPublication(STATUT_PUBLIE);
            resultat.blocsWidget.add(dto);
        });
        lireDossier("blocs_container", resultat, (nom, contenu) -> {
            SiteBlocsContainerDTO dto = new SiteBlocsContainerDTO();
            dto.setFkSite(fkSite);
            dto.setFilename(nom);
            dto.setNom(StringUtils.substringBeforeLast(nom, "."));
            dto.setPayloadContenu(contenu);
            dto.setStatutPublication(STATUT_PUBLIE);
            resultat.blocsContainer.add(dto);
        });
        return resultat;
    }

    /**
     * Passe chaque fichier lisible du sous-dossier (par ordre de nom) au constructeur de DTO. Un
     * dossier absent est seulement tracé.
     */
    private static void lireDossier(String sousDossier, InitSourceResult resultat, BiConsumer<String, String> ajout) {
        // The File::isFile filter skips sub-folders, and listFiles returns null rather than an
        // empty array when the folder is missing or cannot be listed, which is the case handled
        // next.
        File[] fichiers = new File(RACINE_SOCLE, sousDossier).listFiles(File::isFile);
        if (null == fichiers) {
            logger.warn("Dossier du socle introuvable ou illisible : {}/{}", RACINE_SOCLE, sousDossier);
            return;
        }
        // Files sort by abstract path name, so the DTOs come out in a stable order whatever order
        // the file system lists them in.
        Arrays.sort(fichiers);
        for (File fichier : fichiers) {
            String contenu = lireFichier(fichier, resultat);
            if (null != contenu) {
                // A file whose read failed has already been recorded by lireFichier, so it is
                // skipped here and no DTO is built for it.
                ajout.accept(fichier.getName(), contenu);
            }
        }
    }

    private static String lireFichier(File fichier, InitSourceResult resultat) {
        try {
            // Files.readString throws on malformed UTF-8 as well as on I/O errors, and both end up
            // in the catch below.
            return Files.readString(fichier.toPath(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            logger.error("Erreur de lecture du fichier du socle {}", fichier, ex);
            // Each entry has the form name, colon, message; an exception with no message prints as
            // "null" after the colon.
            resultat.fichiersEnErreur.add(fichier.getName() + " : " + ex.getMessage());
            return null;
        }
    }

    /**
     * Static helpers only: the class is not meant to be instantiated.
     */
    private SiteInitDepuisSocleUtils() {
    }
}
