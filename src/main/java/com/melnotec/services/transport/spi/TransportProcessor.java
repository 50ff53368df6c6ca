/*
 * Callback for new client transports and group transport requests.
 */
package com.melnotec.services.transport.spi;

public interface TransportProcessor
{
	void handleClientRequest(Transport transport);
	
	void handleGroupRequest(GroupTransport igroupTransport);

}
