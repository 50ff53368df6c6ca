/*
 * Constants from which code picks the topic to pass into logging calls. Each field is implicitly
 * public, static and final, and holds the DynLogTopic that PureTracer.getDynTopic finds or creates
 * under LogEnvironment.DEFAULT_TOPIC for its dotted name. The first use of any field runs all
 * these lookups in listed order, which also initializes TraceManager. Lookup uses the string, not
 * the field name.
 */
package com.melnotec.util.logging;

/**
 * This is the interface definition from which you will be using your tracing
 * topics. It is global in scope enough, to offer usable tracing services from
 * any class anywhere.
 * 
 */

public interface TraceContexts {

	//Raking up ancilliary topics
	static DynLogTopic XComm = PureTracer.getDynTopic("comm");

	static DynLogTopic XCluster = PureTracer.getDynTopic("cluster");

	static DynLogTopic XService = PureTracer.getDynTopic("services");

	static DynLogTopic XTranServ = PureTracer.getDynTopic("services.transaction");

	static DynLogTopic XNameServ = PureTracer.getDynTopic("services.naming");

	static DynLogTopic XDBServ = PureTracer.getDynTopic("services.db");

	static DynLogTopic XSecurityServ = PureTracer.getDynTopic("services.security");

	static DynLogTopic XMandatory = PureTracer.getDynTopic("mandatory");

	/**
	 * This name starts with the "mandatory." prefix, as do XMsgLog and XMsgLogConsole.
	 */
	static DynLogTopic XSecurityAudit = PureTracer.getDynTopic("mandatory.services.security.audit");

	static DynLogTopic XMsgLog = PureTracer.getDynTopic("mandatory.services.msglog");

	/**
	 * The name "msglogConsole" is a separate string from "msglog", so this is its own topic.
	 */
	static DynLogTopic XMsgLogConsole = PureTracer
			.getDynTopic("mandatory.services.msglogConsole");

	static DynLogTopic XDeploy = PureTracer.getDynTopic("deploy");

	static DynLogTopic XStartStop = PureTracer.getDynTopic("startstop");

	static DynLogTopic XEJB = PureTracer.getDynTopic("ejb");
	
	static DynLogTopic XBpool = PureTracer.getDynTopic("ejb.beanpool");

	static DynLogTopic XBPoolPer = PureTracer.getDynTopic("ejb.beanpool.indiv"); 

	static DynLogTopic XBPoolAll = PureTracer.getDynTopic("ejb.beanpool.generic");

	static DynLogTopic XWeb = PureTracer.getDynTopic("webc");

	static DynLogTopic XJSP = PureTracer.getDynTopic("webc.jsp");

	static DynLogTopic XServlet = PureTracer.getDynTopic("webc.servlet");

	static DynLogTopic XInterceptor = PureTracer.getDynTopic("webc.interceptor");

	static DynLogTopic XSSL = PureTracer.getDynTopic("webc.ssl");

	static DynLogTopic XAdmin = PureTracer.getDynTopic("admin");
	
	static DynLogTopic XSAS = PureTracer.getDynTopic("admin.sas");
	
	static DynLogTopic XAdminCluster = PureTracer.getDynTopic("admin.cluster");
	
	static DynLogTopic XJMS = PureTracer.getDynTopic("admin.jms");

	
	static DynLogTopic XBug = PureTracer.getDynTopic("bug");

	/**
	 * Underscored names such as "timing_debug" are passed through as given.
	 */
	static DynLogTopic XTimingDebug = PureTracer.getDynTopic("timing_debug");
	
	static DynLogTopic XTimingDebugUser = PureTracer.getDynTopic("timing_debug.user");
	
	static DynLogTopic XTimingDebugStack = PureTracer.getDynTopic("timing_debug.stack");
	
	/**
	 * The topic name "admin.jspconfig" differs from the field name, and only the string is used
	 * for lookup.
	 */
	static DynLogTopic XADMIN_NO_JSP_CONFIG = PureTracer.getDynTopic("admin.jspconfig");

}
