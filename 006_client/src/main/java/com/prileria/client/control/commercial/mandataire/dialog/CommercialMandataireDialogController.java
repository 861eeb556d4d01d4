/*
 * Validates a mandataire entered in the dialog and saves it through the REST client. Saving fires
 * MANDATAIRE_CHANGED so that listeners, such as the one CommercialMandataireController registers,
 * reload their lists.
 */
package com.prileria.client.control.commercial.mandataire.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientComMandataire;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialMandataireDialogController {

    private static final Logger logger = LogManager.getLogger(CommercialMandataireDialogController.class);

    private final IEventManager eventManager;
    private final RESTClientComMandataire restClientComMandataire;

    public CommercialMandataireDialogController(IEventManager eventManager,
                                                RESTClientComMandataire restClientComMandataire) {
        this.eventManager = eventManager;
        this.restClientComMandataire = restClientComMandataire;
    }

    /**
     * Returns an empty string when the mandataire is valid, otherwise one error message ending in
     * a carriage return. The checks are exclusive: with a blank type and a blank name only the
     * type message comes back, and the name is checked only once a type is set.
     */
    public String isValid(ComMandataireDTO mandataire) {
        logger.debug("Controle de la validité d'un mandataire");

        StringBuilder sbErreurs = new StringBuilder();

        if (StringUtils.isBlank(mandataire.getTypeMandataire())) {
            sbErreurs.append("Veuillez selectionner un type de mandataire").append("\r");
        } else if (StringUtils.isBlank(mandataire.getNom())) {
            sbErreurs.append("Veuillez saisir un nom").append("\r");
        }

        return sbErreurs.toString();
    }

    public ComMandataireDTO saveMandataire(ComMandataireDTO mandataire) throws PrileriaException {
        ComMandataireDTO mandataireSaved = this.restClientComMandataire.saveComMandataire(mandataire);
        // The event is fired after the save returns, so a listener that reloads from the server
        // gets the saved record.
        this.eventManager.fireEvent(CommercialEvent.MANDATAIRE_CHANGED, null);
        return mandataireSaved;
    }


}
