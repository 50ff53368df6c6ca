package com.melnotec.naming;

import java.util.Hashtable;

import javax.naming.NamingException;

/**
 *
 * This is a read-only context to facilitate look up of objects under comp/env
 * on a local server.
 *<p>
 *<p>
 * This implementation subclasses the Melnotec Local Naming Context.
 * 
 */
public class MelnotecEnvContext extends MelnotecLocalContext {

    /**
        * Creates a Melnotec Read Only Context. The arguments are not used.
        *
        */
	    public MelnotecEnvContext(String name, Hashtable environment) throws NamingException {
    }

    /**
     * Retrieves the named object, looked up relative to java:comp/env/.
     *
     * @param name Name of the object to look up as a String.
     * @return Object bound to name.
     */
    public Object lookup(String name) throws NamingException {
            // Every name is prefixed, so "jdbc/ds" is looked up as "java:comp/env/jdbc/ds" in the
            // local context.
            return super.lookup("java:comp/env/" + name);
	}
}
