package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Packet;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Carries no data: its type code INVALID_CONNECTION_PACKET alone matters, so nothing is written or read.
 */
public class InvalidConnectionPacket implements Packet {
	public byte getType() {
		return Packet.INVALID_CONNECTION_PACKET;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
	}
}
