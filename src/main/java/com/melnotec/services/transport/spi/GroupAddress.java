/*
 * Contract for a serializable group of addresses with a membership test.
 */
package com.melnotec.services.transport.spi;

import java.io.Serializable;
import java.net.InetAddress;

public interface GroupAddress extends Serializable{

	public InetAddress[] getGroupAddresses();

	public boolean belongsToGroup(InetAddress address);
}
