/*
 * JavaFX view for a server-call test tool, loaded from the FXML path that Spring passes to the
 * setter. Its FXML handlers hand the websocket connect, websocket send and update actions to the
 * controller. Any exception from those calls is printed and logged, not rethrown. The register
 * handler subscribes to the devis-changed event and shows, in a label, first that registration
 * worked and later that an event arrived.
 */
package com.prileria.client.alyosoftfx.outils.servercall;

import com.prileria.client.alyosoftfx.toplevel.AbstractFXController;
import com.prileria.client.control.outils.servercall.OutilsServerCallController;
import com.prileria.client.eventmanager.IEventContent;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.DebarrasEvent;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OutilsServerCallView extends AbstractFXController<OutilsServerCallController> {

	private final static Logger logger = LogManager.getLogger(OutilsServerCallView.class);

	@Override
	@Value("/fxml/OutilsServerCall.fxml")
	public void setFxmlFilePath(String fxmlFilePath) {
		// Because @Value sits on this setter, Spring calls it with the literal FXML resource path.
		this.fxmlFilePath = fxmlFilePath;
	}

	@Autowired
	private IEventManager eventManager;

	@FXML
	private Label lbRegisterEvent;

	@FXML
	private TextArea taUpdater;

	public void initView() {

		logger.debug("Initialisation de l'outil de test d'appel au server");
	}

	@FXML
	private void testWebSocket() {

		// The catch keeps a failed connection attempt inside this handler, so it is only printed
		// and logged.
		try {
			controller.testWebSocket();
		} catch (Exception ex) {
			ex.printStackTrace();

			logger.error("Erreur lors de l'etablissement de la connexion au websocket côté client", ex);
		}
	}

	@FXML
	private void testSendWebSocket() {

		try {
			controller.testSendWebSocket();
		} catch (Exception ex) {
			ex.printStackTrace();

			logger.error("Erreur lors de l'envoi d'un evenement sur le websocket", ex);
		}
	}

	@FXML
	private void update() {

		try {
			controller.sendUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();

			logger.error("Erreur lors de l'envoi d'un evenement sur le websocket", ex);
		}
	}

	@FXML
	private void registerDevisEvent() {

		// Platform.runLater posts the label change onto the JavaFX application thread, which
		// JavaFX needs when the event is delivered from another thread; the event and its payload
		// are ignored.
		eventManager.registerEvent(DebarrasEvent.DEBARRAS_DEVIS_CHANGED,
				(evt, obj) -> Platform.runLater(() -> lbRegisterEvent.setText("Event received")));

		// This text shows until the listener replaces it with the received message.
		lbRegisterEvent.setText("Event registration OK");
	}
}
