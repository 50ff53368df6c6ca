/*
 * Holds one process-wide synchronized map, reached only through a static getter, since the private
 * constructor blocks any instance.
 */
package com.melnotec.admin.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClientConnectorRepository {
	
	private ClientConnectorRepository() {
		
	}
	
	private static Map connectorRepository = Collections.synchronizedMap(new HashMap());
	
	public static Map getConnectorRepository() {
		return connectorRepository;
	}
}
