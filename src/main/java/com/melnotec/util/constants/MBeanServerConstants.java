/*
 * Holds the string keys for the server's administrative MBeans and a few related names as public
 * static final fields, with no methods or state. These are compile-time constants, so the compiler
 * copies their values into every class that reads them, and changing one means recompiling those
 * classes too.
 */
package com.melnotec.util.constants;

public final class MBeanServerConstants {

	public static final String ROOT_SERVER_OBJECT_NAME = "root-server-object-name";
	
	public static final String JMS_SERVER_OBJECT_NAME = "jms-server-object-name";

	public static final String JDBC_ADMIN_OBJECT_NAME = "jdbc-admin-object-name";

	public static final String JMS_JDBC_ADMIN_OBJECT_NAME = "jms-jdbc-admin-object-name";

	public static final String MAIL_ADMIN_OBJECT_NAME = "mail-admin-object-name";

	public static final String JMS_RESOURCE_ADMIN_OBJECT_NAME = "jms-resource-admin-object-name";

	public static final String CONNECTOR_ADMIN_OBJECT_NAME = "connector-admin-object-name";

	public static final String URL_ADMIN_OBJECT_NAME = "url-admin-object-name";

	public static final String JTA_ADMIN_OBJECT_NAME = "jta-admin-object-name";

	public static final String NAMING_ADMIN_OBJECT_NAME = "naming-admin-object-name";

	public static final String EJB_ADMIN_OBJECT_NAME = "ejb-admin-object-name";

	public static final String WEB_ADMIN_OBJECT_NAME = "web-admin-object-name";

	public static final String CLUSTER_NODE_ADMIN_OBJECT_NAME = "cluster-node-admin-object-name";
	
	/**
	 * Unlike the hyphenated keys above, this name and LOCAL_CONNECTOR_OBJECT_NAME use a bare
	 * CamelCase form.
	 */
	public static final String RMI_CONNECTOR_OBJECT_NAME = "RMIConnector";

	public static final String SERVER_SOCKET_PORT_ADMIN_OBJECT_NAME = 
		"server-socket-port-admin-object-name";

	public static final String LOCAL_CONNECTOR_OBJECT_NAME = "LocalConnector";

	public static final String DEFAULT_KEY = "type";

	public static final String SECURITY_ADMIN_OBJECT_NAME = 
		"security-admin-object-name";

	public static final String LOAD_BALANCER_ADMIN_OBJECT_NAME = 
		"load-balancer-admin-object-name";

	public static final String LOG_MANAGER_OBJECT_NAME = "log-manager-object-name";

	/**
	 * This is a fully qualified class name kept as a plain string, so the compiler will not catch
	 * it if that class is moved or renamed.
	 */
	public static final String LOG_MANAGER_CLASS_NAME = "com.melnotec.admin.util.LogManager";

	public static final String TRACE_ADMIN_OBJECT_NAME = "trace-admin-object-name";

}
