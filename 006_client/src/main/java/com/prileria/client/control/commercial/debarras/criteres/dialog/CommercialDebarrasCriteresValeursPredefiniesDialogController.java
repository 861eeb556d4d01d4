package com.prileria.client.control.commercial.debarras.criteres.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteresValeursPredefinies;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasCriteresValeursPredefiniesDialogController {

    private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresValeursPredefiniesDialogController.class);

    private final IEventManager eventManager;
    private final RESTClientComDebarrasCriteresValeursPredefinies restClientComDebarrasCriteresValeursPredefinies;


    public CommercialDebarrasCriteresValeursPredefiniesDialogController(IEventManager eventManager,
                                                                        RESTClientComDebarrasCriteresValeursPredefinies restClientComDebarrasCriteresValeursPredefinies) {
        this.eventManager = eventManager;
        this.restClientComDebarrasCriteresValeursPredefinies = restClientComDebarrasCriteresValeursPredefinies;
    }

    /**
     * An empty string means the value is valid. Otherwise each message ends with "\r".
     */
    public String isValid(ComDebarrasCriteresValeursPredefiniesDTO valeur) {
        StringBuilder sbErreurs = new StringBuilder();

        if (StringUtils.isBlank(valeur.getValeur()))
            sbErreurs.append("Veuillez saisir une valeur").append("\r");

        return sbErreurs.toString();
    }

    /**
     * Enregistrer une valeur prédéfinie d'un champ de critère de débarras
     *
     * @param champ le champ à qui ajouter la valeur
     * @param valeur la valeur
     * @return la valeur prédéfinie du champ de critère de débarras enregistré sur le serveur
     * @throws PrileriaException erreur
     */
    public ComDebarrasCriteresValeursPredefiniesDTO saveValeur(ComDebarrasCriteresChampsDTO champ, ComDebarrasCriteresValeursPredefiniesDTO valeur) throws PrileriaException {
        logger.debug("Enregistrement d'une valeur prédéfinie d'un champ de critère");
        // The order comes after the highest order of the predefined values of champ, not from
        // valeur itself. With no values it stays 1.
        int ordre = 1;
        for (ComDebarrasCriteresValeursPredefiniesDTO valeurExistante : champ.getListeValeursPredefinies())
            if (valeurExistante.getOrdre() >= ordre)
                ordre = valeurExistante.getOrdre() + 1;

        // Only a new valeur takes this order; an edited one keeps its own.
        if (null == valeur.getId())
            valeur.setOrdre(ordre);

        // The event is fired only after the save returns, so a failed save triggers no reload.
        ComDebarrasCriteresValeursPredefiniesDTO valeurSaved = restClientComDebarrasCriteresValeursPredefinies.saveComDebarrasCriteresValeursPredefinies(valeur);
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return valeurSaved;
    }

}
