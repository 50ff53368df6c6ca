/*
 * Adds string constants for mapped or unmapped state and for vendor names to the inherited archive
 * type and extension constants.
 */
package com.melnotec.services.j2ee.spi;

public interface RegisteredApplications extends RegisteredArchives {

	public static final String MAPPED_STR = "mapped";

	public static final String UNMAPPED_STR = "unmapped";

	public static final String VENDOR = "vendor";

	public static final String MELNOTEC = "melnotec";

	public static final String WEBLOGIC = "weblogic";

	public static final String JBOSS = "jboss";

}
