/*
 * Serializable view of a transport's local and remote addresses and ports.
 */
package com.melnotec.services.transport.spi;

import java.io.Serializable;
import java.net.InetAddress;

public interface TransportInfo 
	extends Serializable
{
	public InetAddress getLocalAddress();
    
    public InetAddress getRemoteAddress();
    
    public int getLocalPort();
    
    public int getRemotePort();
}
