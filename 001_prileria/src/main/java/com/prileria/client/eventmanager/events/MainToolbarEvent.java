/*
 * Window toolbar actions, none of them in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum MainToolbarEvent implements IEventType<Object> {
	REDUCE,
	MAXIMIZE,
	CLOSE;
}
