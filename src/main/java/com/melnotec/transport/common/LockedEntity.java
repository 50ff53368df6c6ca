/*
 * Key for a locked message fragment. Equality and hashing use the message ID and fragment ID,
 * while the destination address is carried along but ignored in comparisons.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Address;
import com.melnotec.services.transport.spi.MessageID;

public class LockedEntity {

	private MessageID messageID;

	private int fragementID;

	private Address destinationAddress;

	public LockedEntity(MessageID messageID, int fragmentID,
			Address destinationAddress) {
		this.messageID = messageID;
		this.fragementID = fragmentID;
		this.destinationAddress = destinationAddress;
	}

	/**
	 * Leaves the destination null; such an entity still equals one built with an address for the
	 * same IDs.
	 */
	public LockedEntity(MessageID messageID, int fragmentID) {
		this.messageID = messageID;
		this.fragementID = fragmentID;
	}

	public MessageID getMessageID() {
		return messageID;
	}

	public int getFragementID() {
		return fragementID;
	}

	public Address getDestinationAddress() {
		return destinationAddress;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LockedEntity))
			return false;

		final LockedEntity lockedEntity = (LockedEntity) o;

		if (fragementID != lockedEntity.fragementID)
			return false;
		if (!messageID.equals(lockedEntity.messageID))
			return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = messageID.hashCode();
		// Example: a message ID hashing to 10 with fragment 3 gives 29 * 10 + 3 = 293.
		result = 29 * result + fragementID;
		return result;
	}

	public String toString() {

		return "Message ID[" + messageID + "] Fragement ID[" + fragementID
				+ "]";
	}
}
