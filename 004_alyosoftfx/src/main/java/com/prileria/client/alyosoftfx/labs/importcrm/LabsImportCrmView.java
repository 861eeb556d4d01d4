package com.prileria.client.alyosoftfx.labs.importcrm;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.labs.importcrm.LabsImportCrmController;
import com.prileria.server.exceptions.PrileriaException;

import javafx.fxml.FXML;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Classe de contrôleur associé à la vue LabsImportCrm.fxml
 *
 */
@Component
public class LabsImportCrmView extends AbstractFXController<LabsImportCrmController> {

    private static final Logger logger = LogManager.getLogger(LabsImportCrmView.class);

    @Override
    @Value("/fxml/LabsImportCrm.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }
    
    public void initView() {
        logger.debug("Initialisation de l'import des données du CRM");
    }
    
    /**
     * Action lancée par le bouton d'import des données
     */
    @FXML
    private void launchImport() {
        try {
            // Only PrileriaException is caught here; any other exception from the import goes on
            // to the caller.
            controller.launchImport();
        } catch (PrileriaException ex) {
            ex.printStackTrace();
            logger.error("Erreur lors de l'import des données du CRM");
            // The exception's own message is what the user sees.
            showException(ex.getMessage(), ex);
        }
    }
}
