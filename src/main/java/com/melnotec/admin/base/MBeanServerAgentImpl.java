/*
 * Builds and owns the management MBeanServer along with the MBeans and connector registered on it.
 * The constructor runs a fixed sequence: load admin messages, create either a SecureMBeanServer
 * wrapping a builder-made server or a plain factory server, fill the ID-to-ObjectName map,
 * register the ProxyProvider and timer MBeans, then create the JMXConnectorAgent and register the
 * local connector. registerDefaultMBeans looks its names up in the map, so initObjectNames must
 * run before it. Lookups, proxies and ObjectName generation delegate to the map,
 * StandardMBeanProxyGenerator and ObjectNameGenerator; stop only deregisters the local connector.
 */
package com.melnotec.admin.base;

import com.melnotec.admin.util.SingleThreadedTimer;
import com.melnotec.jmx.connector.ClientConnector;
import com.melnotec.services.admin.base.J2EEManagedObject;
import com.melnotec.services.admin.spi.MBeanServerAgent;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.MessageDetails;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerBuilder;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.xml.sax.SAXException;

public class MBeanServerAgentImpl implements MBeanServerAgent {

	
	private String MLet_MBEAN_ID = "mlet-service";
	//the MBeanServer
	private MBeanServer mbeanServer = null;
	
	//MBean ObjectNames
	
	private Map objectNames = null;
	
	//Agent for registering and deregistering MBean client connectors 
	//Let us have only one per agent per VM for usage benefits 
	//(ie) created after the creation of mbeanserver before any other guy requests
	private JMXConnectorAgent myConnectorAgent;
	
	public static final String DISABLE_CONSOLE_APPS = "com.melnotec.admin.disableconsoleapps";
	
	private static Tracer tracer = Tracer.getLogger(MBeanServerAgentImpl.class.getName());
	
	private static PLogger logger = PLogger.getLogger(MBeanServerAgentImpl.class.getName());
	
	public MBeanServerAgentImpl() {
		loadMessages();
		// isSecure defaults to true; through Boolean.valueOf, any value other than a
		// case-insensitive "true" selects the plain server.
		boolean isSecure = Boolean.valueOf(System.getProperty("isSecure", "true")).booleanValue();
		// Set as a JVM-wide system property, so it applies to every MBeanServer in the process,
		// not only this one.
		System.setProperty("jmx.invoke.getters",  "true");
		if(isSecure) {
			// The wrapper is created first because newMBeanServer takes it as the outer server,
			// the one registered MBeans are given as their MBeanServer; the inner server returned
			// is then set into the wrapper, and the wrapper is what getMBeanServer returns.
			mbeanServer= new SecureMBeanServer("MELNOTEC");
			MBeanServerBuilder builder = new MBeanServerBuilder();
			MBeanServerDelegate delegate = builder.newMBeanServerDelegate(); 
			MBeanServer server = builder.newMBeanServer("MY_DOMAIN", mbeanServer, delegate);
			((SecureMBeanServer)mbeanServer).setMBeanServer(server);
		}else{
			// Plain server created through MBeanServerFactory with default domain MELNOTEC.
			mbeanServer = MBeanServerFactory.createMBeanServer("MELNOTEC");
		}
		objectNames = new HashMap();
				//Initialise the objectNames map with Agent Specific MBeans objectnames
		initObjectNames();
				//registerDefaultMBeans
		registerDefaultMBeans();		
		//Now that mbeanServer has been created... create an agent for creating the client connectors
		//to perform specialised binding
		myConnectorAgent = new JMXConnectorAgent(mbeanServer);
		
		//Now register a local server connector
		try {
			// Failures are only logged, so construction completes even when no local connector
			// gets registered.
			registerLocalServerConnector(new ObjectName("MELNOTEC", "type", "LocalConnector"));
		} catch (MalformedObjectNameException e) {
		    logger.logMessage("J2EE0152", e);
		} catch (Exception e) {
			logger.logMessage("J2EE0153", e);
		}	
	}
	
	/**
	 * Reads admin-messages.xml from the kernel's messages directory into MessageDetails; parse or
	 * read failures are logged and construction goes on, and the stream is closed in finally
	 * either way.
	 */
	private void loadMessages() {
		FileInputStream in = null;
		try {
			in = new FileInputStream(new File(ServerKernelImpl.getDefaultKernel().getMessagesDir()+ File.separator  +"admin-messages.xml"));
			MessageDetails.setup(XmlDocument.createXmlDocument(in , false));
		} catch (SAXException e) {
			tracer.log(Level.SEVERE, "Unable to load messages from admin-messages.xml. xml probably malformed.", e);
		} catch (IOException e) {
			tracer.log(Level.SEVERE, "Unable to read the file admin-messages.xml", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					//do nothing
				}
			}
		}
	}
	
	public MBeanServer getMBeanServer() {
		return mbeanServer;
	}
	
	/**
	 * Only IDs added by initObjectNames resolve, namely TIMER and ProxyProvider; null or any other
	 * ID raises IllegalArgumentException. Example: "TIMER" gives MELNOTEC:type=TIMER.
	 */
	public ObjectName getObjectName(String mbean) throws IllegalArgumentException {
		
		if (mbean == null) {
			throw new IllegalArgumentException("mbeanID can't be null");
		}
		
		if (objectNames.containsKey(mbean)) {
			return (ObjectName)objectNames.get(mbean);
		} else {
			throw new IllegalArgumentException("mbeanID is not a standard ID");
		}
	}
	
	public Object getProxy(ObjectName on) throws InstanceNotFoundException, ClassNotFoundException {
		return StandardMBeanProxyGenerator.getProxy(on); 
	}
	
	/**
	 * The ID is mapped through getObjectName first, so an unknown ID fails before
	 * StandardMBeanProxyGenerator is called.
	 */
	public Object getProxy(String mbeanID) throws IllegalArgumentException,
			InstanceNotFoundException, ClassNotFoundException {
		return getProxy(getObjectName(mbeanID));
	}
	
	/**
	 * Both arguments are cast to J2EEManagedObject, so any other type raises ClassCastException
	 * before generation.
	 */
	public ObjectName generateObjectName(Object parent, Object child)
	throws IllegalArgumentException {
		return ObjectNameGenerator
		.generateObjectName(
				(J2EEManagedObject) parent,
				(J2EEManagedObject) child);
	}
	
	public ObjectName generateObjectName(ObjectName parent, Object child)
	throws IllegalArgumentException {
		return ObjectNameGenerator
		.generateObjectName(
				parent,
				(J2EEManagedObject) child);
	}
	
	public ClientConnector getLocalServerConnector() {
		return myConnectorAgent.getLocalServerConnector();
	}
	
	public void registerLocalServerConnector(ObjectName objName) 
	throws InstanceAlreadyExistsException, MBeanRegistrationException, 
	NotCompliantMBeanException {
		
		myConnectorAgent.registerLocalServerConnector(objName);
	}
	
	public void deregisterLocalServerConnector() throws MBeanRegistrationException {
		myConnectorAgent.deregisterLocalServerConnector();
	}
	
	/**
	 * A malformed name is skipped, leaving that ID out of the map, so a later getObjectName for it
	 * throws.
	 */
	private void initObjectNames() {
		try {
			objectNames.put("TIMER", new ObjectName("MELNOTEC:type=TIMER"));
			objectNames.put("ProxyProvider", new ObjectName("MELNOTEC:type=ProxyProvider"));
		} catch (MalformedObjectNameException mOne) {
			//do nothing
		}
	}
	
	/**
	 * The timer starts only after both registrations succeed; if the ProxyProvider registration
	 * throws, the timer is neither registered nor started, and each exception type logs the same
	 * message.
	 */
	private void registerDefaultMBeans() {
		ProxyProvider pProvider = new ProxyProvider();
		SingleThreadedTimer timer = new SingleThreadedTimer();
		try {
			mbeanServer.registerMBean( pProvider, getObjectName("ProxyProvider") );
			mbeanServer.registerMBean( timer, getObjectName("TIMER") );
			timer.start();
		} catch (InstanceAlreadyExistsException e) {
			logger.logMessage("ADMIN0032", "defaultMBeams", e);
		} catch (MBeanRegistrationException e) {
		    logger.logMessage("ADMIN0032", "defaultMBeams", e);
		} catch (NotCompliantMBeanException e) {
		    logger.logMessage("ADMIN0032", "defaultMBeams", e);
		}
	}
	
	/**
	 * Returns false after logging if deregistration throws; the MBeanServer and default MBeans
	 * stay registered in either case.
	 */
	public boolean stop() {
		try{
			deregisterLocalServerConnector();
			return true;
		} catch (Exception e) {
		    logger.logMessage("J2EE0155", e);
			return false;
		}
	}
}
