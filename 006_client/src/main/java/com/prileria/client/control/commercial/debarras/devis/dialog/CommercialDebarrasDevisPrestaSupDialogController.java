/*
 * Checks a supplementary service entry before it is saved, and returns its errors as text.
 */
package com.prileria.client.control.commercial.debarras.devis.dialog;

import com.prileria.server.dto.commercial.ComDebarrasDevisPrestaSupDTO;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasDevisPrestaSupDialogController 
{
    private static final Logger logger = LogManager.getLogger(CommercialDebarrasDevisPrestaSupDialogController.class);

    /**
     * Returns an empty string when both label and value are set. Each missing field adds one
     * message ended by "\r", so both missing gives two lines. The argument must not be null.
     */
    public String isValid(ComDebarrasDevisPrestaSupDTO prestaSup) 
    {
        logger.debug("Controle de la validité d'une prestation supplémentaire");
        
        StringBuilder sbErreurs = new StringBuilder();
        
        if(StringUtils.isBlank(prestaSup.getLibelle()))
        {
            sbErreurs.append("Veuillez saisir un libellé").append("\r");
        }
        if(null == prestaSup.getValeur())
        {
            sbErreurs.append("Veuillez saisir une valeur").append("\r");
        }
        
        return sbErreurs.toString();
    }
}
