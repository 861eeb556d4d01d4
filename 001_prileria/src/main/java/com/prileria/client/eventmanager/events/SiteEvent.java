/*
 * Database, server and site change events, none of them in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum SiteEvent implements IEventType<Object> {
	DATABASE_CHANGED,
	SERVER_CHANGED,
	SITE_CHANGED;
}
