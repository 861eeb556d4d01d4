/*
 * Client for the authentication service. It fetches the server public key in exchange for the
 * client's own key, and authenticates users and administrators from a CredentialsDTO. Each method
 * obtains the WSBaseAuthentication proxy through ws() and makes one call. The two authentication
 * methods check for HTTP 401 first and throw before any body is parsed; otherwise they leave the
 * Response to JsonResponseUtil.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.base.WSBaseAuthentication;
import com.prileria.server.dto.commons.CredentialsDTO;
import com.prileria.server.dto.commons.CryptoDataDTO;
import com.prileria.server.dto.util.AuthenticationDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientAuthentication {
	
	private static final Logger logger = LogManager.getLogger(RESTClientAuthentication.class);
	
	private final ObjectFactory<WSBaseAuthentication> wsFactory;
	private final JsonResponseUtil                    json;
	
	public RESTClientAuthentication(ObjectFactory<WSBaseAuthentication> wsFactory, JsonResponseUtil json) {
		this.wsFactory = wsFactory;
		this.json      = json;
	}
	
	private WSBaseAuthentication ws() {
		return wsFactory.getObject();
	}
	
	/**
	 * Récupération de la clé publique du serveur
	 * @return  Clé publique du serveur
	 */
	public CryptoDataDTO getBasePublicKey(String clientPublicKey) throws PrileriaException {
		
		logger.debug("Recuperation de la clé publique du serveur");
		// The client's public key is sent with the request, and the reply is read as a
		// CryptoDataDTO.
		Response r = ws().getPublicKey(clientPublicKey);
		return json.extractJSONResult(r, new TypeReference<CryptoDataDTO>() {});
	}
	
	/**
	 * Identification d'un utilisateur
	 * @param credentialsDTO  Les identifiants de l'utilisateur
	 * @return                Les informations d'identification de l'utilisateur
	 */
	public AuthenticationDTO authenticateUser(CredentialsDTO credentialsDTO) throws PrileriaException {
		
		logger.debug("Demande d'authentification d'un utilisateur");
		Response r = ws().authenticateUser(credentialsDTO);
		// A 401 becomes a PrileriaException with a fixed message, so the caller cannot tell why
		// login failed. Any other status, such as 200 or 500, goes on to extractJSONResult.
		if (r.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
			throw new PrileriaException("Erreur d'authentification");
		}
		return json.extractJSONResult(r, new TypeReference<AuthenticationDTO>() {});
	}
	
	/**
	 * Identification d'un administrateur
	 * @param credentialsDTO  Les identifiants de l'administrateur
	 * @return                Le token administrateur
	 */
	public String authenticateAdmin(CredentialsDTO credentialsDTO) throws PrileriaException {
		
		logger.debug("Demande d'authentification d'un administrateur");
		Response r = ws().authenticateAdmin(credentialsDTO);
		// The same 401 check as for users, applied before the body is read.
		if (r.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
			throw new PrileriaException("Erreur d'authentification");
		}
		// An administrator gets back only a token, read as a String through
		// extractJSONResultString instead of a DTO.
		return json.extractJSONResultString(r, String.class);
	}
}
