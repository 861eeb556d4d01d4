/*
 * Backs the client edit dialog by lazily caching the mandataire list, checking a client's required
 * fields by client type, saving the client and looking up one mandataire by id. The first load
 * with an empty mandataire cache registers a listener on MANDATAIRE_CHANGED through
 * registerEventPrio, and that listener reloads the list; a flag keeps the registration to one.
 * Saving goes to the server and then fires CLIENT_CHANGED, so listeners registered on that event
 * reload their client lists.
 */
package com.prileria.client.control.commercial.client.dialog;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientComClient;
import com.prileria.client.ws.call.RESTClientComMandataire;
import com.prileria.server.constants.Constantes;
import com.prileria.server.dto.commercial.ComClientDTO;
import com.prileria.server.dto.commercial.ComMandataireDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class CommercialClientDialogController {
    private static final Logger logger = LogManager.getLogger( CommercialClientDialogController.class);

    private final IEventManager eventManager;
    private final RESTClientComMandataire restClientComMandataire;
    private final RESTClientComClient restClientComClient;

    private List<ComMandataireDTO> listeMandataires = new ArrayList<>();
    /**
     * Set after the first registration, so repeated loads while the server returns an empty list
     * do not stack listeners.
     */
    private boolean mandataireListenerRegistered = false;

    public CommercialClientDialogController(
            IEventManager eventManager,
            RESTClientComMandataire restClientComMandataire,
            RESTClientComClient restClientComClient) {
        this.eventManager = eventManager;
        this.restClientComMandataire = restClientComMandataire;
        this.restClientComClient = restClientComClient;
    }

    public List<ComMandataireDTO> getListeMandataires() throws PrileriaException {
        logger.debug( "Récupération de la liste des mandataires");
        if (null == listeMandataires || listeMandataires.isEmpty()) {
            if (!this.mandataireListenerRegistered) {
                this.eventManager.registerEventPrio(CommercialEvent.MANDATAIRE_CHANGED, (lst, data) -> {
                    try {
                        updateListeMandataires();
                    } catch (PrileriaException e) {
                        // PrileriaException is checked and the listener cannot throw it, so it is
                        // wrapped and reaches the code that fired the event.
                        throw new RuntimeException(e);
                    }
                });
                this.mandataireListenerRegistered = true;
            }

            updateListeMandataires();

            // The REST call may yield null; substituting an empty list keeps the return non-null,
            // and that empty cache is fetched again on the next call.
            if( null == listeMandataires) {
                listeMandataires = new ArrayList<>();
            }
        }
        return listeMandataires;
    }

    private void updateListeMandataires() throws PrileriaException {
        // Replaces the cached reference, so a list returned earlier by getListeMandataires keeps
        // its old content after a reload.
        this.listeMandataires = this.restClientComMandataire.getListeComMandataire();
    }

    /**
     * Returns an empty string when the client is valid, otherwise one message per problem, each
     * ended by a carriage return. Only the field that matches the type is checked: a PROFESSIONNEL
     * client with a blank company name gives "Veuillez saisir un nom d'entreprise\r", and a type
     * that matches none of the three constants gives no error.
     */
    public String isValid(ComClientDTO client) {
        logger.debug( "Controle de la validité d'un client");
        StringBuilder sbErreurs = new StringBuilder();

        if( StringUtils.isBlank(client.getTypeClient())) {
            sbErreurs.append( "Veuillez selectionner un type de client").append( "\r");
        } else if( client.getTypeClient().equals(Constantes.TYPE_CLIENT.PARTICULIER.toString())) {
            if (StringUtils.isBlank(client.getNom())) {
                sbErreurs.append("Veuillez saisir un nom").append("\r");
            }
        } else if( client.getTypeClient().equals(Constantes.TYPE_CLIENT.PROFESSIONNEL.toString())) {
            if (StringUtils.isBlank(client.getEntrepriseNom())) {
                sbErreurs.append("Veuillez saisir un nom d'entreprise").append("\r");
            }
        }
        else if( client.getTypeClient().equals(Constantes.TYPE_CLIENT.SUCCESSION.toString())) {
            if (StringUtils.isBlank(client.getSuccessionFamille())) {
                sbErreurs.append("Veuillez saisir un nom de succession").append("\r");
            }
        }

        return sbErreurs.toString();
    }

    public ComClientDTO saveClient(ComClientDTO client) throws PrileriaException {
        ComClientDTO clientSaved = this.restClientComClient.saveComClient(client);
        // Fired only after saveComClient returns; if the save throws, the exception propagates and
        // no event is sent.
        eventManager.fireEvent( CommercialEvent.CLIENT_CHANGED, null);
        return clientSaved;
    }

    public ComMandataireDTO getMandataireById(Integer idMandataire) throws PrileriaException {
        // Goes to the server on every call; the cached mandataire list is not consulted.
        return this.restClientComMandataire.getComMandataireById( idMandataire);
    }
}
