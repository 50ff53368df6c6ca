/*
 * Tag name constants for application-client descriptors, adding the root and callback-handler
 * names.
 */
package com.melnotec.util.j2ee.xml;

public interface ApplicationClientTagNames extends TagNames {
	public String APPLICATION_CLIENT_MODULE = "application-client";
	public String CALLBACK_HANDLER = "callback-handler";
}
