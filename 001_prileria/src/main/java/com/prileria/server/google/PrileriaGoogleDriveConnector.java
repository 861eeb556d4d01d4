package com.prileria.server.google;

import com.prileria.server.session.SessionServerManager;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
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
 * Connecteur d'accès à Google Drive multi-tenant,
 * basé sur un compte de service Google, la délégation de domaine,
 * et la gestion paresseuse/thread-safe des connexions.
 *
 * <p>Permet de générer, mettre en cache et reconstruire des instances de {@link Drive} pour chaque utilisateur délégué.</p>
 *
 * <p>
 * <b>Utilisation :</b>
 * <ul>
 *     <li>Appeler {@link #configure(String)} une seule fois (au démarrage de l'app) avec le chemin de la clé.</li>
 *     <li>Appeler {@link #clientFor(String)} pour obtenir une connexion Drive pour un utilisateur.</li>
 *     <li>En cas d'échec d'authentification ou changement de configuration, appeler {@link #rebuildFor(String)}.</li>
 * </ul>
 * </p>
 *
 * <p>
 * <b>Sécurité :</b> Le fichier JSON doit être protégé. Les credentials auront le scope <code>https://www.googleapis.com/auth/drive</code>.<br>
 * Le domain-wide delegation doit être activée sur la console admin Google Workspace.
 * </p>
 *
 * <h3>Exemple :</h3>
 * <pre>{@code
 *   // Au lancement de l'application :
 *   PrileriaGoogleDriveConnector.configure("chemin/vers/cle-service.json");
 *   // Pour une requête :
 *   Drive drive = PrileriaGoogleDriveConnector.clientFor("utilisateur@entreprise.example");
 * }
 * </pre>
 */
public class PrileriaGoogleDriveConnector {

    /** Logger dédié à cette surveillance. */
    private static final Logger logger = LogManager.getLogger(PrileriaGoogleDriveConnector.class);

    /** Chemin du fichier de service Google JSON. Défini via {@link #configure(String)}. */
    private static String serviceKeyPath;

    /** Cache thread-safe des clients Drive délégués (clé = e-mail user). */
    private static final Map<String, Drive> driveCache = new ConcurrentHashMap<>();

    /**
     * All members are static, so no instance is ever created.
     */
    private PrileriaGoogleDriveConnector() {}

    /**
     * Configure le chemin du fichier de clé compte de service Google.
     * À appeler très tôt au démarrage de l'application.
     *
     * @param jsonPath chemin de la clé service Google
     */
    public static void configure(String jsonPath) {
        // A new path does not affect clients already in driveCache. Only rebuildFor, or an e-mail
        // not yet cached, uses it.
        serviceKeyPath = jsonPath;
    }

    /**
     * Holder statique pour les composants lourds et partagés (JSON, transport HTTP).
     */
    private static class Holder {
        /** Gestionnaire JSON Google (thread-safe, immuable). */
        private static final GsonFactory JSON = GsonFactory.getDefaultInstance();
        /** Transport HTTP sécurisé, singleton réutilisé pour toutes les requêtes Drive. */
        private static final HttpTransport HTTP;
        /** Erreur levée si problème de création du transport. */
        private static GeneralSecurityException GSE;
        static {
            // A transport failure is kept in GSE so that Holder still initializes. HTTP stays null
            // in that case.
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
     * Construit une nouvelle connexion Drive déléguée à l'utilisateur demandé.
     * <p>
     * Cette méthode interne crée et retourne une instance de {@link Drive} configurée
     * pour impersonner <code>delegatedEmail</code>.
     * </p>
     * @param delegatedEmail email utilisateur à déléguer
     * @return connexion {@link Drive} à usage immédiat
     * @throws Exception en cas d'échec transport/TLS, de clé illisible, ou d'autorisations non accordées
     */
    private static Drive buildFor(String delegatedEmail) throws Exception {
        logger.debug("Connexion Google Drive pour : {}", delegatedEmail);
        // This check has to come before Holder.HTTP is used, since HTTP is null whenever GSE is
        // set.
        if (Holder.GSE != null) throw Holder.GSE;

        // The key file is parsed here, so an unreadable key fails in buildFor. No token is
        // fetched, so scope or delegation refusals only appear on the first Drive request made as
        // delegatedEmail.
        GoogleCredentials creds =
            ServiceAccountCredentials.fromStream(new FileInputStream(serviceKeyPath))
                .createScoped(Collections.singleton("https://www.googleapis.com/auth/drive"))
                .createDelegated(delegatedEmail);

        Drive drive = new Drive.Builder(Holder.HTTP, Holder.JSON, new HttpCredentialsAdapter(creds))
                .setApplicationName("PrileriaFX-Server")
                .build();

        // Mise à jour de la session serveur
        SessionServerManager.getInstance().setGoogleBotHealthy(true);
        // The health flags are set once the client is built, before any request has reached
        // Google.
        SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now());

        return drive;
    }

    /**
     * Retourne (ou crée si besoin) un client Drive pour l'utilisateur délégué demandé.
     * <p>
     * La première fois, la connexion est créée et mise en cache.<br>
     * Les utilisations suivantes réutilisent l'instance en cache.
     * </p>
     * @param delegatedEmail l'email du user à impersonner
     * @return instance Drive déléguée
     * @throws Exception si erreur de connexion/jeton Google
     */
    public static Drive clientFor(String delegatedEmail) throws Exception {
        // This check runs before the cache so an unconfigured connector fails with this message
        // instead of a NullPointerException inside buildFor.
        if (serviceKeyPath == null)
            throw new IllegalStateException("PrileriaGoogleDriveConnector.configure(path) n’a pas été appelé !");

        // computeIfAbsent builds at most once per e-mail; other threads asking for the same key
        // wait. If the builder throws, nothing is cached and the next call retries. A null e-mail
        // makes ConcurrentHashMap throw NullPointerException before any build.
        return driveCache.computeIfAbsent(delegatedEmail, email -> {
            try {
                return buildFor(email);
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so callers get this RuntimeException
                // rather than the declared Exception.
                throw new RuntimeException("Impossible d'établir une connexion Drive pour " + email, e);
            }
        });
    }

    /**
     * Force la reconstruction de la connexion Drive pour un utilisateur donné.<br>
     * Remplace la connexion dans le cache thread-safe.
     * @param delegatedEmail l'utilisateur à impersonner/réinitialiser
     * @return la nouvelle instance de Drive
     * @throws Exception si erreur de connexion/jeton Google
     */
    public static Drive rebuildFor(String delegatedEmail) throws Exception {
        logger.warn("Reconnexion Google Drive forcée pour {}", delegatedEmail);
        // The build happens before the cache is touched, so a failure leaves the old cached client
        // in place. Two concurrent rebuilds for one e-mail both build, and the last put wins.
        Drive newDrive = buildFor(delegatedEmail);
        driveCache.put(delegatedEmail, newDrive);
        return newDrive;
    }

}
