/*
 * Implements a JNDI context over one static server object that every instance shares. Each name is
 * made full by prefixing the context's own name, and the call is passed on to that server. A
 * lookup that finds nothing yields a child context for the name, and Reference results are
 * resolved through NamingManager. bind and rebind store a Referenceable as its Reference. The Name
 * overloads convert through toString and call the String overloads. The environment table is
 * handed to every child context, so all contexts derived from one share it.
 */
package com.melnotec.naming;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.spi.NamingManager;

/**
 *
 * The naming context used inside the server. It works directly on the
 * server's naming tree, without going through RMI. Names are relative to
 * the context's own name.
 * 
 */
public class MelnotecLocalContext implements Context {

    /**
     * Created once when the class loads; all instances, whatever their name, read and write
     * through it.
     */
    private static RemoteNamingServerImpl server = new RemoteNamingServerImpl();

    /**
     * Empty for the root context; otherwise the full name that getFullName puts in front of each
     * relative name.
     */
    private String myContextName = "";

    protected Hashtable env;

    public MelnotecLocalContext() {
        this(null, null);
    }

    public MelnotecLocalContext(String myContextName, Hashtable env) {
        if (myContextName != null)
            this.myContextName = myContextName;
        // A null environment becomes an empty table, so env is never null.
        this.env = (env == null) ? new Hashtable() : env;
    }

    /**
     * Joins with a slash and skips it when either side is empty. With context "ejb", "bean1" gives
     * "ejb/bean1" and "" gives "ejb"; in the root context, "bean1" stays "bean1".
     */
    private String getFullName(String name) {
        if (myContextName.equals(""))
            return name;
        if (name.equals(""))
            return myContextName;
        return myContextName + "/" + name;
    }

    private static String toString(Name name) throws NamingException {
        // Copies the components of any Name implementation into a MelnotecName and returns that
        // copy's CompositeName string form.
        return new MelnotecName(name).toString();
    }

    public Object lookup(String name) throws NamingException {
        String fullName = getFullName(name);
        Object obj = server.lookup(fullName);
        // A null from the server is not an error here: the caller gets a context rooted at the
        // full name.
        if (obj == null)
            return new MelnotecLocalContext(fullName, env);
        if (obj instanceof Reference) {
            try {
                // The factory gets the name as the caller gave it, relative to this context, along
                // with this context and its environment.
                obj = NamingManager.getObjectInstance(obj, new CompositeName(name), this, env);
            } catch (NamingException e) {
                // Naming errors from the factory pass through unchanged; any other failure is
                // wrapped, with its cause kept as the root cause.
                throw e;
            } catch (Exception e) {
                NamingException ne = new NamingException("Could not resolve reference bound to [" + fullName + "] : " + e.getMessage());
                ne.setRootCause(e);
                throw ne;
            }
        }
        return obj;
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(toString(name));
    }

    public void bind(String name, Object obj) throws NamingException {
        // A Referenceable is stored as its Reference, which lookup later turns back into an object
        // through NamingManager.
        if (obj instanceof Referenceable)
            obj = ((Referenceable) obj).getReference();
        server.bind(getFullName(name), obj);
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(toString(name), obj);
    }

    public void rebind(String name, Object obj) throws NamingException {
        if (obj instanceof Referenceable)
            obj = ((Referenceable) obj).getReference();
        server.rebind(getFullName(name), obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(toString(name), obj);
    }

    public void unbind(String name) throws NamingException {
        server.unbind(getFullName(name));
    }

    public void unbind(Name name) throws NamingException {
        unbind(toString(name));
    }

    public void rename(String oldName, String newName) throws NamingException {
        // Both names are made full against this context before the server renames.
        server.rename(getFullName(oldName), getFullName(newName));
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(toString(oldName), toString(newName));
    }

    public NamingEnumeration list(String name) throws NamingException {
        return server.list(getFullName(name));
    }

    public NamingEnumeration list(Name name) throws NamingException {
        return list(toString(name));
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        return server.listBindings(getFullName(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        return listBindings(toString(name));
    }

    public void destroySubcontext(String name) throws NamingException {
        server.destroySubcontext(getFullName(name));
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(toString(name));
    }

    public Context createSubcontext(String name) throws NamingException {
        // The subcontext is created on the server first. The returned object is a context named by
        // the full name and shares this environment.
        server.createSubcontext(getFullName(name));
        return new MelnotecLocalContext(getFullName(name), env);
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(toString(name));
    }

    /* links are not kept apart from other bindings: the bound object is returned */
    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(String name) throws NamingException {
        return new MelnotecNameParser(getFullName(name));
    }

    public NameParser getNameParser(Name name) throws NamingException {
        return getNameParser(toString(name));
    }

    public String composeName(String name, String prefix) throws NamingException {
        // Joins with a slash unless the prefix is empty: ("bean1", "ejb") gives "ejb/bean1", and
        // ("bean1", "") gives "bean1".
        return prefix.equals("") ? name : prefix + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return new MelnotecName(composeName(toString(name), toString(prefix)));
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        // Changes the table shared with every context created from this one and returns the
        // previous value, or null.
        return env.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return env.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException {
        // The live table is returned, not a copy, so changes to it reach this context and the
        // contexts made from it.
        return env;
    }

    /**
     * Holds nothing of its own to release, so closing does nothing and the context stays usable.
     */
    public void close() throws NamingException {
    }

    public String getNameInNamespace() throws NamingException {
        // The root context answers with an empty string.
        return myContextName;
    }
}
