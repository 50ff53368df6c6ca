/*
 * Forwards each call on a dynamic proxy to a remote JMS server object found through JNDI, and
 * fails over to another node when a call fails because the server is down. The constructor looks
 * up the server under a name built from the connection's transport type and secure flag, and
 * records the server's node name. invoke calls the method reflectively. On a server-down failure,
 * getServer may look up a replacement, hand it the client state gathered by
 * ClusteredRemoteServerImplWrapper, and then wait for a running status before the call is retried.
 * The server, context, contextProps and nodeName fields are replaced during failover.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.core.JMSServerException;
import com.melnotec.jms.core.XARemoteJMSServer;
import com.melnotec.util.cluster.ClusteredExceptionHandler;
import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ClusterInvocationHandler implements InvocationHandler {

	/**
	 * Current remote target; invoke overwrites it after a failover, so later calls go to the new
	 * node.
	 */
	private XARemoteJMSServer server;
	private Context context;
	/**
	 * JNDI environment of the current context, which _lookup uses to build the next
	 * InitialContext.
	 */
	private Hashtable contextProps;

	private static Tracer tracer = Tracer.getLogger(ClusterInvocationHandler.class.getName());

	private int WAITTIME = 1000; // in ms

	private ClusteredRemoteServerImplWrapper remoteWrapper = null;

	private JMSConnection jmsConnection = null;
	/**
	 * Node name of the current server, or "default" when it cannot be read; getRemoteStubHashCode
	 * hashes it.
	 */
	private String nodeName = null;
	
	
	public ClusterInvocationHandler(Context context, ClusteredRemoteServerImplWrapper remoteWrapper)
			throws NamingException {
		this.context = context;
		this.remoteWrapper = remoteWrapper;
		
		this.jmsConnection = remoteWrapper.getJmsConnection();
		
		
		// GET ContextInfo and Server Lookup
		contextProps = getContextProperties();

		contextProps.put("com.melnotec.naming.cacheLookups", "false");
		// The name is "melnotec_jms_server:" + transport type + ":" + secure flag, so a secure
		// connection's name ends in ":true"; _lookup uses the same name.
		server = (XARemoteJMSServer) this.context.lookup("melnotec_jms_server" + ":" + jmsConnection.getTransportType() + 
				":" + jmsConnection.isSecure());
		try {
			nodeName = server.getNodeName();
		} catch (RemoteException e) {
			tracer.throwing(Level.SEVERE, e);
			nodeName = "default";
		}
	}
	
	
	

	
	
	/**
	 * Loops until a call returns or fails with something that is not server-down; each server-down
	 * failure refreshes server and retries with the same method and args.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws JMSException {
		while (true) { // keep retrying
			try {
				return method.invoke(server, args);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("IllegalAccessException when calling method "
						+ method.getName() + " on JMS Server. \n" + ThrowableHandler.getMessage(e));
			} catch (InvocationTargetException e) {

				// Errors thrown by the server are rethrown unwrapped; any other throwable is cast
				// to Exception.
				if (e.getTargetException() instanceof Error) {
					throw (Error) e.getTargetException();
				}
				Exception toCheck = (Exception) e.getTargetException();

				if (toCheck == null) {
					throw new RuntimeException(e.getMessage());
				}

				if (isServerDown(toCheck)) {
					try {
						server = getServer();
					} catch (NamingException e1) {
						// Rethrow so that a client with no other node to
						// connect to is not stuck forever
						handleException(e1);
					} catch (RemoteException e1) {
						handleException(e1);
					} catch (JMSServerException e1) {
						handleException(e1);
					}
					// handleException always throws, so this point is reached only when getServer
					// returned.
					continue;// retry using new server
				} else {
					handleException(toCheck);
				}
			}
		}
	}

	/**
	 * Rethrows runtime and JMS exceptions unchanged and wraps anything else, such as a
	 * NamingException, in a JMSClientException.
	 */
	private void handleException(Exception e) throws JMSException {
		if (e instanceof RuntimeException)
			throw (RuntimeException) e;
		// for handling exceptions from server side
		if (e instanceof JMSException)
			throw (JMSException) e;
		throw new JMSClientException(
				"Exception when calling method on JMS Server.", e);

	}

	/**
	 * Check whether exception corresponds to the server being down
	 */
	private boolean isServerDown(Exception e) {
		return ClusteredExceptionHandler.serverDown(e);
	}

	private boolean serverStarting() throws RemoteException {
		if (server == null)
			throw new RemoteException("Server is null");
		return ((server != null) && (server.getServerStatus() == 2));
	}

	private boolean serverRunning() throws RemoteException {
		if (server == null)
			throw new RemoteException("Server is null");
		return ((server != null) && (server.getServerStatus() == 3));
	}

	/**
	 * A non-null server, as invoke leaves it, is not looked up again; only its status is polled. A
	 * status of 2 sleeps WAITTIME and polls again, and a status of 3 sleeps 1000 ms and returns. A
	 * server-down RemoteException while polling triggers a fresh _lookup, a wait for
	 * isReadyForFailover and failoverConnection before polling resumes; other RemoteExceptions are
	 * ignored.
	 */
	private synchronized XARemoteJMSServer getServer() throws NamingException,
			RemoteException, JMSServerException {
		if (server == null) {
			server = _lookup();
			try {
				nodeName = server.getNodeName();
			} catch (RemoteException e) {
				tracer.throwing(Level.SEVERE, e);
				nodeName = "default";
			}
			while (true) {
				if (server.isReadyForFailover()) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					throw new RemoteException("Interrupted while waiting for node to become ready", e1);
				}
				
			}
			// Hands the new node the client state the wrapper has collected, before any call is
			// retried on it.
			server.failoverConnection(remoteWrapper.getJMSClientConnectionData());
		}
		while (true) {
			try {
				if (serverStarting()) {
					try {
						Thread.sleep(WAITTIME);
					} catch (InterruptedException e) {
					}
				} else if (serverRunning()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					return server;
				}
			} catch (RemoteException e) {
				if (isServerDown(e)) {
					server = _lookup();
					try {
						nodeName = server.getNodeName();
					} catch (RemoteException e1) {
						tracer.throwing(Level.SEVERE, e1);
						nodeName = "default";
					}
					while (true) {
						if (server.isReadyForFailover()) {
							break;
						}
						try {
							Thread.sleep(WAITTIME);
						} catch (InterruptedException e1) {
							Thread.currentThread().interrupt();
							throw new RemoteException("Interrupted while waiting for node to become ready", e1);
						}
						
					}
					server.failoverConnection(remoteWrapper.getJMSClientConnectionData());
				}
			}
		}
		
	}

	/**
	 * A cluster target id found in the environment is copied into the clearcache property before
	 * the new context is built; a NamingException propagates to the caller.
	 */
	private XARemoteJMSServer _lookup() throws NamingException {
		try {
			String targetId = (String) contextProps.get("jms-cluster-target-id");
			if (targetId != null) {
				contextProps.put("com.melnotec.naming.clearcache", targetId);
			}
			contextProps.put("com.melnotec.naming.cacheLookups", "false");
			context = new InitialContext(contextProps);
			contextProps = getContextProperties();
			return (XARemoteJMSServer) context.lookup("melnotec_jms_server" + ":" + jmsConnection.getTransportType() + 
					":" + jmsConnection.isSecure());
		} catch (NamingException e) {
			System.out.println("NamingException : No JMS nodes to connect.");
			throw e;
		}
	}


	/**
	 * Falls back to an empty Hashtable, so callers never get null and can still put entries into
	 * it.
	 */
	private Hashtable getContextProperties() {
		try {
			return context.getEnvironment();
		} catch (NamingException e1) {
			System.out.println("Unable to get Envirnoment from context ");
			if(tracer.isLoggable(Level.SEVERE))
				tracer.severe("Unable to get Envirnoment from context");
			tracer.throwing(Level.SEVERE, e1);
		}
		return new Hashtable();
	}

	/**
	 * Equal for any two handlers whose servers report the same node name, including all handlers
	 * that fell back to "default".
	 */
	public int getRemoteStubHashCode() {
		return nodeName.hashCode();
	}
}
