/*
 * Commercial change events, and all three are in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum CommercialEvent implements IEventType<Object> {
	CLIENT_CHANGED,
	CONDITIONS_GENERALES_CHANGED,
	MANDATAIRE_CHANGED;
}
