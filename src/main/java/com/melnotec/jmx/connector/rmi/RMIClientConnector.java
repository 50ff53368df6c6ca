/*
 * Client-side connector that forwards MBean-server operations to a remote RMIConnectorMBean stub
 * and returns the stub's results. Each forwarding method calls the stub and converts a
 * RemoteException with handleRemoteException. That helper logs the failure, tells every registered
 * ClientConnectorStateListener that the connector was deactivated, and hands back a
 * ConnectionException for the caller to throw. A local NotificationListener cannot be given to the
 * server as it is, so it is first paired with a ListenerWrapper in a static map that all instances
 * share. The wrapper is what the server receives, and removal looks the same wrapper up again, so
 * a listener must be added through this class before it can be removed.
 */
package com.melnotec.jmx.connector.rmi;

import com.melnotec.jmx.connector.ClientConnector;
import com.melnotec.jmx.connector.ClientConnectorStateListener;
import com.melnotec.jmx.connector.ConnectionException;
import com.melnotec.jmx.connector.ConnectorInfo;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Instances are Serializable: serialization covers the instance fields, which are the server stub,
 * the state-listener list and the logger field. Static fields, such as the connector info and the
 * listener map, belong to each JVM and are not written.
 */
public class RMIClientConnector implements ClientConnector, Serializable {
	private static Tracer tracer = Tracer.getLogger(RMIClientConnector.class.getName());

	PLogger plogger = PLogger.getLogger("com.melnotec.jmx.connector.rmi");

	/**
	 * Remote stub that every MBean-server call is forwarded to; it is set once by the constructor
	 * and never reassigned.
	 */
	private RMIConnectorMBean myServerConnector;
	/**
	 * State listeners that are told of deactivation. Add, remove and the snapshot taken when
	 * firing all guard this list with this object's monitor.
	 */
	private ArrayList myListeners = new ArrayList();
	/**
	 * Built once at class load from the local host name, so every instance in the JVM returns the
	 * same ConnectorInfo. If the host name can't be resolved, the fixed placeholder name is used
	 * instead and a warning is traced.
	 */
	private static ConnectorInfo myConnInfo;
	/**
	 * Maps each local NotificationListener to its ListenerWrapper. Because the map is static, it
	 * is shared by all connectors in the JVM, and a listener added through two connectors gets the
	 * same wrapper.
	 */
	static Hashtable myMapToListeners;
	static {
		try {
			myConnInfo = new ConnectorInfo(InetAddress.getLocalHost().getHostName(), "RMI");
		} catch (UnknownHostException e) {
			tracer.log(Level.WARNING, "Unable to get Local Host address to set inside RMI Client Connector", e);
			myConnInfo = new ConnectorInfo("Unknown Host Name", "RMI");
		}
		myMapToListeners = new Hashtable();
	}

	/**
	 * Wraps an already obtained server stub; no remote call is made here, so a dead server is only
	 * noticed on the first forwarded call.
	 */
	public RMIClientConnector(RMIConnectorMBean aServerConnector) {
		myServerConnector = aServerConnector;
	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getConnectorInfo()
	 */
	public ConnectorInfo getConnectorInfo() {
		return myConnInfo;
	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#addClientConnectorStateListener(ClientConnectorStateListener)
	 */
	public synchronized void addClientConnectorStateListener(ClientConnectorStateListener aListener) {
		// Duplicates, judged by equals, are ignored, so a listener is notified at most once per
		// deactivation event.
		if (!myListeners.contains(aListener))
			myListeners.add(aListener);
	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#removeClientConnectorStateListener(ClientConnectorStateListener)
	 */
	public synchronized void removeClientConnectorStateListener(ClientConnectorStateListener aListener) {
		// Removing an unknown listener does nothing. ArrayList.remove drops only the first equal
		// entry, which is the only one because add rejects duplicates.
		myListeners.remove(aListener);
	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getObjectName()
	 */
	public ObjectName getObjectName() throws ConnectionException {
		// Every forwarding method follows this shape: call the stub, and turn a RemoteException
		// into a ConnectionException through handleRemoteException, which also fires deactivation.
		// Declared JMX exceptions thrown by the server pass through unchanged.
		try {
			return myServerConnector.getObjectName();
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}
	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#instantiate(String)
	 */
	public Object instantiate(String aClassName) throws ReflectionException, MBeanException, ConnectionException {
		try {
			return myServerConnector.instantiate(aClassName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#instantiate(String,
	 *      ObjectName)
	 */
	public Object instantiate(String aClassName, ObjectName aLoaderName)
			throws ReflectionException, MBeanException, InstanceNotFoundException, ConnectionException {
		try {
			return myServerConnector.instantiate(aClassName, aLoaderName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#instantiate(String,
	 *      Object[], String[])
	 */
	public Object instantiate(String aClassName, Object[] someParams, String[] someSignatures)
			throws ReflectionException, MBeanException, ConnectionException {
		try {
			return myServerConnector.instantiate(aClassName, someParams, someSignatures);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#instantiate(String,
	 *      ObjectName, Object[], String[])
	 */
	public Object instantiate(String aClassName, ObjectName aLoaderName, Object[] someParams, String[] someSignatures)
			throws ReflectionException, MBeanException, InstanceNotFoundException, ConnectionException {
		try {
			return myServerConnector.instantiate(aClassName, aLoaderName, someParams, someSignatures);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}
	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#createMBean(String,
	 *      ObjectName)
	 */
	public ObjectInstance createMBean(String aClassName, ObjectName aName) throws ReflectionException,
			InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException, NotCompliantMBeanException ,ConnectionException{
		try {
			return myServerConnector.createMBean(aClassName, aName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#createMBean(String,
	 *      ObjectName, ObjectName)
	 */
	public ObjectInstance createMBean(String aClassName, ObjectName aName, ObjectName aLoaderName)
			throws ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException, MBeanException,
			NotCompliantMBeanException, InstanceNotFoundException , ConnectionException{
		try {
			return myServerConnector.createMBean(aClassName, aName, aLoaderName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#createMBean(String,
	 *      ObjectName, Object[], String[])
	 */
	public ObjectInstance createMBean(String aClassName, ObjectName aName, Object[] someParams,
			String[] someSignatures) throws ReflectionException, InstanceAlreadyExistsException,
			MBeanRegistrationException, MBeanException, NotCompliantMBeanException ,ConnectionException{
		try {
			return myServerConnector.createMBean(aClassName, aName, someParams, someSignatures);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#createMBean(String,
	 *      ObjectName, ObjectName, Object[], String[])
	 */
	public ObjectInstance createMBean(String aClassName, ObjectName aName, ObjectName aLoaderName, Object[] someParams,
			String[] someSignatures) throws ReflectionException, InstanceAlreadyExistsException,
			MBeanRegistrationException, MBeanException, NotCompliantMBeanException, InstanceNotFoundException ,ConnectionException{
		try {
			return myServerConnector.createMBean(aClassName, aName, aLoaderName, someParams, someSignatures);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#registerMBean(Object,
	 *      ObjectName)
	 */
	public ObjectInstance registerMBean(Object aMBean, ObjectName aName)
			throws InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException ,ConnectionException{
		try {
			// RMI marshals the MBean object itself as an argument. A marshalling failure is also a
			// RemoteException, so it too becomes a ConnectionException and fires deactivation.
			return myServerConnector.registerMBean(aMBean, aName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#unregisterMBean(ObjectName)
	 */
	public void unregisterMBean(ObjectName aName) throws InstanceNotFoundException, MBeanRegistrationException ,ConnectionException{
		try {
			myServerConnector.unregisterMBean(aName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getObjectInstance(ObjectName)
	 */
	public ObjectInstance getObjectInstance(ObjectName aName) throws InstanceNotFoundException ,ConnectionException{
		try {
			return myServerConnector.getObjectInstance(aName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#queryMBeans(ObjectName,
	 *      QueryExp)
	 */
	public Set queryMBeans(ObjectName aName, QueryExp aQuery) throws ConnectionException {
		try {
			// The returned Set is the copy RMI unmarshalled from the server's reply, so changing
			// it has no effect on the server.
			return myServerConnector.queryMBeans(aName, aQuery);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#queryNames(ObjectName,
	 *      QueryExp)
	 */
	public Set queryNames(ObjectName aName, QueryExp aQuery) throws ConnectionException {
		try {
			return myServerConnector.queryNames(aName, aQuery);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#isRegistered(ObjectName)
	 */
	public boolean isRegistered(ObjectName aName) throws ConnectionException {
		try {
			return myServerConnector.isRegistered(aName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getMBeanCount()
	 */
	public Integer getMBeanCount() throws ConnectionException {
		try {
			return myServerConnector.getMBeanCount();
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getAttribute(ObjectName,
	 *      String)
	 */
	public Object getAttribute(ObjectName aName, String anAttribute)
			throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException ,ConnectionException{
		try {
			return myServerConnector.getAttribute(aName, anAttribute);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getAttributes(ObjectName,
	 *      String[])
	 */
	public AttributeList getAttributes(ObjectName aName, String[] theAttributes)
			throws InstanceNotFoundException, ReflectionException ,ConnectionException{
		try {
			return myServerConnector.getAttributes(aName, theAttributes);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#setAttribute(ObjectName,
	 *      Attribute)
	 */
	public void setAttribute(ObjectName aName, Attribute anAttribute) throws InstanceNotFoundException,
			AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException ,ConnectionException{
		try {
			myServerConnector.setAttribute(aName, anAttribute);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#setAttributes(ObjectName,
	 *      AttributeList)
	 */
	public AttributeList setAttributes(ObjectName aName, AttributeList theAttributes)
			throws InstanceNotFoundException, ReflectionException ,ConnectionException{
		try {
			return myServerConnector.setAttributes(aName, theAttributes);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#invoke(ObjectName, String,
	 *      Object[], String[])
	 */
	public Object invoke(ObjectName aName, String anOperationName, Object[] someParams, String[] someSignatures)
			throws InstanceNotFoundException, MBeanException, ReflectionException ,ConnectionException{
		try {
			return myServerConnector.invoke(aName, anOperationName, someParams, someSignatures);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getDefaultDomain()
	 */
	public String getDefaultDomain() throws ConnectionException {
		try {
			return myServerConnector.getDefaultDomain();
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#addNotificationListener(ObjectName,NotificationListener,NotificationFilter,Object)
	 */
	public void addNotificationListener(
			ObjectName aName,
			NotificationListener aListener,
			NotificationFilter aFilter,
			Object anObj)
			throws InstanceNotFoundException , ConnectionException{
		// The same NotificationListener always maps to the same wrapper, so repeated adds reuse
		// one wrapper. When a handback is given, it is replaced by the value from
		// ListenerWrapper.getHandbackObject before being sent. A null handback is sent as null.
		try {
			RMINotificationListener err = RMIClientConnector.this.createOrGetRemotableListener(aListener);
			Object wrappedObj = null;
			if (anObj != null) {
				ListenerWrapper e = (ListenerWrapper) err;
				wrappedObj = ListenerWrapper.getHandbackObject(anObj);
			}
			// The server receives the wrapper, not the caller's listener, together with the
			// converted handback or null.
			myServerConnector.addNotificationListener(aName, err, aFilter, wrappedObj);
			// The wrapper records the pairing of the caller's handback with the converted one only
			// after the server accepted the add, and only when a handback was given. If the add
			// fails, nothing is recorded, but the wrapper stays in the map.
			if (wrappedObj != null) {
				((ListenerWrapper) err).addedWith(aName, anObj, wrappedObj);
			}
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#addNotificationListener(ObjectName,ObjectName,NotificationFilter,Object)
	 */
	public void addNotificationListener(
			ObjectName aName,
			ObjectName aListenerName,
			NotificationFilter aFilter,
			Object anObj)
			throws InstanceNotFoundException ,ConnectionException{
		try {
			// A listener named by ObjectName is an MBean on the server, so nothing is wrapped and
			// the handback is sent as given.
			myServerConnector.addNotificationListener(aName, aListenerName, aFilter, anObj);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#removeNotificationListener(ObjectName,NotificationListener)
	 */
	public void removeNotificationListener(ObjectName aName, NotificationListener aListener)
			throws InstanceNotFoundException, ListenerNotFoundException ,ConnectionException{
		// This is a lookup only. A listener never added through this class has no wrapper and is
		// reported with ListenerNotFoundException before any remote call, so no deactivation is
		// fired.
		RMINotificationListener remotableListener = RMIClientConnector.this.getRemotableListener(aListener);
		if (remotableListener == null) {
			throw new ListenerNotFoundException("RemoteListener not found in RMIClientConnector");
		} else {
			try {
				// After the server removal succeeds, removedWith is told of it with a null
				// handback.
				myServerConnector.removeNotificationListener(aName, remotableListener);
				((ListenerWrapper) remotableListener).removedWith(aName, null);
			} catch (RemoteException e) {
				throw handleRemoteException(e);
			}
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#removeNotificationListener(ObjectName,ObjectName)
	 */
	public void removeNotificationListener(ObjectName aName, ObjectName aListenerName)
			throws InstanceNotFoundException, ListenerNotFoundException,ConnectionException {
		try {
			myServerConnector.removeNotificationListener(aName, aListenerName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getMBeanInfo(ObjectName)
	 */
	public MBeanInfo getMBeanInfo(ObjectName aName)
			throws InstanceNotFoundException, IntrospectionException, ReflectionException,ConnectionException {
		try {
			return myServerConnector.getMBeanInfo(aName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#isInstanceOf(ObjectName,String)
	 */
	public boolean isInstanceOf(ObjectName aName, String aClassName) throws InstanceNotFoundException,ConnectionException {
		try {
			return myServerConnector.isInstanceOf(aName, aClassName);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#getDomains
	 */
	public String[] getDomains() throws ConnectionException{
		try {
			return myServerConnector.getDomains();
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#removeNotificationListener(ObjectName,ObjectName,NotificationFilter,Object)
	 */
	public void removeNotificationListener(
			ObjectName aName,
			ObjectName aListenerName,
			NotificationFilter aFilter,
			Object anObj)
			throws InstanceNotFoundException, ListenerNotFoundException ,ConnectionException{
		try {
			myServerConnector.removeNotificationListener(aName, aListenerName, aFilter, anObj);
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * @see com.melnotec.jmx.connector.ClientConnector#removeNotificationListener(ObjectName,NotificationListener,NotificationFilter,Object)
	 */
	public void removeNotificationListener(
			ObjectName aName,
			NotificationListener aListener,
			NotificationFilter aFilter,
			Object anObj)
			throws InstanceNotFoundException, ListenerNotFoundException ,ConnectionException{
		// As in the two-argument removal, an unknown listener is reported locally before any
		// remote call.
		RMINotificationListener remotableListener = RMIClientConnector.this.getRemotableListener(aListener);
		if (remotableListener == null) {
			throw new ListenerNotFoundException("RemoteListener not found in RMIClientConnector");
		}

		// The handback goes through the same getHandbackObject call as the add path, because the
		// server only ever received the converted value.
		Object wrappedObj = null;
		if (anObj != null) {
			ListenerWrapper wrapedObj = (ListenerWrapper) remotableListener;
			wrappedObj = ListenerWrapper.getHandbackObject(anObj);
		}

		try {
			myServerConnector.removeNotificationListener(aName, remotableListener, aFilter, wrappedObj);
			// Unlike the two-argument removal, removedWith gets the converted handback here, and
			// it is skipped when no handback was given.
			if (wrappedObj != null) {
				((ListenerWrapper) remotableListener).removedWith(aName, wrappedObj);
			}
		} catch (RemoteException e) {
			throw handleRemoteException(e);
		}

	}

	/**
	 * Returns the exception instead of throwing it, so callers can write "throw
	 * handleRemoteException(e)" and the compiler sees the branch end. Deactivation listeners run
	 * before the caller's exception is thrown. The new ConnectionException keeps the
	 * RemoteException's message and has the RemoteException as its cause.
	 */
	private ConnectionException handleRemoteException(RemoteException e) {
		plogger.logMessage("CONN001", "client RMIConnector "," server RMIConnector");
		tracer.log(Level.WARNING,"Remote Exception encountered in RMI Client Connector. Firing connector deactivated", e);
		RMIClientConnector.this.fireConnectorDeactivated();
		return new ConnectionException(e.getMessage(), e);
	}

	/**
	 * Notifies each state listener, in the order they were added, passing this connector as the
	 * source.
	 */
	private void fireConnectorDeactivated() {
		if (tracer.isLoggable(Level.INFO)){
			tracer.info("Firing event informing listeners of deactivation ofRMIClientConnector");
		}

		Iterator i = null;

		// The list is copied under the monitor and iterated outside it. This way callbacks run
		// without holding the lock, and a listener may add or remove listeners during its callback
		// without disturbing this loop.
		synchronized (RMIClientConnector.this) {
			i = new ArrayList(myListeners).iterator();
		}

		while (i.hasNext()) {
			ClientConnectorStateListener aListener = (ClientConnectorStateListener) i.next();
			aListener.onClientConnectorDeactivated(RMIClientConnector.this);
		}
	}

	/**
	 * Returns the existing wrapper for the listener or creates and stores a new one. The declared
	 * RemoteException comes from the signature; nothing in this body throws it.
	 */
	private RMINotificationListener createOrGetRemotableListener(NotificationListener aListener) throws RemoteException {
		if (tracer.isLoggable(Level.INFO)){
			tracer.info("Request for RMINotificationListener proxy forNotificationListener argument passed");
		}
		Object err = null;

		RMINotificationListener remoteListener;
		
		// The check and the put are made atomic by this lock, so two threads adding the same
		// listener at once end up with one wrapper. Hashtable.get and put lock the same table
		// monitor.
		synchronized (myMapToListeners) {
			if ((remoteListener = (RMINotificationListener)  myMapToListeners.get(aListener)) != null) {
				return remoteListener;
			}

			ListenerWrapper wrapedObj = new ListenerWrapper(aListener);

			myMapToListeners.put(aListener, wrapedObj);

			return wrapedObj;
		}
	}

	/**
	 * Returns null for a listener that never went through createOrGetRemotableListener.
	 * Hashtable.get is itself synchronized on the table, so it sees wrappers stored under the lock
	 * above.
	 */
	private RMINotificationListener getRemotableListener(NotificationListener aListener) {
		return (RMINotificationListener) myMapToListeners.get(aListener);
	}

	/**
	 * Fixed stream identifier for serialized instances of this class.
	 */
	private static final long serialVersionUID = 6778563080319280580L;
}
