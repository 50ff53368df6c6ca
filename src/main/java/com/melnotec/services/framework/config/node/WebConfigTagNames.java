/*
 * Holds the element names, attribute names and fixed values that WebConfigDomHandler uses to find
 * and set the dispatcher and caching settings; LB_ENABLED and CACHE_ENABLED share the same text.
 */
package com.melnotec.services.framework.config.node;

/**
 * Tag names and values used in the web module config file.
 */
public class WebConfigTagNames {

	public static final String DISPATCHR_NODE = "request-dispatcher";
	public static final String LB_ENABLED = "enabled";
	public static final String NAME = "name";
	public static final String WEB_LB_CONFIG = "web-lbconfig.xml";
	public static final String CACHING = "caching";
	public static final String CACHE_ENABLED = "enabled";
	public static final String FALSE = "false";
	public static final String TRUE = "true";
	
	public static final String WEB_CONTAINER = "web-container";	
}
