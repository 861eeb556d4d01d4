/*
 * Names an event kind, and each enum here implements it through its constant names.
 */
package com.prileria.client.eventmanager;

public interface IEventType<T> {
	public String name();
}
