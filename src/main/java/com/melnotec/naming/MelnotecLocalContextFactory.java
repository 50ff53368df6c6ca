package com.melnotec.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 *
 * The initial context factory used inside the server. It gives contexts that
 * work directly on the server's naming tree.
 * 
 */
public class MelnotecLocalContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) throws NamingException {
        return new MelnotecLocalContext(null, environment);
    }
}
