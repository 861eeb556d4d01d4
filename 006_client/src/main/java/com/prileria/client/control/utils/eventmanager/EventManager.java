/*
 * Keeps a listener list for each event type in two maps, a priority map and a normal one, and on
 * firing serves the priority map first. The unregister and clear methods empty lists but never
 * remove keys. Before each map's delivery, fireEvent reopens the session web socket if it is
 * missing or closed, then sends the type's string form when eventListenOnServer lists that type.
 * fireEventWithoutWebSocket delivers to the same listeners without touching the socket.
 */
package com.prileria.client.control.utils.eventmanager;

import com.prileria.client.eventmanager.IEventContent;
import com.prileria.client.eventmanager.IEventListener;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.IEventType;
import com.prileria.client.eventmanager.events.EventAggregate;
import com.prileria.client.websocket.PrileriaWebSocketClient;
import com.prileria.client.ws.session.SessionUserClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.springframework.stereotype.Component;

@Component
public class EventManager implements IEventManager {

	private static final Logger logger = LogManager.getLogger(EventManager.class);

	/**
	 * Its getListeDesEventsTransitWebSocket list decides which fired types are also sent to the
	 * web socket. The field is private and is assigned only here.
	 */
	private EventAggregate eventListenOnServer = new EventAggregate();

	/**
	 * Each value is a Collections.synchronizedList wrapper, so a single add, remove or contains
	 * call on a list is atomic.
	 */
	private Map<IEventType<?>, List<IEventListener<?>>> registeredEvents;
	private Map<IEventType<?>, List<IEventListener<?>>> registeredEventsPrio;

	public EventManager() {
		super();
		registeredEvents = new HashMap<IEventType<?>, List<IEventListener<?>>>();
		registeredEventsPrio = new HashMap<IEventType<?>, List<IEventListener<?>>>();
	}

	@Override
	public void registerEvent(IEventType<?> eventType, IEventListener<?> listener) {
		// eventType must not be null, because its name() is read for the log before any check. A
		// null listener is then ignored without error.
		logger.debug("Inscription a un evenement de type : " + eventType.name());
		if (null != listener) {
			if (!registeredEvents.containsKey(eventType)) {
				registeredEvents.put(eventType, Collections.synchronizedList(new ArrayList<>()));
			}
			// contains uses equals, so a listener already present for this type is not added again
			// and receives each event only once from this map.
			if (!registeredEvents.get(eventType).contains(listener)) {
				registeredEvents.get(eventType).add(listener);
			}
		}
	}

	/**
	 * Follows the same rules as registerEvent, but writes to the priority map. A listener
	 * registered in both maps receives each event twice from fireEvent.
	 */
	@Override
	public void registerEventPrio(IEventType<?> eventType, IEventListener<?> listener) {
		logger.debug("Inscription a un evenement de type : " + eventType.name());
		if (null != listener) {
			if (!registeredEventsPrio.containsKey(eventType)) {
				registeredEventsPrio.put(eventType, Collections.synchronizedList(new ArrayList<>()));
			}
			if (!registeredEventsPrio.get(eventType).contains(listener)) {
				registeredEventsPrio.get(eventType).add(listener);
			}
		}
	}

	/**
	 * Removes the listener for this type from both maps. A list left empty stays mapped, so
	 * containsKey remains true for the type.
	 */
	public void unregisterEvent(IEventType<?> eventType, IEventListener<?> listener) {
		if (null != listener && null != eventType) {
			if (registeredEventsPrio.containsKey(eventType)) {
				List<IEventListener<?>> listeners = registeredEventsPrio.get(eventType);
				if (listeners.contains(listener)) {
					listeners.remove(listener);
					registeredEventsPrio.put(eventType, listeners);
				}
			}
			if (registeredEvents.containsKey(eventType)) {
				List<IEventListener<?>> listeners = registeredEvents.get(eventType);
				if (listeners.contains(listener)) {
					listeners.remove(listener);
					registeredEvents.put(eventType, listeners);
				}
			}
		}
	}

	public void unregisterEvent(IEventListener<?> listener) {
		if (null != listener) {
			if (!registeredEventsPrio.isEmpty()) {
				for (Map.Entry<IEventType<?>, List<IEventListener<?>>> entry : registeredEventsPrio.entrySet()) {
					List<IEventListener<?>> list = entry.getValue();
					if (null != list && !list.isEmpty() && list.contains(listener)) {
						list.remove(listener);
					}
				}
			}
			if (!registeredEvents.isEmpty()) {
				for (Map.Entry<IEventType<?>, List<IEventListener<?>>> entry : registeredEvents.entrySet()) {
					List<IEventListener<?>> list = entry.getValue();
					if (null != list && !list.isEmpty() && list.contains(listener)) {
						list.remove(listener);
					}
				}
			}
		}
	}

	@Override
	public void fireEvent(IEventType<?> eventType, IEventContent<?> content) {
		logger.debug("Lancement d un evenement de type : " + eventType.name());

		// Priority listeners are served first. If one of them throws, the exception leaves
		// fireEvent and the normal listeners are never reached.
		if (this.registeredEventsPrio.containsKey(eventType)) {
			List<IEventListener<?>> listeners = this.registeredEventsPrio.get(eventType);
			// Si le webSocket est perdu,
			if (null == SessionUserClient.getInstance().getWebSocket() || !SessionUserClient.getInstance().getWebSocket().isOpen()) {// On tente de le reconnecter
				// The new client is stored whether or not connectBlocking succeeds. A bad URI or
				// an interrupt leaves the previous socket in the session.
				try {
					WebSocketClient webSocket = new PrileriaWebSocketClient(this, new URI(SessionUserClient.getInstance().getUrlWebSocket()));
					webSocket.connectBlocking();
					SessionUserClient.getInstance().setWebSocket(webSocket);
				} catch (URISyntaxException | InterruptedException e) {
					logger.error("Erreur lors de la tentative de reconnexion du webSocket");
					e.printStackTrace();
				}
			}
			// Only eventType.toString() is sent, never the content. If the socket is still null,
			// the resulting exception is caught and logged, so local delivery still runs.
			if (this.eventListenOnServer.getListeDesEventsTransitWebSocket().contains(eventType)) {// pour chaque event du type, Si la liste dans eventListenOnServer contient ce typage on entre
				try {// On envoie au websocket une demande de transmission. Le WS checkera les inscription pour la transmettre les utilisateurs
					SessionUserClient.getInstance().getWebSocket().send(eventType.toString());
				} catch (Exception ex) {
					logger.error("Erreur lors du broadcast", ex);
					ex.printStackTrace();
				}
			}
			dispatchEvent(eventType, content, listeners);
		}
		// Repeats the reconnect and send steps for the normal map, so a type with lists in both
		// maps runs them twice.
		if (this.registeredEvents.containsKey(eventType)) {
			List<IEventListener<?>> listeners = this.registeredEvents.get(eventType);
			// Si le webSocket est perdu,
			if (null == SessionUserClient.getInstance().getWebSocket() || !SessionUserClient.getInstance().getWebSocket().isOpen()) {// On tente de le reconnecter
				try {
					WebSocketClient webSocket = new PrileriaWebSocketClient(this, new URI(SessionUserClient.getInstance().getUrlWebSocket()));
					webSocket.connectBlocking();
					SessionUserClient.getInstance().setWebSocket(webSocket);
				} catch (URISyntaxException | InterruptedException e) {
					logger.error("Erreur lors de la tentative de reconnexion du webSocket");
					e.printStackTrace();
				}
			}
			if (this.eventListenOnServer.getListeDesEventsTransitWebSocket().contains(eventType)) {// pour chaque event du type, Si la liste dans eventListenOnServer contient ce typage on entre
				try {// On envoie au websocket une demande de transmission. Le WS checkera les inscription pour la transmettre les utilisateurs
					SessionUserClient.getInstance().getWebSocket().send(eventType.toString());
				} catch (Exception ex) {
					logger.error("Erreur lors du broadcast", ex);
					ex.printStackTrace();
				}
			}
			dispatchEvent(eventType, content, listeners);
		}
	}

	/**
	 * Delivers locally only. Any exception from a listener is caught and printed, and it stops
	 * delivery to the listeners that follow.
	 */
	@Override
	public void fireEventWithoutWebSocket(IEventType<?> eventType, IEventContent<?> content) {
		try {
			logger.debug("Lancement d un evenement de type : " + eventType.name());

			if (this.registeredEventsPrio.containsKey(eventType)) {
				List<IEventListener<?>> listeners = this.registeredEventsPrio.get(eventType);
				dispatchEvent(eventType, content, listeners);
			}
			if (this.registeredEvents.containsKey(eventType)) {
				List<IEventListener<?>> listeners = this.registeredEvents.get(eventType);
				dispatchEvent(eventType, content, listeners);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Empties both lists for the type but keeps the keys, so fireEvent still runs its socket steps
	 * for this type.
	 */
	public void clearEventByType(IEventType<?> eventType) {
		if (null != eventType) {
			if (this.registeredEventsPrio.containsKey(eventType)) {
				List<IEventListener<?>> listeners = this.registeredEventsPrio.get(eventType);
				listeners.clear();
			}
			if (this.registeredEvents.containsKey(eventType)) {
				List<IEventListener<?>> listeners = this.registeredEvents.get(eventType);
				listeners.clear();
			}
		}
	}

	/**
	 * Because of erasure, the unchecked cast checks nothing at run time. Every listener receives
	 * the content whatever content type it was declared for.
	 */
	@SuppressWarnings("unchecked")
	private void dispatchEvent(IEventType<?> eventType, IEventContent<?> content, List<IEventListener<?>> listeners) {
		if (null != listeners && !listeners.isEmpty()) {
			// The loop iterates the live list, so a listener that registers or unregisters for
			// this type from inside eventOccured can make the iterator throw
			// ConcurrentModificationException.
			for (IEventListener<?> listener : listeners) {
				((IEventListener<IEventContent<?>>) listener).eventOccured(eventType, content);
			}
		}
	}

}
