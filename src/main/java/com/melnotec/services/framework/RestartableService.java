package com.melnotec.services.framework;

/**
 * An service is said to restartable is it implements a {@link RestartableService}, a restartable 
 * service gives a hint (or marks) to the 'control deployer' that after reconfiguration
 * of given service/ or node the corresponding services will be restarted.
 */
public interface RestartableService {

}
