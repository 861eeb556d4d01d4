/*
 * Turns the free-text email and phone fields of a quote into address lists, and sends the quote by
 * email or SMS. The email extractors split on the same separators, so a string can be checked two
 * ways: one method returns its valid addresses and the other its invalid ones. Saving, fetching
 * the quote file and SMS sending go through the injected REST client. Email goes out through
 * MailUtil using the session user's mail password.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import com.prileria.client.control.utils.ParametresUtilisateursUtil;
import com.prileria.client.ws.call.RESTClientComDebarrasDevis;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commons.SendSMSDevisDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.mail.MailUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisEnvoiDialogController 
{
    private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisEnvoiDialogController.class);

    /** Forme attendue d'une adresse email (partie locale, @, domaine avec extension). */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    @Autowired
    private RESTClientComDebarrasDevis restClientComDebarrasDevis;

    /**
     * Sépare une chaîne d'emails en une liste, supprime les espaces et les doublons.
     */
    public List<String> extractEmailsClient(String emailClient) 
    {
        // Blank input returns an immutable empty list, so callers must not add to it.
        if (StringUtils.isBlank(emailClient))
        {
            return Collections.emptyList();
        }

        // A leading separator makes an empty first element, which fails the pattern and is
        // dropped.
        String[] parts = emailClient.trim().split("[,;\\s]+"); // accepte virgule, point-virgule ou espaces
        Set<String> unique = new LinkedHashSet<>();
        
        for (String p : parts) 
        {
            String email = p.trim();
            if (EMAIL_PATTERN.matcher(email).matches()) 
            {
                unique.add(email);
            }
        }
        return new ArrayList<>(unique);
    }

    /**
     * Adresses de la chaîne qui ne sont pas des emails valides, sans doublon (mêmes séparateurs
     * que extractEmailsClient, qui ne garde que les adresses valides).
     */
    public List<String> extractEmailsInvalides(String emailClient)
    {
        List<String> invalides = new ArrayList<>();
        if (StringUtils.isNotBlank(emailClient))
        {
            // Repeats are removed before filtering, so each bad token is listed once, in input
            // order.
            for (String email : new LinkedHashSet<>(Arrays.asList(emailClient.trim().split("[,;\\s]+"))))
            {
                if (!EMAIL_PATTERN.matcher(email).matches())
                {
                    invalides.add(email);
                }
            }
        }
        return invalides;
    }
    
    /**
     * Returns null, not an empty list, for blank input, so callers must null-check. Only plain
     * spaces are removed. A "/" takes priority over ",": "06 12/07 34,05" splits only on "/",
     * giving "0612" and "0734,05". Parts go through a HashSet, so repeats are dropped and the
     * output order is not the input order. Empty parts, as in "a//b", are skipped.
     */
    public List<String> extractTelephonesClients(String telephonesStr)
    {
        List<String> listeNumerosTelephones = null;
        if(StringUtils.isNotBlank(telephonesStr))
        {
            Set<String> setNumerosTelephones = null;
            setNumerosTelephones = new HashSet<>();
            listeNumerosTelephones = new ArrayList<>();
            
            telephonesStr = telephonesStr.replace(" ", "");
            
            if(telephonesStr.contains("/"))
            {
                String[] telephones = telephonesStr.split("/");
                setNumerosTelephones.addAll(Arrays.asList(telephones));
            }
            else if(telephonesStr.contains(","))
            {
                String[] telephones = telephonesStr.split(",");
                setNumerosTelephones.addAll(Arrays.asList(telephones));
            }
            else
            {
                setNumerosTelephones.add(telephonesStr);
            }
            
            for(String tel : setNumerosTelephones)
            {
               if(StringUtils.isNotBlank(tel))
               {
                   listeNumerosTelephones.add(tel);
               } 
            }
        }
        
        return listeNumerosTelephones;
    }

    /**
     * Packs the quote id, recipients and numbers into one DTO, and returns the REST client's
     * Boolean as is.
     */
    public Boolean sendSMSDevisSent(Integer idDevis, List<String> listeDestinataires, List<String> listeTelephones) throws PrileriaException
    {
        SendSMSDevisDTO smsDto = new SendSMSDevisDTO();
        smsDto.setIdDevis(idDevis);
        smsDto.setListeDestinataires(listeDestinataires);
        smsDto.setListeTelephones(listeTelephones);
        
        return restClientComDebarrasDevis.sendSMSDevisSent(smsDto);
    }

    /**
     * Callers should keep the returned DTO rather than the one passed in.
     */
    public ComDebarrasDevisDTO saveDevis(ComDebarrasDevisDTO devis) throws PrileriaException 
    {
        ComDebarrasDevisDTO devisSaved = restClientComDebarrasDevis.saveComDebarrasDevis(devis);
  
        return devisSaved;
    }

    /**
     * The path comes from the user parameters held in the session, not from the entreprise
     * argument.
     */
    public String getRepertoireDevis(BaseEntreprisesDTO entreprise) throws PrileriaException
    {
        return ParametresUtilisateursUtil.getParametreInSession(ParametresUtilisateursUtil.Parametres.PARAM_DEVIS_PATH_DRIVE).getValeur();
    }

    public void sendDevis(String expediteur, List<String> listeDestinataires, String sujet, String message
            , File devis, List<File> listeFichiersSupplementaires) throws PrileriaException 
    {
        // Any failure while sending, checked or not, comes out as PrileriaException.
        try 
        {
            // The password is read from the SessionUserClient singleton, so a user session must
            // exist before this call.
            MailUtil.sendMessage(SessionUserClient.getInstance().getEmailPassword(), expediteur,listeDestinataires
                    , sujet, message, devis, listeFichiersSupplementaires);
        }
        catch (Exception ex) 
        {
            logger.error("Erreur lors de l'envoi du devis",ex);
            ex.printStackTrace();
            throw new PrileriaException("Erreur lors de l'envoi du devis",ex);
        }
    }

    public File getFileDevis(Integer idDevis) throws PrileriaException 
    {
        return restClientComDebarrasDevis.getFileDevis(idDevis);
    }
}
