/*
 * Describes a deployed web application by context root, application name and virtual host. The
 * no-argument constructor leaves all three as empty strings, and only the virtual host can be
 * changed afterwards.
 */
package com.melnotec.services.web;

public class WebServiceEvent {
	
	private String deployedContextRoot = "";
	private String deployedAppName = "";
	private String virtualHost = "";

	public WebServiceEvent() {		
	}
	
	public WebServiceEvent(String deployedContextRoot, String deployedAppName, String virtualHost) {		
		this.deployedContextRoot = deployedContextRoot;
		this.deployedAppName = deployedAppName;
		this.virtualHost = virtualHost;
	}
	
	public String getVirtualHost() {
		return virtualHost;
	}

	public String getContextRoot() {
		return deployedContextRoot;
	}

	public String getAppName() {
		return deployedAppName;
	}

	public void setVirtualHost(String virtualHost) {
		this.virtualHost = virtualHost;
	}


}
