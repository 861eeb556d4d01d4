/*
 * Holds CSS_CHANGED, which is not in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum PreferencesEvent implements IEventType<Object> {
	CSS_CHANGED;
}
