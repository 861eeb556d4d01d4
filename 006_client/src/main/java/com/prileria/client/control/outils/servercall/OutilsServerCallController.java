/*
 * Spring controller that opens a WebSocket client on the session's configured URL and sends event
 * names as text over the socket the session holds. The session singleton supplies both the URL and
 * the socket. Sending methods therefore need that socket to be set first.
 */
package com.prileria.client.control.outils.servercall;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.DebarrasEvent;
import com.prileria.client.eventmanager.events.UpdateEvent;
import com.prileria.client.websocket.PrileriaWebSocketClient;
import com.prileria.client.ws.call.RESTClientComDebarrasPhoneDevis;
import com.prileria.client.ws.session.SessionUserClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

@Controller
public class OutilsServerCallController {

    final private static Logger logger = LogManager.getLogger(OutilsServerCallController.class);

    private final IEventManager eventManager;
    private final RESTClientComDebarrasPhoneDevis restClientComDebarrasPhoneDevis;

    public OutilsServerCallController(IEventManager eventManager, RESTClientComDebarrasPhoneDevis restClientComDebarrasPhoneDevis) {
        this.eventManager = eventManager;
        this.restClientComDebarrasPhoneDevis = restClientComDebarrasPhoneDevis;
    }

    public void testWebSocket() throws InterruptedException, ExecutionException, URISyntaxException {
        logger.debug("Initialisation du websocket");
        // The URL string comes from the session singleton, and a malformed value raises
        // URISyntaxException before any connection is tried. The endpoint is local and is not kept
        // in a field here.
        PrileriaWebSocketClient clientEndPoint = new PrileriaWebSocketClient(eventManager, new URI(SessionUserClient.getInstance().getUrlWebSocket()));
        clientEndPoint.connect();
    }

    public void testSendWebSocket() throws InterruptedException, ExecutionException, URISyntaxException {
        // The enum constant's toString text is the message. If the session holds no socket, this
        // line throws NullPointerException.
        SessionUserClient.getInstance().getWebSocket().send(DebarrasEvent.DEBARRAS_DEVIS_CHANGED.toString());

        try {
            // Any exception from the REST call is printed and swallowed, so the method still
            // returns normally.
            restClientComDebarrasPhoneDevis.saveComDebarrasPhoneDevis(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        logger.debug("Initialisation du websocket");
    }

    public void sendUpdate() {
        // Sends the UPDATE_ALL name over the same session socket, under the same precondition as
        // above.
        SessionUserClient.getInstance().getWebSocket().send(UpdateEvent.UPDATE_ALL.toString());
    }

}
