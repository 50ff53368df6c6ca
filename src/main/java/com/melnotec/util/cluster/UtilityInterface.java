package com.melnotec.util.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;

/*
 * Remote utility interface that exposes the JNDI name of the implementing object.
 */
public interface UtilityInterface extends Remote {
    
    /**
     * Remote call; communication failures surface as RemoteException.
     */
    public String __getJNDIName() throws RemoteException;
}
