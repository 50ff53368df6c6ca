/*
 * Groups shared file names, resource type codes and option keys; the class holds no state.
 */
package com.melnotec.util.constants;

/**
 * Constants used by the server services.
 */

public final class ServiceConstants {

	public static final String APPLICATION_XML = "application.xml";

	public static final String OR_MAP_XML = "melnotec-or-map.xml";

	public static final String MELNOTEC_J2EE_SERVER_XML = "melnotec-j2ee-server.xml";

	/**
	 * These codes are separate Integer objects built with new, so compare them with equals rather
	 * than ==; the values 101, 102 and 103 are distinct.
	 */
	public static final Integer DATA_SOURCE = new Integer(101);

	public static final Integer XADATA_SOURCE = new Integer(102);

	public static final Integer MAIL_RESOURCE = new Integer(103);

	public static final String CREATE_IMPL_JAR = "create_impl_jar";

	public static final String FORCE_CODEGEN = "force_codegen";

	public static final String IN_PROCESS = "in_process";

	public static final String KEEP_GENERATED = "keep-generated";

}
