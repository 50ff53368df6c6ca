package com.melnotec.util.j2ee;

/**
 *
 * This class provides methods to turn OFF debugging in production code.
 * Currently, if the <code>com.melnotec.util.j2ee.debug</code> system
 * property is set to true, then this class is also enabled for debugging.
 */
public class Debug {

    /**
     * whether debugging if set to true, this classes <code>debug</code>
     * & <code>debugEx</code> methods print anything.
     */
    final static boolean THIS_PACKAGE = Boolean.getBoolean("com.melnotec.util.j2ee.debug");

    /**
     * prints the given <code>Object</code> representation if debug property is set to true
     * @param o
     */
    public static void debug(Object o) {
        // THIS_PACKAGE is read once at class initialization, so setting the property afterwards
        // changes nothing here.
        if (THIS_PACKAGE) {
            System.out.println(o);
        }
    }

    /**
     * Prints the stack trace only when the debug property was true at class load.
     */
    public static void debugEx(Throwable e) {
        if (THIS_PACKAGE) {
            e.printStackTrace();
        }
    }
}
