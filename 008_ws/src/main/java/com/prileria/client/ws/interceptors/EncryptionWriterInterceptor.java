package com.prileria.client.ws.interceptors;

import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.utils.CryptoUtil;

import jakarta.ws.rs.ext.WriterInterceptor;
import jakarta.ws.rs.ext.WriterInterceptorContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

/**
 * Interceptor JAX-RS qui chiffre le corps des requêtes envoyées au serveur
 * en utilisant la clé AES de session de l'utilisateur connecté.
 *
 * <p>Ce writer encadre la sérialisation du corps ({@code aroundWriteTo}),
 * c'est à dire juste avant l'écriture du corps HTTP sur le réseau.</p>
 *
 * <h2>Fonctionnement</h2>
 * <ol>
 *   <li>Récupère la clé AES de session depuis {@link SessionUserClient}</li>
 *   <li>Si la clé existe : capture le contenu généré dans un {@link ByteArrayOutputStream}</li>
 *   <li>Chiffre le contenu via {@link CryptoUtil#encryptAES(SecretKey, String)}</li>
 *   <li>Écrit le contenu chiffré dans le flux de sortie réel</li>
 *   <li>Si la clé est absente : laisse passer sans chiffrement</li>
 * </ol>
 *
 * @see EncryptionReaderInterceptor
 * @see com.prileria.server.utils.CryptoUtil#encryptAES(SecretKey, String)
 */
public class EncryptionWriterInterceptor implements WriterInterceptor {

    private static final Logger logger = LogManager.getLogger(EncryptionWriterInterceptor.class);

    @Override
    public void aroundWriteTo(WriterInterceptorContext context) throws IOException {

        // Unlike the reader there is no media type check: when a key exists every request body is
        // encrypted, whatever its Content-Type.
        SecretKey sessionKey = SessionUserClient.getInstance().getAesSecretKey();

        if (sessionKey != null) {
            try {
                logger.debug("Envoi d'un message chiffré au serveur");

                // Capturer le JSON dans un buffer temporaire
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The real stream is kept before substitution; it is the only reference back to
                // the network output.
                OutputStream originalStream = context.getOutputStream();

                // Substituer le flux de sortie pour capter le contenu JSON
                context.setOutputStream(baos);
                // Serialization now writes into the buffer, not the network, so the whole body
                // exists before encryption starts.
                context.proceed();

                // Récupérer le JSON capturé
                String jsonBody = baos.toString(StandardCharsets.UTF_8);

                // Chiffrer
                String encrypted = CryptoUtil.encryptAES(sessionKey, jsonBody);

                // Écrire le contenu chiffré dans le vrai flux
                originalStream.write(encrypted.getBytes(StandardCharsets.UTF_8));
                // The ciphertext is written in one piece after serialization has fully completed.
                originalStream.flush();

                // Restaurer le flux original
                context.setOutputStream(originalStream);

            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException
                     | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                // aroundWriteTo may only throw IOException, so the cryptographic checked
                // exceptions are wrapped in one.
                throw new IOException(e);
            }
        } else {
            // Without a session key the body is written in plain text.
            context.proceed();
        }
    }
}
