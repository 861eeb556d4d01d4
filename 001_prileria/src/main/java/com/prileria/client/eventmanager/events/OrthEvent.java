/*
 * Holds UPDATE_MOT, which is not in the web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum OrthEvent implements IEventType<Object> {
	UPDATE_MOT;

}
