/*
 * Welcome screen view, loaded from /fxml/Accueil.fxml through the path setter. Calling initView
 * registers three handlers on the shared event manager, one each for the server, client and full
 * update events. Each handler queues the same restart dialog with Platform.runLater, so the dialog
 * is built on the JavaFX application thread whichever thread fires the event. The full update
 * handler also logs how long its runnable waited in the FX queue.
 */
package com.prileria.client.alyosoftfx.accueil;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.accueil.AccueilController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.UpdateEvent;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Interface graphique de la fenêtre d'accueil
 * 
 */

@Component
public class AccueilView extends AbstractFXController<AccueilController> {

    private static final Logger logger = LogManager.getLogger(AccueilView.class);

    @Autowired
    private IEventManager eventManager;

    /**
     * Setter du chemin du fichier FXML pour l'interface graphique
     * 
     * @param filePath Chemin du fichier FXML
     */
    @Override
    @Value("/fxml/Accueil.fxml")
    public void setFxmlFilePath(String filePath) {
        // Spring calls this setter with the @Value literal, so the path is always
        // "/fxml/Accueil.fxml".
        this.fxmlFilePath = filePath;
    }

    public void initView() {
        logger.debug("Initialisation de l'accueil");
        initEvents();
    }

    /**
     * Initialisation des événements
     */
    private void initEvents() {
        // The event and data arguments are ignored: every update event gives the same fixed
        // message.
        eventManager.registerEvent(UpdateEvent.UPDATE_SERVER, (evt, data) -> {
            Platform.runLater(() -> {
                showMessage("PrileriaFX", "Mise à jour", "Veuillez redémarrer l'application");
            });
        });
        
         eventManager.registerEvent(UpdateEvent.UPDATE_CLIENT, (evt, data) -> {
            Platform.runLater(() -> {
                showMessage("PrileriaFX", "Mise à jour", "Veuillez redémarrer l'application");
            });
        });
        
         eventManager.registerEvent(UpdateEvent.UPDATE_ALL, (evt, data) -> {
            // t0 is read on the thread that fires the event; dt is the time the runnable waited in
            // the FX queue, e.g. fired at t0 = 1000 and run at 1035 gives 35 ms.
            final long t0 = System.currentTimeMillis();
            logger.debug("UPDATE_ALL reçu, enqueue runLater à {}", t0);
            Platform.runLater(() -> {
                final long dt = System.currentTimeMillis() - t0;
                // The thread name is logged to show which thread ran the dialog code.
                logger.debug("runLater exécuté après {} ms (thread={})", dt, Thread.currentThread().getName());
                showMessage("PrileriaFX", "Mise à jour", "Veuillez redémarrer l'application");
            });
        });
    }
}
