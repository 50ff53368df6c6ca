package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.framework.exception.ServiceUnavailableException;
import com.melnotec.util.common.Debug;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a Proxy to the top lavel <code>RemoteAdminService</code> running
 * on the server. All the methods defined in the <code>RemoteAdminService</code>
 * interface are resided on the <code>RemoteAdminService</code>
 * implementation. It uses reflecion to invoke the methods on the remote stub.
 */
public class RemoteAdminServiceImpl implements RemoteAdminService {

    /**
     * Response Time when remote node responds for an connection request
     */
    private static final int RS_RESPOND_TIME = 10 * 1000;

    /**
     * Holds Map of <K,V> pairs where <host, RemoteAdminService>
     */
    private static Map remoteAdmins = Collections.synchronizedMap(new HashMap());

    private RemoteStub remoteAdmin;

    private String host;

    private static PLogger logger = PLogger
            .getLogger(RemoteAdminServiceImpl.class.getName());

    private static Tracer tracer = Tracer
            .getLogger(RemoteAdminServiceImpl.class.getName());

    /**
     * Instances are created only by getRemoteAdmin, which also caches them per host.
     */
    private RemoteAdminServiceImpl(RemoteStub remoteAdmin, String host) {

        this.remoteAdmin = remoteAdmin;

        this.host = host;

    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#configure(String,
     *      String, String, Map)
     */
    public boolean configure(String containerName, String type,
            String containerType, Map properties)
            throws RemoteException, ConfigException {
        // This default is always either overwritten or bypassed by an exception. A null reply from
        // the stub makes the unboxing at the return throw NullPointerException.
        Boolean retValue = new Boolean(false);
        try {
            retValue = (Boolean) invokeMethodOnStub(
                    "configure",
                    new Class[] { String.class, String.class, String.class,
                            Map.class }, new Object[] { containerName, type,
                            containerType, properties });

        } catch (InvocationTargetException e) {
            // configure and start report remote failures as ConfigException carrying only the
            // message, while the other operations use ServiceUnavailableException. Reflection
            // failures become RemoteException in every method.
            logger.logThrowable(e.getTargetException());
            throw new ConfigException(e.getTargetException().getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }

        return retValue.booleanValue();
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#deleteConfigured(String,
     *      String)
     */

    public boolean deleteConfigured(String name, String type)
            throws RemoteException {

        Boolean retValue = new Boolean(false);
        try {
            retValue = (Boolean) invokeMethodOnStub("deleteConfigured",
                    new Class[] { String.class, String.class }, new Object[] {
                            name, type });
        } catch (InvocationTargetException e) {
            throw new ServiceUnavailableException(e.getTargetException()
                    .getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }

        return retValue.booleanValue();
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#start(String,
     *      String, Map)
     */
    public RequestStatusDelegate start(String containerName, String type,
            Map dynamicMap) throws RemoteException, ConfigException {
        RequestStatusDelegate retValue;
        try {
            // The stub is called under the name _start, not start.
            retValue = (RequestStatusDelegate) invokeMethodOnStub("_start",
                    new Class[] { String.class, String.class, Map.class },
                    new Object[] { containerName, type, dynamicMap });

        } catch (InvocationTargetException e) {
            logger.logThrowable(e.getTargetException());
            Debug.logException("", e.getTargetException());
            throw new ConfigException(e.getTargetException().getMessage());

        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }

        return retValue;
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#uploadConfig(String,
     *      String, String, Map)
     */
    public void uploadConfig(String type, String symName, String version,
            Map configData) throws RemoteException, ConfigException {
        try {
            invokeMethodOnStub("uploadConfig", new Class[] { String.class,
                    String.class, String.class, Map.class }, new Object[] {
                    type, symName, version, configData });

        } catch (InvocationTargetException e) {
            throw new ServiceUnavailableException(e.getTargetException()
                    .getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#listAll(String)
     */
    public List listAll(String type) throws RemoteException {
        // The empty list is never returned. The stub's reply, which may be null, replaces it, and
        // every failure throws.
        List retValue = new ArrayList();
        try {
            retValue = (List) invokeMethodOnStub("listAll",
                    new Class[] { String.class }, new Object[] { type });

        } catch (InvocationTargetException ite) {
            throw new ServiceUnavailableException(ite.getTargetException()
                    .getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }

        return retValue;
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#getLoginInfo()
     */

    public Map getLoginInfo() throws RemoteException {
        Map info = new HashMap();
        try {
            info = (Map) invokeMethodOnStub("getLoginInfo", null, null);

        } catch (InvocationTargetException e) {
            throw new ServiceUnavailableException(e.getTargetException()
                    .getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }

        return info;
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#listDetails(String,
     *      String, List)
     */
    public Map listDetails(String name, String type, List configInfoNames)
            throws RemoteException {
        Map retValue = new HashMap();
        try {
            retValue = (Map) invokeMethodOnStub("listDetails", new Class[] {
                    String.class, String.class, List.class }, new Object[] {
                    name, type, configInfoNames });

        } catch (InvocationTargetException e) {
            throw new ServiceUnavailableException(e.getTargetException()
                    .getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }
        return retValue;
    }

    /**
     * @see com.melnotec.services.framework.config.node.RemoteAdminService#listNodesDetails(String,
     *      Set, List)
     */
    public Map listNodesDetails(String type, Set nodeNames, List configInfoNames)
            throws RemoteException {
        Map retValue = new HashMap();
        try {
            retValue = (Map) invokeMethodOnStub("listNodeDetails", new Class[] {
                    String.class, java.util.Set.class, List.class },
                    new Object[] { type, nodeNames, configInfoNames });

        } catch (InvocationTargetException e) {
            throw new ServiceUnavailableException(e.getTargetException()
                    .getMessage());
        } catch (IllegalAccessException e) {
            throw new RemoteException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new RemoteException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new RemoteException(e.getMessage());
        } catch (SecurityException e) {
            throw new RemoteException(e.getMessage());
        }
        return retValue;
    }

    /**
     * Invokes methods on remote stub using Reflection
     * 
     * @param method -
     *            Method name
     * @param parameterTypes -
     *            Parameter types as Class
     * @param args -
     *            Values to pass to method
     * @return Object - return value of the method invoked on stub
     * @throws RemoteException
     *             if the underlying method throws a RemoteException.
     * @throws InvocationTargetException
     *             if the underlying method throws any other exception.
     * @throws IllegalAccessException
     *             if the method is not accesible
     * @throws IllegalArgumentException
     *             incase of illegal arguments passed to stub or if the remote
     *             admin service is not initialized
     * @throws NoSuchMethodException
     * @throws SecurityException
     */
    private Object invokeMethodOnStub(String method, Class[] parameterTypes,
            Object[] args) throws RemoteException, InvocationTargetException,
            IllegalAccessException, IllegalArgumentException,
            NoSuchMethodException, SecurityException {

        // This is raised before any reflection, so a missing stub is reported like a bad argument.
        // The public methods turn it into a RemoteException.
        if (remoteAdmin == null) {
            throw new IllegalArgumentException(
                    "The remote admin service is not initialized");
        }

        // The lookup uses the name and the exact parameter types against the stub's runtime class.
        // A mismatch gives NoSuchMethodException, which callers see as a RemoteException. A null
        // parameterTypes array means the no-argument method.
        Method m = remoteAdmin.getClass().getMethod(method, parameterTypes);

        Object val = null;

        try {

            val = m.invoke(remoteAdmin, args);

        } catch (InvocationTargetException ie) {
            Throwable root = ie.getTargetException();
            // Every remote failure is logged here before it is rethrown, so configure and start
            // log the same throwable a second time.
            Debug.logException("", root);
            if (root instanceof RemoteException) {
                // Only the message survives. The remote exception's type, cause and stack trace
                // are dropped.
                throw new RemoteException(root.getMessage());
            } else {
                throw ie;
            }
        }

        return val;
    }

    /**
     * Factory method to create handle on the remote host managed by
     * RemoteAdminService specified as host name. It uses a simple socket
     * connection to pass the stub to the client.
     * 
     * <pre>
     * <code>
     *               1. Connect to the remote host's socket
     *               2. Send the command &quot;ping&quot; which is the PING
     *                  field's ASCII representation.
     *               3. Retrieve the object stream and get the stub
     *               4. Create Admin Service object, send &quot;done&quot;
     *                  and return it to the client
     *                  a) Cache the admin ServiceObject for subsequent requests
     * </code>
     * </pre>
     * 
     * @param host -
     *            name of the remote host
     * @return Remote Admin service.
     * @throws RemoteException -
     *             Exception thrown incase of any network or socket errors.
     */
    public static RemoteAdminService getRemoteAdmin(String host)
            throws RemoteException {

        // The cache is keyed by the exact host string, so different spellings of one host get
        // separate stubs and connections.
        RemoteAdminService ras = (RemoteAdminService) remoteAdmins.get(host);

        if (ras != null) {

            try {
                // A cheap remote call serves as a liveness probe. Only a RemoteException sends the
                // code on to fetch a fresh stub, which then replaces this entry.
                ras.getLoginInfo();
                return ras;
            } catch (RemoteException ex) {
                // cached stub is stale, fetch a new one below
            }
        }

        /*
         * No usable cached stub; retrieve a new one from the host
         */

        Socket s = null;
        try {
            // No connect timeout is set. The constructor blocks until the connection succeeds or
            // the platform gives up.
            s = new Socket(host, RS_PORT);
            // The timeout is 10,000 ms. If the host sends no stub in that time, readObject throws
            // SocketTimeoutException, an IOException that is reported as a RemoteException.
            s.setSoTimeout(RS_RESPOND_TIME);
            // Get the output stream of the socket and write the command
            // string into it
            OutputStream out = s.getOutputStream();
            // The request is the bare token with no terminator. The stub is expected as the reply
            // on the same connection.
            out.write(PING.getBytes());
            out.flush();

            // The reply is read through the filtered stream so that only stub-related classes are
            // deserialized from the host. A reply that is not a RemoteStub fails the cast and is
            // caught by the generic handler.
            RemoteStub admin = (RemoteStub) stubInputStream(s
                    .getInputStream()).readObject();
            ras = new RemoteAdminServiceImpl(admin, host);
            try {
                // The done token is sent only after the stub has been read. Failures while sending
                // it, or closing the socket in the finally below, are only logged, and the new stub
                // is still cached and returned.
                out.write(DONE.getBytes());
                out.flush();
            } catch (IOException e) {
                tracer.log(Level.WARNING, e);
            }
            remoteAdmins.put(host, ras);
            return ras;

        } catch (IOException e) {
            // Every failure produces the same message. The cause is only written to the trace at
            // WARNING and is not attached to the RemoteException.
            String msg = "Unable to communicate with host :" + host;
            if (tracer.isLoggable(Level.WARNING))
                tracer.log(Level.WARNING, msg, e);
            throw new RemoteException(msg);
        } catch (ClassNotFoundException e) {
            String msg = "Unable to communicate with host :" + host;
            if (tracer.isLoggable(Level.WARNING))
                tracer.log(Level.WARNING, msg, e);
            throw new RemoteException(msg);
        } catch (Exception e) {
            String msg = "Unable to communicate with host :" + host;
            if (tracer.isLoggable(Level.WARNING))
                tracer.log(Level.WARNING, msg, e);
            throw new RemoteException(msg);
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ioe) {
                    tracer.log(Level.WARNING, ioe);
                }
            }
        }

    }

    /**
     * Creates an object stream that only resolves the classes making up a
     * remote stub.
     */
    private static ObjectInputStream stubInputStream(InputStream in)
            throws IOException {
        // Only RemoteObject itself, RemoteStub subclasses and RMIClientSocketFactory
        // implementations pass. Any other class ends the read with InvalidClassException, which
        // getRemoteAdmin reports as a RemoteException.
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                // The class is resolved first so the checks can test it with isAssignableFrom.
                // Names are never compared as strings.
                Class c = super.resolveClass(desc);
                if (c != RemoteObject.class
                        && !RemoteStub.class.isAssignableFrom(c)
                        && !RMIClientSocketFactory.class.isAssignableFrom(c)) {
                    throw new InvalidClassException(desc.getName(),
                            "Unexpected class in remote admin stream");
                }
                return c;
            }
        };
    }

}
