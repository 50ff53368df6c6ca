/*
 * Carries a refusal reason, an optional exception and the request handshake that was refused,
 * serialized as a UTF string, then the handshake's own fields, then the exception as an object.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.RequestRefusal;
import com.melnotec.services.transport.spi.TransportRequestHandshake;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DefaultRequestRefusal implements RequestRefusal {

	private String message;

	private Exception exception;

	private TransportRequestHandshake request;

	public DefaultRequestRefusal(String message,
			TransportRequestHandshake request) {
		this.message = message;
		this.request = request;
	}

	public DefaultRequestRefusal(String message, Exception exception,
			TransportRequestHandshake request) {
		this(message, request);
		this.exception = exception;
	}

	public DefaultRequestRefusal() {

	}

	/**
	 * @return Returns the exception.
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	public TransportRequestHandshake getRequestHandshake() {
		return request;
	}

	public byte getType() {
		return TRANSPORT_REFUSAL;
	}

	/**
	 * writeUTF needs a non-null message and the request must be set, while a null exception is
	 * written as a null object and read back as null.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(message);
		request.writeExternal(out);
		out.writeObject(exception);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		message = in.readUTF();
		// The handshake is always rebuilt as a DefaultTransportRequestHandShake, whatever type was
		// written.
		request = new DefaultTransportRequestHandShake();
		request.readExternal(in);
		exception = (Exception) in.readObject();
	}

}
