/*
 * Group and user change events; neither is in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum DroitsEvent implements IEventType<Object> {
	GROUP_CHANGED,
	USER_CHANGED;
}
