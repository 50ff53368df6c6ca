package com.melnotec.services.ejb.spi;

/**
 * Interface for accessing the remote Session object that is defined in EJB 2.0 Deployment Descriptor.
 *  
 */

public interface SFSB20RemoteObject extends EJBRemoteObject
{

}
