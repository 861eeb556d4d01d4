/*
 * Debarras change events, and all three are in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum DebarrasEvent implements IEventType<Object> {
	CRITERES_CHANGED,
	DATE_INTER_CHANGED,
	DEBARRAS_DEVIS_CHANGED;
}
