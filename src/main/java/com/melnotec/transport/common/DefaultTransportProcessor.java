package com.melnotec.transport.common;

import com.melnotec.services.transport.exception.ObjectNotExportedException;
import com.melnotec.services.transport.spi.GroupTransport;
import com.melnotec.services.transport.spi.Transport;
import com.melnotec.services.transport.spi.TransportProcessor;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.server.ObjID;
import java.rmi.server.RMIClientSocketFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * This processor serves one transport type, bound to a given ip and port.
 */
public class DefaultTransportProcessor implements TransportProcessor {

	/**
	 * Map of transports & DTPs
	 */
	Map mapTransportVsTDP = new HashMap();

	/**
	 * Map of ObjID & ExportedObject.
	 */
	Map mapObjIdVsExportedObj = new HashMap();

	InetAddress ip = null;

	int port = 0;

	String transportType = null;

	public DefaultTransportProcessor(InetAddress ip, int port,
			String transportType) {
		this.ip = ip;
		this.port = port;
		this.transportType = transportType;
	}

	/**
	 * @see com.melnotec.services.transport.spi.TransportProcessor#handleClientRequest(com.melnotec.services.transport.spi.Transport)
	 */
	public void handleClientRequest(Transport clientTransport) {

		DefaultTransportDataProcessor dataProcess = new DefaultTransportDataProcessor(
				clientTransport, this);
		clientTransport.setTransportDataProcessor(dataProcess);
		mapTransportVsTDP.put(clientTransport, dataProcess);
	}

	/**
	 * @see com.melnotec.services.transport.spi.TransportProcessor#handleGroupRequest(com.melnotec.services.transport.spi.GroupTransport)
	 */
	public void handleGroupRequest(GroupTransport clientTransport) {
	}

	/**
	 * @see com.melnotec.services.transport.spi.TransportProcessor#exportObject(java.rmi.Remote, java.rmi.server.RMIClientSocketFactory)
	 */
	public Object exportObject(Remote obj, RMIClientSocketFactory clientFactory)
			throws ObjectNotExportedException {

		/**
		 * Construct the ExportedObject and register this processor with the
		 * Target. If the Target already has an exporter for the object id,
		 * the object has already been exported and that is an exceptional
		 * condition.
		 */
		ExportedObject exportedObject = new ExportedObject(obj, ip, port,
				transportType, clientFactory);

		ObjID obID = exportedObject.getObjId();
		Target target = null;
		target = Target.getTarget();
		TransportProcessor transProc = target.getObjectExporter(obID);
		if (transProc == null) {
			target.addObjectExporter(this, obID);
			// rememeber this object in the list
			mapObjIdVsExportedObj.put(exportedObject.getObjId(), exportedObject);
		} else {
			throw new ObjectNotExportedException(
					"Object has already been exported[" + obj + "]");
		}
		return exportedObject;
	}

	public InetAddress getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getTransportType() {
		return transportType;
	}

	

	public ExportedObject getExportedObject(ObjID objId) {
		return (ExportedObject) mapObjIdVsExportedObj.get(objId);

	}

	public void setPort(int port) {
		this.port = port;

	}

}
