/*
 * Drives the footer bar: it sizes the centre area to fill the window between the side panes, then
 * listens for footer events. LOADING shows a wait cursor, an animated progress bar and a message.
 * READY resets the footer. ERROR resets it and then shows the error text. initView must run after
 * the FXML nodes are injected. The loading methods also need the view to be inside a scene,
 * because they set the cursor on it.
 */
package com.prileria.client.alyosoftfx.footer;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.control.footer.FooterController;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Classe Controller JavaFX associé à la vue Footer.fxml
 *
 */
@Component
public class FooterView extends AbstractFXController<FooterController> {

    private static final Logger logger = LogManager.getLogger(FooterView.class);
    
    /**
     * Source of the LOADING, READY and ERROR events that initEvents subscribes to.
     */
    @Autowired
    private IEventManager eventManager;
    
    @FXML
    private BorderPane footerContentPane;
    
    @FXML
    private FlowPane leftFooterPane;
    
    @FXML
    private FlowPane centerFooterPane;
    
    @FXML
    private FlowPane rightFooterPane;
    
    @FXML
    private Label messageAttente;
    
    @FXML
    private ProgressBar progressBar;

    /**
     * Spring injects the classpath location of the layout file through this setter, which stores
     * it in the inherited field.
     */
    @Override
    @Value("/fxml/Footer.fxml")
    public void setFxmlFilePath(String filePath) {
        this.fxmlFilePath = filePath;
    }

    public void initView() {
        logger.debug("Initialisation du footer");
        // A value of 0 shows an empty, still bar; startLoading later switches it to the animated
        // mode.
        progressBar.progressProperty().set(0d);
        // The binding keeps the centre width in step with the window and both side panes. For
        // example, a 1200 px session width with side panes of 200 and 300 px gives 700 px.
        centerFooterPane.prefWidthProperty().bind(SessionIHM.getInstance().getWidth().subtract(leftFooterPane.widthProperty()).subtract(rightFooterPane.widthProperty()));
        // The label is at least as wide as the centre pane, so the right-aligned text lines up
        // with the pane's right edge.
        messageAttente.minWidthProperty().bind(centerFooterPane.widthProperty());
        messageAttente.setAlignment(Pos.CENTER_RIGHT);
        initEvents();
    }
    
    /**
     * Initialise les événements du footer
     */
    private void initEvents() {
        logger.debug("Initialisation des événèments du footer");
        // Event de chargement
        eventManager.registerEvent(FooterEvent.LOADING, (type, content) -> {
            try {
                // A null payload or content raises an exception here; the catch then resets the
                // footer and shows a dialog instead of leaving the wait cursor on.
                startLoading(content.getContent().toString());
            } catch (Exception ex) {
                logger.error("Erreur lors de l'affichage des informations dans le footer.", ex);
                stopLoading();
                showException("Erreur lors de la mise à jour du footer.", ex);
            }
        });
        
        // Event prêt
        eventManager.registerEvent(FooterEvent.READY, (type, content) -> {
            // The payload is ignored; READY only resets the bar, text and cursor.
            stopLoading();
        });
        
        // Event d'erreur
        eventManager.registerEvent(FooterEvent.ERROR, (type, content) -> {
            try {
                // stopLoading clears the text, so it must come before setText, or the error
                // message would be erased.
                stopLoading();
                messageAttente.setText(content.getContent().toString());
            } catch (Exception ex) {
                logger.error("Erreur lors de l'affichage des informations dans le footer.", ex);
                stopLoading();
                showException("Erreur lors de la mise à jour du footer.", ex);
            }
        });
    }
    
    /**
     * Commence le chargement
     * @param content
     */
    public void startLoading(String content) {
        logger.debug("Chargement : "+content);
        getView().getScene().setCursor(Cursor.WAIT);
        // A negative value puts the JavaFX progress bar into its indeterminate mode, which
        // animates until stopLoading sets it back to 0.
        progressBar.setProgress(-1);
        messageAttente.setText(content);
    }
    
    /**
     * Arrête le chargement
     */
    public void stopLoading() {
        logger.debug("Fin du chargement");
        progressBar.progressProperty().set(0d);
        messageAttente.setText("");
        getView().getScene().setCursor(Cursor.DEFAULT);
    }

}
