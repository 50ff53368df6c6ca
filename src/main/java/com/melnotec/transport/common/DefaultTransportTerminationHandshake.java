/*
 * Acceptance reply to a termination request, holding a transport ID, a request handshake and the
 * original request. It can be built from a request, which supplies the ID and handshake, or from
 * all three values. It can also be built empty and then filled by readExternal. On the wire it
 * carries the transport ID followed by the request, and reads them back in that same order.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportRequestHandshake;
import com.melnotec.services.transport.spi.TransportTerminationHandshake;
import com.melnotec.services.transport.spi.TransportTerminationRequest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Default implementation of a Termination Handshake.
 * 
 * @see com.melnotec.services.transport.spi.TransportTerminationHandshake
 *  
 */
public class DefaultTransportTerminationHandshake implements
		TransportTerminationHandshake {
	private TransportTerminationRequest request;

	private TransportID transportID = null;

	private TransportRequestHandshake requestHandshake;

	public DefaultTransportTerminationHandshake() {
	}

	public DefaultTransportTerminationHandshake(
			TransportTerminationRequest request) {
		this.request = request;

		// With a DefaultTransportTerminationRequest, getRequestHandshake returns null, so
		// requestHandshake ends up null here.
		transportID = request.getTransportID();
		requestHandshake = request.getRequestHandshake();
	}

	public DefaultTransportTerminationHandshake(TransportID transportID,
			TransportRequestHandshake requestHandshake,
			TransportTerminationRequest request) {
		this.transportID = transportID;
		this.requestHandshake = requestHandshake;
		this.request = request;
	}

	/**
	 * Returns the TransportID carried by this handshake.
	 */
	public TransportID getTransportID() {
		return transportID;
	}

	public TransportRequestHandshake getRequestHandshake() {
		return requestHandshake;
	}

	public boolean isSameVM() {
		return false;
	}

	/**
	 * Fixed type code TRANSPORT_TERMINATION_ACCEPTANCE; DefaultTransportTerminationRequest uses
	 * TRANSPORT_TERMINATION_REQUEST, so the two stay distinct.
	 */
	public byte getType() {
		return TRANSPORT_TERMINATION_ACCEPTANCE;
	}

	public TransportTerminationRequest getTerminationRequest() {
		return request;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		transportID.writeExternal(out);
		request.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// The request is always restored as a DefaultTransportTerminationRequest, whatever class
		// was written.
		request = new DefaultTransportTerminationRequest();

		transportID = new TransportID();
		// Must be read before the request, matching the order used in writeExternal.
		transportID.readExternal(in);

		request.readExternal(in);
	}
}
