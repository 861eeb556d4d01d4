/*
 * Converts between text and ciphertext with two schemes: RSA with PKCS#1 padding for short values,
 * and AES in GCM mode for messages, with keys passed around as Base64 strings. The tests show one
 * flow: generateAESKey, then aesKeyToString, then encryptRSA of that string with a public key,
 * then encryptAES and decryptAES under the AES key. Every method builds its own Cipher, so only
 * the SecureRandom is shared between calls.
 */
package com.prileria.server.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Classe utilitaire de chiffrement : RSA pour l'échange des clés, AES/GCM pour les messages.
 * Tous les textes chiffrés et les clés sont échangés en Base64 sans retour à la ligne.
 */
public class CryptoUtil {

	private static final String AES = "AES";
	private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
	private static final String RSA = "RSA";
	private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/** Taille du vecteur d'initialisation GCM, placé devant le texte chiffré */
	private static final int IV_LENGTH = 12;
	/**
	 * Tag size in bits. doFinal appends 16 tag bytes, so every AES ciphertext is 12 IV bytes, then
	 * the text, then 16 tag bytes.
	 */
	private static final int TAG_LENGTH = 128;

	private static final SecureRandom random = new SecureRandom();

	private CryptoUtil() {
	}

	/**
	 * Chiffrer un texte avec une clé AES
	 * @param key clé AES
	 * @param text texte en clair
	 * @return Base64(IV + texte chiffré)
	 */
	public static String encryptAES(SecretKey key, String text) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
			UnsupportedEncodingException {
		byte[] iv = new byte[IV_LENGTH];
		// GCM must never reuse an IV with the same key. Drawing 12 fresh random bytes per call
		// also makes two encryptions of the same text differ.
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
		byte[] crypted = cipher.doFinal(text.getBytes("UTF-8"));
		// The IV is prefixed so that decryptAES can read it back. Example: "secret" is 6 UTF-8
		// bytes, giving 12 + 6 + 16 = 34 bytes, which the basic Base64 encoder turns into 48
		// characters with no line breaks.
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + crypted.length).put(iv).put(crypted).array());
	}

	/**
	 * Déchiffrer un texte chiffré par encryptAES
	 * @param key clé AES
	 * @param cryptedText Base64(IV + texte chiffré)
	 * @return le texte en clair
	 */
	public static String decryptAES(SecretKey key, String cryptedText) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		// trim drops surrounding whitespace, such as a trailing newline, that the basic Base64
		// decoder would reject.
		byte[] data = Base64.getDecoder().decode(cryptedText.trim());
		Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
		// The first 12 decoded bytes are the IV, so input shorter than that cannot be decrypted.
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
		// The remaining bytes include the tag. A wrong key or altered data fails the tag check
		// with AEADBadTagException, a BadPaddingException, instead of returning text.
		return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
	}

	/**
	 * Chiffrer un texte court avec une clé publique RSA
	 * @param key clé publique
	 * @param text texte en clair
	 * @return le texte chiffré en Base64
	 */
	public static String encryptRSA(PublicKey key, String text) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding caps the input at the key size in bytes minus 11, which is 245 bytes for
		// a 2048-bit key, enough for a 44-character Base64 AES key. The output always has the
		// key's size: 256 bytes, or 344 Base64 characters.
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Déchiffrer un texte chiffré par encryptRSA
	 * @param key clé privée
	 * @param cryptedText le texte chiffré en Base64
	 * @return le texte en clair
	 */
	public static String decryptRSA(PrivateKey key, String cryptedText) throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getDecoder().decode(cryptedText.trim())), StandardCharsets.UTF_8);
	}

	/**
	 * Générer une clé AES de 256 bits
	 * @return la clé
	 */
	public static SecretKey generateAESKey() throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
		// 256 bits yield 32 key bytes, which aesKeyToString writes as 44 Base64 characters.
		keyGenerator.init(256, random);
		return keyGenerator.generateKey();
	}

	public static String aesKeyToString(SecretKey key) {
		return Base64.getEncoder().encodeToString(key.getEncoded());
	}

	public static SecretKey stringToAesKey(String key) {
		// The decoded bytes become the key as they are; no length check is made here.
		return new SecretKeySpec(Base64.getDecoder().decode(key.trim()), AES);
	}

	/**
	 * @param key clé (publique : format X.509)
	 * @return la clé encodée en Base64
	 */
	public static String getStringFromKey(Key key) {
		return Base64.getEncoder().encodeToString(key.getEncoded());
	}

	/**
	 * @param key clé publique RSA encodée par getStringFromKey
	 * @return la clé publique
	 */
	public static PublicKey getPublicKeyFromString(String key) throws NoSuchAlgorithmException, InvalidKeySpecException {
		return KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key.trim())));
	}
}
