/*
 * Registers connector MBeans with the MBeanServer given at construction: an RMI connector, whose
 * remote stub is serialized into a naming Reference for binding, and one local connector created
 * along with the agent. The two-argument registerRMIConnector builds a standalone local naming
 * context and hands it to the three-argument form. The local connector's registration state lives
 * in the registered flag and localConnectorName, which registerLocalServerConnector and
 * deregisterLocalServerConnector update together.
 */
package com.melnotec.admin.base;

import com.melnotec.jmx.connector.ClientConnector;
import com.melnotec.jmx.connector.local.LocalServerConnector;
import com.melnotec.jmx.connector.rmi.RMIClientConnector;
import com.melnotec.jmx.connector.rmi.RMIClientConnectorObjectFactory;
import com.melnotec.jmx.connector.rmi.RMIConnector;
import com.melnotec.services.framework.NodeInfo;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.logging.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.util.Hashtable;
import java.util.Properties;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.BinaryRefAddr;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;

/**
 * JMXConnector Agent is the starting point for registering client connectors.
 * It allows theclient MBeans to get registered with the MBeanServer through the connectors.
 */
public class JMXConnectorAgent {
    
    private static Tracer tracer = Tracer.getLogger(JMXConnectorAgent.class.getName());
    private MBeanServer myServer = null;
    /**
     * True while myLocalServerConnector is registered under localConnectorName; localConnectorName
     * is only read when this is true.
     */
    private boolean registered = false;
    private ObjectName localConnectorName;
    /**
     * Created once per agent and reused for every registration, so registering under a new name
     * moves this same object rather than creating another.
     */
    private ClientConnector myLocalServerConnector = new LocalServerConnector();
    
    
    public JMXConnectorAgent(MBeanServer server) {
        myServer = server;
    }
    
    public void registerRMIConnector(String bindName,
            								ObjectName rmiConnectorName, Context parent)
            			throws InstanceAlreadyExistsException, MBeanRegistrationException, 
            			NotCompliantMBeanException, RemoteException, IOException {
        
    	// SSL is off unless the default kernel returns node info that reports it enabled; a null
    	// node info leaves it off.
    	NodeInfo nodeInfo = ServerKernelImpl.getDefaultKernel().getNodeInfo();
    	
    	boolean isSSLProtocolEnabled = false;
    	
    	if (nodeInfo != null) {
    		
    		if (nodeInfo.isSSLProtocolEnabled()) {
    			isSSLProtocolEnabled = true;
    		}
    	}
        
        RMIConnector con = new RMIConnector(parent, isSSLProtocolEnabled);
    	
        // the stub is bound as serialized bytes inside the reference
    	byte[] remoteObjstub = getObjectAsByteArray(RemoteObject.toStub(con));
    	
    	// The Reference names RMIClientConnector as the object class and
    	// RMIClientConnectorObjectFactory as the factory, with no factory location, so a JNDI
    	// lookup resolves it through that factory class using the bytes stored under the
    	// RMIConnectorStub address.
    	Reference ref = new Reference(RMIClientConnector.class.getName(), 
    								  RMIClientConnectorObjectFactory.class.getName(), null);
    	
    	ref.add(new BinaryRefAddr("RMIConnectorStub", remoteObjstub));
    	
    	// The connector is given its bind name and reference before it is registered under
    	// rmiConnectorName; any registration exception propagates to the caller.
    	con.setObjectToBindOnRegistration(bindName, ref);
    	myServer.registerMBean(con, rmiConnectorName);
    }
    
    //Use the above counterpart of this function if you already have a Context
    public void registerRMIConnector(String bindName, ObjectName rmiConnectorName) 
        							throws InstanceAlreadyExistsException, 
        							MBeanRegistrationException, NotCompliantMBeanException, 
        							NamingException, RemoteException, IOException {
        
        // Properties serves as the Hashtable environment InitialContext expects; the two entries
        // pick the local context factory and force a standalone context.
        Hashtable environment = new Properties();
        
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.MelnotecLocalContextFactory");
        
        environment.put("com.melnotec.force.standalone.ctx", "true");
      
        // Each call builds a fresh InitialContext, which becomes the parent context passed to the
        // new RMI connector.
        registerRMIConnector(bindName,rmiConnectorName,new InitialContext(environment));
    }
    
    public ClientConnector getLocalServerConnector(){
        return myLocalServerConnector;
    }
    
    /**
     * Three cases: not yet registered, so register under the given name; registered under an equal
     * name, so return with no change; registered under another name, so unregister the old name
     * first, then register the same connector under the new one. Example: registered as
     * type=LocalConnector, then called with type=Other, the old name is removed and type=Other is
     * registered.
     */
    public void registerLocalServerConnector(ObjectName nameOfLocalConnector)
    				throws InstanceAlreadyExistsException, MBeanRegistrationException, 
    				NotCompliantMBeanException {
        
        if (registered) //only one instance of LocalServerConnector during 1 VM lifecycle
            if (!localConnectorName.equals(nameOfLocalConnector)) {//make sure it hasn't already been
								           //registered
                try{
                    myServer.unregisterMBean(localConnectorName); //uregister the previously registered
                    registered = false;								//localconnector
                } catch (InstanceNotFoundException e) {
                    // If the old name has already vanished from the server, the flag is cleared
                    // and registration under the new name carries on.
                    tracer.log(Level.WARNING, 
                               "Previously registered instance now unavailable. " +
        					   "Some one has deregistered", e);
                    registered = false;
                } catch (MBeanRegistrationException e) {
                    tracer.log(Level.WARNING, "Deregitration problems with previously " +
        										"registered guy. Only one " +
        										"LocalServerConnector can exist. Hence not creating again", 
							   e);
                    // Rethrowing leaves registered true and the old name in place, so the
                    // connector is not registered a second time.
                    throw e;
                }
            } else {
                return; 
            }
        
        //If you reached here then it is not registered yet so go for it.
        myServer.registerMBean(myLocalServerConnector, nameOfLocalConnector);
        // Name and flag are set only after registerMBean succeeds; if it throws, registered stays
        // false and the stale name in the field is never read.
        localConnectorName = nameOfLocalConnector; //reset
        registered = true;
    }
    
    /**
     * Works by name only; the RMI connector object is not tracked here, and server exceptions
     * propagate unchanged.
     */
    public void deregisterRMIConnector(ObjectName rmiConnectorName)
    						throws InstanceNotFoundException, MBeanRegistrationException {
        
        myServer.unregisterMBean(rmiConnectorName);
    }
    
    /**
     * Does nothing when nothing is registered; a connector already removed elsewhere is logged and
     * treated as deregistered, while MBeanRegistrationException propagates with the flag still
     * true.
     */
    public void deregisterLocalServerConnector() throws MBeanRegistrationException {
        if (!registered)
            return;
        try{
            myServer.unregisterMBean(localConnectorName); //unregistration
            registered = false;
        } catch (InstanceNotFoundException e) {
            tracer.log(Level.WARNING, "Some one already dergistered LocalServer Connector", e);
            registered = false;
        }
    }
    
    /**
     * Java-serializes obj into bytes; flush runs before toByteArray so the buffered object data is
     * included. An object that cannot be serialized raises an IOException such as
     * NotSerializableException.
     */
    private byte[] getObjectAsByteArray(Object obj) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		
		oos.writeObject(obj);
		
		oos.flush();
		
		byte[] bytes = bos.toByteArray();
		
		oos.close();
		
		return bytes;
	}
    
    /**
     * Standalone check: creates a plain MBeanServer, registers an RMI connector bound as RMICon
     * with name type=RMIConnector in the server's default domain, then the local connector as
     * type=LocalConnector.
     */
    public static void main(String[] args) throws Exception {
        TraceManager.getOnConsoleWhenSevereProps().setProperty("loglevel", "all");
        
        tracer.log(Level.SEVERE, "Checking if printing");
        
        System.out.println("This is a test program to test the RMI Connector binding");
        
        MBeanServer myServer = MBeanServerFactory.createMBeanServer();
        
        JMXConnectorAgent agent = new JMXConnectorAgent(myServer);
        
        ObjectName rmiCon = new ObjectName(agent.myServer.getDefaultDomain(), "type", "RMIConnector");
        
        agent.registerRMIConnector("RMICon", rmiCon);
        
        ObjectName localCon = new ObjectName(agent.myServer.getDefaultDomain(), "type", "LocalConnector");
        
        agent.registerLocalServerConnector(localCon);
        
        System.out.println("After binding successfully");
    }
}
