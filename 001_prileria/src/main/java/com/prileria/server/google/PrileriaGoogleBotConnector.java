package com.prileria.server.google;

import com.prileria.server.session.SessionServerManager;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.admin.directory.Directory;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.auth.oauth2.ServiceAccountCredentials;

import java.io.FileInputStream;
import java.security.GeneralSecurityException;
import java.time.LocalDateTime;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gestionnaire de connexion sécurisé et paresseux pour le Google Admin SDK Directory API
 * via un compte de service Google Cloud.
 *
 * <p>Cette classe fournit un client Directory configuré de manière déléguée,
 * selon le principe du double-checked locking (verrouillage à double vérification)
 * afin de garantir la création <strong>unique</strong> de l'instance partagée
 * et thread-safe.</p>
 *
 * <h3>Principe de fonctionnement :</h3>
 * <ul>
 *     <li>La clé de compte de service JSON et l'e-mail du bot sont fournis via {@link #configure(String, String)} avant toute utilisation.</li>
 *     <li>L'authentification utilise le compte de service cloud, mais agit au nom du bot délégué
 *     grâce au <i>Domain-Wide Delegation</i> activé côté Google Workspace.</li>
 *     <li>Le client Directory est construit une seule fois, stocké dans une variable volatile,
 *     puis partagé à tous les appels suivants.</li>
 *     <li>Si un nouveau renouvellement ou une reconnexion est nécessaire,
 *     la méthode {@link #rebuild()} peut être utilisée.</li>
 * </ul>
 *
 * @implNote <b>À chaque réussite de construction</b> (méthodes {@link #client()} et {@link #rebuild()}),
 * la session serveur est mise à jour :
 * <ul>
 *     <li>{@code SessionServerManager.getInstance().setGoogleBotHealthy(true)}</li>
 *     <li>{@code SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now())}</li>
 * </ul>
 *
 * <h3>Exemple d'utilisation :</h3>
 * <pre>{@code
 * // Initialisation du chemin de la clé JSON et de l'e-mail du bot :
 * PrileriaGoogleBotConnector.configure(System.getProperty("google.key.path"), "bot@entreprise.example");
 *
 * // Récupération du client Directory partagé (lazy, une seule construction)
 * Directory directory = PrileriaGoogleBotConnector.client();
 *
 * // Utilisation standard (exemple : lister les utilisateurs)
 * Directory.Users.List req = directory.users().list().setCustomer("my_customer");
 * com.google.api.services.admin.directory.model.Users resp = req.execute();
 *
 * // Si besoin de forcer la reconstruction
 * Directory newDirectory = PrileriaGoogleBotConnector.rebuild();
 * }</pre>
 *
 * <h3>Résumé de sécurité :</h3>
 * <ul>
 *     <li>Les credentials nécessitent le scope <br><code>../auth/admin.directory.user.readonly</code></li>
 *     <li>Le Domain-Wide Delegation doit être activé sur la console Google Workspace pour ce client ID.</li>
 *     <li>Bien appeler {@link #configure(String, String)} une seule fois au démarrage de l'application.</li>
 * </ul>
 */
public class PrileriaGoogleBotConnector {

    /** Logger dédié pour la surveillance de la connexion Directory. */
    private static final Logger logger = LogManager.getLogger(PrileriaGoogleBotConnector.class);

    /** Chemin absolu du fichier JSON de service Google Cloud (clé à renseigner via {@link #configure(String, String)}). */
    private static String serviceKeyPath;
    /** E-mail Workspace du bot ("impersonated user" / delegated admin). */
    private static String botEmail;

    /**
     * All members are static, so no instance is ever created.
     */
    private PrileriaGoogleBotConnector() { }

    /**
     * Renseigne les informations nécessaires à l'initialisation du connecteur Google.
     *
     * <p>
     * Cette méthode doit être appelée une seule fois au démarrage de l'application,
     * avant toute première utilisation du client API Directory.
     * </p>
     *
     * @param jsonPath chemin absolu du fichier de service Google (clé JSON)
     * @param mail e-mail Workspace du bot délégué
     */
    public static void configure(String jsonPath, String mail) {
        // These are plain static writes without synchronization. Calling configure before other
        // threads use the connector makes the values visible to them. New values do not replace a
        // client already built; only rebuild() reads them again.
        serviceKeyPath = jsonPath;
        botEmail = mail;
    }

    /** Données statiques privées/thread-safe : initialisation lazy du transport réseau/JSON. */
    private static class Holder {
        /** Gestionnaire JSON Google (thread-safe, immuable). */
        private static final GsonFactory JSON = GsonFactory.getDefaultInstance();
        /** Erreur de création du transport s'il y a échec. */
        private static GeneralSecurityException GSE;
        /** Transport HTTP sécurisé (Singleton réutilisé pour toutes les requêtes). */
        private static final HttpTransport HTTP;
        static {
            // Holder is initialized on its first use, inside build(), not when the connector
            // loads. A transport failure is stored rather than thrown so that Holder still
            // initializes. HTTP is then null, and every build rethrows the same stored exception.
            NetHttpTransport t = null;
            try {
                t = GoogleNetHttpTransport.newTrustedTransport();
            } catch (Exception e) { GSE = new GeneralSecurityException("HTTP transport init failed", e); }
            HTTP = t;
        }
    }

    /**
     * Construit une instance de client Google Directory (étape interne, SANS gestion du cache).
     *
     * <ul>
     *     <li>Lecture du fichier de clé (défini par {@link #configure(String, String)})</li>
     *     <li>Scope strict sur lecture directory (`admin.directory.user.readonly`)</li>
     *     <li>Délégation au mail bot ({@link #botEmail}) → actions au nom du bot</li>
     *     <li>Renvoie un client authentifié à l'API Admin SDK Directory</li>
     * </ul>
     *
     * @return nouvelle connexion → Directory
     * @throws Exception en cas d'erreur sur le fichier clé, le transport SSL, ou la délégation Google
     */
    private static Directory build() throws Exception {
    	logger.debug("Build de la connexion Google");
        // This must run before Holder.HTTP is used, since HTTP is null exactly when GSE is set.
        if (Holder.GSE != null) throw Holder.GSE;

	    // If configure was never called, serviceKeyPath is null and FileInputStream throws
	    // NullPointerException here. The scope limits the client to read-only user directory
	    // calls. Delegation makes every call act as botEmail.
	    GoogleCredentials creds = ServiceAccountCredentials
	            .fromStream(new FileInputStream(serviceKeyPath))
	            .createScoped(List.of("https://www.googleapis.com/auth/admin.directory.user.readonly"))
	            .createDelegated(botEmail);

	    // Force le rafraîchissement du jeton
	    AccessToken token = creds.refreshAccessToken();
	    // The token is fetched eagerly, so a wrong key, scope or delegation fails during build
	    // rather than on the first Directory request. The token itself is only logged; the adapter
	    // refreshes creds on its own.
	    logger.debug("Token Google obtenu (expiration : " + token.getExpirationTime() + ")");

        // Every client built reuses the same transport and JSON factory from Holder.
        return new Directory.Builder(Holder.HTTP, Holder.JSON, new HttpCredentialsAdapter(creds))
                .setApplicationName("PrileriaFX-Server")
                .build();
    }

    /** Variable volatile contenant l’instance (null tant qu'aucun accès n’a été fait). */
    private static volatile Directory directory;

    /**
     * Retourne le client Directory partagé (lazy, double-checked locking, thread-safe).
     *
     * <ul>
     *     <li>Si le client n'existe pas encore, il sera créé au premier accès.</li>
     *     <li>Les appels suivants renvoient l'instance déjà construite.</li>
     *     <li>En cas d'erreur, la connexion peut être reconstruite par un appel à {@link #rebuild()}.</li>
     * </ul>
     *
     * <b>Effet de bord :</b> si le client est créé, la session serveur est mise à jour&nbsp;:<br>
     * <code>SessionServerManager.getInstance().setGoogleBotHealthy(true)</code> et<br>
     * <code>SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now())</code>
     *
     * @return instance unique/thread-safe → Directory
     * @throws Exception si le chemin ou l'authentification échouent
     */
    public static Directory client() throws Exception {
        // The volatile field is read once into a local, so the fast path costs a single volatile
        // read and returns the same reference it tested.
        Directory d = directory;
        if (d == null) {
            synchronized (PrileriaGoogleBotConnector.class) {
                // The field is read again under the lock, because another thread may have built
                // the client while this one waited.
                d = directory;
                if (d == null) {
                    // The field is assigned only after build() returns. A failed build leaves it
                    // null, so the next call retries. The health flags are set only on success.
                    directory = d = build();
                    SessionServerManager.getInstance().setGoogleBotHealthy(true);
			        SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now());
                }
            }
        }
        return d;
    }

    /**
     * Force la reconstruction et réinitialisation complète de la connexion Google Directory (thread-safe).
     *
     * <b>Effet de bord :</b> la session serveur est mise à jour&nbsp;:<br>
     * <code>SessionServerManager.getInstance().setGoogleBotHealthy(true)</code> et<br>
     * <code>SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now())</code>
     *
     * @return nouvelle instance de Directory complète/authentifiée
     * @throws Exception en cas d'erreur de connexion Google
     */
    public static Directory rebuild() throws Exception {
    	// This uses the same lock as client(), so a rebuild and a first build never overlap. The
    	// previous client is replaced, not closed, and callers still holding it keep using it.
    	synchronized (PrileriaGoogleBotConnector.class) {
    		 logger.debug("Reconnexion Google");
    		// If build() throws, the previous client stays in place and the health flags are not
    		// touched.
    		directory = build();
    		SessionServerManager.getInstance().setGoogleBotHealthy(true);
			SessionServerManager.getInstance().setGoogleBotLastActivity(LocalDateTime.now());
    		// This returns the instance just built under the lock.
    		return directory;
    	}
    }}
