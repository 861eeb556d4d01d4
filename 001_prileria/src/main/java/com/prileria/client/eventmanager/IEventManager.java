/*
 * Sets the contract for registering listeners per event type, removing them one type at a time or
 * everywhere, and firing events to them. The names separate a normal registration from a priority
 * one and a plain fire from one without web-socket transit.
 */
package com.prileria.client.eventmanager;

public interface IEventManager {
	public void clearEventByType(IEventType<?> type);
	
	public void registerEvent(IEventType<?> type, IEventListener<?> listener);
	
	public void registerEventPrio(IEventType<?> type, IEventListener<?> listener);
	
	public void unregisterEvent(IEventListener<?> listener);
	
	public void unregisterEvent(IEventType<?> type, IEventListener<?> listener);
	
	public void fireEvent(IEventType<?> type, IEventContent<?> content);
	
	public void fireEventWithoutWebSocket(IEventType<?> type, IEventContent<?> content);
}
