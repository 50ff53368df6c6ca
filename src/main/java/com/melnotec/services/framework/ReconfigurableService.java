package com.melnotec.services.framework;

import com.melnotec.services.framework.exception.ConfigException;

/**
 * A Reconfigurable Agent is the one which depends on it configuration handler
 * for the persistence, processing of the configuration data of the service.<P>
 * The ReconfigurableService will notify whether the service which is capable to reconfigureService 
 * by returning either true|false. If the servie can either be reconfigured and restarted or reconfigured
 * without restarting or is it restartable.
 * <p>
 */
public interface ReconfigurableService extends ConfigurableService {

  /**
   * The method is invoked by the control system to insure that this service is reconfigured.
   * if it returns true reconfigured 
   * <ul>
   * reconfigured with out restart or it returns false indicates the impact of the restart 
   * of service/node after the operation is completed.
   * </ul>
   * @param configuration
   */
  public boolean reconfigureService(Configuration configuration)throws ConfigException;
}
