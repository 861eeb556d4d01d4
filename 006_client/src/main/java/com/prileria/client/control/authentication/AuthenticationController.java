/*
 * Signs a user in to a chosen server environment and fills the shared SessionUserClient singleton
 * with keys, tokens, user data and a WebSocket. startCryptoCommunication always runs first: it
 * sets the server URLs, creates an RSA key pair, and exchanges keys with the server to get a
 * session token, an AES key and the server's public key. login then sends encrypted credentials
 * and copies everything from one AuthenticationDTO reply into the session. loginOld rebuilds the
 * same session through several separate REST lookups. On failure both clear the session token and
 * keys and rethrow as PrileriaException.
 */
package com.prileria.client.control.authentication;

import com.prileria.client.control.utils.CryptoUtilDTO;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.websocket.PrileriaWebSocketClient;
import com.prileria.client.ws.call.RESTClientAuthentication;
import com.prileria.client.ws.call.RESTClientBaseParametres;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurGoogle;
import com.prileria.client.ws.call.RESTClientBaseUtilisateurSafe;
import com.prileria.client.ws.call.RESTClientBaseUtilisateursParametres;
import com.prileria.client.ws.call.RESTClientRHSalaries;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.BaseUtilisateurGoogleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
import com.prileria.server.dto.commons.CredentialsDTO;
import com.prileria.server.dto.commons.CryptoDataDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import com.prileria.server.dto.util.AuthenticationDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.CryptoUtil;

import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import javax.crypto.SecretKey;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Spring-managed controller whose methods act only on the SessionUserClient singleton, so each
 * successful login overwrites the state of the previous one.
 */
@Controller
public class AuthenticationController {

    private static final Logger logger = LogManager.getLogger(AuthenticationController.class);

    /**
     * Handed to every WebSocket client created here so that server pushes reach the event manager.
     */
    @Autowired
    private IEventManager eventManager;

    /**
     * Used for the key exchange and for authentication itself; the other REST clients below are
     * called only by loginOld.
     */
    @Autowired
    private RESTClientAuthentication restClientAuthentication;

    @Autowired
    private RESTClientBaseUtilisateurSafe restClientBaseUtilisateurSafe;

    @Autowired
    private RESTClientRHSalaries restClientRHSalaries;

    @Autowired
    private RESTClientBaseUtilisateurGoogle restClientBaseUtilisateurGoogle;

    @Autowired
    private RESTClientBaseUtilisateursParametres restClientBaseUtilisateursParametres;

    @Autowired
    private RESTClientBaseParametres restClientBaseParametres;

    /**
     * Single-call login: one authentication request returns the token and all user data, and the
     * WebSocket is opened before returning.
     */
    public void login(final Constantes.SYSTEM system, final String username, final String password) throws PrileriaException {
        try {
            logger.debug("Tentative d'authentificaiton de l'utilisateur " + username + " sur le stytème " + system);
            // Must come first because it sets the URLs and the RSA private key that the token
            // decryption below relies on.
            startCryptoCommunication(system);
            CredentialsDTO credentials = CryptoUtilDTO.cryptCredentialsDTO(username, password);
            AuthenticationDTO authenticationDto = restClientAuthentication.authenticateUser(credentials);
            // The token comes back RSA-encrypted and is decrypted with the private key generated
            // in startCryptoCommunication.
            String userTokenDecrypted = CryptoUtil.decryptRSA(SessionUserClient.getInstance().getPrivateKey(),
                    authenticationDto.getUserTokenCrypted());
            SessionUserClient.getInstance().setSecurityToken(userTokenDecrypted);
            // Each field is stored only when the reply carries it, so a missing value leaves
            // whatever the singleton already held.
            if (null != authenticationDto.getSalarie() ) {
                SessionUserClient.getInstance().setSalarie(authenticationDto.getSalarie());
            }
            if (null != authenticationDto.getEntrepriseExploitation()) {
                SessionUserClient.getInstance().setEntrepriseExploitation(authenticationDto.getEntrepriseExploitation());
            }
            if (null != authenticationDto.getUserGoogle()) {
                SessionUserClient.getInstance().setGoogleUser(authenticationDto.getUserGoogle());
            }
            if (null != authenticationDto.getUser()) {
                SessionUserClient.getInstance().setUser(authenticationDto.getUser());
            }
            // A null or empty parameter list is skipped and does not replace an existing list with
            // an empty one.
            if (null != authenticationDto.getListeUserParametres() && !authenticationDto.getListeUserParametres().isEmpty()) {
                SessionUserClient.getInstance().setListeParametresUtilisateurs(authenticationDto.getListeUserParametres());
            }
            // A null, empty or whitespace-only value is not stored.
            if (StringUtils.isNotBlank(authenticationDto.getEmailPass())) {
                SessionUserClient.getInstance().setEmailPassword(authenticationDto.getEmailPass());
            }
            if (null != authenticationDto.getTheme()) {
                SessionUserClient.getInstance().setTheme(authenticationDto.getTheme());
            }
            logger.debug("Ouverture du WebSocket client");
            WebSocketClient webSocket = new PrileriaWebSocketClient(eventManager,
                    new URI(SessionUserClient.getInstance().getUrlWebSocket()));
            // connectBlocking waits for the opening handshake to finish before the client is
            // stored in the session.
            webSocket.connectBlocking();
            SessionUserClient.getInstance().setWebSocket(webSocket);
        } catch (Exception ex) {
            logger.error("Erreur lors de l'authentification de l'utilisateur.", ex);
            SessionUserClient.getInstance().setSessionToken(null);
            SessionUserClient.getInstance().setPrivateKey(null);
            SessionUserClient.getInstance().setPublicKey(null);
            SessionUserClient.getInstance().setAesSecretKey(null);
            throw new PrileriaException("Erreur lors de l'authentification de l'utilisateur.", ex);
        }
    }
    
    /**
     * Older login flow in two phases: key exchange and credential encryption, then token retrieval
     * followed by user, employee, company, Google user and parameter lookups.
     */
    public void loginOld(final Constantes.SYSTEM system, final String username, final String password) throws PrileriaException {
        logger.debug("Tentative d'authentification de l'utilisateur " + username + " sur le système de " + system);

        CredentialsDTO credentials = null;
        // Failures in this first phase are reported as a connection error and rethrown without
        // clearing the session keys.
        try {
            startCryptoCommunication(system);
            credentials = CryptoUtilDTO.cryptCredentialsDTO(username, password);
        } catch (Exception ex) {
            logger.error("Erreur lors de l'etablissement de la connexion au serveur.", ex);
            throw new PrileriaException("Erreur lors de l'etablissement de la connexion au serveur.", ex);
        }
        
        try {
            logger.debug("Tentative d'authentification d'un utilisateur");
            String userTokenCrypted = restClientAuthentication.authenticateAdmin(credentials);
            logger.debug("Token d'authentification crypté récupéré");
            // If the returned token is null or blank, the whole block is skipped and the method
            // returns normally with no user stored.
            if (StringUtils.isNoneBlank(userTokenCrypted)) {
                String userTokenDecrypted = CryptoUtil.decryptRSA(SessionUserClient.getInstance().getPrivateKey(), userTokenCrypted);
                SessionUserClient.getInstance().setSecurityToken(userTokenDecrypted);
                logger.debug("Recherche de l'utilisateur associé aux identifiants de connexion saisi par l'utilisateur");
                BaseUtilisateurSafeDTO userDto = restClientBaseUtilisateurSafe.getBaseUtilisateurSafeByUsername(username);
                logger.debug("Utilisateur trouvé sur le serveur");
                // The employee is looked up by the user's id; when none is found, the company step
                // is skipped entirely.
                RHSalariesDTO salarie = restClientRHSalaries.getRHSalariesByFkUtilisateur(userDto.getId());
                logger.debug("Salarié associé à l'utilisateur");
                if (null != salarie) {
                    SessionUserClient.getInstance().setSalarie(salarie);
                    List<BaseEntreprisesDTO> listeEntreprisesExploitation =
                            restClientRHSalaries.getListeEntreprisesExploitationByFkSalarie(salarie.getId());
                    BaseEntreprisesDTO entrepriseExploitation = null;
                    // Exactly one active operating company is required: entries not read as true
                    // by BooleanUtils are ignored, a second active one throws here, and none
                    // throws below. For example, flags true, false, true fail on the third entry.
                    for (BaseEntreprisesDTO entreprise : listeEntreprisesExploitation) {
                        if (BooleanUtils.toBoolean(entreprise.getActive())) {
                            if (null == entrepriseExploitation) {
                                entrepriseExploitation = entreprise;
                            } else {
                                throw new IllegalStateException("Plusieurs entreprise d'exploitation active pour cette personne");
                            }
                        }
                    }
                    if (null == entrepriseExploitation) {
                        throw new IllegalStateException("Aucune entreprise d'exploitation pour cette personne");
                    }
                    SessionUserClient.getInstance().setEntrepriseExploitation(entrepriseExploitation);
                }
                // A failed Google lookup is only logged as a warning, so login goes on without a
                // Google user.
                try {
                    BaseUtilisateurGoogleDTO googleUser = restClientBaseUtilisateurGoogle.getBaseUtilisateurGoogleByEmail(userDto.getEmail());
                    logger.debug("Utilisateur Google recherché");
                    if (null != googleUser) {
                        logger.debug(" et trouvé");
                        SessionUserClient.getInstance().setGoogleUser(googleUser);
                    } else {
                        logger.debug(" et inconnu");
                    }
                } catch (Exception ex) {
                    logger.warn("L'utilisateur Google Workspace n'existe pas pour l'utilisateur qui tente de te se connecter : "
                            +userDto.getNomUtilisateur(), ex);
                }
                // The user is stored only after the employee checks, so a company error leaves the
                // session without a user.
                SessionUserClient.getInstance().setUser(userDto);
                logger.debug("Lancement de la recherche des paramètres de l'utilisateur");
                // Unlike login, this list is stored even when it is empty.
                List<BaseUtilisateursParametresDTO> listeParametresUtilisateurs = restClientBaseUtilisateursParametres.getListeBaseUtilisateurParametresByFkUtilisateur(userDto.getId());
                SessionUserClient.getInstance().setListeParametresUtilisateurs(listeParametresUtilisateurs);
                // The stored email password is read from the general parameters under a fixed
                // code, not from the user record.
                String emailPass = restClientBaseParametres.getStringParametresBycode("EMAIL_ACC");
                SessionUserClient.getInstance().setEmailPassword(emailPass);
                logger.debug("Ouverture du WebSocket client");
                WebSocketClient webSocket = new PrileriaWebSocketClient(eventManager,
                        new URI(SessionUserClient.getInstance().getUrlWebSocket()));
                // connect() returns without waiting for the handshake, so the client is stored in
                // the session before the connection is open.
                webSocket.connect();
                SessionUserClient.getInstance().setWebSocket(webSocket);
            }
        } catch (Exception ex) {
            logger.error("Erreur lors de l'authentification de l'utilisateur.", ex);
            SessionUserClient.getInstance().setSessionToken(null);
            SessionUserClient.getInstance().setPrivateKey(null);
            SessionUserClient.getInstance().setPublicKey(null);
            SessionUserClient.getInstance().setAesSecretKey(null);
            throw new PrileriaException("Erreur lors de l'authentification de l'utilisateur.", ex);
        }
    }

    /**
     * Sets up encryption for a new session. The client public key is sent, and the reply carries a
     * session token, an AES key encrypted with that RSA key, and the server public key encrypted
     * with the AES key.
     */
    private void startCryptoCommunication(final Constantes.SYSTEM system) throws PrileriaException {
        try {
            // Only the two listed systems set URLs; any other value keeps the URLs the session
            // already holds.
            switch(system) {
            case PRODUCTION:
                SessionUserClient.getInstance().setUrlServer("http://www.server.example:8091/serverWs/");
                SessionUserClient.getInstance().setUrlWebSocket("ws://www.server.example:8095/ServerWebSocket");
                break;
            case PREPRODUCTION:
                SessionUserClient.getInstance().setUrlServer("http://localhost:8080/prileriaWs/");
                SessionUserClient.getInstance().setUrlWebSocket("ws://localhost:8095/PrileriaWebSocket");
                break;
            default:
                break;
            }
            // A fresh 2048-bit RSA pair is made on every call, replacing any keys from an earlier
            // login.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair kp = kpg.generateKeyPair();
            SessionUserClient.getInstance().setPrivateKey(kp.getPrivate());
            SessionUserClient.getInstance().setPublicKey(kp.getPublic());
            // The public key is sent as a string built by CryptoUtil, and the reply's session
            // token is stored before any decryption starts.
            CryptoDataDTO cryptoDataDTO = restClientAuthentication
                    .getBasePublicKey(CryptoUtil.getStringFromKey(SessionUserClient.getInstance().getPublicKey()));
            SessionUserClient.getInstance().setSessionToken(cryptoDataDTO.getSessionToken());
            String aesKeyCrypted = cryptoDataDTO.getKey();
            String publicServerKeyCrypted = cryptoDataDTO.getMessage();
            // The order is fixed: the RSA private key unlocks the AES key, and only that AES key
            // can unlock the server public key.
            String aesKeyDecrypted = CryptoUtil.decryptRSA(SessionUserClient.getInstance().getPrivateKey(),
                    aesKeyCrypted);
            SecretKey aesKey = CryptoUtil.stringToAesKey(aesKeyDecrypted);
            SessionUserClient.getInstance().setAesSecretKey(aesKey);
            String publicServerKeyDecrypted = CryptoUtil.decryptAES(aesKey, publicServerKeyCrypted);
            SessionUserClient.getInstance().setServerPublicKey(CryptoUtil.getPublicKeyFromString(publicServerKeyDecrypted));
        } catch (Exception ex) {
            logger.error("Erreur lors de la récupération de la clé publique du serveur.", ex);
            throw new PrileriaException("Erreur lors de la récupération de la clé publique du serveur.", ex);
        }
    }
}
