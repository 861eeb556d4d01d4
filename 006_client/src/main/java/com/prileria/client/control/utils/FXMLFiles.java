/*
 * Maps symbolic names to FXML resource paths so that layouts are referred to by constant instead
 * of by a literal path. Every value is a string that begins with /fxml/ and ends in .fxml. The
 * class holds nothing but these constants, with no methods and no other state. Because the paths
 * are plain strings, the compiler does not check them against the resources, so renaming or moving
 * an FXML file means changing the matching constant by hand.
 */
package com.prileria.client.control.utils;

/**
 * Every field is public static final with a literal initializer, which makes each one a
 * compile-time constant that is inlined into the classes reading it. Changing a path therefore
 * means recompiling those classes as well.
 */
public class FXMLFiles {

    /**
     * The leading slash makes each path absolute from the classpath root when it is passed to
     * Class.getResource, instead of relative to the calling class's package.
     */
    public static final String AUTHENTICATION = "/fxml/Authentication.fxml";
    public static final String CONTAINER = "/fxml/Container.fxml";
    public static final String MENU = "/fxml/Menu.fxml";
    public static final String FOOTER = "/fxml/Footer.fxml";
    public static final String ACCUEIL = "/fxml/Accueil.fxml";
    /**
     * Constants with the prefixes ADM_, COM_, RH_ or SITE_ point to files whose names start with
     * the same prefix in camel case, such as Adm, Com, RH and Site. The prefix therefore groups
     * related layouts together in both the constant names and the file names.
     */
    public static final String ADM_EDIT_GROUPE_MODULES = "/fxml/AdmEditGroupeModules.fxml";
    public static final String ADM_EDIT_MODULES = "/fxml/AdmEditModules.fxml";
    public static final String ADM_EDIT_PARAMETRE = "/fxml/AdmEditParametre.fxml";
    public static final String ADM_ENTREPRISES = "/fxml/AdmEntreprises.fxml";
    public static final String ADM_HISTORIQUE = "/fxml/AdmHistorique.fxml";
    public static final String ADM_LANGUE = "/fxml/AdmLangue.fxml";
    public static final String ADM_MODULES = "/fxml/AdmModules.fxml";
    public static final String ADM_MOTS = "/fxml/AdmMots.fxml";
    public static final String ADM_PARAMETRES = "/fxml/AdmParametres.fxml";
    public static final String ADM_PREFERENCES_UTILISATEUR = "/fxml/AdmPreferencesUtilisateur.fxml";
    public static final String ADM_THEMES = "/fxml/AdmThemes.fxml";
    /**
     * ADM_THEMES_DIALOG shares its stem with ADM_THEMES, and its file name adds Dialog to that
     * stem in the same way.
     */
    public static final String ADM_THEMES_DIALOG = "/fxml/AdmThemesDialog.fxml";
    public static final String COM_CLIENT = "/fxml/ComClient.fxml";
    public static final String COM_CLIENT_DIALOG = "/fxml/ComClientDialog.fxml";
    public static final String COM_CLIENT_SELECTION_DIALOG = "/fxml/ComClientSelectionDialog.fxml";
    public static final String COM_CONDITIONS_GENERALES = "/fxml/ComConditionsGenerales.fxml";
    public static final String COM_DEB_CRITERES = "/fxml/ComDebCriteres.fxml";
    public static final String COM_DEB_CRITERES_DIALOG = "/fxml/ComDebCriteresDialog.fxml";
    public static final String COM_DEB_CRITERES_CHAMP_DIALOG = "/fxml/ComDebCriteresChampDialog.fxml";
    /**
     * The constant says VALEUR_PREDEFINIE in the singular, but the file is
     * ComDebCriteresValeursPredefiniesDialog.fxml in the plural. Search by the file name, not the
     * constant name, when locating this resource.
     */
    public static final String COM_DEB_CRITERES_VALEUR_PREDEFINIE_DIALOG = "/fxml/ComDebCriteresValeursPredefiniesDialog.fxml";
    public static final String COM_DEB_DEVIS = "/fxml/ComDebDevis.fxml";
    public static final String COM_DEB_DEVIS_A_TRAITER = "/fxml/ComDebDevisATraiter.fxml";
    public static final String COM_DEB_DEVIS_ADRESSE_DIALOG = "/fxml/ComDebDevisAdresseDialog.fxml";
    public static final String COM_DEB_DEVIS_DIALOG = "/fxml/ComDebDevisDialog.fxml";
    public static final String COM_DEB_DEVIS_ENVOI_DIALOG = "/fxml/ComDebDevisEnvoiDialog.fxml";
    public static final String COM_DEB_DEVIS_CRITERES_DIALOG = "/fxml/ComDebDevisCriteresDialog.fxml";
    public static final String COM_DEB_DEVIS_LIGNE_DIALOG = "/fxml/ComDebDevisLigneDialog.fxml";
    public static final String COM_DEB_DEVIS_GENERATION_OPTION_DIALOG = "/fxml/ComDebDevisGenerationOptionDialog.fxml";
    public static final String COM_DEB_DEVIS_PRESTA_SUP_DIALOG = "/fxml/ComDebDevisPrestaSupDialog.fxml";
    public static final String COM_DEB_DEVIS_REGLEMENT_DIALOG = "/fxml/ComDebDevisReglementDialog.fxml";
    public static final String COM_LIVRE_POLICE = "/fxml/ComLivrePolice.fxml";
    public static final String COM_MANDATAIRE = "/fxml/ComMandataire.fxml";
    public static final String COM_MANDATAIRE_DIALOG = "/fxml/ComMandataireDialog.fxml";
    /**
     * The file name KeyValueEditorDialog.fxml drops the COMPONENT part of the constant name.
     */
    public static final String COMPONENT_KEY_VALUE_EDITOR_DIALOG = "/fxml/KeyValueEditorDialog.fxml";
    public static final String DROITS_AUTORISATIONS = "/fxml/DroitsAutorisations.fxml";
    public static final String DROITS_GROUPES = "/fxml/DroitsGroupes.fxml";
    public static final String DROITS_UTILISATEURS = "/fxml/DroitsUtilisateurs.fxml";
    public static final String IMMO_BIENS = "/fxml/ImmoBiens.fxml";
    public static final String IMMO_CREDITS = "/fxml/ImmoCredits.fxml";
    /**
     * The file name writes AutoDUC in mixed case while the constant is LABS_AUTODUC. A lookup
     * inside a jar or on a case-sensitive file system must use the exact case of the file name.
     */
    public static final String LABS_AUTODUC = "/fxml/LabsAutoDUC.fxml";
    public static final String LABS_CODE_GENERATOR = "/fxml/LabsCodeGenerator.fxml";
    public static final String LABS_COMP_URL = "/fxml/LabsCompURL.fxml";
    public static final String LABS_IMPORT_CRM = "/fxml/LabsImportCrm.fxml";
    public static final String OUTILS_SERVER_CALL = "/fxml/OutilsServerCall.fxml";
    public static final String OUTILS_ORTHOGRAPHE = "/fxml/OutilsOrthographe.fxml";
    public static final String OUTILS_LECTEUR_FICHIER = "/fxml/OutilsLecteurFichier.fxml";
    public static final String PLANNINGS = "/fxml/Plannings.fxml";
    public static final String PLANNINGS_NEW = "/fxml/PlanningsNew.fxml";
    public static final String PLANNINGS_DEVIS = "/fxml/PlanningsDevis.fxml";
    public static final String PLANNINGS_DEBARRAS = "/fxml/PlanningsDebarras.fxml";
    public static final String PLANNINGS_HOTEL = "/fxml/PlanningsHotel.fxml";
    public static final String PLANNINGS_SELECTION_DEBARRAS = "/fxml/PlanningsSelectionDebarras.fxml";
    public static final String PLANNINGS_SELECTION_DEVIS = "/fxml/PlanningsSelectionDevis.fxml";
    /**
     * The constant says PLANNING in the singular, while the file name uses Plannings and spells
     * the prefix out as Preferences.
     */
    public static final String PREF_PLANNING_COULEUR = "/fxml/PreferencesPlanningsCouleur.fxml";
    /**
     * PREF_PROPERTY_DIALOG and PREF_SELECTEURS_DIALOG name PreferencesProprietes.fxml and
     * PreferencesSelecteur.fxml. In both, PREF becomes Preferences and the DIALOG suffix does not
     * appear in the file name.
     */
    public static final String PREF_PROPERTY_DIALOG = "/fxml/PreferencesProprietes.fxml";
    public static final String PREF_SELECTEURS_DIALOG = "/fxml/PreferencesSelecteur.fxml";
    public static final String PREF_THEME = "/fxml/PreferencesTheme.fxml";
    public static final String RH_ABSENCE = "/fxml/RHAbsence.fxml";
    public static final String RH_ABSENCE_DIALOG = "/fxml/RHAbsenceDialog.fxml";
    public static final String RH_POSTE = "/fxml/RHPoste.fxml";
    public static final String RH_SALARIE = "/fxml/RHSalarie.fxml";
    public static final String RH_SALARIE_ABSENCE = "/fxml/RHSalarieAbsence.fxml";
    public static final String RH_SALARIE_CONTRAT = "/fxml/RHSalarieContrat.fxml";
    /**
     * This resolves to RHSalarieContratRemuneration.fxml, so the constant and the file differ in
     * both wording and suffix.
     */
    public static final String RH_CONTRATS_REMUNERATION_DIALOG = "/fxml/RHSalarieContratRemuneration.fxml";
    public static final String RH_TYPE_CONTRAT = "/fxml/RHTypeContrat.fxml";
    public static final String IA_AGENTS = "/fxml/IaAgents.fxml";
    public static final String IA_API_MANAGER = "/fxml/IaApiManager.fxml";
    public static final String SEO_XENU_TO_GEPHI = "/fxml/SeoXenuToGephi.fxml";
    public static final String SEO_APPELS_TELEPHONIQUES = "/fxml/SeoAppelsTelephoniques.fxml";
    public static final String SEO_BUDGET_GOOGLE_ADS_IA = "/fxml/SeoBudgetGoogleAdsIa.fxml";
    public static final String SITE_CONTENUS = "/fxml/SiteContenus.fxml";
    public static final String SITE_DOMAINES = "/fxml/SiteDomaines.fxml";
    public static final String SITE_DATABASES = "/fxml/SiteDatabases.fxml";
    public static final String SITE_FOURNISSEURS = "/fxml/SiteFournisseurs.fxml";
    public static final String SITE_GESCONTENU = "/fxml/SiteGesContenu.fxml";
    public static final String SITE_MODULES = "/fxml/SiteModules.fxml";
    public static final String SITE_MODULES_CONTENT = "/fxml/SiteModulesContent.fxml";
    public static final String SITE_MODULES_METAS = "/fxml/SiteModulesMetas.fxml";
    public static final String SITE_SERVEURS = "/fxml/SiteServeurs.fxml";
    public static final String SITE_SITES = "/fxml/SiteSites.fxml";
    public static final String SITE_TRACKING = "/fxml/SiteTracking.fxml";

}
