/*
 * A Packet, also Externalizable, that holds further packets to add, remove, iterate and clear.
 */
package com.melnotec.services.transport.spi;

import java.io.Externalizable;

public interface AggregatedPacket extends Packet, Externalizable{

	public void addPacket(Packet packet);

	public void removePacket();

	public PacketIterator getPacketIterator();

	public void clear();

	public int getSize();
	
}
