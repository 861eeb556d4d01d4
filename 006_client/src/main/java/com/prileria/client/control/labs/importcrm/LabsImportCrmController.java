package com.prileria.client.control.labs.importcrm;

import com.prileria.client.ws.call.RESTClientLabsImport;
import com.prileria.server.exceptions.PrileriaException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class LabsImportCrmController {

    private static final Logger logger = LogManager.getLogger(LabsImportCrmController.class);

    private final RESTClientLabsImport restClientLabsImport;

    public LabsImportCrmController(RESTClientLabsImport restClientLabsImport) {

        this.restClientLabsImport = restClientLabsImport;
    }

    /**
     * The result and any exception come straight from the REST client, without the
     * PrileriaException wrapping used elsewhere.
     */
    public boolean launchImport() throws PrileriaException {

        logger.debug("Lancement de l'import des données du CRM");

        return restClientLabsImport.importCrm();

    }

}
