package com.prileria.client.control.site.gescontenu;

import com.prileria.server.dto.site.SiteConfigDTO;
import com.prileria.server.dto.site.SiteLienMenuDTO;
import com.prileria.server.dto.site.SiteMetasDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Outils de lecture et de transformation des sources du site à importer.
 * <p>
 * Sources lues : les fichiers PHP du dossier {@code modules/} et un dump SQL contenant
 * les tables {@code modules} et {@code blog_article}. Les structures lues servent à
 * construire les DTO {@code SiteModule}, {@code SiteMetas}, {@code SiteConfig} et
 * {@code SiteLienMenu}.
 * </p>
 */
public final class SiteImportDebarrasBzhUtils {

    private static final Logger logger = LogManager.getLogger(SiteImportDebarrasBzhUtils.class);

    /**
     * Root of the source tree. The modules folder and config/constante.php are both resolved under
     * it.
     */
    private static final String RACINE_DEBARRAS_BZH = "C:/Workspaces/site-source";
    private static final String DOSSIER_MODULES = RACINE_DEBARRAS_BZH + "/modules";

    // URL de base du site cible, distincte de la racine des sources.
    private static final String SITE_URL_BASE_CIBLE = "https://www.site-cible.example";
    private static final String SITE_URL_IMAGES_CIBLE = SITE_URL_BASE_CIBLE + "/assets/images";

    /**
     * Table de substitution des jetons de gabarit présents dans les sources, résolus lors
     * de l'import (cf. {@link #substituerJetonsGabarit(String)}).
     */
    private static final Map<String, String> JETONS_GABARIT = construireJetonsGabarit();

    /**
     * Runs during class initialisation, so it may only read fields declared above it. The two URL
     * constants qualify. The LinkedHashMap keeps replacement order fixed. No value contains
     * another token, so no substitution feeds a later one.
     */
    private static Map<String, String> construireJetonsGabarit() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("%URL_BASE%", SITE_URL_BASE_CIBLE);
        m.put("%URL_IMAGES%", SITE_URL_IMAGES_CIBLE);
        m.put("%TELEPHONE1POINTS%", "01.23.45.67.89");
        m.put("%TELEPHONE1%", "0123456789");
        m.put("%PRIX_MIN%", "45");
        m.put("%PRIX_MAX%", "75");
        return m;
    }

    static String substituerJetonsGabarit(String texte) {
        if (StringUtils.isBlank(texte)) {
            return texte;
        }
        String resultat = texte;
        // Replacements are applied one after another on the growing result. A value that contained
        // a later token would itself be substituted. "%TELEPHONE1%" is not a substring of
        // "%TELEPHONE1POINTS%", so those two keys do not interfere.
        for (Map.Entry<String, String> jeton : JETONS_GABARIT.entrySet()) {
            resultat = resultat.replace(jeton.getKey(), jeton.getValue());
        }
        return resultat;
    }

    /**
     * Matches one whole tuple of the modules table: 16 columns in this exact order. Only 11 are
     * captured, as groups 1 to 11 used in parserTupleBrut. Group 2 is null when fk_module_parent
     * is NULL. Quoted values accept backslash escapes. DOTALL lets a quoted value span lines.
     */
    private static final Pattern PATTERN_TUPLE_MODULES = Pattern.compile(
            // id_module
            "\\((\\d+),\\s*"
            // fk_module_parent : NULL ou entier
            + "(?:NULL|(\\d+)),\\s*"
            // entier non suivi
            + "(?:NULL|\\d+),\\s*"
            // texte non suivi
            + "(?:NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // module
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // fichier
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // title
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // metaDescription
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // url
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // canonical
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // h1
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // texte non suivi
            + "(?:NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // imageUrl
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // imageAlt
            + "(NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // texte non suivi
            + "(?:NULL|'(?:[^'\\\\]|\\\\.)*+'),\\s*"
            // texte non suivi
            + "(?:NULL|'(?:[^'\\\\]|\\\\.)*+')\\)"
            , Pattern.DOTALL);

    /** Fichiers PHP à exclure de l'import contenu (pilotés par la base, non contenu statique). */
    private static final Set<String> FICHIERS_MODULES_EXCLUS = Set.of(
            "module_tag.php",
            "module_blog_accueil.php",
            "module_blog_categorie.php",
            "module_blog_sous_categorie.php",
            "module_blog_article.php"
    );

    /**
     * Pages légales dont le contenu source porte l'ancienne raison sociale, corrigée au
     * moment de l'import (cf. {@link #corrigerNomLegalObsolete}).
     */
    private static final Set<String> FICHIERS_CONTENU_CORRECTION_NOM_LEGAL = Set.of(
            "module_mentions_legales.php",
            "module_politique_de_confidentialite.php"
    );

    /**
     * The lazy group stops at the first "';" after the opening quote. DOTALL lets one fragment
     * span several lines. Both "=" and ".=" assignments are captured.
     */
    private static final Pattern PATTERN_CONTENU = Pattern.compile(
            "\\$contenu\\s*\\.?=\\s*'(.*?)';", Pattern.DOTALL);

    /** Identifiant métier de la page d'accueil. */
    private static final String SLUG_ACCUEIL = "accueil";

    /** Nom visible du site, pour le champ {@code og:site_name} des payloads meta (cf. {@link #construirePayloadMetas}). */
    private static final String NOM_SITE_OG = "Vide-Maison Exemple";

    // ----------------------------------------------------------------------------------------
    // 1. Structures en mémoire
    // ----------------------------------------------------------------------------------------

    public static class ModulePhpSource {
        public final String nomFichier;
        public final String identifiantMetier;
        public final String contenuHtml;

        public ModulePhpSource(String nomFichier, String identifiantMetier, String contenuHtml) {
            this.nomFichier = nomFichier;
            this.identifiantMetier = identifiantMetier;
            this.contenuHtml = contenuHtml;
        }
    }

    public static class ModuleJdbcRow {
        public Integer idModule;
        public Integer fkModuleParent;      // null = module racine, sinon id_module du parent
        public String module;               // type de module de la source
        public String fichier;              // nom du fichier PHP du module
        public String title;
        public String metaDescription;
        public String url;
        public String canonical;
        public String h1;
        public String imageUrl;
        public String imageAlt;
    }

    /** Une ligne du dump SQL {@code blog_article}. */
    public static class BlogArticleJdbcRow {
        public Integer idBlogArticle;
        public Integer fkBlogCategorie;
        public Integer fkModule; // lien vers modules.id_module
        public String htmlContent;
        public String extrait;
    }

    /**
     * Collects every read result. Failures are recorded in the lists instead of stopping the
     * import.
     */
    public static class ImportSourceResult {
        /** Modules lus depuis le dossier {@code modules/}. */
        public final List<ModulePhpSource> modulesPhp = new ArrayList<>();
        /** Lignes brutes de la table {@code modules}, telles que dans le fichier SQL d'origine. */
        public final List<ModuleJdbcRow> modulesJdbc = new ArrayList<>();
        /** Lignes brutes de la table {@code blog_article} du dump SQL. */
        public final List<BlogArticleJdbcRow> blogArticlesJdbc = new ArrayList<>();
        /** Fichiers PHP exclus ou sans contenu statique extractible. */
        public final List<String> fichiersIgnoresDynamique = new ArrayList<>();
        /** Fichiers en erreur de lecture ou d'extraction de contenu. */
        public final List<String> fichiersEnErreur = new ArrayList<>();
        public final List<String> constantesSiteConfig = new ArrayList<>();
    }

    /**
     * Lit la source complète (dossier modules + dump SQL complet) et construit les structures en mémoire.
     *
     * @throws PrileriaException si le dump SQL est introuvable, illisible, ou ne contient pas la table {@code modules}
     */
    public static ImportSourceResult lireSources(File fichierDumpSql) throws PrileriaException {
        ImportSourceResult resultat = new ImportSourceResult();
        // Order of reading: PHP files first, where a missing folder only logs a warning. Then the
        // modules table, which throws if absent. Then blog_article, which may be absent. The dump
        // file is read from the start once per table.
        lireFichiersModulesPhp(resultat);
        lireTableModulesDepuisDump(resultat, fichierDumpSql);
        lireTableBlogArticleDepuisDump(resultat, fichierDumpSql);
        return resultat;
    }

    static void lireFichiersModulesPhp(ImportSourceResult resultat) {
        File dossier = new File(DOSSIER_MODULES);
        // listFiles returns null when the folder is missing or unreadable. The array order is not
        // guaranteed, so modulesPhp follows filesystem order.
        File[] fichiers = dossier.listFiles((dir, name) -> name.startsWith("module_") && name.endsWith(".php"));
        if (fichiers == null) {
            logger.warn("Dossier modules introuvable ou illisible : {}", DOSSIER_MODULES);
            return;
        }
        for (File fichier : fichiers) {
            String nomFichier = fichier.getName();
            if (FICHIERS_MODULES_EXCLUS.contains(nomFichier)) {
                resultat.fichiersIgnoresDynamique.add(nomFichier);
                continue;
            }
            try {
                String contenuFichier = Files.readString(fichier.toPath(), StandardCharsets.UTF_8);
                String contenuHtml = extraireContenu(contenuFichier);
                // extraireContenu returns null when no fragment is found. isBlank also sends
                // whitespace-only content to the ignored list.
                if (StringUtils.isBlank(contenuHtml)) {
                    resultat.fichiersIgnoresDynamique.add(nomFichier);
                    continue;
                }
                // The legal-name correction is applied before the source object is built, so
                // modulesPhp already holds the corrected HTML.
                if (FICHIERS_CONTENU_CORRECTION_NOM_LEGAL.contains(nomFichier)) {
                    contenuHtml = corrigerNomLegalObsolete(contenuHtml);
                }
                String identifiantMetier = identifiantMetierDepuisNomFichier(nomFichier);
                resultat.modulesPhp.add(new ModulePhpSource(nomFichier, identifiantMetier, contenuHtml));
            } catch (Exception ex) {
                logger.error("Erreur de lecture du fichier module {}", nomFichier, ex);
                resultat.fichiersEnErreur.add(nomFichier + " : " + ex.getMessage());
            }
        }
    }

    /**
     * Extrait le contenu des concaténations {@code $contenu = '...';} ou
     * {@code $contenu .= '...';} d'un fichier PHP. Gère l'échappement des
     * apostrophes internes ({@code \'}). Fusionne plusieurs fragments consécutifs.
     */
    static String extraireContenu(String contenuFichier) {
        Matcher matcher = PATTERN_CONTENU.matcher(contenuFichier);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            sb.append(matcher.group(1));
        }
        // Null rather than an empty string signals "no $contenu assignment".
        if (sb.length() == 0) {
            return null;
        }
        // Unescaping runs on the joined fragments, after concatenation.
        return sb.toString()
                .replace("\\'", "'")
                .replace("\\\"", "\"");
    }

    /**
     * Remplace, dans un contenu de page légale, l'ancienne raison sociale par la raison
     * sociale actuelle.
     */
    static String corrigerNomLegalObsolete(String contenuHtml) {
        if (contenuHtml == null) {
            return null;
        }
        return contenuHtml.replace("Ancienne Raison Exemple", "Nouvelle Raison Exemple");
    }

    /** {@code module_eco_contribution.php} → {@code eco-contribution}. */
    static String identifiantMetierDepuisNomFichier(String nomFichier) {
        // Only a leading "module_" and a trailing ".php" are removed. Example:
        // module_eco_contribution.php gives eco_contribution, which gives eco-contribution.
        String sansPrefixeSuffixe = nomFichier
                .replaceFirst("^module_", "")
                .replaceFirst("\\.php$", "");
        return sansPrefixeSuffixe.replace("_", "-").toLowerCase();
    }

    // ----------------------------------------------------------------------------------------
    // 2. Lecture de la table `modules` (source JDBC) depuis un dump SQL complet
    // ----------------------------------------------------------------------------------------

    /**
     * Parse la table {@code modules} du dump SQL et renseigne
     * {@link ImportSourceResult#modulesJdbc}.
     *
     * @throws PrileriaException si le fichier est introuvable, illisible, ou ne contient aucun
     *                           bloc {@code INSERT INTO `modules` ... VALUES ...;} parseable
     */
    static void lireTableModulesDepuisDump(ImportSourceResult resultat, File fichierDumpSql)
            throws PrileriaException {
        String blocValues = extraireBlocValuesPourTable(fichierDumpSql, "modules");
        // Unlike blog_article, a missing modules INSERT is fatal.
        if (blocValues == null) {
            throw new PrileriaException("Aucune ligne INSERT INTO `modules` trouvée dans le dump SQL : "
                    + fichierDumpSql.getAbsolutePath()
                    + " — vérifiez que le fichier est bien un dump de base_site_source");
        }

        List<String> tuplesBruts = extraireTuplesBruts(blocValues);
        if (tuplesBruts.isEmpty()) {
            throw new PrileriaException("Bloc INSERT INTO `modules` trouvé mais aucun tuple parseable dans le dump SQL : "
                    + fichierDumpSql.getAbsolutePath());
        }

        int compteur = 0;
        for (String tuple : tuplesBruts) {
            ModuleJdbcRow row = parserTupleBrut(tuple);
            if (row == null) {
                // The logged excerpt is capped at 80 characters to keep long HTML values out of
                // the log line.
                logger.warn("Tuple non parseable ignoré (longueur {}) : {}...",
                        Integer.valueOf(tuple.length()),
                        tuple.length() > 80 ? tuple.substring(0, 80) : tuple);
                continue;
            }
            resultat.modulesJdbc.add(row);
            compteur++;
        }
        // Reached when tuples were found but none matched PATTERN_TUPLE_MODULES.
        if (compteur == 0) {
            throw new PrileriaException("Aucun tuple valide extrait du bloc INSERT INTO `modules` dans : "
                    + fichierDumpSql.getAbsolutePath());
        }
        logger.info("Dump SQL parsé : {} lignes modules extraites depuis {}", Integer.valueOf(compteur), fichierDumpSql.getName());
    }

    /**
     * Extrait le bloc de tuples {@code VALUES (...);} (jusqu'à la ligne qui termine l'instruction
     * SQL) du premier INSERT d'une table donnée dans un dump mysqldump.
     *
     * @return le texte du bloc tuples sans le préfixe {@code INSERT INTO ... VALUES},
     *         ou {@code null} si aucun INSERT pour cette table n'est trouvé.
     */
    static String extraireBlocValuesPourTable(File fichierDumpSql, String nomTable) throws PrileriaException {
        if ((fichierDumpSql == null) || !fichierDumpSql.exists()) {
            throw new PrileriaException("Fichier dump SQL introuvable : " + (fichierDumpSql != null ? fichierDumpSql.getAbsolutePath() : "null"));
        }
        String prefixeInsert = "INSERT INTO `" + nomTable + "`";
        StringBuilder blocValues = new StringBuilder();
        boolean dansBloc = false;
        try (BufferedReader reader = Files.newBufferedReader(fichierDumpSql.toPath(), StandardCharsets.UTF_8)) {
            String ligne;
            while ((ligne = reader.readLine()) != null) {
                if (!dansBloc) {
                    // Only a line that begins with the INSERT prefix starts the block, and only
                    // the first such INSERT is read. The closing backtick in the prefix stops a
                    // table such as `modules_x` from matching `modules`.
                    if (ligne.startsWith(prefixeInsert) && ligne.contains("VALUES")) {
                        int idxValues = ligne.indexOf("VALUES");
                        String suite = ligne.substring(idxValues + "VALUES".length())
                                .stripLeading();
                        blocValues.append(suite);
                        // A newline separates continuation lines, so a tuple spread over several
                        // lines does not run into the next line's text.
                        if (!suite.endsWith(";")) {
                            blocValues.append('\n');
                        }
                        dansBloc = true;
                    }
                } else {
                    blocValues.append(ligne).append('\n');
                    String ligneStrippee = ligne.stripTrailing();
                    // The block ends at the first line whose right-trimmed text ends with ");" or
                    // is a lone ";".
                    if (ligneStrippee.endsWith(");") || ligneStrippee.equals(";")) {
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            throw new PrileriaException("Lecture du dump SQL impossible (table " + nomTable + ") : " + ex.getMessage(), ex);
        }
        // An empty buffer means no INSERT for the table was seen. Callers read null as "table
        // absent".
        return blocValues.length() == 0 ? null : blocValues.toString();
    }

    /**
     * Parse le bloc {@code INSERT INTO `blog_article`} du même dump SQL et
     * alimente {@link ImportSourceResult#blogArticlesJdbc}. L'absence d'INSERT est
     * un état valide, pas une erreur — contrairement à `modules`.
     */
    static void lireTableBlogArticleDepuisDump(ImportSourceResult resultat, File fichierDumpSql)
            throws PrileriaException {
        String blocValues = extraireBlocValuesPourTable(fichierDumpSql, "blog_article");
        if (blocValues == null) {
            logger.info("Aucune ligne INSERT INTO `blog_article` trouvée dans le dump SQL — aucun article de blog à importer (état valide, pas une erreur).");
            return;
        }

        List<String> tuplesBruts = extraireTuplesBruts(blocValues);
        // No exception when every tuple fails. The count simply stays at 0.
        int compteur = 0;
        for (String tuple : tuplesBruts) {
            BlogArticleJdbcRow row = parserTupleBlogArticleBrut(tuple);
            if (row == null) {
                logger.warn("Tuple blog_article non parseable ignoré (longueur {})", Integer.valueOf(tuple.length()));
                continue;
            }
            resultat.blogArticlesJdbc.add(row);
            compteur++;
        }
        logger.info("Dump SQL parsé : {} lignes blog_article extraites depuis {}", Integer.valueOf(compteur), fichierDumpSql.getName());
    }

    /**
     * Découpe les champs ({@code (c1, c2, ...)}) d'un tuple brut en respectant les {@code ,}
     * internes à une chaîne SQL quotée ({@code '...'}). Les chaînes ne sont pas dépouillées
     * de leurs guillemets — simple découpage structurel, pas de transformation de sens.
     * Utilisé pour la table {@code blog_article} ; la table {@code modules} passe par
     * {@link #PATTERN_TUPLE_MODULES}.
     */
    static List<String> decouperChampsTuple(String tupleAvecParentheses) {
        // Removes at most one outer parenthesis on each side, then splits on commas found outside
        // quotes. Example: "(1, 2, 3, 'a,b', NULL)" gives [1, 2, 3, 'a,b', NULL]. Parentheses
        // outside quotes are not tracked here.
        String interieur = tupleAvecParentheses.trim();
        if (interieur.startsWith("(")) {
            interieur = interieur.substring(1);
        }
        if (interieur.endsWith(")")) {
            interieur = interieur.substring(0, interieur.length() - 1);
        }
        List<String> champs = new ArrayList<>();
        StringBuilder courant = new StringBuilder();
        boolean dansChaine = false;
        boolean antislashPrecedent = false;
        for (int i = 0; i < interieur.length(); i++) {
            char c = interieur.charAt(i);
            if (dansChaine) {
                courant.append(c);
                // The character after a backslash is kept as is and never closes the string.
                // Example: in 'l\'été, 3' the comma stays inside the field.
                if (antislashPrecedent) {
                    antislashPrecedent = false;
                } else if (c == '\\') {
                    antislashPrecedent = true;
                } else if (c == '\'') {
                    dansChaine = false;
                }
            } else if (c == '\'') {
                dansChaine = true;
                antislashPrecedent = false;
                courant.append(c);
            } else if (c == ',') {
                champs.add(courant.toString().trim());
                courant.setLength(0);
            } else {
                courant.append(c);
            }
        }
        champs.add(courant.toString().trim());
        return champs;
    }

    /** Colonnes attendues pour {@code blog_article} :
     *  {@code (id_blog_article, fk_blog_categorie, fk_module, html_content, extrait)}. */
    static BlogArticleJdbcRow parserTupleBlogArticleBrut(String tuple) {
        List<String> champs = decouperChampsTuple(tuple);
        // Exactly five fields are required. Any other count drops the row.
        if (champs.size() != 5) {
            return null;
        }
        try {
            BlogArticleJdbcRow row = new BlogArticleJdbcRow();
            // parseInt throws on "NULL". A NULL in any of the three numeric columns therefore
            // drops the whole row through the catch below.
            row.idBlogArticle = Integer.parseInt(champs.get(0));
            row.fkBlogCategorie = Integer.parseInt(champs.get(1));
            row.fkModule = Integer.parseInt(champs.get(2));
            // Unescaping runs before token substitution, so the tokens are matched in the final
            // text.
            row.htmlContent = substituerJetonsGabarit(valeurSqlVersJavaTexteLong(champs.get(3)));
            row.extrait = substituerJetonsGabarit(valeurSqlVersJavaTexteLong(champs.get(4)));
            return row;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Dégage les tuples complets d'un bloc INSERT, en suivant la profondeur de parenthèses
     * <strong>et</strong> les chaînes SQL quotées {@code '...'} qui peuvent elles-mêmes contenir
     * des parenthèses — caractère {@code '} échappé par {@code \'}.
     */
    static List<String> extraireTuplesBruts(String blocValues) {
        List<String> tuples = new ArrayList<>();
        StringBuilder courant = new StringBuilder();
        int profondeurParentheses = 0;
        boolean dansChaine = false;
        boolean antislashPrecedent = false;

        // Walks the block character by character. Text outside parentheses at depth 0 (commas,
        // spaces, newlines) is dropped. A tuple is emitted each time the depth returns to 0.
        for (int i = 0; i < blocValues.length(); i++) {
            char c = blocValues.charAt(i);

            // Inside a quoted string, parentheses, commas and semicolons are plain text. A
            // backslash makes the next character literal, so \' does not close the string.
            if (dansChaine) {
                courant.append(c);
                if (antislashPrecedent) {
                    antislashPrecedent = false;
                    continue;
                }
                if (c == '\\') {
                    antislashPrecedent = true;
                } else if (c == '\'') {
                    dansChaine = false;
                }
                continue;
            }

            if (c == '\'') {
                dansChaine = true;
                antislashPrecedent = false;
                courant.append(c);
                continue;
            }

            if (c == '(') {
                profondeurParentheses++;
                courant.append(c);
                continue;
            }

            if (c == ')') {
                profondeurParentheses--;
                courant.append(c);
                if (profondeurParentheses == 0) {
                    String tuple = courant.toString().trim();
                    if (!tuple.isEmpty()) {
                        tuples.add(tuple);
                    }
                    courant.setLength(0);
                }
                continue;
            }

            if ((c == ',') && (profondeurParentheses == 0)) {
                if (courant.length() > 0) {
                    courant.setLength(0);
                }
                continue;
            }

            // The first semicolon outside any tuple ends the statement. Anything after it in the
            // block is ignored.
            if ((c == ';') && (profondeurParentheses == 0)) {
                break;
            }

            if (profondeurParentheses > 0) {
                courant.append(c);
            }
        }

        return tuples;
    }

    /** Analyse un tuple SQL brut de la table {@code modules} et renvoie une {@link ModuleJdbcRow}. */
    static ModuleJdbcRow parserTupleBrut(String tuple) {
        Matcher matcher = PATTERN_TUPLE_MODULES.matcher(tuple);
        // matches() requires the whole tuple to fit the pattern. A tuple with another column count
        // or order yields null and is skipped by the caller.
        if (!matcher.matches()) {
            return null;
        }
        ModuleJdbcRow row = new ModuleJdbcRow();
        // group 1 is \d+ and can only fail to parse when it exceeds the int range. In that case
        // idModule stays null and the row is still kept.
        try {
            row.idModule = Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException ignored) {
            // garde null, le tuple reste exploitable
        }
        String fkParentRaw = matcher.group(2);
        row.fkModuleParent = (fkParentRaw != null) ? Integer.parseInt(fkParentRaw) : null;
        row.module = valeurSqlVersJava(matcher.group(3));
        row.fichier = valeurSqlVersJava(matcher.group(4));
        // Template tokens are resolved only in title, metaDescription and h1. url, canonical and
        // the image fields are kept as read.
        row.title = substituerJetonsGabarit(valeurSqlVersJava(matcher.group(5)));
        row.metaDescription = substituerJetonsGabarit(valeurSqlVersJava(matcher.group(6)));
        row.url = valeurSqlVersJava(matcher.group(7));
        row.canonical = valeurSqlVersJava(matcher.group(8));
        row.h1 = substituerJetonsGabarit(valeurSqlVersJava(matcher.group(9)));
        row.imageUrl = valeurSqlVersJava(matcher.group(10));
        row.imageAlt = valeurSqlVersJava(matcher.group(11));
        return row;
    }

    /**
     * Convertit une valeur littérale SQL ({@code 'blabla'} ou {@code NULL}) en une String Java.
     * Dé-échappe les apostrophes ({@code \'}) et les antislashs doubles ({@code \\}).
     */
    static String valeurSqlVersJava(String valeurSql) {
        if ((valeurSql == null) || "NULL".equals(valeurSql)) {
            return null;
        }
        // Assumes the value is wrapped in one quote on each side and removes the first and last
        // characters. Example: 'l\'été' gives l'été.
        String interieur = valeurSql.substring(1, valeurSql.length() - 1);
        return interieur.replace("\\'", "'").replace("\\\\", "\\");
    }

    /**
     * Variante de {@link #valeurSqlVersJava} pour les colonnes de texte long : dé-échappe
     * en plus les guillemets doubles ({@code \"}) et convertit les séquences
     * {@code \r\n}, {@code \n} et {@code \r} en sauts de ligne.
     */
    static String valeurSqlVersJavaTexteLong(String valeurSql) {
        String valeur = valeurSqlVersJava(valeurSql);
        if (valeur == null) {
            return null;
        }
        // Order matters: \r\n is replaced before \n and \r, so a CRLF pair becomes one newline
        // rather than two. Everything here runs after valeurSqlVersJava has already undone \' and
        // \\.
        return valeur.replace("\\\"", "\"")
                     .replace("\\r\\n", "\n")
                     .replace("\\n", "\n")
                     .replace("\\r", "\n");
    }

    // ----------------------------------------------------------------------------------------
    // 3. Construction des DTO
    // ----------------------------------------------------------------------------------------

    public static SiteModuleDTO construireSiteModuleDTO(Integer fkSite, ModulePhpSource source) {
        SiteModuleDTO dto = new SiteModuleDTO();
        dto.setFkSite(fkSite);
        dto.setIdentifiantMetier(source.identifiantMetier);
        dto.setPayloadContenu(source.contenuHtml);
        // Hyphens are turned back into underscores. Example: eco-contribution gives
        // modules/module_eco_contribution.php.
        dto.setCheminFichierCible("modules/module_" + source.identifiantMetier.replace("-", "_") + ".php");
        dto.setStatutPublication("PUBLIE");
        dto.setDateCreation(LocalDateTime.now());
        // Schéma FAQ ajouté à la page d'accueil
        if (SLUG_ACCUEIL.equals(source.identifiantMetier)) {
            dto.setPayloadSchemaOrg(construirePayloadSchemaOrgFaqAccueil());
        }
        return dto;
    }

    /** Payload schema.org de type FAQ pour la page d'accueil. */
    static String construirePayloadSchemaOrgFaqAccueil() {
        String[][] qas = {
                {"Qu'est-ce que Le Vide-Maison Exemple et quels services proposez-vous ?",
                        "Le Vide-Maison Exemple est une entreprise spécialisée dans le débarras d'habitations pour divers cas, notamment en cas de succession ou de syndrome de Diogène. Nous proposons des services de débarras complet, incluant l'évaluation des objets, le tri pour la revente, le don, et le recyclage."},
                {"Dans quelles départements intervient votre entreprise de débarras en Bretagne ?",
                        "Nous intervenons principalement dans les Côtes d'Armor (22) et ses départements limitrophes, y compris le Finistère (29), l'Ille et Vilaine (35), et le Morbihan (56)."},
                {"Comment fonctionne le processus de devis ?",
                        "Nous offrons un devis gratuit et sans engagement, où nous évaluons le volume à débarrasser et estimons la valeur des objets pouvant être revendus. Le devis final indiquera si le débarras sera facturé, gratuit, ou indemnisé."},
                {"Quelles sont vos tarifications ?",
                        "Le coût du débarras est calculé au mètre cube, variant entre 45 et 75 euros, dépendant de plusieurs facteurs comme l'accessibilité et l'état de salubrité du lieu."},
                {"Comment gérez-vous les objets récupérés lors du débarras ?",
                        "Nous trions soigneusement les objets pour déterminer ceux pouvant être revendus, donnés à des associations ou recyclés. Nous veillons à une démarche respectueuse de l'environnement et de l'économie circulaire."},
                {"Que faites-vous pour garantir la satisfaction client ?",
                        "La satisfaction de nos clients est notre priorité. Nous veillons à offrir un service de qualité, en respectant les délais et en nous adaptant aux besoins spécifiques de chaque client."},
                {"Comment puis-je vous contacter pour plus d'informations ou pour obtenir un devis ?",
                        "Vous pouvez nous contacter facilement par téléphone au 01.23.45.67.89 ou e-mail. Pour un devis rapide, visitez notre page de devis gratuit."}
        };
        StringBuilder sb = new StringBuilder();
        // Shape: {"schemas":[{"type":"faqPage","params":{"qas":[{"q":..,"a":..},..]}}]}. Each text
        // goes through jsonString.
        sb.append("{\"schemas\":[{\"type\":\"faqPage\",\"params\":{\"qas\":[");
        for (int i = 0; i < qas.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"q\":").append(jsonString(qas[i][0])).append(",\"a\":").append(jsonString(qas[i][1])).append('}');
        }
        sb.append("]}}]}");
        return sb.toString();
    }

    /**
     * @param fkModuleImporte identifiant du module importé associé à ces métadonnées
     */
    public static SiteMetasDTO construireSiteMetasDTO(Integer fkSite, ModuleJdbcRow row, Integer fkModuleImporte) {
        SiteMetasDTO dto = new SiteMetasDTO();
        dto.setFkSite(fkSite);
        // defaultString keeps a null fichier from throwing inside
        // identifiantMetierDepuisNomFichier.
        dto.setIdentifiantMetier(identifiantMetierDepuisNomFichier(StringUtils.defaultString(row.fichier)));
        dto.setFkModule(fkModuleImporte);
        dto.setPayloadStructure(construirePayloadMetas(row));
        // Metadata is created as BROUILLON, while the module DTOs above are created as PUBLIE.
        dto.setStatutPublication("BROUILLON");
        dto.setDateCreation(LocalDateTime.now());
        return dto;
    }

    /**
     * Indique si le type de module fait partie des pages de blog (accueil, catégorie,
     * sous-catégorie, article).
     */
    static boolean estTypeBlogMultiInstance(String module) {
        return (module != null) && TYPES_BLOG_MULTI_INSTANCE.contains(module);
    }

    /**
     * Declared after the method that reads it. It is only read at call time, after class
     * initialisation, so the order is harmless.
     */
    private static final Set<String> TYPES_BLOG_MULTI_INSTANCE = Set.of(
            "blog_accueil", "blog_categorie", "blog_sous_categorie", "blog_article"
    );

    /**
     * Clé métier dérivée de l'URL —
     * {@code /blog/} → {@code blog},
     * {@code /blog/cat/sous-cat/article/} → {@code blog-cat-sous-cat-article}.
     */
    static String identifiantMetierDepuisUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // Leading and trailing slashes are removed, then inner slashes become hyphens. Example:
        // /blog/cat/sous-cat/ gives blog-cat-sous-cat. A blank url gives null.
        String sansSlashes = url.replaceAll("^/+", "").replaceAll("/+$", "");
        return sansSlashes.replace("/", "-").toLowerCase();
    }

    /**
     * Module de blog : le contenu de l'article s'il est fourni, sinon un payload de
     * listing minimal.
     */
    public static SiteModuleDTO construireSiteModuleDTOBlog(Integer fkSite, ModuleJdbcRow row, String htmlContentArticle) {
        SiteModuleDTO dto = new SiteModuleDTO();
        dto.setFkSite(fkSite);
        // row.url must be non-blank: a null identifier would make the replace call below throw
        // NullPointerException.
        String identifiantMetier = identifiantMetierDepuisUrl(row.url);
        dto.setIdentifiantMetier(identifiantMetier);
        // A null article body falls back to the listing payload built from h1 or title.
        dto.setPayloadContenu((htmlContentArticle != null) ? htmlContentArticle : construirePayloadListingBlog(row));
        dto.setCheminFichierCible("modules/module_" + identifiantMetier.replace("-", "_") + ".php");
        dto.setStatutPublication("PUBLIE");
        dto.setDateCreation(LocalDateTime.now());
        return dto;
    }

    private static String construirePayloadListingBlog(ModuleJdbcRow row) {
        // Falls back from h1 to title, then to an empty heading when both are missing.
        String titre = StringUtils.isNotBlank(row.h1) ? row.h1 : StringUtils.defaultString(row.title);
        return "<h1 class=\"module\">" + titre + "</h1>\n"
                + "<bloc_widget_blog_listing>\n"
                + "<bloc_widget_contact>";
    }

    /** Variante blog du payload meta : identifiant métier dérivé de l'URL. */
    public static SiteMetasDTO construireSiteMetasDTOBlog(Integer fkSite, ModuleJdbcRow row, Integer fkModuleImporte) {
        SiteMetasDTO dto = new SiteMetasDTO();
        dto.setFkSite(fkSite);
        dto.setIdentifiantMetier(identifiantMetierDepuisUrl(row.url));
        dto.setFkModule(fkModuleImporte);
        dto.setPayloadStructure(construirePayloadMetas(row));
        dto.setStatutPublication("BROUILLON");
        dto.setDateCreation(LocalDateTime.now());
        return dto;
    }

    private static String construirePayloadMetas(ModuleJdbcRow row) {
        // og:url uses canonical when present, otherwise url. og:image and twitter:image both use
        // imageUrl.
        String ogUrl = StringUtils.isNotBlank(row.canonical) ? row.canonical : row.url;
        String ogImage = row.imageUrl;
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"title\":").append(jsonString(row.title)).append(",");
        sb.append("\"description\":").append(jsonString(row.metaDescription)).append(",");
        sb.append("\"canonical\":").append(jsonString(row.canonical)).append(",");
        sb.append("\"h1\":").append(jsonString(row.h1)).append(",");
        sb.append("\"og:title\":").append(jsonString(row.title)).append(",");
        sb.append("\"og:description\":").append(jsonString(row.metaDescription)).append(",");
        sb.append("\"og:image\":").append(jsonString(ogImage)).append(",");
        sb.append("\"og:image:alt\":").append(jsonString(row.imageAlt)).append(",");
        sb.append("\"og:type\":").append(jsonString("website")).append(",");
        sb.append("\"og:url\":").append(jsonString(ogUrl)).append(",");
        sb.append("\"og:locale\":").append(jsonString("fr_FR")).append(",");
        sb.append("\"og:site_name\":").append(jsonString(NOM_SITE_OG)).append(",");
        sb.append("\"twitter:card\":").append(jsonString("summary_large_image")).append(",");
        sb.append("\"twitter:title\":").append(jsonString(row.title)).append(",");
        sb.append("\"twitter:description\":").append(jsonString(row.metaDescription)).append(",");
        sb.append("\"twitter:image\":").append(jsonString(ogImage));
        sb.append("}");
        return sb.toString();
    }

    /**
     * Backslashes are escaped before quotes. Reversing the two would double the backslash added in
     * front of each quote. \r is dropped and \n becomes the two-character \n. A null value yields
     * the bare JSON literal null, not a quoted string.
     */
    private static String jsonString(String valeur) {
        if (valeur == null) {
            return "null";
        }
        String echappe = valeur
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "")
                .replace("\n", "\\n");
        return "\"" + echappe + "\"";
    }

    // ----------------------------------------------------------------------------------------
    // 4. SiteConfig — extraction des constantes de constante.php
    // ----------------------------------------------------------------------------------------

    /**
     * Construit les entrées SiteConfig à partir de {@code config/constante.php} et de
     * valeurs fixes.
     */
    public static List<SiteConfigDTO> construireSiteConfigDTOs(Integer fkSite) throws PrileriaException {
        File fichierConstante = new File(RACINE_DEBARRAS_BZH + "/config/constante.php");
        if (!fichierConstante.exists()) {
            throw new PrileriaException("Fichier config/constante.php introuvable : " + fichierConstante.getAbsolutePath());
        }
        String contenu;
        try {
            contenu = Files.readString(fichierConstante.toPath(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            throw new PrileriaException("Lecture de config/constante.php impossible : " + ex.getMessage(), ex);
        }

        List<SiteConfigDTO> resultat = new ArrayList<>();
        // Every entry goes through ajouterConfigSiExtrait, so a blank or unextracted value creates
        // no entry rather than an empty one.
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_URL_BASE", SITE_URL_BASE_CIBLE);
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_URL_IMAGES", SITE_URL_IMAGES_CIBLE);
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_NOM", extraireVariablePhp(contenu, "nomDuSite"));
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_PHONE", extraireVariablePhp(contenu, "telephone1Link"));
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_DESCRIPTION", extraireVariablePhp(contenu, "descriptionPrincipale"));
        // sameAs = profils sociaux non vides de la source.
        List<String> sameAsUrls = new ArrayList<>();
        ajouterSiNonVide(sameAsUrls, extraireVariablePhp(contenu, "urlFacebook"));
        ajouterSiNonVide(sameAsUrls, extraireVariablePhp(contenu, "urlTwitter"));
        ajouterSiNonVide(sameAsUrls, extraireVariablePhp(contenu, "urlInstagram"));
        // SITE_SCHEMA_SAME_AS is written only when at least one social profile URL is non-blank.
        if (!sameAsUrls.isEmpty()) {
            ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_SAME_AS", construireJsonArraySimple(sameAsUrls));
        }
        String prixMin = extraireVariablePhp(contenu, "prixMin");
        String prixMax = extraireVariablePhp(contenu, "prixMax");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_PRIX_MIN", prixMin);
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_PRIX_MAX", prixMax);
        // The price range is derived from prixMax alone. Example: prixMax "75" gives "€€".
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_PRICE_RANGE", deriverPriceRange(prixMax));
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_ADDRESS_STREET", "1 Rue de l'Exemple");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_ADDRESS_CITY", "Villexemple");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_ADDRESS_POSTAL", "00000");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_ADDRESS_REGION", "Bretagne");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_ADDRESS_COUNTRY", "FR");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_SIRET", "000 000 000 00000");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_FOUNDING_YEAR", "2013");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_AREA_SERVED",
                construireJsonArraySimple(List.of("Côtes d'Armor (22)", "Finistère (29)", "Ille-et-Vilaine (35)", "Morbihan (56)")));
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SCHEMA_OPENING_HOURS",
                "[{\"days\":[\"Monday\",\"Tuesday\",\"Wednesday\",\"Thursday\",\"Friday\"],"
                + "\"opens\":\"08:00\",\"closes\":\"12:30\"},"
                + "{\"days\":[\"Monday\",\"Tuesday\",\"Wednesday\",\"Thursday\",\"Friday\"],"
                + "\"opens\":\"14:00\",\"closes\":\"19:00\"}]");
        ajouterConfigSiExtrait(resultat, fkSite, "SITE_SITEMAP_ENABLED", "true");
        return resultat;
    }

    private static void ajouterSiNonVide(List<String> liste, String valeur) {
        if (StringUtils.isNotBlank(valeur)) {
            liste.add(valeur);
        }
    }

    private static String construireJsonArraySimple(List<String> valeurs) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < valeurs.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(jsonString(valeurs.get(i)));
        }
        sb.append(']');
        return sb.toString();
    }

    /** &lt; 50 → '€', sinon ≤ 150 → '€€' (borne incluse), au-delà → '€€€'. */
    static String deriverPriceRange(String prixMaxStr) {
        if (StringUtils.isBlank(prixMaxStr)) {
            return null;
        }
        try {
            // A comma decimal separator is accepted: "45,5" parses as 45.5. Unparseable text gives
            // null, and no config entry is created.
            double max = Double.parseDouble(prixMaxStr.trim().replace(",", "."));
            // Boundaries: 49.9 gives €, both 50 and 150 give €€, and 150.01 gives €€€.
            if (max < 50) {
                return "€";
            }
            if (max <= 150) {
                return "€€";
            }
            return "€€€";
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static void ajouterConfigSiExtrait(List<SiteConfigDTO> liste, Integer fkSite, String cle, String valeur) {
        if (StringUtils.isBlank(valeur)) {
            return;
        }
        SiteConfigDTO dto = new SiteConfigDTO();
        dto.setFkSite(fkSite);
        dto.setCle(cle);
        dto.setValeur(valeur);
        dto.setStatutPublication("BROUILLON");
        dto.setDateCreation(LocalDateTime.now());
        liste.add(dto);
    }

    /**
     * Cherche une déclaration PHP {@code $nom = 'valeur';} (ou {@code "valeur"}) et
     * retourne la valeur trouvée, ou null si absente.
     */
    static String extraireVariablePhp(String contenuFichier, String nomVariable) {
        // Motif basique : $nom = 'valeur' ;  (quote simple)
        Pattern patternSimple = Pattern.compile("\\$" + Pattern.quote(nomVariable) + "\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'[^;]*;");
        Matcher matcherSimple = patternSimple.matcher(contenuFichier);
        if (matcherSimple.find()) {
            return matcherSimple.group(1).replace("\\'", "'").trim();
        }
        // Motif variante : $nom = "valeur" ; (quote double)
        Pattern patternDouble = Pattern.compile("\\$" + Pattern.quote(nomVariable) + "\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"[^;]*;");
        Matcher matcherDouble = patternDouble.matcher(contenuFichier);
        if (matcherDouble.find()) {
            return matcherDouble.group(1).replace("\\\"", "\"").trim();
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------
    // 5. SiteLienMenu — liens de menu fixes
    // ----------------------------------------------------------------------------------------

    public static List<SiteLienMenuDTO> construireSiteLienMenuDTOs(Integer fkSite, Integer fkLienParentRacine) {
        List<SiteLienMenuDTO> resultat = new ArrayList<>();
        // All main-menu links share one parent, with display order 0 to 4 following insertion
        // order.
        resultat.add(construireLienMenu(fkSite, fkLienParentRacine, "accueil", "Accueil", "/", 0));
        resultat.add(construireLienMenu(fkSite, fkLienParentRacine, "debarras", "Débarras", "/debarras/", 1));
        resultat.add(construireLienMenu(fkSite, fkLienParentRacine, "brocante-antiquites", "Brocante-Antiquités", "/brocante-antiquite/", 2));
        resultat.add(construireLienMenu(fkSite, fkLienParentRacine, "blog", "Blog", "/blog/", 3));
        resultat.add(construireLienMenu(fkSite, fkLienParentRacine, "devis-gratuit", "Devis gratuit", "/devis-gratuit/", 4));
        return resultat;
    }

    /** Liens du menu légal : mentions légales et politique de confidentialité. */
    public static List<SiteLienMenuDTO> construireSiteLienMenuLegalDTOs(Integer fkSite, Integer fkLienParentRacineLegal) {
        List<SiteLienMenuDTO> resultat = new ArrayList<>();
        // Legal links hang under their own parent, with order restarting at 0.
        resultat.add(construireLienMenu(fkSite, fkLienParentRacineLegal, "mentions-legales", "Mentions légales", "/mentions-legales/", 0));
        resultat.add(construireLienMenu(fkSite, fkLienParentRacineLegal, "politique-de-confidentialite", "Politique de confidentialité", "/politique-de-confidentialite/", 1));
        return resultat;
    }

    private static SiteLienMenuDTO construireLienMenu(Integer fkSite, Integer fkLienParent, String identifiant, String libelle, String url, int ordre) {
        SiteLienMenuDTO dto = new SiteLienMenuDTO();
        dto.setFkSite(fkSite);
        dto.setIdentifiantMetier(identifiant);
        dto.setFkLienParent(fkLienParent);
        dto.setLibelle(libelle);
        dto.setUrl(url);
        dto.setOrdre(ordre);
        dto.setStatutPublication("BROUILLON");
        dto.setDateCreation(LocalDateTime.now());
        return dto;
    }

    /** Utilitaire : retrouve la ligne JDBC correspondant à un nom de fichier source. */
    public static ModuleJdbcRow trouverLigneJdbcPourFichier(ImportSourceResult resultat, String nomFichier) {
        for (ModuleJdbcRow row : resultat.modulesJdbc) {
            // The first row with that fichier wins. nomFichier must not be null, and rows with a
            // null fichier never match.
            if (nomFichier.equals(row.fichier)) {
                return row;
            }
        }
        return null;
    }

    /** Utilitaire : ensemble des identifiants métier existants. */
    public static Set<String> clesExistantesIdentifiantMetier(List<String> existants) {
        // Duplicate identifiers collapse into one entry.
        return new HashSet<>(existants);
    }

    /**
     * Static helpers only: the class is not meant to be instantiated.
     */
    private SiteImportDebarrasBzhUtils() {
    }
}
