/*
 * Server-side RMI connector MBean that is exported as a remote object when it is constructed,
 * using timeout socket factories or SSL factories. During MBean registration it can bind a
 * client-connector object in a naming context. It undoes that binding when registration fails or
 * when the MBean is deregistered. Notification calls from clients arrive with a remote
 * RMINotificationListener, which is wrapped in a local NotificationListener through
 * WrapperNotificationListener and handed to the MBean server after the active-state check.
 */
package com.melnotec.jmx.connector.rmi;

import com.melnotec.jmx.connector.AbstractConnector;
import com.melnotec.jmx.connector.InactiveConnectorException;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.rmi.ProtonRemoteObject;
import com.melnotec.util.socket.MelnotecRMISocketFactory;

import java.rmi.RemoteException;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

public class RMIConnector extends AbstractConnector implements RMIConnectorMBean, MBeanRegistration {
	private String myRegisterName;
	private Context myNamingContext;
	private String rmiCCJNDIName;
	private Object rmiClCon;
	/**
	 * True only after a successful rebind in preRegister, so postRegister and preDeregister unbind
	 * only a name this object actually bound.
	 */
	boolean boundClientConnector;
	/**
	 * Chooses between the SSL socket factories and the timeout socket factories at export time.
	 */
	boolean isSSLEnabled = false;
	private static final boolean DEBUG = true;

	private static Tracer tracer = Tracer.getLogger(RMIConnector.class.getName());

	/**
	 * Exporting here makes the object reachable over RMI as soon as it is constructed, before any
	 * MBean registration. If the export fails, construction fails with RemoteException.
	 */
	public RMIConnector(Context anNamingContext, boolean isSSLEnabled) throws RemoteException {
		this.isSSLEnabled = isSSLEnabled;
		myNamingContext = anNamingContext;
		//export the RMI connector so that client can connect the agent from
		// remote machine
		if (isSSLEnabled == false) {
			ProtonRemoteObject.exportObject(
					this,
					MelnotecRMISocketFactory.getRMIClientSocketFactory(MelnotecRMISocketFactory.TIMEOUT_CLIENT_SOCKET_FACTORY),
					 MelnotecRMISocketFactory.getRMIServerSocketFactory(MelnotecRMISocketFactory.TIMEOUT_SERVER_SOCKET_FACTORY));
		} else {
			ProtonRemoteObject.exportObject(
					this,
					MelnotecRMISocketFactory.getRMIClientSocketFactory(MelnotecRMISocketFactory.SSL_CLIENT_SOCKET_FACTORY),
					 MelnotecRMISocketFactory.getRMIServerSocketFactory(MelnotecRMISocketFactory.SSL_SERVER_SOCKET_FACTORY));
		}
	}

	/**
	 * @see
	 *      com.melnotec.jmx.connector.AbstractConnector#setObjectToBindOnRegistration(String,Object)
	 */
	public void setObjectToBindOnRegistration(String aCompoundName, Object anObj) {
		// Must be called before registration to take effect. preRegister binds only when both the
		// name and the object are non-null.
		rmiCCJNDIName = aCompoundName;
		rmiClCon = anObj;
	}

	/**
	 * @see javax.management.MBeanRegistration#preRegister(MBeanServer,ObjectName)
	 */
	public ObjectName preRegister(MBeanServer svr, ObjectName anObjName) throws java.lang.Exception, NamingException {
		try {
			if (tracer.isLoggable(Level.FINER)) {
				tracer.entering("RMIConnector", "preRegister");
			}
			// The superclass registration step runs first and supplies the ObjectName to return; a
			// failure there skips the bind.
			ObjectName err = super.preRegister(svr, anObjName);

			if (rmiCCJNDIName != null && rmiClCon != null) {
				if (tracer.isLoggable(Level.INFO)) {
					tracer.info("Trying to bind:" + rmiCCJNDIName);
				}

				// Bind the client connector to the registry
				try {
					// rebind replaces any existing binding under the same name instead of failing.
					myNamingContext.rebind(rmiCCJNDIName, rmiClCon);
					boundClientConnector = true;
					if (tracer.isLoggable(Level.INFO)) {
						tracer.info("Bound the name:" + rmiCCJNDIName + ":successfully");
					}
				} catch (NamingException e) {
					if (tracer.isLoggable(Level.WARNING)) {
						tracer
								.log(
										Level.WARNING,
										"Unable to bind name" + rmiCCJNDIName + " inside preRegister of RMIConnector for itself",
										e);
					}

					// Rethrowing makes preRegister fail, which aborts the MBean registration; the
					// flag stays false, so nothing is unbound later.
					throw e;
				}
			}
			return err;
		} catch (Exception e) {
			// DEBUG is a constant true, so every exception from preRegister is logged at SEVERE
			// and printed before it is rethrown.
			if(DEBUG){
				tracer.log(Level.SEVERE,"to remove later. Exception is",e);
				e.printStackTrace();
			}
			throw e;
		}
	}

	/**
	 * @see com.melnotec.jmx.connector.AbstractConnector#postRegister(Boolean)
	 */
	public void postRegister(Boolean bool) {
		// A false value means registration failed after the bind. The flag is cleared even if
		// unbind fails, so the unbind is never retried.
		if ((bool.booleanValue() == false) && boundClientConnector) {
			try {
				myNamingContext.unbind(rmiCCJNDIName);
			} catch (NamingException e) {
				tracer.log(Level.SEVERE, "Could not unbind the RMI Client Connector from the naming service on registraton failure", e);
			}
			boundClientConnector = false;
		}
		super.postRegister(bool);
	}

	/**
	 * @see javax.management.MBeanRegistration#preDeregister()
	 */
	public void preDeregister() throws java.lang.Exception, NamingException {
		if (tracer.isLoggable(Level.FINER)) {
			tracer.entering("RMIConnector", "preDeregister");
		}

		try {
			if (tracer.isLoggable(Level.INFO)) {
				tracer.info("Trying to unbind RMIConnector from:" + myRegisterName);
			}

			// A NamingException from unbind propagates, which vetoes deregistration and skips
			// super.preDeregister; the flag then stays true.
			if (boundClientConnector) {
				myNamingContext.unbind(rmiCCJNDIName);
				boundClientConnector = false;
			}
		} catch (NamingException e) {
			if (tracer.isLoggable(Level.WARNING)) {
				tracer.log(Level.WARNING, "Unable to unbind RMIConnector fromname :" + myRegisterName, e);
			}

			throw e;
		}

		if (tracer.isLoggable(Level.FINER)) {
			tracer.exiting("RMIConnector", "preDeregister");
		}
		super.preDeregister();
	}

	/**
	 * Registers a local wrapper for the remote listener with the MBean server.
	 */
	public void addNotificationListener(ObjectName anObjName, RMINotificationListener aRMINL, NotificationFilter aFilter,
			Object aHandback) throws InstanceNotFoundException {
		// Throws InactiveConnectorException unless the connector is active and has an MBean
		// server.
		checkIfActive();
		// Reusing the wrapper for the same remote listener lets the removal methods find the exact
		// listener object the MBean server holds.
		NotificationListener err = WrapperNotificationListener
				.createOrGetWrapNotificationListener(aRMINL);
		super.myServer.addNotificationListener(anObjName, err, aFilter, aHandback);
	}

	public void removeNotificationListener(ObjectName anObjName, RMINotificationListener aRMINL) throws InstanceNotFoundException,
			ListenerNotFoundException {
		checkIfActive();
		NotificationListener wrapNotificationListener = WrapperNotificationListener
				.getWrapNotificationListener(aRMINL);
		// When no wrapper exists for the remote listener, the call returns without asking the
		// MBean server, so no ListenerNotFoundException is raised here.
		if (wrapNotificationListener != null) {
			super.myServer.removeNotificationListener(anObjName, wrapNotificationListener);
		}
	}

	public void removeNotificationListener(
			ObjectName anObjName,
			RMINotificationListener aRMINL,
			NotificationFilter aFilter,
			Object aHandback) throws InstanceNotFoundException, ListenerNotFoundException {
		checkIfActive();
		NotificationListener wrapNotificationListener = WrapperNotificationListener
				.getWrapNotificationListener(aRMINL);
		if (wrapNotificationListener != null) {
			super.myServer
					.removeNotificationListener(anObjName, wrapNotificationListener, aFilter, aHandback);
		}
	}

	/**
	 * Both conditions are needed: the active flag alone does not guarantee that the server
	 * reference used by the notification methods is set.
	 */
	protected void checkIfActive() {
		if (super.isActive && super.myServer != null) {
			return;
		}
		if (tracer.isLoggable(Level.WARNING)) {
			tracer.warning("call on RMIConnector when in inactive state");
		}
		throw new InactiveConnectorException("RMIConnector isnot in an active state");
	}
}
