/*
 * Management bean for trace settings that passes every operation straight to static TraceManager
 * methods, so all instances act on the same shared trace state. Trace properties can be loaded
 * from a template string or from a Properties object, and both return TraceManager's result flag.
 */
package com.melnotec.services.framework.kernel.log;

import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.logging.Tracer;

import java.util.Properties;

/**
 * Provides the MBean Operations for controlling Tracing.
 */
public class TraceAdmin implements TraceAdminMBean {
	
	private static Tracer tracer = Tracer.getLogger(TraceAdmin.class.getName()); 
			
	/**
	 * @see com.melnotec.services.admin.spi.admin.TraceAdminMBean#loadTraceProperties(String)
	 */
	public boolean loadTraceProperties(String genericTraceConfigTemplate) {
		
		// Returns TraceManager's flag for whether the template was loaded.
		return TraceManager.loadTraceProps(genericTraceConfigTemplate);
		
	}

	/**
	 * @see com.melnotec.services.admin.spi.admin.TraceAdminMBean#loadTraceProperties(Properties)
	 */
	public boolean loadTraceProperties(Properties props) {
		return TraceManager.loadTraceProps(props);
		
		
	}

	/**
	 * @see com.melnotec.services.admin.spi.admin.TraceAdminMBean#getCurrentTraceProps()
	 */
	public Properties getCurrentTraceProps() {
		// Returns whatever TraceManager currently holds, so later loads may change what callers
		// see.
		return TraceManager.getCurrentTraceProps();
	}

	/**
	 * @see com.melnotec.services.admin.spi.admin.TraceAdminMBean#setTraceOutputDir(String)
	 */
	public void setTraceOutputDir(String logDir) {
		// Changes the output directory on the shared TraceManager for all tracers.
		TraceManager.setTraceOutputDir(logDir);
	}


}
