/*
 * Builds Apache CXF JAX-RS client proxies for the server's endpoint interfaces and exposes each
 * one as a Spring bean. Every bean method calls create, which attaches the shared Jackson
 * provider, two encryption interceptors and AuthHeadersFilter, points the proxy at the server URL
 * held by SessionUserClient, and sets its timeouts. SessionUserClient is the shared state, read at
 * two moments: its URL when a proxy is built, and its session and security tokens on each request.
 * Singleton beans keep the URL seen at their first lookup, while prototype beans read it again at
 * every lookup, so a bean's scope decides whether it follows a server change.
 */
package com.prileria.client.ws.utils;

import com.prileria.client.ws.interceptors.EncryptionReaderInterceptor;
import com.prileria.client.ws.interceptors.EncryptionWriterInterceptor;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.endpoints.base.WSBaseAuthentication;
import com.prileria.endpoints.base.WSBaseAuthorizationsSpeciales;
import com.prileria.endpoints.base.WSBaseEntreprises;
import com.prileria.endpoints.base.WSBaseGroupe;
import com.prileria.endpoints.base.WSBaseHistorisation;
import com.prileria.endpoints.base.WSBaseLangues;
import com.prileria.endpoints.base.WSBaseModules;
import com.prileria.endpoints.base.WSBaseMots;
import com.prileria.endpoints.base.WSBaseParametres;
import com.prileria.endpoints.base.WSBaseUtilisateur;
import com.prileria.endpoints.base.WSBaseUtilisateurGoogle;
import com.prileria.endpoints.base.WSBaseUtilisateurSafe;
import com.prileria.endpoints.base.WSBaseUtilisateursParametres;
import com.prileria.endpoints.base.WSBaseUtilisateursPreferences;
import com.prileria.endpoints.base.WSOrthoDictionnaire;
import com.prileria.endpoints.base.WSPrefThemes;
import com.prileria.endpoints.base.WSPrefThemesProperties;
import com.prileria.endpoints.base.WSPrefThemesSelector;
import com.prileria.endpoints.commercial.WSComClient;
import com.prileria.endpoints.commercial.WSComConditionsGenerales;
import com.prileria.endpoints.commercial.WSComDebarrasCriteres;
import com.prileria.endpoints.commercial.WSComDebarrasCriteresChamps;
import com.prileria.endpoints.commercial.WSComDebarrasCriteresValeursPredefinies;
import com.prileria.endpoints.commercial.WSComDebarrasDatesIntervention;
import com.prileria.endpoints.commercial.WSComDebarrasDevis;
import com.prileria.endpoints.commercial.WSComDebarrasDevisCritere;
import com.prileria.endpoints.commercial.WSComDebarrasDevisLigne;
import com.prileria.endpoints.commercial.WSComDebarrasDevisLignePhoto;
import com.prileria.endpoints.commercial.WSComDebarrasDevisPrestaSup;
import com.prileria.endpoints.commercial.WSComDebarrasDevisReglement;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneClient;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevis;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisCritere;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisLigne;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisLignePhotos;
import com.prileria.endpoints.commercial.WSComDebarrasPhoneDevisPrestaSup;
import com.prileria.endpoints.commercial.WSComLivrePolice;
import com.prileria.endpoints.commercial.WSComMandataire;
import com.prileria.endpoints.ia.WSAgentApi;
import com.prileria.endpoints.ia.WSApiManager;
import com.prileria.endpoints.immo.WSImmoBiens;
import com.prileria.endpoints.immo.WSImmoEmprunt;
import com.prileria.endpoints.immo.WSImmoEmpruntMensualite;
import com.prileria.endpoints.labs.WSLabsImport;
import com.prileria.endpoints.planning.WSPlanning;
import com.prileria.endpoints.planning.WSPlanningCouleur;
import com.prileria.endpoints.planning.WSPlanningDebarras;
import com.prileria.endpoints.planning.WSPlanningDevis;
import com.prileria.endpoints.planning.WSPlanningHotel;
import com.prileria.endpoints.planning.WSPlanningSalarieDebarras;
import com.prileria.endpoints.planning.WSPlanningSalarieDevis;
import com.prileria.endpoints.planning.WSPlanningSalarieHotel;
import com.prileria.endpoints.rh.WSRHAbsences;
import com.prileria.endpoints.rh.WSRHContrats;
import com.prileria.endpoints.rh.WSRHContratsRemuneration;
import com.prileria.endpoints.rh.WSRHPostes;
import com.prileria.endpoints.rh.WSRHSalaries;
import com.prileria.endpoints.rh.WSRHTypesContrats;
import com.prileria.endpoints.seo.WSSeoAppelTelephonique;
import com.prileria.endpoints.seo.WSSeoConseillerIa;
import com.prileria.endpoints.seo.WSSeoGoogleAds;
import com.prileria.endpoints.site.WSSite;
import com.prileria.endpoints.site.WSSiteBlocsCode;
import com.prileria.endpoints.site.WSSiteBlocsContainer;
import com.prileria.endpoints.site.WSSiteBlocsWidget;
import com.prileria.endpoints.site.WSSiteConfig;
import com.prileria.endpoints.site.WSSiteDatabase;
import com.prileria.endpoints.site.WSSiteDatabaseType;
import com.prileria.endpoints.site.WSSiteDatabaseUser;
import com.prileria.endpoints.site.WSSiteDeploiementEtape;
import com.prileria.endpoints.site.WSSiteDomaine;
import com.prileria.endpoints.site.WSSiteFournisseur;
import com.prileria.endpoints.site.WSSiteImage;
import com.prileria.endpoints.site.WSSiteImageAltRevision;
import com.prileria.endpoints.site.WSSiteImageSync;
import com.prileria.endpoints.site.WSSiteImageUpload;
import com.prileria.endpoints.site.WSSiteLienMenu;
import com.prileria.endpoints.site.WSSiteMetas;
import com.prileria.endpoints.site.WSSiteModule;
import com.prileria.endpoints.site.WSSiteModuleContent;
import com.prileria.endpoints.site.WSSiteModuleMeta;
import com.prileria.endpoints.site.WSSiteModuleMetaBase;
import com.prileria.endpoints.site.WSSiteModuleRevision;
import com.prileria.endpoints.site.WSSitePublication;
import com.prileria.endpoints.site.WSSiteRedirection;
import com.prileria.endpoints.site.WSSiteServeur;
import com.prileria.endpoints.site.WSSiteServeurCommande;
import com.prileria.endpoints.site.WSSiteServeurIp;
import com.prileria.endpoints.site.WSSiteTemplate;
import com.prileria.endpoints.site.WSSiteTemplateRevision;
import com.prileria.endpoints.site.WSSiteTracking;
import com.prileria.endpoints.site.WSSiteVhostTemplate;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;

import java.util.Arrays;
import java.util.List;

import org.apache.cxf.jaxrs.client.Client;
import org.apache.cxf.jaxrs.client.JAXRSClientFactory;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.transport.http.HTTPConduit;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
public class WSClientFactory {

    /**
     * A single provider instance, injected from the context, is handed to every proxy built here,
     * so its Jackson settings apply to all endpoints alike. Only create reads it, and Spring calls
     * the bean methods after this field has been injected.
     */
    @Autowired
    private JacksonJsonProvider jsonProvider;

    /**
     * Filtre CXF/JAX-RS pour ajouter les headers de chaque requête :
     * - X-Session-Token : token de session (SessionUserClient)
     * - Authorization    : token de sécurité (SessionUserClient)
     * - Content-Type/Accept : JSON
     */
    static class AuthHeadersFilter implements ClientRequestFilter {
        /**
         * Runs on every outgoing request and reads SessionUserClient each time. A new session or
         * security token is therefore sent without rebuilding the proxy. The URL, by
         * contrast, is taken when the proxy is built.
         */
        @Override
        public void filter(ClientRequestContext ctx) {
            // JSON
            ctx.getHeaders().putSingle(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON);
            // Content-Type was forced just above with putSingle, which replaces any value already
            // present, so even requests without a body carry it. Accept is filled only when
            // nothing set it earlier, so a value already on the request wins over the JSON
            // default.
            if (!ctx.getHeaders().containsKey(HttpHeaders.ACCEPT)) {
                ctx.getHeaders().putSingle(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON);
            }

            // Session
            String sessionToken = SessionUserClient.getInstance().getSessionToken();
            // A null or empty token leaves the header off rather than sending a blank value, as
            // when no session token is stored yet. Because putSingle replaces instead of
            // appending, the header never carries two tokens.
            if (sessionToken != null && !sessionToken.isEmpty()) {
                ctx.getHeaders().putSingle("X-Session-Token", sessionToken);
            }

            // Sécurité
            String auth = SessionUserClient.getInstance().getSecurityToken();
            // The security token follows the same rule and is sent only when non-empty. It is
            // passed through as stored; this filter adds no scheme prefix such as "Bearer", so any
            // prefix the server expects has to be part of the stored value.
            if (auth != null && !auth.isEmpty()) {
                ctx.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, auth);
            }
        }
    }

    /**
     * Builds a proxy for the given endpoint interface against the session's current server URL.
     * The URL is read once, here. For singleton beans that means once for the life of
     * the Spring context, so a later session change only reaches prototype-scoped beans, which
     * call this again on each lookup.
     */
    private <T> T create(Class<T> api) {
        // jsonProvider is the same object for every proxy, but the two interceptors and the filter
        // are new instances on each call, so no state held in them is shared between proxies.
        List<Object> providers = Arrays.asList(
                jsonProvider,
                new EncryptionWriterInterceptor(),
                new EncryptionReaderInterceptor(),
                new AuthHeadersFilter()
        );

        // The URL returned at this moment becomes the base address that the paths declared on the
        // endpoint interface are resolved against. It is fixed into the proxy, so changing the URL
        // in SessionUserClient later does not move a proxy that already exists.
        T proxy = JAXRSClientFactory.create(
                SessionUserClient.getInstance().getUrlServer(),
                api,
                providers
        );

        // The generated proxy only exposes the endpoint interface; WebClient.client reaches the
        // CXF client object behind it, which is the way to its configuration and HTTP transport,
        // where the timeouts are set.
        Client client = WebClient.client(proxy);
        HTTPConduit conduit = WebClient.getConfig(client).getHttpConduit();
        // CXF timeouts are in milliseconds: 3600000L is one hour, and times 10 gives 36,000,000
        // ms, that is ten hours. The L suffix keeps the product in long arithmetic. With this
        // receive limit, a slow server answer keeps the calling thread waiting for up to ten hours
        // before the call fails.
        conduit.getClient().setReceiveTimeout(3600000L * 10);
        // The connection timeout bounds only establishing the connection, while the receive
        // timeout above bounds waiting for response data; both get the same ten-hour value.
        conduit.getClient().setConnectionTimeout(3600000L * 10);

        // The returned object is still the typed proxy, now with its conduit's timeouts raised;
        // the caller never sees the CXF client or conduit.
        return proxy;
    }

    /**
     * Prototype scope makes each injection or getBean call run create again, so the authentication
     * proxy always uses the URL current at lookup time. A field injected once still keeps the
     * proxy built at that moment. Bean names default to the method names, here
     * getWsBaseAuthentication.
     */
    @Bean
    @Scope("prototype")
    public WSBaseAuthentication getWsBaseAuthentication() {
        return create(WSBaseAuthentication.class);
    }

    @Bean
    public WSComLivrePolice getWsComLivrePolice() {
        return create(WSComLivrePolice.class);
    }

    @Bean
    public WSBaseEntreprises getWsBaseEntreprises() {
        return create(WSBaseEntreprises.class);
    }

    @Bean
    public WSBaseHistorisation getWsBaseHistorisation() {
        return create(WSBaseHistorisation.class);
    }

    @Bean
    public WSBaseLangues getWsBaseLangues() {
        return create(WSBaseLangues.class);
    }

    @Bean
    public WSBaseModules getWsBaseModules() {
        return create(WSBaseModules.class);
    }

    @Bean
    public WSBaseMots getWsBaseMots() {
        return create(WSBaseMots.class);
    }

    @Bean
    public WSBaseParametres getWsBaseParametres() {
        return create(WSBaseParametres.class);
    }

    /**
     * The singleton user endpoint reuses one proxy, and with it one filter and one conduit, across
     * every caller in the context.
     */
    @Bean
    public WSBaseUtilisateur getWsBaseUtilisateur() {
        return create(WSBaseUtilisateur.class);
    }

    @Bean
    public WSBaseUtilisateurSafe getWsBaseUtilisateurSafe() {
        return create(WSBaseUtilisateurSafe.class);
    }

    @Bean
    public WSBaseUtilisateurGoogle getWsBaseUtilisateurGoogle() {
        return create(WSBaseUtilisateurGoogle.class);
    }

    /**
     * The bean takes its name from the method, getWsBaseUtilisateurParametres, which lacks the s
     * in the type's name, so a lookup by name must use the method's spelling; injection by type is
     * unaffected.
     */
    @Bean
    public WSBaseUtilisateursParametres getWsBaseUtilisateurParametres() {
        return create(WSBaseUtilisateursParametres.class);
    }

    @Bean
    public WSBaseUtilisateursPreferences getWsBaseUtilisateursPreferences() {
        return create(WSBaseUtilisateursPreferences.class);
    }

    @Bean
    public WSBaseGroupe getWsBaseGroupe() {
        return create(WSBaseGroupe.class);
    }

    @Bean
    public WSBaseAuthorizationsSpeciales getWsBaseAuthorizationsSpeciales() {
        return create(WSBaseAuthorizationsSpeciales.class);
    }


    /**
     * The theme endpoints are singletons, so they keep the server URL read at their first lookup.
     */
    @Bean
    public WSPrefThemes getWsPrefThemes() {
        return create(WSPrefThemes.class);
    }

    @Bean
    public WSPrefThemesProperties getWsPrefThemesProperties() {
        return create(WSPrefThemesProperties.class);
    }

    @Bean
    public WSPrefThemesSelector getWsPrefThemesSelector() {
        return create(WSPrefThemesSelector.class);
    }

    @Bean
    public WSOrthoDictionnaire getWsOrthoDictionnaire() {
        return create(WSOrthoDictionnaire.class);
    }

    /**
     * The commercial endpoints from here on are singletons as well, each with its own proxy and
     * conduit but the same URL read at first use.
     */
    @Bean
    public WSComClient getWsComClient() {
        return create(WSComClient.class);
    }

    @Bean
    public WSComConditionsGenerales getWsComConditionsGenerales() {
        return create(WSComConditionsGenerales.class);
    }

    @Bean
    public WSComDebarrasCriteres getWsComDebarrasCriteres() {
        return create(WSComDebarrasCriteres.class);
    }

    @Bean
    public WSComDebarrasCriteresChamps getWsComDebarrasCriteresChamps() {
        return create(WSComDebarrasCriteresChamps.class);
    }

    @Bean
    public WSComDebarrasCriteresValeursPredefinies getWsComDebarrasCriteresValeursPredefinies() {
        return create(WSComDebarrasCriteresValeursPredefinies.class);
    }

    @Bean
    public WSComDebarrasDevisLignePhoto getWsComDebarrasDevisLignePhoto() {
        return create(WSComDebarrasDevisLignePhoto.class);
    }

    @Bean
    public WSComDebarrasDevis getWsComDebarrasDevis() {
        return create(WSComDebarrasDevis.class);
    }

    @Bean
    public WSComDebarrasDevisCritere getWsComDebarrasDevisCritere() {
        return create(WSComDebarrasDevisCritere.class);
    }

    @Bean
    public WSComDebarrasDevisLigne getWsComDebarrasDevisLigne() {
        return create(WSComDebarrasDevisLigne.class);
    }

    @Bean
    public WSComDebarrasDevisPrestaSup getWsComDebarrasDevisPrestaSup() {
        return create(WSComDebarrasDevisPrestaSup.class);
    }

    @Bean
    public WSComDebarrasDevisReglement getWsComDebarrasDevisReglement() {
        return create(WSComDebarrasDevisReglement.class);
    }

    /**
     * The phone variants have their own interfaces and therefore their own singleton proxies,
     * configured exactly like the other commercial ones.
     */
    @Bean
    public WSComDebarrasPhoneClient getWsComDebarrasPhoneClient() {
        return create(WSComDebarrasPhoneClient.class);
    }

    @Bean
    public WSComDebarrasPhoneDevis getWsComDebarrasPhoneDevis() {
        return create(WSComDebarrasPhoneDevis.class);
    }

    @Bean
    public WSComDebarrasPhoneDevisCritere getWsComDebarrasPhoneDevisCritere() {
        return create(WSComDebarrasPhoneDevisCritere.class);
    }

    @Bean
    public WSComDebarrasPhoneDevisLigne getWsComDebarrasPhoneDevisLigne() {
        return create(WSComDebarrasPhoneDevisLigne.class);
    }

    @Bean
    public WSComDebarrasPhoneDevisLignePhotos getWsComDebarrasPhoneDevisLignePhotos() {
        return create(WSComDebarrasPhoneDevisLignePhotos.class);
    }

    @Bean
    public WSComDebarrasPhoneDevisPrestaSup getWsComDebarrasPhoneDevisPrestaSup() {
        return create(WSComDebarrasPhoneDevisPrestaSup.class);
    }

    @Bean
    public WSComDebarrasDatesIntervention getWsComDebarrasDatesIntervention() {
        return create(WSComDebarrasDatesIntervention.class);
    }

    @Bean
    public WSComMandataire getWsComMandataire() {
        return create(WSComMandataire.class);
    }


    /**
     * The property and loan endpoints are singletons; none of them re-reads the URL after its
     * first lookup.
     */
    @Bean
    public WSImmoBiens getWsImmoBiens() {
        return create(WSImmoBiens.class);
    }

    @Bean
    public WSImmoEmprunt getWsImmoEmprunt() {
        return create(WSImmoEmprunt.class);
    }

    @Bean
    public WSImmoEmpruntMensualite getWsImmoEmpruntMensualite() {
        return create(WSImmoEmpruntMensualite.class);
    }

    /**
     * The planning endpoints are singletons built through the same create path.
     */
    @Bean
    public WSPlanning getWsPlanning() {
        return create(WSPlanning.class);
    }

    @Bean
    public WSPlanningCouleur getWsPlanningCouleur() {
        return create(WSPlanningCouleur.class);
    }

    @Bean
    public WSPlanningDebarras getWsPlanningDebarras() {
        return create(WSPlanningDebarras.class);
    }

    @Bean
    public WSPlanningDevis getWsPlanningDevis() {
        return create(WSPlanningDevis.class);
    }

    @Bean
    public WSPlanningHotel getWsPlanningHotel() {
        return create(WSPlanningHotel.class);
    }

    @Bean
    public WSPlanningSalarieDebarras getWsPlanningSalarieDebarras() {
        return create(WSPlanningSalarieDebarras.class);
    }

    @Bean
    public WSPlanningSalarieDevis getWsPlanningSalarieDevis() {
        return create(WSPlanningSalarieDevis.class);
    }

    @Bean
    public WSPlanningSalarieHotel getWsPlanningSalarieHotel() {
        return create(WSPlanningSalarieHotel.class);
    }

    /**
     * The import endpoint is a singleton; with the ten-hour timeouts, a long call on it keeps its
     * caller blocked until the server answers or the limit passes.
     */
    @Bean
    public WSLabsImport getWsLabsImport() {
        return create(WSLabsImport.class);
    }

    /**
     * The site endpoints are prototype-scoped, so each lookup reruns create, reads the URL again
     * and builds a fresh proxy with new interceptor and filter instances and its own conduit.
     * Callers that look the bean up at use time, rather than holding an injected reference, reach
     * the current server, at the cost of a new proxy per lookup.
     */
    @Bean
    @Scope("prototype")
    public WSSiteDatabase getWsSiteDatabase() {
        return create(WSSiteDatabase.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteDatabaseType getWsSiteDatabaseType() {
        return create(WSSiteDatabaseType.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteDatabaseUser getWsSiteDatabaseUser() {
        return create(WSSiteDatabaseUser.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteDomaine getWsSiteDomaine() {
        return create(WSSiteDomaine.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteFournisseur getWsSiteFournisseur() {
        return create(WSSiteFournisseur.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteServeur getWsSiteServeur() {
        return create(WSSiteServeur.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteServeurIp getWsSiteServeurIp() {
        return create(WSSiteServeurIp.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteServeurCommande getWsSiteServeurCommande() {
        return create(WSSiteServeurCommande.class);
    }

    @Bean
    @Scope("prototype")
    public WSSite getWsSite() {
        return create(WSSite.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteDeploiementEtape getWsSiteDeploiementEtape() {
        return create(WSSiteDeploiementEtape.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteVhostTemplate getWsSiteVhostTemplate() {
        return create(WSSiteVhostTemplate.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteTracking getWsSiteTracking() {
        return create(WSSiteTracking.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteMetas getWsSiteMetas() {
        return create(WSSiteMetas.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteConfig getWsSiteConfig() {
        return create(WSSiteConfig.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteRedirection getWsSiteRedirection() {
        return create(WSSiteRedirection.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteLienMenu getWsSiteLienMenu() {
        return create(WSSiteLienMenu.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteTemplate getWsSiteTemplate() {
        return create(WSSiteTemplate.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteBlocsCode getWsSiteBlocsCode() {
        return create(WSSiteBlocsCode.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteBlocsWidget getWsSiteBlocsWidget() {
        return create(WSSiteBlocsWidget.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteBlocsContainer getWsSiteBlocsContainer() {
        return create(WSSiteBlocsContainer.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteModule getWsSiteModule() {
        return create(WSSiteModule.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteModuleContent getWsSiteModuleContent() {
        return create(WSSiteModuleContent.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteModuleMeta getWsSiteModuleMeta() {
        return create(WSSiteModuleMeta.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteModuleMetaBase getWsSiteModuleMetaBase() {
        return create(WSSiteModuleMetaBase.class);
    }

    /**
     * The image endpoint is built the same way, so its requests also pass through the filter that
     * forces a JSON Content-Type.
     */
    @Bean
    @Scope("prototype")
    public WSSiteImage getWsSiteImage() {
        return create(WSSiteImage.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteModuleRevision getWsSiteModuleRevision() {
        return create(WSSiteModuleRevision.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteTemplateRevision getWsSiteTemplateRevision() {
        return create(WSSiteTemplateRevision.class);
    }

    @Bean
    @Scope("prototype")
    public WSSiteImageAltRevision getWsSiteImageAltRevision() {
        return create(WSSiteImageAltRevision.class);
    }

    @Bean
    @Scope("prototype")
    public WSSitePublication getWsSitePublication() {
        return create(WSSitePublication.class);
    }

    /**
     * The filter sets Content-Type to application/json unconditionally, so upload requests through
     * this proxy carry that header whatever the body is, and any other value set earlier is
     * replaced.
     */
    @Bean
    @Scope("prototype")
    public WSSiteImageUpload getWsSiteImageUpload() {
        return create(WSSiteImageUpload.class);
    }

    /**
     * The sync endpoint gets a fresh proxy per lookup like the other site beans, so a server
     * change in the session reaches it on the next lookup.
     */
    @Bean
    @Scope("prototype")
    public WSSiteImageSync getWsSiteImageSync() {
        return create(WSSiteImageSync.class);
    }

    /**
     * The HR endpoints return to the default singleton scope, so unlike the site beans above they
     * keep the URL read at their first use.
     */
    @Bean
    public WSRHSalaries getWsRHSalaries() {
        return create(WSRHSalaries.class);
    }

    @Bean
    public WSRHContrats getWsRHContrats() {
        return create(WSRHContrats.class);
    }

    @Bean
    public WSRHContratsRemuneration getWsRHContratsRemuneration() {
        return create(WSRHContratsRemuneration.class);
    }

    @Bean
    public WSRHPostes getWsRHPostes() {
        return create(WSRHPostes.class);
    }

    @Bean
    public WSRHAbsences getWsRHAbsences() {
        return create(WSRHAbsences.class);
    }

    @Bean
    public WSRHTypesContrats getWsRHTypesContrats() {
        return create(WSRHTypesContrats.class);
    }

    /**
     * The SEO endpoints are prototype-scoped again, so each lookup builds a new proxy against the
     * current server URL.
     */
    @Bean
    @Scope("prototype")
    public WSSeoAppelTelephonique getWsSeoAppelTelephonique() {
        return create(WSSeoAppelTelephonique.class);
    }

    @Bean
    @Scope("prototype")
    public WSSeoConseillerIa getWsSeoConseillerIa() {
        return create(WSSeoConseillerIa.class);
    }

    @Bean
    @Scope("prototype")
    public WSSeoGoogleAds getWsSeoGoogleAds() {
        return create(WSSeoGoogleAds.class);
    }

    /**
     * The IA endpoints are prototypes too, so every lookup runs create and picks up the URL and a
     * fresh filter instance at that moment.
     */
    @Bean
    @Scope("prototype")
    public WSAgentApi getWsAgentApi() {
        return create(WSAgentApi.class);
    }

    @Bean
    @Scope("prototype")
    public WSApiManager getWsApiManager() {
        return create(WSApiManager.class);
    }
}
