/*
 * Test TransportDataProcessor whose two methods, acceptData and accpetData, return null for any
 * data and TransportID.
 */
package com.melnotec.transport.tcp;

import com.melnotec.services.transport.spi.TransportDataProcessor;
import com.melnotec.services.transport.spi.TransportID;

import java.io.Serializable;

public class TestTransportDataProcessor implements TransportDataProcessor {

	public Serializable acceptData(byte[] data, TransportID transportID) {
		return null;
	}

	public Serializable accpetData(Serializable data, TransportID transportID) {
		return null;
	}

}
