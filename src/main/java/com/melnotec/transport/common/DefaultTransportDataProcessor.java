/*
 * Serves remote method calls on the server side. The transport hands it a MethodPacket, and it
 * finds the exported object through the owning DefaultTransportProcessor. It then picks the Method
 * by the packet's hash from that object's method table and invokes it by reflection.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportDataProcessor;
import com.melnotec.services.transport.spi.TransportID;
import com.melnotec.services.transport.spi.TransportProcessor;
import com.melnotec.util.common.Debug;
import com.melnotec.util.messages.PLogger;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class DefaultTransportDataProcessor
			implements
				TransportDataProcessor {

	/**
	 * The transport that holds this Dataprocessor
	 */
	private Transport transport = null;

	private TransportProcessor transportProcessor = null;

	/**
	 * Constructor for DefaultTransportDataProcessor.
	 * 
	 * @param transport
	 */
	public DefaultTransportDataProcessor(Transport transport,
			TransportProcessor transportProcessor) {
		super();
		this.transport = transport;
		this.transportProcessor = transportProcessor;
	}

	/**
	 * @see com.melnotec.services.transport.spi.TransportDataProcessor#acceptData(byte[], TransportID)
	 */
	public Serializable acceptData(byte[] data, TransportID id) {

		// The byte-array entry point returns null without reading the data.
		return null;
	}

	/**
	 * Invokes the method described by the given MethodPacket on its exported object.
	 */
	public Serializable accpetData(Serializable data, TransportID id)
			throws Throwable {
		Serializable ret = null;
		try {
			// Tracking starts before the call and stops in the finally block, so it ends whether
			// the call returns or throws.
			PLogger.startTracking();
				
			MethodPacket packet = (MethodPacket) data;
			ExportedObject obj = ((DefaultTransportProcessor) transportProcessor)
					.getExportedObject(packet.getObjId());
			Map methodMap = obj.getMethodTable();
			long hashCode = packet.getMethodHash();
			// The table is keyed by Long, so the primitive hash is boxed to match; an unknown hash
			// or object id leaves a null here, and the NullPointerException that follows goes
			// through the general catch below.
			Method applyMethod = (Method) methodMap.get(new Long(hashCode));
			Object[] args = packet.getArguments();
			ret = (Serializable) applyMethod.invoke(obj.getRemoteObj(), args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the caller receives the exception thrown by the
			// remote method itself, and this path skips the debug log.
			throw e.getTargetException();
		} catch (Throwable t) {
			Debug.debug(t);
			throw t;
		} finally {
			PLogger.stopTracking(false);
		}
		
		return ret;
	}

}
