/*
 * Process-wide registry that maps an RMI ObjID to the DefaultTransportProcessor that exported it.
 */
package com.melnotec.transport.common;

import java.rmi.server.ObjID;
import java.util.HashMap;
import java.util.Map;

public class Target {
	
	private static Target target = new  Target();
	private Map objectExporterMap = new HashMap();
	
	public static Target getTarget() {
		return target;
	}

	private Target() {
		
	}
	
	public void addObjectExporter(DefaultTransportProcessor processor, ObjID id) {
		// A second add for the same id replaces the earlier processor; a lookup of an unknown id
		// returns null.
		objectExporterMap.put(id, processor);
	}
	
	public DefaultTransportProcessor getObjectExporter(ObjID id) {
		return (DefaultTransportProcessor)objectExporterMap.get(id);
	}

}
