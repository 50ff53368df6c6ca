/*
 * Readable labels naming the kinds of port a PortMBean reports through getType; they are labels,
 * not port numbers.
 */
package com.melnotec.services.admin.base;

public interface PortTypes {

	public static final String NAMING_PORT = "Naming Port";
	public static final String WEB_PORT = "Web Port";
	public static final String CLASS_FILE_SERVER_PORT = "Class File Server Port";
	public static final String HTTPS_PORT = "HTTPS Port";
	public static final String SERVER_SOCKET_PORT = "server socket Port";
	
	
	
}
