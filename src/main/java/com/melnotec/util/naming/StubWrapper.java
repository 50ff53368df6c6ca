/*
 * Serializable holder that carries a remote stub together with its JNDI name, an IP string, the
 * lookup Subject and the initial-context properties used to obtain it.
 */
package com.melnotec.util.naming;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.security.auth.Subject;

public interface StubWrapper extends Serializable {

    /**
     * This is the only setter here that may throw RemoteException.
     */
    public void setStub(Remote stub) throws RemoteException; 
    
    public void setJndiName(String jndiName);
    
    public String getJndiName();
    
    public void setIp(String ip);
    
    public String getIp();
    
    public Remote getStub();
    
    public void setLookupSubject(Subject subject);

    public Subject getLookupSubject();
    
    public void setICProperties(Hashtable props);
    
    public Hashtable getIcProps();
}
