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

	public Packet getPacket(byte packetType) {
		switch (packetType) {
		case 1:
			return new DefaultTransportRequestHandShake();

		case 2:
			return new DefaultTransportInitializationHandShake();

		case 4:
			return new DefaultRequestRefusal();

		case 5:
			return new DefaultTransportTerminationRequest();

		case 6:
			return new DefaultTransportTerminationHandshake();

		case 7:
			return new DefaultPayload();

		case 8:
			return new MethodInvocationPayload();

		case 9:
			return new DefaultAggregatedPacket();

		case 10:
			return new ReturnPayload();

		case 11:
			return new ACK();

		case 12:
			return new ACK();

		case 13:
			return new InvalidConnectionPacket();

		default:
			return null;
		}
	}
}
