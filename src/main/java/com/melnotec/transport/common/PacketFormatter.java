/*
 * Creates packets in two ways. It merges queued packets into one aggregated packet, and it turns a
 * packet type byte into an empty instance of the matching class, to be filled from a stream.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.AggregatedPacket;
import com.melnotec.services.transport.spi.Packet;
import com.melnotec.util.messages.PLogger;

import java.util.List;
import java.util.Properties;

public class PacketFormatter {
	private Properties props = null;
	private static PLogger logger = PLogger.getLogger(PacketFormatter.class
			.getName());

	public PacketFormatter(Properties props) {
		this.props = props;
	}

	public PacketFormatter() {
		props = new Properties();
	}

	/**
	 * Holds the list's lock while it works, so threads that also synchronize on the list cannot
	 * add to it midway. A single element is removed and returned unwrapped. Otherwise all elements
	 * are added in order and the list is cleared, and an empty list yields an empty aggregated
	 * packet.
	 */
	public Packet getAggregatedPacket(List aggregationList) {
		AggregatedPacket aggrPacket = new DefaultAggregatedPacket();
		synchronized (aggregationList) {
			if (aggregationList.size() == 1) {
				return (Packet) aggregationList.remove(0);
			}
			
			for (int i = 0; i < aggregationList.size(); i++) {
				logger.debug("AGGREGATING PACKET ******************");
				aggrPacket.addPacket((Packet) aggregationList.get(i));
			}
			aggregationList.clear();
		}
		return aggrPacket;
	}

	/**
	 * Type codes not listed give null, so callers must check the result.
	 */
	public Packet getPacket(byte packetType) {
		switch (packetType) {
		case Packet.TRANSPORT_REQUEST_HANDSHAKE:
			return new DefaultTransportRequestHandShake();

		case Packet.TRANSPORT_INIT_HANDSHAKE:
			return new DefaultTransportInitializationHandShake();

		case Packet.TRANSPORT_REFUSAL:
			return new DefaultRequestRefusal();

		case Packet.TRANSPORT_TERMINATION_REQUEST:
			return new DefaultTransportTerminationRequest();

		case Packet.TRANSPORT_TERMINATION_ACCEPTANCE:
			return new DefaultTransportTerminationHandshake();

		case Packet.PAYLOAD:
			return new DefaultPayload();

		case Packet.METHOD_INVOCATION_PAYLOAD:
			return new MethodInvocationPayload();

		case Packet.AGGREGATED_PAYLOAD:
			return new DefaultAggregatedPacket();

		case Packet.RETURN_PAYLOAD:
			return new ReturnPayload();

		case Packet.NACK:
			return new ACK();

		case Packet.ACK:
			return new ACK();

		case Packet.INVALID_CONNECTION_PACKET:
			return new InvalidConnectionPacket();

		default:
			return null;
		}
	}
}
