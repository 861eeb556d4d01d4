/*
 * Holds the fixed list of event types that transit over the web socket, filled from the event
 * enums when the object is built. It also maps an incoming name back to its constant.
 * getEventBySubName compares each entry's toString, which for these enums is the constant name, so
 * "CLIENT_CHANGED" returns CommercialEvent.CLIENT_CHANGED. An unknown or null name returns null.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

import java.util.ArrayList;
import java.util.List;

public class EventAggregate {
	/**
	 * The event types that may be sent over the web socket; any constant left out of this list
	 * cannot be found by name.
	 */
	private List<IEventType<Object>> listeDesEventsTransitWebSocket;
	
	public EventAggregate() {
		listeDesEventsTransitWebSocket = new ArrayList<>();
		
		// Every name in this list is unique, so a lookup matches at most one entry; if a constant
		// repeated a listed name, only the first listed would ever be returned.
		listeDesEventsTransitWebSocket.add(CommercialEvent.CLIENT_CHANGED);
		listeDesEventsTransitWebSocket.add(CommercialEvent.CONDITIONS_GENERALES_CHANGED);
		listeDesEventsTransitWebSocket.add(CommercialEvent.MANDATAIRE_CHANGED);
		listeDesEventsTransitWebSocket.add(DebarrasEvent.CRITERES_CHANGED);
		listeDesEventsTransitWebSocket.add(DebarrasEvent.DATE_INTER_CHANGED);
		listeDesEventsTransitWebSocket.add(DebarrasEvent.DEBARRAS_DEVIS_CHANGED);
		listeDesEventsTransitWebSocket.add(PlanningEvent.DEBARRAS_CHANGED);
		listeDesEventsTransitWebSocket.add(PlanningEvent.DEVIS_CHANGED);
		listeDesEventsTransitWebSocket.add(PlanningEvent.HOTEL_CHANGED);
		listeDesEventsTransitWebSocket.add(PlanningEvent.PLANNING_DEBARRAS_CHANGED);
		listeDesEventsTransitWebSocket.add(PlanningEvent.PLANNING_DEVIS_CHANGED);
		listeDesEventsTransitWebSocket.add(PlanningEvent.PLANNING_HOTEL_CHANGED);
		listeDesEventsTransitWebSocket.add(PhoneEvent.PHONE_DEVIS_NEW);
		listeDesEventsTransitWebSocket.add(RHEvent.ABSENCES_CHANGED);
		listeDesEventsTransitWebSocket.add(RHEvent.CONTRAT_CHANGED);
		listeDesEventsTransitWebSocket.add(RHEvent.POSTE_CHANGED);
		listeDesEventsTransitWebSocket.add(RHEvent.SALARIE_CHANGED);
		listeDesEventsTransitWebSocket.add(RHEvent.TYPES_CONTRAT_CHANGED);
		listeDesEventsTransitWebSocket.add(UpdateEvent.UPDATE_ALL);
		listeDesEventsTransitWebSocket.add(UpdateEvent.UPDATE_CLIENT);
		listeDesEventsTransitWebSocket.add(UpdateEvent.UPDATE_SERVER);
	}
	
	/**
	 * Returns the live list, so a caller's changes also change what getEventBySubName can find.
	 */
	public List<IEventType<Object>> getListeDesEventsTransitWebSocket() {
		return this.listeDesEventsTransitWebSocket;
	}
	
	public IEventType<Object> getEventBySubName(String subName) {
		for(IEventType<Object> event : listeDesEventsTransitWebSocket) {
			if(event.toString().equals(subName)) {
				return event;
			}
		}
		
		return null;
	}
}
