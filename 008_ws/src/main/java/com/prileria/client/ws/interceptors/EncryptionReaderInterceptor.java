/*
 * Decrypts JSON response bodies on the client before they are turned into objects. For JSON media
 * types, when the client session holds an AES key, the interceptor reads the whole encrypted body
 * as UTF-8 text and decrypts it with CryptoUtil. It then swaps in a stream of the plaintext before
 * passing control on. Other media types, and responses read while no key is set, pass through
 * unchanged.
 */
package com.prileria.client.ws.interceptors;

import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.utils.CryptoUtil;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.ext.ReaderInterceptor;
import jakarta.ws.rs.ext.ReaderInterceptorContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EncryptionReaderInterceptor implements ReaderInterceptor {

	private static final Logger logger = LogManager.getLogger(EncryptionReaderInterceptor.class);

	/**
	 * Accepts type "application" with subtype "json" or any subtype ending in "+json", so
	 * application/problem+json matches. A null media type counts as not JSON.
	 */
	private static boolean isJson(MediaType mt) {
		return mt != null && "application".equals(mt.getType())
				&& (mt.getSubtype().equals("json") || mt.getSubtype().endsWith("+json"));
	}

	@Override
	public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException {
		if (!isJson(context.getMediaType())) {
			return context.proceed();
		}

		// The key is looked up on each call, so a key set or cleared later applies from the next
		// response.
		SecretKey sessionKey = SessionUserClient.getInstance().getAesSecretKey();

		if (sessionKey != null) {
			try {
				logger.debug("Lecture d'un message chiffré provenant du serveur");
				// On lit le flux de données entrant (qui contient du texte chiffré)
				InputStream originalStream = context.getInputStream();
				// The whole body is buffered because decryption needs the complete ciphertext.
				byte[] encryptedBytes = originalStream.readAllBytes();
				String encryptedBody = new String(encryptedBytes, StandardCharsets.UTF_8);

				// On déchiffre le texte avec la clé de session
				String decryptedBody = CryptoUtil.decryptAES(sessionKey, encryptedBody);

				// On remplace le flux de données dans le contexte par le JSON déchiffré (en clair)
				ByteArrayInputStream decryptedStream = new ByteArrayInputStream(
						decryptedBody.getBytes(StandardCharsets.UTF_8));
				// The stream must be replaced before proceed(), so the next reader parses
				// plaintext JSON.
				context.setInputStream(decryptedStream);

			} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
					| BadPaddingException | InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				// Crypto failures are wrapped because this method may only throw IOException or
				// unchecked exceptions.
				throw new IOException(e);
			}
		}

		return context.proceed();
	}

}
