/*
 * Implements a JAX-RS request filter and writer interceptor that encrypt traffic per session.
 * filter reads X-Session-Token and makes it the current token on SessionServerManager. When that
 * token yields an AES key, filter stores the key as a request property and replaces the body with
 * its AES decryption. aroundWriteTo then buffers the serialized JSON response of that same request
 * and writes it out AES-encrypted. ouvrirSession creates the key and token, connecter maps the
 * current token to a user id, and utilisateurCourant reads that id back.
 */
package com.prileria.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.server.session.SessionServerManager;
import com.prileria.server.session.UserSession;
import com.prileria.server.utils.CryptoUtil;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.ext.WriterInterceptor;
import jakarta.ws.rs.ext.WriterInterceptorContext;

/**
 * Stand-in du serveur métier (qui ne fait pas partie du projet) : poignée de main et chiffrement
 * des échanges de chaque session, comme le client l'attend. Le corps d'une requête portant le
 * jeton d'une session connue (X-Session-Token) est déchiffré, et toute réponse JSON de cette
 * session est chiffrée avec la clé AES de la session.
 */
public class Chiffrement implements ContainerRequestFilter, WriterInterceptor {

	private static final Logger logger = LogManager.getLogger(Chiffrement.class);

	private static final String CLE = "standin.cle";

	private final KeyPair clesServeur;
	/** Utilisateur connecté par jeton de session */
	private final Map<String, Integer> utilisateurs = new ConcurrentHashMap<>();

	public Chiffrement() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		clesServeur = kpg.generateKeyPair();
	}

	@Override
	public void filter(ContainerRequestContext ctx) throws IOException {
		String jeton = ctx.getHeaderString("X-Session-Token");
		SessionServerManager.getInstance().setToken(jeton);
		SecretKey cle = SessionServerManager.getInstance().getAesSecretKey();
		if (null != cle) {
			ctx.setProperty(CLE, cle);
			String corps = new String(ctx.getEntityStream().readAllBytes(), StandardCharsets.UTF_8);
			try {
				if (!corps.isBlank()) {
					corps = CryptoUtil.decryptAES(cle, corps);
				}
			} catch (Exception ex) {
				throw new IOException("Corps de requête indéchiffrable", ex);
			}
			ctx.setEntityStream(new ByteArrayInputStream(corps.getBytes(StandardCharsets.UTF_8)));
		}
	}

	@Override
	public void aroundWriteTo(WriterInterceptorContext ctx) throws IOException {
		SecretKey cle = (SecretKey) ctx.getProperty(CLE);
		if (null == cle || !MediaType.APPLICATION_JSON_TYPE.isCompatible(ctx.getMediaType())) {
			ctx.proceed();
			return;
		}
		OutputStream sortie = ctx.getOutputStream();
		ByteArrayOutputStream tampon = new ByteArrayOutputStream();
		ctx.setOutputStream(tampon);
		ctx.proceed();
		try {
			sortie.write(CryptoUtil.encryptAES(cle, tampon.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			throw new IOException("Chiffrement de la réponse impossible", ex);
		}
		ctx.setOutputStream(sortie);
	}

	/**
	 * Ouvrir une session : clé AES de session chiffrée par la clé publique du client, clé publique
	 * du serveur chiffrée par la clé de session.
	 * @return un CryptoDataDTO
	 */
	public ObjectNode ouvrirSession(ObjectMapper mapper, String clePubliqueClient) throws Exception {
		SecretKey cle = CryptoUtil.generateAESKey();
		String jeton = UUID.randomUUID().toString();
		SessionServerManager.getInstance().addUserSession(new UserSession(jeton, cle));
		PublicKey clePublique = CryptoUtil.getPublicKeyFromString(clePubliqueClient);
		logger.info("Ouverture de la session " + jeton);
		return mapper.createObjectNode().put("sessionToken", jeton)
				.put("key", CryptoUtil.encryptRSA(clePublique, CryptoUtil.aesKeyToString(cle)))
				.put("message", CryptoUtil.encryptAES(cle, CryptoUtil.getStringFromKey(clesServeur.getPublic())));
	}

	/**
	 * Déchiffrer des identifiants (CredentialsDTO)
	 * @return nom d'utilisateur, mot de passe, clé publique du client
	 */
	public String[] dechiffrerIdentifiants(JsonNode identifiants) throws Exception {
		SecretKey cle = CryptoUtil.stringToAesKey(CryptoUtil.decryptRSA(clesServeur.getPrivate(), identifiants.path("cryptedKey").asText()));
		return new String[] { CryptoUtil.decryptAES(cle, identifiants.path("username").asText()),
				CryptoUtil.decryptAES(cle, identifiants.path("password").asText()),
				CryptoUtil.decryptAES(cle, identifiants.path("publicKey").asText()) };
	}

	/**
	 * Rattacher l'utilisateur à la session de la requête en cours
	 * @return le jeton de sécurité chiffré par la clé publique du client
	 */
	public String connecter(Integer idUtilisateur, String clePubliqueClient) throws Exception {
		String jeton = SessionServerManager.getInstance().getToken();
		if (null != jeton) {
			utilisateurs.put(jeton, idUtilisateur);
		}
		return CryptoUtil.encryptRSA(CryptoUtil.getPublicKeyFromString(clePubliqueClient), UUID.randomUUID().toString());
	}

	/**
	 * @return l'utilisateur connecté de la requête en cours, ou null
	 */
	public Integer utilisateurCourant() {
		String jeton = SessionServerManager.getInstance().getToken();
		return null == jeton ? null : utilisateurs.get(jeton);
	}
}
