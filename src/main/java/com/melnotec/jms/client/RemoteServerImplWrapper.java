/*
 * Forwards each JMS client operation to a server object of type XARemoteJMSServer, and turns
 * remote failures into JMS exceptions, retries or quiet returns. The constructor picks the target
 * once: a dynamic proxy around the server object in this VM, a proxy driven by a
 * ClusterInvocationHandler, or a stub looked up by name in the naming context. Most methods follow
 * one pattern. They call the target, ask the ClientExceptionHandler whether to repeat the call
 * after a RemoteException, report other throwables to the handler, and rethrow only their declared
 * JMS types. Many methods first test the connection's validity and skip the server when it fails.
 * checkForNewMessages and _recheckForMessages share retryCount to bound polling retries.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.DurableSubscriberInfo;
import com.melnotec.jms.core.InvalidConnectionException;
import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSClientInfo;
import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.MsgData;
import com.melnotec.jms.core.MultipleMessageBundle;
import com.melnotec.jms.core.PingFailedException;
import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.jms.core.data.ConnectionConsumerData;
import com.melnotec.jms.core.data.ConnectionData;
import com.melnotec.jms.core.data.ConsumerData;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.jms.server.MelnotecMessageService;
import com.melnotec.jms.util.JMSUtility;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.naming.spi.NamingService;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.InterruptedIOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.InvalidClientIDException;
import javax.jms.InvalidDestinationException;
import javax.jms.InvalidSelectorException;
import javax.jms.JMSSecurityException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.naming.Context;
import javax.naming.NamingException;

public class RemoteServerImplWrapper {
    /**
     * Target of every forwarded call. The constructor sets it once, to a proxy or a looked-up
     * stub, and nothing here changes it afterwards. It is protected so subclasses reach the same
     * target.
     */
    protected XARemoteJMSServer remoteServerImpl;

    /**
     * The owning connection. At construction it supplies the exception handler, the transport type
     * and the secure flag. Later its isValid and isConnectionClosed state decide whether calls
     * reach the server. forgetConnection sets it to null.
     */
    private JMSConnection jmsConnection;

    /**
     * Read from the connection once, in the constructor. The boolean result of onException decides
     * whether a failed remote call is made again. retrySucceeded is called after the repeated call
     * returns.
     */
    private ClientExceptionHandler exceptionHandler;

    private Tracer tracer = null;

    /**
     * Identity value behind hashCode and equals in the non-clustered modes. It holds the hash of
     * the in-VM server object or of the looked-up stub. It stays 0 in clustered mode, where
     * hashCode asks the cluster handler instead.
     */
    private int hashCode =0;

    /**
     * Set from the naming environment's node type. It selects the cluster proxy in the constructor
     * and the cluster handler's stub hash in hashCode.
     */
    private boolean isClustered = false;

    /**
     * Counts consecutive unmarshal retries in the polling path. checkForNewMessages resets it to 0
     * whenever it is called with isValidateRequired false. _recheckForMessages raises it before
     * each validating retry and gives up once it reaches MAXRETRYS.
     */
    private int retryCount = 0;

    //the maximum number of retries for getting the bundle for a connectionid
    //after an UnmarshalException
    private static final int MAXRETRYS = 10;

    /**
     * Non-null only in clustered mode. hashCode tests it before delegating, so a wrapper built any
     * other way uses the stored hashCode field.
     */
    private ClusterInvocationHandler clusterInvocationHandler = null;

    /**
     * This constructor receives the context of the JMS connection.
     * 1. embedded in the server VM and not clustered: a dynamic proxy around the actual server object.
     * 2. clustered: a dynamic proxy using the cluster invocation handler.
     * 3. otherwise: the server stub looked up from the context.
     */
    public RemoteServerImplWrapper(Context context, JMSConnection connection) throws JMSClientException {

        tracer = Tracer.getLogger("com.melnotec.jms.client.RemoteServerImplWrapper");
        // The handler is copied from the connection here, so a handler set on the connection later
        // is not seen by this wrapper.
        this.jmsConnection = connection;
        this.exceptionHandler = connection.getExceptionHandler();

        /**
         * if client has got actual object on in-VM lookup , (server is embedded) , create a dynamic proxy, handle all method calls.      
         */
        boolean isEmbeddedJMS = false;
        try {
            // A NamingException from reading the environment is only logged. Both flags then stay
            // false, and the constructor falls through to the stub lookup branch at the end.
            Hashtable contextProperties = context.getEnvironment();
            if ("jms-cluster".equals(contextProperties.get("com.melnotec.nodeType"))) {
                isClustered = true;
                if (tracer.isLoggable(Level.INFO)) {
                    tracer.info("Server started in clustered Mode");
                }
            } else {
                isClustered = false;
                if (tracer.isLoggable(Level.INFO)) {
                    tracer.info("Server started in non-clustered Mode");
                }
            }

            // This is computed even in clustered mode. The branch below ignores it there, because
            // the in-VM case also needs isClustered to be false.
            isEmbeddedJMS = getIsEmbeddedJMS(contextProperties);
        } catch (NamingException ne) {
            if (tracer.isLoggable(Level.SEVERE))
                tracer.severe("Unable to get Context Properties ");
            tracer.throwing(Level.SEVERE, ne);
        }
        // in-VM mode and not the clustered mode.
        if (isEmbeddedJMS && JMSUtility.isServerVM() && !isClustered) {
            tracer.log(Level.SEVERE, "in-VM lookup. actual object returned instead of a stub");
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("in-VM lookup. actual object returned instead of a stub.");
                tracer.info("creating a dynamic proxy object for handling calls to server.");
            }
            XARemoteJMSServer remoteServer = MelnotecMessageService.getRemoteJMSServer();
            // The hash is taken from the server object itself, before the proxy is built, so
            // equals and hashCode never call through the proxy in this mode.
            hashCode = remoteServer.hashCode();
            // Every call on the proxy is routed to this handler, which holds the server object.
            // The proxy implements only the XARemoteJMSServer interface.
            ServerInvocationHandler inVMInvocationHandler = new ServerInvocationHandler(remoteServer);
            try {
                // Proxy.newProxyInstance throws IllegalArgumentException when the interface cannot
                // be proxied with the given class loader. That exception is turned into a
                // JMSClientException, so the connection setup fails rather than leaving the target
                // unset.
                remoteServerImpl = (XARemoteJMSServer) Proxy.newProxyInstance(XARemoteJMSServer.class
                                .getClassLoader(), new Class[] { XARemoteJMSServer.class },
                        inVMInvocationHandler);
            } catch (IllegalArgumentException e) {
                throw new JMSClientException("Could not create proxy for JMS server. Connection could not be setup. ",
                        e);
            }
        } else if (isClustered) {
            if (tracer.isLoggable(Level.INFO))
                tracer.info("JMS Server is started in  Clustered Mode ");
            try {
                // The handler receives this wrapper cast to ClusteredRemoteServerImplWrapper. The
                // clustered branch therefore requires this object to be that subclass, or the cast
                // throws ClassCastException.
                clusterInvocationHandler = new ClusterInvocationHandler(context,
                        (ClusteredRemoteServerImplWrapper) this);
            } catch (NamingException e2) {
                // On NamingException the failure is logged and the connection setup is abandoned.
                if (tracer.isLoggable(Level.SEVERE))
                    tracer.severe("No JMS Node is ready ");
                tracer.throwing(Level.SEVERE, e2);
                throw new JMSClientException("No JMS Node is ready. Connection could not be setup. ", e2);
            }

            try {
                // No hashCode value is stored in this branch. hashCode() reads the stub hash from
                // the cluster handler on each call instead.
                remoteServerImpl = (XARemoteJMSServer) Proxy.newProxyInstance(XARemoteJMSServer.class
                        .getClassLoader(), new Class[] { XARemoteJMSServer.class }, clusterInvocationHandler);
            } catch (IllegalArgumentException e) {
                throw new JMSClientException("Could not create proxy for JMS server. Connection could not be setup. ",
                        e);
            }
        }

        // standalone mode or outside VM
        else {
            if (tracer.isLoggable(Level.INFO)) {
                tracer.info("Server not in the same VM as client, stub object was returned. ");
            }
            // get the stub and use it for further communication

            try {
                // Example: transport type t on a secure connection gives the name
                // "melnotec_jms_server:t:true".
                remoteServerImpl = (XARemoteJMSServer) context.lookup("melnotec_jms_server:"
                        + jmsConnection.getTransportType() + ":" + jmsConnection.isSecure());
                // The stub's hash becomes this wrapper's identity for equals and hashCode.
                hashCode = remoteServerImpl.hashCode();
            } catch (NamingException ne) {
                // A failed lookup aborts construction, so a wrapper never exists without a target
                // in this branch.
                throw new JMSClientException("Could not lookup the server. Connection could not be setup. ", ne);
            }

        }
    }

    /**
     * overriding the hashcode method.
     * 
     */
    public int hashCode() {

        // In clustered mode the value is read from the cluster handler on every call rather than
        // fixed at construction. In the other modes it is the value stored by the constructor.
        if (isClustered && clusterInvocationHandler != null) {
            return clusterInvocationHandler.getRemoteStubHashCode();

        }
        return hashCode;
    }

    /**
     * overriding the equals method.
     * takes object, 
     * 1.if its null return false, else
     * 2.If its not type of RemoteServerImplWrapper, return false, else
     * 3.if the hashcode does not match , return false
     * 4.default - return true
     */
    public boolean equals(Object obj) {
        // Equality rests on hash values alone. Any two RemoteServerImplWrapper instances,
        // subclasses included, are equal when their hashCode results match. For example, two
        // wrappers whose stub hash is 42 compare equal even if they were created for different
        // connections.
        if (obj != null) {
            if (obj instanceof RemoteServerImplWrapper) {
                if (obj.hashCode() == hashCode()) 
                    return true;
                else
                    return false;

            } else
                return false;
        }
        return false;
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param jmsClientInfo
     * @param clientId
     * @param userName
     * @throws InvalidClientIDException
     */
    public void registerConnection(JMSClientInfo jmsClientInfo, String clientId, String userName)
            throws InvalidClientIDException {
        // When a RemoteException occurs, the handler decides. If onException returns true, the
        // method calls itself with the same arguments, so repeated failures recurse until the
        // handler returns false, and retrySucceeded runs after the nested call returns. An
        // exception thrown by the nested call leaves through that catch clause, and the Throwable
        // clause below does not see it.
        try {
            remoteServerImpl.registerConnection(jmsClientInfo, clientId, userName);
        } catch (RemoteException exp) {
            // When the handler declines, the RemoteException ends here and the method returns
            // normally.
            if (exceptionHandler.onException(exp)) {
                this.registerConnection(jmsClientInfo, clientId, userName);
                exceptionHandler.retrySucceeded();
            }
        } catch (Throwable t) {
            // Whatever reaches this clause is handed to the handler; only the declared
            // InvalidClientIDException is passed on.
            exceptionHandler.onException(t);
            if (t instanceof InvalidClientIDException) {
                throw (InvalidClientIDException) t;
            }
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param jmsClientInfo client information.
     * @throws JMSServerException the standard jms exception in case the operation fails at the sever.
     */
    public void startConnection(JMSClientInfo jmsClientInfo) throws JMSServerException {

        try {
            // Uses the same retry pattern as registerConnection. A JMSServerException is rethrown
            // after the handler sees it. Any other non-remote throwable ends in the catch clause
            // and the method returns.
            remoteServerImpl.startConnection(jmsClientInfo);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.startConnection(jmsClientInfo);
                exceptionHandler.retrySucceeded();
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            }
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param jmsClientInfo client information.
     * @throws JMSServerException the standard jms exception in case the operation fails at the sever.
     */
    public void stopConnection(JMSClientInfo jmsClientInfo) throws JMSServerException, InvalidConnectionException {

        try {
            // Both declared types, JMSServerException and InvalidConnectionException, are passed
            // to the handler first and then rethrown unchanged. A RemoteException that the handler
            // declines returns quietly.
            remoteServerImpl.stopConnection(jmsClientInfo);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.stopConnection(jmsClientInfo);
                exceptionHandler.retrySucceeded();
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    /**
     * deallocate the resources.
     */

    public void forgetConnection() {
        // Only the connection reference is dropped; the server target and the handler are kept.
        // After this, checkForNewMessages treats the connection as closed when a poll fails and
        // returns null.
        this.jmsConnection = null;
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param consumerData
     * @param dest
     * @throws JMSServerException the standard jms exception in case the operation fails at the sever.
     * @throws InvalidDestinationException 
     * @throws InvalidSelectorException 
     * @throws InvalidConnectionException 
     */
    public void registerReceiver(ConsumerData consumerData, Destination dest) throws JMSServerException,
            InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {

        try {
            // Four declared JMS exception types are tested in order. Because the handler sees each
            // throwable first, it is told even of failures that are then rethrown to the caller.
            remoteServerImpl.registerReceiver(consumerData, dest);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.registerReceiver(consumerData, dest);
                exceptionHandler.retrySucceeded();
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidSelectorException) {
                throw (InvalidSelectorException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param consumerData
     * @param dest
     * @throws JMSServerException the standard jms exception in case the operation fails at the sever.
     * @throws InvalidDestinationException 
     * @throws InvalidSelectorException 
     * @throws InvalidConnectionException 
     */
    public void setMessageListener(ConsumerData consumerData, Destination dest) throws JMSServerException,
            InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {

        try {
            // Mirrors registerReceiver: the same retry on RemoteException and the same four
            // rethrown types, applied to listener registration for the consumer.
            remoteServerImpl.setMessageListener(consumerData, dest);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.setMessageListener(consumerData, dest);
                exceptionHandler.retrySucceeded();
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidSelectorException) {
                throw (InvalidSelectorException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param clientID client id.
     * @return <code> true </code> if the client is registered <code> false </code> otherwise,
     */
    public boolean isClientRegistered(String clientID) {
        // in case usage of a JMS object is attempted just after 
        // it has been closed. in this case more often than not, the teardown
        // has already happened and so lets not try contacting the server.
        if (!checkConnection()) {
            return false;
        }
        // There is no retry here. A RemoteException answers false, the same answer as an invalid
        // connection, so false means either not registered or not reachable. Runtime exceptions
        // are not caught and reach the caller.
        try {
            return remoteServerImpl.isClientRegistered(clientID);
        } catch (RemoteException exp) {
            return false;
        }
    }

    /**
     * javax.jms.IllegalStateException is written in full because only
     * java.lang.IllegalStateException is visible by its simple name in this file.
     */
    public void registerDurableTopicSubscriber(ConsumerData data, DurableSubscriberInfo durableInfo)
            throws javax.jms.IllegalStateException, JMSServerException, InvalidDestinationException,
            InvalidSelectorException, InvalidConnectionException {
        try {
            remoteServerImpl.registerDurableTopicSubscriber(data, durableInfo);
        } catch (RemoteException exp) {
            // A RemoteException that the handler declines is logged and the method returns
            // normally, so the caller gets no exception in that case. The JMS types in the
            // Throwable clause, by contrast, are all rethrown.
            if (exceptionHandler.onException(exp)) {
                this.registerDurableTopicSubscriber(data, durableInfo);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not register Durable Subscriber. ");
                tracer.throwing(Level.SEVERE, exp);
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidSelectorException) {
                throw (InvalidSelectorException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            } else if (t instanceof javax.jms.IllegalStateException) {
                throw (javax.jms.IllegalStateException) t;
            }
        }
    }

    public void closeDurableSubscriber(String clientID, String subscriberName, String durableSubscriptionID)
            throws InvalidConnectionException {
        // in case usage of a JMS object is attempted just after 
        // it has been closed. in this case more often than not, the teardown
        // has already happened and so lets not try contacting the server.
        if (!checkConnection()) {
            return;
        }
        try {
            // When the connection is valid, a RemoteException is retried through the handler, and
            // if declined it is only logged. Only InvalidConnectionException reaches the caller.
            remoteServerImpl.closeDurableSubscriber(clientID, subscriberName, durableSubscriptionID);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.closeDurableSubscriber(clientID, subscriberName, durableSubscriptionID);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not close Durable Subscriber. ");
                tracer.throwing(Level.SEVERE, exp);
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void unsubscribe(String clientID, String subscriberName, String durableSubscriptionID)
            throws javax.jms.IllegalStateException, JMSServerException {

        // in case usage of a JMS object is attempted just after 
        // it has been closed. in this case more often than not, the teardown
        // has already happened and so lets not try contacting the server.
        if (!checkConnection()) {
            return;
        }
        try {
            remoteServerImpl.unsubscribe(clientID, subscriberName, durableSubscriptionID);
        } catch (RemoteException exp) {
            // Unlike closeDurableSubscriber, a declined RemoteException here becomes an error for
            // the caller. It is thrown from this catch clause, so the Throwable clause does not
            // catch it again.
            if (exceptionHandler.onException(exp)) {
                this.unsubscribe(clientID, subscriberName, durableSubscriptionID);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.warning("Could not unsubscribe : " + subscriberName);
                tracer.throwing(Level.WARNING, exp);
                // the remote exception is passed on as the linked exception of a JMS exception
                JMSServerException jme = new JMSServerException("Remote Exception occured.");
                jme.setLinkedException(exp);
                throw jme;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof javax.jms.IllegalStateException) {
                throw (javax.jms.IllegalStateException) t;
            }
        }
    }

    public void ping(String clientID) throws PingFailedException {

        // in case usage of a JMS object is attempted just after 
        // it has been closed. in this case more often than not, the teardown
        // has already happened and so lets not try contacting the server.
        if (!checkConnection()) {
            // An invalid connection counts as a failed ping, which _recheckForMessages reads as
            // the client not being alive.
            throw new PingFailedException();
        }

        try {
            // ConnectException is a subclass of RemoteException, so its clause must come first to
            // be reached. Both produce a bare PingFailedException without consulting the handler.
            // Other throwables go to the handler, and only PingFailedException is rethrown; for
            // anything else the method returns normally.
            remoteServerImpl.ping(clientID);
        } catch (ConnectException exp) {
            throw new PingFailedException();
        } catch (RemoteException exp) {
            throw new PingFailedException();
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof PingFailedException) {
                throw (PingFailedException) t;
            }
        }
    }

    /**
     * rmi method provided for client to communicate deletion of temporary destination at the client end
     * to the Server.
     * 
     * @param jmsDestination the temporary destination
     */
    public void deleteTemporaryDestination(JMSDestination jmsDestination) throws JMSServerException {
        if (!checkConnection()) {
            // When the connection is not valid, the method returns without telling the server of
            // the deletion.
            return;
        }
        try {
            remoteServerImpl.deleteTemporaryDestination(jmsDestination);

        } catch (RemoteException remoteException) {
            // If the handler allows it, the delete is retried. Otherwise the RemoteException is
            // linked into a JMSServerException, so the caller learns that the server may still
            // hold the destination.
            if (exceptionHandler.onException(remoteException)) {
                this.deleteTemporaryDestination(jmsDestination);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not delete temporary destination.");
                tracer.throwing(Level.SEVERE, remoteException);
                JMSServerException jmse = new JMSServerException(
                        "RemoteException, could not delete temporary destination");
                jmse.setLinkedException(remoteException);
                throw jmse;
            }

        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            }
        }
    }

    /**
     * rmi method provided for client to check for new messages.
     * 
     * @param connectionData
     * @param isValidateRequired
     * @return MultipleMessageBundle
     */
    public MultipleMessageBundle checkForNewMessages(ConnectionData connectionData, boolean isValidateRequired)
            throws InvalidConnectionException {
        if (!checkConnection()) {
            // A null result means no bundle, the same value returned below when the poll fails in
            // a way that is not retried.
            return null;
        }
        // A call with isValidateRequired false starts a new retry sequence. Validating calls come
        // from _recheckForMessages and keep the count, so MAXRETRYS bounds the whole sequence.
        if (!isValidateRequired)
            retryCount = 0;
        try {
            return remoteServerImpl.checkForNewMessages(connectionData, isValidateRequired);
        } catch (RemoteException remoteException) {
            // The failure is only acted on while the connection exists and is open. A null or
            // closed connection, or a detail that is an InterruptedIOException, falls through to
            // return null.
            if (jmsConnection != null && !jmsConnection.isConnectionClosed()) {
                Throwable th = remoteException.detail;
                if (!(th instanceof InterruptedIOException)) {
                    tracer.log(Level.SEVERE, "Retry count : " + retryCount);
                    tracer.throwing(Level.SEVERE, th);
                    try {
                        // The zero-length sleep is the only pause before the retry. An
                        // InterruptedException from it is ignored.
                        Thread.sleep(0);
                    } catch (InterruptedException e1) {
                    }
                    // For an UnmarshalException the exception itself is passed, so
                    // _recheckForMessages chooses the bounded validating retry. Any other
                    // RemoteException is passed as its detail cause, which leads to a plain retry.
                    return _recheckForMessages(connectionData,
                            remoteException instanceof UnmarshalException ? remoteException : th);
                }
            }
        }
        return null;
    }

    /**
     * Decides how to repeat a failed poll. It first pings using the connection data's client id.
     * Any throwable there, PingFailedException included, ends in an InvalidConnectionException
     * naming that client. While the ping succeeds, the cause picks the kind of retry.
     */
    protected MultipleMessageBundle _recheckForMessages(ConnectionData connectionData, Throwable th)
            throws InvalidConnectionException {
        boolean isAlive = true;
        try {
            this.ping(connectionData.getClientID());
        } catch (Throwable t) {
            tracer.throwing(Level.SEVERE, t);
            isAlive = false;
        }
        if (isAlive) {
            if (th instanceof UnmarshalException) {
                // Example: a sequence starting with retryCount 0 that keeps failing to unmarshal
                // makes the first call plus ten validating retries. On the eleventh failure
                // retryCount is 10, the test fails, and InvalidConnectionException is thrown.
                if (retryCount < MAXRETRYS) {
                    retryCount++;
                    return this.checkForNewMessages(connectionData, true);
                } else {
                    tracer.log(Level.SEVERE, "Could not get the bundle even after maximum number of retries.");
                    throw new InvalidConnectionException("Could not get the bundle even after maximum number of retries.");
                }
            } else {
                try {
                    // Other causes get a plain poll, which resets retryCount and may repeat this
                    // cycle if it fails again. Anything it throws is wrapped in
                    // InvalidConnectionException.
                    return this.checkForNewMessages(connectionData, false);
                } catch (Throwable exp) {
                    tracer.throwing(Level.SEVERE, exp);
                    throw new InvalidConnectionException("Could not get message in the retial::" + exp.getMessage());
                }
            }
        }
        throw new InvalidConnectionException("Ping failed for the Client ::" + connectionData.getClientID());
    }

    public Message receive(String jmsClientID, String consumerID, Queue dest, long timeout) throws JMSServerException,
            InvalidDestinationException, InvalidConnectionException {
        try {
            // A RemoteException is logged and answered with null, with no handler retry. A
            // throwable that is not one of the declared types also yields null, so null is what a
            // failed receive returns.
            return remoteServerImpl.receive(jmsClientID, consumerID, dest, timeout);
        } catch (RemoteException exp) {
            tracer.severe(".receive() call on server throws exception. ");
            tracer.severe(exp);
            return null;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
            return null;
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param jmsClientInfo client information.
     * @param msgID the id of the message which was not delivered. 
     */
    public void messageNotDelivered(JMSClientInfo jmsClientInfo, String msgID) {

        // in case usage of a JMS object is attempted just after 
        // it has been closed. in this case more often than not, the teardown
        // has already happened and so lets not try contacting the server.
        if (!checkConnection()) {
            return;
        }

        try {
            // This is a notification only. A declined RemoteException is logged, and any other
            // throwable is handed to the handler and dropped, so the Throwable clause rethrows
            // nothing.
            remoteServerImpl.messageNotDelivered(jmsClientInfo, msgID);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.messageNotDelivered(jmsClientInfo, msgID);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not notify Message-not-delivered problem to server. ");
                tracer.throwing(Level.SEVERE, exp);
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
        }
    }

    public void messageNotDelivered(JMSClientInfo jmsClientInfo, List jmsMessageIDs) {

        // in case usage of a JMS object is attempted just after 
        // it has been closed. in this case more often than not, the teardown
        // has already happened and so lets not try contacting the server.
        if (!checkConnection()) {
            return;
        }
        try {
            // Same as the single-id overload, but all ids are sent in one remote call.
            remoteServerImpl.messageNotDelivered(jmsClientInfo, jmsMessageIDs);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.messageNotDelivered(jmsClientInfo, jmsMessageIDs);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not notify Message-not-delivered problem to server. ");
                tracer.throwing(Level.SEVERE, exp);
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param clientId the client id
     * @param jmsMsgids the ids of the messages to redeliver. 
     */

    public void redeliverMessages(String clientId, List jmsMsgids) {
        try {
            // Unlike the messageNotDelivered overloads, this method does not check connection
            // validity first, so it always contacts the server.
            remoteServerImpl.redeliverMessages(clientId, jmsMsgids);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.redeliverMessages(clientId, jmsMsgids);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not notify REDELIVER messages. ");
                tracer.throwing(Level.SEVERE, exp);
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
        }
    }

    public void sendMessage(List messages) throws JMSServerException, InvalidDestinationException,
            InvalidConnectionException {
        try {
            // If the handler declines a RemoteException, it becomes a JMSServerException with the
            // remote exception linked, so a failed remote send reaches the caller instead of being
            // dropped.
            remoteServerImpl.sendMessage(messages);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.sendMessage(messages);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not send Messages.");
                tracer.throwing(Level.SEVERE, exp);
                JMSServerException jmse = new JMSServerException("Message not sent; Remote Exception");
                jmse.setLinkedException(exp);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    /**
     * Calls the corresponding method on the associated server stub.
     * @param message 
     * @throws JMSServerException the standard jms exception in case the operation fails at the sever.
     * @throws InvalidConnectionException 
     */
    public void sendMessage(Message message) throws JMSServerException, InvalidDestinationException,
            InvalidConnectionException {
        try {
            // Single-message form of the list send, with identical retry and wrapping.
            remoteServerImpl.sendMessage(message);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.sendMessage(message);
                exceptionHandler.retrySucceeded();
            } else {
                tracer.severe("Could not send Message.");
                tracer.throwing(Level.SEVERE, exp);
                JMSServerException jmse = new JMSServerException("Message not sent; Remote Exception");
                jmse.setLinkedException(exp);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public List browseMessageQueueForDestination(Queue queue) throws JMSServerException {
        try {
            // Only RemoteException and RuntimeException are caught, so a checked
            // JMSServerException from the target passes straight through without reaching the
            // handler. After a retry, the result is returned only once retrySucceeded has run.
            return remoteServerImpl.browseMessageQueueForDestination(queue);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                List messages = this.browseMessageQueueForDestination(queue);
                exceptionHandler.retrySucceeded();
                return messages;
            } else {
                String errmsg = "Could not Browse Queue for Destination : " + queue;
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, exp);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(exp);
                throw jmse;
            }

        } catch (RuntimeException exp) {
            exceptionHandler.onException(exp);
            // rethrow the runtime exception unchanged
            throw exp;
        }
    }

    public void createTemporaryDestination(JMSClientInfo jmsClientInfo, JMSDestination jmsDestination)
            throws JMSServerException {

        try {
            // If the handler declines, the destination is included in the error text, and the
            // remote exception is linked into the JMSServerException thrown to the caller.
            remoteServerImpl.createTemporaryDestination(jmsClientInfo, jmsDestination);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.createTemporaryDestination(jmsClientInfo, jmsDestination);
                exceptionHandler.retrySucceeded();
            } else {
                String errmsg = "Could not notify server of creation of temporary Destination : " + jmsDestination;
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, exp);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(exp);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);

            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            }
        }
    }

    public void deleteTemporaryDestinations(JMSClientInfo jmsClientInfo) throws JMSServerException {

        try {
            // Removes all of the client's temporary destinations in one call. Unlike
            // deleteTemporaryDestination, it does not check connection validity first.
            remoteServerImpl.deleteTemporaryDestinations(jmsClientInfo);
        } catch (RemoteException exp) {
            if (exceptionHandler.onException(exp)) {
                this.deleteTemporaryDestinations(jmsClientInfo);
                exceptionHandler.retrySucceeded();
            } else {
                String errmsg = "Could not notify server to delete temporary destinations.";
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, exp);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(exp);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);

            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            }
        }

    }

    /**
     * Deregisters the client from the server.
     */
    public void close(String cientID) throws JMSServerException, InvalidConnectionException {
        if (!checkConnection()) {
            // An invalid connection is treated as already deregistered, and the method returns.
            return;
        }
        try {
            // There is no retry here. Any RemoteException becomes a JMSServerException with the
            // remote exception linked.
            remoteServerImpl.close(cientID);
        } catch (RemoteException remoteException) {
            JMSServerException jmse = new JMSServerException(
                    "Could not deregister client from server.Server may be down.");
            jmse.setLinkedException(remoteException);
            throw jmse;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void acknowledge(String clientID, Set acknowledgables) throws JMSServerException, InvalidConnectionException {

        try {
            // Acknowledges a set of messages for the client. Retry and wrapping follow
            // sendMessage, and InvalidConnectionException is also passed on.
            remoteServerImpl.acknowledge(clientID, acknowledgables);
        } catch (RemoteException remoteException) {
            if (exceptionHandler.onException(remoteException)) {
                this.acknowledge(clientID, acknowledgables);
                exceptionHandler.retrySucceeded();
            } else {
                String errmsg = "Could not acknowledge messages ";
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, remoteException);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(remoteException);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void acknowledge(String clientID, MsgData msgData) throws JMSServerException, InvalidConnectionException {
        try {
            // Overload for a single MsgData record, with the same retry and wrapping as the set
            // form.
            remoteServerImpl.acknowledge(clientID, msgData);
        } catch (RemoteException remoteException) {
            if (exceptionHandler.onException(remoteException)) {
                this.acknowledge(clientID, msgData);
                exceptionHandler.retrySucceeded();
            } else {
                String errmsg = "Could not acknowledge messages ";
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, remoteException);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(remoteException);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    public void acknowledgeDurable(String clientID, String subscriberName, String jmsBridgeID, boolean answered,
            Destination dest) throws JMSServerException {
        try {
            // The subscriber name, bridge id, answered flag and destination are forwarded
            // unchanged. Apart from the wrapped remote failure, only JMSServerException reaches
            // the caller.
            remoteServerImpl.acknowledgeDurable(clientID, subscriberName, jmsBridgeID, answered, dest);
        } catch (RemoteException remoteException) {
            if (exceptionHandler.onException(remoteException)) {
                this.acknowledgeDurable(clientID, subscriberName, jmsBridgeID, answered, dest);
                exceptionHandler.retrySucceeded();
            } else {
                String errmsg = "Could not acknowledge messages ";
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, remoteException);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(remoteException);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            }
        }
    }

    public void acknowledgeDurable(String clientID, Map ackData) throws JMSServerException {
        try {
            // Map form that sends several durable acknowledgements for the client in one call,
            // with the same handling.
            remoteServerImpl.acknowledgeDurable(clientID, ackData);
        } catch (RemoteException remoteException) {
            if (exceptionHandler.onException(remoteException)) {
                this.acknowledgeDurable(clientID, ackData);
                exceptionHandler.retrySucceeded();
            } else {
                String errmsg = "Could not acknowledge messages ";
                tracer.severe(errmsg);
                tracer.throwing(Level.SEVERE, remoteException);
                JMSServerException jmse = new JMSServerException(errmsg);
                jmse.setLinkedException(remoteException);
                throw jmse;
            }
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            }
        }
    }

    public void login(String userName, String password, String loginURL, String loginContext)
            throws JMSSecurityException {

        // Login fails outright on an invalid connection, unlike logout, which returns quietly in
        // that case.
        if (!checkConnection()) {
            throw new JMSSecurityException("Invalid Connection. Could not login the user. ");
        }
        try {
            // There is no retry. A RemoteException becomes a JMSSecurityException naming the user,
            // with the remote exception linked.
            remoteServerImpl.login(userName, password, loginURL, loginContext);

        } catch (RemoteException remoteException) {
            String errmsg = "Could not login the user: " + userName;
            tracer.severe(errmsg);
            tracer.throwing(Level.SEVERE, remoteException);
            JMSSecurityException jmse = new JMSSecurityException(errmsg);
            jmse.setLinkedException(remoteException);
            throw jmse;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSSecurityException) {
                throw (JMSSecurityException) t;
            }
        }

    }

    public void logout(String clientID) throws JMSSecurityException, InvalidConnectionException {

        if (!checkConnection()) {
            return;
        }
        try {
            // A RemoteException becomes a JMSSecurityException naming the client id.
            // JMSSecurityException and InvalidConnectionException from the server are rethrown
            // after the handler sees them.
            remoteServerImpl.logout(clientID);

        } catch (RemoteException remoteException) {

            String errmsg = "Could not logout the user for clientID " + clientID;
            tracer.severe(errmsg);
            tracer.throwing(Level.SEVERE, remoteException);
            JMSSecurityException jmse = new JMSSecurityException(errmsg);
            jmse.setLinkedException(remoteException);
            throw jmse;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof JMSSecurityException) {
                throw (JMSSecurityException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void checkSenderAccess(String clientID, JMSDestination dest) throws JMSSecurityException,
            InvalidConnectionException {

        if (!checkConnection()) {
            throw new JMSSecurityException("Invalid Connection. Could not validate credentials. ");
        }
        try {
            // Three failure paths: a RemoteException becomes a JMSSecurityException with its
            // message appended. A java.lang.SecurityException, which is unchecked, becomes a
            // JMSSecurityException with the same message and never reaches the handler. Other
            // throwables go to the handler, and only InvalidConnectionException is rethrown.
            remoteServerImpl.checkSenderAccess(clientID, dest);
        } catch (RemoteException remoteException) {
            tracer.throwing(Level.SEVERE, remoteException);
            String errmsg = "Exception while checking sender access" + remoteException.getMessage();
            JMSSecurityException jmse = new JMSSecurityException(errmsg);
            jmse.setLinkedException(remoteException);
            throw jmse;
        } catch (SecurityException se) {
            JMSSecurityException jmse = new JMSSecurityException(se.getMessage());
            jmse.setLinkedException(se);
            throw jmse;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void checkReceiverAccess(String clientID, JMSDestination dest) throws JMSSecurityException,
            InvalidConnectionException {
        if (!checkConnection()) {
            throw new JMSSecurityException("Invalid Connection. Could not validate credentials. ");
        }
        try {
            // Same conversions as checkSenderAccess, except that the remote failure gets a fixed
            // message about not reaching the server.
            remoteServerImpl.checkReceiverAccess(clientID, dest);
        } catch (RemoteException jmse) {
            tracer.throwing(Level.SEVERE, jmse);
            JMSSecurityException jmse1 = new JMSSecurityException("Could not connect to server to verify credentials");
            jmse1.setLinkedException(jmse);
            throw jmse1;
        } catch (SecurityException e) {
            JMSSecurityException jmse1 = new JMSSecurityException(e.getMessage());
            jmse1.setLinkedException(e);
            throw jmse1;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void checkDurableSubscriberAccess(String clientID, JMSDestination dest) throws JMSSecurityException,
            InvalidConnectionException {
        if (!checkConnection()) {
            throw new JMSSecurityException("Invalid Connection. Could not validate credentials. ");
        }
        try {
            // Same conversions as checkReceiverAccess, applied to the right to create a durable
            // subscriber on the destination.
            remoteServerImpl.checkDurableSubscriberAccess(clientID, dest);
        } catch (RemoteException jmse) {
            tracer.throwing(Level.SEVERE, jmse);
            JMSSecurityException jmse1 = new JMSSecurityException("Could not connect to server to verify credentials");
            jmse1.setLinkedException(jmse);
            throw jmse1;
        } catch (SecurityException e) {
            JMSSecurityException jmse1 = new JMSSecurityException(e.getMessage());
            jmse1.setLinkedException(e);
            throw jmse1;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void checkQueueBrowserAccess(String clientID, JMSDestination dest) throws JMSSecurityException,
            InvalidConnectionException {

        if (!checkConnection()) {
            throw new JMSSecurityException("Invalid Connection. Could not validate credentials. ");
        }
        try {
            // Same conversions as checkReceiverAccess, applied to the right to browse the queue.
            remoteServerImpl.checkQueueBrowserAccess(clientID, dest);
        } catch (RemoteException jmse) {
            tracer.throwing(Level.SEVERE, jmse);
            JMSSecurityException jmse1 = new JMSSecurityException("Could not connect to server to verify credentials");
            jmse1.setLinkedException(jmse);
            throw jmse1;
        } catch (SecurityException e) {
            JMSSecurityException jmse1 = new JMSSecurityException(e.getMessage());
            jmse1.setLinkedException(e);
            throw jmse1;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void checkUnsubscribeAccess(String clientJMSUid, String durableSubscriptionId)
            throws InvalidDestinationException, JMSSecurityException, InvalidConnectionException {
        if (!checkConnection()) {
            throw new JMSSecurityException("Invalid Connection. Could not validate credentials. ");
        }
        try {
            // Same conversions as the other access checks. InvalidDestinationException is also
            // rethrown after the handler sees it.
            remoteServerImpl.checkUnsubscribeAccess(clientJMSUid, durableSubscriptionId);
        } catch (RemoteException jmse) {
            tracer.throwing(Level.SEVERE, jmse);
            JMSSecurityException jmse1 = new JMSSecurityException("Could not connect to server to verify credentials");
            jmse1.setLinkedException(jmse);
            throw jmse1;
        } catch (SecurityException e) {
            JMSSecurityException jmse1 = new JMSSecurityException(e.getMessage());
            jmse1.setLinkedException(e);
            throw jmse1;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            } else if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            }
        }

    }

    /**
     * Register session to the server. 
     * 
     * @param clientID
     * @param sessionID
     * @param jmsClientInfo_str
     * @param closed
     * @param acknowledgeMode
     * @param transactionType
     * @throws InvalidConnectionException
     */
    public void registerSession(String clientID, String sessionID, String jmsClientInfo_str, boolean closed,
            int acknowledgeMode, int transactionType) throws InvalidConnectionException {

        // The session bookkeeping methods skip the server when the connection is invalid and only
        // log a RemoteException, without retry. In both cases the method returns normally and the
        // caller is not told.
        if (!checkConnection()) {
            return;
        }
        try {

            remoteServerImpl.registerSession(clientID, sessionID, jmsClientInfo_str, closed, acknowledgeMode,
                    transactionType);

        } catch (RemoteException e) {

            String errMsg = "Could not connect to server to register session " + sessionID + " for client " + clientID;
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "addSession()", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;

            }

        }
    }

    /**
     * Unregister session from the Server.
     * @param clientID
     * @param sessionID
     * @throws InvalidConnectionException
     */
    public void unregisterSession(String clientID, String sessionID) throws InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {

            // Same handling as registerSession.
            remoteServerImpl.unregisterSession(clientID, sessionID);

        } catch (RemoteException e) {
            String errMsg = "Could not connect to server to unregister session " + sessionID + " for client "
                    + clientID;
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "addSession()", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    /**
     * Unregister a consumer from the Server.
     * @param consumerId
     * @param jmsDestination
     * @param jmsSessionId
     * @param type
     * @param consumerData
     * @throws InvalidConnectionException
     */
    public void unregisterConsumer(String consumerId, JMSDestination jmsDestination, String jmsSessionId, boolean type,
            ConsumerData consumerData) throws InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {

            // Follows the session pattern. The boolean type argument and the consumer data are
            // passed to the server unchanged.
            remoteServerImpl.unregisterConsumer(consumerId, jmsDestination, jmsSessionId, type, consumerData);

        } catch (RemoteException e) {
            String errMsg = "Could not connect to server to unregister Connection for client " + consumerId;
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "unregisterConsumer()", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;

            }
        }
    }

    /**
     * Changes the client id on the Server.
     * @param jmsClientID
     * @param newClientID
     * @throws InvalidConnectionException
     */
    public void changeClientID(String jmsClientID, JMSClientInfo newClientID) throws InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {

            // The caller is not told when the connection is invalid or the server cannot be
            // reached. Both cases end with a normal return.
            remoteServerImpl.changeClientID(jmsClientID, newClientID);

        } catch (RemoteException e) {
            String errMsg = "Could not change clientID for " + jmsClientID;
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "changeClientID()", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    public void registerProducer(ProducerData producerData, Destination destination) throws InvalidDestinationException,
            InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {

            // A RemoteException is logged with the producer id. InvalidDestinationException and
            // InvalidConnectionException are rethrown after the handler sees them.
            remoteServerImpl.registerProducer(producerData, destination);

        } catch (RemoteException e) {
            String errMsg = "Could not register producer with ProducerID : " + producerData.getProducerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "registerProducer", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }

        }
    }

    public void unregisterProducer(ProducerData producerData, Destination destination)
            throws InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {
            // Same as registerProducer, but only InvalidConnectionException is passed on.
            remoteServerImpl.unregisterProducer(producerData, destination);
        } catch (RemoteException e) {
            String errMsg = "Could not unregister producer with producerID : " + producerData.getProducerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "unregisterProducer", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    public void registerConnectionConsumer(ConnectionConsumerData connConsumerData) throws InvalidDestinationException,
            JMSServerException, InvalidSelectorException, InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {
            // A remote failure is logged with the connection consumer id and not retried. The four
            // declared JMS types are rethrown after the handler sees them.
            remoteServerImpl.registerConnectionConsumer(connConsumerData);
        } catch (RemoteException e) {
            String errMsg = "Could not register connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "registerConnetionConsumer", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidDestinationException) {
                throw (InvalidDestinationException) t;
            } else if (t instanceof JMSServerException) {
                throw (JMSServerException) t;
            } else if (t instanceof InvalidSelectorException) {
                throw (InvalidSelectorException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }

        }
    }

    public void unregisterConnectionConsumer(ConnectionConsumerData connConsumerData)
            throws InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {
            remoteServerImpl.unregisterConnectionConsumer(connConsumerData);
        } catch (RemoteException e) {
            String errMsg = "Could not unregister connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "unregisterConnectionConsumer", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    public void registerDurableConnectionConsumer(ConnectionConsumerData connConsumerData,
            DurableSubscriberInfo durableData) throws javax.jms.IllegalStateException, JMSServerException,
            InvalidDestinationException, InvalidSelectorException, InvalidConnectionException {

        if (!checkConnection()) {
            return;
        }
        try {
            // The three JMS exceptions caught next are logged and passed on to the caller.
            remoteServerImpl.registerDurableConnectionConsumer(connConsumerData, durableData);
        } catch (RemoteException e) {
            // A RemoteException is only logged. The three dedicated clauses below rethrow without
            // notifying the handler, while InvalidSelectorException and InvalidConnectionException
            // go through the Throwable clause, which does notify it.
            String errMsg = "Could not unregister connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "registerConnectionConsumer", errMsg, e);
        } catch (JMSServerException e) {
            String errMsg = "Could not register connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "registerDurableConnetionConsumer", errMsg, e);
            throw e;
        } catch (InvalidDestinationException e) {
            String errMsg = "Could not register connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "registerDurableConnetionConsumer", errMsg, e);
            throw e;
        } catch (javax.jms.IllegalStateException e) {
            String errMsg = "Could not register connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "registerDurableConnetionConsumer", errMsg, e);
            throw e;
        } catch (Throwable t) {
            exceptionHandler.onException(t);
            if (t instanceof InvalidSelectorException) {
                throw (InvalidSelectorException) t;
            } else if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }
    }

    public void closeConnectionConsumer(ConnectionConsumerData connConsumerData) throws InvalidConnectionException {
        if (!checkConnection()) {
            return;
        }
        try {
            // Logs a RemoteException with the connection consumer id. Only
            // InvalidConnectionException is passed on.
            remoteServerImpl.closeConnectionConsumer(connConsumerData);
        } catch (RemoteException e) {
            String errMsg = "Could not unregister connection consumer with ConnectionConsumerID : "
                    + connConsumerData.getConnectionConsumerID();
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "closeConnectionConsumer", errMsg, e);
        } catch (Throwable t) {
            exceptionHandler.onException(t);

            if (t instanceof InvalidConnectionException) {
                throw (InvalidConnectionException) t;
            }
        }

    }

    public void updatedLastAccessTime(List connectionIdList) {
        try {
            // Sends the connection ids to the server in one call, with no validity check. Remote
            // failures are logged, other throwables are handed to the handler, and nothing is
            // thrown to the caller.
            remoteServerImpl.updatedLastAccessTime(connectionIdList);
        } catch (RemoteException re) {
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "updatedLastAccessTime",
                    "Could not update last access time for all the connections", re);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
        }
    }

    private boolean checkConnection() {
        // Gate used by most methods before contacting the server. It asks the current connection
        // whether it is still valid.
        return jmsConnection.isValid();
    }

    public boolean isXASupported() {
        boolean isXASupported = false;
        try {
            // The result stays false when the call fails, so any failure reads as XA not
            // supported.
            isXASupported = remoteServerImpl.isXASupported();
        } catch (RemoteException re) {
            tracer.log(Level.SEVERE, "RemoteServerImplWrapper", "isXASupported",
                    "Could not get the info whether xa is supported or not", re);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
        }
        return isXASupported;
    }

    /**
     * This method will take the Context properties and return true or false according to 
     * whether or not the call has been made via the server-jvm.
     * 
     * Return true If the call is made by server directly via embedded jms or 
     *                            call is made by a client running in server jvm (By Client Mode Connections)
     * 
     * @param props
     */
    private boolean getIsEmbeddedJMS(Map props) {
        // Reads the standard JNDI provider URL property. An absent or blank value means the call
        // is not embedded.
        String providerUrl = (String) props.get("java.naming.provider.url");
        if (providerUrl != null && !providerUrl.trim().equals("")) {
            String host = null;
            int port = -1;
            try {
                // The host is the text from index 6 up to the last colon, and the port is the text
                // after that colon. A URL that is too short, or has no number after its last
                // colon, makes substring or parseInt throw, and the catch below turns that into
                // false.
                host = providerUrl.substring(6, providerUrl.lastIndexOf(':'));
                // Loopback names are replaced with the local host's address so they compare equal
                // to it below. Other names are resolved to their address.
                if (host.equals("127.0.0.1") || (host.equalsIgnoreCase("localhost")))
                    host = InetAddress.getLocalHost().getHostAddress();
                else
                    host = InetAddress.getByName(host).getHostAddress();
                port = Integer.parseInt(providerUrl.substring(providerUrl.lastIndexOf(':') + 1));
                // Only a URL that resolves to this machine can mean an in-VM call, and the port
                // must also equal the naming service's port from the default kernel. Example: a
                // URL naming localhost with port 1099 returns true when the naming service listens
                // on 1099 and false when it listens on 1100.
                if (host.equals(InetAddress.getLocalHost().getHostAddress())) { //It may be the original request of a remote client
                    // or the request of a by-client Mode Connection made in the server jvm
                    NamingService namingService = (NamingService) ServerKernelImpl.getDefaultKernel().getServiceBus()
                            .getService("NamingService");
                    if (namingService != null && port == namingService.getServicePort()) {
                        return true; // the Call is originated by a by-clienmode connection made in the server jvm.
                    }
                }
                //For all other cases.
                return false;
            } catch (Throwable e) {
                // Any failure, such as an unresolvable host or a malformed port, counts as not
                // embedded.
                return false;
            }
        }
        return false;
    }

    /**
     * Return the jmsConnectionImpl Object.
     * @return {@link JMSConnection}
     */
    public JMSConnection getJmsConnection() {
        // Returns null after forgetConnection has been called.
        return jmsConnection;
    }

    public String getServerIdentifier(JMSClientInfo jmsClientInfo) {
        // This fixed id is returned when the server call throws, after the handler has been told.
        String id = "127.0.0.1:9191";
        try {
            id = remoteServerImpl.getServerIdentifier(jmsClientInfo);
        } catch (Throwable t) {
            exceptionHandler.onException(t);
        }

        return id;
    }
}
