package com.melnotec.util.j2ee.xml;

/**
 * Debug output for this package, enabled by the
 * com.melnotec.util.j2ee.xml.debug system property.
 */

public class Debug {

	/**
	 * This is read once when the class loads, so setting the property later has no effect. Only
	 * the value "true", in any case, enables it.
	 */
	static final boolean THIS_PACKAGE =
		Boolean.getBoolean( "com.melnotec.util.j2ee.xml.debug" );

	/**
	 * Debug message.
	 */
	public static void debug( Object msg ) {
		if( THIS_PACKAGE ) {
			System.out.println( msg );
		}
	}

	/**
	 * Debug exception.
	 */
	public static void debugEx( Throwable ex ) {
		if( THIS_PACKAGE ) {
    		ex.printStackTrace();
		}
	}
}
