/*
 * Supplies the payload of a fired event, and a lambda can implement it.
 */
package com.prileria.client.eventmanager;

@FunctionalInterface
public interface IEventContent<T> {
	public T getContent();
}
