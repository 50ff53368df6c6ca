/*
 * Creates packet reader/writers for TCP connections by giving SocketPacketReaderWriter the
 * connection's Socket and type; the properties are unused.
 */
package com.melnotec.transport.tcp;

import com.melnotec.transport.common.Connection;
import com.melnotec.transport.common.PacketReaderFactory;
import com.melnotec.transport.common.PacketReaderWriter;

import java.net.Socket;
import java.util.Properties;

public class TCPPacketReaderWriterFactory extends PacketReaderFactory {


	public PacketReaderWriter createPacketReader(Connection connection,Properties prop) {
		// A physical connection that is not a Socket throws ClassCastException.
		return new SocketPacketReaderWriter((Socket) connection.getPhysicalConnection(), connection.getType());
	}
}
