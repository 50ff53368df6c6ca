package com.melnotec.services.ejb.spi;

/**
 * Interface for accessing the remote Entity objects that are defined in the EB Deployment Descriptor.
 *  
 */

public interface EntityRemoteObject extends EJBRemoteObject
{

}
