package com.prileria.server.session;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

public class SessionServerManager {

   /** Instance unique, créée au premier appel de getInstance() */
   private static SessionServerManager instance = null;

   /**
    * False until setGoogleBotHealthy is first called.
    */
   private boolean googleBotHealthy = false;
   private LocalDateTime googleBotLastActivity = null;

   private Map<String, UserSession> mapSessionsUtilisateurs;
   /**
    * Each thread sees only its own token, and it stays set on that thread until setToken is called
    * again there.
    */
   private ThreadLocal<String> token;

   /*------------------------------------------------------------------*\
   |*							Constructeurs							*|
   \*------------------------------------------------------------------*/

   /**
    * Constructeur privé
    */
   private SessionServerManager() {
      super();

      mapSessionsUtilisateurs = new ConcurrentHashMap<String, UserSession>();
      this.token = new ThreadLocal<String>();
   }

   /*------------------------------------------------------------------*\
   |*							Methodes Static							*|
   \*------------------------------------------------------------------*/

   /**
    * Renvoyer l'instance unique de SessionServerManager
    * @return SessionServerManager
    */
   public static SessionServerManager getInstance() {
      if (null == instance) {
         instance = new SessionServerManager();
      }
      return instance;
   }

   /*------------------------------------------------------------------*\
   |*							Methodes Public							*|
   \*------------------------------------------------------------------*/

   /**
    * Enregistrer une session utilisateur, indexée par son jeton
    * @param userSession session à enregistrer
    */
   public void addUserSession(UserSession userSession) {
      // A second session with the same token replaces the first. A null token throws, since
      // ConcurrentHashMap accepts no null keys.
      this.mapSessionsUtilisateurs.put(userSession.getToken(), userSession);
   }

   /**
    * @param token jeton de la session recherchée
    * @return la session associée au jeton, ou null
    */
   public UserSession getUserSessionByToken(String token) {
      // A null token throws here for the same reason.
      return mapSessionsUtilisateurs.get(token);
   }

   public String getToken() {
      return token.get();
   }

   public void setToken(String token) {
      this.token.set(token);
   }

   /**
    * Renvoyer la clé AES de la session associée au jeton du thread courant
    * @return la clé AES, ou null si aucune session n'est trouvée
    */
   public SecretKey getAesSecretKey() {
      if(token.get() == null){
         return null;
      }
      
      // ConcurrentHashMap rejects null keys, so the null check above must stay before this lookup.
      // The key is whatever this thread last passed to setToken.
      UserSession session = mapSessionsUtilisateurs.get(token.get());
      if(session == null){
         return null;
      }
      return session.getAesKey();
   }

	public void setGoogleBotHealthy(boolean healthy) {
		googleBotHealthy = healthy;
	}

	public boolean isGoogleBotOk() {
		return googleBotHealthy;
   }

   public void setGoogleBotLastActivity(LocalDateTime lastActivity){
      googleBotLastActivity = lastActivity;
   }

   public LocalDateTime getGoogleBotLastActivity() {
      return googleBotLastActivity;
   }
}
