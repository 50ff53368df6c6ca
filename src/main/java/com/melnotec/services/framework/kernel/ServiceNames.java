/*
 * String constants naming the server's services, grouped as kernel, non-kernel and
 * pseudo-services; ServiceIntfMappings extends this class and maps five of these names to
 * interface class names.
 */
package com.melnotec.services.framework.kernel;

/**
 * List of names of Services already available in the server.
 */
public class ServiceNames {

	//Kernel Services
	public static final String NAMING_SERVICE = "NamingService";
	public static final String RESOURCE_SERVICE = "ResourceService";
	public static final String RECOVERY_SERVICE = "RecoveryService";
	
	//Non-Kernel Services
	public static final String TRANSACTION_SERVICE = "TransactionService";
	/**
	 * The values here differ from the constant names ("EJBContainer", "WebContainer"), so lookups
	 * must use these exact strings.
	 */
	public static final String EJB_SERVICE = "EJBContainer";
	public static final String WEB_SERVICE = "WebContainer";
	public static final String DEPLOY_SERVICE = "DeployService";
	public static final String CLUSTER_SERVICE = "ClusterService";

	public static final String J2EE_SERVICE = "J2EEService";
	public static final String JMS_SERVICE = "JMSService";

	//Pseudo-Service 
	public static final String ALL_SERVICES_STARTED = "AllServices";
	public static final String MGMT_SERVICE = "ManagementService"; 
	public static final String ADMIN_SERVICE = "AdminService";
	
	//Pseudo-Services
	public static final String ALL_SERVICES = ALL_SERVICES_STARTED;
}
