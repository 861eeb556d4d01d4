/*
 * Supplies the selection dialog with two lazily loaded lists, mandataires and clients, each
 * fetched from its REST client on demand. Each getter reloads only while its cache is empty. On
 * that first load it registers, through registerEventPrio, one listener on MANDATAIRE_CHANGED or
 * CLIENT_CHANGED, and the listener refetches the list when the event fires. The two caches and
 * their registration flags are independent, so either getter may be called first.
 */
package com.prileria.client.control.commercial.client.selection;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComMandataire;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialClientSelectionDialogController {
    private static final Logger logger = LogManager.getLogger( CommercialClientSelectionDialogController.class);

    private final IEventManager eventManager;
    private final RESTClientComMandataire restClientComMandataire;
    private final RESTClientComClient restClientComClient;

    private List<ComClientDTO> listeClients = new ArrayList<>();
    /**
     * Kept apart from the mandataire flag so that each event gets its own single listener.
     */
    private boolean clientListenerRegistered = false;

    private List<ComMandataireDTO> listeMandataires = new ArrayList<>();
    private boolean mandataireListenerRegistered = false;

    public CommercialClientSelectionDialogController(IEventManager eventManager, RESTClientComMandataire restClientComMandataire, RESTClientComClient restClientComClient) {
        this.eventManager = eventManager;
        this.restClientComMandataire = restClientComMandataire;
        this.restClientComClient = restClientComClient;
    }

    public List<ComMandataireDTO> getListeMandataires() throws PrileriaException {
        logger.debug( "Récupération de la liste des mandataires");
        // Null or empty both trigger a load, so an empty server answer is requested again on the
        // next call.
        if (null == listeMandataires || listeMandataires.isEmpty()) {
            if (!this.mandataireListenerRegistered) {
                this.eventManager.registerEventPrio(CommercialEvent.MANDATAIRE_CHANGED, (lst, data) -> {
                    try {
                        updateListeMandataires();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                this.mandataireListenerRegistered = true;
            }

            updateListeMandataires();
            // A null from the REST client becomes an empty list, so callers never get null, and
            // the next call tries the server again.
            if( null == listeMandataires) {
                listeMandataires = new ArrayList<>();
            }
        }
        return listeMandataires;
    }

    private void updateListeMandataires() throws PrileriaException {
        this.listeMandataires = this.restClientComMandataire.getListeComMandataire();
    }

    public List<ComClientDTO> getListeClients() throws PrileriaException {
        logger.debug( "Récupération de la liste des clients");
        // An empty list, even one the server returned, counts as not loaded, so each call fetches
        // again until the server returns at least one client.
        if (null == listeClients || listeClients.isEmpty()) {
            if (!this.clientListenerRegistered) {
                this.eventManager.registerEventPrio(CommercialEvent.CLIENT_CHANGED, (lst, data) -> {
                    try {
                        updateListeClients();
                    } catch (PrileriaException e) {
                        throw new RuntimeException(e);
                    }
                });
                this.clientListenerRegistered = true;
            }

            updateListeClients();
            if( null == listeClients) {
                listeClients = new ArrayList<>();
            }
        }

        return listeClients;
    }

    private void updateListeClients() throws PrileriaException {
        // Stored in the order the server sends, with no sorting; the field is reassigned, so a
        // list handed out earlier is not updated.
        this.listeClients = this.restClientComClient.getListeComClient();
    }
}
