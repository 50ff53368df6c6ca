package com.melnotec.naming;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 *
 * The RMI Remote interface that will be used by the client both in J2EE and 
 * standalone client program to talk to the name server.
 * 
 */
public interface RemoteNamingServer extends Remote {
    
    /**
     * Look up the object.
     */
    public Object lookup(String name) throws RemoteException, NamingException;
    
    /**
     * Binds object to name.
     */
    public void bind(String name, Object object) throws RemoteException, NamingException;
    
    /**
     * As with every method here, arguments and results cross RMI, so they must be serializable or
     * remote objects.
     */
    public void rebind(String name, Object object) throws RemoteException, NamingException;
    
    /**
     * Unbinds object from name.
     */
    public void unbind(String name) throws RemoteException, NamingException;
    
    /**
     * Renames object name to new name.
     */
    public void rename(String oldName, String newName) throws RemoteException, NamingException;
    
    /**
     * Removes a subcontext.
     */
    public void destroySubcontext(String name) throws RemoteException, NamingException;
    
    /**
     * Creates a new subcontext, with name.
     */
    public void createSubcontext(String name) throws RemoteException, NamingException;
    
    /**
     * Lists the contents of the context
     */
    public NamingEnumeration list(String name) throws RemoteException, NamingException;
    
    /**
     * Like list, but the enumeration also carries the bound objects. Transport failures surface as
     * RemoteException, separately from NamingException.
     */
    public NamingEnumeration listBindings(String name) throws RemoteException, NamingException;
    
}
