/*
 * Holds one Boolean per thread. getValue returns null on a thread that never called setValue.
 */
package com.melnotec.services.cluster;

public class PropogateFlag {
    
    private static ThreadLocal threadLocal = new ThreadLocal();
    
    public static void setValue(Boolean value) {
        threadLocal.set(value);
    }
    
    public static Boolean getValue() {
        return (Boolean) threadLocal.get();
    }

}
