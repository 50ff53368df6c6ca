/*
 * Termination request that identifies a transport by its ID. Only the ID is serialized, while the
 * instantiation data it was built from is transient and kept locally. Equality and hashing depend
 * on the ID alone.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportRequestHandshake;
import com.melnotec.services.transport.spi.TransportTerminationRequest;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DefaultTransportTerminationRequest implements
		TransportTerminationRequest {

	private transient TransportInstantiationData tid;

	private TransportID transportID;

	/**
	 * Empty form used before readExternal, which fills transportID.
	 */
	public DefaultTransportTerminationRequest() {

	}

	public DefaultTransportTerminationRequest(
			TransportInstantiationData transportInstantiationData) {
		this.tid = transportInstantiationData;

		// tid must be non-null; the ID is copied out so that it survives serialization when tid
		// does not.
		transportID = tid.getTransportID();
	}

	public TransportID getTransportID() {
		return transportID;
	}

	public TransportRequestHandshake getRequestHandshake() {
		return null;
	}

	public boolean isSameVM() {
		return false;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		transportID.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		transportID = new TransportID();
		// Reads exactly what writeExternal wrote, so tid stays null on a deserialized request.
		transportID.readExternal(in);
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DefaultTransportTerminationRequest))
			return false;

		final DefaultTransportTerminationRequest defaultTransportTerminationRequest = (DefaultTransportTerminationRequest) o;

		// Null-safe: two requests whose IDs are both null are equal.
		if (transportID != null ? !transportID
				.equals(defaultTransportTerminationRequest.transportID)
				: defaultTransportTerminationRequest.transportID != null)
			return false;

		return true;
	}

	public int hashCode() {
		int result;
		// Consistent with equals: a null ID hashes to 0.
		result = (transportID != null ? transportID.hashCode() : 0);
		return result;
	}

	public byte getType() {
		return TRANSPORT_TERMINATION_REQUEST;
	}
}
