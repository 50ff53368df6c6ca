package com.melnotec.services.ejb.spi;

import java.rmi.Remote;

/**
 * Interface for accessing the Home objects that are defined in the EB Deployment Descriptor.   
 *  
 */
public interface EJBHomeObject extends Remote
{

}
