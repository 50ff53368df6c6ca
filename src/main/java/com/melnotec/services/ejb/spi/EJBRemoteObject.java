package com.melnotec.services.ejb.spi;

import java.rmi.Remote;

/**
 *  Interface for accessing the Remote object that is defined in the EJB Deployment Descriptor.
 *  
 */

public interface EJBRemoteObject extends Remote
{

}
