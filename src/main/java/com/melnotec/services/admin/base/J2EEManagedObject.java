/*
 * Declares the exact string type names used to classify managed objects (server, resources,
 * applications, load balancing, JVM, OS and port, modules, bean kinds, containers, web and
 * security features, and support services), along with the queries any managed object answers: its
 * ObjectName, its creation time and which capability interfaces it implements.
 */
package com.melnotec.services.admin.base;

import java.util.Date;

import javax.management.ObjectName;

public interface J2EEManagedObject {
	// values for interfaces implemented. 
	// TODO: should we have these extend super interfaces.
	
	static final String J2EESERVER = "J2EESERVER";
	/**
	 * Fields declared in an interface are implicitly public, static and final, so these are shared
	 * constants even without modifiers, and any implementing class can use them unqualified.
	 */
	static final String SERVER_KERNEL = "SERVER_KERNEL";
	
	static final String J2EERESOURCE = "J2EERESOURCE";
	
	/**
	 * The values mix upper case, camel case and lower case, so a type must be matched against the
	 * exact string held here, not against the constant's name.
	 */
	static final String JDBCDATASOURCE = "JDBCDataSource";
	
	static final String JDBCCONNECTIONFACTORY = "JDBCConnectionFactory";
	static final String JDBCCLUSTEREDDATASOURCE = "JDBCClusteredDataSource";
	


	static final String J2EEAPPLICATION = "J2EEAPPLICATION";

	/**
	 * Load-balancing parts: the balancer, dispatcher, node manager, nodes and groups, plus the
	 * rules and node choosers that pick a node.
	 */
	static final String LOAD_BALANCER = "LoadBalancer";
	static final String REQUEST_DISPATCHER = "RequestDispatcher";
	static final String NODE_MANAGER = "NodeManager";
	static final String BACKEND_NODE = "BackEndNode";
	static final String NODE_GROUP = "NodeGroup";
	static final String URLMAPPING_NODECHOSER = "UrlMappingNodeChoser";
	static final String HOST_RULE = "HostRule";
	static final String URL_RULE = "UrlRule";
	static final String FAILOVER_NODECHOSER = "FailOverNodeChoser";
	static final String SESSIONSTICKINESS_NODECHOSER = "SessionStickinessNodeChoser";
	static final String LOADBALANCING_NODECHOSER = "LoadBalancingNodeChoser";

	
	/**
	 * Kinds for the JVM, OS and port MBeans declared in this package.
	 */
	static final String JVM = "JVM";
	static final String OS = "OS";
	static final String PORT = "PORT";

	
	/**
	 * The two J2EE module kinds, followed by the four enterprise bean kinds.
	 */
	static final String EJBMODULE = "EjbModule";
	static final String WEBMODULE = "WebModule";
	
	// ---------------- EJB TYPES --------------
	static final String ENTITY_BEAN = "EntityBean";
	static final String STATEFUL_SESSION_BEAN = "StatefulSessionBean";
	static final String STATELESS_SESSION_BEAN = "StatelessSessionBean";
	static final String MESSAGE_DRIVEN_BEAN = "MessageDrivenBean";
	
	
	/**
	 * Container kinds; WEBCONTAINER keeps the upper-case "WEB" prefix in its value.
	 */
	static final String DEBUGINFO_MBEAN = "DebugInfoMBean";
	static final String EJBCONTAINER = "EJBContainer";
	static final String WEBCONTAINER = "WEBContainer";

	
	static final String VIRTUALHOST = "VirtualHost";
	static final String DATABASECONNECTOR = "DatabaseConnector";
	
	static final String WEB_CACHE = "WebCache";
	static final String WEB_SESSION_MANAGER = "WebSessionManager";
	static final String DENIAL_SERVICE = "DenialOfService";
	static final String IPACCESS_CONTROL = "IPAccessControl";
	
	static final String SERVLET = "Servlet";
	static final String FILTER = "Filter";
	
	static final String JMS_ADAPTER_MANAGER = "JMSAdapterManager";
	static final String JMS_ADAPTER = "JMSAdapter";
	
	static final String MAIL_RESOURCE = "MailResource";
	static final String RESOURCE_ADAPTER_MODULE = "ResourceAdapterModule";
	static final String RESOURCE_CONNECTION_FACTORY = "ResourceConnectionFactory";
	static final String CONNECTOR_RESOURCE = "ConnectorResource";
	
	
	/**
	 * These values start in lower case, unlike the groups above.
	 */
	static final String URL ="URL";
	static final String SOCKET_PROPERTIES = "socketProperties";
	static final String SPEC_DEVIATION = "specDeviation";
	
	static final String REALM = "realm";
	static final String LOGIN_MODULE = "loginModule";
	static final String USER_MANAGER = "userManager";
	static final String CERTIFICATE_STORE = "certificateStore";
	static final String AUDIT_LOGGER = "auditlogger";
	static final String CA = "ca";
	static final String ADMIN_AUDIT_LOGGER = "adminauditlogger";
	static final String IP_BASED_ACL_MANGER = "IPBasedACManager";
	static final String STATIC_CONTENT_HEADER = "StaticContentHeader";	
	static final String WEB_LOGS = "WebLogs";
	static final String HISTORY_MANAGER = "HistoryManager";
	static final String FILES_MASKING_WEB_RESOURCES = "FilesMaskingWebResources";
	static final String DYNAMIC_CACHE_MANAGER = "DynamicCacheManager";
	static final String RULE = "Rule";
	static final String DYNAMIC_CACHE = "DynamicCache";
	
	/**
	 * Support and thread-funnel kinds; the value of THREAD_FUNNEL ends in "RootMBean".
	 */
	static final String SUPPORT_DATA = "SupportData";
	static final String THREAD_FUNNEL = "ThreadFunnelRootMBean";
	static final String MANAGEABLE_ACTIVITY = "ThreadFunnelActivity";
	static final String HWRESOURCE_MANAGER = "HWResourceManager";
	
	/**
	 * The base implementation returns null until a successful registration and again after
	 * deregistration.
	 */
	public ObjectName getObjectName();
	
	/**
	 * The base implementation answers this and the next two queries with instanceof checks on
	 * StateManageable, StatisticsProvider and NotificationBroadcaster.
	 */
	public boolean isStateManageable();
	
	public boolean isStatisticsProvider();
	
	public boolean isEventProvider();
	
	/**
	 * Null until registration completes and again after deregistration in the base implementation.
	 */
	public Date getMBeanCreationTime();
}
