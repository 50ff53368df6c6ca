/*
 * Singleton registry that maps connection type codes to factories creating packet readers.
 * createPacketReader looks up a factory by the connection's type and returns null when none is
 * registered. It delegates only for type 1; every other type returns null even when a factory is
 * registered.
 */
package com.melnotec.transport.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PacketReaderFactory {
	
	private static final PacketReaderFactory factory = new PacketReaderFactory (); 
	
	public static PacketReaderFactory getPacketReaderFactory () {
		return factory;
	}
	
	public Map factoryMap = new HashMap ();
	
	public void registerPacketReaderWriterFactory (short type, PacketReaderFactory factory) {
		// The short key is boxed as an Integer, just as in the lookup, so the two keys compare
		// equal.
		factoryMap.put(new Integer (type), factory);
	}
	
	public PacketReaderWriter createPacketReader (Connection connection, Properties props) {
		short connectionType = connection.getType();
		PacketReaderFactory factory = (PacketReaderFactory)factoryMap.get(new Integer (connectionType));
		if (factory == null) return null;
		switch (connectionType) {
			case 1: return factory.createPacketReader (connection, props);
		}
		return null; 
	}	
}
