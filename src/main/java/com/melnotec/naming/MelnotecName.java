package com.melnotec.naming;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;

/**
 *
 * The name used by the Melnotec naming contexts. Its components are the
 * elements of a slash separated name, as the naming tree keeps them.
 * 
 */
public class MelnotecName extends CompositeName {

    /**
     * Creates a name from its string form, e.g. "ejb/bean1".
     */
    public MelnotecName(String name) throws InvalidNameException {
        super(name);
    }

    /**
     * Creates a name holding the components of any other name.
     */
    public MelnotecName(Name name) throws InvalidNameException {
        super();
        for (int i = 0; i < name.size(); i++)
            add(name.get(i));
    }
}
