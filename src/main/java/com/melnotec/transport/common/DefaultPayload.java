/*
 * Wraps either a single Message with its source and destination addresses, or another Payload
 * nested inside it, together with an optional header stack. Most getters answer from this object's
 * own fields and fall back to the nested payload when those are null, so a chain of wrappers
 * answers like its innermost message. Serialization writes a has-payload flag, a has-headers flag
 * and the headers. It then writes either the nested payload recursively or the message followed by
 * the client-side flag, and readExternal reads in that order and inverts the flag for the
 * receiving end.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.HeaderStack;
import com.melnotec.services.transport.spi.Message;
import com.melnotec.services.transport.spi.MessageID;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.TransportIDRefManager;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DefaultPayload implements Payload {

	protected Payload payload;

	protected Message message;

	protected Address srcAddr;

	protected Address destAddr;

	protected HeaderStack headerStack;

	protected boolean isClientSideTransport;


	protected TransportIDRefManager refManager;

	public DefaultPayload(Message message, Address srcAddr, Address destAddr,
			boolean isClientSide) {
		this.message = message;
		this.srcAddr = srcAddr;
		this.destAddr = destAddr;
		this.isClientSideTransport = isClientSide;

	}

	public DefaultPayload(Message message, Address srcAddr, Address destAddr,
			HeaderStack stack, boolean isClientSide) {
		this(message, srcAddr, destAddr, isClientSide);
		headerStack = stack;
	}

	public DefaultPayload(Payload payload) {
		this.payload = payload;
		this.isClientSideTransport = payload.isClientSideTransport();
	}

	public DefaultPayload() {
	}

	public Message getMessage() {
		if (message == null && payload == null) {
			return null;
		} else if (message == null) {
			return payload.getMessage();
		}

		return message;
	}

	public void setMessage(Message msg) {
		this.message = msg;
	}

	/**
	 * Adds up the nested payload, the message and the header stack, counting any missing part as
	 * 0; for example a 100-byte message with a header stack whose size is 2 gives 102.
	 */
	public int getSize() {
		int size = 0;
		if (payload != null) {
			size += payload.getSize();
		}
		if (message != null) {
			size += message.size();
		}
		if (headerStack != null) {
			size += headerStack.size();
		}

		return size;
	}

	/**
	 * The header stack object is kept and only emptied, so getHeaders returns the same instance
	 * afterwards; the client-side flag is left unchanged.
	 */
	public void reset() {

		srcAddr = null;
		destAddr = null;
		message = null;
		if (headerStack != null) {
			headerStack.clear();
		}
		payload = null;

	}

	public MessageID getMessageId() {
		if (payload == null && message == null) {
			return null;
		} else if (message == null) {
			return payload.getMessageId();
		}
		return message.getGloabalMessageID();

	}

	/**
	 * -1 signals that there is neither a message nor a nested payload to ask.
	 */
	public int getFragementID() {
		if (payload == null && message == null) {
			return -1;
		} else if (message == null) {
			return payload.getFragementID();
		}
		return message.getFragementID();
	}

	/**
	 * Passes the manager down the chain until it reaches the message level; a nested payload must
	 * be a DefaultPayload because of the cast, and without one the message and its global ID must
	 * be set.
	 */
	public void setRefManager(TransportIDRefManager refManager) {
		if (payload != null) {
			((DefaultPayload) payload).setRefManager(refManager);
		} else {
			message.getGloabalMessageID().setRefManager(refManager);
		}
	}

	public Payload getEmbeddedPayload() {
		return payload;
	}

	public boolean isClientSideTransport() {
		return isClientSideTransport;
	}

	void flipClientSideTransport() {
		isClientSideTransport = !isClientSideTransport;
	}

	/**
	 * Creates an empty DefaultHeaderStack on first request, checking again inside a lock on the
	 * class object so a caller that waited on the lock reuses the stack another caller just made.
	 */
	public HeaderStack getHeaders() {
		if (this.headerStack == null) {
			synchronized (this.getClass()) {
				if (this.headerStack == null) {
					this.headerStack = new DefaultHeaderStack();
				}
			}
		}
		return headerStack;
	}

	public byte getType() {
		return PAYLOAD;
	}

	public Address getSrcAddress() {

		if (srcAddr == null && payload == null) {

			return null;
		} else if (srcAddr != null) {
			return srcAddr;
		}
		return payload.getSrcAddress();
	}

	/**
	 * Returns the destination address of the message, could be null.
	 * 
	 * @return Address
	 */
	public Address getDestAddress() {
		if (destAddr == null && payload == null) {
			return null;
		} else if (destAddr != null) {
			return destAddr;
		}
		return payload.getDestAddress();

	}

	/**
	 * Source and destination addresses are not part of this form; without a nested payload the
	 * message must be non-null, since it is written directly.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		if (payload == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
		}
		boolean hasHeaders = false;
		if (headerStack == null) {
			out.writeBoolean(false);
		} else {

			out.writeBoolean(true);
			hasHeaders = true;
		}

		if (hasHeaders) {
			out.writeObject(headerStack);
		}
		if (payload != null) {
			payload.writeExternal(out);
		} else {
			message.writeExternal(out);
			out.writeBoolean(isClientSideTransport);
		}

	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		boolean hasPayLoad = in.readBoolean();
		boolean hasHeaders = in.readBoolean();

		if (hasHeaders) {
			headerStack = (HeaderStack) in.readObject();
		}
		if (hasPayLoad) {
			payload = new DefaultPayload();
			payload.readExternal(in);
			// For a nested chain the flag comes from the innermost level, which already inverted
			// what the sender wrote, so every level of a received chain reports the same value.
			isClientSideTransport = payload.isClientSideTransport();
		} else {
			message = new DefaultMessage();
			message.readExternal(in);
			isClientSideTransport = !in.readBoolean();// the flag is inverted
														// on the receiving side
		}

	}
}
