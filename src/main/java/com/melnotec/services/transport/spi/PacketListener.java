/*
 * Callback that takes received packets and reports a type byte.
 */
package com.melnotec.services.transport.spi;

public interface PacketListener {
	
	public byte getType();
	
	public void packetReceived(Packet packet);

}
