/*
 * Serves clients in the same VM by forwarding notification-listener calls to myServer, the MBean
 * server held by AbstractConnector, after checkIfActive. Its own MBean interface answers with no
 * attributes or operations. State listeners are kept once each and are called in preDeregister
 * when the connector is about to be deregistered. The connector info is built once per class load
 * and shared by every instance.
 */
package com.melnotec.jmx.connector.local;

import com.melnotec.jmx.connector.AbstractConnector;
import com.melnotec.jmx.connector.ClientConnector;
import com.melnotec.jmx.connector.ClientConnectorStateListener;
import com.melnotec.jmx.connector.ConnectorInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanInfo;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * The connector for clients in the server's own VM: a ClientConnector that calls the MBean server it
 * is registered with directly. It is an MBean only to learn that server and has no attributes or
 * operations of its own.
 */
public class LocalServerConnector extends AbstractConnector implements ClientConnector, DynamicMBean {

	/**
	 * Filled once by the static block below, so every instance returns the same object from
	 * getConnectorInfo.
	 */
	private static ConnectorInfo myConnInfo;

	static {
		String hostName;
		// If the local host name cannot be resolved, the info is still built with a fixed
		// placeholder name, so class initialization does not fail.
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			hostName = "Unknown Host Name";
		}
		myConnInfo = new ConnectorInfo(hostName, "Local");
	}

	/**
	 * Raw list guarded by this object's lock; it holds each listener at most once because add
	 * checks contains first.
	 */
	private List myListeners = new ArrayList();

	/**
	 * The local connector binds nothing in the naming service.
	 */
	public void setObjectToBindOnRegistration(String aCompoundName, Object anObj) {
	}

	public ConnectorInfo getConnectorInfo() {
		return myConnInfo;
	}

	public synchronized void addClientConnectorStateListener(ClientConnectorStateListener aListener) {
		if (!myListeners.contains(aListener)) {
			myListeners.add(aListener);
		}
	}

	public synchronized void removeClientConnectorStateListener(ClientConnectorStateListener aListener) {
		// Removing a listener that was never added leaves the list unchanged.
		myListeners.remove(aListener);
	}

	/**
	 * Tells the state listeners that the connector can no longer be used.
	 */
	public void preDeregister() throws Exception {
		// The superclass's deregistration step runs before any listener is told.
		super.preDeregister();
		Object[] listeners;
		// Listeners are copied under the lock and called outside it. A listener that removes
		// itself or adds another during the callback therefore does not change the array being
		// walked, and the lock is not held while listener code runs.
		synchronized (this) {
			listeners = myListeners.toArray();
		}
		for (int i = 0; i < listeners.length; i++) {
			((ClientConnectorStateListener) listeners[i]).onClientConnectorDeactivated(this);
		}
	}

	public void addNotificationListener(ObjectName aName, NotificationListener aListener,
			NotificationFilter aFilter, Object anObj) throws InstanceNotFoundException {
		// Each forwarding method checks that the connector is active before it touches myServer.
		checkIfActive();
		myServer.addNotificationListener(aName, aListener, aFilter, anObj);
	}

	public void removeNotificationListener(ObjectName aName, NotificationListener aListener)
			throws InstanceNotFoundException, ListenerNotFoundException {
		checkIfActive();
		myServer.removeNotificationListener(aName, aListener);
	}

	public void removeNotificationListener(ObjectName aName, NotificationListener aListener,
			NotificationFilter aFilter, Object anObj) throws InstanceNotFoundException, ListenerNotFoundException {
		checkIfActive();
		myServer.removeNotificationListener(aName, aListener, aFilter, anObj);
	}

	/* The connector's own management interface is empty. */

	public MBeanInfo getMBeanInfo() {
		// Null arrays give an MBeanInfo with no attributes, constructors, operations or
		// notifications.
		return new MBeanInfo(getClass().getName(), "Connector to the MBean server of this VM",
				null, null, null, null);
	}

	public Object getAttribute(String attribute) throws AttributeNotFoundException {
		throw new AttributeNotFoundException(attribute);
	}

	public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
		throw new AttributeNotFoundException(attribute.getName());
	}

	public AttributeList getAttributes(String[] attributes) {
		// Any requested attribute names get an empty list rather than an exception.
		return new AttributeList();
	}

	public AttributeList setAttributes(AttributeList attributes) {
		// An empty result tells the caller that none of the given attributes was set.
		return new AttributeList();
	}

	public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException {
		// Every operation name is reported as a missing method wrapped in a ReflectionException.
		throw new ReflectionException(new NoSuchMethodException(actionName));
	}
}
