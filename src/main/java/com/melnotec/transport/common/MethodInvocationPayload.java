/*
 * A method-invocation payload serialized by hand. The stream holds a flag for a nested payload,
 * then a flag for a header stack, then the header stack object if present. After that it holds
 * either the nested payload's own external form, or the message followed by the client-side flag.
 * readExternal reads the same fields in the same order, and always rebuilds a nested payload as a
 * MethodInvocationPayload.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.HeaderStack;
import com.melnotec.services.transport.spi.Message;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class MethodInvocationPayload extends DefaultPayload {

	public MethodInvocationPayload(Message message, Address src,
			Address target, boolean isClientSideTransport) {
		super(message, src, target, isClientSideTransport);
	}

	public MethodInvocationPayload(Message message, Address src,
			Address target, HeaderStack headerStack, boolean isClientSideTransport) {
		super(message, src, target, headerStack, isClientSideTransport);
	}
		
	public MethodInvocationPayload (MethodInvocationPayload methodPayload) {
		super (methodPayload);
	}

	/**
	 * Empty instance for Externalizable reading; PacketFormatter.getPacket also creates one before
	 * its fields are read in.
	 */
	public MethodInvocationPayload() {
	}

	/**
	 * Type code by which PacketFormatter.getPacket selects this class.
	 */
	public byte getType() {
		return METHOD_INVOCATION_PAYLOAD;
	}
	
	public void writeExternal (ObjectOutput objOut) throws IOException {
		if (payload == null) objOut.writeBoolean(false);
		else objOut.writeBoolean(true);

		boolean hasHeaderStack = false;
		if (headerStack == null) {
			objOut.writeBoolean(hasHeaderStack);
		}
		else {
			hasHeaderStack = true;
			objOut.writeBoolean(hasHeaderStack);
		}
		if (hasHeaderStack) {
			objOut.writeObject(headerStack);
		}
		
		// A nested payload writes itself recursively, and the client-side flag is then not written
		// at this level.
		if (payload != null) {
			payload.writeExternal(objOut);
		}
		else {
			this.message.writeExternal(objOut);
			objOut.writeBoolean (this.isClientSideTransport);
		}
	}
	
	public void readExternal (ObjectInput objIn) throws IOException, ClassNotFoundException {
		boolean nested = objIn.readBoolean();
		boolean hasHeaderStack = objIn.readBoolean();
		if (hasHeaderStack) {
			this.headerStack = (HeaderStack)objIn.readObject();
		}
		if (nested) {
			this.payload = new MethodInvocationPayload();
			payload.readExternal(objIn);
			// With a nested payload the flag is copied from it rather than read from the stream.
			this.isClientSideTransport = payload.isClientSideTransport();
		}
		else {
			this.message = new DefaultMessage();
			this.message.readExternal(objIn);
			this.isClientSideTransport = !objIn.readBoolean();
		}
	}
}
