/*
 * Tag name constants for the enterprise application descriptor; application-client modules use the
 * java tag, and web modules hold web-uri and context-root children.
 */
package com.melnotec.util.j2ee.xml;

public interface ApplicationTagNames extends TagNames {
	public String APPLICATION_MODULE = "application";
	public String MODULE = "module";
	public String EJB = "ejb";
	public String WEB = "web";
	public String CONNECTOR = "connector";
	public String APPLICATION_CLIENT = "java";

	public String ALTERNATIVE_DD = "alt-dd";
	public String CONTEXT_ROOT = "context-root";
	public String WEB_URI = "web-uri";

}
