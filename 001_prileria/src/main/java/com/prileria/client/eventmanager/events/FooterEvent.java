/*
 * Footer status states, none of them in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum FooterEvent implements IEventType<Object> {
	LOADING,
	READY,
	ERROR;
}
