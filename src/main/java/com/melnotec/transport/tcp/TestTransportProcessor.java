/*
 * Test TransportProcessor: each client request gets a new TestTransportDataProcessor set on its
 * Transport, while group requests are left without any action.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.GroupTransport;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportDataProcessor;
import com.melnotec.services.transport.spi.TransportProcessor;

public class TestTransportProcessor implements TransportProcessor {

	public void handleClientRequest(Transport transport) {
		TransportDataProcessor tdp = new TestTransportDataProcessor();
		transport.setTransportDataProcessor(tdp);
	}

	public void handleGroupRequest(GroupTransport transport) {
	}

}
