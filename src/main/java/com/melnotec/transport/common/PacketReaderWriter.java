/*
 * Base for runnables that read and write packets on a connection. Subclasses supply the reading
 * loop, the writing of payloads and both handshake directions. Received packets go through
 * packetReceived to the listener registered for the packet's type code, and a packet without a
 * listener is only logged.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Packet;
import com.melnotec.services.transport.spi.PacketListener;
import com.melnotec.services.transport.spi.ServiceRequestHandler;
import com.melnotec.util.common.Debug;

import java.util.HashMap;
import java.util.Map;

public abstract class PacketReaderWriter implements Runnable {
	
	protected Map packetTypeListeners;
	protected ServiceRequestHandler handler;
	protected boolean listenForTransportRequest = false;
	protected boolean isAlive = true;
	
	
	protected PacketReaderWriter() {
		this.packetTypeListeners = new HashMap (10);
	}
	
	public abstract void stopReading ();
	
	public abstract Packet writePayload (Packet payload);	
	
	public abstract TransportInstantiationData initializeTransport () throws Throwable;
	
	public abstract TransportInstantiationData initiateTransport () throws Throwable;
		
	public abstract void run();
	
	public void registerPacketListener (byte type, PacketListener listener) {
		// The key is taken from listener.getType(), so a later listener reporting the same type
		// replaces the earlier one.
		packetTypeListeners.put (new Integer (listener.getType()), listener);
	}
	
	protected void packetReceived (Packet packet) {
		PacketListener listener = (PacketListener)packetTypeListeners.get (new Integer (packet.getType()));
		if (listener == null) Debug.log ("Cannot understand request......");
		else listener.packetReceived (packet);
	}						
	
	public void setServiceRequestHandler (ServiceRequestHandler handler) {
		this.handler = handler;
	}
	
	public void listenForTransportRequest() {
		// One-way switch: once set it stays true, and nothing here resets it.
		if (listenForTransportRequest == false) {
			listenForTransportRequest = true;
		}
	}
	
	public boolean isAlive() {
			return this.isAlive;		
	}
}
