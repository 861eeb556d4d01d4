/*
 * Spell-checks French text with LanguageTool and lets the user whitelist words stored through the
 * REST dictionary service. The accepted-word list is loaded lazily by getListeMotsValides, which
 * also registers a priority listener so that every OrthEvent.UPDATE_MOT reloads it from the
 * server. addMot saves a word and fires that event, and checkOrthographe drops matches whose text
 * is a stored word.
 */
package com.prileria.client.control.outils.orthographe;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.OrthEvent;
import com.prileria.client.ws.call.RESTClientOrthoDictionnaire;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.OrthoDictionnaireDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.languagetool.JLanguageTool;
import org.languagetool.rules.RuleMatch;
import org.springframework.stereotype.Controller;

@Controller
public class OutilsOrthographeDialogController {
    private final static Logger logger = LogManager.getLogger(OutilsOrthographeDialogController.class);

    private final RESTClientOrthoDictionnaire restClientOrthoDictionnaire;
    private final IEventManager eventManager;

    /**
     * Guards against registering the UPDATE_MOT listener more than once.
     */
    private boolean orthListenerRegistered = false;

    private List<OrthoDictionnaireDTO> listeMotsValides = new ArrayList<>();

    public OutilsOrthographeDialogController(IEventManager eventManager, RESTClientOrthoDictionnaire restClientOrthoDictionnaire) {
        this.eventManager = eventManager;
        this.restClientOrthoDictionnaire = restClientOrthoDictionnaire;
    }

    public List<OrthoDictionnaireDTO> getListeMotsValides() throws PrileriaException {
        logger.debug("Récupération de la liste des mots valides");
        if (!orthListenerRegistered) {
            eventManager.registerEventPrio(OrthEvent.UPDATE_MOT, (lst, data) -> {
                try {
                    updateMotsDictionnaire();
                } catch (PrileriaException e) {
                    // The listener cannot throw the checked exception, so a reload failure is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            });
            updateMotsDictionnaire();
            orthListenerRegistered = true;
        }

        // A null result from the reload is replaced by an empty list so that callers can iterate
        // over it and add to it.
        if (null == listeMotsValides) {
            listeMotsValides = new ArrayList<>();
        }

        return listeMotsValides;
    }

    private void updateMotsDictionnaire() throws PrileriaException {
        listeMotsValides = this.restClientOrthoDictionnaire.getListeOrthoDictionnaire();
    }

    public List<OrthoDictionnaireDTO> addMot(String mot) throws PrileriaException {
        if (StringUtils.isNotBlank(mot)) {
            OrthoDictionnaireDTO dto = new OrthoDictionnaireDTO();
            dto.setMot(mot);
            OrthoDictionnaireDTO dtoAdded = this.restClientOrthoDictionnaire.saveOrthoDictionnaire(dto);
            // The saved DTO is added locally, then the event makes any registered listener replace
            // the whole list with a fresh server copy; a blank word changes nothing.
            listeMotsValides.add(dtoAdded);
            eventManager.fireEvent(OrthEvent.UPDATE_MOT, null);
        }
        return listeMotsValides;
    }

    public List<RuleMatch> checkOrthographe(String strToCheck) throws IOException, PrileriaException {
        List<String> listeMotsValides = new ArrayList<>();
        for (OrthoDictionnaireDTO dicoDto : getListeMotsValides()) {
            listeMotsValides.add(dicoDto.getMot());
        }

        JLanguageTool langTool = new JLanguageTool(SessionUserClient.getInstance().getDictionnaireFrancais());
        List<RuleMatch> listeRm = langTool.check(strToCheck);

        List<RuleMatch> listeRmToRemove = new ArrayList<>();

        for (RuleMatch rm : listeRm) {
            // A match is removed when the exact text it covers equals a stored word, e.g. in "le
            // mot xyzw" a match from 7 to 11 covers "xyzw"; a match spanning more than one word is
            // kept.
            if (listeMotsValides.contains(new StringBuffer(strToCheck).substring(rm.getFromPos(), rm.getToPos()).toString())) {
                listeRmToRemove.add(rm);
            }
        }
        listeRm.removeAll(listeRmToRemove);

        return listeRm;
    }
}
