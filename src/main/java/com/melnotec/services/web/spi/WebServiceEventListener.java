/*
 * Callback that receives a web service event type string together with its event details.
 */
package com.melnotec.services.web.spi;

import com.melnotec.services.web.WebServiceEvent;

public interface WebServiceEventListener {

	public void webServiceEvent(String eventType, WebServiceEvent event);
	
}
