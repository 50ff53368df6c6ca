/*
 * Singleton layer that reports the PHYSICAL_LAYER identifier and the name "TCPPhysicalLayer", the
 * same source name TCPConnectionHandler sets on server transports.
 */
package com.melnotec.transport.tcp;

import com.melnotec.transport.common.AbstractLayer;

public class TCPPhysicalLayer extends AbstractLayer {

	private static TCPPhysicalLayer tcpPhysicalLayer = new TCPPhysicalLayer();

	private TCPPhysicalLayer() {
	}

	public static TCPPhysicalLayer getPhysicalLayer() {
		return tcpPhysicalLayer;
	}

	
	public int getIdentifier() {
		return PHYSICAL_LAYER;
	}

	
	public String getLayerName() {
		return "TCPPhysicalLayer";
	}

}
