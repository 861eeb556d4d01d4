package com.prileria.client.control.site.gescontenu;

import com.prileria.client.control.site.sites.SiteSitesController;
import com.prileria.client.ws.call.RESTClientSiteBlocsCode;
import com.prileria.client.ws.call.RESTClientSiteBlocsContainer;
import com.prileria.client.ws.call.RESTClientSiteBlocsWidget;
import com.prileria.client.ws.call.RESTClientSiteConfig;
import com.prileria.client.ws.call.RESTClientSiteImage;
import com.prileria.client.ws.call.RESTClientSiteImageSync;
import com.prileria.client.ws.call.RESTClientSiteImageUpload;
import com.prileria.client.ws.call.RESTClientSiteLienMenu;
import com.prileria.client.ws.call.RESTClientSiteMetas;
import com.prileria.client.ws.call.RESTClientSiteModule;
import com.prileria.client.ws.call.RESTClientSitePublication;
import com.prileria.client.ws.call.RESTClientSiteRedirection;
import com.prileria.client.ws.call.RESTClientSiteTemplate;
import com.prileria.server.dto.site.SiteBlocsCodeDTO;
import com.prileria.server.dto.site.SiteBlocsContainerDTO;
import com.prileria.server.dto.site.SiteBlocsWidgetDTO;
import com.prileria.server.dto.site.SiteConfigDTO;
import com.prileria.server.dto.site.SiteImageDTO;
import com.prileria.server.dto.site.SiteImageUploadRequestDTO;
import com.prileria.server.dto.site.SiteLienMenuDTO;
import com.prileria.server.dto.site.SiteListeDTO;
import com.prileria.server.dto.site.SiteMetasDTO;
import com.prileria.server.dto.site.SiteModuleDTO;
import com.prileria.server.dto.site.SiteRedirectionDTO;
import com.prileria.server.dto.site.SiteTemplateDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Couche controller métier — gestion du contenu des sites web clients (<b>site_metas</b>,
 * <b>site_config</b>, <b>site_redirection</b>, <b>site_lien_menu</b>, <b>site_module</b>, <b>site_template</b>,
 * <b>site_blocs_code</b>, <b>site_blocs_widget</b>, <b>site_blocs_container</b>, <b>site_image</b>).
 *
 * <p>Chaque sous-module délègue à son propre client REST.</p>
 */
@Controller
public class SiteGesContenuController {

    private static final Logger logger = LogManager.getLogger(SiteGesContenuController.class);

    @Autowired
    private SiteSitesController siteSitesController;

    @Autowired
    private RESTClientSiteMetas restClientSiteMetas;

    @Autowired
    private RESTClientSiteConfig restClientSiteConfig;

    @Autowired
    private RESTClientSiteRedirection restClientSiteRedirection;

    @Autowired
    private RESTClientSiteLienMenu restClientSiteLienMenu;

    @Autowired
    private RESTClientSiteModule restClientSiteModule;

    @Autowired
    private RESTClientSiteTemplate restClientSiteTemplate;

    @Autowired
    private RESTClientSiteBlocsCode restClientSiteBlocsCode;

    @Autowired
    private RESTClientSiteBlocsWidget restClientSiteBlocsWidget;

    @Autowired
    private RESTClientSiteBlocsContainer restClientSiteBlocsContainer;

    @Autowired
    private RESTClientSiteImage restClientSiteImage;

    @Autowired
    private RESTClientSiteImageUpload restClientSiteImageUpload;

    @Autowired
    private RESTClientSitePublication restClientSitePublication;

    @Autowired
    private RESTClientSiteImageSync restClientSiteImageSync;

    //==================================================================================================================
    // Sites — délègue directement à SiteSitesController
    //==================================================================================================================

    /**
     * Récupère la liste des sites.
     *
     * @return liste des sites
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteListeDTO> getListeSites() throws PrileriaException {
        // Delegates to SiteSitesController without sorting or null handling; each site is copied into its list form.
        return siteSitesController.getListeSites().stream().map(site -> {
            SiteListeDTO siteListe = new SiteListeDTO();
            siteListe.setId(site.getId());
            siteListe.setNom(site.getNom());
            return siteListe;
        }).toList();
    }

    //==================================================================================================================
    // SiteMetas
    //==================================================================================================================

    /**
     * Récupère la liste des entrées SiteMetas d'un site, triée par identifiantMetier croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des entrées SiteMetas
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteMetasDTO> getListeSiteMetasBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteMetas (fkSite={})", fkSite);
        List<SiteMetasDTO> liste = restClientSiteMetas.getListeSiteMetasBySite(fkSite);
        // An empty list stands in for a null answer before sorting, so the sort never sees null.
        // The same pattern is used by every list method below.
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteMetasDTO::getIdentifiantMetier);
    }

    /**
     * Crée ou met à jour une entrée SiteMetas.
     *
     * @param dto entrée à enregistrer
     * @return entrée sauvegardée
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteMetasDTO saveSiteMetas(SiteMetasDTO dto) throws PrileriaException {
        // The null check only protects the log line. A null dto is still passed on to the client.
        logger.debug("Enregistrement d'une SiteMetas (id={})", dto != null ? dto.getId() : null);
        return restClientSiteMetas.saveSiteMetas(dto);
    }

    /**
     * Supprime une entrée SiteMetas.
     *
     * @param id identifiant de l'entrée
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteMetasById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteMetas (id={})", id);
        return restClientSiteMetas.deleteSiteMetasById(id);
    }

    //==================================================================================================================
    // SiteConfig
    //==================================================================================================================

    /**
     * Récupère la liste des configs serveur d'un site, triée par clé croissante.
     *
     * @param fkSite clé étrangère du site
     * @return liste des configs
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteConfigDTO> getListeSiteConfigBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteConfig (fkSite={})", fkSite);
        List<SiteConfigDTO> liste = restClientSiteConfig.getListeSiteConfigBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteConfigDTO::getCle);
    }

    /**
     * Récupère le catalogue des clés SiteConfig.
     *
     * @param fkSite clé étrangère du site
     * @return liste des configs du catalogue
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteConfigDTO> getListeSiteConfigCatalogueBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération du catalogue SiteConfig (fkSite={})", fkSite);
        List<SiteConfigDTO> liste = restClientSiteConfig.getListeSiteConfigCatalogueBySite(fkSite);
        // Unlike the other lists, the catalogue is returned in the order the server sent it.
        return liste != null ? liste : new ArrayList<>();
    }

    /**
     * Crée ou met à jour une config serveur.
     *
     * @param dto config à enregistrer
     * @return config sauvegardée
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteConfigDTO saveSiteConfig(SiteConfigDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteConfig (id={})", dto != null ? dto.getId() : null);
        return restClientSiteConfig.saveSiteConfig(dto);
    }

    /**
     * Supprime une config.
     *
     * @param id identifiant de la config
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteConfigById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteConfig (id={})", id);
        return restClientSiteConfig.deleteSiteConfigById(id);
    }

    /**
     * Publie config/site.php.
     *
     * @param fkSite clé étrangère du site
     * @return true si la publication a réussi
     * @throws PrileriaException si la publication échoue
     */
    public Boolean publierConfigSite(Integer fkSite) throws PrileriaException {
        logger.debug("Publication de config/site.php (fkSite={})", fkSite);
        return restClientSiteConfig.publierConfigSite(fkSite);
    }

    //==================================================================================================================
    // SiteRedirection
    //==================================================================================================================

    /**
     * Récupère la liste des règles de redirection d'un site, triée par identifiantMetier croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des règles
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteRedirectionDTO> getListeSiteRedirectionBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteRedirection (fkSite={})", fkSite);
        List<SiteRedirectionDTO> liste = restClientSiteRedirection.getListeSiteRedirectionBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteRedirectionDTO::getIdentifiantMetier);
    }

    /**
     * Crée ou met à jour une règle de redirection.
     *
     * @param dto règle à enregistrer
     * @return règle sauvegardée
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteRedirectionDTO saveSiteRedirection(SiteRedirectionDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteRedirection (id={})", dto != null ? dto.getId() : null);
        return restClientSiteRedirection.saveSiteRedirection(dto);
    }

    /**
     * Supprime une règle de redirection.
     *
     * @param id identifiant de la règle
     * @return true si la suppression a réussi
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteRedirectionById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteRedirection (id={})", id);
        return restClientSiteRedirection.deleteSiteRedirectionById(id);
    }

    /**
     * Publie directement la règle de redirection.
     *
     * @param id identifiant de la règle
     * @return true si la publication a réussi
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean publierSiteRedirection(Integer id) throws PrileriaException {
        logger.debug("Publication d'une SiteRedirection (id={})", id);
        return restClientSiteRedirection.publierSiteRedirection(id);
    }

    //==================================================================================================================
    // SiteLienMenu
    //==================================================================================================================

    /**
     * Récupère la liste des entrées menu d'un site, triée par niveau (racines en premier)
     * puis par ordre croissant — affichage naturel pour l'arborescence.
     *
     * @param fkSite clé étrangère du site
     * @return liste triée des entrées menu
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteLienMenuDTO> getListeSiteLienMenuBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteLienMenu (fkSite={})", fkSite);
        List<SiteLienMenuDTO> liste = restClientSiteLienMenu.getListeSiteLienMenuBySite(fkSite);
        if (liste == null) {
            // A null answer becomes an empty list, so callers never receive null.
            liste = new ArrayList<>();
        }
        // Tri arborescent : racines (fkLienParent==null) en premier, puis par ordre croissant
        liste.sort(Comparator.comparing((SiteLienMenuDTO d) -> d.getFkLienParent() == null ? 0 : 1)
                .thenComparing(d -> d.getOrdre() != null ? d.getOrdre() : Integer.MAX_VALUE));
        return liste;
    }

    /**
     * Crée ou met à jour une entrée menu.
     *
     * @param dto entrée à enregistrer
     * @return entrée sauvegardée
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteLienMenuDTO saveSiteLienMenu(SiteLienMenuDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteLienMenu (id={})", dto != null ? dto.getId() : null);
        return restClientSiteLienMenu.saveSiteLienMenu(dto);
    }

    /**
     * Supprime une entrée menu.
     *
     * @param id identifiant de l'entrée
     * @return true si supprimée avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteLienMenuById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteLienMenu (id={})", id);
        return restClientSiteLienMenu.deleteSiteLienMenuById(id);
    }

    //==================================================================================================================
    // SiteModule
    //==================================================================================================================

    /**
     * Récupère la liste des modules fonctionnels d'un site, triée par identifiantMetier croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des modules
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteModuleDTO> getListeSiteModuleBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteModule (fkSite={})", fkSite);
        List<SiteModuleDTO> liste = restClientSiteModule.getListeSiteModuleBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteModuleDTO::getIdentifiantMetier);
    }

    /**
     * Crée ou met à jour un module fonctionnel.
     *
     * @param dto module à enregistrer
     * @return module sauvegardé
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteModuleDTO saveSiteModule(SiteModuleDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteModule (id={})", dto != null ? dto.getId() : null);
        return restClientSiteModule.saveSiteModule(dto);
    }

    /**
     * Supprime un module fonctionnel.
     *
     * @param id identifiant du module
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteModuleById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteModule (id={})", id);
        return restClientSiteModule.deleteSiteModuleById(id);
    }

    /**
     * Publie directement le module fonctionnel.
     *
     * @param idSiteModule identifiant du module
     * @throws PrileriaException en cas d'erreur de communication
     */
    public void publierSiteModule(Integer idSiteModule) throws PrileriaException {
        logger.debug("Publication d'une SiteModule (id={})", idSiteModule);
        // Module, template and block publication goes through the publication client, while
        // redirection and config publication go through their own clients.
        restClientSitePublication.publierSiteModule(idSiteModule);
    }

    /**
     * Pousse un module fonctionnel en prévisualisation.
     *
     * @param idSiteModule identifiant du module
     * @return résultat renvoyé par le service de publication
     * @throws PrileriaException en cas d'erreur de communication
     */
    public String pousserEnPrevisualisation(Integer idSiteModule) throws PrileriaException {
        logger.debug("Prévisualisation d'une SiteModule (id={})", idSiteModule);
        // The string returned by the publication service is passed back unchanged.
        return restClientSitePublication.pousserEnPrevisualisation(idSiteModule);
    }

    //==================================================================================================================
    // SiteTemplate
    //==================================================================================================================

    /**
     * Récupère la liste des templates d'un site, triée par identifiantMetier croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des templates
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteTemplateDTO> getListeSiteTemplateBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteTemplate (fkSite={})", fkSite);
        List<SiteTemplateDTO> liste = restClientSiteTemplate.getListeSiteTemplateBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteTemplateDTO::getIdentifiantMetier);
    }

    /**
     * Crée ou met à jour un template.
     *
     * @param dto template à enregistrer
     * @return template sauvegardé
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteTemplateDTO saveSiteTemplate(SiteTemplateDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteTemplate (id={})", dto != null ? dto.getId() : null);
        return restClientSiteTemplate.saveSiteTemplate(dto);
    }

    /**
     * Supprime un template.
     *
     * @param id identifiant du template
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteTemplateById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteTemplate (id={})", id);
        return restClientSiteTemplate.deleteSiteTemplateById(id);
    }

    /**
     * Publie directement le template.
     *
     * @param idSiteTemplate identifiant du template
     * @throws PrileriaException en cas d'erreur de communication
     */
    public void publierSiteTemplate(Integer idSiteTemplate) throws PrileriaException {
        logger.debug("Publication d'une SiteTemplate (id={})", idSiteTemplate);
        restClientSitePublication.publierSiteTemplate(idSiteTemplate);
    }

    //==================================================================================================================
    // SiteBlocsCode
    //==================================================================================================================

    /**
     * Récupère la liste des blocs de code PHP d'un site, triée par nom croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des blocs de code
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteBlocsCodeDTO> getListeSiteBlocsCodeBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteBlocsCode (fkSite={})", fkSite);
        List<SiteBlocsCodeDTO> liste = restClientSiteBlocsCode.getListeSiteBlocsCodeBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteBlocsCodeDTO::getNom);
    }

    /**
     * Crée ou met à jour un bloc de code PHP.
     *
     * @param dto bloc de code à enregistrer
     * @return bloc sauvegardé
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteBlocsCodeDTO saveSiteBlocsCode(SiteBlocsCodeDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteBlocsCode (id={})", dto != null ? dto.getId() : null);
        return restClientSiteBlocsCode.saveSiteBlocsCode(dto);
    }

    /**
     * Supprime un bloc de code PHP.
     *
     * @param id identifiant du bloc
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteBlocsCodeById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteBlocsCode (id={})", id);
        return restClientSiteBlocsCode.deleteSiteBlocsCodeById(id);
    }

    /**
     * Publie directement le bloc de code PHP.
     *
     * @param idSiteBlocsCode identifiant du bloc
     * @throws PrileriaException en cas d'erreur de communication
     */
    public void publierSiteBlocsCode(Integer idSiteBlocsCode) throws PrileriaException {
        logger.debug("Publication d'une SiteBlocsCode (id={})", idSiteBlocsCode);
        restClientSitePublication.publierSiteBlocsCode(idSiteBlocsCode);
    }

    //==================================================================================================================
    // SiteBlocsWidget
    //==================================================================================================================

    /**
     * Récupère la liste des widgets réutilisables d'un site, triée par nom croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des widgets
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteBlocsWidgetDTO> getListeSiteBlocsWidgetBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteBlocsWidget (fkSite={})", fkSite);
        List<SiteBlocsWidgetDTO> liste = restClientSiteBlocsWidget.getListeSiteBlocsWidgetBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteBlocsWidgetDTO::getNom);
    }

    /**
     * Crée ou met à jour un widget réutilisable.
     *
     * @param dto widget à enregistrer
     * @return widget sauvegardé
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteBlocsWidgetDTO saveSiteBlocsWidget(SiteBlocsWidgetDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteBlocsWidget (id={})", dto != null ? dto.getId() : null);
        return restClientSiteBlocsWidget.saveSiteBlocsWidget(dto);
    }

    /**
     * Supprime un widget réutilisable.
     *
     * @param id identifiant du widget
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteBlocsWidgetById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteBlocsWidget (id={})", id);
        return restClientSiteBlocsWidget.deleteSiteBlocsWidgetById(id);
    }

    /**
     * Publie directement le widget réutilisable.
     *
     * @param idSiteBlocsWidget identifiant du widget
     * @throws PrileriaException en cas d'erreur de communication
     */
    public void publierSiteBlocsWidget(Integer idSiteBlocsWidget) throws PrileriaException {
        logger.debug("Publication d'une SiteBlocsWidget (id={})", idSiteBlocsWidget);
        restClientSitePublication.publierSiteBlocsWidget(idSiteBlocsWidget);
    }

    //==================================================================================================================
    // SiteBlocsContainer
    //==================================================================================================================

    /**
     * Récupère la liste des conteneurs JSON d'un site, triée par nom croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des conteneurs
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteBlocsContainerDTO> getListeSiteBlocsContainerBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteBlocsContainer (fkSite={})", fkSite);
        List<SiteBlocsContainerDTO> liste = restClientSiteBlocsContainer.getListeSiteBlocsContainerBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteBlocsContainerDTO::getNom);
    }

    /**
     * Crée ou met à jour un conteneur JSON.
     *
     * @param dto conteneur à enregistrer
     * @return conteneur sauvegardé
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteBlocsContainerDTO saveSiteBlocsContainer(SiteBlocsContainerDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteBlocsContainer (id={})", dto != null ? dto.getId() : null);
        return restClientSiteBlocsContainer.saveSiteBlocsContainer(dto);
    }

    /**
     * Supprime un conteneur JSON.
     *
     * @param id identifiant du conteneur
     * @return true si supprimé avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteBlocsContainerById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteBlocsContainer (id={})", id);
        return restClientSiteBlocsContainer.deleteSiteBlocsContainerById(id);
    }

    /**
     * Publie directement le conteneur JSON.
     *
     * @param idSiteBlocsContainer identifiant du conteneur
     * @throws PrileriaException en cas d'erreur de communication
     */
    public void publierSiteBlocsContainer(Integer idSiteBlocsContainer) throws PrileriaException {
        logger.debug("Publication d'une SiteBlocsContainer (id={})", idSiteBlocsContainer);
        restClientSitePublication.publierSiteBlocsContainer(idSiteBlocsContainer);
    }

    //==================================================================================================================
    // SiteImage
    //==================================================================================================================

    /**
     * Récupère la liste des images d'un site, triée par cheminFichierOriginal croissant.
     *
     * @param fkSite clé étrangère du site
     * @return liste des fiches images
     * @throws PrileriaException en cas d'erreur de communication
     */
    public List<SiteImageDTO> getListeSiteImageBySite(Integer fkSite) throws PrileriaException {
        logger.debug("Récupération de la liste des SiteImage (fkSite={})", fkSite);
        List<SiteImageDTO> liste = restClientSiteImage.getListeSiteImageBySite(fkSite);
        return trierParIdentifiant(liste != null ? liste : new ArrayList<>(), SiteImageDTO::getCheminFichierOriginal);
    }

    /**
     * Crée ou met à jour la fiche d'une image (sans upload de fichier).
     *
     * @param dto image à enregistrer
     * @return image sauvegardée
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteImageDTO saveSiteImage(SiteImageDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'une SiteImage (id={})", dto != null ? dto.getId() : null);
        return restClientSiteImage.saveSiteImage(dto);
    }

    /**
     * Supprime une image.
     *
     * @param id identifiant de l'image
     * @return true si supprimée avec succès
     * @throws PrileriaException en cas d'erreur de communication
     */
    public Boolean deleteSiteImageById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'une SiteImage (id={})", id);
        return restClientSiteImage.deleteSiteImageById(id);
    }

    /**
     * Upload d'une image brute, traitée puis enregistrée comme fiche SiteImage.
     *
     * @param requete requête d'upload
     * @return image sauvegardée
     * @throws PrileriaException en cas d'erreur de communication
     */
    public SiteImageDTO uploaderEtTraiterImage(SiteImageUploadRequestDTO requete) throws PrileriaException {
        // The request is dereferenced for logging, so it must not be null.
        logger.debug("Upload d'image (fkSite={}, fichier={})", requete.getFkSite(), requete.getNomFichierOriginal());
        return restClientSiteImageUpload.uploaderEtTraiter(requete);
    }

    /**
     * Synchronise la fiche indexée <b>site_image</b> vers <b>site_image_registre</b>.
     *
     * @param idSiteImage identifiant de la fiche à synchroniser
     * @throws PrileriaException en cas d'erreur de communication ou de publication
     */
    public void synchroniserSiteImage(Integer idSiteImage) throws PrileriaException {
        logger.debug("Synchronisation d'une SiteImage vers site_image_registre (id={})", idSiteImage);
        restClientSiteImageSync.synchroniserSiteImage(idSiteImage);
    }

    //==================================================================================================================
    // Import automatique depuis le dump SQL d'un site source
    //==================================================================================================================

    /**
     * Importe le contenu d'un site source à partir de son dump SQL : modules, metas, configs et liens de menu
     * dont la clé n'existe pas encore dans l'ERP, puis publie les modules créés et config/site.php.
     * Les erreurs par élément sont reportées dans le rapport sans interrompre l'import.
     *
     * @param fkSite      clé étrangère du site client
     * @param fichierDumpSql fichier dump SQL fourni par l'opérateur (fichier local)
     * @return rapport d'exécution (créés/ignorés/publiés, erreurs éventuelles)
     * @throws PrileriaException en cas d'erreur bloquante sur l'ensemble du processus
     */
    public SiteImportDebarrasBzhRapport importerDepuisDebarrasBzh(Integer fkSite, File fichierDumpSql) throws PrileriaException {
        // The null check only affects the log line. The file is passed to the source reader as
        // given.
        logger.info("Import automatique site-source.example -> site (fkSite={}, dump={})", fkSite, fichierDumpSql != null ? fichierDumpSql.getName() : "null");
        SiteImportDebarrasBzhRapport rapport = new SiteImportDebarrasBzhRapport();

        // Files the reader skipped or could not parse are copied into the report first. This way
        // they appear even when later steps create nothing.
        SiteImportDebarrasBzhUtils.ImportSourceResult sources = SiteImportDebarrasBzhUtils.lireSources(fichierDumpSql);
        rapport.fichiersIgnoresDynamique.addAll(sources.fichiersIgnoresDynamique);
        rapport.erreurs.addAll(sources.fichiersEnErreur);

        // === Étape A — modules ===
        List<SiteModuleDTO> modulesExistants = restClientSiteModule.getListeSiteModuleBySite(fkSite);
        Set<String> clesModuleExistantes = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                modulesExistants.stream().map(SiteModuleDTO::getIdentifiantMetier).toList());
        Map<String, Integer> idModuleParIdentifiant = new HashMap<>();
        for (SiteModuleDTO existant : modulesExistants) {
            idModuleParIdentifiant.put(existant.getIdentifiantMetier(), existant.getId());
        }
        // Only modules saved during this run are published further down. Modules that already
        // existed are never republished by the import.
        Set<String> identifiantsModulesCreesCetteExecution = new HashSet<>();

        // Modules issus des sources PHP
        for (SiteImportDebarrasBzhUtils.ModulePhpSource source : sources.modulesPhp) {
            if (clesModuleExistantes.contains(source.identifiantMetier)) {
                rapport.ignoresModule++;
                rapport.clesIgnorees.add("SiteModule : " + source.identifiantMetier);
                continue;
            }
            try {
                SiteModuleDTO dto = SiteImportDebarrasBzhUtils.construireSiteModuleDTO(fkSite, source);
                SiteModuleDTO saved = restClientSiteModule.saveSiteModule(dto);
                // The saved id is stored under the identifier the server returned. The metas loop
                // uses it to attach each meta to its module, and the blog import uses it to
                // resolve non-blog parents.
                idModuleParIdentifiant.put(saved.getIdentifiantMetier(), saved.getId());
                identifiantsModulesCreesCetteExecution.add(saved.getIdentifiantMetier());
                rapport.creesModule++;
            } catch (Exception ex) {
                logger.error("Erreur import SiteModule (identifiantMetier={})", source.identifiantMetier, ex);
                rapport.erreurs.add("SiteModule " + source.identifiantMetier + " : " + ex.getMessage());
            }
        }
        // This read happens after the PHP modules are saved, and the resulting set is shared with
        // the blog import, which adds to it.
        List<SiteMetasDTO> metasExistants = restClientSiteMetas.getListeSiteMetasBySite(fkSite);
        Set<String> clesMetasExistantes = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                metasExistants.stream().map(SiteMetasDTO::getIdentifiantMetier).toList());
        Set<String> identifiantsMetasCreesCetteExecution = new HashSet<>();

        // Modules blog, importés parents avant enfants — voir importerModulesBlogHierarchiques(...)
        importerModulesBlogHierarchiques(fkSite, sources, clesModuleExistantes, clesMetasExistantes, idModuleParIdentifiant,
                identifiantsModulesCreesCetteExecution, identifiantsMetasCreesCetteExecution, rapport);

        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow row : sources.modulesJdbc) {
            if (row.fichier == null) continue; // pas de fichier : aucun identifiantMetier dérivable
            // Blog rows are skipped here because importerModulesBlogHierarchiques has already
            // created both their module and their metas. If this check is removed, each blog page
            // would be handled twice, and the second pass would key it by file name instead of by
            // url.
            if (SiteImportDebarrasBzhUtils.estTypeBlogMultiInstance(row.module)) continue; // déjà traité par `importerModulesBlogHierarchiques(...)` plus haut
            // Non-blog metas take their key from the file name, so it matches the identifier of
            // the module built from the same file.
            String identifiantMetier = SiteImportDebarrasBzhUtils.identifiantMetierDepuisNomFichier(row.fichier);
            if (clesMetasExistantes.contains(identifiantMetier)) {
                rapport.ignoresMetas++;
                rapport.clesIgnorees.add("SiteMetas : " + identifiantMetier);
                continue;
            }
            try {
                // This lookup is null when no module with the same identifier exists or was
                // created. The meta is then built without a module link.
                Integer fkModuleImporte = idModuleParIdentifiant.get(identifiantMetier);
                SiteMetasDTO dto = SiteImportDebarrasBzhUtils.construireSiteMetasDTO(fkSite, row, fkModuleImporte);
                restClientSiteMetas.saveSiteMetas(dto);
                rapport.creesMetas++;
                identifiantsMetasCreesCetteExecution.add(identifiantMetier);
                // Marque aussi comme existant pour éviter un doublon si une autre ligne pointe vers la même clé.
                clesMetasExistantes.add(identifiantMetier);
            } catch (Exception ex) {
                logger.error("Erreur import SiteMetas (identifiantMetier={})", identifiantMetier, ex);
                rapport.erreurs.add("SiteMetas " + identifiantMetier + " : " + ex.getMessage());
            }
        }

        // Publication de chaque module créé ; un échec est reporté dans le rapport sans interrompre l'import.
        for (String identifiantMetier : identifiantsModulesCreesCetteExecution) {
            Integer idModule = idModuleParIdentifiant.get(identifiantMetier);
            // This is reached only when the server returned the saved module without an id. Such a
            // module is neither published nor reported.
            if (idModule == null) {
                continue;
            }
            try {
                // This publishing call has no quality guard. A non-blank return value is a
                // warning: the module still counts as published, and the warning goes into
                // rapport.erreurs.
                String avertissementQualite = restClientSitePublication.publierSiteModuleSansGardeFouQualite(idModule);
                rapport.publiesModule++;
                // A meta is counted as published only when its module was created and published in
                // this same run. Metas attached to modules that already existed stay unpublished
                // in the counters.
                if (identifiantsMetasCreesCetteExecution.contains(identifiantMetier)) {
                    // Les metas créées pour ce module sont comptées comme publiées avec lui.
                    rapport.publiesMetas++;
                }
                if (avertissementQualite != null && !avertissementQualite.isBlank()) {
                    rapport.erreurs.add("SiteModule " + identifiantMetier + " [publié — AVERT. QUALITÉ] : " + avertissementQualite);
                }
            } catch (Exception exPub) {
                logger.error("Erreur publication SCP/JDBC SiteModule (id={}, identifiantMetier={})", idModule, identifiantMetier, exPub);
                rapport.erreurs.add("SiteModule " + identifiantMetier + " [sauvegardé, PUBLICATION SCP/JDBC ECHOUEE] : " + exPub.getMessage());
            }
        }

        // === Étape C — config/constante.php -> SiteConfig ===
        List<SiteConfigDTO> configExistants = restClientSiteConfig.getListeSiteConfigBySite(fkSite);
        Set<String> clesConfigExistantes = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                configExistants.stream().map(SiteConfigDTO::getCle).toList());
        // The outer catch handles only a failure to read the source. Each save failure is caught
        // inside the loop, so it does not stop the other keys.
        try {
            // construireSiteConfigDTOs runs once, before the first iteration. If it throws, no
            // config is created and the outer catch reports a single read error.
            for (SiteConfigDTO dto : SiteImportDebarrasBzhUtils.construireSiteConfigDTOs(fkSite)) {
                if (clesConfigExistantes.contains(dto.getCle())) {
                    rapport.ignoresConfig++;
                    rapport.clesIgnorees.add("SiteConfig : " + dto.getCle());
                    continue;
                }
                try {
                    restClientSiteConfig.saveSiteConfig(dto);
                    rapport.creesConfig++;
                } catch (Exception ex) {
                    logger.error("Erreur import SiteConfig (cle={})", dto.getCle(), ex);
                    rapport.erreurs.add("SiteConfig " + dto.getCle() + " : " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            logger.error("Erreur lecture config/constante.php", ex);
            rapport.erreurs.add("SiteConfig (lecture constante.php) : " + ex.getMessage());
        }

        // === Étape D — menus -> SiteLienMenu, rattachés aux racines "_menu_principal" et "_menu_legal" ===
        List<SiteLienMenuDTO> lienMenuExistants = restClientSiteLienMenu.getListeSiteLienMenuBySite(fkSite);
        // A root is recognised only by having no parent and the exact identifier
        // "_menu_principal". A link with that identifier that sits under a parent does not count
        // as a root, and a new root is created.
        Integer fkRacineMenuPrincipal = lienMenuExistants.stream()
                .filter(l -> l.getFkLienParent() == null && "_menu_principal".equals(l.getIdentifiantMetier()))
                .map(SiteLienMenuDTO::getId)
                .findFirst()
                .orElse(null);
        if (fkRacineMenuPrincipal == null) {
            try {
                SiteLienMenuDTO racine = new SiteLienMenuDTO();
                racine.setFkSite(fkSite);
                racine.setIdentifiantMetier("_menu_principal");
                racine.setLibelle("Menu principal");
                // A new root gets ordre 0 and the status BROUILLON, so it sorts first among roots
                // when listed.
                racine.setOrdre(0);
                racine.setStatutPublication("BROUILLON");
                SiteLienMenuDTO racineSaved = restClientSiteLienMenu.saveSiteLienMenu(racine);
                fkRacineMenuPrincipal = racineSaved.getId();
                // Creating a root counts in creesLienMenu, so on its own it triggers the
                // config/site.php publication below.
                rapport.creesLienMenu++;
            } catch (Exception ex) {
                // If the root cannot be created, fkRacineMenuPrincipal stays null and every
                // principal menu link is skipped. Only the root error is reported.
                logger.error("Erreur création racine _menu_principal", ex);
                rapport.erreurs.add("SiteLienMenu _menu_principal (racine) : " + ex.getMessage());
            }
        }
        // This set comes from the list read before any root was created in this run. Existing keys
        // are matched without regard to which menu they belong to.
        Set<String> clesLienMenuExistantes = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                lienMenuExistants.stream().map(SiteLienMenuDTO::getIdentifiantMetier).toList());
        if (fkRacineMenuPrincipal != null) {
            for (SiteLienMenuDTO dto : SiteImportDebarrasBzhUtils.construireSiteLienMenuDTOs(fkSite, fkRacineMenuPrincipal)) {
                if (clesLienMenuExistantes.contains(dto.getIdentifiantMetier())) {
                    rapport.ignoresLienMenu++;
                    rapport.clesIgnorees.add("SiteLienMenu : " + dto.getIdentifiantMetier());
                    continue;
                }
                try {
                    restClientSiteLienMenu.saveSiteLienMenu(dto);
                    rapport.creesLienMenu++;
                } catch (Exception ex) {
                    logger.error("Erreur import SiteLienMenu (identifiantMetier={})", dto.getIdentifiantMetier(), ex);
                    rapport.erreurs.add("SiteLienMenu " + dto.getIdentifiantMetier() + " : " + ex.getMessage());
                }
            }
        }

        // Racine "_menu_legal" du menu juridique — même logique que "_menu_principal" ci-dessus.
        Integer fkRacineMenuLegal = lienMenuExistants.stream()
                .filter(l -> l.getFkLienParent() == null && "_menu_legal".equals(l.getIdentifiantMetier()))
                .map(SiteLienMenuDTO::getId)
                .findFirst()
                .orElse(null);
        if (fkRacineMenuLegal == null) {
            try {
                SiteLienMenuDTO racineLegal = new SiteLienMenuDTO();
                racineLegal.setFkSite(fkSite);
                racineLegal.setIdentifiantMetier("_menu_legal");
                racineLegal.setLibelle("Informations légales");
                racineLegal.setOrdre(0);
                racineLegal.setStatutPublication("BROUILLON");
                SiteLienMenuDTO racineLegalSaved = restClientSiteLienMenu.saveSiteLienMenu(racineLegal);
                fkRacineMenuLegal = racineLegalSaved.getId();
                rapport.creesLienMenu++;
            } catch (Exception ex) {
                logger.error("Erreur création racine _menu_legal", ex);
                rapport.erreurs.add("SiteLienMenu _menu_legal (racine) : " + ex.getMessage());
            }
        }
        if (fkRacineMenuLegal != null) {
            for (SiteLienMenuDTO dto : SiteImportDebarrasBzhUtils.construireSiteLienMenuLegalDTOs(fkSite, fkRacineMenuLegal)) {
                if (clesLienMenuExistantes.contains(dto.getIdentifiantMetier())) {
                    rapport.ignoresLienMenu++;
                    rapport.clesIgnorees.add("SiteLienMenu : " + dto.getIdentifiantMetier());
                    continue;
                }
                try {
                    restClientSiteLienMenu.saveSiteLienMenu(dto);
                    rapport.creesLienMenu++;
                } catch (Exception ex) {
                    logger.error("Erreur import SiteLienMenu légal (identifiantMetier={})", dto.getIdentifiantMetier(), ex);
                    rapport.erreurs.add("SiteLienMenu " + dto.getIdentifiantMetier() + " : " + ex.getMessage());
                }
            }
        }

        // Publication unique de config/site.php, qui couvre à la fois les configs et les menus.
        if (rapport.creesConfig > 0 || rapport.creesLienMenu > 0) {
            try {
                restClientSiteConfig.publierConfigSite(fkSite);
                rapport.publiesConfig = rapport.creesConfig;
                rapport.publiesLienMenu = rapport.creesLienMenu;
            } catch (Exception exPub) {
                // On failure the published counters are left untouched. The message states that
                // the entries are saved but not published.
                logger.error("Erreur publication SCP config/site.php (fkSite={})", fkSite, exPub);
                rapport.erreurs.add("config/site.php (SiteConfig + SiteLienMenu) [sauvegardés, PUBLICATION SCP ECHOUEE] : " + exPub.getMessage());
            }
        }

        // The report comes back even when every item failed. The caller reads rapport.erreurs to
        // detect problems.
        return rapport;
    }

    /**
     * Importe les lignes blog du dump dans l'ordre parents avant enfants, en résolvant pour chacune son
     * {@code fkModuleParent} ERP, puis crée les SiteMetas associées. Un échec sur une ligne est reporté dans
     * le rapport sans bloquer les autres.
     *
     * @param fkSite              cle etrangere du site client
     * @param sources             resultat de la lecture des sources
     * @param clesModuleExistantes identifiantMetier de SiteModule deja en base (complété ici)
     * @param clesMetasExistantes  identifiantMetier de SiteMetas deja en base (complété ici)
     * @param idModuleParIdentifiant index identifiantMetier -> id SiteModule (complété ici)
     * @param identifiantsModulesCreesCetteExecution identifiantMetier des modules créés (complété ici)
     * @param identifiantsMetasCreesCetteExecution identifiantMetier des metas créées (complété ici)
     * @param rapport               rapport d'exécution (complété ici)
     */
    void importerModulesBlogHierarchiques(Integer fkSite, SiteImportDebarrasBzhUtils.ImportSourceResult sources,
                                          Set<String> clesModuleExistantes, Set<String> clesMetasExistantes,
                                          Map<String, Integer> idModuleParIdentifiant,
                                          Set<String> identifiantsModulesCreesCetteExecution,
                                          Set<String> identifiantsMetasCreesCetteExecution,
                                          SiteImportDebarrasBzhRapport rapport) {
        // Lignes de type blog uniquement
        List<SiteImportDebarrasBzhUtils.ModuleJdbcRow> lignesBlog = new ArrayList<>();
        // Only rows that estTypeBlogMultiInstance accepts are kept. All other rows are left to the
        // metas loop in the caller.
        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow row : sources.modulesJdbc) {
            if (SiteImportDebarrasBzhUtils.estTypeBlogMultiInstance(row.module)) {
                lignesBlog.add(row);
            }
        }
        // Without blog rows nothing is read or sorted, and the shared sets and maps stay
        // unchanged.
        if (lignesBlog.isEmpty()) {
            return;
        }

        // If several article rows share the same fk_module, the last one read wins.
        Map<Integer, SiteImportDebarrasBzhUtils.BlogArticleJdbcRow> blogArticleParFkModule = new HashMap<>();
        for (SiteImportDebarrasBzhUtils.BlogArticleJdbcRow blogArticle : sources.blogArticlesJdbc) {
            blogArticleParFkModule.put(blogArticle.fkModule, blogArticle);
        }

        // Tri parents-avant-enfants (breadth-first depuis les racines) — chaque couche depend de
        // la precedente deja inseree.
        List<SiteImportDebarrasBzhUtils.ModuleJdbcRow> lignesTriees = trierParProfondeurHierarchieBlog(lignesBlog);

        // Maps source id_module to ERP id. It is filled both for rows skipped as existing and for
        // rows created here, so a child finds its parent in either case.
        Map<Integer, Integer> idBlogVersIdErp = new HashMap<>();
        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow row : lignesTriees) {
            // Blog rows take their identifier from the url, whereas other module rows take it from
            // the file name. A row without a usable url is reported and skipped.
            String identifiantMetier = SiteImportDebarrasBzhUtils.identifiantMetierDepuisUrl(row.url);
            if (identifiantMetier == null) {
                logger.error("Ligne blog id_module={} sans url exploitable -- ignorée", row.idModule);
                rapport.erreurs.add("SiteModule blog id_module=" + row.idModule + " : url absente, identifiantMetier non dérivable");
                continue;
            }
            if (clesModuleExistantes.contains(identifiantMetier)) {
                rapport.ignoresModule++;
                rapport.clesIgnorees.add("SiteModule : " + identifiantMetier);
                // The id can be missing when the existing key has no entry in
                // idModuleParIdentifiant. Children of this row then fall back to the file-name
                // lookup and may end up without a parent.
                Integer idErpExistant = idModuleParIdentifiant.get(identifiantMetier);
                if (idErpExistant != null) {
                    idBlogVersIdErp.put(row.idModule, idErpExistant);
                }
                continue;
            }

            // Seules les lignes "blog_article" portent un contenu HTML ; les autres types sont importés sans contenu.
            String htmlContentArticle = null;
            // When a blog_article row is skipped here, its children are still imported. Their
            // parent is then looked up by file name, which can leave them without one.
            if ("blog_article".equals(row.module)) {
                SiteImportDebarrasBzhUtils.BlogArticleJdbcRow blogArticle = blogArticleParFkModule.get(row.idModule);
                if (blogArticle == null || blogArticle.htmlContent == null) {
                    logger.error("Ligne blog_article id_module={} sans blog_article.html_content correspondant -- ignorée", row.idModule);
                    rapport.erreurs.add("SiteModule blog " + identifiantMetier + " : blog_article.html_content introuvable (fk_module=" + row.idModule + ")");
                    continue;
                }
                htmlContentArticle = blogArticle.htmlContent;
            }

            // The parent is resolved outside the try block, and this relies on the
            // parents-before-children order of lignesTriees. A parent that failed to save leaves
            // its children with a null parent.
            Integer fkModuleParentErp = resoudreFkModuleParentBlog(row, sources.modulesJdbc, idBlogVersIdErp, idModuleParIdentifiant);
            try {
                SiteModuleDTO dto = SiteImportDebarrasBzhUtils.construireSiteModuleDTOBlog(fkSite, row, htmlContentArticle);
                // This overrides whatever parent construireSiteModuleDTOBlog set, using the ERP id
                // instead of the source id.
                dto.setFkModuleParent(fkModuleParentErp);
                SiteModuleDTO saved = restClientSiteModule.saveSiteModule(dto);
                idBlogVersIdErp.put(row.idModule, saved.getId());
                idModuleParIdentifiant.put(saved.getIdentifiantMetier(), saved.getId());
                identifiantsModulesCreesCetteExecution.add(saved.getIdentifiantMetier());
                // The key is marked as existing, so a second blog row whose url gives the same
                // identifier is skipped and not created twice.
                clesModuleExistantes.add(saved.getIdentifiantMetier());
                rapport.creesModule++;

                // This continue moves on to the next blog row. The module created above is kept
                // and is still published with the others.
                if (clesMetasExistantes.contains(identifiantMetier)) {
                    rapport.ignoresMetas++;
                    rapport.clesIgnorees.add("SiteMetas : " + identifiantMetier);
                    continue;
                }
                // If saving the meta fails, the module is not undone. It is still published later,
                // with no meta counted.
                try {
                    // The meta is linked directly to the module id just saved, not looked up by
                    // identifier.
                    SiteMetasDTO metasDto = SiteImportDebarrasBzhUtils.construireSiteMetasDTOBlog(fkSite, row, saved.getId());
                    restClientSiteMetas.saveSiteMetas(metasDto);
                    rapport.creesMetas++;
                    identifiantsMetasCreesCetteExecution.add(identifiantMetier);
                    clesMetasExistantes.add(identifiantMetier);
                } catch (Exception exMetas) {
                    logger.error("Erreur import SiteMetas blog (identifiantMetier={})", identifiantMetier, exMetas);
                    rapport.erreurs.add("SiteMetas " + identifiantMetier + " : " + exMetas.getMessage());
                }
            } catch (Exception ex) {
                logger.error("Erreur import SiteModule blog (identifiantMetier={})", identifiantMetier, ex);
                rapport.erreurs.add("SiteModule " + identifiantMetier + " : " + ex.getMessage());
            }
        }
    }

    /**
     * Resout le {@code fkModuleParent} ERP d'une ligne blog a partir de son {@code fkModuleParent} source.
     * Couvre les deux cas : parent blog importe plus tot dans cette meme execution ({@code idBlogVersIdErp})
     * et parent hors blog, retrouvé par l'identifiantMetier dérivé de son nom de fichier.
     */
    Integer resoudreFkModuleParentBlog(SiteImportDebarrasBzhUtils.ModuleJdbcRow row,
                                       List<SiteImportDebarrasBzhUtils.ModuleJdbcRow> tousLesModulesJdbc,
                                       Map<Integer, Integer> idBlogVersIdErp,
                                       Map<String, Integer> idModuleParIdentifiant) {
        // A row without a source parent becomes a root module in the ERP.
        if (row.fkModuleParent == null) {
            return null;
        }
        // A parent that was imported earlier in this run, or matched to an existing module, is
        // found here first.
        if (idBlogVersIdErp.containsKey(row.fkModuleParent)) {
            return idBlogVersIdErp.get(row.fkModuleParent);
        }
        // Parent hors blog : retrouver son identifiantMetier a partir de son propre nom de fichier.
        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow candidat : tousLesModulesJdbc) {
            if (row.fkModuleParent.equals(candidat.idModule)) {
                // A parent row without a file name has no identifier to derive, so the child gets
                // no parent.
                if (candidat.fichier == null) {
                    return null;
                }
                String identifiantParent = SiteImportDebarrasBzhUtils.identifiantMetierDepuisNomFichier(candidat.fichier);
                // The result is null when the parent module was neither already present nor
                // created in this run.
                return idModuleParIdentifiant.get(identifiantParent);
            }
        }
        // A parent id that does not appear in the dump also produces a root module.
        return null;
    }

    /**
     * Tri breadth-first : les racines (parent absent du blog) d'abord, puis chaque couche suivante des
     * enfants de la couche precedente, pour que le parent existe en base avant l'insertion de l'enfant.
     */
    List<SiteImportDebarrasBzhUtils.ModuleJdbcRow> trierParProfondeurHierarchieBlog(
            List<SiteImportDebarrasBzhUtils.ModuleJdbcRow> lignesBlog) {
        // Indexes the blog rows by source id_module. This map tells whether a row's parent is
        // itself a blog row. When two rows share an id_module, only the first one polled appears
        // in the result, because the second one's id is already in traites.
        Map<Integer, SiteImportDebarrasBzhUtils.ModuleJdbcRow> parIdModule = new HashMap<>();
        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow row : lignesBlog) {
            parIdModule.put(row.idModule, row);
        }

        List<SiteImportDebarrasBzhUtils.ModuleJdbcRow> triees = new ArrayList<>();
        Set<Integer> traites = new HashSet<>();
        Queue<SiteImportDebarrasBzhUtils.ModuleJdbcRow> aTraiter = new LinkedList<>();

        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow row : lignesBlog) {
            // Roots are rows with no parent, or whose parent is not a blog row. Example: rows 3→2,
            // 2→1, 1→none and 7→40, where 40 is not a blog row, give roots 1 and 7 and the result
            // 1, 7, 2, 3.
            if (row.fkModuleParent == null || !parIdModule.containsKey(row.fkModuleParent)) {
                aTraiter.add(row);
            }
        }
        while (!aTraiter.isEmpty()) {
            SiteImportDebarrasBzhUtils.ModuleJdbcRow courant = aTraiter.poll();
            // This check keeps a row that reaches the queue more than once from appearing twice in
            // the result.
            if (traites.contains(courant.idModule)) {
                continue;
            }
            traites.add(courant.idModule);
            triees.add(courant);

            // Every processed row rescans all blog rows, so this sort is quadratic in the number
            // of blog rows.
            for (SiteImportDebarrasBzhUtils.ModuleJdbcRow candidat : lignesBlog) {
                if (!traites.contains(candidat.idModule)
                        && candidat.fkModuleParent != null
                        && candidat.fkModuleParent.equals(courant.idModule)) {
                    aTraiter.add(candidat);
                }
            }
        }
        // Lignes non atteintes depuis une racine (cycles) : ajoutees en fin de liste.
        for (SiteImportDebarrasBzhUtils.ModuleJdbcRow row : lignesBlog) {
            // Rows in a parent cycle, such as 4→5 and 5→4, are never reached from a root and keep
            // their input order here. The first of them is saved before its parent, so its parent
            // is looked up by file name.
            if (!traites.contains(row.idModule)) {
                triees.add(row);
            }
        }
        return triees;
    }

    //==================================================================================================================
    // Initialisation depuis le socle AlyoWebSkel : template, blocs_code, blocs_widget, blocs_container.
    //==================================================================================================================

    /**
     * Initialise le socle structurel d'un site client depuis AlyoWebSkel ({@link SiteInitDepuisSocleUtils}) :
     * lit <b>template</b>, <b>blocs_code</b>, <b>blocs_widget</b> et <b>blocs_container</b>, et pour chaque entrée
     * <b>absente</b> (jamais écrasée — par {@code filename}/{@code identifiantMetier}) l'enregistre puis la
     * publie. Un échec sur une ressource est reporté dans le rapport sans bloquer les autres.
     * Le template est traité en premier.
     *
     * @param fkSite clé étrangère du site client à initialiser
     * @return rapport d'exécution (créations, ignorés si déjà présent, publications, erreurs par ressource)
     * @throws PrileriaException en cas d'erreur bloquante sur l'ensemble du processus
     */
    public SiteInitDepuisSocleRapport initialiserDepuisSocle(Integer fkSite) throws PrileriaException {
        logger.info("Initialisation depuis le socle AlyoWebSkel -> site (fkSite={})", fkSite);
        SiteInitDepuisSocleRapport rapport = new SiteInitDepuisSocleRapport();

        // Errors from reading the socle files are put into the report before anything is saved.
        SiteInitDepuisSocleUtils.InitSourceResult source = SiteInitDepuisSocleUtils.lireSocle(fkSite);
        rapport.erreurs.addAll(source.fichiersEnErreur);

        // === Template, en premier ===
        if (source.template != null) {
            // Like the block reads below, this read is outside any try, so a failure aborts the
            // whole initialisation.
            List<SiteTemplateDTO> templatesExistants = restClientSiteTemplate.getListeSiteTemplateBySite(fkSite);
            boolean dejaPresent = templatesExistants.stream()
                    .anyMatch(t -> source.template.getIdentifiantMetier().equals(t.getIdentifiantMetier()));
            if (dejaPresent) {
                rapport.ignoresTemplate++;
                rapport.clesIgnorees.add("SiteTemplate : " + source.template.getIdentifiantMetier());
            } else {
                try {
                    SiteTemplateDTO persiste = restClientSiteTemplate.saveSiteTemplate(source.template);
                    rapport.creesTemplate++;
                    // Publication needs the id returned by the save. An entity saved without an id
                    // counts as created, but it is not published and no error is reported.
                    if (null != persiste && null != persiste.getId()) {
                        try {
                            restClientSitePublication.publierSiteTemplate(persiste.getId());
                            rapport.publiesTemplate++;
                        } catch (Exception exPub) {
                            logger.error("Erreur publication SCP SiteTemplate (id={}, identifiantMetier={})", persiste.getId(), source.template.getIdentifiantMetier(), exPub);
                            rapport.erreurs.add("SiteTemplate " + source.template.getIdentifiantMetier() + " [sauvegardé, PUBLICATION SCP ECHOUEE] : " + exPub.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Erreur initialisation SiteTemplate (identifiantMetier={})", source.template.getIdentifiantMetier(), ex);
                    rapport.erreurs.add("SiteTemplate " + source.template.getIdentifiantMetier() + " : " + ex.getMessage());
                }
            }
        }

        // === SiteBlocsCode ===
        List<SiteBlocsCodeDTO> blocsCodeExistants = restClientSiteBlocsCode.getListeSiteBlocsCodeBySite(fkSite);
        // The blocks are matched by filename, not by identifiantMetier. A block that already
        // exists under the same filename is never overwritten.
        Set<String> filenamesBlocsCodeExistants = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                blocsCodeExistants.stream().map(SiteBlocsCodeDTO::getFilename).toList());
        for (SiteBlocsCodeDTO dto : source.blocsCode) {
            if (filenamesBlocsCodeExistants.contains(dto.getFilename())) {
                rapport.ignoresBlocsCode++;
                rapport.clesIgnorees.add("SiteBlocsCode : " + dto.getFilename());
                continue;
            }
            try {
                SiteBlocsCodeDTO persiste = restClientSiteBlocsCode.saveSiteBlocsCode(dto);
                rapport.creesBlocsCode++;
                if (null != persiste && null != persiste.getId()) {
                    try {
                        // A failed block publication is reported with the block marked as saved.
                        // The loop then carries on with the next block.
                        restClientSitePublication.publierSiteBlocsCode(persiste.getId());
                        rapport.publiesBlocsCode++;
                    } catch (Exception exPub) {
                        logger.error("Erreur publication SCP SiteBlocsCode (id={}, filename={})", persiste.getId(), dto.getFilename(), exPub);
                        rapport.erreurs.add("SiteBlocsCode " + dto.getFilename() + " [sauvegardé, PUBLICATION SCP ECHOUEE] : " + exPub.getMessage());
                    }
                }
            } catch (Exception ex) {
                logger.error("Erreur initialisation SiteBlocsCode (filename={})", dto.getFilename(), ex);
                rapport.erreurs.add("SiteBlocsCode " + dto.getFilename() + " : " + ex.getMessage());
            }
        }

        // === SiteBlocsWidget ===
        List<SiteBlocsWidgetDTO> blocsWidgetExistants = restClientSiteBlocsWidget.getListeSiteBlocsWidgetBySite(fkSite);
        Set<String> filenamesBlocsWidgetExistants = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                blocsWidgetExistants.stream().map(SiteBlocsWidgetDTO::getFilename).toList());
        for (SiteBlocsWidgetDTO dto : source.blocsWidget) {
            if (filenamesBlocsWidgetExistants.contains(dto.getFilename())) {
                rapport.ignoresBlocsWidget++;
                rapport.clesIgnorees.add("SiteBlocsWidget : " + dto.getFilename());
                continue;
            }
            try {
                SiteBlocsWidgetDTO persiste = restClientSiteBlocsWidget.saveSiteBlocsWidget(dto);
                rapport.creesBlocsWidget++;
                if (null != persiste && null != persiste.getId()) {
                    try {
                        restClientSitePublication.publierSiteBlocsWidget(persiste.getId());
                        rapport.publiesBlocsWidget++;
                    } catch (Exception exPub) {
                        logger.error("Erreur publication SCP SiteBlocsWidget (id={}, filename={})", persiste.getId(), dto.getFilename(), exPub);
                        rapport.erreurs.add("SiteBlocsWidget " + dto.getFilename() + " [sauvegardé, PUBLICATION SCP ECHOUEE] : " + exPub.getMessage());
                    }
                }
            } catch (Exception ex) {
                logger.error("Erreur initialisation SiteBlocsWidget (filename={})", dto.getFilename(), ex);
                rapport.erreurs.add("SiteBlocsWidget " + dto.getFilename() + " : " + ex.getMessage());
            }
        }

        // === SiteBlocsContainer ===
        List<SiteBlocsContainerDTO> blocsContainerExistants = restClientSiteBlocsContainer.getListeSiteBlocsContainerBySite(fkSite);
        Set<String> filenamesBlocsContainerExistants = SiteImportDebarrasBzhUtils.clesExistantesIdentifiantMetier(
                blocsContainerExistants.stream().map(SiteBlocsContainerDTO::getFilename).toList());
        for (SiteBlocsContainerDTO dto : source.blocsContainer) {
            if (filenamesBlocsContainerExistants.contains(dto.getFilename())) {
                rapport.ignoresBlocsContainer++;
                rapport.clesIgnorees.add("SiteBlocsContainer : " + dto.getFilename());
                continue;
            }
            try {
                SiteBlocsContainerDTO persiste = restClientSiteBlocsContainer.saveSiteBlocsContainer(dto);
                rapport.creesBlocsContainer++;
                if (null != persiste && null != persiste.getId()) {
                    try {
                        restClientSitePublication.publierSiteBlocsContainer(persiste.getId());
                        rapport.publiesBlocsContainer++;
                    } catch (Exception exPub) {
                        logger.error("Erreur publication SCP SiteBlocsContainer (id={}, filename={})", persiste.getId(), dto.getFilename(), exPub);
                        rapport.erreurs.add("SiteBlocsContainer " + dto.getFilename() + " [sauvegardé, PUBLICATION SCP ECHOUEE] : " + exPub.getMessage());
                    }
                }
            } catch (Exception ex) {
                logger.error("Erreur initialisation SiteBlocsContainer (filename={})", dto.getFilename(), ex);
                rapport.erreurs.add("SiteBlocsContainer " + dto.getFilename() + " : " + ex.getMessage());
            }
        }

        // Errors on single resources are only recorded in the report. The method throws only when
        // one of the reads outside a try fails.
        return rapport;
    }

    //==================================================================================================================
    // Utilitaire
    //==================================================================================================================

    /** Trie une liste en place selon le getter de comparaison (ordre alphanumérique insensible à la casse, valeurs nulles en fin). */
    private <T> List<T> trierParIdentifiant(List<T> liste, Function<T, String> extracteur) {
        // The list is sorted in place, so the list the caller passed in is reordered and then
        // returned. List.sort is stable, so entries that compare equal keep their order.
        liste.sort((a, b) -> {
            String sa = extracteur.apply(a);
            String sb = extracteur.apply(b);
            // Null keys sort after all others. Example: "b", null, "A" becomes "A", "b", null.
            if (sa == null) return sb == null ? 0 : 1;
            if (sb == null) return -1;
            // The comparison ignores case, so "Accueil" and "accueil" compare equal and keep their
            // incoming order.
            return sa.compareToIgnoreCase(sb);
        });
        return liste;
    }
}
