package com.melnotec.util.common;

public class RuntimeProperties{
	private RuntimeProperties(){}
	
	/**
	 * Read once at class load, and setDebug can change it later. Any case of "true" turns debug
	 * on.
	 */
	public static boolean debug = System.getProperty("com.melnotec.debug", "false").equalsIgnoreCase("true") ;
	/**
	 * Defaults to "^" unless the system property overrides it.
	 */
	public static String separator=System.getProperty("com.melnotec.command.separator", "^");
		
	/**
	 * Returns the separator used in command strings.
	 */
	public static String getSeparatorForCommandString(){
		return separator;
	}

	/**
	 * Sets the separator used in command strings.
	 */
	public static void setSeparatorForCommandString(String sep){
		separator=sep;
	}

	/**
	 * the debug flag is raised by passing -Dcom.melnotec.debug=true
	 * to determine whether the application should display the debug statements
	 * or not in the console.
	 * @return the debug
	 */
	public static boolean modeIsDebug() {
		return debug;
	}

	/**
		 * @param isDebug the debugMode
		 */
	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

}
