package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.AggregatedPacket;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.PacketIterator;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * A packet carrying several packets, written one after the other each
 * preceded by its type, so that {@link PacketFormatter#getPacket(byte)} can
 * rebuild them on the reading side.
 */
public class DefaultAggregatedPacket implements AggregatedPacket {

	private List packets = new ArrayList();

	private static PacketFormatter packetFormatter = new PacketFormatter();

	public DefaultAggregatedPacket() {
	}

	public void addPacket(Packet packet) {
		packets.add(packet);
	}

	/**
	 * Removes the first packet.
	 */
	public void removePacket() {
		if (packets.size() > 0) {
			packets.remove(0);
		}
	}

	public PacketIterator getPacketIterator() {
		return new PacketIterator() {
			private int index = 0;

			public boolean hasNext() {
				return index < packets.size();
			}

			public Packet next() {
				return (Packet) packets.get(index++);
			}
		};
	}

	public void clear() {
		packets.clear();
	}

	/**
	 * @return the number of packets carried.
	 */
	public int getSize() {
		return packets.size();
	}

	public byte getType() {
		return Packet.AGGREGATED_PAYLOAD;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(packets.size());
		for (int i = 0; i < packets.size(); i++) {
			Packet packet = (Packet) packets.get(i);
			out.writeByte(packet.getType());
			packet.writeExternal(out);
		}
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		packets.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Packet packet = packetFormatter.getPacket(in.readByte());
			packet.readExternal(in);
			packets.add(packet);
		}
	}
}
