/*
 * Server transport whose accept is carried out by the lower layer. acceptRequest sends an
 * "Accept-Client-Request" through the LayerManager and turns the returned instantiation data into
 * a Transport through the transport manager.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.TransportException;
import com.melnotec.services.transport.spi.IPAccessControlBlock;
import com.melnotec.services.transport.spi.ServerTransport;
import com.melnotec.services.transport.spi.ServiceResponse;
import com.melnotec.services.transport.spi.Transport;

import java.net.InetAddress;
import java.util.Properties;

public class ServerTransportImpl extends ServerTransportDelegateImpl implements ServerTransport {

	public ServerTransportImpl(int port, InetAddress localSocketAddress, 
	        IPAccessControlBlock accessControlBlock) {
        super(port, localSocketAddress, accessControlBlock);
	}

	public Transport acceptRequest(int timeOut) throws TransportException {
		if(isClosed) {
			throw new TransportException("TR0001", this + " is closed");
		}

		ServiceResponse response = null;
		TransportInstantiationData data = null;
				Properties props = new Properties();
				// The timeout goes under "accept-time-out", the key that
				// ServerSocketFactory.acceptClientRequest reads, where 0 or less sets no timeout.
				props.setProperty("accept-time-out", String.valueOf(timeOut)); 

		TransportServiceRequest request = new TransportServiceRequest("Request For accepting client connection", 
		        "Accept-Client-Request", props, this, 
		        sourceName, protocol);
		response = layerManager.serviceRequest(request, null);
		data = (TransportInstantiationData)analyzeServiceResponse(response);
		
		// manager must have been set with setTransportManager before the first accept.
		return manager.createTransport(data);		
	}
}
