/*
 * Holds the client's session state in one lazily created instance: key material, session and
 * security tokens, server and WebSocket URLs, the WebSocket connection, the signed-in user's DTOs,
 * their parameter list, an administrator flag and the Spring context. Callers share it through
 * getInstance and fill it through setters. Every instance field except the administrator flag
 * stays null until its setter is called. Only the parameter lookup by code does more than store
 * and return values.
 */
package com.prileria.client.ws.session;

import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.BaseUtilisateurGoogleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.List;

import javax.crypto.SecretKey;

import org.java_websocket.client.WebSocketClient;
import org.languagetool.Languages;
import org.languagetool.language.French;
import org.springframework.context.ApplicationContext;

public class SessionUserClient {

	/**
	 * Key fields hold whatever references the setters receive; nothing here creates or checks
	 * them.
	 */
	private PrivateKey privateKey;
	private PublicKey publicKey;
	private PublicKey serverPublicKey;
	private SecretKey aesSecretKey;
	
	private String sessionToken;
	private String securityToken;
	
	private String urlServer;
	private String urlWebSocket;
	private WebSocketClient webSocket;

	private BaseUtilisateurSafeDTO user;
	private RHSalariesDTO salarie;
	private BaseUtilisateurGoogleDTO googleUser;
	private BaseEntreprisesDTO entrepriseExploitation;
	private List<BaseUtilisateursParametresDTO> listeParametresUtilisateurs;
	/** Thème de l'utilisateur transmis à l'authentification. */
	private PrefThemesDTO theme;

	/**
	 * Resolved once at class load from the short code "fr". The cast throws ClassCastException if
	 * the returned language is not a French instance.
	 */
	private static French dictionnaireFrancais = (French) Languages.getLanguageForShortCode("fr");

	/**
	 * False until setAdministrateur is called, so a fresh session is treated as non-administrator.
	 */
	private boolean administrateur = false;

	/**
	 * Created on the first getInstance call. Later calls return this same object, so values set
	 * anywhere are seen by every caller.
	 */
	private static SessionUserClient instance;
	
	private ApplicationContext context;
	
	private String emailPass;

	/**
	 * Private so that getInstance is the only way to obtain the session.
	 */
	private SessionUserClient() {
		super();
	}

	/**
	 * The first call builds the instance, and each later call returns it unchanged.
	 */
	public static SessionUserClient getInstance() {
		if (null == instance) {
			instance = new SessionUserClient();
		}
		return instance;
	}
	
	public void setContext(ApplicationContext context) {
		this.context = context;
	}
	
	public ApplicationContext getContext() {
		return context;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}
	
	public String getUrlServer() {
		return urlServer;
	}

	public void setUrlServer(String urlServer) {
		this.urlServer = urlServer;
	}

	public String getUrlWebSocket() {
		return urlWebSocket;
	}

	public void setUrlWebSocket(String urlWebSocket) {
		this.urlWebSocket = urlWebSocket;
	}

	public PublicKey getServerPublicKey() {
		return serverPublicKey;
	}

	public void setServerPublicKey(PublicKey serverPublicKey) {
		this.serverPublicKey = serverPublicKey;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	public BaseUtilisateurSafeDTO getUser() {
		return user;
	}

	public void setUser(BaseUtilisateurSafeDTO user) {
		this.user = user;
	}
	
	public void setAdministrateur(boolean administrateur) {
		this.administrateur = administrateur;
	}

	public boolean isAdministrateur() {
		return administrateur;
	}

	public RHSalariesDTO getSalarie() {
		return salarie;
	}

	public void setSalarie(RHSalariesDTO salarie) {
		this.salarie = salarie;
	}

	/**
	 * Returns the shared static language object, which is the same for every caller.
	 */
	public French getDictionnaireFrancais() {
		return dictionnaireFrancais;
	}

	public WebSocketClient getWebSocket() {
		return webSocket;
	}

	public void setWebSocket(WebSocketClient webSocket) {
		this.webSocket = webSocket;
	}

	public SecretKey getAesSecretKey() {
		return aesSecretKey;
	}

	public void setAesSecretKey(SecretKey aesSecretKey) {
		this.aesSecretKey = aesSecretKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public BaseUtilisateurGoogleDTO getGoogleUser() {
		return googleUser;
	}

	public void setGoogleUser(BaseUtilisateurGoogleDTO googleUser) {
		this.googleUser = googleUser;
	}

	public List<BaseUtilisateursParametresDTO> getListeParametresUtilisateurs() {
		return listeParametresUtilisateurs;
	}

	public void setListeParametresUtilisateurs(List<BaseUtilisateursParametresDTO> listeParametresUtilisateurs) {
		this.listeParametresUtilisateurs = listeParametresUtilisateurs;
	}
	
	public void setEmailPassword(String emailPass) {
		this.emailPass = emailPass;
	}
	
	public String getEmailPassword() {
		return this.emailPass;
	}

	public void setTheme(PrefThemesDTO theme) {
		this.theme = theme;
	}

	public BaseEntreprisesDTO getEntrepriseExploitation() {
		return entrepriseExploitation;
	}

	public void setEntrepriseExploitation(BaseEntreprisesDTO entrepriseExploitation) {
		this.entrepriseExploitation = entrepriseExploitation;
	}

	/**
	 * Scans the list in order and returns the first entry whose code fully matches the argument.
	 * The argument is treated as a regular expression, so "THEME.*" matches "THEME_SOMBRE" and
	 * "A.B" also matches "AXB". A malformed pattern throws PatternSyntaxException.
	 */
	public BaseUtilisateursParametresDTO getParametreUtilisateurByCode(String code) {
		// With no list set, the loop is skipped and null is returned.
		if(null != listeParametresUtilisateurs) {
			for(BaseUtilisateursParametresDTO parametreUtilisateur: listeParametresUtilisateurs) {
				if(parametreUtilisateur.getCode().matches(code)) {
					return parametreUtilisateur;
				}
			}
		}
		// Also reached when no entry matches, so callers must handle null.
		return null;
	}
	
}
