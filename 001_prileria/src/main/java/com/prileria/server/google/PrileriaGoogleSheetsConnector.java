package com.prileria.server.google;

import com.prileria.server.session.SessionServerManager;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.sheets.v4.Sheets;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.auth.oauth2.ServiceAccountCredentials;

import java.io.FileInputStream;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Connecteur Google Sheets multi-tenant, avec impersonation d'utilisateur délégué
 * via un compte de service Google (Domain-Wide Delegation).
 *
 * <p>Permet d'obtenir un client Sheets délégué à chaque utilisateur,
 * et gère le cache des connexions.</p>
 *
 * <p><b>Usage :</b>
 * <ul>
 *     <li>Au lancement de l'application : <code>PrileriaGoogleSheetsConnector.configure("chemin/vers/cle-service.json");</code></li>
 *     <li>Pour chaque requête : <code>Sheets sheets = PrileriaGoogleSheetsConnector.clientFor("utilisateur@entreprise.example");</code></li>
 *     <li>En cas d'erreur d'auth ou de changement de configuration, il suffit de relancer <code>rebuildFor</code>.</li>
 * </ul>
 * </p>
 *
 * <p>
 * <b>Sécurité :</b> Placez le fichier JSON de la clé Google en local et ne le partagez pas.<br>
 * L'accès est délégué à chaque compte Workspace via la même clé.<br>
 * La console Admin Google Workspace doit avoir autorisé le Client ID, avec le scope Sheets :
 * <code>https://www.googleapis.com/auth/spreadsheets</code>
 * </p>
 */
public class PrileriaGoogleSheetsConnector {

    /** Logger dédié à cette surveillance. */
    private static final Logger logger = LogManager.getLogger(PrileriaGoogleSheetsConnector.class);

    /** Chemin du fichier de service Google JSON. Défini via {@link #configure(String)}. */
    private static String serviceKeyPath;

    /** Cache thread-safe des clients Sheets délégués (clé = e-mail user). */
    private static final Map<String, Sheets> sheetsCache = new ConcurrentHashMap<>();

    private PrileriaGoogleSheetsConnector() { }

    /**
     * Configure le chemin du fichier de clé compte de service Google.<br>
     * À appeler une seule fois au démarrage de l'application.
     *
     * @param jsonPath chemin de la clé service Google
     */
    public static void configure(String jsonPath) {
        serviceKeyPath = jsonPath;
    }

    /**
     * Holder statique pour les composants lourds et partagés (JSON, transport HTTP).
     */
    private static class Holder {
        /** Gestionnaire JSON Google (thread-safe, immuable). */
        private static final GsonFactory JSON = GsonFactory.getDefaultInstance();
        /** Transport HTTP sécurisé, singleton réutilisé pour toutes les requêtes Sheets. */
        private static final HttpTransport HTTP;
        /** Erreur levée si problème de création du transport. */
        private static GeneralSecurityException GSE;
        static {
            // A transport failure is recorded in GSE so that Holder still initializes. HTTP is
            // then null, and every buildFor rethrows the same exception.
            NetHttpTransport t = null;
            try {
                t = GoogleNetHttpTransport.newTrustedTransport();
            } catch (Exception e) { 
            	GSE = new GeneralSecurityException("HTTP transport init failed", e);
            }
            HTTP = t;
        }
    }

    /**
     * Construit une nouvelle connexion Google Sheets déléguée à l'utilisateur demandé.
     * <p>
     * Cette méthode interne crée et retourne une instance de {@link Sheets} configurée
     * pour impersonner <code>delegatedEmail</code>.
     * </p>
     * @param delegatedEmail email utilisateur à déléguer
     * @return connexion {@link Sheets} à usage immédiat
     * @throws Exception en cas d'échec transport/TLS, de clé illisible, ou d'autorisations non accordées
     */
    private static Sheets buildFor(String delegatedEmail) throws Exception {
        logger.debug("Connexion Google Sheets pour : {}", delegatedEmail);
        // This check must precede any use of Holder.HTTP, which is null when GSE is set.
        if (Holder.GSE != null) throw Holder.GSE;
        GoogleCredentials creds;
        // The key stream is closed once the credentials are read. A null serviceKeyPath throws
        // NullPointerException here. A bad key file fails at this point, while scope or delegation
        // refusals only appear on the first Sheets request.
        try (FileInputStream in = new FileInputStream(serviceKeyPath)) {
            creds = ServiceAccountCredentials.fromStream(in)
                .createScoped(Collections.singleton("https://www.googleapis.com/auth/spreadsheets"))
                .createDelegated(delegatedEmail);
        }

        Sheets sheets = new Sheets.Builder(Holder.HTTP, Holder.JSON, new HttpCredentialsAdapter(creds))
                .setApplicationName("PrileriaFX-Server")
                .build();

		// The health flags are set once the client is built, before any call has reached Google.
		SessionServerManager.getInstance().setGoogleBotHealthy(true);
		SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now());
        return sheets;
    }

    /**
     * Retourne (ou crée si besoin) un client Google Sheets pour l'utilisateur délégué demandé.
     * <p>
     * La première fois, la connexion est créée et mise en cache.<br>
     * Les utilisations suivantes réutilisent l'instance en cache.
     * </p>
     * @param delegatedEmail l'email du user à impersonner
     * @return instance Sheets déléguée
     * @throws Exception si erreur de connexion/jeton Google
     */
    public static Sheets clientFor(String delegatedEmail) throws Exception {
        // This check runs before the cache so a missing configure fails with this message rather
        // than a NullPointerException inside buildFor.
        if (serviceKeyPath == null)
            throw new IllegalStateException("PrileriaGoogleSheetsConnector.configure(path) n’a pas été appelé !");

        // At most one build runs per e-mail; concurrent callers for that key wait. On failure
        // nothing is cached and the next call retries. A null e-mail throws NullPointerException
        // from ConcurrentHashMap.
        return sheetsCache.computeIfAbsent(delegatedEmail, e -> {
            try {
                return buildFor(e);
            } catch (Exception ex) {
                // Checked exceptions cannot leave the lambda, so failures reach the caller wrapped
                // in RuntimeException.
                throw new RuntimeException("Impossible d'établir une connexion Sheets pour " + e, ex);
            }
        });
    }

    /**
     * Force la reconstruction de la connexion Sheets pour un utilisateur donné.<br>
     * Remplace la connexion dans le cache thread-safe.
     * @param delegatedEmail l'utilisateur à impersonner/réinitialiser
     * @return la nouvelle instance de Sheets
     * @throws Exception si erreur de connexion/jeton Google
     */
    public static Sheets rebuildFor(String delegatedEmail) throws Exception {
        logger.warn("Reconnexion Google Sheets forcée pour {}", delegatedEmail);
        // The build runs first, so if it throws the previous cached client remains. Concurrent
        // rebuilds for the same e-mail each build, and the last put stays in the cache.
        Sheets newSheets = buildFor(delegatedEmail);
        sheetsCache.put(delegatedEmail, newSheets);
        return newSheets;
    }
}
