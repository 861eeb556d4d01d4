/*
 * Planning change events; all except COLORS_CHANGED are in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum PlanningEvent implements IEventType<Object> {
	COLORS_CHANGED,
	DEBARRAS_CHANGED,
	DEVIS_CHANGED,
	HOTEL_CHANGED,
	PLANNING_DEBARRAS_CHANGED,
	PLANNING_DEVIS_CHANGED,
	PLANNING_HOTEL_CHANGED;
}
