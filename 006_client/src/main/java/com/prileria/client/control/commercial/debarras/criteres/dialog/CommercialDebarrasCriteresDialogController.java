/*
 * Serves the critere edit dialog. isValid turns missing input into error messages, and saveCritere
 * sends the critere to the server and then fires CRITERES_CHANGED so that listeners reload their
 * data.
 */
package com.prileria.client.control.commercial.debarras.criteres.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasCriteresDialogController {

    private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresDialogController.class);

    private final IEventManager evenManager;
    private final RESTClientComDebarrasCriteres restClientComDebarrasCriteres;


    public CommercialDebarrasCriteresDialogController(IEventManager evenManager,
                                                      RESTClientComDebarrasCriteres restClientComDebarrasCriteres) {
        this.evenManager = evenManager;
        this.restClientComDebarrasCriteres = restClientComDebarrasCriteres;
    }

    /**
     * Returns an empty string when the input passes; otherwise each message ends with "\r", so a
     * caller can test for emptiness and show the text as is.
     */
    public String isValid(ComDebarrasCriteresDTO critere) {
        StringBuilder sbErreurs = new StringBuilder();

        // StringUtils.isBlank treats null, empty and whitespace-only names alike, so a name of "
        // " gives the error.
        if (StringUtils.isBlank(critere.getNom()))
            sbErreurs.append("Veuillez saisir un nom").append("\r");

        return sbErreurs.toString();
    }

    public ComDebarrasCriteresDTO saveCritere(ComDebarrasCriteresDTO critere) throws PrileriaException {
        logger.debug("Enregistrement d'un critère");
        ComDebarrasCriteresDTO critereSaved = restClientComDebarrasCriteres.saveComDebarrasCriteres(critere);
        // Reached only if the save succeeds; a PrileriaException from the REST call skips the
        // event.
        evenManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return critereSaved;
    }

}
