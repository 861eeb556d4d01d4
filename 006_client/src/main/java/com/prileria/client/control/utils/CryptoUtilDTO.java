package com.prileria.client.control.utils;

import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.commons.CredentialsDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.utils.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CryptoUtilDTO {

	/** LOGGER */
	private static final Logger logger = LogManager.getLogger(CryptoUtilDTO.class);

	private CryptoUtilDTO instance;

	private CryptoUtilDTO() {
	}

	/**
	 * Throws whenever any of the three session keys is missing, even if the instance exists.
	 */
	public CryptoUtilDTO getInstance() throws PrileriaException {
		if (null == this.instance) {
			this.instance = new CryptoUtilDTO();
		}
		if (null == SessionUserClient.getInstance().getServerPublicKey() || null == SessionUserClient.getInstance().getPublicKey() ||  null ==  SessionUserClient.getInstance().getPrivateKey()) {
			throw new PrileriaException("Les cl\u00e9s n'ont pas \u00e9t\u00e9 initialis\u00e9es.");
		}
		return this.instance;
	}

	/**
	 * Cryptage des données de connexion.
	 * @param username le nom de l'utilisateur à crypter.
	 * @param password le mot de passe de l'utilsateur à crypter.
	 * @return les données cryptées..
	 * @throws PrileriaException
	 */
	public static CredentialsDTO cryptCredentialsDTO(String username, String password) throws PrileriaException {
		// A new AES key is made for each call. Only that key is encrypted with the server's RSA
		// public key. The password, the client public key and the username are each encrypted with
		// it. The server public key and client public key must be in session. Crypto errors are
		// rethrown as PrileriaException.
		try {
			// Génération de la clef AES.
			SecretKey aesKey = CryptoUtil.generateAESKey();

			// On envoie la clef AES cryptée via la clé de chiffrement public du serveur (fournie en session).
			CredentialsDTO credentialsDTO = new CredentialsDTO();
			credentialsDTO.setCryptedKey(CryptoUtil.encryptRSA(
					SessionUserClient.getInstance().getServerPublicKey(),
					CryptoUtil.aesKeyToString(aesKey)
					));
			credentialsDTO.setPassword(CryptoUtil.encryptAES(aesKey, password));
			credentialsDTO.setPublicKey(CryptoUtil.encryptAES(aesKey, CryptoUtil.getStringFromKey(SessionUserClient.getInstance().getPublicKey())));
			credentialsDTO.setUsername(CryptoUtil.encryptAES(aesKey, username));
			return credentialsDTO;
		} catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException | InvalidAlgorithmParameterException ex) {
			logger.error("Erreur lors du cryptage d'un CredentialsDTO.", ex);
			ex.printStackTrace();
			throw new PrileriaException("Erreur lors du cryptage d'un CredentialsDTO.", ex);
		}
	}


}
