/*
 * Keeps a client-side cache of the debarras criteres list and sends changes to criteres, their
 * champs and their predefined valeurs to the server through three REST clients. Each change method
 * calls the server first and then fires CRITERES_CHANGED with null data. The first call to
 * getListeCriteres that finds the cache unloaded registers a listener for that event, and the
 * listener reloads the cached list from the server. After that, every change made through these
 * methods refreshes the cache.
 */
package com.prileria.client.control.commercial.debarras.criteres;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteres;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteresChamps;
import com.prileria.client.ws.call.RESTClientComDebarrasCriteresValeursPredefinies;
import com.prileria.server.dto.commercial.ComDebarrasCriteresChampsDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresDTO;
import com.prileria.server.dto.commercial.ComDebarrasCriteresValeursPredefiniesDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialDebarrasCriteresController {

    private static final Logger logger = LogManager.getLogger(CommercialDebarrasCriteresController.class);

    private final IEventManager eventManager;
    private final RESTClientComDebarrasCriteres restClientComDebarrasCriteres;
    private final RESTClientComDebarrasCriteresChamps restClientComDebarrasCriteresChamp;
    private final RESTClientComDebarrasCriteresValeursPredefinies restClientComDebarrasCriteresValeursPredefinies;

    /**
     * Null until the first load, and empty if the server has no criteres; updateListeCriteres
     * replaces the whole reference rather than editing it in place.
     */
    private List<ComDebarrasCriteresDTO> listeCriteres = null;
    /**
     * Guards registration because the reload branch of getListeCriteres can run many times, and
     * without this flag each pass would add another listener.
     */
    private boolean critereListenerRegistered = false;


    public CommercialDebarrasCriteresController(IEventManager eventManager,
                                                RESTClientComDebarrasCriteres restClientComDebarrasCriteres,
                                                RESTClientComDebarrasCriteresChamps restClientComDebarrasCriteresChamp,
                                                RESTClientComDebarrasCriteresValeursPredefinies restClientComDebarrasCriteresValeursPredefinies) {
        this.eventManager = eventManager;
        this.restClientComDebarrasCriteres = restClientComDebarrasCriteres;
        this.restClientComDebarrasCriteresChamp = restClientComDebarrasCriteresChamp;
        this.restClientComDebarrasCriteresValeursPredefinies = restClientComDebarrasCriteresValeursPredefinies;
    }

    public List<ComDebarrasCriteresDTO> getListeCriteres() throws PrileriaException {
        logger.debug("Récupération de la liste des crtières");
        // An empty list counts as not loaded, so while the server has no criteres every call makes
        // a new REST request.
        if (null == listeCriteres || listeCriteres.isEmpty()) {
            if (!critereListenerRegistered) {
                eventManager.registerEventPrio(DebarrasEvent.CRITERES_CHANGED,
                        (lst, data) -> {
                            // The listener cannot throw the checked PrileriaException, so the
                            // exception is wrapped in a RuntimeException.
                            try {
                                // The listener ignores the event data and always refetches the
                                // whole list.
                                updateListeCriteres();
                            } catch (PrileriaException e) {
                                throw new RuntimeException(e);
                            }
                        });
                critereListenerRegistered = true;
            }
            // Registering the listener does not load anything, so the first load is done here
            // directly.
            updateListeCriteres();

            // If the REST client returns null, an empty list is stored so callers never get null;
            // because it is empty, the next call fetches again.
            if (null == listeCriteres) {
                listeCriteres = new ArrayList<>();
            }
        }
        return listeCriteres;
    }

    private void updateListeCriteres() throws PrileriaException {
        // Assigns a new list, so a list already handed to a caller keeps its old content and is
        // not updated.
        listeCriteres = restClientComDebarrasCriteres.getListeComDebarrasCriteres();
    }

    public boolean deleteCritere(ComDebarrasCriteresDTO critere) throws PrileriaException {
        boolean deletion = restClientComDebarrasCriteres.deleteComDebarrasCriteresById(critere.getId());
        // Fires even when deletion is false; if the REST call throws, no event fires and the cache
        // is not reloaded.
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return deletion;
    }

    public ComDebarrasCriteresDTO saveCritere(ComDebarrasCriteresDTO critere) throws PrileriaException {
        ComDebarrasCriteresDTO criteresSaved = restClientComDebarrasCriteres.saveComDebarrasCriteres(critere);
        // Fires after the server save, so the listener's reload sees the saved critere.
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return criteresSaved;
    }

    public boolean deleteChamp(ComDebarrasCriteresChampsDTO champ) throws PrileriaException {
        boolean deletion = restClientComDebarrasCriteresChamp.deleteComDebarrasCriteresChampsById(champ.getId());
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return deletion;
    }

    /**
     * Unlike the other save methods, the DTO the server returns is dropped and nothing is
     * returned.
     */
    public void saveChamp(ComDebarrasCriteresChampsDTO champ) throws PrileriaException {
        restClientComDebarrasCriteresChamp.saveComDebarrasCriteresChamps(champ);
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
    }

    public boolean deleteValeur(ComDebarrasCriteresValeursPredefiniesDTO valeur) throws PrileriaException {
        boolean deletion = restClientComDebarrasCriteresValeursPredefinies.deleteComDebarrasCriteresValeursPredefiniesById(valeur.getId());
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return deletion;    }

    public ComDebarrasCriteresValeursPredefiniesDTO saveValeur(ComDebarrasCriteresValeursPredefiniesDTO valeur) throws PrileriaException {
        ComDebarrasCriteresValeursPredefiniesDTO valeurSaved = restClientComDebarrasCriteresValeursPredefinies.saveComDebarrasCriteresValeursPredefinies(valeur);
        eventManager.fireEvent(DebarrasEvent.CRITERES_CHANGED, null);
        return valeurSaved;
    }

}
