/*
 * Exports remote objects with a server ref that is built by reflection from
 * ProtonUnicastServerRef2, taking a port from a configurable list when the caller gives none.
 * Overloads without a port call getNextPort, and overloads without factories add
 * MelnotecRMISocketFactory's timeout socket factories. Every public export ends in the private
 * reflective exportObject. The port list and the round-robin counter are static and shared by all
 * exports; setPorts and getNextPort change them under the class lock.
 */
package com.melnotec.util.rmi;

import com.melnotec.util.socket.MelnotecRMISocketFactory;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.ServerRef;

import sun.rmi.server.UnicastServerRef;
import sun.rmi.transport.ObjectTable;

public abstract class ProtonRemoteObject {
    // Custom transaction header mask	
    public static final byte TRANSACTION_CONTEXT = 1;
    // Security Constants
    public static final byte SECURITY_CONTEXT = 2;
    /**
     * The three context bits are distinct powers of two (1, 2 and 4), so they can be OR-ed into
     * one byte and each can still be tested on its own.
     */
    public static final byte EJB_CONTEXT = 4;
    
	/**
	 * Index of the next entry of ports to hand out; shared across exports and changed only inside
	 * getNextPort under the class lock.
	 */
	private static int counter = 0;
	private static int ports[];
	private static Class[] portParamTypes = new Class[] { int.class };
	/**
	 * Must match the (int, RMIClientSocketFactory, RMIServerSocketFactory) constructor that the
	 * reflective export looks up on the server ref class.
	 */
	private static Class[] portFactoryParamTypes = new Class[] { int.class, RMIClientSocketFactory.class, RMIServerSocketFactory.class };

    /**
     * @see java.rmi.server.UnicastRemoteObject#exportObject(Remote)
     */
    public static Remote exportObject(Remote obj) throws RemoteException {
    	return exportObject(obj, getNextPort());
    }
    
    public static synchronized void setPorts(int[] ports) {
    	ProtonRemoteObject.ports = ports;
    }

    /**
     * @see java.rmi.server.UnicastRemoteObject#exportObject(Remote, int)
     */
    public static Remote exportObject(Remote obj, int port) throws RemoteException {
        return exportObject(obj, port, MelnotecRMISocketFactory.getRMIClientSocketFactory(MelnotecRMISocketFactory.TIMEOUT_CLIENT_SOCKET_FACTORY), MelnotecRMISocketFactory.getRMIServerSocketFactory(MelnotecRMISocketFactory.TIMEOUT_SERVER_SOCKET_FACTORY));
    }

    /**
     * @see java.rmi.server.UnicastRemoteObject#exportObject(Remote, RMIClientSocketFactory, RMIServerSocketFactory)
     */
    public static Remote exportObject(Remote obj, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
		return exportObject(obj, getNextPort(), csf, ssf);
    }
    
    public static int[] getPorts() {
    	return ports;
    }
    
    // hands out the configured ports round-robin, or 0 for an anonymous port
    private static synchronized int getNextPort() {
    	int port;
    	if (ports!=null && ports.length>0) {
    		// Resets if setPorts installed a shorter array since the last call. With ports {5000,
    		// 5001}, successive calls return 5000, 5001, 5000, and the counter wraps back to 0
    		// after each full pass.
    		if (counter>=ports.length) counter=0;
    		port = ports[counter];
    		counter++;
    		if (counter==ports.length) counter=0;
    		return port;
    	} else {
    		// Port 0 lets RMI choose any free port.
    		return 0;	
    	}
    }

	/**
	 * @see java.rmi.server.UnicastRemoteObject#exportObject(Remote, int, RMIClientSocketFactory, RMIServerSocketFactory)
	 */
	public static Remote exportObject(Remote obj, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
		Object[] params = new Object[]{new Integer(port), csf, ssf};
		return exportObject(obj, "com.melnotec.util.rmi.ProtonUnicastServerRef2", portFactoryParamTypes, params);
	}

    /**
     * @see java.rmi.server.UnicastRemoteObject#unexportObject(Remote, boolean)
     */
    public static boolean unexportObject(Remote obj, boolean force) throws NoSuchObjectException {
        return ObjectTable.unexportObject(obj, force);
    }

    private static Remote  exportObject(Remote obj, String packageName, Class[] portParamTypes, Object[] params) throws RemoteException {
        Class clz;
        String refType = packageName;
        try {
			clz = Class.forName(refType);
        } catch (ClassNotFoundException e) {
            throw new ExportException("No class found for server ref type: " + refType);
        }
        if (!ServerRef.class.isAssignableFrom(clz)) {
            throw new ExportException("Server ref class not instance of " + ServerRef.class.getName() + ": " + clz.getName());
        }
        ServerRef sref;
        try {
            // Any failure, including a missing constructor or one that throws, is wrapped in an
            // ExportException that names the class.
            sref = (ServerRef) clz.getConstructor(portParamTypes).newInstance(params);
        } catch (java.lang.Exception e) {
            throw new ExportException("Exception creating instance of server ref class: " + clz.getName(), e);
        }
        // Exported without forcing an rmic stub, so the client gets a dynamic proxy.
        return ((UnicastServerRef) sref).exportObject(obj, null, false);
    }
	
}
