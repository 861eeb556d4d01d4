package com.prileria.client.control.labs.importcrm;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.CommercialEvent;
import com.prileria.client.ws.call.RESTClientLabsImport;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class LabsImportCrmController {

    private static final Logger logger = LogManager.getLogger(LabsImportCrmController.class);

    private final RESTClientLabsImport restClientLabsImport;
    private final IEventManager eventManager;

    public LabsImportCrmController(RESTClientLabsImport restClientLabsImport, IEventManager eventManager) {

        this.restClientLabsImport = restClientLabsImport;
        this.eventManager = eventManager;
    }

    /**
     * The result and any exception come straight from the REST client, without the
     * PrileriaException wrapping used elsewhere.
     */
    public boolean launchImport() throws PrileriaException {

        logger.debug("Lancement de l'import des données du CRM");

        boolean importe = restClientLabsImport.importCrm();
        // Les clients importés rechargent la liste des clients, comme un enregistrement de client
        eventManager.fireEvent(CommercialEvent.CLIENT_CHANGED, null);
        return importe;

    }

}
