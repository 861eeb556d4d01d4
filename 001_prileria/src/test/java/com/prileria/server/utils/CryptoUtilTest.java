/*
 * Round-trip tests for CryptoUtil: AES/GCM and RSA encryption with freshly generated keys, Base64
 * conversion of keys, and failure when the wrong key is used. The output is also checked to
 * contain no line breaks.
 */
package com.prileria.server.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class CryptoUtilTest {

	private static KeyPair genererPaireRSA() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// A 2048-bit key gives 256-byte RSA blocks, so the 44-character AES key string fits within
		// the 245-byte PKCS#1 limit.
		kpg.initialize(2048);
		return kpg.generateKeyPair();
	}

	@Test
	void chiffrementAESAllerRetour() throws Exception {
		SecretKey cle = CryptoUtil.generateAESKey();
		// The accented characters check the UTF-8 encoding on both sides.
		String texte = "{\"nom\":\"Débarras été\",\"montant\":120.50}";

		String chiffre1 = CryptoUtil.encryptAES(cle, texte);
		String chiffre2 = CryptoUtil.encryptAES(cle, texte);

		assertEquals(texte, CryptoUtil.decryptAES(cle, chiffre1));
		// Un IV aléatoire par message : le même texte ne donne jamais le même chiffré
		assertNotEquals(chiffre1, chiffre2);
		assertFalse(chiffre1.contains("\n") || chiffre1.contains("\r"));
	}

	@Test
	void chiffrementRSAAllerRetour() throws Exception {
		KeyPair paire = genererPaireRSA();
		String cleAES = CryptoUtil.aesKeyToString(CryptoUtil.generateAESKey());

		String chiffre = CryptoUtil.encryptRSA(paire.getPublic(), cleAES);

		assertEquals(cleAES, CryptoUtil.decryptRSA(paire.getPrivate(), chiffre));
		assertFalse(chiffre.contains("\n") || chiffre.contains("\r"));
	}

	@Test
	void clesVersTexteEtRetour() throws Exception {
		SecretKey cleAES = CryptoUtil.generateAESKey();
		PublicKey clePublique = genererPaireRSA().getPublic();

		// Key equality proves that the Base64 text restores exactly the same key bytes.
		assertEquals(cleAES, CryptoUtil.stringToAesKey(CryptoUtil.aesKeyToString(cleAES)));
		assertEquals(clePublique, CryptoUtil.getPublicKeyFromString(CryptoUtil.getStringFromKey(clePublique)));
	}

	@Test
	void dechiffrementAvecUneAutreCleEchoue() throws Exception {
		String chiffreAES = CryptoUtil.encryptAES(CryptoUtil.generateAESKey(), "secret");
		String chiffreRSA = CryptoUtil.encryptRSA(genererPaireRSA().getPublic(), "secret");

		// A wrong AES key fails the GCM tag check, which is reported as AEADBadTagException, a
		// subclass of BadPaddingException.
		assertThrows(BadPaddingException.class, () -> CryptoUtil.decryptAES(CryptoUtil.generateAESKey(), chiffreAES));
		// With the wrong private key, the PKCS#1 padding check fails instead.
		assertThrows(BadPaddingException.class, () -> CryptoUtil.decryptRSA(genererPaireRSA().getPrivate(), chiffreRSA));
	}
}
