package com.melnotec.util.misc;

/**
 * logs messages that are useful in debugging the software. These
 * messages are logged only when <code>com.melnotec.util.misc.debug</code>
 * system property is set to true.
 * <br>
 *  You can use this class directly to your code to send
 * debug messages, only to be used in com.melnotec.util.misc. For others,
 * put similar mechanism.
 */

public class Debug {

    static final boolean THIS_PACKAGE = Boolean.getBoolean("com.melnotec.util.misc.debug");

	public static void debug (Object obj) {
		if (THIS_PACKAGE) System.out.println(obj);
	}

        public static void debugEx (Throwable ex) {
                if (THIS_PACKAGE) ex.printStackTrace();
        }

}
