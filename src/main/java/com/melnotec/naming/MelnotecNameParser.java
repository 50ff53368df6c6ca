package com.melnotec.naming;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 *
 * Name parser of the Melnotec naming contexts. It is handed out for a context
 * and parses names into MelnotecName objects.
 * 
 */
public class MelnotecNameParser implements NameParser {

    /**
     * Names parse alike in every context, so the full name of the context
     * the parser was obtained from is not kept.
     */
    public MelnotecNameParser(String contextName) {
    }

    /**
     * Parses a slash separated name.
     */
    public Name parse(String name) throws NamingException {
        return new MelnotecName(name);
    }
}
