/*
 * Caches the client list fetched through the REST client and keeps it current. The first
 * getListeClients call that finds the cache empty registers a listener on CLIENT_CHANGED through
 * registerEventPrio, then loads and sorts the list. Deleting a client calls the server and then
 * fires CLIENT_CHANGED, so that listener reloads the cache. Because the field is reassigned rather
 * than refilled, a list returned earlier keeps its old content.
 */
package com.prileria.client.control.commercial.client;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialClientController {
    private static final Logger logger = LogManager.getLogger( CommercialClientController.class);

    private final IEventManager eventManager;
    private final RESTClientComClient restClientComClient;

    /**
     * Starts empty so that the first getListeClients call fetches; a non-empty list is returned as
     * is, without asking the server again.
     */
    private List<ComClientDTO> listeClients = new ArrayList<>();
    /**
     * Set after the first registration. A server that keeps returning an empty list sends every
     * call back into the load branch, and this flag stops that from adding a second listener.
     */
    private boolean clientListenerRegistered = false;

    public CommercialClientController(
            IEventManager eventManager,
            RESTClientComClient restClientComClient) {
        this.eventManager = eventManager;
        this.restClientComClient = restClientComClient;
    }

    public List<ComClientDTO> getListeClients() throws PrileriaException {
        logger.debug( "Récupération de la liste des clients");
        // An empty list counts as not loaded, so each call asks the server again until it returns
        // at least one client.
        if (null == listeClients || listeClients.isEmpty()) {
            if (!this.clientListenerRegistered) {
                this.eventManager.registerEventPrio(CommercialEvent.CLIENT_CHANGED, (lst, data) -> {
                    try {
                        updateListeClients();
                    } catch (PrileriaException e) {
                        // The listener lambda cannot throw the checked PrileriaException, so it is
                        // wrapped and goes back to whoever fired the event.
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
        this.listeClients = this.restClientComClient.getListeComClient();
        if (null != this.listeClients) {
            // Orders by ascending id, so clients with ids 7, 2 and 5 come back as 2, 5, 7.
            Collections.sort(this.listeClients, (c1, c2) -> c1.getId().compareTo(c2.getId()));
        }
    }

    public boolean deleteClient(ComClientDTO client) throws PrileriaException {
        boolean deletion = this.restClientComClient.deleteComClientById( client.getId());
        // Fired whatever the deletion result, so the listener reloads from the server. If
        // deleteComClientById throws, the exception propagates and no event is sent.
        this.eventManager.fireEvent( CommercialEvent.CLIENT_CHANGED, null);

        return deletion;
    }
}
