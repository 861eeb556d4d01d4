/*
 * RH change events, and all five are in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum RHEvent implements IEventType<Object> {
	ABSENCES_CHANGED,
	CONTRAT_CHANGED,
	POSTE_CHANGED,
	SALARIE_CHANGED,
	TYPES_CONTRAT_CHANGED;
}
