/*
 * Holds ENTREPRISE_CHANGED, which is not in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum BaseEvent implements IEventType<Object> {
	ENTREPRISE_CHANGED;
}
