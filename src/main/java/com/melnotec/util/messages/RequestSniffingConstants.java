package com.melnotec.util.messages;

/**
* A utility class that holds constants that are related to Request sniffing and 
* associated processes
*/
public class RequestSniffingConstants {

	/**
	* An EJB related logical Activity. eg., EJB exception.
	*/
	public static final String EJB_MODULE = "EJB";
	
	/**
	* A web related logical Activity.
	*/
	public static final String WEB_MODULE = "WEB";
	
	/**
	* A JMS related logical Activity. eg., JMS broadcast of an event
	*/
	public static final String JMS_MODULE = "JMS";
	
	/**
	* A Resource related logical Activity. eg., DB connection obtained isssue from a pooled DataSource.
	*/
	public static final String RESOURCE_MODULE = "RESOURCE";	
	
    /**
    * A Security realted logical Activity. eg., Authorization check
    */
    public static final String SECURITY_MODULE = "SECURITY";
    
	/**
	* A Session creation related activity.
	*/
	public static final String SESSION_CREATION = "Session Creation";
    
    
    
    /**
     * Unlike the module names above, these interceptor names are not final. They are read at run
     * time rather than inlined into callers, and any code may reassign them.
     */
    public static String CONTEXT_INTERCEPTOR = "Context Intereceptor";

    public static String SESSION_INTERCEPTOR = "Session Interceptor";

    public static String DYNCACHE_INTERCEPTOR = "Dynamic Interceptor";

    public static String FILTER_INTERCEPTOR = "Filter Interceptor";

    public static String SERVICE_INTERCEPTOR = "Service Interceptor";

    public static String SERVICE_INTERCEPTOR_INVOCATION = "Service Interceptor Invocation";

    public static String FILE_SERVER = "Static File Interceptor";

    public static String SECURITY_INTERCEPTOR = "Security Interceptor";
    
}
