package com.melnotec.util.naming;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Holds a single process-wide local address; every member is static.
 */
public class LocalIPProvider {

    private static InetAddress localIPAddress;

    private static boolean set = false;

    /* automatically invoking init and setting the IP Address */

    static {
        // A failed lookup during class loading is swallowed. The address then stays null until
        // init() or setAddress() succeeds, and the class itself still loads.
        try {
            init();
        } catch (UnknownHostException unhe) {
        }
    }

    /* invoking init. Obtaining and setting Local IP Address */
    public static void init() throws UnknownHostException {
      try {
            localIPAddress = InetAddress.getLocalHost();

        } catch (UnknownHostException unhe) {
           System.out.println(" FATAL ERROR: Could not Automatically detect Local IP Address. Exiting! ");
           throw unhe; 
        }
    }
    
    /* Setting Local IP Address explicitly */ 

    public static void setAddress(InetAddress localIP) {

        localIPAddress = localIP;
        // Marks the address as explicitly given, so printIPProvider() prints nothing.
        set = true;
    }
    
    /* Obtaining the Local IP Address */

    public static InetAddress getAddress() {
        return localIPAddress;
    }

    /* Printing the IP Address in WARNING message if the address was not set explicitly */ 
    
    public static void printIPProvider() {

        // This also prints when automatic detection failed, in which case the address shown is
        // null.
        if (!set) {
           System.out.println(" WARNING: Local IP Address not declared in Server Properties, automatically detected IP Address will be used: "
                    + localIPAddress);
        }

    }
}
