/*
 * Receives text messages over a WebSocket, matches each one against the event names in its own
 * EventAggregate, and fires any match through the injected event manager's
 * fireEventWithoutWebSocket with a null payload; open, close and error callbacks only log.
 */
package com.prileria.client.websocket;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.EventAggregate;

import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class PrileriaWebSocketClient extends WebSocketClient {

	private static final Logger logger = LogManager.getLogger(PrileriaWebSocketClient.class);

	private EventAggregate eventAggregate = new EventAggregate();
	private IEventManager eventManager;

	/**
	 * The constructor only stores the URI; no connection starts until the caller invokes connect.
	 */
	public PrileriaWebSocketClient( IEventManager eventManager, URI urlWebSocket ) {
		super(urlWebSocket);
		this.eventManager = eventManager;
	}

	@Override
	public void onOpen( ServerHandshake handshakedata ) {
		logger.debug("Initialisation du websocket client");
		// Java-WebSocket counts this in seconds, so a silent connection is checked every 120
		// seconds.
		setConnectionLostTimeout(120);
	}

	@Override
	public void onMessage( String message ) {
		logger.debug("Message reçu du serveur : " + message);
		IEventType<Object> eventType = this.eventAggregate.getEventBySubName(message);

		// A message with no matching event is dropped after the debug log.
		if(null != eventType){
			this.eventManager.fireEventWithoutWebSocket(this.eventAggregate.getEventBySubName(message), null);
		}
	}

	@Override
	public void onClose( int code, String reason, boolean remote ) {
		logger.debug("Fermeture du websocket client : " + reason);
	}

	@Override
	public void onError( Exception ex ) {
		logger.error("Erreur du websocket client " + ex.getMessage());
		ex.printStackTrace();
	}
}
