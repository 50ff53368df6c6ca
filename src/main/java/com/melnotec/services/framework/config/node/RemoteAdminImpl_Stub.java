/*
 * Lets a client call a host's RemoteAdminImpl as if it were a local RemoteAdmin. invoke finds the
 * Method on the RemoteAdmin interface by name and parameter types and passes it, with its hash and
 * the arguments, to the remote reference. Methods that declare ConfigException use invoke
 * directly. Methods that declare only RemoteException go through call, which turns a
 * ConfigException into a RemoteException subtype. Results come back as Object and are cast, or for
 * booleans unboxed, to the declared return type.
 */
package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.transport.util.MethodTableGenerator;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client-side proxy of RemoteAdminImpl. RemoteAdminServiceImpl accepts only RemoteStub
 * subclasses from a host, so the export of RemoteAdminImpl hands out this stub; each call is
 * forwarded through the RemoteRef with the method's hash.
 */
public final class RemoteAdminImpl_Stub extends RemoteStub implements RemoteAdmin {

    /**
     * A fixed serialVersionUID lets the stub serialized by the host be read by a client that has
     * the same class.
     */
    private static final long serialVersionUID = 2;

    public RemoteAdminImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    private Object invoke(String name, Class[] types, Object[] args) throws RemoteException, ConfigException {
        try {
            // The Class array must match RemoteAdmin's declaration exactly; otherwise getMethod
            // throws NoSuchMethodException, which the last catch wraps as UnexpectedException.
            Method m = RemoteAdmin.class.getMethod(name, types);
            return ref.invoke(this, m, args, MethodTableGenerator.computeMethodHash(m));
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (ConfigException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    private Object call(String name, Class[] types, Object[] args) throws RemoteException {
        try {
            return invoke(name, types, args);
        } catch (ConfigException e) {
            // Methods that do not declare ConfigException still surface it, as an
            // UnexpectedException, which is a RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public boolean configure(String type, String nodeName, String belongsToCluster, Map props) throws RemoteException, ConfigException {
        // The boolean result arrives boxed as a Boolean and is unboxed here.
        return ((Boolean) invoke("configure", new Class[] { String.class, String.class, String.class, Map.class },
                new Object[] { type, nodeName, belongsToCluster, props })).booleanValue();
    }

    public boolean deleteConfigured(String type, String nodeName) throws RemoteException, ConfigException {
        return ((Boolean) invoke("deleteConfigured", new Class[] { String.class, String.class }, new Object[] { type, nodeName }))
                .booleanValue();
    }

    public RequestStatusDelegate _start(String type, String nodeName, Map props) throws RemoteException, ConfigException {
        return (RequestStatusDelegate) invoke("_start", new Class[] { String.class, String.class, Map.class },
                new Object[] { type, nodeName, props });
    }

    public void uploadConfig(String clusterName, String node, String ipAddress, Map props) throws RemoteException, ConfigException {
        // uploadConfig returns void, so the result of invoke is dropped.
        invoke("uploadConfig", new Class[] { String.class, String.class, String.class, Map.class },
                new Object[] { clusterName, node, ipAddress, props });
    }

    public List listAll(String type) throws RemoteException {
        return (List) call("listAll", new Class[] { String.class }, new Object[] { type });
    }

    public Map getLoginInfo() throws RemoteException {
        // A method without parameters is looked up with an empty type array and invoked with null
        // arguments.
        return (Map) call("getLoginInfo", new Class[0], null);
    }

    public Map listDetails(String type, String nodeName, List configInfoNames) throws RemoteException {
        return (Map) call("listDetails", new Class[] { String.class, String.class, List.class },
                new Object[] { type, nodeName, configInfoNames });
    }

    public Map listNodeDetails(String type, Set nodeNames, List configInfoNames) throws RemoteException {
        return (Map) call("listNodeDetails", new Class[] { String.class, Set.class, List.class },
                new Object[] { type, nodeNames, configInfoNames });
    }
}
