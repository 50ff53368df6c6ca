package com.melnotec.services.framework.kernel;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the mappings from <Service Name> to <Service Interface>.
 */
public class ServiceIntfMappings extends ServiceNames {
	
	/**
	 * Built once when the class loads. Only names put in the static block have an entry; lookups
	 * for names like RECOVERY_SERVICE or DEPLOY_SERVICE return null.
	 */
	private static Map serviceNameVsIntf = new HashMap();
	
	//implementation classes
	public static final String SECURITY_IMPL_CLASS = "com.melnotec.security.core.SecurityServiceImpl";
	public static final String MBEAN_AGENT_IMPL_CLASS = "com.melnotec.admin.base.MBeanServerAgentImpl";
	
	//Service Interfaces
	public static final String NAMING_SERVICE_INTF = "com.melnotec.services.naming.spi.NamingService";	
	public static final String RESOURCE_SERVICE_INTF = "com.melnotec.services.resource.spi.ResourceService";	

	public static final String TRANSACTION_SERVICE_INTF = "com.melnotec.services.transaction.spi.TransactionService";
	public static final String EJB_SERVICE_INTF = "com.melnotec.services.ejb.spi.EJBService";
	public static final String WEB_SERVICE_INTF = "com.melnotec.services.web.spi.WebService";
	
	static {
		
		//Populate the Service Interfaces
		serviceNameVsIntf.put(NAMING_SERVICE, NAMING_SERVICE_INTF);
		// Keys are the ServiceNames values, so EJB_SERVICE maps from "EJBContainer", not
		// "EJBService".
		serviceNameVsIntf.put(RESOURCE_SERVICE, RESOURCE_SERVICE_INTF);
		serviceNameVsIntf.put(TRANSACTION_SERVICE, TRANSACTION_SERVICE_INTF);
		serviceNameVsIntf.put(EJB_SERVICE, EJB_SERVICE_INTF);
		serviceNameVsIntf.put(WEB_SERVICE, WEB_SERVICE_INTF);
		
	}
	
	/**
	 * Returns the Map containing the mappings <Service Name> -> <Service Interface>
	 * @return Map
	 */
	public static Map getServiceIntfMappings() {
		// The shared static map itself is returned, so a put or remove by any caller changes it
		// for all.
		return serviceNameVsIntf;
	}
	
	/**
	 * <code>String</code> SecurityService Implementation class.
	 * @return String
	 */
	public static String getSecurityImplClass() {
		return SECURITY_IMPL_CLASS;	
	}
	
	/**
	 * <code>String</code> MBeanAgent Implementation class.
	 * @return String
	 */	
	public static String getMBeanAgentImplClass() {
		return MBEAN_AGENT_IMPL_CLASS;
	}

}
