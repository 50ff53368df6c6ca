/*
 * Assigns a fixed int code to each deployable application type, from EAR through exploded EAR, and
 * turns a code back into a display label.
 */
package com.melnotec.services.j2ee.spi;

	/**
	 * All types of applications that can be deployed to the server.     
	 */
public class DeployedApplications {
		
	public static final int EAR = 1;
	public static final int JAR = 2;
	public static final int WAR = 3;
	public static final int RAR = 4;
	public static final int WAR_EXPLODED = 5;
	public static final int WAR_ALIAS = 6;
    public static final int DEFAULT_WAR = 7;
    public static final int TOMCAT_POINT_RUN = 8;
    public static final int APACHE_POINT_RUN = 9;
    public static final int EAR_EXPLODED = 10;
    	
	public static String toString(int type) {
		// Matches literal numbers equal to the constants above, so changing a constant needs a
		// matching case change; any other value, including the default 0 of an unset int field,
		// gives "Unknown App".
		switch(type) {
			case 1: 
				return "EAR";
			case 2:
				return "EJB-JAR";
			case 3:
				return "WAR";
			case 4:
				return "RAR";
			case 5:
				return "Exploded WAR";
			case 6:
				return "WAR Alias";
            case 7:
                return "Default WAR App";
            case 8:
                return "Tomcat Point N Run";
            case 9:
                return "Apache Point N Run";
            case 10:
                return "Exploded EAR";
			default:
				return "Unknown App";
		}		
	}
}
