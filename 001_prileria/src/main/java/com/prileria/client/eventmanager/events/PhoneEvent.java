/*
 * Holds PHONE_DEVIS_NEW, which is in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum PhoneEvent implements IEventType<Object> {
	PHONE_DEVIS_NEW;
}
