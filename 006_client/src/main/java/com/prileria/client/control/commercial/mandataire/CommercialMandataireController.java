/*
 * Keeps a client-side copy of the mandataire list and deletes mandataires and clients through
 * their REST clients. The first load registers a listener on MANDATAIRE_CHANGED that replaces the
 * copy from the server. Deletions here and saves in the dialog controller both fire that event,
 * which keeps the list current. Client deletions fire CLIENT_CHANGED instead and leave the
 * mandataire list alone.
 */
package com.prileria.client.control.commercial.mandataire;

import com.prileria.client.control.commercial.client.CommercialClientController;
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
public class CommercialMandataireController {

    private static final Logger logger = LogManager.getLogger(CommercialMandataireController.class);

    private final IEventManager eventManager;
    private final RESTClientComMandataire restClientComMandataire;
    private final RESTClientComClient restClientComClient;

    /**
     * Starts empty rather than null, so the first getListeMandataires call takes the loading
     * branch; it is later reassigned to whatever the server returns.
     */
    private List<ComMandataireDTO> listeMandataires = new ArrayList<>();

    /**
     * Guards the listener registration so that reloading after the list becomes empty does not add
     * a second MANDATAIRE_CHANGED listener.
     */
    private boolean mandataireListenerRegistered = false ;

    public CommercialMandataireController(IEventManager eventManager,
                                          RESTClientComMandataire restClientComMandataire,
                                          CommercialClientController commercialClientController,
                                          RESTClientComClient restClientComClient) {
        this.eventManager = eventManager;
        this.restClientComMandataire = restClientComMandataire;
        this.restClientComClient = restClientComClient;
    }

    public List<ComMandataireDTO> getListeMandataires() throws PrileriaException {
        logger.debug("Récupération de la liste des mandataires");
        // An empty list counts as not loaded: if the server returns no mandataires, each later
        // call asks it again.
        if (null == this.listeMandataires || this.listeMandataires.isEmpty()) {
            if (!mandataireListenerRegistered) {
                this.eventManager.registerEventPrio(CommercialEvent.MANDATAIRE_CHANGED, (lst, data) -> {
                    try {
                        this.updateListeMandataires();
                    } catch (PrileriaException e) {
                        // The listener cannot throw the checked PrileriaException, so it is
                        // wrapped in an unchecked exception.
                        throw new RuntimeException(e);
                    }
                });
                mandataireListenerRegistered = true;
            }

            updateListeMandataires();

            // The server may return null; replacing it with an empty list means callers never get
            // null.
            if (null == this.listeMandataires) {
                this.listeMandataires = new ArrayList<>();
            }
        }
        return this.listeMandataires;
    }

    private void updateListeMandataires() throws PrileriaException {
        this.listeMandataires = this.restClientComMandataire.getListeComMandataire();

    }

    public boolean deleteMandataire(ComMandataireDTO mandataire) throws PrileriaException {
        boolean deletion = this.restClientComMandataire.deleteComMandataireById(mandataire.getId());
        // Fired after the delete whatever its boolean result, so the registered listener reloads
        // the list.
        this.eventManager.fireEvent(CommercialEvent.MANDATAIRE_CHANGED, null);
        return deletion;
    }

    /**
     * Not cached: each call queries the server for the clients of the given mandataire id.
     */
    public List<ComClientDTO> getListeClientByFkMandataire(Integer id) throws PrileriaException {
        return this.restClientComClient.getListeClientByFkMandataire(id);
    }

    public boolean deleteClient(ComClientDTO client) throws PrileriaException {
        boolean deletion = this.restClientComClient.deleteComClientById(client.getId());
        this.eventManager.fireEvent(CommercialEvent.CLIENT_CHANGED, null);
        return deletion;
    }

}
