/*
 * Update events, and all three are in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum UpdateEvent implements IEventType<Object> {
	UPDATE_SERVER,
	UPDATE_CLIENT,
	UPDATE_ALL;
}
