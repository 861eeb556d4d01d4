package com.prileria.client.control.commercial.debarras.criteres.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteresChamps;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasCriteresChampDialogController {

    private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresChampDialogController.class);

    private final IEventManager eventManager;
    private final RESTClientComDebarrasCriteresChamps restClientComDebarrasCriteresChamps;


    public CommercialDebarrasCriteresChampDialogController(IEventManager eventManager,
                                                           RESTClientComDebarrasCriteresChamps restClientComDebarrasCriteresChamps) {
        this.eventManager = eventManager;
        this.restClientComDebarrasCriteresChamps = restClientComDebarrasCriteresChamps;
    }

    /**
     * Adds one message per missing field, each ending with "\r". An empty string means the field
     * can be saved.
     */
    public String isValid(ComDebarrasCriteresChampsDTO champ) {
        StringBuilder sbErreurs = new StringBuilder();

        if (StringUtils.isBlank(champ.getNom()))
            sbErreurs.append("Veuillez saisir un nom").append("\r");

        if (StringUtils.isBlank(champ.getVisibilite()))
            sbErreurs.append("Veuillez saisir une visibilité").append("\r");

        return sbErreurs.toString();
    }

    /**
     * Enregistrer un champ de critère de débarras
     *
     * @param critere le critère
     * @param champ le champ
     * @return le champ de critère de débarras enregistré sur le serveur
     * @throws PrileriaException erreur
     */
    public ComDebarrasCriteresChampsDTO saveChamp(ComDebarrasCriteresDTO critere, ComDebarrasCriteresChampsDTO champ) throws PrileriaException {
        logger.debug("Enregistrement d'un champ de critère");
        // The next display order comes after the highest order of the critere's existing fields.
        // With no fields it stays 1.
        int ordre = 1;
        for (ComDebarrasCriteresChampsDTO champExistant : critere.getListeChamps()) {
            if (champExistant.getOrdre() >= ordre) {
                ordre = champExistant.getOrdre() + 1;
            }
        }

        // Only a new champ takes this order; an edited one keeps its own.
        if (null == champ.getId()) {
            champ.setOrdre(ordre);
        }

        // CRITERES_CHANGED is fired only if the save returns, so a failed save triggers no reload.
        ComDebarrasCriteresChampsDTO champSaved = restClientComDebarrasCriteresChamps.saveComDebarrasCriteresChamps(champ);
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return champSaved;
    }

}
