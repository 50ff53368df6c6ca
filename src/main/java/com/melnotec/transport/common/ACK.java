/*
 * Builds the acknowledgement packet that confirms (ACK) or rejects (NACK) one fragment of a
 * message, identified by a message id and a fragment id. Constructors either copy both ids from a
 * payload packet or take them directly, and the negative variants add a cause and a text message.
 * Two serialization paths share one wire layout: the message id, the int fragment id, a boolean
 * flag, and then the cause object and UTF message only when the flag is true. The pair taking a
 * destination or packet type writes and reads the message id through its own externalization,
 * while the plain Externalizable pair sends it as a whole object.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.MessageID;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.Payload;
import com.melnotec.services.transport.spi.TransportID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This represents ACK (Acknowledgement) and NACK (Negative acknowledgement).
 * Packet Equivalent For {@link ACK}
 * 
 * @see com.melnotec.services.transport.spi.Packet 
 * @see java.io.Externalizable
 * @see com.melnotec.services.transport.spi.MessageID
 * 
 */
public class ACK implements Packet, Externalizable {
	private MessageID messageID;
	private int fragementID;
	private Throwable cause;
	private String message;
	private boolean isNack;
	
	public ACK() {

	}

	/**
	 * For any other packet type the message id stays null, the fragment id stays 0 and the result
	 * is a plain ACK.
	 */
	public ACK(Packet packet) {
		// only the payload packet types carry a message and fragment id
		if (packet.getType() == Packet.PAYLOAD
				|| packet.getType() == Packet.METHOD_INVOCATION_PAYLOAD
				|| packet.getType() == Packet.RETURN_PAYLOAD) {
			Payload payload = (Payload) packet;
			this.messageID = payload.getMessageId();
			this.fragementID = payload.getFragementID();
		}
	}

	/**
	 * Always yields a NACK; a null message is stored as the text "null", so the later writeUTF
	 * never gets null.
	 */
	public ACK(Packet packet, Throwable cause, String message) {
		this(packet);
		this.cause = cause;
		this.message = message;
		if (this.message == null) {
			this.message = "null";
		}
		this.isNack = true;
	}

	public ACK(MessageID messageID, int fragementID, String message, boolean isNack) {
		this.messageID = messageID;
		this.fragementID = fragementID;
		this.message = message;
		if (this.message == null) {
			this.message = "null";
		}
		this.isNack = isNack;
	}
	
	public ACK(
			MessageID messageID, int fragementID, Throwable cause,
			String message, boolean isNack) {
		this.messageID = messageID;
		this.fragementID = fragementID;
		this.cause = cause;
		this.message = message;
		if (this.message == null) {
			this.message = "null";
		}
		this.isNack = isNack;
	}

	public ACK(Throwable cause, String message, boolean isNack) {
		this.cause = cause;
		this.message = message;
		if (this.message == null) {
			this.message = "null";
		}
		this.isNack = isNack;
	}
	
	public MessageID getMessageID() {
		return messageID;
	}

	public int getFragementID() {
		return fragementID;
	}

	public Throwable getCause() {
		return cause;
	}

	public String getMessage() {
		return message;
	}

	public boolean isNack() {
		return isNack;
	}

	public void setNack() {
		this.isNack = true;
	}

	/**
	 * @return Packet.NACK for a NACK, Packet.ACK for an ACK.
	 */
	public byte getType() {
		// Chooses the packet type code from the isNack flag alone.
		if (isNack)
			return Packet.NACK;
		else
			return Packet.ACK;
	}

	

	public void writeExternal(ObjectOutput out, TransportID destinationID)
			throws IOException {

		System.currentTimeMillis();
		this.messageID.writeExternal(out);
		out.writeInt(this.fragementID);
		// The flag is written true whenever a cause is present or this is a NACK. For example, a
		// NACK with a null cause writes true, then a null object, then its message.
		if (this.cause == null && !this.isNack) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			out.writeObject(cause);
			out.writeUTF(message == null ? "null" : message);
		}

	}

	public void writeExternal(ObjectOutput out) throws IOException {
		System.currentTimeMillis();
		out.writeObject(this.messageID);
		out.writeInt(this.fragementID);
		if (this.cause == null && !this.isNack) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			out.writeObject(cause);
			out.writeUTF(message == null ? "null" : message);
		}
	}

	/**
	 * Must read fields in exactly the order the two-argument writeExternal writes them; the
	 * message id is a fresh instance filled by its own readExternal.
	 */
	public void readExternal(ObjectInput in, byte packetType)
			throws IOException, ClassNotFoundException {
		this.messageID = new MessageID();
		this.messageID.readExternal(in);
		this.fragementID = in.readInt();
		// A true flag always turns this into a NACK, so an ACK sent with a cause comes back as a
		// NACK; a false flag leaves isNack as it was.
		if (in.readBoolean()) {
			this.cause = (Throwable) in.readObject();
			this.message = in.readUTF();
			this.isNack = true;
		}

	}

	/**
	 * Counterpart of the one-argument writeExternal, with the message id read as a whole object.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.messageID = (MessageID) in.readObject();
		this.fragementID = in.readInt();
		if (in.readBoolean()) {
			this.cause = (Throwable) in.readObject();
			this.message = in.readUTF();
			this.isNack = true;
		}

	}

	public String toString() {
		return new StringBuffer().append("Message ID[").append(messageID)
				.append("] fragement ID[").append(fragementID).append(
						"] cause[").append(cause).append("] message[").append(
						message).append("IS Nack[").append(isNack).append(
						"]").toString();

	}

}
