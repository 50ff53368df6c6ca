/*
 * Defines the integer codes 1 to 4 for the EAR, EJB JAR, WAR and RAR archive types, and the
 * extension strings for those types plus zip.
 */
package com.melnotec.services.j2ee.spi;

public interface RegisteredArchives {

	// File Types
	public static final int EAR = 1;

	public static final int EJB_JAR = 2;

	public static final int WAR = 3;

	public static final int RAR = 4;

	// Supported file extensions
	public static final String EJB_JAR_EXT = ".jar";

	public static final String EAR_EXT = ".ear";

	public static final String RAR_EXT = ".rar";
	
	public static final String WAR_EXT = ".war";
	
	public static final String ZIP_EXT = ".zip";

}
