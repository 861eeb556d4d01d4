/*
 * Counter events for the XENU_TO_GEPHI steps, none of them in EventAggregate's web-socket list.
 */
package com.prileria.client.eventmanager.events;

import com.prileria.client.eventmanager.IEventType;

public enum SEOEvent implements IEventType<Object> {
	XENU_TO_GEPHI_XENU_TOTAL,
	XENU_TO_GEPHI_XENU_NB,
	XENU_TO_GEPHI_PAGES_NB,
	XENU_TO_GEPHI_PAGES_TOTAL,
	XENU_TO_GEPHI_LINKS_NB,
	XENU_TO_GEPHI_LINKS_TOTAL;
}
