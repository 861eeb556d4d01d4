/*
 * A callback that receives the fired event's type and its payload.
 */
package com.prileria.client.eventmanager;

public interface IEventListener<T> {
	public void eventOccured(IEventType<?> type, IEventContent<?> content);
}
