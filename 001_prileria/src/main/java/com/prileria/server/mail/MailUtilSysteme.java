/*
 * Sends plain-text system notices, with an optional attachment, from a fixed system sender over
 * SMTP without authentication, TLS or SSL. Host, port and timeouts come from the
 * resources_email_systeme bundle, loaded once when the class is initialized, so a missing bundle
 * makes class initialization fail. envoyer builds a new Session with creerSession, has
 * construireMessage assemble the message, and sends it. Every failure inside envoyer is only
 * logged, so callers get no exception and no sign of whether the mail left.
 */
package com.prileria.server.mail;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

/**
 * Envoi d'emails depuis l'adresse systeme, sans authentification SMTP.
 */
public class MailUtilSysteme {

    private static final Logger logger = LogManager.getLogger(MailUtilSysteme.class);
    public static final String EXPEDITEUR_SYSTEME = "bugs@systeme.example";
    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources_email_systeme");

    public static void envoyer(String destinataire, String sujet, String corps) {
        envoyer(destinataire, sujet, corps, (File) null);
    }

    public static void envoyer(String destinataire, String sujet, String corps, File pieceJointe) {
        try {
            Session session = creerSession();
            MimeMessage message = construireMessage(session, destinataire, sujet, corps, pieceJointe);
            Transport.send(message);
            logger.info("Email système envoyé à {} | sujet : {}", destinataire, sujet);
        } catch (Exception ex) {
            // The exception comes after the arguments that fill the placeholders, so Log4j records
            // its stack trace as well as the message text.
            logger.error("Échec envoi email système à {} | sujet : {} | cause : {}",
                    destinataire, sujet, ex.getMessage(), ex);
        }
    }

    private static Session creerSession() {
        Properties props = new Properties();
        props.put("mail.transport.protocol",       bundle.getString("mail.transport.protocol"));
        props.put("mail.smtp.host",                bundle.getString("mail.smtp.host"));
        props.put("mail.smtp.port",                bundle.getString("mail.smtp.port"));
        // Authentication and both encryption modes are switched off, so the configured relay
        // receives the message without login over a plain connection.
        props.put("mail.smtp.auth",                "false");
        props.put("mail.smtp.starttls.enable",     "false");
        props.put("mail.smtp.ssl.enable",          "false");
        // The mail library reads the three timeout values as milliseconds.
        props.put("mail.smtp.connectiontimeout",   bundle.getString("mail.smtp.connectiontimeout"));
        props.put("mail.smtp.timeout",             bundle.getString("mail.smtp.timeout"));
        props.put("mail.smtp.writetimeout",        bundle.getString("mail.smtp.writetimeout"));
        // With sendpartial on, the message still goes to the valid recipients if the server
        // rejects some addresses.
        props.put("mail.smtp.sendpartial",         "true");
        return Session.getInstance(props);
    }

    private static MimeMessage construireMessage(Session session, String destinataire,
                                                  String sujet, String corps, File pieceJointe) throws Exception {
        MimeMultipart multipart = new MimeMultipart();

        MimeBodyPart textePart = new MimeBodyPart();
        textePart.setContent(corps, "text/plain; charset=utf-8");
        multipart.addBodyPart(textePart);

        // An attachment that is null or does not exist on disk is skipped silently, and the
        // message is sent with the text alone.
        if (null != pieceJointe && pieceJointe.exists()) {
            DataSource ds = new FileDataSource(pieceJointe);
            MimeBodyPart pjPart = new MimeBodyPart();
            pjPart.setDataHandler(new DataHandler(ds));
            pjPart.setFileName(new String(pieceJointe.getName().getBytes("UTF-8"), "UTF-8"));
            String mimeType = new Tika().detect(pieceJointe);
            pjPart.attachFile(pieceJointe, mimeType, "base64");
            multipart.addBodyPart(pjPart);
        }

        MimeMessage message = new MimeMessage(session);
        message.setSubject(sujet, "UTF-8");
        message.setContent(multipart, "multipart/mixed; charset=utf-8");
        message.setFrom(new InternetAddress(EXPEDITEUR_SYSTEME, "Application ERP", "UTF-8"));
        // The single recipient is only trimmed; a null or unparsable address throws here, and
        // envoyer logs it.
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinataire.trim()));
        message.setSentDate(Calendar.getInstance().getTime());
        message.saveChanges();
        return message;
    }
}
