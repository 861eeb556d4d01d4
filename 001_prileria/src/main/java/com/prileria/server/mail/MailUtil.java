/*
 * Sends emails through an authenticated SMTP session and then appends a copy of each sent message
 * to the account's Sent folder over IMAP. Every public method builds its own Session from
 * getProperties, authenticated by SMTPAuthenticator with the account password it was given. It
 * assembles a multipart/mixed message of one text or HTML part plus attachments whose MIME types
 * Tika detects, sends it, then connects a Store with the same password. Server settings all come
 * from ResourcesEmailManager. A blank password makes every public method return false without
 * sending, and other failures are logged and surface as PrileriaException.
 */
package com.prileria.server.mail;

import com.prileria.server.exceptions.PrileriaException;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

public class MailUtil {

    private static final Logger logger = LogManager.getLogger(MailUtil.class);

    /**
     * Permet d'envoyer un mail
     * 
     * @param expediteur
     *            L'adresse email de l'expediteur
     * @param destinataire
     *            l'adresse email du destinataire
     * @param sujet
     *            Le sujet du mail
     * @param message
     *            le message du mail
     * @throws PrileriaException
     */
    public static boolean sendMessage(String accountPasswordEmail, final String expediteur, final String destinataire,
            final String sujet, final String message) throws PrileriaException {

        // Wraps the single address in a one-element list and passes null for both the quote file
        // and the other attachments.
        return MailUtil.sendMessage(accountPasswordEmail, expediteur, Arrays.asList(destinataire), sujet, message, null,
                null);

    }

    public static boolean sendMessage(String accountPasswordEmail, final String expediteur,
            List<String> listeDestinataires, final String sujet, final String message) throws PrileriaException {

        // Same as the full overload, with no quote and no further attachments.
        return MailUtil.sendMessage(accountPasswordEmail, expediteur, listeDestinataires, sujet, message, null, null);

    }

    public static boolean sendMessage(String accountPasswordEmail, final String expediteur,
            List<String> listeDestinataires, String sujet, final String message, File devis) throws PrileriaException {

        // Attaches only the quote file, with no further attachments.
        return MailUtil.sendMessage(accountPasswordEmail, expediteur, listeDestinataires, sujet, message, devis, null);
    }

    public static boolean sendMessage(String accountPasswordEmail, final String expediteur,
            List<String> listeDestinataires, String sujet, final String message, File devis, List<File> listeFichiers)
            throws PrileriaException {
        logger.debug("Tentative d envoi d un mail a : " + listeDestinataires);

        try {
            // A null, empty or whitespace-only password returns false before any session is built,
            // so nothing is sent and no exception is thrown.
            if (StringUtils.isBlank(accountPasswordEmail)) {
                return false;
            }

            // A new Session per call; its authenticator supplies the configured user and this
            // password when the server asks for credentials.
            Session session = Session.getInstance(getProperties(accountPasswordEmail),
                    new SMTPAuthenticator(accountPasswordEmail));

            MimeMultipart mimeMultipart = new MimeMultipart();
            Tika tika = new Tika();
            // The quote, when present, becomes the first body part, ahead of the text; the other
            // attachments are added after the text.
            if (null != devis) {
                DataSource devisDS = new FileDataSource(devis);

                DataHandler handler = new DataHandler(devisDS);

                MimeBodyPart mbp = new MimeBodyPart();
                String mimeType = tika.detect(devis);

                mbp.setDataHandler(handler);
                mbp.setFileName(devis.getName());
                // attachFile replaces the data handler set above with one for the file, using the
                // detected type and base64 transfer encoding, and marks the part as an attachment.
                mbp.attachFile(devis, mimeType, "base64");
                mimeMultipart.addBodyPart(mbp);
            }

            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setContent(message, "text/plain; charset=utf-8;" + "content-transfer-encoding=8bit");
            mimeMultipart.addBodyPart(textPart);

            // A null or empty list adds nothing; otherwise each file is attached in list order,
            // with its own detected MIME type.
            if (null != listeFichiers && !listeFichiers.isEmpty()) {

                for (File fichier : listeFichiers) {
                    DataSource fileDS = new FileDataSource(fichier);
                    DataHandler fileHandler = new DataHandler(fileDS);
                    MimeBodyPart mimeBodyPart = new MimeBodyPart();
                    mimeBodyPart.setDataHandler(fileHandler);
                    mimeBodyPart.setFileName(fichier.getName());

                    String mimeType = tika.detect(fichier);

                    mimeBodyPart.attachFile(fichier, mimeType, "base64");
                    mimeMultipart.addBodyPart(mimeBodyPart);
                }
            }
            
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setSubject(sujet, "utf-8");

            mimeMessage.setContent(mimeMultipart, "multipart/mixed; charset=utf-8");

            // Sets a fixed From address with a display name encoded in UTF-8.
            mimeMessage.setFrom(new InternetAddress("contact@expediteur.example", "Service Exemple", "UTF-8"));
            mimeMessage.setSentDate(Calendar.getInstance().getTime());

            if (!listeDestinataires.isEmpty()) {
                int adressesAjoutees = 0;
                for (String destinataire : listeDestinataires) {
                    if (StringUtils.isNotBlank(destinataire)) {
                        try {
                            InternetAddress adresse = new InternetAddress(destinataire.trim(), true);
                            adresse.validate();
                            mimeMessage.addRecipient(Message.RecipientType.TO, adresse);
                            adressesAjoutees++;
                        } catch (Exception ex) {
                            logger.warn("Adresse email invalide ignorée : {}", destinataire);
                        }
                    }
                }
                if (adressesAjoutees == 0) {
                    throw new PrileriaException("Aucune adresse email valide parmi : " + listeDestinataires);
                }
            }

            // Fixes the headers once, so the same message object can be sent and then appended to
            // the Sent folder.
            mimeMessage.saveChanges();

            // From here on the mail is already handed to the server; a failure in the IMAP copy
            // below still ends in PrileriaException even though the message went out.
            Transport.send(mimeMessage);

            // copie du message envoye dans le dossier "Sent" du serveur
            session.getProperties().setProperty("mail.store.protocol",
                    ResourcesEmailManager.getProperty("mail.store.protocol"));

            // getStore uses the mail.store.protocol value set just above. The connection goes to
            // the host named by mail.smtp.host, on the IMAP port, with the configured user and the
            // same password.
            Store store = session.getStore();
            store.connect(ResourcesEmailManager.getProperty("mail.smtp.host"),
                    Integer.parseInt(ResourcesEmailManager.getProperty("mail.port.imap")),
                    ResourcesEmailManager.getProperty("mail.smtp.user"), accountPasswordEmail);
            Folder folder = store.getFolder("Sent");

            folder.open(Folder.READ_WRITE);
            // The message is flagged as seen before the append, so the copy stored in Sent is
            // marked as read.
            mimeMessage.setFlag(Flags.Flag.SEEN, true);
            folder.appendMessages(new Message[] { mimeMessage });
            store.close();
            return true;
        } catch (PrileriaException ex) {
            throw ex;
        } catch (Exception ex) {
            logger.error("Erreur lors de l envoi du mail.", ex);
            ex.printStackTrace();
            throw new PrileriaException(ex);
        }

    }

    /**
     * Permet d'envoyer un mail
     * 
     * @param expediteur
     *            L'adresse email de l'expediteur
     * @param destinataires
     *            les adresses email des destinataires, separees par des virgules
     * @param sujet
     *            Le sujet du mail
     * @param message
     *            le message du mail
     * @throws PrileriaException
     */
    public static boolean sendMessage(String accountPasswordEmail, final String expediteur, final String destinataires,
            final String sujet, final String message, List<File> listeFichiers) throws PrileriaException {

        logger.debug("Tentative d envoi d un mail a : " + destinataires);

        try {
            // Same blank-password rule as the list variant.
            if (StringUtils.isBlank(accountPasswordEmail)) {
                return false;
            }

            // Session.getInstance builds a new session on every call. The store protocol set
            // below therefore changes only this session.
            Session session = Session.getInstance(getProperties(accountPasswordEmail),
                    new SMTPAuthenticator(accountPasswordEmail));

            MimeMultipart mimeMultipart = new MimeMultipart();
            Tika tika = new Tika();

            // Here the text is always the first part and the attachments follow it; this variant
            // takes no quote file.
            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setContent(message, "text/plain; charset=utf-8;" + "content-transfer-encoding=8bit");
            mimeMultipart.addBodyPart(textPart);

            if (null != listeFichiers && !listeFichiers.isEmpty()) {

                for (File fichier : listeFichiers) {
                    String mimeType = tika.detect(fichier);

                    DataSource fileDS = new FileDataSource(fichier);
                    DataHandler fileHandler = new DataHandler(fileDS);
                    MimeBodyPart mimeBodyPart = new MimeBodyPart();
                    mimeBodyPart.setDataHandler(fileHandler);
                    mimeBodyPart.setFileName(fichier.getName());
                    mimeBodyPart.attachFile(fichier, mimeType, "base64");
                    mimeMultipart.addBodyPart(mimeBodyPart);
                }
            }

            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setSubject(sujet, "utf-8");

            mimeMessage.setContent(mimeMultipart, "multipart/mixed; charset=utf-8");

            // Sets the same sender address, without a display name.
            mimeMessage.setFrom("contact@expediteur.example");
            mimeMessage.setSentDate(Calendar.getInstance().getTime());

            List<String> listeDestinataires = new ArrayList<>();
            listeDestinataires.addAll(Arrays.asList(destinataires.split(",")));

            if (!listeDestinataires.isEmpty()) {

                // Unlike the list variant, entries are not validated one by one, so the first
                // entry that fails to parse aborts the whole send with PrileriaException.
                for (String destinataire : listeDestinataires) {
                    if (StringUtils.isNotBlank(destinataire)) {
                        mimeMessage.addRecipient(
                                Message.RecipientType.TO,
                                new InternetAddress(destinataire.trim().replaceAll(" ", "")));
                    }
                }
            }

            mimeMessage.saveChanges();

            Transport.send(mimeMessage);

            // copie du message envoye dans le dossier "Sent" du serveur
            session.getProperties().setProperty("mail.store.protocol",
                    ResourcesEmailManager.getProperty("mail.store.protocol"));

            Store store = session.getStore();
            store.connect(ResourcesEmailManager.getProperty("mail.smtp.host"),
                    Integer.parseInt(ResourcesEmailManager.getProperty("mail.port.imap")),
                    ResourcesEmailManager.getProperty("mail.smtp.user"), accountPasswordEmail);
            Folder folder = store.getFolder("Sent");

            folder.open(Folder.READ_WRITE);
            mimeMessage.setFlag(Flags.Flag.SEEN, true);
            folder.appendMessages(new Message[] { mimeMessage });
            store.close();

            return true;
        } catch (Exception ex) {
            logger.error("Erreur lors de l envoi du mail.", ex);
            ex.printStackTrace();
            throw new PrileriaException(ex);
        }

    }

    /**
     * Permet d'envoyer un mail
     * 
     * @param expediteur
     *            L'adresse email de l'expediteur
     * @param destinataires
     *            les adresses email des destinataires, separees par des virgules
     * @param sujet
     *            Le sujet du mail
     * @param message
     *            le message du mail
     * @throws PrileriaException
     */
    public static boolean sendMessageHtml(String accountPasswordEmail, final String expediteur,
            final String destinataires, final String sujet, final String message, List<File> listeFichiers)
            throws PrileriaException {

        logger.debug("Tentative d envoi d un mail a : " + destinataires);

        try {
            if (StringUtils.isBlank(accountPasswordEmail)) {
                return false;
            }

            // Builds a new session for this call, as in the plain-text comma-separated variant.
            Session session = Session.getInstance(getProperties(accountPasswordEmail),
                    new SMTPAuthenticator(accountPasswordEmail));

            Tika tika = new Tika();
            MimeMultipart mimeMultipart = new MimeMultipart();

            MimeBodyPart textPart = new MimeBodyPart();
            // The body is sent as HTML. Otherwise the message is built like the comma-separated
            // plain-text variant.
            textPart.setContent(message, "text/html; charset=utf-8;" + "content-transfer-encoding=8bit");
            mimeMultipart.addBodyPart(textPart);

            if (null != listeFichiers && !listeFichiers.isEmpty()) {

                for (File fichier : listeFichiers) {
                    String mimeType = tika.detect(fichier);

                    DataSource fileDS = new FileDataSource(fichier);
                    DataHandler fileHandler = new DataHandler(fileDS);
                    MimeBodyPart mimeBodyPart = new MimeBodyPart();
                    mimeBodyPart.setDataHandler(fileHandler);
                    mimeBodyPart.setFileName(fichier.getName());
                    mimeBodyPart.attachFile(fichier, mimeType, "base64");
                    mimeMultipart.addBodyPart(mimeBodyPart);
                }
            }

            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setSubject(sujet, "utf-8");
            mimeMessage.setContent(mimeMultipart, "multipart/mixed; charset=utf-8");

            mimeMessage.setFrom("contact@expediteur.example");
            mimeMessage.setSentDate(Calendar.getInstance().getTime());

            List<String> listeDestinataires = new ArrayList<>();
            listeDestinataires.addAll(Arrays.asList(destinataires.split(",")));

            if (!listeDestinataires.isEmpty()) {

                for (String destinataire : listeDestinataires) {
                    if (StringUtils.isNotBlank(destinataire)) {
                        mimeMessage.addRecipient(
                                Message.RecipientType.TO,
                                new InternetAddress(destinataire.trim().replaceAll(" ", "")));
                    }
                }
            }

            mimeMessage.saveChanges();
            Transport.send(mimeMessage);

            // copie du message envoye dans le dossier "Sent" du serveur
            session.getProperties().setProperty("mail.store.protocol",
                    ResourcesEmailManager.getProperty("mail.store.protocol"));

            // The store protocol is named as imaps here, so mail.store.protocol does not choose
            // the store in this method.
            Store store = session.getStore("imaps");
            store.connect(ResourcesEmailManager.getProperty("mail.smtp.host"),
                    Integer.parseInt(ResourcesEmailManager.getProperty("mail.port.imap")),
                    ResourcesEmailManager.getProperty("mail.smtp.user"), accountPasswordEmail);
            Folder folder = store.getFolder("Sent");

            folder.open(Folder.READ_WRITE);
            mimeMessage.setFlag(Flags.Flag.SEEN, true);
            folder.appendMessages(new Message[] { mimeMessage });
            store.close();

            return true;
        } catch (Exception ex) {
            logger.error("Erreur lors de l envoi du mail.", ex);
            ex.printStackTrace();
            throw new PrileriaException(ex);
        }

    }

    /**
     * Permet d'envoyer un mail
     * 
     * @param expediteur
     *            L'adresse email de l'expediteur
     * @param destinataire
     *            l'adresse email du destinataire
     * @param sujet
     *            Le sujet du mail
     * @param message
     *            le message du mail
     * @throws PrileriaException
     */
    public static boolean sendMessageException(String accountPasswordEmail, final String expediteur,
            final String destinataire, final String sujet, final String message) throws PrileriaException {

        // Wraps the single address in a one-element list for the full overload.
        return MailUtil.sendMessageException(accountPasswordEmail, expediteur, Arrays.asList(destinataire), sujet,
                message, null, null);

    }

    public static boolean sendMessageException(String accountPasswordEmail, final String expediteur,
            List<String> listeDestinataires, String sujet, final String message, File devis,
            List<File> listeFichiers) throws PrileriaException {

        logger.debug("Tentative d envoi d un mail a : " + listeDestinataires);

        try {
            if (StringUtils.isBlank(accountPasswordEmail)) {
                return false;
            }

            Session session = Session.getInstance(getProperties(accountPasswordEmail),
                    new SMTPAuthenticator(accountPasswordEmail));
            MimeMultipart mimeMultipart = new MimeMultipart();
            Tika tika = new Tika();

            MimeBodyPart textPart = new MimeBodyPart();
            textPart.setContent(message, "text/plain; charset=utf-8;" + "content-transfer-encoding=8bit");
            mimeMultipart.addBodyPart(textPart);

            // le fichier de log de l'application est toujours joint
            File fileLog = new File(System.getProperty("LOG_DIR") + "/prileria.log");

            // The path comes from the LOG_DIR system property. If that property is unset, the
            // concatenation yields the path null/prileria.log.
            DataSource fileDS = new FileDataSource(fileLog);
            DataHandler fileHandler = new DataHandler(fileDS);
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setDataHandler(fileHandler);
            mimeBodyPart.setFileName(fileLog.getName());
            String mimeType = tika.detect(fileLog);
            mimeBodyPart.attachFile(fileLog, mimeType, "base64");
            mimeMultipart.addBodyPart(mimeBodyPart);

            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setSubject(sujet, "utf-8");

            mimeMessage.setContent(mimeMultipart, "multipart/mixed; charset=utf-8");

            mimeMessage.setFrom(new InternetAddress("contact@expediteur.example", "Service Exemple",
                    "UTF-8"));
            mimeMessage.setSentDate(Calendar.getInstance().getTime());

            // Recipients are trimmed and stripped of spaces but not validated, so one unparsable
            // address fails the whole send.
            if (!listeDestinataires.isEmpty()) {

                for (String destinataire : listeDestinataires) {
                    if (StringUtils.isNotBlank(destinataire)) {
                        mimeMessage.addRecipient(
                                Message.RecipientType.TO,
                                new InternetAddress(destinataire.trim().replaceAll(" ", "")));
                    }
                }
            }

            mimeMessage.saveChanges();
            Transport.send(mimeMessage);

            // copie du message envoye dans le dossier "Sent" du serveur
            session.getProperties().setProperty("mail.store.protocol",
                    ResourcesEmailManager.getProperty("mail.store.protocol"));
            // Same Sent-folder copy as the other variants, using the store protocol from the
            // properties.
            Store store = session.getStore();
            store.connect(ResourcesEmailManager.getProperty("mail.smtp.host"),
                    Integer.parseInt(ResourcesEmailManager.getProperty("mail.port.imap")),
                    ResourcesEmailManager.getProperty("mail.smtp.user"), accountPasswordEmail);
            Folder folder = store.getFolder("Sent");

            folder.open(Folder.READ_WRITE);
            mimeMessage.setFlag(Flags.Flag.SEEN, true);
            folder.appendMessages(new Message[] { mimeMessage });
            store.close();

            return true;
        } catch (Exception ex) {
            logger.error("Erreur lors de l envoi du mail.", ex);
            ex.printStackTrace();
            throw new PrileriaException(ex);
        }


    }

    /**
     * Every key is read from the resources_email bundle, and a missing key throws
     * MissingResourceException, which callers wrap. Both SMTP and IMAP check the server's
     * certificate and host name for SSL. The password is also placed in the properties as
     * mail.smtp.password.
     */
    private static Properties getProperties(String accountPasswordEmail) throws Exception {
        Properties properties = new Properties();
        properties.put("mail.transport.protocol", ResourcesEmailManager.getProperty("mail.transport.protocol"));
        properties.put("mail.smtp.host", ResourcesEmailManager.getProperty("mail.smtp.host"));
        // SMTP takes its port from the key mail.port, while IMAP uses mail.port.imap.
        properties.put("mail.smtp.port", ResourcesEmailManager.getProperty("mail.port"));
        properties.put("mail.smtp.auth", ResourcesEmailManager.getProperty("mail.auth"));
        properties.put("mail.smtp.ssl.enable", ResourcesEmailManager.getProperty("mail.ssl"));
        properties.put("mail.smtp.starttls.enable", ResourcesEmailManager.getProperty("mail.tls"));
        properties.put("mail.smtp.ssl.checkserveridentity", "true");
        properties.put("mail.smtp.ssl.protocols", ResourcesEmailManager.getProperty("mail.ssl.protocols"));
        properties.put("mail.from", ResourcesEmailManager.getProperty("mail.from"));
        properties.put("mail.smtp.user", ResourcesEmailManager.getProperty("mail.smtp.user"));
        properties.put("mail.smtp.password", accountPasswordEmail);

        // Ajout de la configuration pour imap
        properties.put("mail.store.protocol", ResourcesEmailManager.getProperty("mail.store.protocol"));
        // The store.connect calls pass the SMTP host and the IMAP port explicitly, and explicit
        // connect arguments take precedence over these IMAP host and port properties.
        properties.put("mail.imap.host", ResourcesEmailManager.getProperty("mail.imap.host"));
        properties.put("mail.imap.port", ResourcesEmailManager.getProperty("mail.port.imap"));
        // SSL is enabled for the imaps protocol, the one sendMessageHtml requests by name.
        properties.put("mail.imaps.ssl.enable", "true");
        properties.put("mail.imap.ssl.checkserveridentity", "true");
        return properties;
    }

    /**
     * Gives the session the configured SMTP user and the password captured at construction; each
     * public method creates one per Session.
     */
    private static class SMTPAuthenticator extends Authenticator {

        /** The pass. */
        private final String pass;

        /**
         * Instantiates a new SMTP authenticator.
         *
         * @param pass the pass
         */
        public SMTPAuthenticator(String pass) {

            this.pass = pass;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {

            // The user name is read from the bundle on each authentication request, so it always
            // matches mail.smtp.user.
            String username = ResourcesEmailManager.getProperty("mail.smtp.user");
            String password = pass;
            return new PasswordAuthentication(username, password);
        }
    }
}
